// Stand-in for the maker's billing library (com.evdevia.bamboobilling, not in the tree): a purchase, with its JSON receipt.
// Only IabHelper's test hook (setPaidForTests) ever makes one.
package com.evdevia.bamboobilling.iab_utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class Purchase {
    private static final AtomicInteger orderCounter = new AtomicInteger();

    private final String sku;
    private final String originalJson;

    Purchase(String itemType, String sku, String developerPayload, String packageName) {
        this.sku = sku;
        int order = orderCounter.incrementAndGet();
        JSONObject receipt = new JSONObject();
        try {
            receipt.put("orderId", "GPA.TEST-" + order);
            receipt.put("packageName", packageName);
            receipt.put("productId", sku);
            receipt.put("purchaseTime", System.currentTimeMillis());
            receipt.put("purchaseState", 0);
            receipt.put("developerPayload", developerPayload == null ? "" : developerPayload);
            receipt.put("purchaseToken", "test-token-" + sku + "-" + order);
            receipt.put("autoRenewing", IabHelper.ITEM_TYPE_SUBS.equals(itemType));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        originalJson = receipt.toString();
    }

    String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
