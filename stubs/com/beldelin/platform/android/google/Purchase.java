/*
 * Keeps the three strings as given, after checking that the JSON parses.
 */
package com.beldelin.platform.android.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Beldelin platform SDK's Google Play purchase: the purchase JSON must parse.
 */
public class Purchase {
	private final String itemType, originalJson, signature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		new JSONObject(jsonPurchaseInfo);
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
	}

	public String getItemType() { return itemType; }
	public String getOriginalJson() { return originalJson; }
	public String getSignature() { return signature; }
}
