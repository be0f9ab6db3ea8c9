// Stand-in for the maker's billing library (com.evdevia.bamboobilling, not in the tree): the product details and purchases a query found.
package com.evdevia.bamboobilling.iab_utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<>();

    Inventory() {
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    public Map<String, SkuDetails> getmSkuMap() {
        return mSkuMap;
    }

    public Map<String, Purchase> getPurchaseMap() {
        return mPurchaseMap;
    }
}
