// Stand-in for the Google Mobile Ads SDK's banner AdView: contacts no ad network. A "loaded"
// banner is a plain placeholder reading "Ad"; onAdLoaded is heard after loadAd returns.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdSize adSize;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Neither the ad unit id nor the size is checked here; the SDK throws IllegalStateException
	 * when either is unset.
	 */
	public void loadAd(AdRequest request) {
		removeAllViews();
		TextView placeholder = new TextView(getContext());
		placeholder.setText("Ad");
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.DKGRAY);
		placeholder.setGravity(Gravity.CENTER);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		placeholder.setPadding(pad, pad, pad, pad);
		addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Read at run time: the listener may be set after loadAd.
				AdListener l = listener;
				if (l != null) {
					l.onAdLoaded();
				}
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		removeAllViews();
		listener = null;
	}
}
