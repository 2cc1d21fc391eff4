/*
 * Shows a daily-quote screen as a swipeable pager of quote pages, with a slide-out menu, a share
 * list, favourites, an alarm toggle, background music and a banner ad. On resume the quotes are
 * loaded through DataBaseHelper, and populateQuotes then builds the pager and menu listeners on
 * the UI thread. Menu and player work is sent as numbered messages to mHandler, often with short
 * delays so an exit animation can finish before a view is hidden. The open or closed state of both
 * menus lives in isSlideMenuOpen and isShareMenuOpen, which the touch listener, click handlers and
 * handler cases all read and set. Lifecycle callbacks pause, save and release what resume started:
 * ads, music, favourites, the phone-call listener and the purchase helper.
 */
package com.quanolix.sikh;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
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
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.adapter.ListAdapter;
import com.quanolix.database.DataBaseHelper;
import com.quanolix.dbFileDownload.PopulateDataInterface;
import com.quanolix.moreapps.DownloadAppsInfo;
import com.quanolix.moreapps.FacebookClass;
import com.quanolix.tune.DownloadTuneInfo;
import com.quanolix.tune.TuneActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DailyActivity extends BaseActivity implements PopulateDataInterface {

    private ViewPager viewPager;
    private TextView tx_view;
    private ImageButton favImage;
    /**
     * tmpPosition is the page where the last settled swipe ended and starts at noOfQuotes_to_show.
     * showRemainingQuotes is the net number of backward settled swipes and is subtracted from
     * diffDays in the date label.
     */
    private int tmpPosition = noOfQuotes_to_show, showRemainingQuotes;
    /**
     * isFavActivtyCalled is set just before the favourites screen opens, so onPause and
     * onUserLeaveHint skip their usual work once. isShareMenuOpen tracks whether the share list is
     * showing.
     */
    private boolean isFavActivtyCalled, isShareMenuOpen;
    /**
     * Bitmap most recently decoded for a pager page. It is overwritten on each instantiateItem
     * call.
     */
    private Bitmap bm;
    private ListView share_itemList;
    /**
     * One touch listener shared by the tappable areas of every page, so a tap anywhere on a quote
     * closes an open menu.
     */
    private OnTouchListener listenIntance = new OnTouchListener();
    /**
     * Created only when the Facebook share option is chosen. onActivityResult later forwards
     * non-purchase results to its callback manager.
     */
    private FacebookClass mFacebookClass;

    /**
     * Runs UI and player tasks by message code on the main thread. 0 hides the slide menu, 1 opens
     * it, 2 sets up ads and then music, 3 stops the player, 4 hides the share list, 5 re-enables
     * the menu scroll bar, 6 builds the slide menu, 7 saves favourites and 8 starts music.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Close step: it runs about 200 ms after the exit animation starts, so the
                    // views disappear only once the slide-out has played.
                    case 0: {
                        isSlideMenuOpen = false;
                        if (img_animation == null)
                            slideMenuDisplay();
                        layout_scroll = findViewById(R.id.layout_scroll);
                        layout_scroll.setVisibility(View.GONE);
                        img_animation.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        rightSwipe = AnimationUtils.loadAnimation(
                                DailyActivity.this, R.anim.left_to_right);
                        // The menu is rebuilt when the animated view was cleared, which onPause
                        // does, or when listIds has no rows yet. Otherwise startAnimation would
                        // act on a missing or empty menu.
                        if (img_animation == null || listIds.getChildCount() == 0) {
                            img_animation = null;
                            slideMenuDisplay();
                        }
                        layout_scroll = findViewById(R.id.layout_scroll);
                        img_animation.startAnimation(rightSwipe);
                        layout_scroll.setVerticalScrollBarEnabled(false);
                        // The scroll bar stays off during the slide-in and is turned back on by
                        // code 5 after 250 ms.
                        mHandler.sendEmptyMessageDelayed(5, 250);
                        img_animation.setVisibility(View.VISIBLE);
                        layout_scroll.setVisibility(View.VISIBLE);
                        isSlideMenuOpen = true;
                        break;
                    }
                    // Subscribers get any existing banner destroyed and hidden. Others get the
                    // paused banner resumed, or a new one created on first use. Music (code 8) is
                    // queued 50 ms later, and the phone-call listener is registered each time.
                    case 2: {
                        SharedPreferences prefs = myApplication.getSharedPreferences();
                        boolean isSubscriptionDone = prefs.getBoolean("IsSubscriptionDone", false);
                        if (isSubscriptionDone) {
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
                        mHandler.sendEmptyMessageDelayed(8, 50);
                        HandlePhoneCall.getInstance().registerListener(
                                DailyActivity.this, DailyActivity.this);
                    }
                    break;
                    case 3: {
                        myApplication.stopPlayer();
                        break;
                    }
                    case 4: {
                        if (share_itemList != null) {
                            isShareMenuOpen = false;
                            share_itemList.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 5: {
                        layout_scroll = findViewById(R.id.layout_scroll);
                        layout_scroll.setVerticalScrollBarEnabled(true);
                        break;
                    }
                    case 6: {
                        try {
                            slideMenuDisplay();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // Refreshes myApplication before saving, because this step runs 10 ms after
                    // onPause.
                    case 7:
                        myApplication = MyApplication.getInstance();
                        myApplication.writeFavItem();
                        break;
                    case 8:
                        myApplication.playMusic(DailyActivity.this, volume_btn);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e);
            }
        }

    };

    /**
     * Keeps the favourite star and the date label in step with a page. msg.what carries the page
     * index, so callers send selectedPage as the message code.
     */
    private Handler updateFavImage = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // Maps the page to its quote number through quotes_index and getQuotesPos, then
                // checks that number against the favourites.
                if (myApplication.favItems.contains(getQuotesPos(quotes_index[msg.what])))
                    favImage.setImageResource(R.drawable.favorites_selected);
                else
                    favImage.setImageResource(R.drawable.favorites_unselected);

                // The last page gets the month name and day from the first stored item. Other
                // pages get a number instead. For example, with diffDays 30 and two net backward
                // swipes, the label reads 28.
                if (selectedPage + 1 == noOfQuotes_to_show)
                    tx_view.setText(months[myApplication.item_month[0]] + " " + myApplication.item_day[0]);
                else
                    tx_view.setText((diffDays - showRemainingQuotes) + "");
            } catch (Exception e) {
                Log.e(TAG, "updateFavImage Exception: " + e);
            }
        }
    };

    /**
     * Creates a smart banner at the end of mainLayout. It asks for content rated at most PG and
     * keeps the banner hidden until an ad has loaded.
     */
    protected void displayAd() {
        try {
            adView = new AdView(this);
            adView.setAdUnitId(myApplication.getAdUnitId());
            adView.setAdSize(AdSize.SMART_BANNER);
            LinearLayout layout = findViewById(R.id.mainLayout);
            layout.addView(adView);
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "PG");

            AdRequest adRequest = new AdRequest.Builder().
                    addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .setGender(AdRequest.GENDER_UNKNOWN)
                    .build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.GONE);

            // The banner becomes visible only in onAdLoaded, so a failed load leaves no empty
            // space.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "displayAd Exception: " + e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // The singletons are fetched again on every resume, and the purchase helper is pointed
            // at this activity as its context.
            myApplication = MyApplication.getInstance();
            inAppPurchase =  InAppPurchase.getInstance();
            inAppPurchase.setContext(this);

            // finish() only schedules the close, so the rest of onResume still runs in this case.
            if (myApplication.getTop_title() == null || myApplication.getApp_icon() == 0)
                finish();

            // A comma-separated list of image resource ids. An empty setting splits into one empty
            // string, so total_length becomes 1 and masterImgArray[0] is empty. That empty first
            // entry is the check later code uses to fall back to per-category images.
            masterImgArray = myApplication.getMasterImgNames().split(",");

            total_length = masterImgArray.length;

            // isShared is set when the screen is left for a share target or the alarm screen.
            // Returning from those skips reloading the quotes, and the flag is cleared right
            // after.
            if (!isShared) {
                try {
                    showRemainingQuotes = 0;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            database = DataBaseHelper.getInstance(
                                    DailyActivity.this, DailyActivity.this);
                            // When loadDBFile() returns false, the quotes are populated here at
                            // once. This activity is also handed to the helper as its
                            // PopulateDataInterface.
                            if (!database.loadDBFile())
                                populateQuotes();
                        }
                    });
                } catch (Exception e) {
                    myApplication.displayToast(this,
                            "OnResume isShared: " + e, Toast.LENGTH_LONG);
                    Log.e(TAG, "Exception onResume(): " + e);
                    e.printStackTrace();
                }
            }

            isShared = false;
            myApplication.setAlarm(this);

            if (myApplication.isMusicNeed())
                volume_btn.setImageResource(R.drawable.music_yes_logo);
            else
                volume_btn.setImageResource(R.drawable.music_no_logo);

            if (myApplication.isNotification())
                alarm_btn.setImageResource(R.drawable.alarm_yes_logo);
            else
                alarm_btn.setImageResource(R.drawable.alarm_no_logo);

            // Staggered start: the slide menu is built after 500 ms, ads and the phone listener
            // after 1000 ms, and music 50 ms after that (code 2 queues code 8).
            mHandler.sendEmptyMessageDelayed(6, 500);

            mHandler.sendEmptyMessageDelayed(2, 1000);

            // A fresh touch listener serves pages created from now on. Pages made earlier keep the
            // older instance, which behaves the same.
            listenIntance = new OnTouchListener();

            myApplication.setFBAppID(myApplication.getFBAppID());
        } catch (Exception e) {
            myApplication.displayToast(this, "OnResume Exception: " + e, Toast.LENGTH_LONG);
            e.printStackTrace();
        }
    }

    @Override
    public void populateQuotes() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (database != null)
                    database.openDataBase();
                myApplication.readFavtItem();
                // Computes the day-based values that the pager and date label use, before
                // initializedUIComponents reads them.
                calculateDays(DailyActivity.this, true);
                initializedUIComponents();
            }
        });
    }

    @Override
    public void onPause() {
        try {
            // Ads, music and the phone-call listener wait for the next resume to queue them again.
            mHandler.removeMessages(2);
            mHandler.removeMessages(8);
            if (adView != null)
                adView.pause();
            super.onPause();

            layout_scroll = findViewById(R.id.layout_scroll);

            // A closed menu is hidden outright. img_animation is then cleared so the next open or
            // close rebuilds the menu through slideMenuDisplay.
            if (!isSlideMenuOpen && img_animation != null) {
                layout_scroll.setVisibility(View.GONE);
                img_animation.setVisibility(View.GONE);
            }
            img_animation = null;

            // Favourites are written 10 ms later unless the favourites screen is opening. That
            // screen reads the same list itself.
            if (!isFavActivtyCalled)
                mHandler.sendEmptyMessageDelayed(7, 10);
            isFavActivtyCalled = false;
        } catch (Exception e) {
            Log.e(TAG, "onPause Exception: " + e);
        }
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy, and the purchase helper is disposed
        // afterwards.
        if (adView != null)
            adView.destroy();
        super.onDestroy();

        try {
            Log.d(TAG, "Destroying helper.");
            inAppPurchase = InAppPurchase.getInstance();
            inAppPurchase.setContext(this);
            if (inAppPurchase.mHelper != null) {
                inAppPurchase.mHelper.disposeWhenFinished();
                inAppPurchase.mHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            HandlePhoneCall.getInstance().UnRegisterListener(this);
            // The player stops 1100 ms later through the main-thread handler. The phone listener
            // is unregistered in finally, so it runs even when disposing the helper throws.
            mHandler.sendEmptyMessageDelayed(3, 1100);
            if (viewPager != null) {
                viewPager.destroyDrawingCache();
                viewPager.buildDrawingCache();
            }
        }

        try {
            // Stops the two info-download services, which are separate from the activity and keep
            // running unless stopped.
            stopService(new Intent(this, DownloadAppsInfo.class));
            stopService(new Intent(this, DownloadTuneInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the interstitial helper's stored ad state as the screen goes away.
        ShowInterstitialAds.getInstance().resetAdInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code RC_REQUEST goes to the in-app purchase helper. Every other code is
            // passed to the Facebook callback manager, which exists only after the Facebook share
            // option has been used.
            if (InAppPurchase.RC_REQUEST != requestCode) {//DONT REMOVE THIS LINE OF CODE.
                Log.d("FacebookSampleActivity", "Facebook session opened");
                mFacebookClass.callbackManager.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
                        + data);
                    // The purchase helper may already have been disposed, in which case nothing
                    // handles the result. Results the helper does not claim are passed to super a
                    // second time.
                    inAppPurchase = InAppPurchase.getInstance();
                    if (inAppPurchase.mHelper == null)
                        return;
                    if (!inAppPurchase.mHelper.handleActivityResult(requestCode,
                            resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.d(TAG, "onActivityResult handled by IABUtil.");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: OnActivityResult: " + e);
        }
    }

    @Override
    public void onBackPressed() {
        // The stop is queued before leaving, so music ends 100 ms after the back press.
        mHandler.sendEmptyMessageDelayed(3, 100);
        super.onBackPressed();
        HandlePhoneCall.getInstance().UnRegisterListener(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving for the favourites screen keeps the player running. Any other user-initiated
        // exit stops it after 100 ms.
        if (!isFavActivtyCalled)
            mHandler.sendEmptyMessageDelayed(3, 100);
        HandlePhoneCall.getInstance().UnRegisterListener(this);
    }

    /**
     * An open share list slides out and is hidden after 200 ms. The slide menu then opens through
     * code 1 after 10 ms, so the two menus never stay open together.
     */
    public void onSlideMenu(View view) {
        if (isShareMenuOpen) {
            Animation rightSwipe = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            mHandler.sendEmptyMessageDelayed(4, 200);
            share_itemList.startAnimation(rightSwipe);
        }
        mHandler.sendEmptyMessageDelayed(1, 10);
    }

    /**
     * position is the index of the tapped row in the share list built from mShareOptions. 0 sends
     * to WhatsApp, 1 to Facebook, 2 to other apps through a chooser, and 3 copies to the
     * clipboard. The share list then slides away.
     */
    private void  DisplayShareList(int position) {
        try {
            myApplication = MyApplication.getInstance();
            // Message text: master name, then the shloka in quotes, a dashed separator, the quote
            // text, another separator, the meaning, and finally a store link built from this app's
            // package name.
            String str =  myApplication.getMastername() + " by \""+
                    (myApplication.item_shlokas.get(getQuotesPos(quotes_index[selectedPage]))
                    +"\"") + "\n -------------------- \n" + "\"" +
                    (MyApplication.item_text.get(getQuotesPos(quotes_index[selectedPage])))
                    +"\"\n -------------------- \n" + "\"" +
                    myApplication.item_meaning.get(getQuotesPos(quotes_index[selectedPage]))
                    +"\" \n https://play.google.com/store/apps/details?id=" + getPackageName();
            switch (position) {

                case 0: {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, str);
                    intent.setType("text/*");
                    intent.setPackage("com.whatsapp");
                    // WhatsApp is checked first. If startActivity still fails, the same
                    // not-installed toast is shown.
                    try {
                        if (isAppInstalled(this, "com.whatsapp"))
                            startActivity(intent);
                        else
                            myApplication.displayToast(DailyActivity.this, "Sorry, WhatsApp is not " +
                                    "installed in your phone!", Toast.LENGTH_SHORT);
                    } catch (Exception ex) {
                        myApplication.displayToast(DailyActivity.this,
                                "Sorry, WhatsApp is not installed in your phone!",
                                Toast.LENGTH_SHORT);

                        ex.printStackTrace();
                    }
                    // Marks that the screen is being left for a share target, so onResume does not
                    // reload the quotes on return.
                    isShared = true;
                    break;
                }

                case 1: {
                    // Uses the same image choice as the pager. For example, with three ids listed
                    // and selectedPage 7, index 7 % 3 = 1 is used. With an empty list, the quote's
                    // category is looked up in the hash map instead.
                    int masterImgId = ((masterImgArray[0].length() > 0) ?
                            Integer.parseInt(masterImgArray[selectedPage % total_length]) :
                           Integer.parseInt(myApplication.getHashMap().
                                    get(myApplication.item_cats.get(
                                            getQuotesPos(quotes_index[selectedPage])))));

                    mFacebookClass = new FacebookClass(this, this);
                    mFacebookClass.facebooklogin(str, masterImgId);
                    isShared = true;
                    break;
                }

                case 2: {
                    ShareOnOthers(str);
                    isShared = true;
                    break;
                }

                // Copying stays on this screen, so isShared is not set here.
                case 3: {
                    android.content.ClipboardManager clipboardManager =
                            (android.content.ClipboardManager) getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clipData = android.content.ClipData.newPlainText(
                            "text", str);

                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                    }

                    myApplication.displayToast(this, myApplication.mCopyClipboard, Toast.LENGTH_SHORT);
                    break;
                }
            }

            Animation rightSwipe = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            mHandler.sendEmptyMessageDelayed(4, 200);
            share_itemList.startAnimation(rightSwipe);
        } catch (Exception e) {
            Log.e(TAG, "DisplayShareList Exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed. Any
     * other exception is not caught here.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Toggles the share list. If it is open, it slides out and the method returns before the
     * interstitial call. Otherwise an open slide menu is closed first, and the list is rebuilt and
     * slid in.
     */
    public void onClickShare(View view) {
        Animation rightSwipe = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
        try {
            if (isShareMenuOpen) {
                mHandler.sendEmptyMessageDelayed(4, 200);
                share_itemList.startAnimation(rightSwipe);
                isSlideMenuOpen = false;
                return;
            } else {
                if (isSlideMenuOpen) {
                    if (img_animation == null)
                        slideMenuDisplay();
                    if (layout_scroll == null)
                        layout_scroll = findViewById(R.id.layout_scroll);
                    img_animation.startAnimation(rightSwipe);
                    mHandler.sendEmptyMessageDelayed(0, 200);
                    layout_scroll.setVerticalScrollBarEnabled(false);
                }
            }
            // The adapter and item listener are recreated on every open, so the rows always come
            // from the current mShareOptions and mShareOptionIcon.
            share_itemList = findViewById(R.id.share_itemList_view);

            ArrayList<String> shareOptions = new ArrayList<>(Arrays.asList(myApplication.mShareOptions));

            adapter = new ListAdapter(this, shareOptions, myApplication.mShareOptionIcon);
            share_itemList.setAdapter(adapter);
            share_itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position,
                                        long id) {

                    try {
                        isSlideMenuOpen = false;
                        isShareMenuOpen = false;
                        DisplayShareList(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            rightSwipe = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
            if (share_itemList != null) {
                share_itemList.startAnimation(rightSwipe);
                share_itemList.setVisibility(View.VISIBLE);
            }

            // isSlideMenuOpen is also set while the share list shows. The favourite, alarm and
            // volume handlers therefore ignore taps until a touch or a choice closes it.
            isSlideMenuOpen = true;
            isShareMenuOpen = true;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        ShowInterstitialAds.getInstance().showInterstitial(false);
    }

    /**
     * Builds one explicit ACTION_SEND intent for each activity that handles plain text, leaving
     * out WhatsApp packages. The first becomes the chooser's base intent and the rest are added as
     * initial intents. For example, with handlers A, WhatsApp and B, the chooser is built on A and
     * offers B as well.
     */
    private void ShareOnOthers(String shareText) {

        try {
            List<Intent> targetShareIntents = new ArrayList<>();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
            // With no handlers at all, nothing is shown. The "Do not Have Intent" toast appears
            // only when every handler was filtered out.
            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    String packageName = resInfo.activityInfo.packageName;
                    if (!packageName.contains("com.whatsapp")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(packageName,
                                resInfo.activityInfo.name));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/*");
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        intent.setPackage(packageName);
                        targetShareIntents.add(intent);
                    }
                }
                if (!targetShareIntents.isEmpty()) {
                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0),
                            "Share via");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(
                            new Parcelable[]{}));
                    startActivity(chooserIntent);
                } else {
                    myApplication.displayToast(this,
                            "Do not Have Intent", Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ShareOnOthers Exception: " + e);
        }
        ShowInterstitialAds.getInstance().showInterstitial(false);
    }

    /**
     * Adds the current page's quote to the favourites, or removes it if already there. The list is
     * only changed in memory here and is saved later by onPause through code 7.
     */
    public void AddFavorite(View view) {
        if (isSlideMenuOpen)
            return;
        try {
            int quotesPos = getQuotesPos(quotes_index[selectedPage]);
            if (myApplication.favItems.contains(quotesPos)) {
                // The Object cast selects remove(Object), so quotesPos is removed as an element
                // and not used as a position in the list.
                myApplication.favItems.remove((Object) quotesPos);
                myApplication.displayToast(this, "Quote removed from Favorites.", Toast.LENGTH_LONG);
            } else {
                myApplication.favItems.add(quotesPos);
                myApplication.displayToast(this, "Quote added to Favorites.", Toast.LENGTH_LONG);
            }
            // The icon is set from the list after the change, so it matches whichever branch ran.
            if (!myApplication.favItems.contains(quotesPos))
                favImage.setImageResource(R.drawable.favorites_unselected);
            else
                favImage.setImageResource(R.drawable.favorites_selected);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ShowInterstitialAds.getInstance().showInterstitial(false);
    }

    /**
     * Turning notifications off happens here directly. Turning them on opens the time picker
     * instead, and onResume sets the alarm icon from the saved setting on return.
     */
    public void onClickAlarm(View view) {
        if (isSlideMenuOpen)
            return;
        try {
            if (myApplication.isNotification()) {
                alarm_btn.setImageResource(R.drawable.alarm_no_logo);
                myApplication.setNotification(false);
            } else {
                isShared = true;
                startActivity(new Intent(DailyActivity.this, TimeActivity.class));
            }
            ShowInterstitialAds.getInstance().showInterstitial(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClickVolume(View view) {
        if (isSlideMenuOpen)
            return;
        try {
            myApplication = MyApplication.getInstance();
            // A null player is taken to mean music is off, so a tap starts it. Otherwise the tap
            // stops it through code 3 after 100 ms.
            if (myApplication.myMediaPlayer == null) {
                volume_btn.setImageResource(R.drawable.music_yes_logo);
                myApplication.setMusicNeed(true);
                myApplication.playMusic(DailyActivity.this, volume_btn);
            } else {
                volume_btn.setImageResource(R.drawable.music_no_logo);
                myApplication.setMusicNeed(false);
                mHandler.sendEmptyMessageDelayed(3, 100);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception onClickVolume: " + e);
            e.printStackTrace();
            // playMusic itself turns the button and the setting off when playback fails; any
            // other failure here stops the player.
            myApplication.stopPlayer();
        }
        ShowInterstitialAds.getInstance().showInterstitial(false);
    }

    /**
     * A touch on a page while either menu is open starts that menu's exit animation and hides it
     * 200 ms later. The share list takes priority over the slide menu.
     */
    private class OnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isSlideMenuOpen || isShareMenuOpen) {
                try {
                    isSlideMenuOpen = false;
                    Animation rightSwipe = AnimationUtils.loadAnimation(DailyActivity.this,
                            R.anim.right_to_left);

                    if (isShareMenuOpen) {
                        mHandler.sendEmptyMessageDelayed(4, 200);
                        share_itemList.startAnimation(rightSwipe);
                    } else {
                        layout_scroll = findViewById(R.id.layout_scroll);
                        if (img_animation == null)
                            slideMenuDisplay();
                        img_animation.startAnimation(rightSwipe);
                        layout_scroll.setVerticalScrollBarEnabled(false);
                        mHandler.sendEmptyMessageDelayed(0, 200);
                    }
                    isShareMenuOpen = false;
                } catch (Exception e) {
                    Log.e(TAG, "OnTouchListener Exception: " + e);
                }
            }
            // Returns false so the touch is not consumed and the pager can still handle the swipe.
            return false;
        }
    }

    /**
     * Binds the header views, attaches a new pager adapter and registers the page and slide-menu
     * listeners. It runs each time quotes are populated.
     */
    private void initializedUIComponents() {

        try {
            tmpPosition = noOfQuotes_to_show;

            favImage = findViewById(R.id.start_logo);

            tx_view = findViewById(R.id.date);
            tx_view.setTypeface(tf_italic);

            TextView top_lable = findViewById(R.id.top_title);
            top_lable.setTypeface(tf_regu);
            top_lable.setText(myApplication.getTop_title());

            if (viewPager == null) {
                viewPager = findViewById(R.id.viewPager);
            }

            MyPagerAdapter pagerAdapter = new MyPagerAdapter();
            pagerAdapter.setContext(this);
            viewPager.setAdapter(pagerAdapter);

            // An index equal to the page count is clamped by ViewPager to the last page, so the
            // pager opens on the last quote.
            viewPager.setCurrentItem(noOfQuotes_to_show);

            // The star and label are refreshed only when pages exist, because updateFavImage
            // indexes quotes_index with the page.
            if (quotes_index.length > 0) {
                updateFavImage.sendEmptyMessage(selectedPage);
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int viewState = 0;

                @Override
                public void onPageScrollStateChanged(int state) {
                    viewState = state;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int currentPosition) {
                    selectedPage = currentPosition;
                    // Only a page change that ends in settling adjusts the counter. viewState is
                    // then reset so the next change needs a new settle. For example, with 10 pages
                    // and a start on page 9 (tmpPosition 10), settling on 8 gives 1 and settling
                    // back on 9 gives 0.
                    if (viewState == ViewPager.SCROLL_STATE_SETTLING) {
                        viewState = 0;
                        if (currentPosition < tmpPosition) {
                            showRemainingQuotes++;
                        } else if (tmpPosition != currentPosition) {
                            showRemainingQuotes--;
                        }
                        tmpPosition = currentPosition;
                    }
                    updateFavImage.sendEmptyMessage(selectedPage);
                }

            });

            RelativeLayout relativeLayout = findViewById(R.id.layout_home);
            relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShowInterstitialAds.getInstance().showInterstitial(false);
                    closeSlideMenu();
                }
            });

            relativeLayout = findViewById(R.id.layout_favtItem);
            relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isSlideMenuOpen = false;
                    // With no favourites, an info message is shown instead of opening the
                    // favourites screen.
                    if (myApplication.favItems.size() == 0) {
                        closeSlideMenu();
                        myApplication.displayFavtInfo(false,
                                DailyActivity.this, DailyActivity.this);
                    } else {
                        // Set before startActivity so the pause that follows skips saving
                        // favourites and the leave hint skips stopping music.
                        isFavActivtyCalled = true;
                        myApplication.readFavtItem();
                        Intent intent = new Intent(DailyActivity.this,
                                MyFavoriteActivity.class);
                        startActivity(intent);
                        ShowInterstitialAds.getInstance().showInterstitial(!myApplication.isShowAdAtSplash());
                    }
                }
            });

            relativeLayout = findViewById(R.id.layout_rateApp);
            relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeSlideMenu();
                    myApplication = MyApplication.getInstance();
                        myApplication.displayDialog(
                                DailyActivity.this);
                    ShowInterstitialAds.getInstance().showInterstitial(false);
                }
            });

            relativeLayout = findViewById(R.id.layout_TuneItem);
            relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tune screen opens when a network is available or tune info is already
                    // held. Otherwise a no-network dialog is shown.
                    if (!myApplication.isNetworkAvailable()
                            && mUtilityTune.mTuneInfo.size() <= 0) {
                        myApplication.displayNoNetworkDialog(
                                DailyActivity.this);
                        return;
                    }
                    closeSlideMenu();
                    Intent intent = new Intent(DailyActivity.this,
                            TuneActivity.class);
                    startActivity(intent);
                    // The counter is read with a default of 1, so the full-screen ad is forced
                    // only once the stored value is above 1.
                    int numberOfTimesShownFullScreenAd = myApplication.getSharedPreferences().getInt("isShowFulScreenAd",
                            1);
                    if (numberOfTimesShownFullScreenAd > 1) {
                        ShowInterstitialAds.getInstance().showInterstitial(true);
                    }
                }
            });
        } catch (Exception e) {
            myApplication.displayToast(
                    this, "initializedUICOmponents: " + e, Toast.LENGTH_SHORT);
            Log.e(TAG, "Excet initializedUI: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Supplies one freshly inflated quote page for each position, up to noOfQuotes_to_show pages.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private View view;
        private ImageView master_image, arrow_left, arrow_right;
        private Context mContext;
        private LayoutInflater inflater;
        private final String LOG_TAG = getClass().getName();

        /**
         * Also repairs an unset page: selectedPage -1 becomes the last index. For example, with 10
         * quotes it becomes 9.
         */
        @Override
        public int getCount() {

            if (selectedPage == -1) {
                selectedPage = (noOfQuotes_to_show - 1);
            }
            return noOfQuotes_to_show;
        }

        public void setContext(Context mContext) {
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            try {
                // The inflater is fetched on the first call, while view is still null, and reused
                // for later pages.
                if (view == null)
                    inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.layout_text, null);

                // All three tappable areas share the activity's touch listener, so a tap on any of
                // them closes an open menu.
                view.findViewById(R.id.layout_to_click).setOnTouchListener(listenIntance);
                view.findViewById(R.id.layout_toClick).setOnTouchListener(listenIntance);
                view.findViewById(R.id.layout_clickable).setOnTouchListener(listenIntance);

                TextView text_item = view.findViewById(R.id.text_item);
                text_item.setTypeface(tf_item_text);
                text_item.setText(MyApplication.item_text.get(getQuotesPos(quotes_index[position])));

                TextView text_meaning = view.findViewById(R.id.text_meaning);
                text_meaning.setTypeface(tf_bold);
                text_meaning.setText(myApplication.item_meaning.get(getQuotesPos(quotes_index[position])));

                TextView category_name = view.findViewById(R.id.category_name);
                category_name.setTypeface(tf_regu);
                category_name.setVisibility(View.VISIBLE);
                category_name.setText(myApplication.item_shlokas.get(getQuotesPos(quotes_index[position])));

                master_image = view.findViewById(R.id.master_image);

                arrow_right = view.findViewById(R.id.arrow_right);
                arrow_right.setBackgroundResource(myApplication.getArrow_right_image());
                arrow_left = view.findViewById(R.id.arrow_left);
                arrow_left.setBackgroundResource(myApplication.getArrow_left_image());

                // The right arrow is hidden on the last page and the left arrow on the first.
                // Building the last page also refreshes the star and label for the selected page.
                if (noOfQuotes_to_show == position + 1) {
                    arrow_right.setVisibility(View.INVISIBLE);
                    updateFavImage.sendEmptyMessage(selectedPage);
                } else
                    arrow_right.setVisibility(View.VISIBLE);

                if (position == 0) {
                    arrow_left.setVisibility(View.INVISIBLE);
                }
            /*
             * Request a collection before decoding the next bitmap.
             */
                System.gc();
                // Same image choice as the Facebook share: the listed ids are cycled by position
                // modulo total_length, or the quote's category is mapped to a resource id.
                if (masterImgArray[0].length() > 0)
                    bm = BitmapFactory.decodeResource(getResources(),
                            Integer.parseInt(masterImgArray[position % total_length]));
                else
                    bm = BitmapFactory.decodeResource(getResources(),
                            Integer.parseInt(myApplication.getHashMap().
                                    get(myApplication.item_cats.get(getQuotesPos(quotes_index[position])))));
                if (bm != null) {
                    master_image.setImageBitmap(MyApplication.getInstance().scaleBitmap(bm));
                }
                master_image.setScaleType(ImageView.ScaleType.FIT_XY);

                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
                myApplication.displayToast(DailyActivity.this, "Instantiate Item: " + e, Toast.LENGTH_SHORT);
                Log.e(LOG_TAG, "Exception occured: " + e.toString());
                // On failure no view is added, and null is returned as the page object.
                return null;
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * POSITION_NONE makes the pager recreate every page when the adapter reports a data
         * change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Nothing is saved or restored, so pages are always rebuilt from the current quote data.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Starts the slide menu's exit animation and hides it through code 0 after 200 ms.
     */
    private void closeSlideMenu() {
        Animation rightSwipe = null;
        try {
            isSlideMenuOpen = false;
            rightSwipe = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            img_animation.startAnimation(rightSwipe);
            mHandler.sendEmptyMessageDelayed(0, 200);
        } catch (Exception e) {
            layout_scroll = findViewById(R.id.layout_scroll);
            slideMenuDisplay();
            img_animation.startAnimation(rightSwipe);
            layout_scroll.setVerticalScrollBarEnabled(false);
            Log.e(TAG, "closeSlideMenu Exception:" + e);
        }
    }
}
