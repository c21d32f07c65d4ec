package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

/**
 * Stand-in for the Beldelin platform SDK's channel proxy (not the real SDK): life-cycle calls only
 * log; the channel has no exit dialog of its own.
 */
public class BeldelinProxy {
	/** Set by a test or the start: the server list that init answers. */
	public static final ArrayList<BeldelinServerListEntity> serverList = new ArrayList<BeldelinServerListEntity>();
	private static final BeldelinProxy proxy = new BeldelinProxy();
	/** Kept for a test to fire. */
	public Beldelin.LogoutListener logoutListener;
	public String serverId;

	public static BeldelinProxy getInstance() {
		return proxy;
	}

	public void onStart(Activity activity) { Log.i("BeldelinProxy", "onStart"); }
	public void onResume(Activity activity) { Log.i("BeldelinProxy", "onResume"); }
	public void onPause(Activity activity) { Log.i("BeldelinProxy", "onPause"); }
	public void onStop(Activity activity) { Log.i("BeldelinProxy", "onStop"); }
	public void onRestart(Activity activity) { Log.i("BeldelinProxy", "onRestart"); }
	public void onDestroy(Activity activity) { Log.i("BeldelinProxy", "onDestroy"); }
	public void onNewIntent(Activity activity, Intent intent) { Log.i("BeldelinProxy", "onNewIntent " + intent); }

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i("BeldelinProxy", "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public void init(Activity activity, Beldelin.initCallback callback) {
		Log.i("BeldelinProxy", "init");
		callback.onComplete(0, serverList);
	}

	public void setLogoutListener(Beldelin.LogoutListener listener) {
		Log.i("BeldelinProxy", "setLogoutListener");
		logoutListener = listener;
	}

	public void setBeldelinServerId(String id) {
		Log.i("BeldelinProxy", "setBeldelinServerId " + id);
		serverId = id;
	}

	public void submitRoleInfo(Activity activity, Bundle roleInfo) {
		Log.i("BeldelinProxy", "submitRoleInfo " + roleInfo);
	}

	public void doLogin(Activity activity, Beldelin.LoginListener listener) {
		Log.i("BeldelinProxy", "doLogin");
		Beldelin.signIn(listener);
	}

	public void purchase(Activity activity, String itemname, int price, int ratio, String mark, Beldelin.PurchaseDialogListener listener) {
		Log.i("BeldelinProxy", "purchase " + itemname + " " + price + " " + ratio + " " + mark);
		listener.onComplete(Beldelin.paid ? 0 : 1, mark);
	}

	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		Log.i("BeldelinProxy", "exit");
		callback.onNodialog();
	}
}
