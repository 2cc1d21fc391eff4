package com.quanolix.sikh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

/**
 * Singleton around one IabHelper. The context and product id are those from the latest setContext
 * call.
 */
public class InAppPurchase {

	// Debug tag, for logging
	final static String TAG = "QuanolixActivty_inApp";

	IabHelper mHelper;

	private Context context;

	static String SKU_INFINITE = "make_ad_free_app";

	/**
	 * Request code passed to launchSubscriptionPurchaseFlow. The purchase result comes back under
	 * this code.
	 */
	static final int RC_REQUEST = 10101;

	private static InAppPurchase instance;

	private MyApplication myApplication;

	private InAppPurchase() {
	}

	public static InAppPurchase getInstance() {
		if (instance == null) {
			instance = new InAppPurchase();
		}

		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		myApplication = MyApplication.getInstance();
		// Overwrites the static product id for every user of this class.
		SKU_INFINITE = myApplication.getIn_app_productsId();
		this.context = context;
	}

	public void consumeAsync() {
		Log.d(TAG, "Setup successful. Querying inventory.");
	}

	private void displayDialog(final String msg) {

		try {

			AlertDialog alertDialog = new AlertDialog.Builder(this.context)
					.setTitle("Alert").setMessage(msg)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					}).create();

			if(!alertDialog.isShowing())
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Needs setContext first. Without it myApplication is null, and the resulting exception is
	 * only printed. Each call replaces mHelper.
	 */
	public void initiateInAppPurchase() {
		try {
			String base64EncodedPublicKey = myApplication
					.getIn_app_billPublicKey();

			// Create the helper, passing it our context and the public key to
			// verify signatures with
			Log.d(TAG, "Creating IAB helper.");
			mHelper = new IabHelper(context, base64EncodedPublicKey);

			mHelper.enableDebugLogging(false);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			Log.d(TAG, "Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						complain("Problem setting up in-app billing: "
								+ result);
						return;
					}

					// Have we been disposed of in the meantime? If so,
					// quit.
					if (mHelper == null)
						return;

					// IAB is fully set up. Now, let's get an inventory of
					// stuff we own.
					try {
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						complain("Error querying inventory. Another async operation in progress.");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new
			IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result,
													 Inventory inventory) {
					try {
						// Do we have the ad-free subscription?
						Purchase adPurchase = inventory
								.getPurchase(SKU_INFINITE);

						// Every successful query overwrites the stored flag: true only for an
						// owned purchase in state 0, false otherwise. A null inventory throws and
						// leaves the flag unchanged.
						if (adPurchase != null
								&& adPurchase.getPurchaseState() == 0) {
							myApplication.getEditor().putBoolean("IsSubscriptionDone", true);
							myApplication.getEditor().commit();

						} else {

							myApplication.getEditor().putBoolean("IsSubscriptionDone", false);
							myApplication.getEditor().commit();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

	// Callback when purchase process finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
			new IabHelper.OnIabPurchaseFinishedListener() {
				public void onIabPurchaseFinished(IabResult result,
												  Purchase purchase) {
					try {
						Log.d(TAG, "Purchase finished: " + result.isFailure()
								+ " : " + result.getResponse() + " : "
								+ result + ", purchase: " + purchase);

						// The success dialog shows before the failure, helper and product checks
						// below.
						if (result.getResponse() == 0) {
							displayDialog("Subscription Successful");

						}

						if (mHelper == null)
							return;

						if (result.isFailure()) {
							return;
						}
						if (!verifyDeveloperPayload(purchase)) {
							complain("Error purchasing. Authenticity verification failed.");
							return;
						}

						// Only the configured product sets the flag. Other products are ignored.
						if (purchase.getSku().equals(SKU_INFINITE)) {

							myApplication.getEditor().putBoolean(
									"IsSubscriptionDone", true);
							myApplication.getEditor().commit();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

	/**
	 * Verifies the developer payload of a purchase. The payload is read but
	 * not checked, so every purchase is accepted.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
			new IabHelper.OnConsumeFinishedListener() {
				public void onConsumeFinished(Purchase purchase, IabResult result) {
					Log.d(TAG, "Consumption finished. Purchase: " + purchase
							+ ", result: " + result);

					// if we were disposed of in the meantime, quit.
					if (mHelper == null)
						return;

					if (result.isSuccess()) {
						Log.d(TAG, "Consumption successful. Provisioning.");
						alert("Consumption successful. Provisioning");
					} else {
						complain("Error while consuming: " + result);
					}

					Log.d(TAG, "End consumption flow.");
				}
			};

	/**
	 * Logs only. Nothing is shown to the user.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this.context);

		bld.setMessage(message);
		bld.setNeutralButton("OK", null);

		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}
}
