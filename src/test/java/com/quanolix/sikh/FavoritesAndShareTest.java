/*
 * Tests the favourites screen opened from the slide menu, and the share list on the daily screen.
 * Favourites are seeded in the "favorites" preference as a comma-terminated list before the daily
 * screen starts. The intent the menu launches is then used to build MyFavoriteActivity directly,
 * because Robolectric only records started activities and does not run them. Sharing goes through
 * share(), which opens the share list and clicks a row by its position.
 */
package com.quanolix.sikh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.facebook.share.ShareApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavoritesAndShareTest extends AppTest {

	/** The favourites screen pages through the favourites only, and closes on the last removal. */
	@Test
	public void favouritesScreenShowsOnlyFavourites() {
		// Three favourites give three pages. The screen opens on the last page, quote 3, whose
		// label is its position plus one, "3".
		MyApplication.getInstance().getEditor().putString("favorites", "1,2,3,").commit();
		DailyActivity daily = startDaily().get();
		daily.onSlideMenu(null);
		// The open flag is waited on instead of asserted at once, because it becomes true only
		// after looper time passes.
		waitFor(() -> daily.isSlideMenuOpen);
		daily.findViewById(R.id.layout_favtItem).performClick();
		Intent next = shadowOf(daily).getNextStartedActivity();
		assertEquals(MyFavoriteActivity.class.getName(), next.getComponent().getClassName());

		MyFavoriteActivity favorites = Robolectric.buildActivity(MyFavoriteActivity.class, next)
				.setup().get();
		idle();
		ViewPager pager = favorites.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(MyApplication.item_text.get(3), text(favorites, R.id.text_item));
		assertEquals("3", text(favorites, R.id.date));
		assertEquals(R.drawable.favorites_selected, DailyTest.icon(favorites, R.id.start_logo));
		pager.setCurrentItem(0);
		assertEquals(MyApplication.item_text.get(1), text(favorites, R.id.text_item));

		// Removing on page 0 drops quote 1. Quote 2 moves to page 0, which is labelled "1".
		favorites.AddFavorite(null);
		assertEquals(MyApplication.item_text.get(2), text(favorites, R.id.text_item));
		assertEquals("1", text(favorites, R.id.date));
		favorites.AddFavorite(null);
		assertEquals(MyApplication.item_text.get(3), text(favorites, R.id.text_item));
		// Removing the last favourite shows a dialog. Its positive button finishes the screen, and
		// the preference is left as an empty string, not removed.
		favorites.AddFavorite(null);
		idle();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(info.isShowing());
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(favorites.isFinishing());
		assertEquals("", MyApplication.getInstance().getSharedPreferences().getString("favorites", null));
	}

	@Test
	public void favouritesRowWithNoFavouritesTellsSo() {
		DailyActivity daily = startDaily().get();
		daily.onSlideMenu(null);
		waitFor(() -> daily.isSlideMenuOpen);
		daily.findViewById(R.id.layout_favtItem).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// With no favourites only the dialog appears, and no activity is started.
		assertEquals(null, shadowOf(daily).getNextStartedActivity());
	}

	/**
	 * option is a row position in the share list. idle() runs what the click posts.
	 */
	static void share(DailyActivity activity, int option) {
		activity.onClickShare(null);
		ListView list = activity.findViewById(R.id.share_itemList_view);
		list.performItemClick(null, option, option);
		idle();
	}

	@Test
	public void shareSendsTheShownQuote() {
		DailyActivity activity = startDaily().get();
		String quote = text(activity, R.id.text_item);

		// Position 3 copies the quote to the clipboard and shows the app's copy message as a
		// toast.
		share(activity, 3);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(quote));
		assertEquals(MyApplication.getInstance().mCopyClipboard, ShadowToast.getTextOfLatestToast());

		// Position 0 targets an app that Robolectric's package manager does not have, which gives
		// the not-installed toast.
		share(activity, 0);
		assertEquals("Sorry, WhatsApp is not installed in your phone!", ShadowToast.getTextOfLatestToast());

		// Registers an activity that resolves plain-text ACTION_SEND, so position 2 has a target
		// and opens a chooser.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "org.example.mail";
		mail.activityInfo.name = "org.example.mail.Send";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
		share(activity, 2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(target.getStringExtra(Intent.EXTRA_TEXT).contains(quote));

		share(activity, 1);
		// Position 1 is checked through ShareApi.lastShared: its first photo must have a bitmap
		// and a caption holding the quote.
		assertNotNull(ShareApi.lastShared.getPhotos().get(0).getBitmap());
		assertTrue(ShareApi.lastShared.getPhotos().get(0).getCaption().contains(quote));
		assertEquals("Shared on Facebook.", ShadowToast.getTextOfLatestToast());
	}
}
