/*
 * Wraps a Facebook login followed by a photo share. facebooklogin registers a login callback and
 * asks for publish permission, and only a successful login leads to sharePhoto. sharePhoto decodes
 * the drawable and posts it with the text as its caption. Each outcome the SDK callbacks report is
 * shown as a short toast through MyApplication, while thrown exceptions are only logged.
 */
package com.quanolix.moreapps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.quanolix.sikh.MyApplication;

import java.util.Arrays;

/**
 * Signs in to Facebook and shares a quote image with its text as caption.
 */
public class FacebookClass {

	private final String TAG = getClass().getName();

	private Context context;

	private Activity activity;

	/**
	 * Public so the hosting activity can forward its activity results here; the Facebook SDK
	 * delivers the login outcome through this manager.
	 */
	public CallbackManager callbackManager;

	public FacebookClass(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		callbackManager = CallbackManager.Factory.create();
	}

	/** Signs in with publish permission, then shares the image with text as its caption. */
	public void facebooklogin(final String text, final int imageResId) {
		try {
			// The callback is registered before the login starts so that this login's result
			// reaches it; text and imageResId are captured for the share that follows.
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							sharePhoto(text, imageResId);
						}

						@Override
						public void onCancel() {
							displayToast("Facebook sign-in cancelled.");
						}

						@Override
						public void onError(FacebookException error) {
							displayToast("Facebook sign-in failed: " + error.getMessage());
						}
					});
			LoginManager.getInstance().logInWithPublishPermissions(activity,
					Arrays.asList("publish_actions"));
		} catch (Exception e) {
			Log.e(TAG, "facebooklogin Exception: " + e);
		}
	}

	private void sharePhoto(String text, int imageResId) {
		try {
			// Decoded at full resource size, using the resources of the context passed to the
			// constructor.
			Bitmap image = BitmapFactory.decodeResource(context.getResources(), imageResId);
			SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(image)
					.setCaption(text)
					.build();
			SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo)
					.build();
			ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					displayToast("Shared on Facebook.");
				}

				@Override
				public void onCancel() {
					displayToast("Facebook sharing cancelled.");
				}

				@Override
				public void onError(FacebookException error) {
					displayToast("Facebook sharing failed: " + error.getMessage());
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "sharePhoto Exception: " + e);
		}
	}

	/**
	 * Uses the constructor's context, which the toast needs in order to be shown.
	 */
	private void displayToast(String message) {
		MyApplication.getInstance().displayToast(context, message, Toast.LENGTH_SHORT);
	}
}
