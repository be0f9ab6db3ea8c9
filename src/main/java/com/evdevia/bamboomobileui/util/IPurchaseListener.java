/*
 * Callback reporting that purchasable products loaded, with the subscription count.
 */
package com.evdevia.bamboomobileui.util;

public interface IPurchaseListener {

    void onPurchaseProductsLoaded(int numSubscriptions);
}
