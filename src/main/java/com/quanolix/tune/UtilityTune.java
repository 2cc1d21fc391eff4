package com.quanolix.tune;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quanolix.sikh.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Holds the tunes stored in the app's files under tunes/<index>/: name.txt, icon.png and
 * tune.wav. A tune counts only once its name.txt exists.
 */
public class UtilityTune {

	private final String TAG = getClass().getName();

	static final String NAME_FILE = "name.txt", ICON_FILE = "icon.png", TUNE_FILE = "tune.wav";

	private static UtilityTune _utilityTune;

	public ArrayList<Bitmap> mTuneIcon = new ArrayList<>();

	public ArrayList<String> mTuneInfo = new ArrayList<>();

	public ArrayList<Boolean> isUnLocked = new ArrayList<>();

	public ArrayList<Integer> mediaPlayerStatus = new ArrayList<>();

	public ArrayList<Integer> mp3Status = new ArrayList<>();

	public int indexTuneCount;

	private UtilityTune() {
	}

	/**
	 * Synchronized so that concurrent first calls never build two instances; anything that drops
	 * the instance must null this field.
	 */
	public static synchronized UtilityTune getInstance() {
		if (_utilityTune == null)
			_utilityTune = new UtilityTune();
		return _utilityTune;
	}

	/** The folder holding tune index in the app's storage. */
	public File tuneFolder(int index) {
		return new File(MyApplication.getInstance().getFilesDir(), "tunes/" + index);
	}

	/** The sound file of tune index. */
	public File tuneFile(int index) {
		return new File(tuneFolder(index), TUNE_FILE);
	}

	/**
	 * Adds the name, icon and unlocked state of the tune stored under index and returns true;
	 * returns false when no complete tune is stored there.
	 */
	public boolean readDataFromStorage(String index) {
		// Any failure, including an index that is not a number, is logged and gives false without
		// adding to any list.
		try {
			File folder = tuneFolder(Integer.parseInt(index));
			File nameFile = new File(folder, NAME_FILE);
			if (!nameFile.exists())
				return false;

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(nameFile), "UTF-8"));
			String name = reader.readLine();
			reader.close();

			// The icon is null when icon.png is missing or cannot be decoded.
			Bitmap icon = BitmapFactory.decodeFile(new File(folder, ICON_FILE).getPath());

			// The lists grow together, so one position describes one tune. An empty name.txt gives
			// an empty name.
			mTuneInfo.add(name == null ? "" : name.trim());
			mTuneIcon.add(icon);
			isUnLocked.add(true);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "readDataFromStorage Exception: " + e);
			return false;
		}
	}
}
