package com.quanolix.tune;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quanolix.dbFileDownload.ApiClient;
import com.quanolix.dbFileDownload.ApiInterface;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the tune list and each tune's icon and sound, storing tune i under tunes/<i>/, and
 * then tells the app through ACTION_TUNES_STORED.
 */
public class DownloadTuneInfo extends Service {

	public static final String ACTION_TUNES_STORED = "com.quanolix.tune.ACTION_TUNES_STORED";

	private final String TAG = getClass().getName();

	private ApiInterface downloadService;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// Kept in a field for downloadFile's synchronous fetches.
			downloadService = ApiClient.getClient().create(ApiInterface.class);
			Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrlSync("Tunes/tunes.txt");
			// The callback runs on OkHttp's own thread, so the tune files are fetched there.
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(@NonNull Call<ResponseBody> call,
						@NonNull Response<ResponseBody> response) {
					ResponseBody body = response.body();
					if (response.isSuccessful() && body != null) {
						// The broadcast goes out even when storeTunes stopped early or stored
						// nothing; receivers rescan the storage.
						storeTunes(body);
						Intent stored = new Intent(ACTION_TUNES_STORED);
						// Keeps the broadcast inside this app, matching TuneActivity's
						// not-exported receiver.
						stored.setPackage(getPackageName());
						sendBroadcast(stored);
					} else {
						Log.d(TAG, "server contact failed: " + response.code());
					}
					stopSelf();
				}

				@Override
				public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
					Log.e(TAG, "download failed: " + t);
					stopSelf();
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "onStartCommand Exception: " + e);
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Stores each line "name|icon file|sound file" as the next tune. The icon and sound are
	 * fetched into temp files first; the first failure stops, leaving that tune and the later
	 * ones as they were stored before.
	 */
	private void storeTunes(ResponseBody body) {
		UtilityTune utilityTune = UtilityTune.getInstance();
		try {
			// Reads the whole list into memory. A "\r" before "\n" is removed by trim.
			String[] lines = body.string().split("\n");
			int index = 0;
			for (String line : lines) {
				// "Morning|m.png|m.mp3" gives three parts. A shorter line is skipped without using
				// an index, so indices stay gapless.
				String[] parts = line.trim().split("\\|");
				if (parts.length < 3)
					continue;

				// index counts stored tunes, not lines.
				File folder = utilityTune.tuneFolder(index);
				folder.mkdirs();
				File iconTmp = new File(folder, UtilityTune.ICON_FILE + ".tmp");
				File tuneTmp = new File(folder, UtilityTune.TUNE_FILE + ".tmp");
				// Short-circuits: if the icon fails, the sound is not fetched.
				if (!downloadFile("Tunes/" + parts[1].trim(), iconTmp)
						|| !downloadFile("Tunes/" + parts[2].trim(), tuneTmp)) {
					iconTmp.delete();
					tuneTmp.delete();
					break;
				}
				iconTmp.renameTo(new File(folder, UtilityTune.ICON_FILE));
				tuneTmp.renameTo(new File(folder, UtilityTune.TUNE_FILE));

				// name.txt comes last, so a tune counts only when its files are in place.
				FileOutputStream fos = new FileOutputStream(new File(folder, UtilityTune.NAME_FILE));
				// Names are written as UTF-8.
				fos.write(parts[0].trim().getBytes("UTF-8"));
				fos.close();
				Log.d(TAG, "tune stored: " + index);
				index++;
			}
		} catch (Exception e) {
			Log.e(TAG, "storeTunes Exception: " + e);
		}
	}

	/** Fetches path from the server into file; false when the server fails. */
	private boolean downloadFile(String path, File file) {
		try {
			// execute blocks until the fetch is done, so files are fetched one after another.
			Response<ResponseBody> response = downloadService
					.downloadFileWithDynamicUrlSync(path).execute();
			ResponseBody body = response.body();
			if (!response.isSuccessful() || body == null) {
				Log.d(TAG, "server contact failed for " + path + ": " + response.code());
				return false;
			}
			ApiClient.saveToFile(body, file);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "downloadFile Exception: " + e);
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
