package com.quanolix.sikh;

import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Full-screen ads: one is kept loaded and shown on request, or after every few counted actions.
 * The count is kept in prefs as "isShowFulScreenAd"; nothing is shown once "IsSubscriptionDone".
 */
public class ShowInterstitialAds {

	private static final int ACTIONS_PER_AD = 5;

	private static ShowInterstitialAds instance;

	private final MyApplication myApplication;

	private InterstitialAd interstitialAd;

	private ShowInterstitialAds() {
		// MyApplication must already be created, or every later call fails.
		myApplication = MyApplication.getInstance();
	}

	public static ShowInterstitialAds getInstance() {
		if (instance == null)
			instance = new ShowInterstitialAds();
		return instance;
	}

	private boolean isSubscriptionDone() {
		return myApplication.getSharedPreferences().getBoolean("IsSubscriptionDone", false);
	}

	public void loadInterstitialAds() {
		if (isSubscriptionDone())
			return;
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(myApplication);
			interstitialAd.setAdUnitId(myApplication.getAdUnitId());
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Reloads after each close, so an ad is ready for the next show.
					loadInterstitialAds();
				}
			});
		}
		// Avoids starting a second request while one is loaded or loading.
		if (!interstitialAd.isLoaded() && !interstitialAd.isLoading())
			interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * true shows a loaded ad now; false counts the action and shows one every ACTIONS_PER_AD
	 * actions.
	 */
	public void showInterstitial(boolean showNow) {
		if (isSubscriptionDone())
			return;
		SharedPreferences prefs = myApplication.getSharedPreferences();
		// Starts at 1 and is reset to 1 after a show. Counted actions go 2, 3, 4, 5, so every 4th
		// one shows an ad.
		int count = prefs.getInt("isShowFulScreenAd", 1);
		if (!showNow) {
			count++;
			showNow = count >= ACTIONS_PER_AD;
		}
		// With no ad loaded, the count keeps rising, so the next counted action shows one as soon
		// as it is loaded.
		if (showNow && interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
			count = 1;
		}
		// The count is stored even when no ad was shown.
		myApplication.getEditor().putInt("isShowFulScreenAd", count).apply();
	}

	public void resetAdInfo() {
		// Removing the key makes the count restart from the default of 1.
		myApplication.getEditor().remove("isShowFulScreenAd").apply();
	}
}
