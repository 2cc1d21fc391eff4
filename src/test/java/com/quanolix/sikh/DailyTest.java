/*
 * Tests the daily quote screen: which database its quotes come from (downloaded, stored by an
 * earlier run, or bundled in the assets), how the date label and favourite icon follow the pager,
 * and how favourites survive a restart. They also cover how the day counter kept in preferences
 * grows and wraps, and what happens when the stored file is broken or empty. Expected quotes are
 * read straight from the database files with quotes(), so the assertions follow whatever rows
 * those files hold.
 */
package com.quanolix.sikh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DailyTest extends AppTest {

	/**
	 * The same file the server serves, so quotes(SERVER_DB) lists exactly what the app downloads.
	 */
	static final File SERVER_DB = new File(SERVER_FILES, "SukhmaniSahib/quanolix_sikh.db");

	static final File ASSET_DB = new File("src/main/assets/quanolix_sikh.db");

	static String today() {
		// Formats the current date in English, for example "Mar 05", then uppercases it to "MAR
		// 05", the form the date label shows for today.
		return new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(Calendar.getInstance().getTime())
				.toUpperCase(Locale.ENGLISH);
	}

	/** On a first start four days are shown, today's being the fourth quote. */
	@Test
	public void firstStartShowsTodaysQuoteFromTheServer() {
		DailyActivity activity = startDaily().get();
		assertEquals(activity.getString(R.string.app_name), text(activity, R.id.top_title));
		assertEquals(today(), text(activity, R.id.date));
		// Index 3 is the fourth row, the page for today.
		assertEquals(quotes(SERVER_DB).get(3), text(activity, R.id.text_item));
		// The only request is the database download.
		assertEquals(1, server.getRequestCount());
	}

	@Test
	public void failingServerGivesTheBundledQuotes() {
		// The server answers 500 for the database, so the shown quote can only come from the asset
		// file.
		failing.add("SukhmaniSahib/quanolix_sikh.db");
		DailyActivity activity = startDaily().get();
		assertEquals(quotes(ASSET_DB).get(3), text(activity, R.id.text_item));
	}

	@Test
	public void secondStartOpensTheStoredFile() throws Exception {
		// The first run downloads and stores the file. After newProcess the download fails, so the
		// server's fourth quote can only come from the stored copy.
		startDaily().pause().stop().destroy();
		newProcess();
		failing.add("SukhmaniSahib/quanolix_sikh.db");
		DailyActivity activity = startDaily().get();
		assertEquals(quotes(SERVER_DB).get(3), text(activity, R.id.text_item));
	}

	@Test
	public void turningToAnEarlierDayChangesLabelAndFavouriteIcon() {
		DailyActivity activity = startDaily().get();
		// Marks the quote shown for today as a favourite. The view argument is passed as null.
		activity.AddFavorite(null);
		assertEquals(R.drawable.favorites_selected, icon(activity, R.id.start_logo));
		ViewPager pager = activity.findViewById(R.id.viewPager);
		// Page 2 is the third of four days. Its label is the day number "3" instead of a date, its
		// quote is row 2, and it is not a favourite.
		pager.setCurrentItem(2);
		idle();
		assertEquals("3", text(activity, R.id.date));
		assertEquals(quotes(SERVER_DB).get(2), text(activity, R.id.text_item));
		assertEquals(R.drawable.favorites_unselected, icon(activity, R.id.start_logo));
		// Going back to today brings back the date label and the selected icon, so the favourite
		// state is tracked per page.
		pager.setCurrentItem(3);
		idle();
		assertEquals(today(), text(activity, R.id.date));
		assertEquals(R.drawable.favorites_selected, icon(activity, R.id.start_logo));
	}

	static int icon(android.app.Activity activity, int id) {
		// Gives the drawable resource id the button's image was created from, so it can be
		// compared with R.drawable ids.
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void favouriteIsSavedAndBackAfterARestart() throws Exception {
		ActivityController<DailyActivity> controller = startDaily();
		controller.get().AddFavorite(null);
		assertEquals("Quote added to Favorites.", ShadowToast.getTextOfLatestToast());
		controller.pause();
		// Lets the looper run what pause posted before the activity is stopped and destroyed.
		idle();
		controller.stop().destroy();
		// After newProcess, the favourite can only come back from what was stored in preferences.
		newProcess();
		controller = startDaily();
		DailyActivity activity = controller.get();
		assertEquals(R.drawable.favorites_selected, icon(activity, R.id.start_logo));
		activity.AddFavorite(null);
		assertEquals("Quote removed from Favorites.", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favorites_unselected, icon(activity, R.id.start_logo));
		// After removing the only favourite, the list is empty but not null.
		assertTrue(MyApplication.getInstance().favItems.isEmpty());
	}

	/** The daily screen removes a favourite by its value, not by its index in the list. */
	@Test
	public void favouriteIsRemovedByValue() {
		// The stored list [3, 0] holds today's quote 3 at position 0. Removing by value leaves
		// [0], while removing at index 3 would point past the end of a two-item list.
		MyApplication.getInstance().getEditor().putString("favorites", "3,0,").commit();
		DailyActivity activity = startDaily().get();
		activity.AddFavorite(null);
		assertEquals(List.of(0), MyApplication.getInstance().favItems);
	}

	/** A new day adds one quote; more days than quotes wrap around the table. */
	@Test
	public void dayCountGrowsEachDayAndWraps() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// timeStamp_days holds "yyyy.MM.dd|count". Yesterday's date with count 4 makes this start
		// see exactly one new day.
		String stamp = new SimpleDateFormat("yyyy.MM.dd").format(yesterday.getTime());
		MyApplication.getInstance().getEditor().putString("timeStamp_days", stamp + "|4").commit();
		DailyActivity activity = startDaily().get();
		// 4 + 1 = 5 days, so today's page is the fifth row, index 4.
		assertEquals(5, activity.diffDays);
		assertEquals(quotes(SERVER_DB).get(4), text(activity, R.id.text_item));
		// The preference is rewritten with today's date and the new count 5.
		assertEquals(MyApplication.getInstance().getSharedPreferences()
				.getString("timeStamp_days", ""), new SimpleDateFormat("yyyy.MM.dd")
				.format(Calendar.getInstance().getTime()) + "|5");

		// A second count on the same day keeps 5, because the count grows only when the date
		// changes.
		activity.calculateDays(activity, false);
		assertEquals(5, activity.diffDays);
		// Count 20 from yesterday gives 21 days. The page count is then held to the number of
		// quotes, and positions wrap. For a table of 10 quotes, the last page maps to (21 + 9) %
		// 10 = 0.
		MyApplication.getInstance().getEditor().putString("timeStamp_days", stamp + "|20").commit();
		activity.calculateDays(activity, false);
		List<String> quotes = quotes(SERVER_DB);
		assertEquals(quotes.size(), activity.noOfQuotes_to_show);
		int last = activity.quotes_index[quotes.size() - 1];
		assertEquals((21 + quotes.size() - 1) % quotes.size(), activity.getQuotesPos(last));
	}

	/** A stored file that isn't a database, or holds no quote, gives way to the bundled one. */
	@Test
	public void brokenOrEmptyStoredDatabaseFallsBackToTheAsset() throws Exception {
		Context context = MyApplication.getInstance();
		File stored = context.getDatabasePath("quanolix_sikh.db");
		stored.getParentFile().mkdirs();
		// The file exists but is not a SQLite database.
		Files.write(stored.toPath(), "not a database".getBytes());
		DailyActivity activity = startDaily().get();
		assertEquals(quotes(ASSET_DB).get(3), text(activity, R.id.text_item));
		// With a stored file present, no download is made even though the file cannot be read.
		assertEquals(0, server.getRequestCount());

		newProcess();
		// The DELETE needs a Pediadaily table in the stored file, so this step relies on the first
		// start having left a readable database there.
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase
				.openOrCreateDatabase(stored, null);
		db.execSQL("DELETE FROM Pediadaily");
		db.close();
		// The stored table now has no rows.
		assertFalse(quotes(stored).size() > 0);
		activity = startDaily().get();
		assertEquals(quotes(ASSET_DB).get(3), text(activity, R.id.text_item));
	}
}
