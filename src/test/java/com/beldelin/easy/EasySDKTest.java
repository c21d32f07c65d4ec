/*
 * Tests the static EasySDK entry points that Unity calls, run against the Beldelin platform
 * classes, which record each call as a log line under their own tag and keep state such as the
 * guest account, owned purchases, the server list and failure codes in static fields. Each test
 * builds a HookedActivity, calls EasySDK.Init with it, then checks log lines, Unity messages,
 * toasts and started intents. Tests that change that static state (serverList, friends, owned) set
 * it back before they end; failCode is cleared by the sign-in it fails.
 */
package com.beldelin.easy;

import static com.beldelin.easy.EasyActivityTest.last;
import static com.beldelin.easy.EasyActivityTest.lastUnityMessage;
import static com.beldelin.easy.EasyActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinServerListEntity;
import com.beldelin.platform.android.google.GooglePlaySdk;
import com.beldelin.platform.android.google.Purchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasySDKTest {
	private EasyActivity activity;

	/** The activity whose subclass hooks record the role phases. */
	public static class HookedActivity extends EasyActivity {
		/**
		 * Holds the hooks in call order; four role submits give three entries, so phase 4 reaches
		 * none of them.
		 */
		final List<String> hooks = new ArrayList<String>();
		@Override protected void OnCreateRole(Bundle bundle) { hooks.add("create"); }
		@Override protected void OnEnterGame(Bundle bundle) { hooks.add("enter"); }
		@Override protected void OnChangeLevel(Bundle bundle) { hooks.add("level"); }
	}

	@Before
	public void start() {
		activity = Robolectric.buildActivity(HookedActivity.class).setup().get();
		EasySDK.Init(true, activity);
	}

	private Bundle metaData() {
		// Changes to this Bundle are seen by later meta-data reads, so a test can put or remove
		// manifest keys between calls.
		return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
	}

	private JSONObject unityJson(String method) throws Exception {
		String message = lastUnityMessage();
		// Fails with the whole message as its text when the last Unity message is for another
		// method, before the JSON after the first '{' is parsed.
		assertTrue(message, message.startsWith("UnitySendMessage EasySDK " + method + " {"));
		return new JSONObject(message.substring(message.indexOf('{')));
	}

	@Test
	public void initConnectsGoogleSetsUpFacebookAndNamesTheServer() {
		// Init must log a Google connect with true and one Facebook set-up, and the proxy's server
		// id is "1" even with no servers listed.
		assertEquals("connectGoogle true", last("GoogleSdk"));
		assertEquals(1, logs("BeldelinFbSdk").size());
		assertEquals("1", BeldelinProxy.getInstance().serverId);

		// With one listed server named First, a second Init makes SubmitRoleInfo put that name
		// into the role Bundle, whose printed text is checked.
		BeldelinProxy.serverList.add(new BeldelinServerListEntity("1", "First"));
		EasySDK.Init(true, activity);
		EasySDK.SubmitRoleInfo("2", "r", "n", "1", "0", "", "0");
		assertTrue(last("BeldelinProxy").contains("serverName=First"));
		BeldelinProxy.serverList.clear();

		// The listener the proxy kept is fired directly with null, as the platform would on its
		// own logout, and must relay an empty Logout message.
		BeldelinProxy.getInstance().logoutListener.onLogout(null);
		assertEquals("UnitySendMessage EasySDK Logout {}", lastUnityMessage());
	}

	@Test
	public void loginAndAutoPlayReachUnity() throws Exception {
		// The run's guest user name is "guest" plus its id, and isNew must arrive as a JSON
		// boolean, not a string.
		EasySDK.Login();
		JSONObject account = unityJson("OnLoginSuccess");
		assertEquals("guest" + account.getString("userId"), account.getString("userName"));
		assertFalse(account.getString("klsso").isEmpty());
		assertFalse(account.getString("klperson").isEmpty());
		assertTrue(account.get("isNew") instanceof Boolean);

		// A non-zero failCode fails only the next sign-in; its code and message must reach Unity
		// as LoginError and the message must show as a toast.
		Beldelin.failCode = 7;
		Beldelin.failMessage = "down";
		EasySDK.Login();
		assertEquals("UnitySendMessage EasySDK LoginError {\"retCode\":7,\"retMsg\":\"down\"}", lastUnityMessage());
		assertEquals("down", ShadowToast.getTextOfLatestToast());

		// Trace: the removed product id is read back as "", so sign-in fails with code 1; with the
		// toast setting "false" no new toast shows and the count stays at Login's one.
		metaData().putString("Easy.showLoginErrorToast", "false");
		metaData().remove("Beldelin.productId");
		EasySDK.AutoPlay();
		assertEquals(1, unityJson("LoginError").getInt("retCode"));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void logoutReachesUnityAndClearsTheGoogleFlag() {
		// Logout must reach the platform's logout and relay Logout; the next ShowAchievements then
		// connects Google again instead of showing, so the log holds Init's connect and this one.
		EasySDK.Logout();
		assertEquals("logout", last("Beldelin"));
		assertEquals("UnitySendMessage EasySDK Logout {}", lastUnityMessage());
		EasySDK.ShowAchievements();
		assertEquals(2, logs("GoogleSdk").size());
		assertEquals("connectGoogle true", last("GoogleSdk"));
	}

	@Test
	public void payAnswersUnpaidWithTheMark() {
		// Purchases answer unpaid (code 1) unless Beldelin.paid is set, yet the mark must still
		// come back as PurchaseComplete; the EasySDK log line joins the code and mark, as in
		// "dopay onComplete:" + 1 + "arg1:" + "order-1".
		EasySDK.doPay("gem", 6, 10, "order-1");
		assertEquals("purchase gem 6 10 order-1", last("BeldelinProxy"));
		assertEquals("UnitySendMessage EasySDK PurchaseComplete {\"mark\":\"order-1\"}", lastUnityMessage());
		assertTrue(logs("EasySDK").contains("dopay onComplete:1arg1:order-1"));
		// doWebPay reaches the platform purchase with the mark only, so the price 6 is not in its
		// log.
		EasySDK.doWebPay(6, "order-2");
		assertEquals("purchase order-2", last("Beldelin"));
		assertEquals("UnitySendMessage EasySDK PurchaseComplete {\"mark\":\"order-2\"}", lastUnityMessage());
	}

	@Test
	public void roleInfoPhasesReachTheirHooksWithTheServerKeys() {
		// The party name is null for every phase, and the fourth-from-last proxy line is phase 1's
		// submit.
		for (String phase : new String[] { "1", "2", "3", "4" })
			EasySDK.SubmitRoleInfo(phase, "r1", "Hero", "5", "0", null, "0");
		List<String> submits = logs("BeldelinProxy");
		String first = submits.get(submits.size() - 4);
		// Phase 1's Bundle must carry the server id "1" under three keys, flag a new role, and
		// hold an empty party name, which prints as "partyName=," where null would print
		// "partyName=null".
		for (String entry : new String[] { "serverId=1", "zoneId=1", "server_id=1", "roleIsNewCreate=true", "partyName=," })
			assertTrue(first, first.contains(entry));
		// Phase 4's submit, the last one, must flag the role as not new.
		assertTrue(last("BeldelinProxy").contains("roleIsNewCreate=false"));
		assertEquals(Arrays.asList("create", "enter", "level"), ((HookedActivity) activity).hooks);
	}

	@Test
	public void locationAndLanguage() {
		// Robolectric's default locale is en-US, so the system values are "US" and "en"; the SDK
		// values are just what the setters stored.
		assertEquals("US", EasySDK.GetSystemLocation());
		assertEquals("en", EasySDK.GetSystemLang());
		EasySDK.SetSDKLocation("jp");
		EasySDK.SetSDKLang("ja");
		assertEquals("jp", EasySDK.GetSDKLocation());
		assertEquals("ja", EasySDK.GetSDKLang());
	}

	@Test
	public void userCenterByChannelLocationAndSetting() {
		// With the test manifest's channel and an empty location HasUserCenter is 1 and
		// ShowUserCenter reaches the platform; channel "other" gives 0 and ShowUserCenter adds no
		// Beldelin line. Location "world", or useUserCenter "TRUE" with the channel still "other",
		// brings it back to 1.
		EasySDK.SetSDKLocation("");
		assertEquals(1, EasySDK.HasUserCenter());
		EasySDK.ShowUserCenter();
		assertEquals("showUserCenter", last("Beldelin"));

		metaData().putString("Beldelin.channel", "other");
		assertEquals(0, EasySDK.HasUserCenter());
		EasySDK.ShowUserCenter();
		assertEquals(1, logs("Beldelin").size());
		EasySDK.SetSDKLocation("world");
		assertEquals(1, EasySDK.HasUserCenter());
		EasySDK.SetSDKLocation("");
		metaData().putString("Beldelin.useUserCenter", "TRUE");
		assertEquals(1, EasySDK.HasUserCenter());
	}

	@Test
	public void simCard() {
		// An absent SIM gives type 0 and HasSimCard 0; a ready SIM with operator "46001" gives
		// type 2 from BeldelinUtil's mapping and HasSimCard 1.
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(0, EasySDK.GetSimCardType());
		assertEquals(0, EasySDK.HasSimCard());
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(telephony).setSimOperator("46001");
		assertEquals(2, EasySDK.GetSimCardType());
		assertEquals(1, EasySDK.HasSimCard());
	}

	@Test
	public void facebook() throws Exception {
		// An empty picture link is passed as is, so the logged feed line ends in a space.
		EasySDK.shareInFacebook("t", "d", "https://example.com/l", "");
		assertEquals("facebookPublishFeed t d https://example.com/l ", last("Beldelin"));

		EasySDK.openFacebook("https://example.com/page", "1");
		assertEquals(Uri.parse("fb://facewebmodal/f?href=https://example.com/page"), shadowOf(activity).getNextStartedActivity().getData());
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
		shadowOf(activity.getApplication()).checkActivities(true);
		EasySDK.openFacebook("https://example.com/page", "1");
		assertEquals(browser.getData(), shadowOf(activity).getNextStartedActivity().getData());

		// Two recipients must reach Unity joined as "a|b|", each followed by a bar; friends is
		// reset before the assertion so a failure still leaves it empty for later tests.
		Beldelin.friends = new ArrayList<String>(Arrays.asList("a", "b"));
		EasySDK.inviteFriend("join", "Hero");
		Beldelin.friends = new ArrayList<String>();
		assertEquals("UnitySendMessage EasySDK OnAddFacebookFriendOk {\"friends\":\"a|b|\"}", lastUnityMessage());

		// The Facebook info needs a signed-in account; it is a JSON string whose id must equal the
		// user id Login reported.
		EasySDK.Login();
		String userId = unityJson("OnLoginSuccess").getString("userId");
		EasySDK.getfacebookInfo();
		assertEquals(userId, new JSONObject(unityJson("OnGetFacebookInfoOK").getString("info")).getString("id"));
		EasySDK.facebookLogout();
		assertEquals("facebookLogout", last("Beldelin"));
	}

	@Test
	public void withoutFacebookOrGoogleInTheManifestNothingIsCalled() {
		// With both manifest keys gone before Init, no Facebook call may reach the platform, and
		// the set-up and Google connect counts stay at the one entry each logged before.
		metaData().remove("com.facebook.sdk.ApplicationId");
		metaData().remove("com.google.android.gms.version");
		EasySDK.Init(true, activity);
		EasySDK.shareInFacebook("t", "d", "l", "p");
		EasySDK.inviteFriend("join", "Hero");
		EasySDK.getfacebookInfo();
		EasySDK.facebookLogout();
		assertEquals(0, logs("Beldelin").size());
		assertEquals(1, logs("BeldelinFbSdk").size());
		assertEquals(1, logs("GoogleSdk").size());
	}

	@Test
	public void googleGamesAndAFailureThatReconnects() {
		// The Google log line must show what was kept: increments by id with totals, unlocked ids,
		// and the score per leaderboard.
		EasySDK.IncrementAchievements("a", 2);
		EasySDK.UnlockAchievements("a");
		EasySDK.ShowAchievements();
		assertEquals("showAchievements {a=2} unlocked [a]", last("GoogleSdk"));
		EasySDK.SubmitScore("b", 5);
		EasySDK.ShowLeaderboards("b");
		assertEquals("showLeaderboards b 5", last("GoogleSdk"));

		// An empty achievement id counts as a failure, so the next ShowAchievements connects again
		// instead of showing.
		EasySDK.IncrementAchievements("", 1);
		EasySDK.ShowAchievements();
		assertEquals("connectGoogle true", last("GoogleSdk"));
	}

	@Test
	public void googlePlayPromotionsAndConsume() throws Exception {
		GooglePlaySdk.owned.add(new Purchase("inapp", "{\"productId\":\"p1\"}", "s1"));
		GooglePlaySdk.owned.add(new Purchase("inapp", "{\"productId\":\"p2\"}", "s2"));
		// Two owned purchases must give exactly two OnGetPromotionOK messages, in the list's
		// order, with the purchase JSON sent as an escaped string under json.
		EasySDK.GetAllPromotions();
		List<String> sent = logs("UnityPlayer");
		assertEquals(2, sent.size());
		assertEquals("UnitySendMessage EasySDK OnGetPromotionOK {\"json\":\"{\\\"productId\\\":\\\"p1\\\"}\",\"itemType\":\"inapp\",\"signature\":\"s1\"}", sent.get(0));

		// Consuming p2 by its original JSON must relay OnConsumPromotionsOK with its signature;
		// text that is not JSON must be logged under EasySDK with the JSONException.
		EasySDK.googlePlayConsumePurchase("{\"productId\":\"p2\"}", "inapp", "s2");
		assertEquals("s2", unityJson("OnConsumPromotionsOK").getString("signature"));
		EasySDK.googlePlayConsumePurchase("not json", "inapp", "s");
		assertTrue(last("EasySDK").startsWith("googlePlayConsumePurchase:exp:org.json.JSONException"));
		GooglePlaySdk.owned.clear();
	}

	@Test
	public void accountTransferByPassword() throws Exception {
		// The password is issued for the signed-in user id; after Logout the right password signs
		// the same account in again, while a wrong one must show its error as a toast and send
		// nothing to Unity.
		EasySDK.Login();
		String userId = unityJson("OnLoginSuccess").getString("userId");
		EasySDK.getInheritPwd(userId);
		String password = unityJson("OnGetInheritPwdOK").getString("passwd");
		EasySDK.Logout();

		EasySDK.setInheritByPwd(userId, password);
		assertEquals(userId, unityJson("OnLoginSuccess").getString("userId"));
		int sent = logs("UnityPlayer").size();
		EasySDK.setInheritByPwd(userId, password + "x");
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, logs("UnityPlayer").size());
	}

	@Test
	public void userCodeIsSavedAsPng() throws Exception {
		// Deleting first lets the length check prove this call wrote the image; Login comes first
		// because a user code needs a signed-in account, and only the file name reaches Unity.
		File png = new File("/mnt/sdcard/Android/data/com.telnodor.zigzaghero/files/usercode.png");
		png.delete();
		EasySDK.Login();
		EasySDK.getUserCode();
		assertEquals("usercode.png", unityJson("OnGetUserCodeOK").getString("codePng"));
		assertTrue(png.length() > 0);
		png.delete();
	}

	@Test
	public void exitShowsTheConfirmDialogWhoseOkFinishes() {
		// The proxy answers that it has no exit dialog, so EasySDK must show its own; empty texts
		// give its built-in title, message and cancel label. The looper is idled after OK so
		// anything the click posted has run before finishing is checked.
		EasySDK.Exit("", "", "", "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏", shadowOf(dialog).getTitle());
		assertEquals("确定退出游戏？", shadowOf(dialog).getMessage());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
