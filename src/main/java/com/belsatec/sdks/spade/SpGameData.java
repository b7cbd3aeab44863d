/*
 * Adapts the game-data interface by forwarding each submitted GameData to the shared SpSdk
 * singleton; the constructor arguments are ignored.
 */
package com.belsatec.sdks.spade;

import android.app.Activity;

import com.belsatec.tpsdktools.impl.GameData;
import com.belsatec.tpsdktools.interfaces.IGameData;

public class SpGameData implements IGameData {

	public SpGameData(Activity activity, String platform) {
	}

	@Override
	public void submitGameData(GameData data) {
		SpSdk.getInstance().submitGameData(data);
	}

}
