/*
 * Tests the daily reminder, the background music with its pause during phone calls, and the ads.
 * The reminder is set through TimeActivity and AlarmManager, then AlarmReceiver is fired by hand
 * with the alarm's saved intent. Music is toggled with onClickVolume and driven through
 * TelephonyManager call states. Ads are checked through the banner, read as the last child of the
 * main layout, and through the isShowFulScreenAd counter in preferences.
 */
package com.quanolix.sikh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdView;
import com.util.IabHelper;
import com.util.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

public class ReminderMusicAdsTest extends AppTest {

	@Test
	public void reminderIsSetThroughTimeActivityAndPostsTheNotification() {
		ActivityController<DailyActivity> controller = startDaily();
		DailyActivity activity = controller.get();
		activity.onClickAlarm(null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TimeActivity.class.getName(), next.getComponent().getClassName());

		TimeActivity time = Robolectric.buildActivity(TimeActivity.class, next).setup().get();
		TimePicker picker = time.findViewById(R.id.time_picker);
		picker.setHour(7);
		picker.setMinute(30);
		// Picking 7:30 and pressing done must close TimeActivity and turn the reminder flag on.
		time.findViewById(R.id.time_done).performClick();
		assertTrue(time.isFinishing());
		assertTrue(MyApplication.getInstance().isNotification());

		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The alarm repeats daily at 7:30 in local time. Because it must lie in the future, a 7:30
		// already passed today means tomorrow's.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// Delivers the alarm's saved intent straight to a new AlarmReceiver. The posted
		// notification must open DailyActivity.
		new AlarmReceiver().onReceive(activity, fired);
		NotificationManager notifications = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(DailyActivity.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());

		// Pausing and resuming refreshes the alarm icon from the stored flag.
		controller.pause().resume();
		assertEquals(R.drawable.alarm_yes_logo, DailyTest.icon(activity, R.id.alarm_logo));
		// A second click turns the reminder off. After the next resume no alarm is left scheduled.
		activity.onClickAlarm(null);
		assertFalse(MyApplication.getInstance().isNotification());
		assertEquals(R.drawable.alarm_no_logo, DailyTest.icon(activity, R.id.alarm_logo));
		controller.pause().resume();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void volumeButtonPlaysAndStopsAndACallPausesTheMusic() {
		DailyActivity activity = startDaily().get();
		MyApplication app = MyApplication.getInstance();
		activity.onClickVolume(null);
		assertTrue(app.isMusicNeed());
		assertTrue(app.myMediaPlayer.isPlaying());
		assertEquals(R.drawable.music_yes_logo, DailyTest.icon(activity, R.id.volume_logo));

		// The call listener is registered only after looper time passes, so it is waited on.
		waitFor(() -> shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.getListener() != null);
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing then off-hook pauses the music, and a repeated off-hook keeps it paused. The
		// return to idle resumes playback only after the looper has advanced one second, and a
		// repeated idle leaves it playing.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(app.myMediaPlayer.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(app.myMediaPlayer.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(app.myMediaPlayer.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(app.myMediaPlayer.isPlaying());

		activity.onClickVolume(null);
		// Turning music off releases the player to null, which is waited on.
		waitFor(() -> app.myMediaPlayer == null);
		assertFalse(app.isMusicNeed());
		assertEquals(R.drawable.music_no_logo, DailyTest.icon(activity, R.id.volume_logo));

		// Back within a second of the start: no call listener is left for the closed screen.
		ActivityController<DailyActivity> left = Robolectric.buildActivity(DailyActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// Advances two seconds so anything delayed from the start runs after destruction, before
		// the listener flags are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf((TelephonyManager) left.get()
				.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
	}

	static AdView banner(DailyActivity activity) {
		LinearLayout main = activity.findViewById(R.id.mainLayout);
		View last = main.getChildAt(main.getChildCount() - 1);
		// Null when the last child of the main layout is not an AdView.
		return last instanceof AdView ? (AdView) last : null;
	}

	@Test
	public void bannerAndInterstitialsShowForAnUnsubscribedUser() {
		DailyActivity activity = startDaily().get();
		waitFor(() -> banner(activity) != null && banner(activity).getVisibility() == View.VISIBLE);

		// Each action raises isShowFulScreenAd by one: 2, 3, then 4. The fourth action shows the
		// interstitial, seen as the "Advertisement" toast, and resets the counter to 1.
		for (int action = 1; action <= 3; action++) {
			activity.AddFavorite(null);
			assertEquals(action + 1, MyApplication.getInstance().getSharedPreferences()
					.getInt("isShowFulScreenAd", 0));
		}
		assertFalse("Advertisement".equals(ShadowToast.getTextOfLatestToast()));
		activity.AddFavorite(null);
		assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MyApplication.getInstance().getSharedPreferences().getInt("isShowFulScreenAd", 0));
	}

	@Test
	public void noAdOnceSubscribed() throws Exception {
		// The owned purchase is recorded before the start. Two seconds and five actions later
		// there is still no banner and no interstitial toast.
		IabHelper.recordOwnedPurchase(new Purchase("make_ad_free_app", 0, ""));
		DailyActivity activity = startDaily().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (int action = 1; action <= 5; action++)
			activity.AddFavorite(null);
		idle();
		assertNull(banner(activity));
		assertFalse("Advertisement".equals(ShadowToast.getTextOfLatestToast()));
	}
}
