/*
 * Holds one purchasable plan's display and billing details. Every setter returns this, so a whole
 * plan can be built in one chained expression, and the getters read the values back.
 */
package com.evdevia.bamboomobileui.util;

public class BambooSubscriptionPlan {

    /**
     * Starts as "inapp"; setType accepts any string in its place.
     */
    private String type = "inapp";
    /**
     * Stays null unless setViewType is called.
     */
    private AuthViewType viewType;
    private String name;
    private String description;
    private String iconUrl;
    private String productId;
    /**
     * The price is kept as text, so no numeric formatting or conversion happens here; the currency
     * lives separately in currencyCode.
     */
    private String price;
    /**
     * Stored exactly as given, with no parsing; null until set.
     */
    private String subscriptionPeriod;
    /**
     * USD applies as long as setCurrencyCode is never called.
     */
    private String currencyCode = "USD";

    public String getProductId() {
        return productId;
    }

    /**
     * For example, new BambooSubscriptionPlan().setProductId(id).setName(n).setPrice(p) yields one
     * plan with those three values filled.
     */
    public BambooSubscriptionPlan setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getName() {
        return name;
    }

    public BambooSubscriptionPlan setName(String name) {
        this.name = name;
        return this;
    }

    public BambooSubscriptionPlan setCurrencyCode(String c) {
        currencyCode = c;
        return this;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDescription() {
        return description;
    }

    public BambooSubscriptionPlan setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public BambooSubscriptionPlan setPrice(String price) {
        this.price = price;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public BambooSubscriptionPlan setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getType() {
        return type;
    }

    public BambooSubscriptionPlan setType(String type) {
        this.type = type;
        return this;
    }

    public AuthViewType getViewType() {
        return viewType;
    }

    public BambooSubscriptionPlan setViewType(AuthViewType viewType) {
        this.viewType = viewType;
        return this;
    }

    public BambooSubscriptionPlan setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
        return this;
    }

    public String getSubscriptionPeriod() {
        return this.subscriptionPeriod;
    }

}
