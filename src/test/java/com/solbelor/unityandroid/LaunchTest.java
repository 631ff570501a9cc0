/*
 * Checks what UnityAndroidActivity does at startup. On a first run it sends the install record,
 * sets the daily bonus alarm, opens a Countly session, and starts the AdX, Fyber and AppLovin
 * plugins. Once the first-run preference is false, it sends the active-user record instead of the
 * install record. Records are sent to the ServerRule's local server in the background, so each
 * test polls for them.
 */
package com.solbelor.unityandroid;

import static com.solbelor.GameHarness.await;
import static com.solbelor.GameHarness.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.solbelor.GameHarness;
import com.solbelor.notification.DailyBonusNotificationManager;
import com.solbelor.unityandroid.net.NetUtils;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import count.android.api.Countly;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Rule
	public GameHarness.ServerRule served = new GameHarness.ServerRule();

	@Test
	public void firstLaunchStartsTheSdksSendsTheInstallRecordAndSetsTheDailyBonusAlarm() throws Exception {
		// The Countly instance is shared across tests, so the count is read before launch and
		// compared as a difference.
		int sessions = Countly.sharedInstance().activityCount;
		UnityAndroidActivity activity = Robolectric.buildActivity(UnityAndroidActivity.class).setup().get();

		// The install record is sent in the background, so the test polls until it arrives.
		await(() -> served.server.received("submitinstall").size() == 1);
		assertEquals(activity.getPackageName(), served.server.received("submitinstall").get(0).getString("packageName"));
		assertTrue(served.server.received("submitactiveuser").isEmpty());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// The pending intent of the next scheduled alarm is expected to carry the daily bonus
		// action.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(DailyBonusNotificationManager.INTENT_ACTION_DAILY_BONUS_ALARM,
				shadowOf(alarm.operation).getSavedIntent().getAction());

		assertEquals(sessions + 1, Countly.sharedInstance().activityCount);
		assertTrue(logs("AdX").contains("event Launch  "));
		assertTrue(logs("Fyber").contains("start fyber-app-id with token fyber-security-token"));
		assertTrue(AppLovinUtil.isRewardedAdReady());
		assertTrue(UnityAndroidActivity.isRunning);
	}

	@Test
	public void laterLaunchSendsTheActiveUserRecord() throws Exception {
		// Setting the first-run flag to false makes this launch count as a later run.
		DefaultPreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), NetUtils.BANNER_AD_FIRST_RUN, false);
		Robolectric.buildActivity(UnityAndroidActivity.class).setup();

		await(() -> served.server.received("submitactiveuser").size() == 1);
		// The two records exclude each other: a later run sends no install record.
		assertTrue(served.server.received("submitinstall").isEmpty());
	}
}
