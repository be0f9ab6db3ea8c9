/*
 * Reports whether a purchase check for an entry succeeded or failed.
 */
package com.evdevia.pvpclient.models;

public interface PvpEntryPurchaseCallback {
    void entryPurchaseSuccess();
    void entryPurchaseFail();
}
