/*
 * Bridges Unity purchase requests to the EgamePay SDK. Pay translates a game product id into an
 * Egame pay code and starts payment with this object as listener, and the SDK later calls back
 * payCancel, payFailed or paySuccess. Each callback posts a status string as message 10001 to the
 * supplied handler. Only success also notifies Unity's AndroidMessageReceiver, passing the product
 * id mapped back from the pay code.
 */
package com.solbelor.unityandroid.egame;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.solbelor.unityandroid.IAPPayment;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class EgameIAPManager implements IAPPayment, EgamePayListener {

    Activity activity;
    Handler handler;
    private final String TAG = "EgameIAPManager";

    /**
     * Holds both directions in one map: product id to pay code and pay code back to product id,
     * e.g. "ft_zas_g_1" to "5003463" and back. The two key sets don't overlap, so the lookups
     * never clash, and an id with no entry yields null.
     */
    final Map<String, String> PAYKEY = new HashMap<String, String>() {
        {
            put("ft_zas_g_1", "5003463");
            put("ft_zas_g_2", "5003464");
            put("ft_zas_g_3", "5003465");
            put("ft_zas_g_4", "5003458");
            put("ft_zas_c_1", "5003459");
            put("ft_zas_c_2", "5003460");
            put("ft_zas_c_3", "5003461");
            put("ft_zas_c_4", "5003462");
            put("ft_zas_s_1", "5003466");

            put("5003463", "ft_zas_g_1");
            put("5003464", "ft_zas_g_2");
            put("5003465", "ft_zas_g_3");
            put("5003458", "ft_zas_g_4");
            put("5003459", "ft_zas_c_1");
            put("5003460", "ft_zas_c_2");
            put("5003461", "ft_zas_c_3");
            put("5003462", "ft_zas_c_4");
            put("5003466", "ft_zas_s_1");
        }
    };

    public EgameIAPManager(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void Pay(String code) {
        String payCode = PAYKEY.get(code);
        EgamePay.pay(activity, payCode, this);
    }

    @Override
    public void payCancel(String paycode) {
        String result = "订购结果：订购取消";
        Message msg = handler.obtainMessage(10001);
        msg.obj = result;
        msg.sendToTarget();
    }

    @Override
    public void payFailed(String paycode, int errorInt) {
        String result = "订购结果：订购失败";
        Message msg = handler.obtainMessage(10001);
        msg.obj = result;
        msg.sendToTarget();
    }

    @Override
    public void paySuccess(String paycode) {
        Log.d(TAG, "PaySuccess:" + paycode);
        // Reverse lookup turns the returned pay code into the product id Unity expects, e.g.
        // "5003466" gives "ft_zas_s_1".
        String code = PAYKEY.get(paycode);
        UnityPlayer.UnitySendMessage("AndroidMessageReceiver", "PaySuccess", code);
        String result = "订购结果：订购成功";
        Message msg = handler.obtainMessage(10001);
        msg.obj = result;
        msg.sendToTarget();
    }

}
