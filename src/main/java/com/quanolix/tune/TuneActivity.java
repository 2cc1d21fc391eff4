/*
 * Shows the tunes stored by DownloadTuneInfo in a list and plays at most one at a time. On create
 * it registers for the tunes-stored broadcast and starts the download when online. Each broadcast
 * re-reads UtilityTune's shared lists from storage and refreshes the adapter. Taps go to
 * onClickPlay, which stops the app's background music and any current tune, while stopTune keeps
 * the play and pause icons matched to playingIndex.
 */
package com.quanolix.tune;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanolix.sikh.MyApplication;
import com.quanolix.sikh.R;

import java.util.ArrayList;

/**
 * Lists the stored tunes and plays one at a time.
 */
public class TuneActivity extends Activity {

	private final String TAG = getClass().getName();

	private UtilityTune mUtilityTune;

	private TuneAdapter adapter;

	private MediaPlayer tunePlayer;

	// index of the tune being played, -1 when none
	private int playingIndex = -1;

	private final BroadcastReceiver tunesStoredReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, so the lists the adapter reads are replaced between
			// layouts, not during one.
			readTuneDetails();
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tune_activity);
		mUtilityTune = UtilityTune.getInstance();

		ListView tuneList = findViewById(R.id.tune_list);
		adapter = new TuneAdapter();
		tuneList.setAdapter(adapter);

		IntentFilter filter = new IntentFilter(DownloadTuneInfo.ACTION_TUNES_STORED);
		// On Android 13 and later the receiver is registered as not exported; the service's
		// broadcast is restricted to this package in any case.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(tunesStoredReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(tunesStoredReceiver, filter);

		try {
			// Without a network, no download starts and no broadcast arrives.
			if (MyApplication.getInstance().isNetworkAvailable())
				startService(new Intent(this, DownloadTuneInfo.class));
		} catch (Exception e) {
			Log.e(TAG, "start DownloadTuneInfo Exception: " + e);
		}
	}

	/** Reads the stored tunes again from index 0 until one is missing. */
	private void readTuneDetails() {
		mUtilityTune.mTuneIcon = new ArrayList<>();
		mUtilityTune.mTuneInfo = new ArrayList<>();
		mUtilityTune.isUnLocked = new ArrayList<>();
		mUtilityTune.mediaPlayerStatus = new ArrayList<>();
		mUtilityTune.mp3Status = new ArrayList<>();

		mUtilityTune.indexTuneCount = 0;
		// Counts up from 0 and stops at the first index readDataFromStorage rejects, so a gap ends
		// the list.
		while (mUtilityTune.readDataFromStorage("" + mUtilityTune.indexTuneCount)) {
			// A tune that is still playing keeps its pause icon after the re-read.
			mUtilityTune.mediaPlayerStatus.add(playingIndex == mUtilityTune.indexTuneCount
					? R.drawable.pause : R.drawable.play);
			mUtilityTune.mp3Status.add(R.drawable.unlock);
			mUtilityTune.indexTuneCount++;
		}
		Log.d(TAG, "tunes read: " + mUtilityTune.indexTuneCount);
	}

	private void onClickPlay(int index) {
		// Tapping the playing tune again stops it.
		if (index == playingIndex) {
			stopTune();
			return;
		}
		stopTune();
		try {
			// The app's looping music is stopped so that it does not play over the tune.
			MyApplication.getInstance().stopPlayer();
			tunePlayer = new MediaPlayer();
			tunePlayer.setDataSource(mUtilityTune.tuneFile(index).getPath());
			// The prepare is synchronous; a missing or unreadable file throws and is handled by
			// the catch.
			tunePlayer.prepare();
			tunePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopTune();
				}
			});
			tunePlayer.start();
			// playingIndex and the pause icon are set only after start succeeds, so a failed start
			// leaves no tune marked.
			playingIndex = index;
			mUtilityTune.mediaPlayerStatus.set(index, R.drawable.pause);
		} catch (Exception e) {
			Log.e(TAG, "onClickPlay Exception: " + e);
			stopTune();
		}
		adapter.notifyDataSetChanged();
	}

	/** Stops and releases the tune player and turns its icon back to play. */
	private void stopTune() {
		if (tunePlayer != null) {
			// stop can throw in some player states, so it is caught and release below still runs.
			try {
				tunePlayer.stop();
			} catch (Exception e) {
				Log.e(TAG, "stopTune Exception: " + e);
			}
			tunePlayer.release();
			tunePlayer = null;
		}
		// The bound check is needed because the lists may have been re-read shorter since the tune
		// started.
		if (playingIndex >= 0 && playingIndex < mUtilityTune.mediaPlayerStatus.size())
			mUtilityTune.mediaPlayerStatus.set(playingIndex, R.drawable.play);
		playingIndex = -1;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(tunesStoredReceiver);
		} catch (Exception e) {
			Log.e(TAG, "unregisterReceiver Exception: " + e);
		}
		// Releases the player so that playback does not outlive the screen.
		stopTune();
		super.onDestroy();
	}

	private class TuneAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// a tune's play icon is added last, so only tunes with one are shown
			return mUtilityTune.mediaPlayerStatus.size();
		}

		@Override
		public Object getItem(int position) {
			return mUtilityTune.mTuneInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(TuneActivity.this)
						.inflate(R.layout.tune_item, parent, false);

			ImageView tuneIcon = convertView.findViewById(R.id.tune_icon);
			tuneIcon.setImageBitmap(mUtilityTune.mTuneIcon.get(position));
			TextView tuneName = convertView.findViewById(R.id.tune_name);
			tuneName.setText(mUtilityTune.mTuneInfo.get(position));
			ImageButton tunePlay = convertView.findViewById(R.id.tune_play);
			tunePlay.setImageResource(mUtilityTune.mediaPlayerStatus.get(position));
			// Set on every bind because recycled rows move to other positions.
			tunePlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickPlay(position);
				}
			});
			return convertView;
		}
	}
}
