// Stand-in for the Google Mobile Ads SDK's AdRequest: a plain value holding what the app puts
// in a request; nothing is sent anywhere.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
	public static final int GENDER_UNKNOWN = 0;

	private final Map<Class<?>, Bundle> extras;
	private final int gender;

	private AdRequest(Builder builder) {
		extras = new HashMap<>(builder.extras);
		gender = builder.gender;
	}

	public static final class Builder {
		private final Map<Class<?>, Bundle> extras = new HashMap<>();
		private int gender = GENDER_UNKNOWN;

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			extras.put(adapterClass, networkExtras);
			return this;
		}

		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
