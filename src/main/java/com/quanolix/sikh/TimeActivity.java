/*
 * Shows a time picker preset to the stored reminder time. On done, it saves the time, turns the
 * reminder on and reschedules it before closing.
 */
package com.quanolix.sikh;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

/**
 * Picks the time of the daily reminder; setting it turns the reminder on.
 */
public class TimeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_activity);
		// Notification permission is requested on Android 13 and later, where posting the reminder
		// needs it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
		final MyApplication myApplication = MyApplication.getInstance();
		final TimePicker timePicker = findViewById(R.id.time_picker);
		timePicker.setHour(myApplication.getSharedPreferences().getInt("alarm_hour", 8));
		timePicker.setMinute(myApplication.getSharedPreferences().getInt("alarm_minute", 0));
		findViewById(R.id.time_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no apply here: setNotification's apply on the same shared editor saves
				// hour and minute together with the switch, before setAlarm reads them.
				myApplication.getEditor().putInt("alarm_hour", timePicker.getHour())
						.putInt("alarm_minute", timePicker.getMinute());
				myApplication.setNotification(true);
				myApplication.setAlarm(TimeActivity.this);
				finish();
			}
		});
	}
}
