package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.pvpclient.objects.PvpUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The session user's account: current user, registration, profile update, password recovery,
 * purchase finalisation and restore, and the iflix voucher.
 */
public class PvpUserModel extends PvpBaseModel {

    /**
     * Results of finalizePurchase. One of the two runs per call when a callback is given. Neither
     * carries detail, so a refused purchase and a failed request look the same.
     */
    public interface PvpUserPurchaseCallback {
        void userPurchaseSuccess();

        void userPurchaseFail();
    }

    /**
     * Results of restorePurchases. Fail covers both errors and an answer that restored nothing.
     */
    public interface PvpUserPurchaseRestoreCallback {
        void userPurchaseRestoreSuccess();

        void userPurchaseRestoreFail();
    }

    /**
     * Fetches the session's user and makes it the current user.
     */
    public void getCurrentUser(PvpUserModelCallback callback) {
        try {
            // answeredUser throws when data holds no parsable user. That throw skips
            // setCurrentUser, so a failed request leaves the previous current user in place.
            PvpUser user = answeredUser(restService.get("user/me", sharedPreferences.pvpInstanceId().get()));
            pvpHelper.setCurrentUser(user);
            if (callback != null) {
                callback.userRequestSuccess(user);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.userRequestFail();
            }
        }
    }

    /**
     * Blocking lookup of a user id; true if the server knows it. Must not run on the main thread.
     */
    public boolean getUser(String userId) {
        try {
            JsonNode json = restService.get("user/" + userId, sharedPreferences.pvpInstanceId().get());
            // Any exception from the request gives false, so an unknown id and a failed request
            // cannot be told apart.
            return json != null && json.get("data") != null && !json.get("data").isNull();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the account; it does not log in, so the current user is left as it is.
     */
    public void registerUser(PvpUser user, PvpUserModelCallback callback) {
        try {
            // A 2xx answer whose data holds no parsable user still reports userRequestFail.
            PvpUser created = answeredUser(restService.post("user", user));
            if (callback != null) {
                callback.userRequestSuccess(created);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.userRequestFail();
            }
        }
    }

    /**
     * Sends only the changed keys (email, firstName, lastName, password, password_verify). Saved
     * credentials follow a changed email or password, so the next automatic login still works.
     */
    public void updateUser(Map<String, String> params, PvpUserModelCallback callback) {
        try {
            PvpUser user = answeredUser(restService.put("user/me", params));
            // The saved credentials are touched only after the server accepted the change and
            // returned the user. A failed update leaves them as they were.
            pvpHelper.setCurrentUser(user);
            // An empty saved id means no automatic login is stored. It stays empty rather than
            // starting to store credentials here.
            if (params.containsKey("email") && !sharedPreferences.loggedInUserId().get().isEmpty()) {
                sharedPreferences.loggedInUserId().put(params.get("email"));
            }
            if (params.containsKey("password") && !sharedPreferences.loggedInUserPass().get().isEmpty()) {
                sharedPreferences.loggedInUserPass().put(params.get("password"));
            }
            if (callback != null) {
                callback.userRequestSuccess(user);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.userRequestFail();
            }
        }
    }

    /**
     * Success means only that the request raised no error; the answer body is not read.
     */
    public void recoverUserPassword(String email, PvpUserRecoverPasswordModelCallback callback) {
        try {
            HashMap<String, String> body = new HashMap<>();
            body.put("email", email);
            restService.post("user/recover", body);
            if (callback != null) {
                callback.passwordRecoveryRequestSuccess();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.passwordRecoveryRequestFail();
            }
        }
    }

    /**
     * Posts the store purchase as a plain JSON map (objectId, type, price, currency, productId,
     * productType, service, name, info). Success means the server recorded it; the stored purchase
     * list is then reloaded from the server, which alone decides what was bought.
     */
    public void finalizePurchase(HashMap<String, String> purchaseInfo, PvpUserPurchaseCallback callback) {
        try {
            JsonNode json = restService.post("user/0/purchase", purchaseInfo);
            // status must be exactly 1. A missing status reads as 0 through path().asInt(), so
            // such an answer counts as not recorded.
            if (json == null || json.get("data") == null || json.get("data").path("status").asInt() != 1) {
                throw new IllegalStateException("purchase not recorded");
            }
            // Reloaded before the success callback, so PvpHelper's checks already see the purchase
            // when the caller reacts. reloadPurchases swallows its own errors, so success is still
            // reported when the reload emptied the stored list.
            reloadPurchases();
            if (callback != null) {
                callback.userPurchaseSuccess();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.userPurchaseFail();
            }
        }
    }

    /**
     * Asks the server to re-activate the purchases it already holds for these store product ids.
     * Success only when it re-activated at least one.
     */
    public void restorePurchases(ArrayList<String> purchasedItems, PvpUserPurchaseRestoreCallback callback) {
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("items", purchasedItems);
            JsonNode json = restService.post("user/0/purchase/restore", body);
            // size() is 0 for an empty array or object and for a scalar, so only non-empty data
            // counts as restored.
            if (json == null || json.get("data") == null || json.get("data").size() == 0) {
                throw new IllegalStateException("nothing restored");
            }
            reloadPurchases();
            if (callback != null) {
                callback.userPurchaseRestoreSuccess();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.userPurchaseRestoreFail();
            }
        }
    }

    /**
     * Passes the whole answer; the caller reads data.redemptionUrl.
     */
    public void getIflixVoucher(String userId, PvpIflixModelCallback callback) {
        try {
            JsonNode json = restService.get("user/" + userId + "/iflix", sharedPreferences.pvpInstanceId().get());
            // Only a missing data field fails. An explicit null data is a NullNode, not null, and
            // still reaches voucherRequestSuccess.
            if (json == null || json.get("data") == null) {
                throw new IllegalStateException("no voucher");
            }
            if (callback != null) {
                callback.voucherRequestSuccess(json);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.voucherRequestFail();
            }
        }
    }

    /**
     * A null answer or unparsable data throws here. Every caller catches that and sends its fail
     * callback.
     */
    private PvpUser answeredUser(JsonNode json) {
        PvpUser user = PvpUser.parseOneFromJsonNode(json.get("data"));
        if (user == null) {
            throw new IllegalStateException("no user in answer");
        }
        return user;
    }

    /**
     * Stores the raw {"data":[...]} answer where PvpHelper's purchase checks read it.
     */
    private void reloadPurchases() {
        try {
            // On failure the stored list is emptied rather than left stale, so no earlier purchase
            // stays readable.
            sharedPreferences.userPurchases().put(restService.getUserPurchase("user/0/purchase", sharedPreferences.pvpInstanceId().get()).toString());
        } catch (Exception e) {
            sharedPreferences.userPurchases().put("");
        }
    }
}
