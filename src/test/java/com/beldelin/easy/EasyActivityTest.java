/*
 * Starts EasyActivity under Robolectric and checks it from outside: window flags, the proxy's
 * life-cycle log, the back key and the relays to Unity. The static log helpers read ShadowLog by
 * tag and are reused by EasySDKTest, so a Unity message is checked as the last line logged under
 * UnityPlayer.
 */
package com.beldelin.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyActivityTest {
	/**
	 * setup() runs create, start and resume, so every test begins with a resumed activity whose
	 * onStart and onResume are already logged.
	 */
	private final ActivityController<EasyActivity> controller = Robolectric.buildActivity(EasyActivity.class).setup();
	private final EasyActivity activity = controller.get();

	static String lastUnityMessage() {
		return last("UnityPlayer");
	}

	static String last(String tag) {
		List<String> messages = logs(tag);
		// When nothing is logged under the tag this gives "", so assertEquals reports a mismatch
		// instead of an index error.
		return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void startSetsFullScreenAndFocusHidesTheBarsAgain() throws Exception {
		// The framework reports no navigation bar here, so the start takes FLAG_FULLSCREEN.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// The field is private, so reflection sets it to true and the next focus change takes the
		// navigation-bar path.
		Field hasNavBar = EasyActivity.class.getDeclaredField("mHasNavBar");
		hasNavBar.setAccessible(true);
		hasNavBar.set(activity, true);
		activity.onWindowFocusChanged(true);
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		// Only the two bits are masked, so other visibility flags on the decor view do not affect
		// the check.
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
				flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
	}

	@Test
	public void lifeCycleReachesTheProxy() {
		// restart runs onRestart and then onStart without a second onResume, which is why the
		// expected list has onStart twice and onResume once.
		controller.pause().stop().restart();
		activity.onActivityResult(1, 2, null);
		// An Intent with only an action prints as "Intent { act=next }", the text the onNewIntent
		// entry is matched against.
		controller.newIntent(new Intent("next")).destroy();
		assertEquals("[onStart, onResume, onPause, onStop, onRestart, onStart, onActivityResult 1 2 null, "
				+ "onNewIntent Intent { act=next }, onDestroy]", logs("BeldelinProxy").toString());
	}

	@Test
	public void backKeyIsSwallowed() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// Activity.onKeyDown would start tracking the back key.
		assertFalse(back.isTracking());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void relaysReachUnityAndExitFinishes() {
		// Integer arguments stay JSON numbers (retCode 3) while strings stay quoted (money "6").
		activity.OnLoginError(3, "down");
		assertEquals("UnitySendMessage EasySDK LoginError {\"retCode\":3,\"retMsg\":\"down\"}", lastUnityMessage());
		activity.OnPurchaseSuccess("6");
		assertEquals("UnitySendMessage EasySDK PurchaseSuccess {\"money\":\"6\"}", lastUnityMessage());
		// Android's JSONObject keeps insertion order, so the keys must be put as json, itemType,
		// signature to match the expected text.
		activity.OnConsumPromotionsOK("{}", "inapp", "sig");
		assertEquals("UnitySendMessage EasySDK OnConsumPromotionsOK {\"json\":\"{}\",\"itemType\":\"inapp\",\"signature\":\"sig\"}", lastUnityMessage());
		activity.OnCloseWebView();
		assertEquals("UnitySendMessage EasySDK CloseWebView {}", lastUnityMessage());
		activity.OnExit();
		assertTrue(activity.isFinishing());
	}
}
