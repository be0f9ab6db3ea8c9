// Stand-in for the maker's billing library com.evdevia.bamboobilling (not in the tree): Google Play in-app billing that ANSWERS UNPAID.
// - startSetup() succeeds.
// - queryInventoryAsync() lists SkuDetails for the product ids asked for, with placeholder text (title and description = the id,
//   price "$0.99", currency "USD"). An id containing "sub" (any case) is a subscription ("subs", period "P1M"), any other id a one-time
//   product ("inapp"); each id is listed only by the query for its own type. No purchase is found.
// - getPurchasedItems() is empty.
// - launchPurchaseFlow() ends unbought: the listener gets a failure IabResult (IABHELPER_USER_CANCELLED, "User canceled.") and a null Purchase.
// FOR TESTS ONLY: setPaidForTests(skus) makes queries list those SKUs as purchased, getPurchasedItems() return them, and purchase flows
// for them succeed with a Purchase whose getOriginalJson() is a small JSON receipt. setPaidForTests() with no SKUs goes back to unpaid.
// Nothing else switches it to paid. Results are posted to the main looper; no Play activity is started.
package com.evdevia.bamboobilling.iab_utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final Set<String> paidForTests = new LinkedHashSet<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String packageName;
    private boolean purchaseInProgress;

    public IabHelper(Context context, String base64PublicKey) {
        packageName = context.getPackageName();
    }

    /** FOR TESTS ONLY: from now on the given SKUs count as bought (replaces any earlier set; no SKUs = unpaid again). */
    public static void setPaidForTests(String... skus) {
        synchronized (paidForTests) {
            paidForTests.clear();
            paidForTests.addAll(Arrays.asList(skus));
        }
    }

    private static boolean isPaidForTests(String sku) {
        synchronized (paidForTests) {
            return paidForTests.contains(sku);
        }
    }

    private static String itemTypeOf(String sku) {
        return sku.toLowerCase().contains("sub") ? ITEM_TYPE_SUBS : ITEM_TYPE_INAPP;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        handler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, String itemType, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                if (!itemType.equals(itemTypeOf(sku))) continue;
                boolean subs = ITEM_TYPE_SUBS.equals(itemType);
                inventory.addSkuDetails(new SkuDetails(itemType, sku, sku, sku, "$0.99", "USD", subs ? "P1M" : null));
            }
        }
        for (String sku : getPurchasedItems()) {
            if (itemType.equals(itemTypeOf(sku))) inventory.addPurchase(new Purchase(itemType, sku, "", packageName));
        }
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public ArrayList<String> getPurchasedItems() {
        synchronized (paidForTests) {
            return new ArrayList<>(paidForTests);
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData, String itemType) throws IabAsyncInProgressException {
        if (purchaseInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (launchPurchaseFlow) because another async operation is in progress.");
        }
        purchaseInProgress = true;
        handler.post(() -> {
            purchaseInProgress = false;
            if (isPaidForTests(sku)) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(itemType, sku, extraData, packageName));
            } else {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            }
        });
    }

    /** No purchase activity is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
