/*
 * Exercises the game's notification paths through Robolectric's shadow alarm and notification
 * managers: the daily bonus alarm and its broadcast, the alarm notification, the push-ad opt-in
 * and its schedule, and a notification scheduled by CrossxNotificationCtrl and posted by
 * NotificationService. Each test reads what was scheduled or posted from the shadows instead of
 * waiting for real time to pass, and idles the main looper where a broadcast has to be delivered.
 */
package com.solbelor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solbelor.bannerad.pushAd.PushAdUtil;
import com.solbelor.crossx.CrossxNotificationCtrl;
import com.solbelor.crossx.NotificationService;
import com.solbelor.unityandroid.UnityAndroidActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadows of the app's system services, through which the tests see scheduled alarms and
	 * posted notifications.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Reads a title or text from a notification's extras; an absent key ends in
	 * NullPointerException.
	 */
	private static String text(Notification notification, String key) {
		return notification.extras.getCharSequence(key).toString();
	}

	@Test
	public void dailyBonusAlarmIsSetForTomorrowBetweenEightAndTwentyTwoAndCancelled() {
		DailyBonusNotificationManager.pushToAlarm(app);
		// From a clean state, pushToAlarm must register exactly one wake-up alarm.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

		// The trigger must fall on tomorrow's day of the year, at an hour from 8 to 22 inclusive.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 8 && at.get(Calendar.HOUR_OF_DAY) <= 22);

		// cancelAlarm must remove that alarm, leaving none scheduled.
		DailyBonusNotificationManager.cancelAlarm(app);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void dailyBonusIsNotifiedOnlyWhenPushesAreAllowedAndTheGameIsNotInFront() {
		// setup creates, starts and resumes the game, so it counts as in front.
		ActivityController<UnityAndroidActivity> game = Robolectric.buildActivity(UnityAndroidActivity.class).setup();
		Intent alarm = new Intent(DailyBonusNotificationManager.INTENT_ACTION_DAILY_BONUS_ALARM);
		// The first broadcast comes before pushes are allowed, the second with pushes allowed but
		// the game in front; neither may post anything.
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		PushAdUtil.setUserEnableResult(app, true);
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications.size());

		// Pausing puts the game in the background, so the next broadcast posts under ALARM_NOTI_ID
		// with the app name and the daily bonus string.
		game.pause();
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = notifications.getNotification(AlarmNotification.ALARM_NOTI_ID);
		assertEquals("Zombie Assault", text(notification, Notification.EXTRA_TITLE));
		assertEquals(app.getString(com.solbelor.unityandroid.R.string.daily_bonus_notification),
				text(notification, Notification.EXTRA_TEXT));
		// Handling the alarm must also leave no alarm scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmNotificationOpensTheGameAndIsCancelled() {
		// The posted notification's content intent must open UnityAndroidActivity, and cancelNoti
		// must remove it.
		AlarmNotification.addNoti(app, "title", "content", "ticker");
		Notification notification = notifications.getNotification(AlarmNotification.ALARM_NOTI_ID);
		assertEquals(UnityAndroidActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		AlarmNotification.cancelNoti(app);
		assertEquals(0, notifications.size());
	}

	@Test
	public void pushAdSettingIsOffUntilChosenAndThePushTimeIsKept() throws Exception {
		// The opt-in starts off, and with no current activity setUserEnableResult(true) must have
		// no effect.
		assertFalse(PushAdUtil.isUserEnable(app));
		UnityAndroidActivity.currentActivity = null;
		PushAdUtil.setUserEnableResult(true);
		assertFalse(PushAdUtil.isUserEnable(app));

		UnityAndroidActivity activity = Robolectric.buildActivity(UnityAndroidActivity.class).setup().get();
		PushAdUtil.setUserEnableResult(true);
		assertTrue(PushAdUtil.isUserEnable(activity));

		long before = System.currentTimeMillis();
		try {
			// pushToAlarm must record a push time no earlier than the test's start and schedule
			// the push-service alarm at least UPDATE_INTERVAL later.
			PushAdUtil.pushToAlarm(app);
			assertTrue(PushAdUtil.lastPushTime() >= before);
			ShadowAlarmManager.ScheduledAlarm alarm = null;
			// Several alarms may be scheduled, so the push alarm is picked out by its intent's
			// action.
			for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
				if (PushAdUtil.INTENT_ACTION_PUSH_SERVICE.equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
					alarm = scheduled;
				}
			}
			assertTrue(alarm.triggerAtTime >= before + PushAdUtil.UPDATE_INTERVAL);
		} finally {
			// The push time is kept in the file FILE_TIME, which is deleted so later tests start
			// without it.
			new File(PushAdUtil.FILE_TIME).delete();
		}
	}

	@Test
	public void scheduledNotificationIsPostedByTheServiceOrCancelled() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(UnityAndroidActivity.class).setup().get();
		// Counted first, so the final check compares against what was already scheduled before
		// this test.
		int scheduled = alarms.getScheduledAlarms().size();
		CrossxNotificationCtrl.showNotification("Old", "Old bonus", "Gone", 30000);
		// The service must post the texts of this later call, not the first, as notification 1.
		CrossxNotificationCtrl.showNotification("Bonus", "Daily bonus", "Come back", 60000);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());

		// Starting the service with the alarm's saved intent posts the notification, after which
		// the service must stop itself.
		NotificationService service = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
		Notification notification = notifications.getNotification(1);
		assertEquals("Bonus", notification.tickerText.toString());
		// The small icon must be a drawable resource.
		assertEquals("drawable", app.getResources().getResourceTypeName(notification.getSmallIcon().getResId()));
		assertEquals("Daily bonus", text(notification, Notification.EXTRA_TITLE));
		assertEquals("Come back", text(notification, Notification.EXTRA_TEXT));
		assertEquals(UnityAndroidActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(service).isStoppedBySelf());

		// Cancelling twice must not fail and must bring the alarm count back to its value before
		// scheduling.
		CrossxNotificationCtrl.cancelNotification();
		CrossxNotificationCtrl.cancelNotification();
		assertEquals(scheduled, alarms.getScheduledAlarms().size());
	}
}
