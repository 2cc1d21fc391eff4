// Stand-in for the Google Mobile Ads SDK's InterstitialAd: contacts no ad network. Loading
// finishes on the main looper after loadAd returns; showing is a plain "Advertisement" Toast.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loading;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * An unset ad unit id passes here; the SDK throws IllegalStateException.
	 */
	public void loadAd(AdRequest request) {
		loading = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				loaded = true;
				AdListener l = listener;
				if (l != null) {
					l.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isLoading() {
		return loading;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		Toast.makeText(context, "Advertisement", Toast.LENGTH_SHORT).show();
		loaded = false;
		AdListener l = listener;
		if (l != null) {
			l.onAdOpened();
			l.onAdClosed();
		}
	}
}
