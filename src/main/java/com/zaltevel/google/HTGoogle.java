/*
 * Wraps Google sign-in and Google Play in-app billing behind one lazily created singleton. init
 * must come first: it builds the sign-in client and starts billing setup, and a successful setup
 * triggers an inventory query. purchaseAndConsume launches a purchase, and each completed purchase
 * is consumed right away; only a successful consume reports success to the pay listener. The host
 * activity must forward its results to onActivityResult and call onDestroy to dispose of the
 * helper, after which the async billing listeners return early.
 */
package com.zaltevel.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zaltevel.common.HTLog;
import com.zaltevel.common.HTUtils;
import com.zaltevel.google.pay.util.IabHelper;
import com.zaltevel.google.pay.util.IabResult;
import com.zaltevel.google.pay.util.Inventory;
import com.zaltevel.google.pay.util.Purchase;
import com.zaltevel.model.HTError;

public class HTGoogle {
	/**
	 * Request code for purchase flows; onActivityResult also accepts it alongside the sign-in
	 * codes.
	 */
	public static final int RC_REQUEST = 10001;
	private static HTGoogle mGoogle = null;
	private Context mContext = null;
	private static final int RC_SIGN_IN = 1001;
	private static final int AUTH_CODE_REQUEST_CODE = 1;
	/**
	 * Set by login; before any login call, sign-in outcomes are only logged.
	 */
	private HTGoogleLoginListener mLoginListener = null;
	public final String NOT_KEY_FOR_GET_ACCOUNTS_PERMISSION = "NOT_KEY_FOR_GET_ACCOUNTS_PERMISSION";
	GoogleApiClient mGoogleApiClient;

	private HTGooglePayListener mPayListener = null;
	private String mBase64EncodedPublicKey = null;
	/**
	 * Becomes true only when the async setup callback reports success; purchaseAndConsume refuses
	 * to pay until then.
	 */
	private boolean mIsSetupIABHelper = false;
	private boolean mIsCallPayMethod = false;

	// The helper object
	IabHelper mHelper;
	/**
	 * The three billing listeners are built once in the constructor and chained: inventory or
	 * purchase results lead to consumeAsync, whose listener reports to mPayListener.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
	/**
	 * Product from the latest purchaseAndConsume call; the inventory listener uses its sku to find
	 * a leftover purchase to consume.
	 */
	HTGooglePayInfo mGooglePayInfo;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	/**
	 * Last queried inventory; purchaseAndConsume checks it for an owned copy of the sku, and
	 * doPaySucceed erases consumed SKUs from it.
	 */
	Inventory mInventory;

	public static HTGoogle getInstance() {
		if (mGoogle == null) {
			mGoogle = new HTGoogle();
		}
		return mGoogle;
	}

	public HTGoogle() {
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				// Cached before the disposal and failure checks, so mInventory reflects this query
				// even when it failed.
				mInventory = inventory;
				HTLog.d("Query inventory finished. result:" + result + ",inventory:" + inventory);
				HTGoogleLog.send("mGotInventoryListener onQueryInventoryFinished","Query inventory finished. result:" + result + ",inventory:" + inventory);
				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// Is it a failure?
				if (result.isFailure()) {
					complain("Failed to query inventory: " + result);
					HTGoogleLog.send("mGotInventoryListener onQueryInventoryFinished","Failed to query inventory: " + result);
					return;
				}

				HTLog.d("Query inventory was successful.");
				HTGoogleLog.send("mGotInventoryListener onQueryInventoryFinished","Query inventory was successful.");

				// Consumes only when a purchase is pending for the product being paid; with no
				// mGooglePayInfo yet, the first query just fills the cache.
				if (mGooglePayInfo != null) {
					HTLog.d("mGooglePayInfo not null. " +mGooglePayInfo.toString());
					Purchase ownedPurchase = inventory.getPurchase(mGooglePayInfo.sku);
					if (ownedPurchase != null) {
						HTLog.d("We have " + mGooglePayInfo.sku + ". Consuming it.");
						HTGoogleLog.send("mGotInventoryListener onQueryInventoryFinished","We have " + mGooglePayInfo.sku + ". Consuming it.");
						mHelper.consumeAsync(inventory.getPurchase(mGooglePayInfo.sku), mConsumeFinishedListener);
						return;
					}
				}
				HTLog.d("Initial inventory query finished.");
				HTGoogleLog.send("mGotInventoryListener onQueryInventoryFinished","Initial inventory query finished.");
			}
		};

		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				HTLog.d("Consumption finished. Purchase: " + purchase
						+ ", result: " + result);
				HTGoogleLog.send("mConsumeFinishedListener onConsumeFinished","Consumption finished. Purchase: " + purchase
						+ ", result: " + result);
				// if we were disposed of in the meantime, quit.
				if (mHelper == null)
					return;

				// Success is reported with the consume result, not the purchase result.
				if (result.isSuccess()) {
					HTLog.d("Consumption successful. Provisioning.");
					HTGoogleLog.send("mConsumeFinishedListener onConsumeFinished","Consumption successful. Provisioning.");
					doPaySucceed(result, purchase);
				} else {
					complain("Error while consuming: " + result);
					doPayFailed(HTError.getCustomError(HTUtils.getStringByR("ht_purchase_failed")));
				}
				HTLog.d("End consumption flow.");
				HTGoogleLog.send("mConsumeFinishedListener onConsumeFinished","End consumption flow.");
			}
		};

		// Callback for when a purchase is finished
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result,
					Purchase purchase) {
				HTLog.d("Purchase finished: " + result + ", purchase: "
						+ purchase);
				HTGoogleLog.send("mPurchaseFinishedListener onIabPurchaseFinished","Purchase finished: " + result + ", purchase: "
						+ purchase);

				// if we were disposed of in the meantime, quit.
				if (mHelper == null)
					return;
				if (result.isFailure()) {
					complain("Error purchasing: " + result);
					doPayFailed(HTError.getCustomError(HTUtils.getStringByR("ht_purchase_failed")));
					return;
				}

				HTLog.d("Purchase successful.");
				HTGoogleLog.send("mPurchaseFinishedListener onIabPurchaseFinished","Purchase successful.");

				// Consuming right after purchase lets the same product be bought again; the pay
				// listener hears nothing until the consume finishes.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		};
	}


	/**
	 * requestIdToken(serverClientId) makes sign-in return an ID token for that server client;
	 * billing setup starts at the end with the given key.
	 */
	public void init(Context context, String serverClientId, String base64EncodedPublicKey) {
		mContext = context;
		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
				.requestIdToken(serverClientId).requestId().requestProfile().build();
		// The connection callbacks are empty; only a connection failure is acted on, and it is
		// reported as a login failure.
		mGoogleApiClient = new GoogleApiClient.Builder(mContext).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(ConnectionResult result) {
					HTLog.e("onConnectionFailed. result=" + result);
					doLoginFailed(null);
				}
			}).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnectionSuspended(int cause) {
				}

				@Override
				public void onConnected(Bundle connectionHint) {
				}
			}).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

		mBase64EncodedPublicKey = base64EncodedPublicKey;
		setupIABHelper();
	}

	/**
	 * Casts mContext to Activity, so init must have received an Activity. The intent starts on the
	 * UI thread, and its result returns through the host's onActivityResult with RC_SIGN_IN.
	 */
	public void login(HTGoogleLoginListener listener) {
		mLoginListener = listener;
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
				((Activity) mContext).startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		});
	}

	/**
	 * Fails at once while setup has not succeeded, and also retries setup in that case so a later
	 * call may proceed. Missing helper, payInfo or sku fails with a parameter error.
	 */
	public void purchaseAndConsume(HTGooglePayInfo payInfo, HTGooglePayListener payListener, String developerPayload) {
		mGooglePayInfo = payInfo;
		mPayListener = payListener;
		mIsCallPayMethod = true;

		if (!mIsSetupIABHelper) {
			setupIABHelper();

			doPayFailed(HTError.getCustomError(HTUtils.getStringByR("ht_pay_init_failed")));
		} else if(mHelper == null || payInfo == null || HTUtils.isNullOrEmpty(payInfo.sku)) {
			HTLog.e("IAB helper or SKU is null");
			doPayFailed(HTError.getCustomError(HTUtils.getStringByR("ht_pay_params_error")));
		} else {
			HTGoogleLog.send("purchaseAndConsume",payInfo.toString());
			// If the cached inventory still holds this sku, it is consumed instead of bought
			// again. The outcome reaches the pay listener through mConsumeFinishedListener.
			if(mInventory != null) {
				Purchase ownedPurchase = mInventory.getPurchase(mGooglePayInfo.sku);
				if (ownedPurchase != null) {
					HTLog.d("We have " + mGooglePayInfo.sku + ". Consuming it.");
					HTGoogleLog.send("mGotInventoryListener onQueryInventoryFinished","We have " + mGooglePayInfo.sku + ". Consuming it.");
					mHelper.consumeAsync(mInventory.getPurchase(mGooglePayInfo.sku), mConsumeFinishedListener);
					return;
				}
			}
			// Type 0 launches the in-app purchase flow and 1 the subscription flow; any other
			// value launches nothing and reports nothing.
			switch (payInfo.type) {
				case 0:
					HTLog.e("type 0");
					mHelper.launchPurchaseFlow((Activity) mContext, payInfo.sku, RC_REQUEST, mPurchaseFinishedListener, developerPayload);
					break;
				case 1:
					HTLog.e("type 1");
					mHelper.launchSubscriptionPurchaseFlow((Activity) mContext, payInfo.sku, RC_REQUEST, mPurchaseFinishedListener, developerPayload);
					break;
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RC_SIGN_IN is parsed here; the other listed codes fall through, and the helper
		// below receives every result regardless of code.
		if ((RC_SIGN_IN == requestCode) || (AUTH_CODE_REQUEST_CODE == requestCode) || (RC_REQUEST == requestCode)) {
			if(requestCode == RC_SIGN_IN) {
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

				try {
					if (result == null) {
						doLoginFailed(null);
						HTLog.e("GoogleSignInResult is null");
					} else if (result.isSuccess()) {
						GoogleSignInAccount acct = result.getSignInAccount();
						// A sign-in counts as successful only with a non-empty ID token; id and
						// accessToken stay empty, so only the email and ID token are passed on.
						if (acct == null || HTUtils.isNullOrEmpty(acct.getIdToken())) {
							HTLog.e("GoogleSignInResult is fail id token is null");
							doLoginFailed(null);
						} else {
							HTGoogleAccount googleAccount = new HTGoogleAccount();
							googleAccount.id = "";
							googleAccount.accountName = acct.getEmail();
							googleAccount.accessToken = "";
							googleAccount.idToken = acct.getIdToken();
							doLoginSucceed(googleAccount);
						}

					} else {
						doLoginFailed(null);
						HTLog.e("GoogleSignInResult is fail");
					}

				} catch (Exception e) {
					// Any exception while reading the result is reported as a generic login
					// failure.
					doLoginFailed(null);
				}
			}
		}
		// Pass on the activity result to the helper for handling
		if (mHelper != null) {
			mHelper.handleActivityResult(requestCode, resultCode, data);
		}

	}

	private void doLoginSucceed(HTGoogleAccount account) {
		if (mLoginListener == null) {
			HTLog.e("login listener is null in HTGoogle");
		} else {
			mLoginListener.onHTGoogleLoginCompleted(account);
		}
	}

	/**
	 * A null error becomes HTError.getLoginFailError(); with no listener set, the failure is only
	 * logged.
	 */
	private void doLoginFailed(HTError error) {
		if (mLoginListener == null) {
			HTLog.e("login listener is null in HTGoogle");
		} else {
			if (error == null) {
				error = HTError.getLoginFailError();
			}
			mLoginListener.onHTGoogleLoginFailed(error);
		}
	}

	public void flagEndAsync() {
		if (mHelper != null) {
			mHelper.flagEndAsync();
		}
	}

	/**
	 * Does nothing when the key is empty or setup already succeeded. Otherwise it creates a helper
	 * and starts async setup, whose success runs the first inventory query.
	 */
	private void setupIABHelper() {
		if (HTUtils.isNullOrEmpty(mBase64EncodedPublicKey)) {
			HTLog.e("Creating IAB helper error. base64EncodedPublicKey is null");
		} else if (!mIsSetupIABHelper) {
			HTLog.d("Creating IAB helper.");
			mHelper = new IabHelper(mContext, mBase64EncodedPublicKey);

			mHelper.enableDebugLogging(false);
			HTLog.d("Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					HTLog.d("Setup finished.");
					mIsSetupIABHelper = result.isSuccess();
					if (!mIsSetupIABHelper) {
						complain("Problem setting up in-app billing: " + result);
					} else {
						HTLog.d("Setup successful. Querying inventory.");
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				}
			});
		}
	}

	/**
	 * Reports false when no helper exists, such as before init or after onDestroy.
	 */
	public boolean getAsyncInProgress() {
		if (mHelper == null) {
			return false;
		}
		return mHelper.getAsyncInProgress();
	}

	// We're being destroyed. It's important to dispose of the helper here!
	public void onDestroy() {
		if (mHelper != null)
			mHelper.dispose();
		// Nulling mHelper is what makes the pending billing listeners return early.
		mHelper = null;
	}

	void complain(String message) {
		HTLog.e("**** TrivialDrive Error: " + message);
	}

	void alert(final String message) {
		HTUtils.doRunnableOnMainLooper(mContext, new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
				bld.setMessage(message);
				bld.setNeutralButton("OK", null);
				bld.create().show();
			}
		});
	}

	private void doPaySucceed(IabResult result, Purchase purchase) {
		// Erasing the sku keeps purchaseAndConsume from consuming the same purchase twice and lets
		// the next call launch a new flow.
		mInventory.erasePurchase(purchase.getSku());
		if (mPayListener == null) {
			HTLog.e("pay listener is null in HTGoogle");
		} else {
			mPayListener.onHTGooglePayCompleted(result, purchase);
			HTGoogleLog.send("doPaySucceed","Purchase: " + purchase + ", result: " + result);
		}
	}

	/**
	 * A null error defaults to getPayFailError(); the message is also sent to the remote debug
	 * log.
	 */
	private void doPayFailed(HTError error) {
		if (mPayListener == null) {
			HTLog.e("pay listener is null in HTGoogle");
		} else {
			if (error == null) {
				error = HTError.getPayFailError();
			}
			mPayListener.onHTGooglePayFailed(error);
			HTGoogleLog.send("doPayFailed",error.message);
		}
	}
}
