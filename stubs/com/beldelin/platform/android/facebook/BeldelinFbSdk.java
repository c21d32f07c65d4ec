package com.beldelin.platform.android.facebook;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Beldelin platform SDK's Facebook set-up (not Facebook): it only logs.
 */
public class BeldelinFbSdk {
	private static final BeldelinFbSdk sdk = new BeldelinFbSdk();

	public static BeldelinFbSdk instance(Activity activity) {
		Log.i("BeldelinFbSdk", "instance " + activity);
		return sdk;
	}
}
