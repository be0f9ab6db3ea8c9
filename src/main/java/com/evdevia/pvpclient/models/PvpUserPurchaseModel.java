package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpEntryInfo;

import java.util.ArrayList;

/**
 * The session user's purchases. Only the server decides what is bought: every answer here that
 * grants access comes from a successful server answer, and errors answer "not bought" or fail.
 */
public class PvpUserPurchaseModel extends PvpBaseModel {

    /**
     * Carries no result. Readers look at the userPurchases preference instead.
     */
    public interface PvpUserPurchasesCallback {
        void userPurchaseCallback();
    }

    public interface PvpUserLoginPurchaseVerifyCallback {
        /**
         * Never null when sent by verifyLoginPurchase, because the value is boxed from a primitive
         * boolean.
         */
        void userLoginPurchaseVerifyCallback(Boolean paid);

        void userLoginPurchaseVerifyFail();
    }

    public interface PvpUserPurchasesTreeCallback {
        void userPurchaseTreeSuccess(ArrayList<PvpCategory> categoryTree);

        void userPurchaseTreeFail();
    }

    public interface PvpVerifyPackagePurchasedCallback {
        void verifyPackagePurchasedSuccess(boolean isPurchased);

        void verifyPackagePurchasedFail();
    }

    /**
     * Stores the raw {"data":[PvpPurchase...]} answer in the userPurchases preference, where
     * PvpHelper's purchase checks read it; on failure the preference is emptied. The callback runs
     * either way, since the login itself has already succeeded.
     */
    public void getUserPurchase(PvpUserPurchasesCallback callback) {
        try {
            JsonNode json = restService.getUserPurchase("user/0/purchase", sharedPreferences.pvpInstanceId().get());
            // An answer without data is stored as empty, the same as a failure.
            sharedPreferences.userPurchases().put(json != null && json.get("data") != null ? json.toString() : "");
        } catch (Exception e) {
            sharedPreferences.userPurchases().put("");
        }
        if (callback != null) {
            callback.userPurchaseCallback();
        }
    }

    /**
     * Paid is true only when the server answers data.paid == true (an active subscription).
     */
    public void verifyLoginPurchase(PvpUserLoginPurchaseVerifyCallback callback) {
        try {
            // An exception here reports verifyFail, not paid=false.
            boolean paid = subscriptionPaid();
            if (callback != null) {
                callback.userLoginPurchaseVerifyCallback(paid);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.userLoginPurchaseVerifyFail();
            }
        }
    }

    /**
     * One "Purchases" category holding the purchased entries.
     */
    public void getUserPurchasesTree(String expand, PvpUserPurchasesTreeCallback callback) {
        try {
            JsonNode json = restService.getUserPurchaseTree("user/0/purchase", "true", expand, sharedPreferences.pvpInstanceId().get());
            // A null answer makes json.get throw. That reaches the fail callback, the same as a
            // missing category list.
            ArrayList<PvpCategory> tree = PvpCategory.parseListFromJsonNode(json.get("data"));
            if (tree == null) {
                throw new IllegalStateException("no categories in answer");
            }
            if (callback != null) {
                callback.userPurchaseTreeSuccess(tree);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.userPurchaseTreeFail();
            }
        }
    }

    /**
     * Success(true) when the server holds an active purchase of the package, success(false) when
     * it answers that there is none, fail on any other error.
     */
    public void verifyPackagePurchased(String packageId, PvpVerifyPackagePurchasedCallback callback) {
        try {
            // Any exception, including one while recording the purchase in PvpHelper, answers fail
            // rather than false.
            boolean purchased = isPurchased(packageId, TYPE_PACKAGE);
            if (callback != null) {
                callback.verifyPackagePurchasedSuccess(purchased);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.verifyPackagePurchasedFail();
            }
        }
    }

    /**
     * For a locked entry in a list: its package, then the entry itself (pay per view). The caller
     * shows the item unlocked on success, so success is only sent for a purchase; "not bought"
     * and errors both answer verifyPackagePurchasedFail.
     */
    public void getContentPurchaseInfo(String entryId, PvpEntryInfo entryInfo, PvpVerifyPackagePurchasedCallback callback) {
        // Any exception drops this to false, so an error never unlocks the item.
        boolean purchased = false;
        try {
            if (pvpHelper.isPackageLock(entryInfo)) {
                purchased = isPurchased(entryInfo.packageId, TYPE_PACKAGE);
            }
            // The entry itself is checked only when the package is not bought, since a bought
            // package is enough.
            if (!purchased && pvpHelper.isPpvLock(entryInfo)) {
                purchased = isPurchased(entryId, TYPE_ENTRY);
            }
        } catch (Exception e) {
            purchased = false;
        }
        if (callback != null) {
            if (purchased) {
                callback.verifyPackagePurchasedSuccess(true);
            } else {
                callback.verifyPackagePurchasedFail();
            }
        }
    }

    /**
     * hasActivePurchase, and a found purchase is remembered in PvpHelper's in-memory maps.
     * Nothing is recorded for "not bought", because PvpHelper.isItemPurchaseFetched counts any
     * recorded key as bought.
     */
    private boolean isPurchased(String objectId, String type) {
        boolean purchased = hasActivePurchase(objectId, type);
        // Package ids and entry ids go to separate PvpHelper maps, chosen by type.
        if (purchased && TYPE_PACKAGE.equals(type)) {
            pvpHelper.updatePackagePurchaseEntry(objectId, true);
        } else if (purchased) {
            pvpHelper.updateEntryPurchaseEntry(objectId, true);
        }
        return purchased;
    }
}
