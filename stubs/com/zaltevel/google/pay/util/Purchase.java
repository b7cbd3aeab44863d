/*
 * Builds the purchase from given fields rather than reading store JSON: it writes the JSON itself
 * without null fields and takes construction time as the purchase time.
 */
package com.zaltevel.google.pay.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the billing helper's Purchase: one purchased item. The original JSON is built from
 * the fields; with no store key, the signature is the Base64 SHA-256 digest of that JSON.
 */
public class Purchase {
    private final String itemType;
    private final String sku;
    private final String orderId;
    private final String token;
    private final String packageName;
    private final String developerPayload;
    private final long purchaseTime = System.currentTimeMillis();
    private final String originalJson;
    private final String signature;

    /** An item (itemType "inapp" or "subs") bought now, in purchase state 0. */
    public Purchase(String itemType, String sku, String orderId, String token, String packageName,
            String developerPayload) {
        this.itemType = itemType;
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.packageName = packageName;
        this.developerPayload = developerPayload;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", orderId);
        json.put("packageName", packageName);
        json.put("productId", sku);
        json.put("purchaseTime", purchaseTime);
        json.put("purchaseState", 0);
        json.put("developerPayload", developerPayload);
        json.put("purchaseToken", token);
        json.values().removeAll(Collections.singleton(null));
        originalJson = new JSONObject(json).toString();
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            signature = Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Always 0 here, so no purchase state other than 0 is ever reported.
     */
    public int getPurchaseState() {
        return 0;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + "): " + originalJson;
    }
}
