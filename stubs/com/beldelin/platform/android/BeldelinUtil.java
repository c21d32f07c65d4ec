package com.beldelin.platform.android;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the Beldelin platform SDK's SIM helper: 0 when no SIM is ready, else a type read from
 * the SIM operator (2 and 3 for the Unicom and Telecom codes, 1 for any other).
 */
public class BeldelinUtil {
	public static int getSimType(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony.getSimState() != TelephonyManager.SIM_STATE_READY)
			return 0;
		String operator = telephony.getSimOperator();
		if (operator.equals("46001") || operator.equals("46006"))
			return 2;
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011"))
			return 3;
		return 1;
	}
}
