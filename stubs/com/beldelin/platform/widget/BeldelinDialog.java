/*
 * Adds nothing to AlertDialog.Builder.
 */
package com.beldelin.platform.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the Beldelin platform SDK's confirm dialog: an AlertDialog.Builder does it all.
 */
public class BeldelinDialog extends AlertDialog.Builder {
	public BeldelinDialog(Context context) {
		super(context);
	}
}
