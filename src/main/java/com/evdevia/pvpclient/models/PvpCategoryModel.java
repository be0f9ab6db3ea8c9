package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.pvpclient.objects.PvpCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Categories by full name or as a tree, and the category purchase and subscription checks.
 */
public class PvpCategoryModel extends PvpBaseModel {

    public void getCategory(String value, PvpCategoryModelCallback callback, Object entryFilter) {
        // No extra filter is added.
        getCategory(value, callback, entryFilter, null);
    }

    /**
     * value is one category full name or a comma list of them (an entry's "categories"); the first
     * category found is answered. The filter map is added to the category filter. entryFilter is
     * not sent: the category-by-name request (GET category?filter&expand) has no slot for it.
     */
    public void getCategory(String value, PvpCategoryModelCallback callback, Object entryFilter, HashMap<String, Object> filter) {
        try {
            // The caller's filter goes in first, so a fullNameIn key in it is overwritten by
            // value.
            JSONObject flt = toJson(filter);
            flt.put("fullNameIn", value);
            JsonNode json;
            if (useCdnApi) {
                json = restService.getExpandFromCdn("category", flt.toString(), "entries", sharedPreferences.pvpInstanceId().get());
            } else {
                json = restService.getExpand("category", flt.toString(), "entries", sharedPreferences.pvpInstanceId().get());
            }
            ArrayList<PvpCategory> categories = PvpCategory.parseListFromJsonNode(json.get("data"));
            // An empty result counts as failure, so the callback never receives a null category.
            if (categories == null || categories.isEmpty()) {
                throw new IllegalStateException("no category " + value);
            }
            if (callback != null) {
                callback.categoryRequestSuccess(categories.get(0));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.categoryRequestFail();
            }
        }
    }

    /**
     * The categories whose full name starts with categoryName (the whole tree when it is null or
     * empty), with children and entries. filter and entryFilter are the nav item's maps (or JSON
     * text) and are sent as JSON.
     */
    public void getCategoryTree(String categoryName, PvpCategoryModelCallback callback, Object filter, Object entryFilter) {
        try {
            JSONObject flt = toJson(filter);
            if (categoryName != null && !categoryName.isEmpty()) {
                flt.put("fullNameStartsWith", categoryName);
            }
            // With no entry filter, an empty string is sent rather than "{}".
            String entryFlt = entryFilter == null ? "" : toJson(entryFilter).toString();
            JsonNode json;
            if (useCdnApi) {
                json = restService.getCategoryTreeExpandWithSortFromCdn("category/tree", flt.toString(), "entries,children", entryFlt, sharedPreferences.pvpInstanceId().get());
            } else {
                json = restService.getCategoryTreeExpandWithSort("category/tree", flt.toString(), "entries,children", entryFlt, sharedPreferences.pvpInstanceId().get());
            }
            ArrayList<PvpCategory> categories = PvpCategory.parseListFromJsonNode(json.get("data"));
            // Unlike getCategory, an empty list is a success; only a null list fails.
            if (categories == null) {
                throw new IllegalStateException("no category tree");
            }
            if (callback != null) {
                callback.categoryRequestSuccess(categories);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.categoryRequestFail();
            }
        }
    }

    /**
     * Success only when the server holds an active purchase of the category or of one of its
     * packages; "not bought" and errors answer categoryPurchaseFail.
     */
    public void verifyPurchaseForCategoryId(int categoryId, PvpCategoryPurchaseCallback callback) {
        boolean purchased;
        try {
            // Any exception counts as not purchased, so network errors and 401 also end in
            // categoryPurchaseFail.
            purchased = hasActivePurchase(String.valueOf(categoryId), TYPE_CATEGORY);
        } catch (Exception e) {
            purchased = false;
        }
        if (callback != null) {
            if (purchased) {
                callback.categoryPurchaseSuccess();
            } else {
                callback.categoryPurchaseFail();
            }
        }
    }

    /**
     * For a category sold by subscription: success when the server reports an active
     * subscription, or a purchase of the category or its packages; otherwise, errors included,
     * categorySubscriptionFail. item (the entry to play) is handed back unchanged.
     */
    public void verifySubscriptionForCategoryId(PvpCategory category, Object item, PvpCategoryPurchaseCallback callback) {
        boolean paid;
        try {
            // The purchase lookup runs only when the subscription check answers false. An
            // exception in either makes paid false.
            paid = subscriptionPaid() || hasActivePurchase(String.valueOf(category.id), TYPE_CATEGORY);
        } catch (Exception e) {
            paid = false;
        }
        if (callback != null) {
            if (paid) {
                callback.categorySubscriptionSuccess(category, item);
            } else {
                callback.categorySubscriptionFail(category);
            }
        }
    }

    /**
     * A map becomes a JSON object, JSON text is parsed, null gives an empty object.
     */
    private JSONObject toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            return new JSONObject((Map) value);
        }
        // Any other non-null value is parsed from its toString(). Invalid text throws
        // JSONException into the caller's catch.
        return value == null ? new JSONObject() : new JSONObject(value.toString());
    }
}
