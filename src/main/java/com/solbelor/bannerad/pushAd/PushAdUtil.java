/*
 * Keeps a user opt-in flag in default preferences and schedules a one-shot wake-up alarm that
 * starts the service answering INTENT_ACTION_PUSH_SERVICE six hours later. Before scheduling,
 * pushToAlarm records the current time as a one-key JSON object in FILE_TIME through savePushTime,
 * and lastPushTime reads that file back and parses the stored millis. The time file is the only
 * state the save and read paths share.
 */
package com.solbelor.bannerad.pushAd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solbelor.unityandroid.UnityAndroidActivity;
import com.solbelor.util.IOUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAdUtil {
    public static final String IS_USER_ENABLE = "is_user_enable";
    /**
     * These are fixed absolute paths on external storage; FILE_TIME holds the JSON record written
     * by savePushTime and read by lastPushTime.
     */
    public final static String FILE_ROOT = "/sdcard/.gameAd/pushAd/ad.dat";
    public final static String FILE_TIME = "/sdcard/.gameAd/pushAd/time.dat";

    public final static String PUSH_AD_GAMENAME = "push_ad_gamename";
    public final static String PUSH_AD_DESC = "push_ad_desc";
    public final static String PUSH_AD_PACKAGENAME = "push_ad_packagename";
    public final static String PUSH_AD_MARKETLINK = "push_ad_marketlink";
    public final static String PUSH_AD_HTTPLINK = "push_ad_httplink";
    public final static String PUSH_AD_BANNERLINK = "push_ad_bannerlink";
    public final static String PUSH_AD_ICONLINK = "push_ad_iconlink";
    public final static String PUSH_AD_ISCLEARABLE = "push_ad_isclearable";
    public final static String PUSH_AD_ISAPPEARONCE = "push_ad_isappearonce";
    public final static String PUSH_AD_ISNEEDNOTIFICATION = "push_ad_isneednotification";
    public final static String PUSH_AD_ISEXPIRED = "push_ad_isexpired";
    /**
     * savePushTime stores the epoch-millis timestamp under this key, and getTimeFromJson reads it
     * from there.
     */
    public final static String PUSH_AD_TIME = "push_ad_time";


    public static final String INTENT_ACTION_PUSH_SERVICE = "com.solbelor.bannerad.ACTION_PUSHAD";
    /**
     * Six hours in milliseconds: 1000*60*60*6 = 21,600,000, computed in int arithmetic, which fits
     * well below Integer.MAX_VALUE before widening to long.
     */
    public static final long UPDATE_INTERVAL = 1000 * 60 * 60 * 6;
    public static final String INTENT_ACTION_PUSH_ALARM = "com.solbelor.bannerad.pushAd.PUSH_ALARM";

    /**
     * This defaults to false, so the user counts as not enabled until setUserEnableResult has
     * stored a value.
     */
    public static boolean isUserEnable(Context context) {
        return DefaultPreferenceUtil.getBoolean(context, IS_USER_ENABLE, false);
    }


    public static void setUserEnableResult(Context context, boolean result) {
        DefaultPreferenceUtil.setBoolean(context, IS_USER_ENABLE, result);
    }

    /**
     * This overload takes no Context and does nothing when no UnityAndroidActivity is current.
     */
    public static void setUserEnableResult(boolean result) {
        if (UnityAndroidActivity.currentActivity != null) {
            setUserEnableResult(UnityAndroidActivity.currentActivity, result);
        }
    }

    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT, so the PendingIntent is the same on each call
     * and AlarmManager replaces any earlier pending alarm instead of adding another.
     */
    public static void pushToAlarm(Context context) {

        // Saving first makes the stored time the moment of scheduling: saved at T, the alarm
        // targets T + 21,600,000 ms.
        PushAdUtil.savePushTime();
        Intent intent = new Intent(INTENT_ACTION_PUSH_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        long triggerTime = System.currentTimeMillis() + UPDATE_INTERVAL;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }


    /**
     * Joins all lines of FILE_TIME without separators and returns the stored millis. A missing
     * file surfaces as an IOException, and malformed content or a missing key surfaces as a
     * JSONException.
     */
    public static long lastPushTime() throws IOException, JSONException {

        File file = new File(PushAdUtil.FILE_TIME);
        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String lineString = null;
            StringBuffer buf = new StringBuffer();
            while ((lineString = reader.readLine()) != null) {
                buf.append(lineString);
            }
            reader.close();
            return getTimeFromJson(buf.toString());
        } catch (IOException e) {
            throw e;
        } catch (JSONException e) {
            throw e;
        }


    }

    /**
     * Replaces FILE_TIME with a fresh record of the current time. Errors are printed and
     * swallowed, so pushToAlarm still schedules the alarm when the write fails.
     */
    public static void savePushTime() {
        // init time
        long nowtime = System.currentTimeMillis();
        File file = new File(FILE_TIME);
        IOUtil.ensureDirExists(file);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            try {
                writer.write(initTimeToJsonString(nowtime));
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getLong also accepts a numeric string value; a missing key throws a JSONException.
     */
    private static long getTimeFromJson(String jsonString) throws JSONException {


        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.getLong(PushAdUtil.PUSH_AD_TIME);
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * Builds a one-key object: 1700000000000 becomes {"push_ad_time":1700000000000}.
     */
    private static String initTimeToJsonString(long time) throws JSONException {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            jsonObject.put(PUSH_AD_TIME, time);
        } catch (JSONException e) {
            throw e;

        }
        return jsonObject.toString();
    }


}
