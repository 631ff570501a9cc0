/*
 * Bridges Unity purchase requests to the Unicom payment SDK. The constructor initialises the SDK,
 * Pay maps a product id to a three-digit pay code and starts payment with this object as the
 * result listener, and PayResult receives the outcome. Every result posts a status string as
 * message 10001 to the supplied handler. Flags 9 and 15 are handled as success and also send the
 * product id to Unity's AndroidMessageReceiver. An exception from SDK init or pay only prints a
 * stack trace.
 */
package com.solbelor.unityandroid.unicombilling;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solbelor.unityandroid.IAPPayment;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UNICOMIAPManager implements Utils.UnipayPayResultListener, IAPPayment {

    Context context;
    Handler handler;
    /**
     * Two-way table in one map: product ids map to codes "001" to "011", and those codes map back
     * to product ids.
     */
    final Map<String, String> PAYKEY = new HashMap<String, String>() {
        {
            put("ft_zas_g_1", "001");
            put("ft_zas_g_2", "002");
            put("ft_zas_g_3", "003");
            put("ft_zas_g_4", "004");
            put("ft_zas_g_5", "005");
            put("ft_zas_c_1", "006");
            put("ft_zas_c_2", "007");
            put("ft_zas_c_3", "008");
            put("ft_zas_c_4", "009");
            put("ft_zas_c_5", "010");
            put("ft_zas_s_1", "011");
            put("001", "ft_zas_g_1");
            put("002", "ft_zas_g_2");
            put("003", "ft_zas_g_3");
            put("004", "ft_zas_g_4");
            put("005", "ft_zas_g_5");
            put("006", "ft_zas_c_1");
            put("007", "ft_zas_c_2");
            put("008", "ft_zas_c_3");
            put("009", "ft_zas_c_4");
            put("010", "ft_zas_c_5");
            put("011", "ft_zas_s_1");
        }
    };

    public UNICOMIAPManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        try {
            Utils.getInstances().initSDK(context, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void PayResult(String code, int flag, String desc) {
        Log.e("UNICOM", code + " " + flag + " " + desc);
        Message msg = handler.obtainMessage(10001);
        if (flag == 9 || flag == 15) {
            // the last three characters are the short pay code
            code = code.substring(code.length() - 3, code.length());
            // Relies on code being at least three characters long, or substring throws. For
            // example, a code ending in "007" maps to "ft_zas_c_2".
            code = PAYKEY.get(code);
            UnityPlayer.UnitySendMessage("AndroidMessageReceiver", "PaySuccess", code);
            String result = "订购结果：订购成功";
            msg.obj = result;
            msg.sendToTarget();

        } else {
            String result = "订购失败 " + desc;
            msg.obj = result;
            msg.sendToTarget();
        }
    }

    @Override
    public void Pay(String code) {
        String paycode = PAYKEY.get(code);
        Log.e("UNICOM", "pay:" + paycode);
        try {
            Utils.getInstances().pay(context, paycode, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
