// Stand-in for the in-app billing helper IabHelper (package com.util): contacts no store and
// makes or checks no key. Setup succeeds at once, the inventory is empty (UNPAID) and a purchase
// flow ends as not bought (response 3, billing unavailable).
//
// recordOwnedPurchase / clearOwnedPurchases are for a test's own call only: they are the only
// way to own a purchase, and nothing in the app calls them.
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	private static final List<Purchase> ownedPurchases = new ArrayList<>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public IabHelper(Context context, String publicKey) {
	}

	// For a test's own call only: makes the next inventory queries hold this purchase.
	public static void recordOwnedPurchase(Purchase purchase) {
		synchronized (ownedPurchases) {
			ownedPurchases.add(purchase);
		}
	}

	// For a test's own call only: forgets every recorded purchase.
	public static void clearOwnedPurchases() {
		synchronized (ownedPurchases) {
			ownedPurchases.clear();
		}
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		if (listener != null) {
			listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		Inventory inventory = new Inventory();
		synchronized (ownedPurchases) {
			for (Purchase p : ownedPurchases) {
				inventory.addPurchase(p);
			}
		}
		// The answer comes before this method returns, and it never throws. The sample helper
		// queries on another thread, posts the answer later, and throws while another operation is
		// running.
		if (listener != null) {
			listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
					inventory);
		}
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (listener != null) {
			listener.onIabPurchaseFinished(new IabResult(3, "No store on this device"), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void disposeWhenFinished() {
	}
}
