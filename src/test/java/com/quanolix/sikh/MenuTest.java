/*
 * Tests the slide menu on the daily screen: opening and closing it, the rate row, the ad-free
 * purchase row, the other-apps list filled by DownloadAppsInfo, and the tunes screen filled by
 * DownloadTuneInfo. Robolectric only records started services, so each test takes the start intent
 * with startedService, builds the service by hand, and waits on the looper for its results.
 * openMenu waits until the animated layout is visible before any row is clicked.
 */
package com.quanolix.sikh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanolix.moreapps.DownloadAppsInfo;
import com.quanolix.tune.DownloadTuneInfo;
import com.quanolix.tune.TuneActivity;
import com.quanolix.tune.UtilityTune;
import com.util.IabHelper;
import com.util.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends AppTest {

	static void openMenu(DailyActivity activity) {
		activity.onSlideMenu(null);
		waitFor(() -> activity.findViewById(R.id.anim_layout).getVisibility() == View.VISIBLE);
	}

	/** On a second start the pages are built within onResume, from the stored database. */
	@Test
	public void menuOpensClosesOnATouchAndRatesTheApp() throws Exception {
		// The first run leaves a stored database behind for the second start.
		startDaily().pause().stop().destroy();
		newProcess();
		DailyActivity activity = startDaily().get();
		openMenu(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_scroll).getVisibility());

		// A single ACTION_DOWN at (5, 5) on layout_clickable starts closing the menu. waitFor
		// covers the animation until the layout is GONE.
		activity.findViewById(R.id.layout_clickable).dispatchTouchEvent(MotionEvent.obtain(
				SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		waitFor(() -> activity.findViewById(R.id.anim_layout).getVisibility() == View.GONE);
		assertFalse(activity.isSlideMenuOpen);

		openMenu(activity);
		activity.findViewById(R.id.layout_rateApp).performClick();
		// The rate row asks first, and only the positive button opens the app's store page with
		// ACTION_VIEW.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.quanolix.sikh",
				store.getData().toString());
	}

	@Test
	public void purchaseFlowAnswersNotBoughtAndAnOwnedPurchaseHidesTheRow() throws Exception {
		DailyActivity activity = startDaily().get();
		openMenu(activity);
		activity.findViewById(R.id.layout_adFree).performClick();
		idle();
		// The default given here is true, so reading false shows the flow wrote false when no
		// owned purchase was recorded.
		assertFalse(MyApplication.getInstance().getSharedPreferences()
				.getBoolean("IsSubscriptionDone", true));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_adFree).getVisibility());

		newProcess();
		// newProcess cleared the owned purchases. Recording make_ad_free_app before the next start
		// must hide the ad-free row.
		IabHelper.recordOwnedPurchase(new Purchase("make_ad_free_app", 0, ""));
		activity = startDaily().get();
		openMenu(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_adFree).getVisibility());
	}

	@Test
	public void otherAppsAreDownloadedListedAndOpened() {
		DailyActivity activity = startDaily().get();
		DownloadAppsInfo download = Robolectric.buildService(DownloadAppsInfo.class,
				startedService(DownloadAppsInfo.class)).create().startCommand(0, 1).get();
		// The service stops itself once the downloaded catalogue has been read.
		waitFor(() -> shadowOf(download).isStoppedBySelf());
		openMenu(activity);
		LinearLayout apps = activity.findViewById(R.id.listIds);
		// Three rows are expected, and row 1 is the second sample app.
		waitFor(() -> apps.getChildCount() == 3);
		TextView name = apps.getChildAt(1).findViewById(R.id.text);
		assertEquals("Sample App Two", name.getText().toString());
		apps.getChildAt(1).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=org.example.sampletwo",
				shadowOf(activity).getNextStartedActivity().getData().toString());
		// After the click opens the store page, idle lets the menu close.
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.anim_layout).getVisibility());
	}

	@Test
	public void tunesAreDownloadedPlayedAndReadBack() throws Exception {
		DailyActivity activity = startDaily().get();
		openMenu(activity);
		activity.findViewById(R.id.layout_TuneItem).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		TuneActivity tunes = Robolectric.buildActivity(TuneActivity.class, next).setup().get();
		// The service is built after the tunes screen is set up, so its results land in the list
		// already on screen.
		Robolectric.buildService(DownloadTuneInfo.class, startedService(DownloadTuneInfo.class)).create().startCommand(0, 1);
		ListView list = tunes.findViewById(R.id.tune_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Lays out the ListView's rows so getChildAt works. It is called again after the click
		// because the row is rebuilt.
		shadowOf(list).populateItems();
		TextView name = list.getChildAt(0).findViewById(R.id.tune_name);
		assertEquals("Morning Raag", name.getText().toString());

		ImageButton play = list.getChildAt(0).findViewById(R.id.tune_play);
		play.performClick();
		shadowOf(list).populateItems();
		// mediaPlayerStatus keeps a drawable id for each tune: pause while playing, play while
		// stopped.
		assertEquals(R.drawable.pause, (int) UtilityTune.getInstance().mediaPlayerStatus.get(0));
		// The row was rebuilt, so its button is looked up again.
		play = list.getChildAt(0).findViewById(R.id.tune_play);
		play.performClick();
		assertEquals(R.drawable.play, (int) UtilityTune.getInstance().mediaPlayerStatus.get(0));

		// After newProcess the UtilityTune lists are empty. Starting only the daily screen must
		// bring back both tune names, this time from app storage instead of from the download.
		newProcess();
		startDaily();
		waitFor(() -> UtilityTune.getInstance().mTuneInfo.size() == 2);
	}

	@Test
	public void tunesWithNoNetworkAndNothingStoredShowTheDialog() {
		DailyActivity activity = startDaily().get();
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, and nothing is stored in a fresh test, so the row shows a dialog and
		// starts no activity.
		shadowOf(manager).setActiveNetworkInfo(null);
		openMenu(activity);
		activity.findViewById(R.id.layout_TuneItem).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
