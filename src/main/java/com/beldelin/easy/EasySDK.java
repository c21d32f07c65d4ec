/*
 * Routes game requests to the Beldelin SDK and its Google and Facebook helpers, and forwards each
 * asynchronous result to a callback method on the stored EasyActivity. Init stores the activity,
 * connects to Google when the package declares a GMS version in its meta-data, creates the
 * Facebook instance when a Facebook app id is declared, and can run InitSDK. InitSDK's callback
 * caches the server list and, when meta-data names a server id, writes server fields into the
 * shared mRoleInfo bundle that SubmitRoleInfo later sends. mIsAuthenticated tracks the Google
 * connection: GoogleConnect's callback sets it, Logout and failing achievement or score calls
 * clear it, and every Google game or purchase method checks it first.
 */
package com.beldelin.easy;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.beldelin.easytool.EasyTools;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinServerListEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.facebook.BeldelinFbSdk;
import com.beldelin.platform.android.google.GooglePlaySdk;
import com.beldelin.platform.android.google.GoogleSdk;
import com.beldelin.platform.android.google.Purchase;
import com.beldelin.platform.widget.BeldelinDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static facade over the Beldelin SDK. Every method reads mActivity, so Init must run first; before
 * that, calls that use mActivity hit a null activity.
 */
public class EasySDK {
	/**
	 * Target of every callback below; anonymous listeners read this static field when they fire,
	 * so calling Init again with another activity sends results that are still pending to the new
	 * activity.
	 */
	static EasyActivity mActivity = null;
	
	/**
	 * mActivity is assigned before anything else because GoogleConnect and the Facebook instance
	 * both use it. A Facebook setup exception is only logged, so Init still goes on to InitSDK.
	 * With initSDK false, the server list stays null and no SDK logout listener is set until
	 * InitSDK is called.
	 */
	public static void Init(boolean initSDK,EasyActivity activity)
	{
		mActivity = activity;
		if (SupportGoogle()) 
			GoogleConnect();
		if (SupportFacebook()) {
			try {
				BeldelinFbSdk.instance(mActivity);
			} catch (Exception e) {
				Log.i("EasySDK", "init BeldelinFbSdk:" + e.toString());
			}
		}
		if(initSDK)
			InitSDK();
	}
	
	public static void Login()
	{
		// Uses the shared lazily built listener, so the result goes through OnLoginComplete to
		// OnLoginSuccess or OnLoginError.
		BeldelinProxy.getInstance().doLogin(mActivity,GetLoginListener());
	}
	
	public static void Logout()
	{
		Beldelin.logout(mActivity);
		mActivity.OnLogout();
		// After this, Google achievement and score calls do nothing, and the Show methods
		// reconnect instead, until a new GoogleConnect succeeds.
		mIsAuthenticated = false;
	}
	
	public static void InitSDK() {
		// retCode is not checked here; data is cast to the server list whatever the outcome, and a
		// null data leaves mBeldelinServerList null, so SetServerId then keeps an empty
		// serverName.
		BeldelinProxy.getInstance().init(mActivity, new Beldelin.initCallback() {
			@Override
			public void onComplete(int retCode, Object data) {
				mBeldelinServerList = (ArrayList<BeldelinServerListEntity>) data;
				// The SDK logout listener is registered only once init has completed, so a logout
				// the SDK raises before then does not reach OnLogout.
				BeldelinProxy.getInstance().setLogoutListener(new Beldelin.LogoutListener() {
					@Override
					public void onLogout(Object arg0) {
						mActivity.OnLogout();
					}
				});
				
				// The server id comes from manifest meta-data; when it is absent or empty, no
				// server keys are written to mRoleInfo here.
				String serverId = EasyTools.GetPackageMetaData("Beldelin.serverId");
				if(!EasyTools.IsNullOrEmpty(serverId))
				{
					SetServerId(serverId);
				}
			}
		});
	}
	
	/**
	 * price and ratio are passed to the SDK unchanged. OnPurchaseComplete receives retMsg whatever
	 * retCode is, so the activity has to tell success from failure itself. Only exceptions thrown
	 * while starting the purchase are shown as a toast.
	 */
	public static void doPay(final String itemname, int price, int ratio,final String mark) 
	{
		Log.i("EasySDK","dopay:"+itemname+"price:"+price+"mark:"+mark+"ratio:"+ratio);
		try {
			BeldelinProxy.getInstance().purchase(mActivity, itemname, price, ratio, mark, new Beldelin.PurchaseDialogListener() {
				  @Override
				  public void onComplete(int retCode, String retMsg) {
				    Log.i("EasySDK","dopay onComplete:"+retCode+"arg1:"+retMsg);
					mActivity.OnPurchaseComplete(retMsg);				  
				  }
				});
		} catch (Exception e) {
			Log.i("EasySDK","doPay:"+e.toString());
			BeldelinToastUtil.showMessage(mActivity, e.toString());
		}
	}
	
	/**
	 * price is only logged; Beldelin.purchase receives just the activity and mark. As with doPay,
	 * OnPurchaseComplete gets retMsg for any retCode.
	 */
	public static void doWebPay(int price,final String mark)
	{
		Log.i("EasySDK","doPayByExtent:"+"price:"+price+"partnersOrderId:"+mark);
		try {
			Beldelin.purchase(mActivity, mark, new Beldelin.PurchaseDialogListener() {
				  @Override
				  public void onComplete(int retCode, String retMsg) {
				    Log.i("EasySDK","doPayByExtent:price onComplete:"+retCode+"arg1:"+retMsg);
					mActivity.OnPurchaseComplete(retMsg);				  
				  }
				});
	} catch (Exception e) {
			Log.i("EasySDK","doWebPay:"+e.toString());
			BeldelinToastUtil.showMessage(mActivity, e.toString());
	}
	}
	
	/**
	 * One bundle is reused for every submit, so the server keys written by SetServerId go along
	 * with each later SubmitRoleInfo. The same instance is handed to the activity callbacks, so
	 * any change the activity makes to it is sent with the next submit.
	 */
	private static Bundle mRoleInfo = new Bundle();
	// phase 1:创建角色 2:进入游戏 3:升级
	public static void SubmitRoleInfo(String phase, String roleId, String roleName,
			String roleLevel, String balance, String partyName, String vipLevel) {
		// Null arguments become empty strings, so every key is present in the bundle that is sent.
		mRoleInfo.putString("roleState", phase == null ? "" : phase);
		mRoleInfo.putString("roleName", roleName == null ? "" : roleName);
		mRoleInfo.putString("roleId", roleId == null ? "" : roleId);
		mRoleInfo.putString("roleLevel", roleLevel == null ? "" : roleLevel);
		mRoleInfo.putString("balance", balance == null ? "" : balance);
		mRoleInfo.putString("partyName", partyName == null ? "" : partyName);
		mRoleInfo.putString("vipLevel", vipLevel == null ? "" : vipLevel);
		// roleIsNewCreate is true only for phase "1"; for example, phase "2" stores false and then
		// calls OnEnterGame.
		mRoleInfo.putBoolean("roleIsNewCreate", "1".equals(phase));
		BeldelinProxy.getInstance().submitRoleInfo(mActivity, mRoleInfo);
		
		// A phase other than "1", "2" or "3" is still submitted to the SDK but triggers no
		// activity callback.
		if ("1".equals(phase))
			mActivity.OnCreateRole(mRoleInfo);
		else if("2".equals(phase))
			mActivity.OnEnterGame(mRoleInfo);
		else if("3".equals(phase))
			mActivity.OnChangeLevel(mRoleInfo);
	}
	
	/**
	 * The same id is stored under three keys. serverName is reset to empty first so that a name
	 * found for an earlier id does not remain when the new id has no match. For example, id "3"
	 * with a list entry whose regionId is "3" and serverName is "S3" stores "S3"; the loop stops
	 * at the first match.
	 */
	static void SetServerId(String serverId)
	{
		mRoleInfo.putString("serverId", serverId);
		mRoleInfo.putString("zoneId", serverId);
		mRoleInfo.putString("server_id", serverId);
		mRoleInfo.putString("serverName", "");
		if (mBeldelinServerList != null) {
			for (BeldelinServerListEntity entity : mBeldelinServerList) {
				if (entity.getRegionId().equals(serverId)) {
					mRoleInfo.putString("serverName", entity.getServerName());
					break;
				}
			}
		}
		BeldelinProxy.getInstance().setBeldelinServerId(serverId);
	}
	
	public static String GetSystemLocation() {
		return Beldelin.getSystemLocation(mActivity);
	}

	public static void SetSDKLocation(String location) {
		Beldelin.setLocation(location);
	}

	public static String GetSDKLocation() {
		return Beldelin.getLocation();
	}
	
	public static String GetSystemLang() {
		return Beldelin.getSystemLang(mActivity);
	}

	public static void SetSDKLang(String lang) {
		Beldelin.setLang(lang);
	}

	public static String GetSDKLang() {
		return Beldelin.getLang();
	}
	
	/**
	 * Returns 1 when the channel meta-data is "beldelin", the SDK location contains "world", or
	 * useUserCenter is "true" in any letter case, and 0 otherwise. ShowUserCenter repeats this
	 * exact test, so a change to one must also be made to the other.
	 */
	public static int HasUserCenter() {
		String channel = EasyTools.GetPackageMetaData("Beldelin.channel");
		String userCenter = EasyTools.GetPackageMetaData("Beldelin.useUserCenter");
		Log.d("EasySDK", "HasUserCenter:"+userCenter);
		
		if (channel.equals("beldelin") || Beldelin.getLocation().contains("world")
				|| (!userCenter.isEmpty() && userCenter.equalsIgnoreCase("true")))
			return 1;
		else
			return 0;
	}

	public static void ShowUserCenter() {
		String channel = EasyTools.GetPackageMetaData("Beldelin.channel");
		String userCenter = EasyTools.GetPackageMetaData("Beldelin.useUserCenter");
		
		if (channel.equals("beldelin") || Beldelin.getLocation().contains("world")
				|| (!userCenter.isEmpty() && userCenter.equalsIgnoreCase("true"))) {
			Log.i("EasySDK", "ShowUserCenter");
			// The user center is opened on the UI thread; its result is only logged and never
			// reaches the activity.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Beldelin.showUserCenter(mActivity, new Beldelin.DialogListener() {
						@Override
						public void onComplete(int retCode, String retMsg) {
							Log.i("EasySDK", String.format("ShowUserCenter (code:%d, msg:%s)",retCode, retMsg));
						}
					});
				}
			});
		} else {
			// When the test fails, only a log line is written and nothing is shown.
			Log.i("EasySDK", String.format("渠道 (%s) 没有客服中心功能，请屏蔽该入口", channel));
		}
	}
	
	/**
	 * Both listeners are built on first use and then reused, so Login and AutoPlay share one
	 * instance that leads to OnLoginComplete.
	 */
	private static Beldelin.LoginListener mLoginListener = null;
	private static Beldelin.RegistListener mRegistListener = null;
	private static Beldelin.LoginListener GetLoginListener() {
		if (mLoginListener == null) {
			mLoginListener = new Beldelin.LoginListener() {
				public void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity) {
					OnLoginComplete(retCode, retMsg, beldelinEntity);
				}
			};
		}
		return mLoginListener;
	}
	private static Beldelin.RegistListener GetRegistListener() {
		if (mRegistListener == null) {
			mRegistListener = new Beldelin.RegistListener() {
				public void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity) {
					OnLoginComplete(retCode, retMsg, beldelinEntity);
				}
			};
		}
		return mRegistListener;
	}
	
	private static boolean mIsAuthenticated = false;
	public static void GoogleConnect() {
		// retCode 0 sets mIsAuthenticated to true and any other code sets it to false; until this
		// callback runs, the flag keeps its previous value.
		GoogleSdk.connectGoogle(mActivity, true, new GoogleSdk.Callback() {
			@Override
			public void onComplete(int retCode, String retMsg) {
				Log.i("EasySdk", "beldelin.googleSdk.connectGoogle, retCode:"
								+ retCode + "|retMsg:" + retMsg);
				mIsAuthenticated = retCode == 0;
				Log.i("EasySdk", String.format("mIsAuthenticated:%s)", mIsAuthenticated));
			}

		});
	}
	
	/**
	 * Checks only that the package declares non-empty GMS version meta-data, not whether the
	 * device can reach Google services.
	 */
	public static boolean SupportGoogle()
	{
		String gms_version = EasyTools.GetPackageMetaData("com.google.android.gms.version");
		return !EasyTools.IsNullOrEmpty(gms_version);
	}

	
	public static boolean SupportFacebook()
	{
		String fb_appid = EasyTools.GetPackageMetaData("com.facebook.sdk.ApplicationId");
		return !EasyTools.IsNullOrEmpty(fb_appid);
	}
	
	/**
	 * retCode 0 counts as success. On failure the toast appears only when the meta-data parses as
	 * true (Boolean.valueOf is case-insensitive and gives false for null), while OnLoginError is
	 * called in every failure case. A successful login does not touch mIsAuthenticated.
	 */
	private static void OnLoginComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity)
	{
		if (retCode == 0) {
			mActivity.OnLoginSuccess(beldelinEntity.getKLSSO(),beldelinEntity.getKLPERSON(),beldelinEntity.getUname(),beldelinEntity.getUserId(),beldelinEntity.getIsNewUser());
		}
		else {
			boolean showLoginErrorToast = Boolean.valueOf(EasyTools.GetPackageMetaData("Easy.showLoginErrorToast"));
			if(showLoginErrorToast)
			{
				BeldelinToastUtil.showMessage(mActivity, retMsg);
			}
			mActivity.OnLoginError(retCode,retMsg);
		}
	}
	
	public static int GetSimCardType() {
		int cardType = BeldelinUtil.getSimType(mActivity);
		Log.i("EasySDK", "GetSimCardType: " + cardType);
		return cardType;
	}
	
	public static int HasSimCard()
	{
		int cardType = BeldelinUtil.getSimType(mActivity);
		// Any non-zero SIM type counts as a card: 0 gives 0, while 1 or 2 gives 1.
		int hasSimCard = cardType != 0 ? 1 : 0;
		Log.i("EasySDK", "HasSimCard: " +hasSimCard);
		return hasSimCard;
	}
	
	/**
	 * Returns early without Facebook meta-data; the share result is only logged, with no activity
	 * callback.
	 */
	public static void shareInFacebook(String title, String desc, String link,
			String piclink) {
		if (!SupportFacebook()) {
			Log.i("EasySDK", "not support facebook");
			return;
		}
		try {
			Beldelin.facebookPublishFeed(mActivity, title, desc, link, piclink,
					new Beldelin.DialogListener() {
						@Override
						public void onComplete(int retCode, String retMsg) {
							Log.i("EasySDK", "shareInFacebook :" + retCode
									+ " arg1:" + retMsg);
						}
					});
		} catch (Exception e) {
			Log.i("EasySDK", e.toString());
			BeldelinToastUtil.showMessage(mActivity, e.toString());
		}
	}
	
	public static void openFacebook(String facebookUrl, String facebookid) {
		try {
			Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			Log.i("EasySDK", "open facebook:" + uri.toString());
		} catch (Exception e) {
			mActivity.startActivity(new Intent(
					Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
			Log.i("EasySDK", "open facebook in brower");
		}
	}
	
	public static void inviteFriend(String mesg, String title) {
		if (!SupportFacebook()) {
			Log.i("EasySDK", "inviteFriend failed as facebook is not support");
			return;
		}

		Log.i("EasySDK", "inviteFriend:" + mesg);
		try {
			Beldelin.facebookSendRequest(mActivity, mesg, title,
					new Beldelin.FbInviteListener() {
						@Override
						public void onSuccess(Bundle result) {
							Log.i("EasySDK", "inviteFriend ok:"
									+ result.toString());
							// Recipients are joined with a trailing separator: ["a","b"] gives
							// "a|b|", and an empty list gives "".
							ArrayList<String> reclist = result
									.getStringArrayList("request_recipients");
							String recliststring = "";
							for (int i = 0; i < reclist.size(); i++) {
								recliststring += reclist.get(i);
								recliststring += "|";
							}
							Log.i("EasySDK", "send ok:" + recliststring);
							mActivity.OnAddFacebookFriendOk(recliststring);
						}

						@Override
						public void onError(String error) {
							Log.i("EasySDK", "inviteFriend error:" + error);
						}

						@Override
						public void onCancel() {
							Log.i("EasySDK", "inviteFriend onCancel:");
						}
					});
		} catch (Exception e) {
			Log.i("EasySDK", "inviteFriend exception: " + e.toString());
			BeldelinToastUtil.showMessage(mActivity, e.toString());
		}
	}
	
	public static void getfacebookInfo() {
		if (!SupportFacebook()) {
			Log.i("EasySDK",
					"getfacebookInfo failed as facebook is not support");
			return;
		}

		Log.i("EasySDK", "getfacebookInfo:");
		try {
			// Only onComplete reaches the activity; each error path is only logged, so
			// OnGetFacebookInfoOK is the sole signal the activity gets.
			Beldelin.facebookGetUserInfos(mActivity, new Beldelin.RequestListener() {
				@Override
				public void onComplete(String info) {
					Log.i("EasySDK", "result:" + info);
					mActivity.OnGetFacebookInfoOK(info);
				}

				@Override
				public void onFileNotFoundException(FileNotFoundException e) {
					Log.i("EasySDK", "FileNotFoundException:" + e.toString());
				}

				@Override
				public void onIOException(IOException e) {
					Log.i("EasySDK", "IOException:" + e.toString());
				}

				@Override
				public void onMalformedURLException(
						MalformedURLException e) {
					Log.i("EasySDK", "MalformedURLException:" + e.toString());
				}
			});
		} catch (Exception e) {
			Log.i("EasySDK", "getfacebookInfo:" + e.toString());
		}
	}

	public static void facebookLogout() {
		if (!SupportFacebook()) {
			Log.i("EasySDK",
					"facebookLogout failed as is not support facebook");
			return;
		}

		Log.i("EasySDK", "facebookLogout");
		try {
			Beldelin.facebookLogout(mActivity);
		} catch (Exception e) {
			Log.i("EasySDK", "facebookLogout:" + e.toString());
		}
	}
	
	/**
	 * When not connected, this starts a connection instead of showing anything, so the caller has
	 * to call again once GoogleConnect has succeeded.
	 */
	public static void ShowAchievements() {
		if (mIsAuthenticated)
			GoogleSdk.showAchievements(mActivity);
		else
			GoogleConnect();
	}
	
	/**
	 * Does nothing silently when not connected. A non-zero retCode clears mIsAuthenticated, so the
	 * next ShowAchievements or ShowLeaderboards reconnects.
	 */
	public static void IncrementAchievements(String achievementId, int count) {
		if (mIsAuthenticated)
			GoogleSdk.incrementAchievements(mActivity, achievementId, count,
					new GoogleSdk.Callback() {
						@Override
						public void onComplete(int retCode, String retMsg) {
							if (retCode != 0) {
								mIsAuthenticated = false;
							}
						}
					});
	}
	
	public static void UnlockAchievements(String achievementId) {
		if (mIsAuthenticated)
		{
			GoogleSdk.unlockAchievements(mActivity, achievementId, new GoogleSdk.Callback() {
				@Override
				public void onComplete(int retCode, String retMsg) {
					if (retCode != 0) {
						mIsAuthenticated = false;
					}
				}
			});
		}
	}
	
	/**
	 * Like ShowAchievements, this reconnects instead of showing when mIsAuthenticated is false.
	 */
	public static void ShowLeaderboards(String leaderboardId) {
		if (mIsAuthenticated)
			GoogleSdk.showLeaderboards(mActivity, leaderboardId);
		else
			GoogleConnect();
	}
	
	/**
	 * Skipped when not connected; a failing submit clears mIsAuthenticated, the same as the
	 * achievement calls.
	 */
	public static void SubmitScore(String leaderboardId, int score) {
		if (mIsAuthenticated)
			GoogleSdk.submitScore(mActivity, leaderboardId, score,
					new GoogleSdk.Callback() {
						@Override
						public void onComplete(int retCode, String retMsg) {
							Log.i("EasySDK",
									"beldelin.googlesdk.submitScore, retCode:"
											+ retCode + "|retMsg:" + retMsg);
							if (retCode != 0) {
								mIsAuthenticated = false;
							}
						}
					});
	}
	
	/**
	 * Each returned purchase is sent to OnGetPromotionOK separately. A failure, an empty list or a
	 * missing connection produces no activity callback at all.
	 */
	public static void GetAllPromotions() {
		if (mIsAuthenticated) {
			try {
				Log.i("EasySDK", "begin GetAllPromotions:");
				GooglePlaySdk.getInstance().getPromotions(mActivity,
						new GooglePlaySdk.FinishedListener<List<Purchase>>() {
							@Override
							public void onFinished(int retCode, String retMsg,
									List<Purchase> purchases) {
								Log.i("EasySDK", "getPromotions ok:" + purchases);
								if (retCode == 0) {
									for (Purchase p : purchases) {
										Log.i("zyx", "getPromotions:"
												+ p.getOriginalJson() + "|"
												+ p.getItemType() + "|"
												+ p.getSignature());
										mActivity.OnGetPromotionOK(
												p.getOriginalJson(),
												p.getItemType(),
												p.getSignature());
									}
								}
							}
						});
			} catch (Exception e) {
				Log.i("EasySDK", "GetAllPromotions exception:" + e.toString());
			}
		}
	}
	
	public static void googlePlayConsumePurchase(String jsonstring,
			String itemtype, String Signature) {
		if (mIsAuthenticated) {
			Log.i("EasySDK", "googlePlayConsumePurchase:" + jsonstring
					+ " itemtype:" + itemtype + " Signature:" + Signature);
			try {
				// Rebuilds the purchase from the three strings that OnGetPromotionOK delivered;
				// the constructor takes item type, then JSON, then signature, which is a different
				// order from this method's parameters.
				Purchase purchaseitem = new Purchase(itemtype, jsonstring,
						Signature);
				GooglePlaySdk
						.getInstance()
						.consumePurchase(
								mActivity,
								purchaseitem,
								new GooglePlaySdk.FinishedListener<Purchase>() {
									@Override
									public void onFinished(int retCode,
											String retMsg, Purchase p) {
										Log.i("EasySDK",
												"beldelin GooglePlaySdk:consumePurchase:"
														+ p + " retCode:"
														+ retCode + " retMsg"
														+ retMsg);
										// On success the consumed purchase's fields are echoed to
										// OnConsumPromotionsOK; failures are only logged.
										if (retCode == 0) {
											mActivity.OnConsumPromotionsOK(
													p.getOriginalJson(),
													p.getItemType(),
													p.getSignature());
										}
									}
								});
			} catch (Exception e) {
				Log.i("EasySDK", "googlePlayConsumePurchase:exp:"
						+ e.toString());
			}
		}
	}
	
	public static void AutoPlay() {
		// The product id comes from meta-data, and the shared login listener handles the result
		// just as it does for Login.
		String productId = EasyTools.GetPackageMetaData("Beldelin.productId");
		Log.i("EasySDK", "autoPlay: " + productId);
		Beldelin.autoPlay(mActivity, productId, GetLoginListener());
	}
	
	public static void getInheritPwd(String usercode) {
		// On failure the user sees a toast, but the activity gets no callback.
		Beldelin.getInheritPwd(mActivity, usercode,new Beldelin.RequestDataListener() {
			@Override
			public void onComplete(int retCode, String retMsg,BeldelinDataEntity beldelinDataEntity) {
				if (retCode == 0) {
					String passwd = beldelinDataEntity.getData();
					Log.i("EasySDK", "get password ok");
					mActivity.OnGetInheritPwdOK(passwd);
				} else {
					BeldelinToastUtil.showMessage(mActivity, retMsg);
					Log.i("EasySDK", "get password error:" + retMsg);
				}
			}
		});
	}
	
	public static void setInheritByPwd(String usercode, String password) {
		// The SDK takes the password before the user code. A success is reported to the activity
		// as a login; a failure always shows a toast and, unlike OnLoginComplete, never calls
		// OnLoginError.
		Beldelin.setInheritByPwd(mActivity, password, usercode,new Beldelin.LoginListener() {
			public void onComplete(int retCode, String retMsg,BeldelinEntity beldelinEntity) {
				if (retCode == 0) {
					BeldelinToastUtil.showMessage(mActivity, "Set inherit by password suc!");
				
					String klsso = beldelinEntity.getKLSSO();
					String username = beldelinEntity.getUname();
					String userid = beldelinEntity.getUserId();
					String klperson = beldelinEntity.getKLPERSON();
					boolean isNew = beldelinEntity.getIsNewUser();
					Log.i("EasySDK", String.format("login sucess username:%s userid:%s",username,userid));
					mActivity.OnLoginSuccess(klsso,klperson,username,userid,isNew);
					
				} else {
					Log.i("EasySDK", "login err:retCode:"+retCode+"retMsg:"+retMsg);
					BeldelinToastUtil.showMessage(mActivity, retMsg);
				}
			}
		});
	}
	
	private static void savePic(String cod_picname,Bitmap photo)
	{
		FileOutputStream fOut = null;
		try {
			// The file ends up at /mnt/sdcard/Android/data/<package>/files/<name>. The package
			// folder is made with mkdir, and the files folder with mkdirs, which also creates any
			// missing parents.
			String packFolder = "/mnt/sdcard/Android/data/"+EasyTools.GetPackageName();
			File destDir = new File(packFolder);
			if(!destDir.isDirectory())
			{
				destDir.mkdir();
			}
			packFolder = packFolder+"/files";
			destDir = new File(packFolder);
			if(!destDir.exists())
				destDir.mkdirs();				
			Log.i("EasySDK", "save pic at :"+packFolder);			
			fOut = new FileOutputStream(packFolder+"/"+cod_picname);
	    } 
		catch (FileNotFoundException e1) {
			Log.i("EasySDK", "get pic path error:"+e1.toString());
	    }
		// If the stream could not be opened, the method returns without writing, and the caller is
		// not told.
		if (fOut == null)
			return;
		
		// PNG is lossless, so Android ignores the quality value of 100 here.
		photo.compress(Bitmap.CompressFormat.PNG, 100, fOut); 			
		try {
			fOut.flush();
		} catch (IOException e) {
			Log.i("EasySDK", "save pic error:"+e.toString());
		} 
		// flush and close have separate try blocks so that close still runs when flush fails.
		try {
			fOut.close();
		} catch (IOException e) {
			Log.i("EasySDK", "save pic finish error:"+e.toString());
		}
	}
	
	public static void getUserCode() {
		Beldelin.getUserCode(mActivity,new Beldelin.GetUserCodeListener() {			
			@Override
			public void onComplete(int retCode, String retMsg, Bitmap bitmap) {
				if (retCode == 0 && bitmap != null) {
					Log.i("EasySDK", "get pic ok");
					// A fixed name means each call overwrites the previous image. Because savePic
					// reports no failure, OnGetUserCodeOK receives the bare file name even when
					// nothing was written.
					String cod_picname = "usercode.png";
					savePic(cod_picname,bitmap);
					
					mActivity.OnGetUserCodeOK(cod_picname);
				} else {
					BeldelinToastUtil.showMessage(mActivity, retMsg);
					Log.i("EasySDK", "get pic error:" + retMsg);
				}
			}
		});
	}
	
	public static void Exit(final String title,final String message,final String txtOk,final String txtCancel ) {

		// When the SDK handles exit itself, onComplete calls OnExit directly; onNodialog builds a
		// fallback confirmation dialog instead.
		BeldelinProxy.getInstance().exit(mActivity, new Beldelin.ExitCallback() {
			@Override
			public void onComplete() {
				mActivity.OnExit();
			}

			@Override
			public void onNodialog() {
				
				BeldelinDialog dialog = new BeldelinDialog(mActivity);
				// Empty title, message or button texts fall back to built-in Chinese defaults. The
				// cancel button has no listener, so it only closes the dialog, and only the
				// positive button calls OnExit.
				dialog.setTitle(title.isEmpty()?"退出游戏":title);
				dialog.setMessage(message.isEmpty()? "确定退出游戏？":message);
				dialog.setNegativeButton(txtCancel.isEmpty() ? "取消":txtCancel,null);
				dialog.setPositiveButton(txtOk.isEmpty()?"确定":txtOk, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						mActivity.OnExit();
					}
				});
				dialog.show();
			}
		});
	}
	
	/**
	 * Stays null until the InitSDK callback stores the list; SetServerId treats null as having no
	 * server names to look up.
	 */
	private static ArrayList<BeldelinServerListEntity> mBeldelinServerList;
}
