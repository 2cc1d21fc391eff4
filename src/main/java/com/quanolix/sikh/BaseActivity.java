/*
 * Sets up the main screen's layout, fonts and in-app billing, reads tune entries on a background
 * thread, and works out how many daily quotes to show. calculateDays drives the day count.
 * readSharePre loads a stored "date|count" string from shared preferences, isIncreaseDay decides
 * whether today is later than the stored date, and saveData writes the pair back; all three share
 * currentTimeStamp, diffDays and preferences. The final count selects the indexes placed in
 * quotes_index. slideMenuDisplay builds the side menu on its first call and hides it on later
 * calls while it is closed.
 */
package com.quanolix.sikh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.quanolix.adapter.ListAdapter;
import com.quanolix.database.DataBaseHelper;
import com.quanolix.moreapps.DBDailyCardsInfo;
import com.quanolix.moreapps.DownloadAppsInfo;
import com.quanolix.moreapps.Utility;
import com.quanolix.tune.UtilityTune;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BaseActivity extends Activity {

	/**
	 * Holds the runtime class name, so log lines from subclasses carry their own name.
	 */
	final String TAG = getClass().getName();

	DataBaseHelper database;

	private SharedPreferences preferences;

	SharedPreferences.Editor editor;

	InAppPurchase inAppPurchase;

	MyApplication myApplication;

	/**
	 * Preference key for the "date|count" string that saveData writes and readSharePre parses.
	 */
	private static final String TIMESTAMP_DAYS = "timeStamp_days";

	private String currentTimeStamp;

	protected boolean isFavtWriteDone;

	Animation rightSwipe;

	/**
	 * Number of entries in quotes_index: diffDays, capped at MyApplication.total_record.
	 */
	int noOfQuotes_to_show;

	// shared preference variable starts
	private int start_day, start_month, start_year;

	public int diffDays;

	int[] quotes_index;

	String[] masterImgArray;

	RelativeLayout img_animation;

	Typeface tf_bold, tf_italic, tf_regu, tf_item_text;

	ListAdapter adapter;

	AdView adView;

	ImageButton alarm_btn, volume_btn;

	// date inputs for comparision with start values
	int day, month, year;

	// index [0-11] is the month string represented
	String[] months = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG",
			"SEP", "OCT", "NOV", "DEC" };

	/**
	 * Days per month, indexed 0-11. calculateDays uses it to roll a non-positive start day back
	 * and to subtract one month of days.
	 */
	int[] months_days = { 31, MyApplication.leapYear_noOfFeb, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };

	int selectedPage = -1;

	ScrollView layout_scroll;

	boolean isShared = false;

	int total_length;

	private Utility mUtility;

	MediaPlayer myMediaPlayer = null;

	public boolean isSlideMenuOpen = false;

	public LinearLayout listIds;

	/**
	 * Read from the application's preferences in slideMenuDisplay; the billing inventory callback
	 * writes the same key.
	 */
	boolean IsSubscriptionDone;

	/**
	 * Produces yyyy.MM.dd, which readSharePre splits on the dots into year, month and day.
	 */
	@SuppressLint("SimpleDateFormat")
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	protected UtilityTune mUtilityTune;

	/**
	 * Loop flag for the tune reader thread. It ends false, so a later readTuneDetails call on the
	 * same instance resets the lists but skips the loop.
	 */
	boolean isReadingTuneInfo = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById calls below.
		setContentView(R.layout.main);
		myApplication = MyApplication.getInstance();

		mUtility = Utility.getInstance();

		myApplication.setDataName();
		alarm_btn = findViewById(R.id.alarm_logo);
		volume_btn = findViewById(R.id.volume_logo);

		loadFont();

		listIds = findViewById(R.id.listIds);

		DBDailyCardsInfo.getInstance(this).readDataBase();

		// startService returns null when the service cannot be found; the result is only logged.
		ComponentName componentName = startService(new Intent(this,
				DownloadAppsInfo.class));

		Log.d(TAG, "componentName: " + componentName);
		
		mUtilityTune = UtilityTune.getInstance();
		
		// Needs mUtilityTune from the line above; the reading itself runs on a separate thread.
		readTuneDetails();

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// The billing helper is set up once per activity instance. setContext runs first
			// because it loads the application object and product id that initiateInAppPurchase
			// relies on.
			if (inAppPurchase == null) {
				inAppPurchase = InAppPurchase.getInstance();
				inAppPurchase.setContext(this);
				inAppPurchase.initiateInAppPurchase();
			}
			ShowInterstitialAds.getInstance().loadInterstitialAds();
		} catch (Exception e) {
			inAppPurchase = InAppPurchase.getInstance();
			inAppPurchase.setContext(this);
			inAppPurchase.initiateInAppPurchase();
			inAppPurchase = null;
			e.printStackTrace();
		}
	}

	private void readTuneDetails() {
		
		mUtilityTune.mTuneIcon = new ArrayList<>();
		mUtilityTune.mTuneInfo = new ArrayList<>();
		mUtilityTune.isUnLocked = new ArrayList<>();
		mUtilityTune.mediaPlayerStatus = new ArrayList<>();
		mUtilityTune.mp3Status = new ArrayList<>();
		
		// reads tune entries from storage one index at a time until one is missing
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ActivityCompat.checkSelfPermission(BaseActivity.this,
						"android.permission.READ_EXTERNAL_STORAGE");

					// Starts at -1 so the first pass reads index 0. When the loop ends, the value
					// is the first missing index, which equals the number of entries read.
					mUtilityTune.indexTuneCount = -1;

					while (isReadingTuneInfo) {
						mUtilityTune.indexTuneCount++;

						isReadingTuneInfo = mUtilityTune.readDataFromStorage(""
								+ mUtilityTune.indexTuneCount);

						Log.d(TAG, "indexTuneCount: " + mUtilityTune.indexTuneCount
								+ ", isReadingTuneInfo: " + isReadingTuneInfo);

						// Each found entry gets a play icon and an unlock icon at the same
						// position, so these lists stay aligned by index.
						if (isReadingTuneInfo) {
							mUtilityTune.mediaPlayerStatus
									.add(R.drawable.play);
							mUtilityTune.mp3Status.add(R.drawable.unlock);
						}
					}

				
			}
		}).start();
		
	}

	protected void slideMenuDisplay() {
		try {
			

			// A null img_animation marks the first call, which builds the menu. Later calls only
			// hide it while isSlideMenuOpen is false.
			if (img_animation == null) {
				img_animation = findViewById(R.id.anim_layout);
				try {
					SharedPreferences sharedPrefProduct = myApplication
							.getSharedPreferences();
					IsSubscriptionDone = sharedPrefProduct.getBoolean(
							"IsSubscriptionDone", false);

				} catch (Exception e) {
					myApplication.displayToast(BaseActivity.this,
							"IsSubscriptionDone: " + e, Toast.LENGTH_LONG);
					e.printStackTrace();
				}
				RelativeLayout layout_adFree = findViewById(R.id.layout_adFree);

				// Subscribers do not see the ad-free row or its divider.
				if (IsSubscriptionDone) {
					layout_adFree.setVisibility(View.GONE);
					findViewById(R.id.layout_adFree_line).setVisibility(
							View.GONE);
				}

				layout_adFree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							Log.e(TAG, "IsSubscriptionDone: "
									+ IsSubscriptionDone);

							isSlideMenuOpen = false;
							isFavtWriteDone = true;
							isShared = true;
							inAppPurchase.setContext(BaseActivity.this);

							// Only users without the subscription start the flow; the result
							// arrives through InAppPurchase's purchase listener.
							if (!IsSubscriptionDone
									&& null != inAppPurchase) {

								inAppPurchase.mHelper
										.launchSubscriptionPurchaseFlow(
												BaseActivity.this,
												InAppPurchase.SKU_INFINITE,
												InAppPurchase.RC_REQUEST,
												inAppPurchase.mPurchaseFinishedListener,
												"");
							}

						} catch (Exception e) {
							// On failure the billing helper is set up again, so a later tap can
							// retry.
							inAppPurchase.initiateInAppPurchase();
							e.printStackTrace();
						}
					}

				});

				listIds.removeAllViews();
				mUtility.listView(BaseActivity.this, BaseActivity.this,null, listIds);

			} else if (!isSlideMenuOpen) {
				if (layout_scroll != null) {
					layout_scroll.setVisibility(View.GONE);

				}
				img_animation.setVisibility(View.GONE);
				

			}
		} catch (Exception e) {
			Log.e(TAG, "slideMenuDisplay Exception: " + e);
		}

	}

	protected void loadFont() {

		// The bold, italic and regular faces all load the same asset file.
		tf_bold = Typeface.createFromAsset(getAssets(), "616.ttf");
		tf_italic = Typeface.createFromAsset(getAssets(), "616.ttf");
		tf_regu = Typeface.createFromAsset(getAssets(), "616.ttf");
		tf_item_text = Typeface.createFromAsset(getAssets(), "apple_chancery.ttf");

	}

	/**
	 * Returns the stored day count, possibly raised by one, or 0 after any exception.
	 * increaseIfNewDay controls whether the raise is also saved.
	 */
	private int readSharePre(Context mContext, boolean increaseIfNewDay) {
		try {

			Date date = new Date();

			preferences = myApplication.getSharedPreferences();

			// With a non-empty database name, the context's private "myPrefs" file replaces the
			// application's preferences, and saveData then writes there too.
			if (myApplication.getDataBaseName_db().length() > 0)
				preferences = mContext.getSharedPreferences("myPrefs",
						Context.MODE_PRIVATE);

			currentTimeStamp = sdf.format(date.getTime());

			String timeArr[] = currentTimeStamp.split("\\.");

			// Exposes today's day string and 0-based month through the application object as
			// one-element arrays.
			myApplication.item_day = new String[1];
			myApplication.item_month = new int[1];
			myApplication.item_day[0] = timeArr[2];
			myApplication.item_month[0] = Integer.parseInt(timeArr[1]) - 1;

			String timeStamp_days = preferences.getString(TIMESTAMP_DAYS, "|");

			// The default "|" splits to an empty array because String.split drops trailing empty
			// strings, so a first run takes the length-0 branch.
			String sp_time_days[] = timeStamp_days.split("\\|");

			if (sp_time_days.length == 0) {

				// If a start day is already stored, diffDays keeps whatever the field holds (0 on
				// a fresh instance), which sends calculateDays into its date calculation.
				start_day = preferences.getInt("start_day", 0);
				start_month = preferences.getInt("start_month", 0);
				start_year = preferences.getInt("start_year", 0);

				// true only while no start date has been stored yet
				if (start_day == 0) {
					diffDays = 4;
					saveData();
				}

			} else {
				// Index 0 holds the saved date and index 1 the saved count.
				diffDays = Integer.parseInt(sp_time_days[1]);
				
				// isIncreaseDay will return true if days increased to nxt day
				if (!currentTimeStamp.equals(sp_time_days[0]) && increaseIfNewDay) {

					// One day is added per detected change, however many days have passed, and the
					// new date is saved with the count.
					if (isIncreaseDay(timeArr, sp_time_days[0].split("\\."))) {
						diffDays += 1;
						saveData();
					}
				}else if(!currentTimeStamp.equals(sp_time_days[0]) && !increaseIfNewDay)
				{
					// Here the raise is returned but not saved, so the next call sees the old date
					// and count again.
					if (isIncreaseDay(timeArr, sp_time_days[0].split("\\."))) 
					diffDays += 1;
				}
			}

			return diffDays;
		} catch (Exception e) {

			Log.e(TAG, "Exception saveData: " + e);

			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Compares year, month and day as integers, from the most significant field down. Returns true
	 * when the current date is later than the stored one, and also when both are equal, a case the
	 * callers exclude beforehand. For example, (Y+1, 1, 5) against (Y, 12, 30) passes the month
	 * check only because the year is higher.
	 */
	private boolean isIncreaseDay(String timeArr[], String[] sp_time_days) {
		
		if(Integer.parseInt(timeArr[0]) < Integer.parseInt(sp_time_days[0]))
			return false;
		else
		if(Integer.parseInt(timeArr[1]) < Integer.parseInt(sp_time_days[1]))
		{
			return Integer.parseInt(timeArr[0]) > Integer.parseInt(sp_time_days[0]);
		}
		else
		if(Integer.parseInt(timeArr[2]) < Integer.parseInt(sp_time_days[2]))
		{
			return Integer.parseInt(timeArr[0]) > Integer.parseInt(sp_time_days[0])
					|| Integer.parseInt(timeArr[1]) > Integer.parseInt(sp_time_days[1]);
		}
			
		return true;
	}

	private void saveData() {

		// Nothing is written unless readSharePre has loaded preferences.
		if (null != preferences) {
			editor = preferences.edit();
			editor.putString(TIMESTAMP_DAYS, currentTimeStamp + "|" + diffDays);
			editor.apply();
		}
	}

	public void calculateDays(Context mContext,boolean increaseIfNewDay) {

		try {

			myApplication = MyApplication.getInstance();
			diffDays = readSharePre(mContext,increaseIfNewDay);
			// A zero count means readSharePre found no usable timestamp entry or failed, so the
			// count is derived from a stored or new start date.
			if (diffDays == 0) {

				calender();
				// now need to retrive delta month and days
				Calendar start_dateCal = Calendar.getInstance();

				Calendar end_dateCal = Calendar.getInstance();

				// the start date is placed this many days before the install day
				int prevDay = day - 4;

				printLog("prevDay", prevDay + "");

				// true only while no start date has been stored yet
				if (start_day == 0 && preferences != null) {
					start_day = prevDay;
					// Calendar.set takes a 0-based month, so month + 1 places the start in the
					// following month; the one-month subtraction below brings it back.
					start_month = month + 1;
					start_year = year;

					// In the first month of that year, a non-positive day moves the start to the
					// last month of the previous year.
					if (start_year == 2013 && start_month == 1 && prevDay <= 0) {
						start_year = 2012;
						start_month = 12;
						start_day = months_days[month] + prevDay;
					} else if (prevDay <= 0) {
						// Example: on day 2 of a 30-day month, prevDay is -2, so start_day becomes
						// 28 and start_month becomes the 0-based current month.
						start_day = months_days[month] + prevDay;
						start_month = month;
					}

					printLog("start_day,start_month,start_year ",
							start_day + ":" + start_month + ":" + start_year);

					start_dateCal.set(start_year, start_month, start_day);
					editor = preferences.edit();
					editor.putInt("start_day", start_day);
					editor.putInt("start_month", start_month);
					editor.putInt("start_year", start_year);
					editor.apply();
				} else
					start_dateCal.set(start_year, start_month, start_day);

				printLog("day,month,year-: ", day + ":" + month + ":" + year);
				end_dateCal.set(year, month, day); // current date
				// Calculating difference of Two Days

				double start_date = start_dateCal.getTimeInMillis();

				// subtract one month of days from the start date
				start_date = start_date - (months_days[0] * 8.640000099E7);

				double end_date = end_dateCal.getTimeInMillis();

				// Example, first run on day 10 of a 31-day month: the start is day 6 of the next
				// month, 27 days ahead. Less 31 days, it lies 4 days back, so diffDays is 4. The
				// multiplier above is slightly over one day, so the difference stays just above a
				// whole number before the cast truncates it.
				diffDays = (int) ((end_date - start_date) / 8.64E7);// 24*60*60*1000

				// The unclamped value is saved; the minimum of 7 below applies only to this call.
				saveData();

				if (diffDays < 1)
					diffDays = 7;

				printLog("diffDays : ", diffDays + "");
			}

			// Declare the no of values you want to be rendered on screen
			if (diffDays > MyApplication.total_record) {
				// initialize with the number you want display
				noOfQuotes_to_show = MyApplication.total_record;
				// assign the indexes for which quotes to be rendered on screen
				quotes_index = new int[noOfQuotes_to_show];
				// The window starts at diffDays modulo the record count and wraps. With 10 records
				// and diffDays 13, the indexes are 3 to 9, then 0 to 2.
				for (int i = 0; i < noOfQuotes_to_show; i++) {
					quotes_index[i] = (diffDays + i) % MyApplication.total_record;
				}
			} else {
				// Up to the record count, the first diffDays records are shown in order.
				noOfQuotes_to_show = diffDays;
				quotes_index = new int[noOfQuotes_to_show];

				for (int i = 0; i < noOfQuotes_to_show; i++) {
					quotes_index[i] = i;
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception CalCulateDays: " + e);
			e.printStackTrace();
		}
	}

	void printLog(String key, String value) {
		Log.d(TAG, key + ": " + value);
	}

	// wraps a position into the range of available records
	public int getQuotesPos(int position) {
		return position % MyApplication.total_record;
	}

	/**
	 * Fills day, month (0-based) and year with today's date for calculateDays.
	 */
	private void calender() {
		Calendar calender = Calendar.getInstance();
		year = calender.get(Calendar.YEAR);
		month = calender.get(Calendar.MONTH);
		day = calender.get(Calendar.DAY_OF_MONTH);
		printLog("calender day:", day + "");
	}
	
	
}
