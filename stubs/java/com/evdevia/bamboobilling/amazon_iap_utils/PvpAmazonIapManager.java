// Stand-in for the maker's billing library (com.evdevia.bamboobilling, not in the tree): the Amazon purchase manager, which ANSWERS UNPAID.
// It lists the products the Amazon service returns, finds no purchases (receipts from purchase updates are ignored) and ends every
// purchase attempt with onPurchaseFail(). Nothing switches it to paid.
package com.evdevia.bamboobilling.amazon_iap_utils;

import android.app.Activity;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;

import java.util.HashMap;
import java.util.Map;

public class PvpAmazonIapManager {
    public Map<String, Product> availableSkus = new HashMap<>();

    private final PvpAmazonPurchaseInterface purchaseInterface;

    public PvpAmazonIapManager(PvpAmazonPurchaseInterface purchaseInterface, Activity activity) {
        this.purchaseInterface = purchaseInterface;
    }

    /** products is null when the product query failed. */
    void onProductData(Map<String, Product> products) {
        if (products != null) availableSkus.putAll(products);
        boolean magazines = false;
        boolean subscriptions = false;
        for (Product product : availableSkus.values()) {
            if (product.getProductType() == ProductType.SUBSCRIPTION) subscriptions = true;
            else magazines = true;
        }
        purchaseInterface.setMagazineSubsAvail(magazines, subscriptions);
    }

    void onPurchaseAttemptFinished() {
        purchaseInterface.onPurchaseFail();
    }
}
