package com.zaltevel.platform.listener;

import com.zaltevel.platform.model.HTPError;
import com.zaltevel.platform.model.HTPHttpEntity;

/** Hears an account server request on the main thread: its answer, or a network failure. */
public interface HTPRequestListener {
	void onCompleted(HTPHttpEntity httpEntity);

	/**
	 * Only for a network or parse failure; an answer whose code is not 0 still comes to
	 * onCompleted.
	 */
	void onFailed(HTPError error);
}
