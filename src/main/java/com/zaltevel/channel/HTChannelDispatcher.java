/*
 * Lazily created singleton that holds one HTChannel and the four result listeners. HTBaseChannel
 * reads the listeners directly through package access. Each listener stays null until its setter
 * runs, and until then the channel skips that report.
 */
package com.zaltevel.channel;

import com.zaltevel.listener.HTExitListener;
import com.zaltevel.listener.HTLoginListener;
import com.zaltevel.listener.HTLogoutListener;
import com.zaltevel.listener.HTPayListener;

/**
 * Holds the channel this build runs and the listeners its results go to.
 */
public class HTChannelDispatcher {
	private static HTChannelDispatcher mInstance = null;

	/**
	 * Created once with the dispatcher, so getChannel always returns this same object.
	 */
	private final HTBaseChannel mChannel = new HTChannel();
	HTLoginListener mLoginListener;
	HTLogoutListener mLogoutListener;
	HTPayListener mPayListener;
	HTExitListener mExitListener;

	public static HTChannelDispatcher getInstance() {
		if (mInstance == null) {
			mInstance = new HTChannelDispatcher();
		}
		return mInstance;
	}

	public HTBaseChannel getChannel() {
		return mChannel;
	}

	public void setLogoinListener(HTLoginListener listener) {
		mLoginListener = listener;
	}

	public void setLogoutListener(HTLogoutListener listener) {
		mLogoutListener = listener;
	}

	public void setPayListener(HTPayListener listener) {
		mPayListener = listener;
	}

	public void setExitListener(HTExitListener listener) {
		mExitListener = listener;
	}
}
