/*
 * Holds the app-wide state that screens reach through the static getInstance. This covers fixed
 * settings filled in by setDataName, quote lists shared as static fields, and values kept in one
 * SharedPreferences file under keys such as db_path, music_need, notification, favorites,
 * alarm_hour and alarm_minute. Preference writes go through a single cached editor, so a value put
 * without apply is saved by the next setter that applies. It also owns the looping music player,
 * the progress dialog shown by progressBar, and the daily reminder, which setAlarm schedules or
 * cancels from the stored switch and time.
 */
package com.quanolix.sikh;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * The app's own values, stored state, and the music, reminder and dialog helpers that every
 * screen shares.
 */
public class MyApplication extends Application {

	final String TAG = getClass().getName();

	private static MyApplication instance;

	public static int total_record;

	public static ArrayList<String> item_text = new ArrayList<>(),
			item_meaning = new ArrayList<>(), item_shlokas = new ArrayList<>(),
			item_cats = new ArrayList<>();

	/**
	 * Fixed when the class loads, so it reflects the year at that moment and is not recomputed
	 * later.
	 */
	public static int leapYear_noOfFeb = new GregorianCalendar()
			.isLeapYear(Calendar.getInstance().get(Calendar.YEAR)) ? 29 : 28;

	public String[] item_day;

	public int[] item_month;

	/** Quote positions of the favourites; null until readFavtItem has read them. */
	public ArrayList<Integer> favItems;

	public String[] mShareOptions;

	public int[] mShareOptionIcon;

	public String mCopyClipboard;

	public MediaPlayer myMediaPlayer;

	private String dataBaseName, dataBaseName_db, top_title, masterImgNames, mastername,
			adUnitId, fbAppID, in_app_productsId, in_app_billPublicKey;

	private int app_icon, arrow_right_image, arrow_left_image;

	private boolean hasCategory, showAdAtSplash;

	private HashMap<String, String> hashMap = new HashMap<>();

	private SharedPreferences preferences;

	private SharedPreferences.Editor editor;

	private ProgressDialog progressDialog;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this has run.
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/** Sets this app's own values. */
	public void setDataName() {
		// Must run before the getters below are used; until then they return null or zero.
		dataBaseName = "quanolix_sikh.db";
		dataBaseName_db = "";
		top_title = getString(R.string.app_name);
		app_icon = R.drawable.app_icon;
		// Drawable resource ids joined with commas, so a reader must split on commas and parse
		// each piece as an int.
		masterImgNames = R.drawable.quote_1 + "," + R.drawable.quote_2 + "," + R.drawable.quote_3;
		mastername = "Sukhmani Sahib";
		hasCategory = true;
		arrow_right_image = R.drawable.arrow_right;
		arrow_left_image = R.drawable.arrow_left;
		adUnitId = "quanolix-sikh-banner";
		fbAppID = "quanolix-sikh";
		in_app_productsId = "make_ad_free_app";
		in_app_billPublicKey = "";
		showAdAtSplash = false;
		mShareOptions = new String[]{"WhatsApp", "Facebook", "Other apps", "Copy to clipboard"};
		mShareOptionIcon = new int[]{R.drawable.share_whatsapp, R.drawable.share_facebook,
				R.drawable.share_others, R.drawable.share_clipboard};
		mCopyClipboard = "Quote copied to clipboard.";
	}

	public String getDataBaseName() {
		return dataBaseName;
	}

	public String getDataBaseName_db() {
		return dataBaseName_db;
	}

	public String getTop_title() {
		return top_title;
	}

	public int getApp_icon() {
		return app_icon;
	}

	public String getMasterImgNames() {
		return masterImgNames;
	}

	public String getMastername() {
		return mastername;
	}

	public boolean isHasCategory() {
		return hasCategory;
	}

	public int getArrow_right_image() {
		return arrow_right_image;
	}

	public int getArrow_left_image() {
		return arrow_left_image;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public String getFBAppID() {
		return fbAppID;
	}

	public void setFBAppID(String fbAppID) {
		this.fbAppID = fbAppID;
	}

	public String getIn_app_productsId() {
		return in_app_productsId;
	}

	public String getIn_app_billPublicKey() {
		return in_app_billPublicKey;
	}

	public boolean isShowAdAtSplash() {
		return showAdAtSplash;
	}

	public HashMap<String, String> getHashMap() {
		return hashMap;
	}

	public SharedPreferences getSharedPreferences() {
		if (preferences == null)
			preferences = getSharedPreferences("quanolix_prefs", Context.MODE_PRIVATE);
		return preferences;
	}

	/** One editor is kept, so a value put through one call is committed by the next. */
	public SharedPreferences.Editor getEditor() {
		if (editor == null)
			editor = getSharedPreferences().edit();
		return editor;
	}

	public String getDbPath() {
		return getSharedPreferences().getString("db_path", "");
	}

	public void setDbPath(String dbPath) {
		// apply writes asynchronously; because the editor is shared, any pending puts are saved
		// along with this one.
		getEditor().putString("db_path", dbPath).apply();
	}

	public boolean isMusicNeed() {
		return getSharedPreferences().getBoolean("music_need", false);
	}

	public void setMusicNeed(boolean musicNeed) {
		getEditor().putBoolean("music_need", musicNeed).apply();
	}

	public boolean isNotification() {
		return getSharedPreferences().getBoolean("notification", false);
	}

	public void setNotification(boolean notification) {
		getEditor().putBoolean("notification", notification).apply();
	}

	/** Reads the stored favourites once; afterwards the list in memory is kept. */
	public void readFavtItem() {
		// The early return keeps any changes made to favItems in memory since the first read.
		if (favItems != null)
			return;
		favItems = new ArrayList<>();
		// Stored as positions each followed by a comma, such as "3,17,". split drops the trailing
		// empty piece, and an empty string yields one empty piece, which the length check skips.
		for (String item : getSharedPreferences().getString("favorites", "").split(",")) {
			if (item.length() > 0)
				favItems.add(Integer.parseInt(item));
		}
	}

	public void writeFavItem() {
		StringBuilder items = new StringBuilder();
		// Throws if favItems is still null, so readFavtItem must run first.
		for (Integer item : favItems)
			items.append(item).append(',');
		getEditor().putString("favorites", items.toString()).apply();
	}

	public void displayToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public void progressBar(Context context, String msg) {
		// The new dialog replaces the stored reference; cancelProgressBar dismisses only the
		// latest one.
		progressDialog = ProgressDialog.show(context, null, msg, true);
	}

	public void cancelProgressBar() {
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

	/** Tells that there are no favourites yet; from the favourites screen, closes it. */
	public void displayFavtInfo(final boolean isFromFavorite, Context context, final android.app.Activity activity) {
		new AlertDialog.Builder(context).setTitle("My Favorites")
				.setMessage("No favourites yet. Tap the star on a quote to keep it here.")
				.setPositiveButton("OK", (dialog, which) -> {
					// Only the favourites screen is finished; from anywhere else the dialog just
					// closes.
					if (isFromFavorite)
						activity.finish();
				}).show();
	}

	/** Asks to rate the app and opens its store page. */
	public void displayDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("Rate this app")
				.setMessage("If you enjoy the daily quotes, please rate the app.")
				.setPositiveButton("Rate now", (dialog, which) -> context.startActivity(new Intent(
						Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
						+ getPackageName()))))
				.setNegativeButton("Later", null).show();
	}

	/** Tells that there is no network. */
	public void displayNoNetworkDialog(Context context) {
		new AlertDialog.Builder(context).setTitle("No network")
				.setMessage("Please connect to the internet and try again.")
				.setPositiveButton("OK", null).show();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service and having no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Scales the image to the screen's width. */
	public Bitmap scaleBitmap(Bitmap bm) {
		int width = getResources().getDisplayMetrics().widthPixels;
		// The height keeps the aspect ratio, and multiplying before dividing limits integer
		// truncation; for example, 500x250 on a 1080-wide screen gives 250 * 1080 / 500 = 540.
		return Bitmap.createScaledBitmap(bm, width, bm.getHeight() * width / bm.getWidth(), true);
	}

	/** Plays the app's music in a loop when it is wanted, and shows it on the button. */
	public void playMusic(Context context, ImageButton volume_btn) {
		try {
			if (!isMusicNeed()) {
				volume_btn.setImageResource(R.drawable.music_no_logo);
				return;
			}
			volume_btn.setImageResource(R.drawable.music_yes_logo);
			// A player already running is left as it is, so repeated calls from several screens
			// neither restart nor double the music.
			if (myMediaPlayer == null) {
				myMediaPlayer = MediaPlayer.create(context, R.raw.music);
				myMediaPlayer.setLooping(true);
				myMediaPlayer.start();
			}
		} catch (Exception e) {
			Log.e(TAG, "playMusic Exception: " + e);
			// Releases any half-created player so that the next call starts from null.
			stopPlayer();
			// The button and the setting follow the stopped player.
			volume_btn.setImageResource(R.drawable.music_no_logo);
			setMusicNeed(false);
		}
	}

	public void stopPlayer() {
		if (myMediaPlayer != null) {
			myMediaPlayer.stop();
			myMediaPlayer.release();
			// Nulling it lets playMusic create a fresh player next time, since a released player
			// cannot be restarted.
			myMediaPlayer = null;
		}
	}

	/** Pauses playing music and resumes paused music. */
	public void pauseStartPlayer() {
		// Does nothing when no player exists, so this method never creates one.
		if (myMediaPlayer == null)
			return;
		if (myMediaPlayer.isPlaying())
			myMediaPlayer.pause();
		else
			myMediaPlayer.start();
	}

	/** Schedules the daily reminder at the stored time when it is on, and cancels it when off. */
	public void setAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The request code and target are the same each time, so cancel below matches the alarm
		// scheduled earlier and FLAG_UPDATE_CURRENT reuses it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, AlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (!isNotification()) {
			alarmManager.cancel(pendingIntent);
			return;
		}
		Calendar calendar = Calendar.getInstance();
		// The defaults of 8 and 0 give 08:00 when no time was ever picked.
		calendar.set(Calendar.HOUR_OF_DAY, getSharedPreferences().getInt("alarm_hour", 8));
		calendar.set(Calendar.MINUTE, getSharedPreferences().getInt("alarm_minute", 0));
		calendar.set(Calendar.SECOND, 0);
		// A time already past today moves to tomorrow; for example, at 09:30 with 08:00 stored,
		// the first alarm comes the next day at 08:00.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		// RTC_WAKEUP wakes the device, and INTERVAL_DAY repeats the alarm every day from that
		// first time.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}
}
