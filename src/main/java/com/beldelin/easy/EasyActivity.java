/*
 * Keeps the Unity activity full screen and passes the lifecycle callbacks after onCreate on to the
 * proxy. In onCreate, SetFullScreen uses HasNavBar to decide whether a navigation bar must be
 * hidden, and stores that choice in mHasNavBar. onWindowFocusChanged reads mHasNavBar to hide the
 * bar again. Hiding runs HideNavBar at once, then once more from a Handler runnable 100 ms later.
 * The On* callbacks pack keys and values into an Object array and send it with a message name
 * through EasyTools, while OnExit finishes the activity instead.
 */
package com.beldelin.easy;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.beldelin.easytool.EasyTools;
import com.beldelin.platform.android.BeldelinProxy;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity host activity that forwards lifecycle events to the BeldelinProxy singleton and relays SDK
 * results to Unity through EasyTools.UnitySendMessage.
 */
public class EasyActivity extends UnityPlayerActivity
{	
	/**
	 * Set only in SetFullScreen; true means the bars are hidden by system UI flags instead of
	 * FLAG_FULLSCREEN.
	 */
	private boolean mHasNavBar = false;
	/**
	 * Created while the activity is built on the main thread, so the delayed re-hide runs on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler();
	protected EasyActivity mActivity;	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		Log.i("EasySDK", "onCreate");
		super.onCreate(savedInstanceState);
		
		// Must come before SetFullScreen, because HasNavBar reads resources through mActivity,
		// which is null until here.
		this.mActivity = this;
		SetFullScreen();
		
		EasyTools.Init(this);
		
	}
	
	@Override
	public void onStop()
	{
		Log.i("EasySDK", "onStop");
		 BeldelinProxy.getInstance().onStop(this);
		 super.onStop();
		 
	}
	
	@Override
	public void onResume() 
	{
		Log.i("EasySDK", "onResume");
		super.onResume();
		BeldelinProxy.getInstance().onResume(this);
	}

	@Override
	public void onPause() 
	{
		Log.i("EasySDK", "onPause");
		
		BeldelinProxy.getInstance().onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onStart()
	{
		Log.i("EasySDK", "onStart");
		BeldelinProxy.getInstance().onStart(this);
		super.onStart();
	}
	
	@Override
	public void onRestart()
	{
		Log.i("EasySDK", "onRestart");
		super.onRestart();
		BeldelinProxy.getInstance().onRestart(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		Log.i("EasySDK", "onDestroy begin");
		BeldelinProxy.getInstance().onDestroy(this);
		
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		Log.i("EasySDK", "onActivityResult ");
		super.onActivityResult(requestCode, resultCode, data);
		BeldelinProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	

	
	@Override
	protected void onNewIntent(Intent intent){
		Log.i("EasySDK", "onNewIntent ");
		BeldelinProxy.getInstance().onNewIntent(this, intent);
		super.onNewIntent(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		Log.i("EasySDK","key down "+keyCode);
		boolean result = false;
		// The back key is only logged and reported as unhandled (false); super.onKeyDown is never
		// called for it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log.i("EasySDK","key down back");
		}else{
			result = super.onKeyDown(keyCode, event);
		}	
		
		return result;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The flags are reapplied on each focus change, but only on the flag-based path chosen in
		// SetFullScreen.
		if (mHasNavBar) {
			HideSystemUI();
		}
	}

	// full screen
	private void SetFullScreen() {
		// The && skips HasNavBar below API 17. For example, API 19 with a bar gives true; API 17
		// or 18 with a bar gives true only if Build.MODEL contains the given substring; anything
		// else gives false and FLAG_FULLSCREEN.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && HasNavBar()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mHasNavBar = true;
			}
			else {
				if (Build.MODEL.indexOf("HUAWEI") >= 0) {
					mHasNavBar = true;
				}
			}
		}

		if (mHasNavBar) {
			HideSystemUI();
		}
		else {
			// enable full screen
			getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	// Hide Navigation Bar
	private void HideSystemUI() 
	{
		// Applies the flags now and schedules mHandleHideNavBar to apply them again after 100 ms;
		// every call posts another runnable.
		HideNavBar();

		// Hide Navigation Bar after delay (hack hide)
		mHandler.postDelayed(mHandleHideNavBar, 100);
	}

	// Hide Navigation Bar after delay
	private Runnable mHandleHideNavBar = new Runnable() {
		@Override
		public void run()
		{
			HideNavBar();
		}
	};

	// Is has Navigation Bar
	private boolean HasNavBar()
	{
		Resources resources = mActivity.getResources();
		// Looks up the framework's config_showNavigationBar boolean by name; getIdentifier returns
		// 0 when this build has no such resource.
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		
		if (id > 0) {
			return resources.getBoolean(id);
		}
		else // Check for keys
		{
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
			
			// Without that resource, a bar is assumed if either hardware key is missing; for
			// example, home present but no back gives true.
			return !hasHomeKey || !hasBackKey;
		}
	}

	// Hide Navigation Bar
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void HideNavBar()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The LAYOUT_* flags let content extend under the bars, and HIDE_NAVIGATION and
			// FULLSCREEN hide them; below API 16 nothing is set.
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					 	View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					 	View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					 	View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
					 	View.SYSTEM_UI_FLAG_FULLSCREEN;
					 	
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Sticky immersive mode keeps the bars hidden again after the user swipes them in
				// for a moment.
				flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}	
	}
	
	/**
	 * Empty hooks for subclasses to override; nothing in this class calls them.
	 */
	protected void OnCreateRole(Bundle bundle)
	{
	}
	
	protected void OnEnterGame(Bundle bundle)
	{
	}
	
	protected void OnChangeLevel(Bundle bundle)
	{
	}
	
	protected void OnLoginSuccess(String klsso, String klperson, String name, String id, boolean isNew)
	{
		// The array alternates key and value, so its length is even; isNew is autoboxed to a
		// Boolean.
		EasyTools.UnitySendMessage("OnLoginSuccess", 
				new Object[]
						{
							"klsso", klsso, 
							"klperson", klperson, 
							"userName", name, 
							"userId", id,
							"isNew", isNew
						}	
		);
	}
	
	/**
	 * The message name differs from the method: Unity receives LoginError, and nCode is autoboxed
	 * to an Integer.
	 */
	public void OnLoginError( int nCode,String strMessage )
	{
		EasyTools.UnitySendMessage("LoginError", 
				new Object[]
						{
							"retCode", nCode, 
							"retMsg", strMessage
						}	
		);
	}
	
	public void OnPurchaseComplete( String strMark )
	{
		EasyTools.UnitySendMessage("PurchaseComplete", 
				new Object[]
						{
							"mark", strMark
						}	
		);
	}
	
	public void OnPurchaseSuccess( String money )
	{
		EasyTools.UnitySendMessage("PurchaseSuccess", 
				new Object[]
						{
							"money", money
						}	
		);
	}

	public void OnGetInheritPwdOK(String passwd)
	{
		EasyTools.UnitySendMessage("OnGetInheritPwdOK", 
				new Object[]
						{
							"passwd", passwd
						}	
		);
	}

	public void OnGetUserCodeOK(String codestring)
	{
		EasyTools.UnitySendMessage("OnGetUserCodeOK", 
				new Object[]
						{
							"codePng", codestring
						}	
		);
	}

	/**
	 * Both promotion callbacks send the same three keys, so Unity can tell them apart only by the
	 * message name.
	 */
	public void OnConsumPromotionsOK(String json,String type,String sign)
	{
		EasyTools.UnitySendMessage("OnConsumPromotionsOK", 
				new Object[]
						{
							"json", json,
							"itemType",type,
							"signature",sign
						}	
		);
	}

	public void OnGetPromotionOK(String reclist,String type,String sign)
	{
		EasyTools.UnitySendMessage("OnGetPromotionOK", 
				new Object[]
						{
							"json", reclist,
							"itemType",type,
							"signature",sign
						}	
		);
	}

	public void OnGetFacebookInfoOK(String info)
	{
		EasyTools.UnitySendMessage("OnGetFacebookInfoOK",
				new Object[]
						{
								"info", info,
						}
		);
	}

	public void OnAddFacebookFriendOk(String recliststring)
	{
		EasyTools.UnitySendMessage("OnAddFacebookFriendOk",
				new Object[]
						{
								"friends", recliststring,
						}
		);
	}

	/**
	 * The empty array sends the message name with no key/value pairs.
	 */
	public void OnCloseWebView()
	{
		EasyTools.UnitySendMessage("CloseWebView",
				new Object[]
						{
						}
		);
	}
	
	public void OnLogout()
	{
		EasyTools.UnitySendMessage("Logout",
				new Object[]
						{
						}
		);
	}
	
	public void OnExit()
	{
		// Only closes this activity; the proxy still hears onPause, onStop and onDestroy as the
		// lifecycle winds down.
		finish();
	}


}
