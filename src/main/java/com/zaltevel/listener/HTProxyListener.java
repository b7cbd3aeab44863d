package com.zaltevel.listener;

import com.zaltevel.model.HTBaseEntity;

/**
 * The game's listener: codes 10/11 login, 20/21 logout, 30/31 pay, 40 third-party exit, 41 game
 * exit, 50 app update, 60 WeiXin bind query (HTOutListenerBridge).
 */
public interface HTProxyListener {
	/**
	 * data is whichever HTBaseEntity fits the code, such as HTError, HTUser or HTWXBindInfo; cast
	 * it by code.
	 */
	void onCallBack(int code, HTBaseEntity data);
}
