/*
 * Runs a one-shot download of more_apps.db from the server's MoreApps path and writes it through a
 * temp file beside the database. When the rename succeeds it asks the shared DBDailyCardsInfo to
 * reload its lists. The request is queued asynchronously, and onResponse, onFailure and the catch
 * each call stopSelf, so the service ends once the single request is settled.
 */
package com.quanolix.moreapps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quanolix.dbFileDownload.ApiClient;
import com.quanolix.dbFileDownload.ApiInterface;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the more apps catalogue and stores it as more_apps.db, then reloads it.
 */
public class DownloadAppsInfo extends Service {

	private final String TAG = getClass().getName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			ApiInterface downloadService = ApiClient.getClient().create(ApiInterface.class);
			Call<ResponseBody> call = downloadService
					.downloadFileWithDynamicUrlSync("MoreApps/more_apps.db");
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(@NonNull Call<ResponseBody> call,
						@NonNull Response<ResponseBody> response) {
					ResponseBody body = response.body();
					if (response.isSuccessful() && body != null) {
						if (storeFile(body))
							DBDailyCardsInfo.getInstance(DownloadAppsInfo.this).readDataBase();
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
		// Not sticky: if the process is killed mid-download, the service is not restarted.
		return START_NOT_STICKY;
	}

	/** Writes the body to a temp file beside the database and renames it over the database. */
	private boolean storeFile(ResponseBody body) {
		File dbFile = getDatabasePath(DBDailyCardsInfo.DB_NAME);
		File tmpFile = new File(dbFile.getPath() + ".tmp");
		try {
			// Creates the databases folder, which may not exist yet if no database was opened
			// before.
			dbFile.getParentFile().mkdirs();
			ApiClient.saveToFile(body, tmpFile);
			// Writing to the temp file first means a failed write leaves the previous database in
			// place; the reload runs only when this rename returns true.
			return tmpFile.renameTo(dbFile);
		} catch (Exception e) {
			Log.e(TAG, "storeFile Exception: " + e);
			tmpFile.delete();
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
