// Stand-in for the maker's billing library (com.evdevia.bamboobilling, not in the tree): a product's store listing.
package com.evdevia.bamboobilling.iab_utils;

public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final String priceCurrencyCode;
    private final String subscriptionPeriod;

    public SkuDetails(String itemType, String sku, String title, String description, String price, String priceCurrencyCode,
                      String subscriptionPeriod) {
        this.itemType = itemType;
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /** ISO 8601 period such as "P1M"; null for one-time products. */
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
