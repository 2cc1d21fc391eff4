/*
 * Shows only the items the user marked as favorites, one per ViewPager page, and reads each page's
 * text, meaning, shloka name and category from MyApplication's master lists. onResume loads the
 * database when the shared item_text list is empty, reads the favorites and rebuilds the pager. A
 * Handler takes numbered messages that open or close the slide menu, manage the banner ad, start
 * or stop music and write favorites back. A share panel sends the current item to one app package,
 * to a Facebook helper, to a filtered chooser or to the clipboard. The flags isSlideMenuOpen,
 * isShareMenuOpen, isShared and isFavtWriteDone gate button taps, skip the pager rebuild after a
 * share and decide when favorites are saved.
 */
package com.quanolix.sikh;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.adapter.ListAdapter;
import com.quanolix.database.DataBaseHelper;
import com.quanolix.dbFileDownload.PopulateDataInterface;
import com.quanolix.moreapps.FacebookClass;
import com.quanolix.moreapps.Utility;
import com.quanolix.tune.TuneActivity;
import com.quanolix.tune.UtilityTune;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen that pages through the user's favorite items only. Pager index i maps to master item
 * index favItems.get(i), and every text, meaning and category lookup goes through that mapping.
 */
public class MyFavoriteActivity extends Activity implements PopulateDataInterface {
    final String TAG = this.getClass().getName();
    private MyApplication myApplication;
    private DataBaseHelper database;
    private ImageButton alarm_btn;
    private ImageButton volume_btn;
    private ViewPager viewPager;
    /**
     * Current pager index. It stays -1 until MyPagerAdapter.getCount first runs and sets it to the
     * last favorite. The counter text, the share message, the image choice and AddFavorite all
     * index with it.
     */
    private int selectedPage = -1;
    ScrollView layout_scroll;
    private ListAdapter adapter;
    private ListView share_itemList;
    private Animation rightSwipe;
    private RelativeLayout img_animation;
    private Typeface tf_bold;
    private Typeface tf_italic;
    private Typeface tf_regu;
    Typeface tf_item_text;
    private AdView adView;
    /**
     * Set before leaving for a share or for the alarm screen. The next onResume then skips
     * reloading favorites and rebuilding the pager, so the user comes back to the same page, and
     * onResume clears the flag.
     */
    private boolean isShared = false;
    private Bitmap bm;
    /**
     * Entries split from a comma-separated list and parsed as drawable ids. When the first entry
     * is non-empty, page images cycle through this array by position modulo total_length.
     * Otherwise each item's category picks the id through getHashMap.
     */
    private String[] masterImgArray;
    /**
     * True while the slide menu or the share list is showing. AddFavorite, onClickAlarm and
     * onClickVolume return early while it is set, and a touch on a page closes the menu.
     */
    public boolean isSlideMenuOpen = false;
    private boolean isShareMenuOpen;
    private FacebookClass mFacebookClass;
    /**
     * Marks that a favorites write is already queued or not needed. onUserLeaveHint then skips
     * queueing message 5 a second time, and afterwards it resets the flag for the next visit.
     */
    private boolean isFavtWriteDone;
    private Utility mUtility;
    /**
     * One touch listener instance is attached to the touch areas of every page, so a tap anywhere
     * on a page closes an open menu.
     */
    private OnTouchListener listenIntance = new OnTouchListener();
    /**
     * Number of entries in masterImgArray, used as the divisor when page images cycle through it.
     */
    private int total_length;
    /**
     * Favorites count, returned by the pager's getCount. AddFavorite also uses it to detect
     * removal of the last favorite.
     */
    private int total_favt;

    /**
     * Only sets the layout, takes the singletons, the two toggle buttons and the fonts. Data
     * loading and pager setup wait for onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mUtility = Utility.getInstance();
        myApplication = MyApplication.getInstance();
        myApplication.setDataName();

        alarm_btn = findViewById(R.id.alarm_logo);
        volume_btn = findViewById(R.id.volume_logo);

        // load Font from assets
        loadFont();
    }


    /**
     * The first call after each pause finds img_animation null and builds the menu: it hides the
     * ad-free row and its divider and fills listIds through mUtility.listView. Later calls only
     * hide the menu when it isn't marked open. In both cases the share-list adapter, if one
     * exists, is refreshed. onPause sets img_animation back to null, so the menu is rebuilt on
     * every resume.
     */
    protected void slideMenuDisplay() {
        try {
            if (img_animation == null) {
                img_animation = findViewById(R.id.anim_layout);
                LinearLayout listIds = findViewById(R.id.listIds);

                RelativeLayout layout_adfree = findViewById(R.id.layout_adFree);
                layout_adfree.setVisibility(View.GONE);
                View layout_Free_line = findViewById(R.id.layout_adFree_line);
                layout_Free_line.setVisibility(View.GONE);

                // Old entries are cleared first, so a rebuild after resume doesn't append a second
                // copy of the list.
                listIds.removeAllViews();
                mUtility.listView(MyFavoriteActivity.this, null, this, listIds);
            } else {
                if (!isSlideMenuOpen) {
                    layout_scroll = findViewById(R.id.layout_scroll);
                    img_animation.setVisibility(View.GONE);
                    layout_scroll.setVisibility(View.GONE);
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, "slideMenuDisplay Exception" + e);
        }
    }


    /**
     * The bold, italic and regular roles share one asset typeface, and item text uses a second
     * one. On failure the same four loads are tried once more. If that also fails, the remaining
     * fields stay null, and setTypeface(null) then uses the platform default.
     */
    private void loadFont() {
        try {
            tf_bold = Typeface.createFromAsset(getAssets(), "616.ttf");
            tf_italic = Typeface.createFromAsset(getAssets(), "616.ttf");
            tf_regu = Typeface.createFromAsset(getAssets(), "616.ttf");

            tf_item_text = Typeface.createFromAsset(getAssets(), "apple_chancery.ttf");

        } catch (Exception ex) {
            Log.e(TAG, "loadFont Exception: " + ex);
            try {
                tf_bold = Typeface.createFromAsset(getAssets(), "616.ttf");
                tf_italic = Typeface.createFromAsset(getAssets(), "616.ttf");
                tf_regu = Typeface.createFromAsset(getAssets(), "616.ttf");
                tf_item_text = Typeface.createFromAsset(getAssets(), "apple_chancery.ttf");
            } catch (Exception ex1) {
                Log.e(TAG, "loadFont Exception: " + ex1);
            }
        }
    }

    /**
     * Adds a smart banner to mainLayout and requests an ad with its maximum content rating set to
     * PG. The view starts hidden and only onAdLoaded shows it, so an empty slot never takes space.
     * Message 2 calls this only when no subscription is recorded and no banner exists yet.
     */
    protected void displayAd() {
        try {
            adView = new AdView(this);
            adView.setAdUnitId(myApplication.getAdUnitId());
            adView.setAdSize(AdSize.SMART_BANNER);
            LinearLayout mainLayout = findViewById(R.id.mainLayout);
            mainLayout.addView(adView);

            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "PG");

            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .setGender(AdRequest.GENDER_UNKNOWN)
                    .build();

            adView.loadAd(adRequest);

            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(TAG, "adView: onAdLoaded");
                    adView.setVisibility(View.VISIBLE);

                }
            });

        } catch (Exception e) {
            Log.e(TAG, "displayAd Exception: " + e);
        }
    }

    /**
     * Runs on every return to the screen. It checks app state, splits the image list, reloads data
     * and the pager unless a share just returned, restores the alarm, music and notification
     * toggles, and queues delayed ad and music setup.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            myApplication = MyApplication.getInstance();
            // A missing title or icon means the app state isn't set up. finish is requested, but
            // the rest of this method still runs, inside the try.
            if (myApplication.getTop_title() == null || myApplication.getApp_icon() == 0) {
                finish();
            }

            // For example, a list of three entries gives total_length 3, so page 4 takes entry 4 %
            // 3 = 1.
            masterImgArray = myApplication.getMasterImgNames().split(",");
            total_length = masterImgArray.length;

            if (!isShared) {
                try {

                    // An empty item_text list means the data isn't loaded yet. When loadDBFile
                    // returns false, populateQuotes opens the database and builds the pager at
                    // once.
                    if (MyApplication.item_text.size() == 0) {
                        database = DataBaseHelper.getInstance(this, this);
                        if (!database.loadDBFile())
                            populateQuotes();
                    }
                    slideMenuDisplay();

                    // Favorites are read fresh before the pager is built. total_favt is passed as
                    // the start page, one past the last index; ViewPager clamps that to the last
                    // page.
                    myApplication.readFavtItem();
                    total_favt = myApplication.favItems.size();
                    initializedUIComponents(total_favt);

                } catch (Exception ex) {
                    myApplication.displayToast(this, "OnResume: " + ex, Toast.LENGTH_SHORT);
                    Log.e(TAG, "Exception onResume(): " + ex);
                    ex.printStackTrace();
                }
            }
            // Cleared on every resume, so only the single return right after a share skips the
            // rebuild.
            isShared = false;
            myApplication.setAlarm(MyFavoriteActivity.this);

            if (myApplication.isMusicNeed())
                volume_btn.setImageResource(R.drawable.music_yes_logo);
            else
                volume_btn.setImageResource(R.drawable.music_no_logo);

            if (myApplication.isNotification())
                alarm_btn.setImageResource(R.drawable.alarm_yes_logo);
            else
                alarm_btn.setImageResource(R.drawable.alarm_no_logo);

            // Ad and music setup run a second later through message 2, which in turn queues
            // message 8.
            mHandler.sendEmptyMessageDelayed(2, 1000);

            // Pages built after this point attach the new listener instance.
            listenIntance = new OnTouchListener();
            myApplication.setFBAppID(myApplication.getFBAppID());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Callback from the database loader. The database open and the pager rebuild touch views, so
     * they are posted to the UI thread.
     */
    @Override
    public void populateQuotes() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (database != null) {
                    database.openDataBase();
                }
                initializedUIComponents(total_favt);
            }
        });
    }

    /**
     * Message codes: 0 hides the slide menu, 1 opens it and queues 51 to turn its scroll bar back
     * on, 2 applies the subscription state to the banner, 3 stops music, 4 hides the share list, 5
     * writes favorites, 6 marks a share, 7 shows the favorites info and writes favorites, 8 starts
     * music. Callers send 0 and 4 about 200 ms after starting a slide-out animation, so the
     * animation plays before the view is hidden. Any exception in a case is logged and dropped.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        isSlideMenuOpen = false;
                        // img_animation is null after a pause, so the menu is built before it is
                        // hidden.
                        if (img_animation == null)
                            slideMenuDisplay();
                        layout_scroll = findViewById(R.id.layout_scroll);
                        layout_scroll.setVisibility(View.GONE);
                        img_animation.setVisibility(View.GONE);
                        break;
                    case 1:
                        rightSwipe = AnimationUtils.loadAnimation(MyFavoriteActivity.this, R.anim.left_to_right);
                        if (img_animation == null)
                            slideMenuDisplay();

                        layout_scroll = findViewById(R.id.layout_scroll);
                        img_animation.startAnimation(rightSwipe);
                        // The scroll bar comes back 250 ms later, after the slide-in has started.
                        mHandler.sendEmptyMessageDelayed(51, 250);
                        img_animation.setVisibility(View.VISIBLE);
                        layout_scroll.setVisibility(View.VISIBLE);
                        isSlideMenuOpen = true;

                        break;
                    case 2:
                        // A stored subscription destroys the banner. Otherwise an existing banner
                        // resumes, or a new one is created.
                        boolean isSubscripDone = myApplication.getSharedPreferences().getBoolean("IsSubscriptionDone", false);
                        if (isSubscripDone) {
                            if (adView != null) {
                                adView.destroy();
                                adView.setVisibility(View.GONE);
                            }
                        } else {
                            if (adView != null) {
                                adView.resume();
                            } else {
                                displayAd();
                            }
                        }
                        // Music starts 50 ms after the banner step. The phone-call listener is
                        // registered once per resume, and onUserLeaveHint unregisters it.
                        mHandler.sendEmptyMessageDelayed(8, 50);
                        HandlePhoneCall.getInstance().registerListener(MyFavoriteActivity.this, MyFavoriteActivity.this);

                        break;
                    case 3:
                        myApplication.stopPlayer();
                        break;
                    case 4:
                        if (share_itemList != null) {
                            isShareMenuOpen = false;
                            share_itemList.setVisibility(View.GONE);
                        }
                        break;
                    case 5:
                        myApplication = MyApplication.getInstance();
                        myApplication.writeFavItem();
                        break;
                    case 6:
                        try {
                            isFavtWriteDone = true;
                            isShared = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 7:
                        // AddFavorite sends this when the last favorite was removed, so the pager
                        // is never rebuilt with zero pages.
                        myApplication.displayFavtInfo(true, MyFavoriteActivity.this, MyFavoriteActivity.this);
                        myApplication = MyApplication.getInstance();
                        myApplication.writeFavItem();
                        break;
                    case 8:
                        myApplication.playMusic(MyFavoriteActivity.this, volume_btn);
                        break;

                    case 51:
                        layout_scroll = findViewById(R.id.layout_scroll);
                        layout_scroll.setVerticalScrollBarEnabled(true);
                        break;
                }
            } catch (Exception ex) {
                Log.e(TAG, "Exception: " + ex);
            }
        }
    };

    /**
     * Hides a menu that isn't marked open and pauses the banner.
     */
    public void onPause() {
        // Ads, music and the phone-call listener wait for the next resume to queue them again.
        mHandler.removeMessages(2);
        mHandler.removeMessages(8);
        if (adView != null)
            adView.pause();
        super.onPause();
        layout_scroll = findViewById(R.id.layout_scroll);
        if (!isSlideMenuOpen && img_animation != null) {
            layout_scroll.setVisibility(View.GONE);
            img_animation.setVisibility(View.GONE);
        }
        // Dropping the reference makes slideMenuDisplay rebuild the menu, with a cleared list, on
        // the next use.
        img_animation = null;
    }

    /**
     * Releases the banner. Any failure in destroy is caught so the teardown finishes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (viewPager != null) {
            viewPager.destroyDrawingCache();
            viewPager.buildDrawingCache();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code RC_REQUEST are skipped. Every other result goes to the
        // Facebook callback, which throws, and is logged, if no share has created mFacebookClass
        // yet.
        if (requestCode != InAppPurchase.RC_REQUEST) {
            try {
                Log.d("FacebookSampleActivity", "Facebook session opened");
                mFacebookClass.callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                Log.e(TAG, "Exception: OnActivityResult: " + e);
            }
        }
    }

    /**
     * Sets the write flag and queues message 5 with a 1 ms delay, so the current favorites list is
     * saved even though the screen is finishing.
     */
    @Override
    public void onBackPressed() {
        isFavtWriteDone = true;
        mHandler.sendEmptyMessageDelayed(5, 1);
        ShowInterstitialAds.getInstance().showInterstitial(false);
        super.onBackPressed();
    }

    /**
     * Runs when the user leaves through home or a task switch. It saves favorites unless a write
     * was already marked, stops music after 100 ms and unregisters the phone-call listener.
     */
    @Override
    protected void onUserLeaveHint() {
        if (!isFavtWriteDone) {
            isFavtWriteDone = true;
            mHandler.sendEmptyMessageDelayed(5, 1);
        }
        super.onUserLeaveHint();
        mHandler.sendEmptyMessageDelayed(3, 100);
        // Cleared so that the next time the user leaves, favorites are saved again.
        isFavtWriteDone = false;
        HandlePhoneCall.getInstance().UnRegisterListener(MyFavoriteActivity.this);
    }


    /**
     * Slides the share list out first if it is open, hiding it through message 4. Then it opens
     * the slide menu 10 ms later through message 1.
     */
    public void onSlideMenu(View v) {
        Animation anim = null;
        if (isShareMenuOpen) {
            anim = AnimationUtils.loadAnimation(MyFavoriteActivity.this, R.anim.right_to_left);
            mHandler.sendEmptyMessageDelayed(4, 200);
            share_itemList.startAnimation(anim);
        }
        mHandler.sendEmptyMessageDelayed(1, 10);
    }

    /**
     * position is the tapped share row: 0 sends only to the com.whatsapp package, 1 posts through
     * FacebookClass with an image id, 2 opens the filtered chooser, and 3 copies to the clipboard.
     * The message joins the master name, the shloka name, the item text, the meaning and a store
     * link for this package, each looked up through getPosition(selectedPage). After any branch
     * the share list slides out and is hidden 200 ms later.
     */
    private void DisplayShareList(int position) {
        try {
            myApplication = MyApplication.getInstance();
            String info = myApplication.getMastername() + " by \"" + myApplication.item_shlokas.get(getPosition(selectedPage)) + "\"";
            String msg = info + "\n -------------------- \n\"" + MyApplication.item_text.get(getPosition(selectedPage)) + "\"" +
                    "\n -------------------- \n\"" + myApplication.item_meaning.get(getPosition(selectedPage)) +
                    "\" \n https://play.google.com/store/apps/details?id=" + MyFavoriteActivity.this.getPackageName();
            switch (position) {
                case 0:
                    // Set before leaving the screen: onUserLeaveHint then skips a second favorites
                    // write, and the isShared flag set below keeps onResume from rebuilding the
                    // pager.
                    isFavtWriteDone = true;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sendIntent.setType("text/*");
                    sendIntent.setPackage("com.whatsapp");
                    try {
                        // Checking installation first gives a toast instead of a failed start. The
                        // catch shows the same toast.
                        if (MyFavoriteActivity.isAppInstalled(MyFavoriteActivity.this, "com.whatsapp")) {
                            startActivity(sendIntent);
                        } else {
                            myApplication.displayToast(MyFavoriteActivity.this, "Sorry, WhatsApp is not installed in your phone!", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        myApplication.displayToast(MyFavoriteActivity.this, "Sorry, WhatsApp is not installed in your phone!", Toast.LENGTH_SHORT);
                        e.printStackTrace();
                    }
                    isShared = true;
                    break;
                case 1:
                    isFavtWriteDone = true;
                    int masterImgId;
                    // Follows the same rule as the page image in instantiateItem, so the post uses
                    // the picture that is on screen.
                    if (masterImgArray[0].length() > 0) {
                        masterImgId = Integer.parseInt(masterImgArray[selectedPage % total_length]);
                    } else {
                        masterImgId = Integer.parseInt(myApplication.getHashMap().get(myApplication.item_cats.get(getPosition(selectedPage))));
                    }
                    // Kept in a field so onActivityResult can pass the login result to its
                    // callback manager.
                    mFacebookClass = new FacebookClass(MyFavoriteActivity.this, MyFavoriteActivity.this);
                    mFacebookClass.facebooklogin(msg, masterImgId);
                    isShared = true;
                    break;
                case 2:
                    isFavtWriteDone = true;
                    ShareOnOthers(msg);
                    isShared = true;
                    break;
                case 3:
                    // Copying keeps the user on this screen, so neither flag is set here.
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("text", msg);
                    if (clip != null) {
                        clip.setPrimaryClip(clipData);
                    }
                    myApplication.displayToast(MyFavoriteActivity.this, myApplication.mCopyClipboard, Toast.LENGTH_SHORT);
                    break;
            }
            Animation anim = AnimationUtils.loadAnimation(MyFavoriteActivity.this, R.anim.right_to_left);
            mHandler.sendEmptyMessageDelayed(4, 200);
            share_itemList.startAnimation(anim);
        } catch (Exception e) {
            Log.e(TAG, "DisplayShareList Exception:  " + e);
            e.printStackTrace();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that isn't installed, and that
     * is returned as false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Toggles the share panel. When it is open, the panel slides out, message 4 hides it, and the
     * method returns before the interstitial call. Otherwise the method closes an open slide menu,
     * builds a fresh option list with icons and slides the panel in. Both flags stay true while
     * the panel shows, so the handlers that check isSlideMenuOpen ignore taps until it closes.
     */
    public void onClickShare(View v) {
        Animation anim = AnimationUtils.loadAnimation(MyFavoriteActivity.this, R.anim.right_to_left);
        try {
            if (isShareMenuOpen) {
                mHandler.sendEmptyMessageDelayed(4, 200);
                share_itemList.startAnimation(anim);
                isSlideMenuOpen = false;
                return;
            } else {
                if (isSlideMenuOpen) {
                    if (img_animation != null) {
                        layout_scroll = findViewById(R.id.layout_scroll);
                        img_animation.startAnimation(anim);
                        mHandler.sendEmptyMessageDelayed(0, 200);
                        layout_scroll.setVerticalScrollBarEnabled(false);
                    }
                }
                share_itemList = findViewById(R.id.share_itemList_view);
                ArrayList<String> shareOptions = new ArrayList<>(Arrays.asList(myApplication.mShareOptions));
                // Stored in the adapter field that slideMenuDisplay refreshes.
                adapter = new ListAdapter(MyFavoriteActivity.this, shareOptions, myApplication.mShareOptionIcon);
                share_itemList.setAdapter(adapter);

                share_itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                        try {
                            // The flags are cleared before the share runs, so the chosen action
                            // isn't blocked by the open-menu checks.
                            isSlideMenuOpen = false;
                            isShareMenuOpen = false;
                            DisplayShareList(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                rightSwipe = AnimationUtils.loadAnimation(MyFavoriteActivity.this, R.anim.left_to_right);
                if (share_itemList != null) {
                    share_itemList.startAnimation(rightSwipe);
                    share_itemList.setVisibility(View.VISIBLE);
                }
                isSlideMenuOpen = true;
                isShareMenuOpen = true;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        ShowInterstitialAds.getInstance().showInterstitial(false);

    }

    /**
     * Lists every activity that takes a plain-text ACTION_SEND. It drops those whose package
     * contains com.facebook.katana or com.whatsapp, since those targets have their own rows, and
     * builds one explicit intent for each remaining activity. The first intent becomes the
     * chooser's target and the rest go into EXTRA_INITIAL_INTENTS. For example, 4 matches with 1
     * filtered out leave 3 intents: one target and 2 extras.
     */
    private void ShareOnOthers(String share_text) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<>();
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");

            List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(share, 0);
            // When no activity matches at all, nothing is shown. The toast appears only when every
            // match was filtered out.
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {

                    String packageName = info.activityInfo.packageName;
                    if (!packageName.contains("com.facebook.katana") && !packageName.contains("com.whatsapp")) {
                        Intent targetedShare = new Intent();
                        targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                        targetedShare.setAction(Intent.ACTION_SEND);
                        targetedShare.setType("text/*");
                        targetedShare.putExtra(Intent.EXTRA_TEXT, share_text);
                        targetedShare.setPackage(packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
                if (!targetedShareIntents.isEmpty()) {
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share via");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    startActivity(chooserIntent);
                } else {
                    myApplication.displayToast(MyFavoriteActivity.this, "Do not Have Intent", Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ShareOnOthers Exception: " + e);
        }
        ShowInterstitialAds.getInstance().showInterstitial(false);
    }

    /**
     * The favorite button on this screen removes the current page's entry, by index, from
     * favItems. When that was the only favorite, message 7 handles it. Otherwise the pager is
     * rebuilt one page back. For example, removing page 3 of 5 reopens at page 2 of 4.
     */
    public void AddFavorite(View v) {
        if (isSlideMenuOpen)
            return;

        // The count is taken before the removal, so a value of 1 means the list is now empty.
        total_favt = myApplication.favItems.size();
        myApplication.favItems.remove(selectedPage);

        if (total_favt == 1) {
            mHandler.sendEmptyMessageDelayed(7, 1);
        } else {
            int page = selectedPage;
            // The page before the removed one, or the first page, is shown and counted.
            selectedPage = Math.max(page - 1, 0);
            initializedUIComponents(page - 1);
            myApplication.displayToast(this, "Quote removed from Favorites.", Toast.LENGTH_LONG);
        }
        ShowInterstitialAds.getInstance().showInterstitial(false);
    }

    /**
     * If notifications are on, this turns them off right here. Otherwise it opens TimeActivity and
     * sets isShared and isFavtWriteDone, so coming back doesn't rebuild the pager and leaving
     * doesn't queue another favorites write.
     */
    public void onClickAlarm(View v) {

        if (isSlideMenuOpen)
            return;
        try {
            if (myApplication.isNotification()) {
                alarm_btn.setImageResource(R.drawable.alarm_no_logo);
                myApplication.setNotification(false);
            } else {
                isShared = true;
                isFavtWriteDone = true;
                Intent intent = new Intent(MyFavoriteActivity.this, TimeActivity.class);
                startActivity(intent);
            }
            ShowInterstitialAds.getInstance().showInterstitial(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a pager index to the master-list index stored in favItems. For example, with favItems
     * [7, 2, 15], getPosition(1) returns 2. An index outside favItems throws, and every caller
     * catches it.
     */
    private int getPosition(int pos) {
        return myApplication.favItems.get(pos);
    }

    /**
     * A null media player counts as music off. A tap then turns music on and starts it; otherwise
     * the tap turns music off and stops the player 100 ms later through message 3. On any failure
     * the player is stopped directly.
     */
    public void onClickVolume(View v) {
        if (isSlideMenuOpen)
            return;
        try {
            myApplication = MyApplication.getInstance();
            if (myApplication.myMediaPlayer == null) {
                volume_btn.setImageResource(R.drawable.music_yes_logo);
                myApplication.setMusicNeed(true);
                myApplication.playMusic(MyFavoriteActivity.this, volume_btn);
            } else {
                volume_btn.setImageResource(R.drawable.music_no_logo);
                myApplication.setMusicNeed(false);
                mHandler.sendEmptyMessageDelayed(3, 100);
            }
            ShowInterstitialAds.getInstance().showInterstitial(false);
        } catch (Exception e) {
            Log.e(TAG, "Exception onClickVolume: " + e);
            e.printStackTrace();
            myApplication.stopPlayer();
        }
    }

    /**
     * Each call sets a new pager adapter, so the pages are rebuilt from the current favItems.
     * position is the page to show, and the counter shows selectedPage + 1, which the caller sets
     * beforehand or getCount sets on the first build. The same call also wires the home,
     * favorites, rate and tune rows of the slide menu.
     */
    private void initializedUIComponents(int position) {
        try {
            final TextView date_view = findViewById(R.id.date);
            date_view.setTypeface(tf_italic);

            TextView top_title = findViewById(R.id.top_title);
            top_title.setTypeface(tf_regu);
            top_title.setText("My Favorites");
            total_favt = myApplication.favItems.size();

            ViewPager viewPager = findViewById(R.id.viewPager);
            MyPagerAdapter mAdapter = new MyPagerAdapter();
            mAdapter.setContext(MyFavoriteActivity.this);
            viewPager.setAdapter(mAdapter);

            // setCurrentItem queries getCount, which on the first build turns selectedPage from -1
            // into the last index before the counter text is set. For example, 5 favorites gives a
            // counter of 5.
            viewPager.setCurrentItem(position);
            date_view.setText("" + (selectedPage + 1));
            mAdapter.notifyDataSetChanged();

            // Keeps selectedPage, which the share, favorite and image code index with, in step
            // with swipes.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    selectedPage = position;
                    date_view.setText("" + (selectedPage + 1));
                }
            });

            // Shows the favorites marker instead of the home marker in the menu.
            ImageView img_home = findViewById(R.id.image_atHome);
            img_home.setVisibility(View.GONE);
            ImageView img_favt = findViewById(R.id.image_atFavorite);
            img_favt.setVisibility(View.VISIBLE);
            RelativeLayout layout_home = findViewById(R.id.layout_home);
            layout_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ShowInterstitialAds.getInstance().showInterstitial(false);
                    layout_scroll = findViewById(R.id.layout_scroll);
                    layout_scroll.setVerticalScrollBarEnabled(false);
                    // The home row finishes this screen.
                    finish();
                }
            });

            RelativeLayout layout_favtItem = findViewById(R.id.layout_favtItem);
            layout_favtItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // This screen already shows favorites, so this row only closes the menu.
                    ShowInterstitialAds.getInstance().showInterstitial(true);
                    closeSlideMenu();
                }
            });

            RelativeLayout layout_rateApp = findViewById(R.id.layout_rateApp);
            layout_rateApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ShowInterstitialAds.getInstance().showInterstitial(false);
                    closeSlideMenu();
                    myApplication = MyApplication.getInstance();
                    myApplication.displayDialog(MyFavoriteActivity.this);
                }
            });

            RelativeLayout layout_TuneItem = findViewById(R.id.layout_TuneItem);
            layout_TuneItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Tunes need the network unless UtilityTune already holds tune info.
                    if (!myApplication.isNetworkAvailable() && UtilityTune.getInstance().mTuneInfo.size() <= 0) {
                        myApplication.displayNoNetworkDialog(MyFavoriteActivity.this);
                    } else {
                        closeSlideMenu();
                        Intent itTuneActivity = new Intent(MyFavoriteActivity.this, TuneActivity.class);
                        startActivity(itTuneActivity);
                        // The interstitial shows only when the stored isShowFulScreenAd value is
                        // above 1; its default is 1.
                        if (myApplication.getSharedPreferences().getInt("isShowFulScreenAd", 1) > 1)
                            ShowInterstitialAds.getInstance().showInterstitial(true);
                    }
                }
            });
        } catch (Exception e) {
            myApplication.displayToast(this, "initializedUICOmponents: " + e, Toast.LENGTH_SHORT);
            Log.e(TAG, "initializedUIC: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Slides the menu out and hides it 200 ms later through message 0. If img_animation or
     * layout_scroll is null, the catch calls slideMenuDisplay and replays the animation, without
     * queueing message 0.
     */
    private void closeSlideMenu() {
        Animation swipeLeft = null;
        try {
            isSlideMenuOpen = false;
            swipeLeft = AnimationUtils.loadAnimation(MyFavoriteActivity.this, R.anim.right_to_left);
            img_animation.startAnimation(swipeLeft);
            mHandler.sendEmptyMessageDelayed(0, 200);
            layout_scroll.setVerticalScrollBarEnabled(false);
        } catch (Exception e) {
            Log.e(TAG, "closeSlideMenu Exception: " + e);
            layout_scroll = findViewById(R.id.layout_scroll);
            slideMenuDisplay();
            img_animation.startAnimation(swipeLeft);
            layout_scroll.setVerticalScrollBarEnabled(false);
        }
    }

    /**
     * Builds one page per favorite by inflating layout_text each time. view, master_image and the
     * arrow fields hold only the page built most recently.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private final String LOG_TAG = this.getClass().getName();
        private Context mContext;
        private LayoutInflater inflater;
        private View view;
        private ImageView master_image;
        private ImageView arrow_right;
        private ImageView arrow_left;

        /**
         * Also sets selectedPage on first use: from -1 with 5 favorites it becomes 4, the last
         * page.
         */
        public int getCount() {
            if (selectedPage == -1)
                selectedPage = total_favt - 1;
            return total_favt;
        }

        public void setContext(Context context) {
            this.mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // The inflater is fetched only while no page has been built yet; later calls reuse
                // it.
                if (view == null)
                    inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.layout_text, null);
                // All three touch areas share listenIntance, which returns false, so the tap still
                // reaches the page after any menu is closed.
                view.findViewById(R.id.layout_to_click).setOnTouchListener(listenIntance);
                view.findViewById(R.id.layout_toClick).setOnTouchListener(listenIntance);
                view.findViewById(R.id.layout_clickable).setOnTouchListener(listenIntance);

                TextView txt_view = view.findViewById(R.id.text_item);
                txt_view.setTypeface(tf_item_text);
                txt_view.setText(MyApplication.item_text.get(getPosition(position)));

                TextView meaning = view.findViewById(R.id.text_meaning);
                meaning.setTypeface(tf_bold);
                meaning.setText(myApplication.item_meaning.get(getPosition(position)));

                TextView category_name = view.findViewById(R.id.category_name);
                category_name.setTypeface(tf_regu);
                category_name.setVisibility(View.VISIBLE);
                category_name.setText(myApplication.item_shlokas.get(getPosition(position)));

                master_image = view.findViewById(R.id.master_image);

                arrow_right = view.findViewById(R.id.arrow_right);
                arrow_right.setBackgroundResource(R.drawable.arrow_right);
                arrow_left = view.findViewById(R.id.arrow_left);
                arrow_left.setBackgroundResource(R.drawable.arrow_left);

                // The right arrow is hidden on the last page and the left arrow on the first. With
                // 5 favorites, page 4 hides the right arrow and page 0 hides the left one; a
                // single favorite hides both.
                if (total_favt == (position + 1) || total_favt == 1)
                    arrow_right.setVisibility(View.INVISIBLE);
                else
                    arrow_right.setVisibility(View.VISIBLE);

                if (position == 0 || total_favt == 1)
                    arrow_left.setVisibility(View.INVISIBLE);

                System.gc();
                // Same choice as in DisplayShareList: cycle the master list by position, or look
                // up the drawable through the item's category.
                if (masterImgArray[0].length() > 0)
                    bm = BitmapFactory.decodeResource(getResources(), Integer.parseInt(masterImgArray[position % total_length]));
                else
                    bm = BitmapFactory.decodeResource(getResources(), Integer.parseInt(myApplication.getHashMap().get(myApplication.item_cats.get(getPosition(position)))));
                // decodeResource returns null when it can't decode the resource, which leaves the
                // image unset.
                if (bm != null) {
                    master_image.setImageBitmap(MyApplication.getInstance().scaleBitmap(bm));
                }
                master_image.setScaleType(ImageView.ScaleType.FIT_XY);

                // The view is added to the container and also returned, so isViewFromObject can
                // match it by identity.
                container.addView(view);
                return view;
            } catch (Exception e) {
                myApplication.displayToast(MyFavoriteActivity.this, "instantiateItem: " + e, Toast.LENGTH_SHORT);
                e.printStackTrace();
                Log.e(LOG_TAG, "Exception occured: " + e);
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Because every page reports POSITION_NONE, the pager discards and rebuilds all pages, so
         * a removed favorite disappears at once.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;  // indicate that data set has changed...
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }


    }


    /**
     * When a page is touched while a menu is open, it closes the share list if that is open, or
     * else the slide menu. Each slides out and is hidden 200 ms later. The slide menu is built
     * first if a pause dropped it, and layout_scroll is looked up if it is unset.
     */
    private class OnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (isSlideMenuOpen || isShareMenuOpen) {
                    isSlideMenuOpen = false;
                    Animation anim = AnimationUtils.loadAnimation(MyFavoriteActivity.this, R.anim.right_to_left);
                    if (isShareMenuOpen) {
                        mHandler.sendEmptyMessageDelayed(4, 200);
                        share_itemList.startAnimation(anim);
                    } else {
                        if (img_animation == null)
                            slideMenuDisplay();
                        if (layout_scroll == null)
                            layout_scroll = findViewById(R.id.layout_scroll);
                        img_animation.startAnimation(anim);
                        mHandler.sendEmptyMessageDelayed(0, 200);
                        layout_scroll.setVerticalScrollBarEnabled(false);
                    }
                    isShareMenuOpen = false;
                }
            } catch (Exception e) {
                Log.e(TAG, "OnTouchListener Exception: " + e);
            }
            return false;
        }
    }
}
