package com.zaltevel.google.pay.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the billing helper's Inventory: the owned purchases, by sku, at query time. */
public class Inventory {
    /**
     * No SkuDetails here, unlike IabHelper's.
     */
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new LinkedHashMap<>(purchases);
    }

    /** The owned purchase of sku, or null. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** Forgets the purchase of sku in this inventory only. */
    public void erasePurchase(String sku) {
        purchases.remove(sku);
    }
}
