/*
 * Loads the name, package and icon of each row of the Apps table from a downloaded SQLite file
 * into three parallel lists held by one shared instance. readDataBase swaps in all three lists
 * together at its end, so callers index them by the same position. Utility reads them to build its
 * menu rows, and DownloadAppsInfo calls readDataBase again after storing a new file.
 */
package com.quanolix.moreapps;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the catalogue of more apps read from the stored more_apps.db file.
 */
public class DBDailyCardsInfo {

	private final String TAG = getClass().getName();

	static final String DB_NAME = "more_apps.db";

	private static DBDailyCardsInfo _dbDailyCardsInfo;

	private Context myContext;

	ArrayList<String> appNames = new ArrayList<>();

	ArrayList<String> appPackages = new ArrayList<>();

	ArrayList<Bitmap> appIcons = new ArrayList<>();

	private DBDailyCardsInfo(Context context) {
		// The application context is kept so the singleton does not hold on to the first activity
		// that asked for it.
		this.myContext = context.getApplicationContext();
	}

	/** single-ton pattern keeping the application context */
	public static synchronized DBDailyCardsInfo getInstance(Context context) {
		if (_dbDailyCardsInfo == null)
			_dbDailyCardsInfo = new DBDailyCardsInfo(context);
		return _dbDailyCardsInfo;
	}

	/**
	 * Reads every app of table Apps into fresh lists; with no stored file the lists are empty.
	 */
	public void readDataBase() {
		ArrayList<String> names = new ArrayList<>();
		ArrayList<String> packages = new ArrayList<>();
		ArrayList<Bitmap> icons = new ArrayList<>();
		SQLiteDatabase db = null;
		try {
			File dbFile = myContext.getDatabasePath(DB_NAME);
			if (dbFile.exists()) {
				db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
						SQLiteDatabase.OPEN_READONLY);
				Cursor cursor = db.rawQuery(
						"SELECT App_Name, App_Package, App_Icon FROM Apps", null);
				while (cursor.moveToNext()) {
					names.add(cursor.getString(0));
					packages.add(cursor.getString(1));
					byte[] icon = cursor.getBlob(2);
					// A row with no icon keeps a null entry, so the icon list stays aligned with
					// names and packages.
					icons.add(icon == null ? null
							: BitmapFactory.decodeByteArray(icon, 0, icon.length));
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "readDataBase Exception: " + e);
		} finally {
			if (db != null)
				db.close();
		}
		Log.d(TAG, "apps read: " + names.size());
		// Also reached after an error, so the rows read before it are kept.
		appNames = names;
		appPackages = packages;
		appIcons = icons;
	}
}
