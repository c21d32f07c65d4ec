package com.beldelin.platform.android;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Beldelin platform SDK's toast helper: a short Toast.
 */
public class BeldelinToastUtil {
	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
