package com.zaltevel.google.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store billing client (IabHelper). Nothing is charged: a purchase flow answers
 * "user cancelled" unless a test called {@link #setNextPurchase}. Owned purchases are process-wide.
 * Answers are posted to the main looper. One async operation (query, purchase, consume) at a time;
 * another, or one before setup answered or after dispose(), throws IllegalStateException. Answers
 * pending at dispose() are dropped.
 */
public class IabHelper {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static String nextOrderId;
    private static String nextToken;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debug;
    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;
    private int asyncId;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /** info is null unless the purchase succeeded. */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** The key is not used: there is no store signature to verify. */
    public IabHelper(Context ctx, String base64PublicKey) {
        this.context = ctx;
    }

    /** Test hook: the next purchase flow succeeds, once, with this order id and token (null orderId: no purchase). */
    public static synchronized void setNextPurchase(String orderId, String token) {
        nextOrderId = orderId;
        nextToken = token;
    }

    /** Test hook: the purchase becomes owned; inventory queries return it until it is consumed. */
    public static synchronized void addOwnedPurchase(Purchase purchase) {
        owned.put(purchase.getSku(), purchase);
    }

    private static synchronized Purchase buy(String itemType, String sku, String packageName, String payload) {
        if (nextOrderId == null) {
            return null;
        }
        Purchase purchase = new Purchase(itemType, sku, nextOrderId, nextToken, packageName, payload);
        nextOrderId = null;
        addOwnedPurchase(purchase);
        return purchase;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // A second call before dispose() passes here; the Play billing IabHelper throws when
        // already set up.
        check(true);
        IabResult result = new IabResult(RESPONSE_OK, "Setup successful.");
        deliver(0, result, () -> {
            setupDone = true;
            listener.onIabSetupFinished(result);
        });
    }

    public void dispose() {
        disposed = true;
        asyncInProgress = false;
    }

    /** Always false: the stand-in answers purchase flows itself, not through activity results. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The Play billing IabHelper returns true for its own request code and ends the async
        // operation there.
        return false;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) {
        launch("inapp", sku, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launch("subs", sku, listener, extraData);
    }

    private void launch(String itemType, String sku, OnIabPurchaseFinishedListener listener, String extraData) {
        int id = startAsync();
        // No Play Store screen is shown; act and requestCode are ignored.
        Purchase purchase = buy(itemType, sku, context.getPackageName(), extraData);
        IabResult result = purchase == null
                ? new IabResult(RESPONSE_USER_CANCELED, "User cancelled the purchase of " + sku + ".")
                : new IabResult(RESPONSE_OK, "Purchase of " + sku + " successful.");
        deliver(id, result, () -> listener.onIabPurchaseFinished(result, purchase));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        int id = startAsync();
        Inventory inventory;
        synchronized (IabHelper.class) {
            inventory = new Inventory(owned);
        }
        IabResult result = new IabResult(RESPONSE_OK, "Inventory refresh successful.");
        deliver(id, result, () -> listener.onQueryInventoryFinished(result, inventory));
    }

    /** Removes the purchase's sku from the owned purchases; fails when it was not owned. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        String sku = purchase.getSku();
        int id = startAsync();
        boolean wasOwned;
        synchronized (IabHelper.class) {
            wasOwned = owned.remove(sku) != null;
        }
        IabResult result = wasOwned ? new IabResult(RESPONSE_OK, "Successful consume of sku " + sku + ".")
                : new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned: " + sku + ".");
        deliver(id, result, () -> listener.onConsumeFinished(purchase, result));
    }

    /** Marks the running async operation as ended, so another may start. */
    public void flagEndAsync() {
        asyncInProgress = false;
    }

    public boolean getAsyncInProgress() {
        return asyncInProgress;
    }

    private void check(boolean ok) {
        if (disposed || !ok) {
            throw new IllegalStateException(disposed ? "IabHelper was disposed."
                    : setupDone ? "Another async operation is in progress." : "IabHelper is not set up.");
        }
    }

    private int startAsync() {
        check(setupDone && !asyncInProgress);
        asyncInProgress = true;
        return ++asyncId;
    }

    /** Posts the answer; async operation id stops being in progress just before it runs. */
    private void deliver(int id, IabResult result, Runnable answer) {
        main.post(() -> {
            if (debug) {
                Log.d("IabHelper", (disposed ? "dropped (disposed): " : "") + result);
            }
            if (disposed) {
                return;
            }
            if (id != 0 && id == asyncId) {
                asyncInProgress = false;
            }
            answer.run();
        });
    }
}
