/*
 * Callbacks for a Google Play payment: completion with the billing result and consumed purchase,
 * or failure with an HTError.
 */
package com.zaltevel.google;

import com.zaltevel.google.pay.util.IabResult;
import com.zaltevel.google.pay.util.Purchase;
import com.zaltevel.model.HTError;

public interface HTGooglePayListener {

	public void onHTGooglePayCompleted(IabResult result, Purchase purchase);

	public void onHTGooglePayFailed(HTError error);
}
