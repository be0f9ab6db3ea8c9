package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpCategory;

/**
 * Results of the category purchase and subscription checks. Success is only reported when the
 * server confirms an active purchase; anything else, errors included, is a failure.
 */
public interface PvpCategoryPurchaseCallback {
    void categoryPurchaseSuccess();

    void categoryPurchaseFail();

    /**
     * Carries a category and an item, so a caller with several checks running can tell which one
     * succeeded.
     */
    void categorySubscriptionSuccess(PvpCategory category, Object item);

    void categorySubscriptionFail(PvpCategory category);
}
