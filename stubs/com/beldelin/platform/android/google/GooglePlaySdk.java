package com.beldelin.platform.android.google;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Beldelin platform SDK's Google Play billing (not Google Play): it answers from
 * the purchases it keeps, none unless a test adds one.
 */
public class GooglePlaySdk {
	/** Set by a test only: the owned purchases. */
	public static final List<Purchase> owned = new ArrayList<Purchase>();
	private static final GooglePlaySdk sdk = new GooglePlaySdk();

	public interface FinishedListener<T> {
		void onFinished(int retCode, String retMsg, T result);
	}

	public static GooglePlaySdk getInstance() {
		return sdk;
	}

	public void getPromotions(Activity activity, FinishedListener<List<Purchase>> listener) {
		Log.i("GooglePlaySdk", "getPromotions");
		listener.onFinished(0, "", new ArrayList<Purchase>(owned));
	}

	public void consumePurchase(Activity activity, Purchase purchase, FinishedListener<Purchase> listener) {
		Log.i("GooglePlaySdk", "consumePurchase " + purchase.getOriginalJson());
		for (Purchase p : owned) {
			if (p.getOriginalJson().equals(purchase.getOriginalJson())) {
				owned.remove(p);
				listener.onFinished(0, "", p);
				return;
			}
		}
		listener.onFinished(1, "not owned", purchase);
	}
}
