// Stand-in for the maker's billing library (com.evdevia.bamboobilling, not in the tree): what the Amazon purchase manager reports back.
package com.evdevia.bamboobilling.amazon_iap_utils;

import java.util.HashMap;

public interface PvpAmazonPurchaseInterface {
    void setMagazineSubsAvail(boolean isMagazinesAvailable, boolean isSubsAvailable);

    void onPurchaseSuccess(HashMap<String, String> purchaseInfo);

    void onPurchaseFail();
}
