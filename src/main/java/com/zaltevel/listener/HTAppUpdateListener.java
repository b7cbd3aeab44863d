/*
 * Receives an update of the game through HTDataCenter.mAppUpdateListener.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTAppUpdateInfo;

public interface HTAppUpdateListener {
	void onHTAppUpdate(HTAppUpdateInfo appUpdateInfo);
}
