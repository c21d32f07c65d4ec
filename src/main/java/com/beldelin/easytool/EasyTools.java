/*
 * Static helpers share one Activity, which Init stores and GetPackageName and GetPackageMetaData
 * both read through, so Init must run first. UnitySendMessage packs alternating key/value
 * arguments into one JSON object and hands its text to Unity for the game's EasySDK object.
 */
package com.beldelin.easytool;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the Unity bridge: manifest meta-data, the package name, and messages to the game's
 * "EasySDK" object.
 */
public class EasyTools {
	static Activity mActivity = null;

	public static void Init(Activity activity)
	{
		mActivity = activity;
	}

	/**
	 * The value of a manifest meta-data entry as text (integers and booleans too), "" when absent.
	 */
	public static String GetPackageMetaData(String key)
	{
		try {
			Bundle metaData = mActivity.getPackageManager().getApplicationInfo(GetPackageName(), PackageManager.GET_META_DATA).metaData;
			// A manifest with no meta-data gives a null bundle, which is answered like a missing
			// key.
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("EasySDK", "GetPackageMetaData:" + e.toString());
			return "";
		}
	}

	public static boolean IsNullOrEmpty(String text)
	{
		return text == null || text.isEmpty();
	}

	public static String GetPackageName()
	{
		return mActivity.getPackageName();
	}

	/**
	 * Sends one JSON object made of the key/value pairs; values keep their JSON types.
	 */
	public static void UnitySendMessage(String method, Object[] pairs)
	{
		JSONObject json = new JSONObject();
		try {
			// Reads two entries a step, so an odd last key is dropped: five entries send two
			// pairs.
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				json.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			Log.i("EasySDK", "UnitySendMessage:" + e.toString());
		}
		// Sent even after a JSONException, carrying the pairs put before it.
		UnityPlayer.UnitySendMessage("EasySDK", method, json.toString());
	}
}
