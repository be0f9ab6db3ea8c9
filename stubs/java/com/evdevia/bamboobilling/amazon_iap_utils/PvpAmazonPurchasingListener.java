// Stand-in for the maker's billing library (com.evdevia.bamboobilling, not in the tree): passes Amazon purchasing responses to the
// unpaid PvpAmazonIapManager (products listed; purchase updates ignored; every purchase response ends in onPurchaseFail()).
package com.evdevia.bamboobilling.amazon_iap_utils;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

public class PvpAmazonPurchasingListener implements PurchasingListener {
    private final PvpAmazonIapManager manager;

    public PvpAmazonPurchasingListener(PvpAmazonIapManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        boolean ok = response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL;
        manager.onProductData(ok ? response.getProductData() : null);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        manager.onPurchaseAttemptFinished();
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
    }
}
