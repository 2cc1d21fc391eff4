// Stand-in for the Facebook SDK's LoginManager: contacts nothing. Sign-in succeeds at once.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * The callbackManager is ignored here, whereas the SDK routes the sign-in result through it.
	 */
	public void registerCallback(CallbackManager callbackManager,
			FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		FacebookCallback<LoginResult> c = callback;
		if (c != null) {
			c.onSuccess(new LoginResult());
		}
	}
}
