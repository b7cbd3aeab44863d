/*
 * Connects the base channel to the platform's own account login, Google sign-in, Facebook login,
 * Google Play billing and advertising analytics. onCreate must run first: it sets up analytics and
 * the platform, checks the Google and Facebook IDs, and only then creates the HTGoogle instance
 * that doPay and the Google login rely on. Every login path builds a parameter map tagged with a
 * "from" value and passes it to doLoginCompleted. A payment goes in three steps: doPay asks the
 * server for an order number, then runs a Google purchase-and-consume, then calls doPayVerify to
 * send the purchase fields to the server's "pay" endpoint. A failed verification can be retried
 * through a dialog three times; after that the request is handed to the request cache.
 */
package com.zaltevel.channel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.zaltevel.advertise.HTAdvertiseManager;
import com.zaltevel.common.HTConsts;
import com.zaltevel.common.HTDataCenter;
import com.zaltevel.common.HTJSONHelper;
import com.zaltevel.common.HTLog;
import com.zaltevel.common.HTSDKInfoReader;
import com.zaltevel.common.HTUtils;
import com.zaltevel.facebook.HTFaceBook;
import com.zaltevel.facebook.HTFaceBookLoginListener;
import com.zaltevel.facebook.HTFacebookLoginController;
import com.zaltevel.google.HTGoogle;
import com.zaltevel.google.HTGoogleAccount;
import com.zaltevel.google.HTGoogleLog;
import com.zaltevel.google.HTGoogleLoginListener;
import com.zaltevel.google.HTGooglePayInfo;
import com.zaltevel.google.HTGooglePayListener;
import com.zaltevel.google.pay.util.IabResult;
import com.zaltevel.google.pay.util.Purchase;
import com.zaltevel.listener.HTPayOrderListener;
import com.zaltevel.listener.HTRequestListener;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTGameInfo;
import com.zaltevel.model.HTPayInfo;
import com.zaltevel.model.HTPayResult;
import com.zaltevel.platform.api.HTPlatform;
import com.zaltevel.platform.common.HTPDataCenter;
import com.zaltevel.platform.listener.HTPLoginListener;
import com.zaltevel.platform.listener.HTPThirdPartyLoginListener;
import com.zaltevel.platform.model.HTPError;
import com.zaltevel.platform.model.HTPUser;
import com.zaltevel.platform.notification.HTPNotification;
import com.zaltevel.platform.notification.HTPNotificationCenter;
import com.zaltevel.platform.notification.HTPNotificationListener;
import com.zaltevel.request.HTPayOrderNumber;
import com.zaltevel.request.HTRequest;
import com.zaltevel.request.cache.HTRequestCache;
import com.zaltevel.request.cache.HTRequestCacheManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTChannel extends HTBaseChannel {
	/**
	 * Records which login path produced the current user; onActivityResult and onEnterGame branch
	 * on it.
	 */
	enum LoginFrom
	{
		None,
		Google,
		ZalteVel,
		FACEBOOK,
		LINE
	}
	
	/**
	 * Values sent as the "from" parameter so the server can tell which path a login or payment
	 * came through.
	 */
	private final String FROM_GOOGLE = "google";
	private final String FROM_ZALTEVEL = "zaltevel";
	private final String FROM_FACEBOOK = "facebook";
	private final String FROM_LINE = "line";

	private HTGoogle mGoogle = null;
	/**
	 * Set as soon as a third-party login button is pressed, so Facebook activity results are
	 * routed while that login is still in progress.
	 */
	LoginFrom mLoginFrom = LoginFrom.None;
	private String mGoogleServerClientId = null;
	private String mFaceBookAdsAppID = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * SDK origin data read in onCreate and passed along with the pay, register and level-up
	 * analytics events.
	 */
	JSONObject mAdjustJsonObject = null;

	/**
	 * Shows a blocking dialog, then sends the purchase map as a GET to "pay". Only a response with
	 * errno present and equal to 0 counts as paid. A parse error, a non-zero errno or a failed
	 * request each report doPayFailed and then open the retry dialog through onPayFailed.
	 */
	private void doPayVerify(final Map<String, String> parsMap) {
		showProgressDialog(HTUtils.getStringByR("ht_verify_payment_result"));
		HTGoogleLog.send("doPayVerify", parsMap.toString());

		final HTRequest request = new HTRequest();
		// The request's own progress dialog is turned off because this method shows and hides its
		// own.
		request.setShowProgressDialog(false);

		request.get("pay", parsMap, new HTRequestListener() {

			@Override
			public void onSuccess(String result) {
				hideProgressDialog();
				HTGoogleLog.send("doPayVerify onSuccess", result);

				try {
					JSONObject jsonObject = new JSONObject(result);
					int errno = HTJSONHelper.getInt(jsonObject, "errno");
					String error = HTJSONHelper.getString(jsonObject, "errmsg");

					// The isNull check makes an absent or JSON-null errno count as failure, even
					// if getInt returns 0 for it.
					if (errno == 0 && !jsonObject.isNull("errno")) {
						HTLog.i("支付成功");
						// Resets the retry counter so the next purchase starts with a full set of
						// retries.
						mPayRetryCount = 0;
						doPayCompleted(HTPayResult.getPayCompleteResult(null));
						HTGoogleLog.send("doPayVerify pay success", "支付成功");

						// Adjust 数据统计
						String money_type = "USD";
						// TW reports TWD; every other region, EN and NA included, keeps the USD
						// default.
						if (HTDataCenter.getInstance().mRegion.equals("TW")) {
							money_type = "TWD";
						} else if (HTDataCenter.getInstance().mRegion.equals("EN")) {
							money_type = "USD";
						} else if (HTDataCenter.getInstance().mRegion.equals("NA")) {
							money_type = "USD";
						}

						HashMap<String, Object> customParsMap = new HashMap<String, Object>();
						customParsMap.put("currency", money_type);
						// Reports the total value, for example price 30 with count 2 gives 60.
						customParsMap.put("amount", mPayInfo.price * mPayInfo.count);
						customParsMap.put("orderID", mCustomOrderNumber);
						customParsMap.put("payType", "googlePay");
						HTAdvertiseManager.getInstance().onPay(mAdjustJsonObject, customParsMap);
					} else {
						HTLog.e("支付失败，error=" + error);
						doPayFailed(HTError.getPayFailError());
						HTGoogleLog.send("doPayVerify pay fail", "支付失败，" + error);

						// The same request object is passed on so a retry can reuse its
						// parameters.
						onPayFailed(request);
					}
				} catch (Exception e) {
					HTLog.e("支付解析失败，error=" + e.toString());
					doPayFailed(HTError.getPayFailError());
					HTGoogleLog.send("doPayVerify parse fail", "解析失败，" + e.toString());

					onPayFailed(request);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				doPayFailed(HTError.getPayFailError());
				hideProgressDialog();
				HTGoogleLog.send("doPayVerify request fail", "请求失败，" + error.toString());

				onPayFailed(request);
			}
		}, true);
	}

	/**
	 * Counts how many verification retries have been made for the current purchase. It is
	 * incremented in the retry dialog and reset on success or when the final dialog is dismissed.
	 */
	private int mPayRetryCount = 0;

	/**
	 * Trace: failures seen with the counter at 0, 1 and 2 each show a Retry button, and pressing
	 * it calls doPayVerify again and increments the counter. A fourth failure, with the counter at
	 * 3, shows the network error text with a confirm button, caches the request and resets the
	 * counter, so there are at most four attempts in all.
	 */
	private void onPayFailed(final HTRequest request) {
		String message = HTUtils.getStringByR("ht_verify_payment_failed");
		String buttonTitle = HTUtils.getStringByR("ht_retry");

		if (3 == mPayRetryCount) {
			message = HTUtils.getStringByR("ht_verify_payment_failed_network_error");
			buttonTitle = HTUtils.getStringByR("ht_sure");
			// Caches the GET request's URL and parameters under the order number, so the
			// verification is not lost once retries run out.
			HTRequestCacheManager.getInstance().add(mCustomOrderNumber, HTRequestCache.HttpMode.Get, request.getRequestURL(),
					request.getParams());
		}

		HTUtils.doShowDialog(HTUtils.getStringByR("ht_error"), message, buttonTitle,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// doPayVerify only starts an asynchronous request, so the counter is
						// incremented before its response can arrive.
						if (mPayRetryCount < 3) {
							doPayVerify(request.getParams());
							mPayRetryCount++;
						} else {
							mPayRetryCount = 0;
						}

					}
				});
	}

	/**
	 * Turns null or empty into "", so every purchase key is sent with a string value.
	 */
	private String getSafetyValue(String value) {
		if (HTUtils.isNullOrEmpty(value))
			return "";

		return value;
	}

	/**
	 * Writes a Base64 SHA digest of each signing certificate to the debug log, the key hash format
	 * Facebook login configuration uses. It changes no state and only logs its exceptions.
	 */
	private void getKeyHash() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				HTLog.d("KeyHash=" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			HTLog.e("NameNotFoundException e=" + e.toString());
		} catch (NoSuchAlgorithmException e) {
			HTLog.e("NoSuchAlgorithmException e=" + e.toString());
		}
	}

	/**
	 * Creates a new, non-cancellable dialog on each call and replaces the stored reference, so
	 * hideProgressDialog only closes the most recent one.
	 */
	private void showProgressDialog(String message) {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * The guard and the null reset make extra calls harmless. The pay callbacks and
	 * onActivityResult can both call this for the same purchase.
	 */
	private void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
			mProgressDialog.hide();
			mProgressDialog = null;
		}
	}

	@Override
	public void onCreate(Context activity) {
		super.onCreate(activity);

		// 打印KEY HASH
		getKeyHash();

		// Adjust 数据统计
		HTSDKInfoReader htInfoReader = new HTSDKInfoReader();
		mAdjustJsonObject = htInfoReader.getSDKOriginData(activity);
		HTAdvertiseManager.getInstance().onCreate(activity);

		// Portrait game orientation maps to a portrait platform; any other value maps to
		// landscape.
		HTPlatform.getInstance().init(mContext,
				HTDataCenter.getInstance().mGameInfo.direction == HTGameInfo.HTDirection.Portrait
						? HTPlatform.HTPlatformDirection.Portrait : HTPlatform.HTPlatformDirection.Landscape,
				mSDKInfo.appKey, mSDKInfo.secretKey, mSDKInfo.customChannelId, HTDataCenter.getInstance().mRegion,
				HTDataCenter.getInstance().mLanguage);
		HTPlatform.setDebugEnable(HTConsts.HTSDK_DEBUG);
		HTPlatform.setLogEnable(HTConsts.HTSDK_DEBUG);

		// Handles only the Google and Facebook buttons; any other platform falls to the default
		// case and does nothing. Both completion paths send id, account_name and access_token with
		// their own "from" value.
		HTPlatform.setThirdPartyLoginListener(new HTPThirdPartyLoginListener() {

			@Override
			public void onLoginButtonClicked(HTPLoginFrom platform) {
				switch (platform) {
				case Google: {
					mLoginFrom = LoginFrom.Google;
					// Uses mGoogle, which exists only if the configuration checks in onCreate
					// passed.
					mGoogle.login(new HTGoogleLoginListener() {

						@Override
						public void onHTGoogleLoginFailed(HTError error) {
							HTLog.e("google login fail. error=" + error.toString());
						}

						@Override
						public void onHTGoogleLoginCompleted(HTGoogleAccount account) {
							HTLog.i("google login succeed. account=" + account.toString());
							mLoginFrom = LoginFrom.Google;

							Map<String, String> parsMap = new HashMap<String, String>();
							parsMap.put("id", account.id);
							parsMap.put("account_name", account.accountName);
							parsMap.put("access_token", account.accessToken);
							parsMap.put("id_token", account.idToken);
							parsMap.put("from", FROM_GOOGLE);

							doLoginCompleted(parsMap, null, true);
						}
					});
				}
					break;
				// FackBook is the constant name the platform enum declares.
				case FackBook: {
					mLoginFrom = LoginFrom.FACEBOOK;
					// The listener is set before the login starts so the result has a receiver.
					// The completion is posted to the main looper, so doLoginCompleted runs there
					// whatever thread delivered the result.
					HTFaceBook.getInstance().setLoginListener(new HTFaceBookLoginListener() {

						@Override
						public void onHTFaceBookLoginFailed(String error) {
							HTLog.e("face login fail. error=" + error.toString());
						}

						@Override
						public void onHTFaceBookLoginCompleted(final JSONObject user, final String token) {
							doRunnableOnMainLooper(new Runnable() {

								@Override
								public void run() {
									mLoginFrom = LoginFrom.FACEBOOK;
									Map<String, String> parsMap = new HashMap<String, String>();
									parsMap.put("id", user.optString("id"));
									parsMap.put("account_name", user.optString("name"));
									parsMap.put("access_token", token);
									parsMap.put("email", user.optString("email"));
									parsMap.put("from", FROM_FACEBOOK);

									doLoginCompleted(parsMap, null, true);
								}
							});
						}

						@Override
						public void onHTFaceBookLoginCancel(String error) {
							HTLog.e("face login fail. error=" + error.toString());
						}
					});

					// mContext must be an Activity here, or the cast throws.
					HTFacebookLoginController.getInstance().login((Activity) mContext);
				}
					break;
				default:
					break;
				}
			}
		});

		if (HTUtils.isNullOrEmpty(mThirdSDKInfo.getGoogleID())) {
			HTUtils.doShowDialog(HTUtils.getStringByR("ht_configurte_error"), "please set google_id",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							doThirdPartyExit();
						}
					});
		} else {
			mGoogleServerClientId = mThirdSDKInfo.getGoogleID();
			mFaceBookAdsAppID = mThirdSDKInfo.getFaceBookID();

			// Looks up the facebook_app_id string resource by name; an id of 0 means it is not
			// defined, and that gives null. For example, a resource of "123" with a configured ID
			// of "124" fails the check below.
			int id = mContext.getResources().getIdentifier("facebook_app_id", "string",
					HTPDataCenter.getInstance().mContext.getPackageName());
			String fackbookAppID = id == 0 ? null : mContext.getResources().getString(id);
			if (HTUtils.isNullOrEmpty(fackbookAppID) || HTUtils.isNullOrEmpty(mFaceBookAdsAppID) || !fackbookAppID.equals(mFaceBookAdsAppID)) {
				HTUtils.doShowDialog(HTUtils.getStringByR("ht_configurte_error"), "please set Facebook ID in assets and string.xml",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								doThirdPartyExit();
							}
						});
			} else {
				// The only place mGoogle is assigned, reached only when both ID checks pass.
				mGoogle = HTGoogle.getInstance();
				mGoogle.init(mContext, mGoogleServerClientId, mSDKInfo.payKey);

				// The user-register notification carries the new user id as its user object, and
				// it is forwarded as an analytics register event.
				HTPNotificationCenter.getInstance().register("HTP_USER_REGISTER", new HTPNotificationListener() {

					@Override
					public void onHTNotificationReceived(HTPNotification notificaiton) {
						// Adjust 数据统计
						HashMap<String, Object> customParsMap = new HashMap<String, Object>();
						customParsMap.put("userid", (String) notificaiton.userObject);
						HTAdvertiseManager.getInstance().onRegister(mAdjustJsonObject, customParsMap);
					}
				});
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		HTAdvertiseManager.getInstance().onPause(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		HTAdvertiseManager.getInstance().onResume(mContext);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mGoogle != null) {
			mGoogle.onDestroy();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Facebook results are forwarded only while a Facebook login is pending and no user is
		// logged in; any exception is reported as a login failure.
		if (mLoginFrom == LoginFrom.FACEBOOK && mUser == null) {
			try {
				HTFacebookLoginController.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				doLoginFailed(HTError.getLoginFailError());
			}
		}
		
		// mGoogle is assigned only when both Google and Facebook IDs are configured.
		if (mGoogle != null) {
			mGoogle.onActivityResult(requestCode, resultCode, data);
		}
		
		// Closes the purchase dialog when the billing activity returns, whatever its result.
		if (HTGoogle.RC_REQUEST == requestCode) {
			hideProgressDialog();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);	
		HTPlatform.getInstance().onPermisionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public String getChannelKey() {
		// Matches the FROM_GOOGLE value used in the request parameters.
		return "google";
	}

	@Override
	public String getChannelSDKVersion() {
		return "2.0.1";
	}

	@Override
	public void doLogin(Map<String, String> customParsMap) {
		super.doLogin(customParsMap);

		// 正常流程 doLogin
		HTPlatform.getInstance().doLogin(new HTPLoginListener() {

			@Override
			public void onLoginFailed(HTPError error) {
				doLoginFailed(HTError.getLoginFailError());
			}

			@Override
			public void onLoginCompleted(HTPUser user) {
				mLoginFrom = LoginFrom.ZalteVel;

				Map<String, String> parsMap = new HashMap<String, String>();
				parsMap.put("uid", user.userId);
				parsMap.put("token", user.token);
				parsMap.put("time", user.time);
				parsMap.put("from", FROM_ZALTEVEL);

				doLoginCompleted(parsMap, null, true);
			}
		});
	}

	@Override
	public void doLogout(Map<String, String> customParsMap) {
		super.doLogout(customParsMap);

		doRunnableOnMainLooper(new Runnable() {

			@Override
			public void run() {
				doLogoutCompleted(null);
				HTPlatform.getInstance().doLogout();
			}
		});
	}

	@Override
	public void doPay(final HTPayInfo payInfo) {
		super.doPay(payInfo);

		// Ends a billing operation still flagged as running, so the new purchaseAndConsume is not
		// refused.
		if (mGoogle.getAsyncInProgress()) {
			mGoogle.flagEndAsync();
		}

		final Map<String, String> parsMap = new HashMap<String, String>();
		parsMap.put("psid", mServerId == null ? "" : mServerId);
		parsMap.put("uid", mUser.userId);
		parsMap.put("amount", "" + mPayInfo.price * mPayInfo.count);
		parsMap.put("extinfo", payInfo.cpExtendInfo);
		parsMap.put("psname", mServerName);
		parsMap.put("rolename", mRoleName);
		parsMap.put("level", "" + mRoleLevel);
		parsMap.put("roleid", mRoleId);
		parsMap.put("from", FROM_GOOGLE);
		try {
			// pay_type comes from is_pay_month in the custom JSON, defaulting to 0. If the JSON
			// does not parse, pay_type is left out and mPayInfo.type keeps its old value.
			JSONObject jsonObject = new JSONObject(mPayInfo.custom);
			mPayInfo.type = HTJSONHelper.getInt(jsonObject, "is_pay_month", 0);
			parsMap.put("pay_type", ""+mPayInfo.type);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		doRunnableOnMainLooper(new Runnable() {

			@Override
			public void run() {
				HTPayOrderNumber payOrderNumber = new HTPayOrderNumber();
				payOrderNumber.doCreatePayOrderNumber(parsMap, new HTPayOrderListener() {

					@Override
					public void onHTPayOrderNumberCompleted(String orderNumber, String serverId, JSONObject customData) {
						// The order number is used later as order_number in verification, as the
						// cache key on final failure, and as the purchase argument.
						mCustomOrderNumber = orderNumber;
						mCustomServerId = serverId;
						mCustomOrderData = customData;

						// Without order data from the server there is no SKU, so a toast is shown
						// and no purchase starts.
						if (mCustomOrderData != null) {
							showProgressDialog(HTUtils.getStringByR("ht_purchase_processing"));
							HTGooglePayInfo googlePayInfo = new HTGooglePayInfo();
							googlePayInfo.sku = HTJSONHelper.getString(mCustomOrderData, "sku");
							googlePayInfo.type = HTJSONHelper.getInt(mCustomOrderData, "type");
							googlePayInfo.amount = HTJSONHelper.getInt(mCustomOrderData, "amount");
							mGoogle.purchaseAndConsume(googlePayInfo, new HTGooglePayListener() {

								@Override
								public void onHTGooglePayFailed(HTError error) {
									doPayFailed(error);
									hideProgressDialog();
									HTGoogleLog.send("onHTGooglePayFailed", error.message);
									HTUtils.doShowToast(error.message);
								}

								@Override
								public void onHTGooglePayCompleted(IabResult result, Purchase purchase) {
									hideProgressDialog();
									HTGoogleLog.send("onHTGooglePayCompleted", purchase.toString());

									// Only a successful billing result goes on to server
									// verification.
									if (!result.isFailure()) {
										final Map<String, String> parsMap = new HashMap<String, String>();
										parsMap.put("from", FROM_GOOGLE);
										parsMap.put("developer_payload",
												getSafetyValue(purchase.getDeveloperPayload()));
										parsMap.put("item_type", getSafetyValue(purchase.getItemType()));
										parsMap.put("order_id", getSafetyValue(purchase.getOrderId()));
										parsMap.put("original_json", getSafetyValue(purchase.getOriginalJson()));
										parsMap.put("package_name", getSafetyValue(purchase.getPackageName()));
										parsMap.put("signature", getSafetyValue(purchase.getSignature()));
										parsMap.put("sku", getSafetyValue(purchase.getSku()));
										parsMap.put("token", getSafetyValue(purchase.getToken()));

										parsMap.put("purchase_state",
												getSafetyValue("" + purchase.getPurchaseState()));
										parsMap.put("purchase_time",
												getSafetyValue("" + purchase.getPurchaseTime()));

										// Ties the verification to the server-side order created
										// above.
										parsMap.put("order_number", mCustomOrderNumber);

										doRunnableOnMainLooper(new Runnable() {

											@Override
											public void run() {
												doPayVerify(parsMap);
											}
										});
									}
								}
							}, mCustomOrderNumber);
						} else {
							HTUtils.doShowToast(HTUtils.getStringByR("ht_billing_point_empty"));
						}
					}

					@Override
					public void onHTPayOrderNumberFailed(HTError error) {
						// Clears the order state so a failed order leaves no stale number behind;
						// a toast is shown only when there is a message.
						mCustomOrderNumber = null;
						mCustomServerId = null;
						mCustomOrderData = null;
						if (error != null && !HTUtils.isNullOrEmpty(error.message)) {
							HTUtils.doShowToast(error.message);
						}
					}
				});
			}
		});
	}

	@Override
	public void doExit() {
		super.doExit();

		doGameExit();
	}

	@Override
	protected void doCreateFuntionMenu(boolean isShow) {
	}

	@Override
	public void onEnterGame(Map<String, String> customParsMap) {
		super.onEnterGame(customParsMap);

		// Only Google and Facebook logins pass the user id to the platform; platform account
		// logins skip this.
		if (LoginFrom.Google == mLoginFrom || LoginFrom.FACEBOOK == mLoginFrom){
			HTPlatform.setUserIDForLoginFromGoogle(mUser.userId);
			HTLog.i("set user id");
		}

		// Adjust 数据统计
		HashMap<String, Object> parsMap = new HashMap<String, Object>();
		parsMap.put("userid", mUser.userId);
		HTAdvertiseManager.getInstance().onLogin(parsMap);

		// 创建角色时调用
		if (mIsNewRole.equals("1")) {
			HTAdvertiseManager.getInstance().onCreateRole(parsMap);
		}
	}

	@Override
	public void onGameLevelChanged(int newLevel) {
		super.onGameLevelChanged(newLevel);

		// 升级时调用
		HashMap<String, Object> parsMap = new HashMap<String, Object>();
		parsMap.put("newLevel", newLevel);
		parsMap.put("userid", mUser.userId);
		HTAdvertiseManager.getInstance().onFinishGuird(mAdjustJsonObject, parsMap);
	}
}
