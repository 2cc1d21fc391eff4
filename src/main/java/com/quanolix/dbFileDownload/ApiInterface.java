package com.quanolix.dbFileDownload;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches a file from the app's server; the path is taken against ApiClient's base URL.
 */
public interface ApiInterface {

	@GET
	Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}
