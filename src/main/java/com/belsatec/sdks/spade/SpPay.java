/*
 * Adapts the pay interface by passing each PayParams to the shared SpSdk singleton; the
 * constructor keeps nothing.
 */
package com.belsatec.sdks.spade;

import android.app.Activity;

import com.belsatec.tpsdktools.impl.PayParams;
import com.belsatec.tpsdktools.interfaces.IPay;

public class SpPay implements IPay {

	public SpPay(Activity activity, String platform) {
	}

	@Override
	public void pay(PayParams data) {
		SpSdk.getInstance().pay(data);
	}

}
