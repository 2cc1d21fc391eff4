package com.quanolix.dbFileDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * Retrofit client on the app's server. The base URL is the system property "quanolix.server",
 * by default a server on this machine.
 */
public class ApiClient {

	/**
	 * A new Retrofit is built on every call. The base URL must end in "/", or Retrofit rejects it.
	 */
	public static Retrofit getClient() {
		return new Retrofit.Builder()
				.baseUrl(System.getProperty("quanolix.server", "http://localhost:8080/"))
				.build();
	}

	/** Writes a downloaded body to file. */
	public static void saveToFile(ResponseBody body, File file) throws IOException {
		// Copies in 4096-byte chunks. An existing file is overwritten, not appended to.
		InputStream is = body.byteStream();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int b;
		while ((b = is.read(buffer)) != -1) {
			fos.write(buffer, 0, b);
		}
		fos.close();
		is.close();
	}
}
