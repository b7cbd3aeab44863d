/*
 * Gathers the SDK's login, logout, pay, exit, app-update and WeChat-binding callbacks into one
 * object and forwards each to a single HTProxyListener as onCallBack(code, payload). init
 * registers the shared instance as listener on HTChannelDispatcher and HTDataCenter, so it must
 * run with a non-null listener before events can arrive here. Codes group by event: 10/11 login,
 * 20/21 logout and 30/31 pay as success/failure, 40 third-party exit and 41 game exit, 50 app
 * update and 60 WeChat binding.
 */
package com.zaltevel.common;

import com.zaltevel.channel.HTChannelDispatcher;
import com.zaltevel.listener.HTAppUpdateListener;
import com.zaltevel.listener.HTExitListener;
import com.zaltevel.listener.HTLoginListener;
import com.zaltevel.listener.HTLogoutListener;
import com.zaltevel.listener.HTPayListener;
import com.zaltevel.listener.HTProxyListener;
import com.zaltevel.listener.HTWeiXinListener;
import com.zaltevel.model.HTAppUpdateInfo;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTPayResult;
import com.zaltevel.model.HTUser;
import com.zaltevel.model.HTWXBindInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 外部接口监听桥接
 * 
 */
public class HTOutListenerBridge implements HTLoginListener, HTLogoutListener, HTPayListener, HTExitListener,
		HTWeiXinListener, HTAppUpdateListener {

	private static HTOutListenerBridge mInstance = null;

	public HTProxyListener mProxyListener = null;

	public static HTOutListenerBridge getInstance() {
		// Built on the first request and reused by every later call.
		if (mInstance == null) {
			mInstance = new HTOutListenerBridge();
		}
		return mInstance;
	}

	/**
	 * 设置回调监听器
	 * 
	 * @param listener
	 */
	public void init(HTProxyListener listener) {
		mProxyListener = listener;
		// With a null listener nothing is registered, so no events are routed here; earlier
		// registrations stay as they are.
		if (mProxyListener != null) {
			HTChannelDispatcher.getInstance().setLogoinListener(this);
			HTChannelDispatcher.getInstance().setLogoutListener(this);
			HTChannelDispatcher.getInstance().setPayListener(this);
			HTChannelDispatcher.getInstance().setExitListener(this);

			HTDataCenter.getInstance().mAppUpdateListener = this;
			HTDataCenter.getInstance().mWeiXinListener = this;
		} else {
			HTLog.w("未设置Proxy监听，1.1.0版本以上建议设置");
		}
	}

	@Override
	public void onHTAppUpdate(HTAppUpdateInfo appUpdateInfo) {
		mProxyListener.onCallBack(50, appUpdateInfo);
	}

	@Override
	public void onHTWeiXinBindQueryCompleted(boolean isBind, String weixinID, JSONObject extend) {
		// Packs the three query results into one HTWXBindInfo so they fit the single payload
		// argument.
		HTWXBindInfo bindInfo = new HTWXBindInfo();
		bindInfo.isBind = isBind;
		bindInfo.weixinID = weixinID;
		bindInfo.extend = extend;
		mProxyListener.onCallBack(60, bindInfo);
	}

	@Override
	public void onHTThirdPartyExit() {
		mProxyListener.onCallBack(40, null);
	}

	@Override
	public void onHTGameExit() {
		mProxyListener.onCallBack(41, null);
	}

	@Override
	public void onHTPayFailed(HTError error) {
		mProxyListener.onCallBack(31, error);
	}

	@Override
	public void onHTPayCompleted(HTPayResult result) {
		mProxyListener.onCallBack(30, result);
	}

	@Override
	public void onHTLogoutFailed(HTError error) {
		mProxyListener.onCallBack(21, error);
	}

	@Override
	public void onHTLogoutCompleted(HTUser user, Map<String, String> customParsMap) {
		// The user and custom parameters are dropped; code 20 carries no payload.
		mProxyListener.onCallBack(20, null);
	}

	@Override
	public void onHTLoginFailed(HTError error) {
		mProxyListener.onCallBack(11, error);
	}

	@Override
	public void onHTLoginCompleted(HTUser user, Map<String, String> customParsMap) {
		// Only the user is forwarded; customParsMap is not passed on.
		mProxyListener.onCallBack(10, user);
	}
}
