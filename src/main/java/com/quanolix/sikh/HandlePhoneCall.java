/*
 * Pauses or resumes the application's player around phone calls, using one shared call-state
 * listener. registerListener stores the context and subscribes. handlePlayer calls
 * pauseStartPlayer when a call is first answered or placed, and again one second after it ends. On
 * idle the listener unsubscribes itself, so registerListener must run again before the next call
 * is seen.
 */
package com.quanolix.sikh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class HandlePhoneCall extends PhoneStateListener {

	// player actions passed to handlePlayer
	private static final int PLAYER_ON_CALL_ACTIVE = 3;
	private static final int PLAYER_ON_CALL_ENDED = 8;

	// counts off-hook events during the current call
	private int offHookCount;

	private MyApplication myApplication;

	// for controlling the music on call receive from background service
	private boolean isMusicNeed;
	/**
	 * Set by registerListener and read again on idle to unsubscribe, so it must be set before a
	 * call ends.
	 */
	private Context mContext;
	private static HandlePhoneCall instance;

	public static HandlePhoneCall getInstance() {
		if (instance == null) {
			instance = new HandlePhoneCall();
		}
		return instance;
	}

	/**
	 * True from off-hook until the next idle, so an idle state without a preceding call does
	 * nothing.
	 */
	private boolean active = false;

	public void registerListener(Context mContext, Object object) {

		this.mContext = mContext;

		try {

			TelephonyManager telephony = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (null != telephony)
				telephony.listen(this, PhoneStateListener.LISTEN_CALL_STATE);

		} catch (Exception e) {
			Log.e("callMonitor", "Exception: " + e.toString());
		}
	}

	public void UnRegisterListener(Context mContext) {
		try {

			TelephonyManager telephony = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (null != telephony)
				telephony.listen(this, PhoneStateListener.LISTEN_NONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (TelephonyManager.CALL_STATE_RINGING == state) {
			myApplication = MyApplication.getInstance();
			isMusicNeed = myApplication.isMusicNeed();
			offHookCount = 0;
		} else if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
			// An outgoing call reaches off-hook without ringing, so the application object may not
			// have been fetched yet.
			if (myApplication == null) {
				myApplication = MyApplication.getInstance();
			}
			active = true;
			offHookCount++;
			Log.i("EndCallListener", "OFFHOOK");
			handlePlayer(PLAYER_ON_CALL_ACTIVE);
		} else if (state == TelephonyManager.CALL_STATE_IDLE) {
			Log.i("EndCallListener", "IDLE");

			if (active) {
				active = false;
				TelephonyManager telephony = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);

				if (null != telephony)
					telephony.listen(this, PhoneStateListener.LISTEN_NONE);

				handlePlayer(PLAYER_ON_CALL_ENDED);
			}
		}
	}

	private void handlePlayer(int callState) {

		switch (callState) {

		case PLAYER_ON_CALL_ACTIVE:

			// onCallStateChanged has already raised the count, so 1 means the first off-hook since
			// ringing reset it. The extra increment below makes any later off-hook in the same
			// call skip the player.
			if (offHookCount == 1) {

				myApplication.pauseStartPlayer();
			}
			offHookCount++;

			break;

		case PLAYER_ON_CALL_ENDED:

			// a second later, without holding up the main thread that this callback runs on
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					myApplication.pauseStartPlayer();
				}
			}, 1000);

			break;

		}

	}

	

}
