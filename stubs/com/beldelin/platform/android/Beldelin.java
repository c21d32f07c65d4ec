package com.beldelin.platform.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Beldelin platform SDK (not the real SDK): one guest account a run, signed in on
 * this device; payment answers unpaid; Facebook and the user center answer from what it keeps.
 */
public class Beldelin {
	/** Set by a test only: the next sign-in fails with this code (when non-zero) and message. */
	public static int failCode = 0;
	public static String failMessage = "";
	/** Set by a test only: purchases answer paid. */
	public static boolean paid = false;
	/** Set by a test only: the friends that a Facebook request reaches. */
	public static ArrayList<String> friends = new ArrayList<String>();

	private static String userId, klsso, klperson, password;
	private static boolean signedIn = false;
	private static String location = "", lang = "";

	public interface initCallback { void onComplete(int retCode, Object data); }
	public interface LogoutListener { void onLogout(Object arg0); }
	public interface PurchaseDialogListener { void onComplete(int retCode, String retMsg); }
	public interface DialogListener { void onComplete(int retCode, String retMsg); }
	public interface LoginListener { void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity); }
	public interface RegistListener { void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity); }
	public interface RequestDataListener { void onComplete(int retCode, String retMsg, BeldelinDataEntity beldelinDataEntity); }
	public interface GetUserCodeListener { void onComplete(int retCode, String retMsg, Bitmap bitmap); }
	public interface ExitCallback { void onComplete(); void onNodialog(); }

	public interface FbInviteListener {
		void onSuccess(Bundle result);
		void onError(String error);
		void onCancel();
	}

	public interface RequestListener {
		void onComplete(String info);
		void onFileNotFoundException(FileNotFoundException e);
		void onIOException(IOException e);
		void onMalformedURLException(MalformedURLException e);
	}

	/** Signs the run's guest account in, making it at the first sign-in. */
	static void signIn(LoginListener listener) {
		if (failCode != 0) {
			int code = failCode;
			failCode = 0;
			listener.onComplete(code, failMessage, null);
			return;
		}
		boolean isNew = userId == null;
		if (isNew) {
			userId = String.valueOf(System.currentTimeMillis());
			klsso = UUID.randomUUID().toString();
			klperson = UUID.randomUUID().toString();
		}
		signedIn = true;
		listener.onComplete(0, "", new BeldelinEntity(userId, "guest" + userId, klsso, klperson, isNew));
	}

	public static void autoPlay(Activity activity, String productId, LoginListener listener) {
		Log.i("Beldelin", "autoPlay " + productId);
		if (productId.isEmpty())
			listener.onComplete(1, "no product id", null);
		else
			signIn(listener);
	}

	public static void logout(Activity activity) {
		Log.i("Beldelin", "logout");
		signedIn = false;
	}

	public static void purchase(Activity activity, String mark, PurchaseDialogListener listener) {
		Log.i("Beldelin", "purchase " + mark);
		listener.onComplete(paid ? 0 : 1, mark);
	}

	public static String getSystemLocation(Activity activity) {
		return activity.getResources().getConfiguration().getLocales().get(0).getCountry();
	}

	public static String getSystemLang(Activity activity) {
		return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
	}

	public static void setLocation(String value) { location = value; }
	public static String getLocation() { return location; }
	public static void setLang(String value) { lang = value; }
	public static String getLang() { return lang; }

	public static void showUserCenter(Activity activity, DialogListener listener) {
		Log.i("Beldelin", "showUserCenter");
		listener.onComplete(0, "");
	}

	/** The user code is the account's user id; its password is issued once and kept. */
	public static void getInheritPwd(Activity activity, String usercode, RequestDataListener listener) {
		Log.i("Beldelin", "getInheritPwd " + usercode);
		if (!usercode.equals(userId)) {
			listener.onComplete(1, "unknown user code", null);
			return;
		}
		if (password == null)
			password = UUID.randomUUID().toString().substring(0, 8);
		listener.onComplete(0, "", new BeldelinDataEntity(password));
	}

	public static void setInheritByPwd(Activity activity, String pwd, String usercode, LoginListener listener) {
		Log.i("Beldelin", "setInheritByPwd " + pwd + " " + usercode);
		if (usercode.equals(userId) && pwd.equals(password))
			signIn(listener);
		else
			listener.onComplete(1, "wrong password", null);
	}

	/** A plain one-colour image stands for the signed-in account's code. */
	public static void getUserCode(Activity activity, GetUserCodeListener listener) {
		Log.i("Beldelin", "getUserCode");
		if (!signedIn) {
			listener.onComplete(1, "", null);
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLACK);
		listener.onComplete(0, "", bitmap);
	}

	public static void facebookPublishFeed(Activity activity, String title, String desc, String link, String piclink, DialogListener listener) {
		Log.i("Beldelin", "facebookPublishFeed " + title + " " + desc + " " + link + " " + piclink);
		listener.onComplete(link.isEmpty() ? 1 : 0, "");
	}

	public static void facebookSendRequest(Activity activity, String message, String title, FbInviteListener listener) {
		Log.i("Beldelin", "facebookSendRequest " + message + " " + title);
		if (message.isEmpty()) {
			listener.onError("empty message");
			return;
		}
		Bundle result = new Bundle();
		result.putStringArrayList("request_recipients", new ArrayList<String>(friends));
		result.putString("requst_id", UUID.randomUUID().toString());
		listener.onSuccess(result);
	}

	public static void facebookGetUserInfos(Activity activity, RequestListener listener) {
		Log.i("Beldelin", "facebookGetUserInfos");
		if (signedIn)
			listener.onComplete(new JSONObject(Map.of("id", userId, "name", "guest" + userId)).toString());
		else
			listener.onIOException(new IOException("not signed in"));
	}

	public static void facebookLogout(Activity activity) {
		Log.i("Beldelin", "facebookLogout");
	}
}
