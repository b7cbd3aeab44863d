/*
 * Bridges the game's tool layer to the platform SDK. initSdk hooks into the host activity's
 * lifecycle, and its onCreate callback registers the platform and share listeners before calling
 * init. Requests such as login, pay, share and role updates are turned into string maps and sent
 * to the platform. Results come back through the platform listener, which turns them into
 * ResultData codes tagged with the stored platform name and hands them to TpSdkTools. The activity
 * and platform name stored by initSdk are shared state read by the listener, the exit dialog and
 * Home.
 */
package com.belsatec.sdks.spade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.zaltevel.framework.SPluginWrapper;
import com.zaltevel.framework.SpadeSDK;
import com.zaltevel.framework.SpadeSDKListener;
import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.framework.share.SpadeSDKShare;
import com.zaltevel.plugin.platform.SPlatformWrapper;
import com.belsatec.tpsdktools.consts.BelsatecToolsDef;
import com.belsatec.tpsdktools.impl.ActivityCallBackAdapter;
import com.belsatec.tpsdktools.impl.GameData;
import com.belsatec.tpsdktools.impl.LoginResult;
import com.belsatec.tpsdktools.impl.PayParams;
import com.belsatec.tpsdktools.impl.ResultData;
import com.belsatec.tpsdktools.impl.ShareData;
import com.belsatec.tpsdktools.impl.TpSdkTools;
import com.belsatec.tpsdktools.impl.VerifiedDdata;
import com.belsatec.tpsdktools.utils.SdkConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpSdk {

	/**
	 * Lazily created by getInstance; the wrappers reach this class only through it, so they share
	 * one activity and platform name.
	 */
	public static SpSdk Instance;

	/**
	 * Set by initSdk; used as the init context, as the exit dialog's owner and to launch the home
	 * screen.
	 */
	private Activity mActivity;
	/**
	 * Platform name copied into every ResultData and into the login result.
	 */
	private String mPlatform;
	private static String TAG = "SpSdk";

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static SpSdk getInstance() {
		if (Instance == null) {
			Instance = new SpSdk();
		}
		return Instance;
	}

	/**
	 * Only stores state and registers callbacks; platform init happens inside the onCreate
	 * callback below, not here.
	 */
	public void initSdk(Activity activity, String platform) {
		mActivity = activity;
		mPlatform = platform;
		// Each lifecycle event the tool layer reports is forwarded to SPluginWrapper with the same
		// arguments, except back presses, which are dropped.
		TpSdkTools.getInstance().addActivityCallbacks(new ActivityCallBackAdapter() {

			@Override
			public void onStart() {
				SPluginWrapper.onStart();
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
				// Both listeners are set before init at the end of this callback, so init's own
				// success or failure callbacks already have a receiver.
				SpadeSDKPlatform.getInstance().setListener(new SpadeSDKListener() {

					@Override
					public void onCallBack(int code, Map<String, String> result) {
						// msg is used only for the log line at the end; codes not listed leave it
						// null and produce no ResultData.
						String msg = null;
						switch (code) {
						// Init outcomes are only logged, not forwarded to TpSdkTools.
						case SPlatformWrapper.ACTION_INIT_SUCCESS:
							msg = "初始化成功回调";
							break;
						case SPlatformWrapper.ACTION_INIT_FAILURE:
							msg = "初始化失败回调";
							break;
						case SPlatformWrapper.ACTION_LOGIN_SUCCESS:
							msg = "登录成功回调";
							// Sid and token come straight from the platform map, the expansion
							// repeats them plus platformId as JSON, and the channel comes from
							// config rather than the platform.
							LoginResult loginResult = new LoginResult();
							loginResult.setSid(result.get("userId"));
							loginResult.setToken(result.get("token"));
							loginResult.setChannel(SdkConfig.getString("channel"));
							loginResult.setPlatform(mPlatform);
							loginResult.setExpansion(result2Json(result));
							TpSdkTools.getInstance()
									.onResult(new ResultData(BelsatecToolsDef.BelsatecCode.CODE_LOGIN_SUCCESS, mPlatform, loginResult.toJsonString()));
							break;
						case SPlatformWrapper.ACTION_LOGIN_FAILURE:
							msg = "登录失败回调";
							TpSdkTools.getInstance().onResult(new ResultData(BelsatecToolsDef.BelsatecCode.CODE_LOGIN_FAIL, mPlatform, "登录失败！"));
							break;
						// Logout is routed through an account switch, so this success is reported
						// to the game as CODE_LOGOUT_SUCCESS.
						case SPlatformWrapper.ACTION_ACCOUNTSWITCH_LOGOUT_SUCCESS:
							msg = "账号注销成功回调";
							TpSdkTools.getInstance().onResult(new ResultData(BelsatecToolsDef.BelsatecCode.CODE_LOGOUT_SUCCESS, mPlatform, ""));
							break;
						case SPlatformWrapper.ACTION_ACCOUNTSWITCH_FAILURE:
							msg = "帐号切换失败回调";
							TpSdkTools.getInstance().onResult(new ResultData(BelsatecToolsDef.BelsatecCode.CODE_SWITCHACCOUNT_FAIL, mPlatform, ""));
							break;
						case SPlatformWrapper.ACTION_PAY_SUCCESS:
							msg = "支付成功回调";
							// Pay success and failure carry no order data, only the code and
							// platform.
							TpSdkTools.getInstance().onResult(new ResultData(BelsatecToolsDef.BelsatecCode.CODE_PAY_SUCCESS, mPlatform, ""));
							break;
						case SPlatformWrapper.ACTION_PAY_FAILURE:
							msg = "支付失败回调";
							TpSdkTools.getInstance().onResult(new ResultData(BelsatecToolsDef.BelsatecCode.CODE_PAY_FAIL, mPlatform, ""));
							break;
						case SPlatformWrapper.ACTION_EXIT_FROM_PLATFORM:
							msg = "第三方平台退出，请直接退出游戏";
							// The platform SDK is released before the exit code is reported.
							SpadeSDK.getInstance().release();
							TpSdkTools.getInstance().onResult(new ResultData(BelsatecToolsDef.BelsatecCode.CODE_EXIT_SUCCESS, mPlatform, ""));
							break;
						case SPlatformWrapper.ACTION_EXIT_FROM_GAME:
							msg = "游戏自己退出，请调起自己的退出框";
							// No exit code is reported here: the dialog either just closes (first
							// button, or cancel since it is cancelable) or sends the app to the
							// home screen via Home without finishing the activity.
							AlertDialog.Builder dialogBd = new AlertDialog.Builder(mActivity);
							dialogBd.setTitle("退出確認");
							dialogBd.setMessage("確認退出！？");
							dialogBd.setCancelable(true);
							dialogBd.setPositiveButton("再玩一會", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							dialogBd.setNeutralButton("一會再玩", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Home();
								}
							});
							dialogBd.show();
							break;
						case SPlatformWrapper.ACTION_ANTI_ADDICTION_QUERY_SUCCESS:
							msg = "防成谜查询成功回调";
							VerifiedDdata vData = new VerifiedDdata();
							// Adult is true only when the "result" value is exactly "2"; any other
							// value, such as "1", gives false, while realName is set to true in
							// every success case.
							vData.setAdult(result.get("result").equals("2"));
							vData.setRealName(true);
							TpSdkTools.getInstance().onResult(new ResultData(BelsatecToolsDef.BelsatecCode.CODE_VERIFIED, mPlatform, vData.toJsonString()));
							break;
						case SPlatformWrapper.ACTION_ANTI_ADDICTION_QUERY_FAILURE:
							msg = "防成谜查询失败回调";
							break;
						}
						// Logs every callback, printing result as null when the map is absent.
						Log.d(TAG, "msg:" + msg + "\t result:" + (result != null ? result.toString() : null));
					}
				});
				// Share results are only logged; nothing is passed back to TpSdkTools.
				SpadeSDKShare.getInstance().setListener(new SpadeSDKListener() {

					@Override
					public void onCallBack(int code, Map<String, String> result) {
						switch (code) {
						case 0: // 成功
							// Throws NumberFormatException if "social_id" is missing or not an
							// integer.
							int socialId = Integer.parseInt(result.get("social_id"));
							Log.d(TAG, "分享成功，socialId:" + socialId + "\t" + result.toString());
							break;
						case 1: // 失败
							Log.e(TAG, result.toString());
							break;
						// Codes other than 0 and 1 are ignored.
						default:
							break;
						}
					}
				});
				// App name and short name come from config; direction, language and marketing area
				// are fixed values passed as strings.
				Map<String, String> appInfo = new HashMap<String, String>();
				appInfo.put("name", SdkConfig.getString("spadeName"));
				appInfo.put("shortName", SdkConfig.getString("spadeShortName"));
				appInfo.put("direction", "0");
				appInfo.put("language", "1");
				appInfo.put("marketingArea", "1");
				// Debug mode is switched off before init.
				SpadeSDK.getInstance().setDebug(false);
				SpadeSDK.getInstance().init(mActivity, appInfo);
			}

			@Override
			public void onPause() {
				SPluginWrapper.onPause();
			}

			@Override
			public void onResume() {
				SPluginWrapper.onResume();
			}

			@Override
			public void onRestart() {
				SPluginWrapper.onRestart();
			}

			@Override
			public void onBackPressed() {
			}

			@Override
			public void onNewIntent(Intent intent) {
				SPluginWrapper.onNewIntent(intent);
			}

			@Override
			public void onStop() {
				SPluginWrapper.onStop();
			}

			@Override
			public void onDestroy() {
				SPluginWrapper.onDestroy();
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				SPluginWrapper.onActivityResult(requestCode, resultCode, data);
			}

			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				SPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {
				SPluginWrapper.onSaveInstanceState(outState);
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				SPluginWrapper.onConfigurationChanged(newConfig);
			}
		});
	}

	/**
	 * Starts the launcher in a new task; the game activity is left running in the background
	 * rather than finished.
	 */
	private void Home() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		mActivity.startActivity(home);
	}

	/**
	 * Builds the login expansion JSON from three platform fields; org.json drops a key whose value
	 * is null, so missing fields are simply absent. If a put fails, the trace is printed and the
	 * partial object is returned.
	 */
	private String result2Json(Map<String, String> result) {
		JSONObject js = new JSONObject();
		try {
			js.put("userId", result.get("userId"));
			js.put("token", result.get("token"));
			js.put("platformId", result.get("platformId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js.toString();
	}

	/**
	 * The login outcome arrives later through the platform listener as CODE_LOGIN_SUCCESS or
	 * CODE_LOGIN_FAIL.
	 */
	public void login() {
		SpadeSDKPlatform.getInstance().doLogin();
	}

	public void exit() {
		SpadeSDKPlatform.getInstance().doExit();
	}

	public void share(ShareData data) {
		// ShareData's desc goes under "text" and its extension under "extend"; the other fields
		// keep matching names.
		Map<String, Object> contents = new HashMap<String, Object>();
		contents.put("title", data.getTitle());
		contents.put("text", data.getDesc());
		// a local file: the share activity decodes it as a bitmap
		contents.put("image_url", data.getImagePath());
		contents.put("link_url", data.getShareUrl());
		contents.put("extend", data.getExtension());
		// 3: Facebook, the social network the share activity posts to
		SpadeSDKShare.getInstance().doShare(contents, 3);
	}

	/**
	 * Enter-server and create-role both send the full role map and differ only in isNewRole ("1"
	 * for create-role); level-up sends only the level, "change_name" only the new name, and any
	 * other type is ignored.
	 */
	public void submitGameData(GameData data) {
		if (GameData.TYPE_ENTER_SERVER.equals(data.getDataType()) || GameData.TYPE_CREATE_ROLE.equals(data.getDataType())) {
			Map<String, String> roleInfo = new HashMap<String, String>();
			roleInfo.put("roleId", data.getRoleID());
			roleInfo.put("roleName", data.getRoleName());
			// Numeric fields become strings by concatenating with an empty string.
			roleInfo.put("zoneId", data.getServerId() + "");
			roleInfo.put("zoneName", data.getServerName());
			// An empty party name is replaced with a fixed placeholder.
			roleInfo.put("partyName", data.getPartyName().equals("") ? "无" : data.getPartyName());
			roleInfo.put("roleLevel", data.getLevel() + "");
			roleInfo.put("roleVipLevel", data.getVipLevel() + "");
			roleInfo.put("balance", data.getRoleBalance());
			roleInfo.put("isNewRole", GameData.TYPE_CREATE_ROLE.equals(data.getDataType()) ? "1" : "0");
			SpadeSDKPlatform.getInstance().setRoleInfo(roleInfo);
		} else if (GameData.TYPE_LEVEL_UP.equals(data.getDataType())) {
			SpadeSDKPlatform.getInstance().onRoleLevelUpgrade(data.getLevel());
		} else if ("change_name".equals(data.getDataType())) {
			SpadeSDKPlatform.getInstance().onRoleNameUpdate(data.getRoleName());
		}
	}

	public void switchAccount() {
		SpadeSDKPlatform.getInstance().doAccountSwitch();
	}

	/**
	 * The product type starts as "1" when extension key isMonthCard is 1, else "0"; a product ID
	 * ending in ".s" or ".t" then overrides it with "6" or "7". Example: {"isMonthCard":1} with ID
	 * "gem.t" gives "7", with ID "gem" gives "1".
	 */
	public void pay(PayParams data) {
		int isMonth = 0; // 0:非月卡，1：月卡
		try {
			JSONObject json = new JSONObject(data.getExtension());
			if (json.has("isMonthCard")) {
				isMonth = json.getInt("isMonthCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String pruductType = (isMonth == 1 ? "1" : "0");
		if (data.getProductID().endsWith(".s")) {
			pruductType = "6";
		} else if (data.getProductID().endsWith(".t")) {
			pruductType = "7";
		}

		Map<String, String> payInfo = new HashMap<String, String>();
		payInfo.put("productId", data.getProductID());
		payInfo.put("productName", data.getProductName());
		payInfo.put("productDesc", data.getProductDesc());
		payInfo.put("productPrice", data.getPrice()); // 价格
		payInfo.put("productCount", data.getBuyNum() + "");
		payInfo.put("productType", pruductType); // 商品类型
		payInfo.put("coinName", "钻石"); // 虚拟币名称
		payInfo.put("coinRate", "10"); // 虚拟币比率
		payInfo.put("extendInfo", data.getOrderId()); // CP订单号
		payInfo.put("roleId", data.getRoleId());
		payInfo.put("roleName", data.getRoleName());
		payInfo.put("zoneId", data.getServerId());
		payInfo.put("zoneName", data.getServerName());
		// Party name and balance are fixed here, unlike in submitGameData.
		payInfo.put("partyName", "无");
		payInfo.put("roleLevel", data.getRoleLevel() + "");
		payInfo.put("roleVipLevel", data.getVip());
		payInfo.put("balance", "0");
		SpadeSDKPlatform.getInstance().doPay(payInfo);
	}

	/**
	 * On success the answer reaches the game as CODE_VERIFIED via the listener; failure is only
	 * logged.
	 */
	public void verified() {
		SpadeSDKPlatform.getInstance().doAntiAddictionQuery();
	}

	public void showAccountCenter() {
		// Does nothing when the platform reports no user center.
		if (SpadeSDKPlatform.getInstance().hasPlatformUserCenter()) {
			SpadeSDKPlatform.getInstance().doEnterPlatform();
		}
	}

	public void logout() {
		switchAccount();
	}
}
