/*
 * The game's pay callback, held by HTChannelDispatcher. It is called before the extensions hear of
 * the outcome.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTError;
import com.zaltevel.model.HTPayResult;

public interface HTPayListener {
	void onHTPayCompleted(HTPayResult result);

	void onHTPayFailed(HTError error);
}
