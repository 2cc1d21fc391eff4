/*
 * Builds the menu rows for other apps from the lists DBDailyCardsInfo holds. Each row comes from a
 * ListOfCardsApp view, and tapping it opens the app's Play Store page and then hides the slide
 * menu of whichever screen supplied it. One shared instance is used, and it keeps no state of its
 * own.
 */
package com.quanolix.moreapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.quanolix.adapter.ListOfCardsApp;
import com.quanolix.sikh.BaseActivity;
import com.quanolix.sikh.MyFavoriteActivity;
import com.quanolix.sikh.R;

import java.util.ArrayList;

/**
 * Fills the slide menu with the catalogued apps, each opening its store page.
 */
public class Utility {

	private final String TAG = getClass().getName();

	private static Utility _utility;

	private Utility() {
	}

	public static synchronized Utility getInstance() {
		if (_utility == null)
			_utility = new Utility();
		return _utility;
	}

	/**
	 * Adds one row per catalogued app to listIds. Exactly one of baseActivity and
	 * myFavoriteActivity is non-null: the screen whose menu a tap closes.
	 */
	public void listView(final Context context, final BaseActivity baseActivity,
			final MyFavoriteActivity myFavoriteActivity, LinearLayout listIds) {
		try {
			DBDailyCardsInfo info = DBDailyCardsInfo.getInstance(context);
			ArrayList<String> names = info.appNames;
			final ArrayList<String> packages = info.appPackages;
			ArrayList<Bitmap> icons = info.appIcons;

			// Each row is inflated fresh, since a null convert view is passed below; position i
			// indexes names, icons and packages alike, which readDataBase fills row by row.
			ListOfCardsApp adapter = new ListOfCardsApp(context, names, null, icons);
			for (int i = 0; i < adapter.getCount(); i++) {
				// Copied into a final local so each click listener keeps its own package name.
				final String appPackage = packages.get(i);
				View row = adapter.getView(i, null, listIds);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openStorePage(context, appPackage);
						closeMenu(baseActivity, myFavoriteActivity);
					}
				});
				listIds.addView(row);
			}
		} catch (Exception e) {
			Log.e(TAG, "listView Exception: " + e);
		}
	}

	private void openStorePage(Context context, String appPackage) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
			// If no activity can handle the link, the exception is logged here and the menu is
			// still closed afterwards.
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "openStorePage Exception: " + e);
		}
	}

	private void closeMenu(BaseActivity baseActivity, MyFavoriteActivity myFavoriteActivity) {
		try {
			Activity activity;
			// A non-null baseActivity takes priority; otherwise the favourites screen is the one
			// whose menu flag is cleared and whose views are hidden.
			if (baseActivity != null) {
				baseActivity.isSlideMenuOpen = false;
				activity = baseActivity;
			} else {
				myFavoriteActivity.isSlideMenuOpen = false;
				activity = myFavoriteActivity;
			}
			activity.findViewById(R.id.layout_scroll).setVisibility(View.GONE);
			activity.findViewById(R.id.anim_layout).setVisibility(View.GONE);
		} catch (Exception e) {
			Log.e(TAG, "closeMenu Exception: " + e);
		}
	}
}
