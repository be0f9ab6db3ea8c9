/*
 * Shows purchasable subscription and in-app plans in a swipeable pager and runs their purchase
 * through either the Amazon store or Google Play, chosen by pvpHelper.isAmazonDevice(). Once the
 * view is ready, afterViews sets up the pager and starts one store. The Google path fills the
 * pager from inventory queries when helper setup finishes, and the Amazon path fills it in
 * setMagazineSubsAvail from the manager's known SKUs. buyProduct records purchase details in the
 * shared currentPurchaseInfo map and launches the store flow, and the store callbacks add the
 * receipt under "info" before passing that same map to the BambooProductListener.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.evdevia.bamboobilling.amazon_iap_utils.PvpAmazonIapManager;
import com.evdevia.bamboobilling.amazon_iap_utils.PvpAmazonPurchaseInterface;
import com.evdevia.bamboobilling.amazon_iap_utils.PvpAmazonPurchasingListener;
import com.evdevia.bamboobilling.iab_utils.IabHelper;
import com.evdevia.bamboobilling.iab_utils.IabResult;
import com.evdevia.bamboobilling.iab_utils.Inventory;
import com.evdevia.bamboobilling.iab_utils.Purchase;
import com.evdevia.bamboobilling.iab_utils.SkuDetails;
import com.evdevia.bamboomobileui.util.AuthViewType;
import com.evdevia.bamboomobileui.util.BambooSubscriptionPlan;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.view.adapter.BambooSubscriptionPlanListAdapter;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpUserModel;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpPackage;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BambooProductListFragment extends Fragment implements PvpAmazonPurchaseInterface, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener {

    /**
     * Request code passed to launchPurchaseFlow; onActivityResult forwards to the billing helper
     * only the results that carry this code.
     */
    public static final int ACTIVITY_REQUEST_CODE_PURCHASE = 3;

    /**
     * Maps each store SKU to an integer view type; the keys drive both inventory queries and the
     * values are compared with AuthViewType when plans are built.
     */
    public HashMap<String, Integer> productsMap = new HashMap<>();
    BambooSubscriptionPlanListAdapter productListAdapter;
    ViewPager2 product_list_listview;
    /**
     * Plan last selected in the pager or passed to buyProduct; parseResultInfoNode and
     * buyGoogleSubscriptionPlan read its type to set productType "2" for "subs" and "1" for
     * anything else.
     */
    private BambooSubscriptionPlan currentPlan;
    PvpUserModel userModel;
    BambooUiUtils uiUtils;
    PvpHelper pvpHelper;
    PvpLocalizationHelper localizationHelper;
    private PvpEntry entry;
    private PvpPackage entryPackage;
    private List<PvpPackage> entryPackagesLists;
    public BambooProductListener listener;
    private PvpAmazonIapManager amazonIapManager;
    private IabHelper iabHelper;
    /**
     * Buy methods clear and refill this map, and purchase callbacks add "service" or "info" to it;
     * the same instance is then handed to the listener. It is created in afterViews, so buyProduct
     * needs afterViews to have run first.
     */
    private HashMap currentPurchaseInfo;

    /**
     * Creates the subclass rather than this class so that dependencies, view lookup and afterViews
     * get wired; the map is kept as a field, not in the fragment arguments.
     */
    public static BambooProductListFragment newInstance(HashMap<String, Integer> productsMap) {
        BambooProductListFragment_ fragment = new BambooProductListFragment_();
        fragment.productsMap = productsMap;
        return fragment;
    }

    void afterViews() {
        setupListViews();

        if (pvpHelper.isAmazonDevice()) {
            setupAmazonIAP();
        } else {
            setupAndroidIAP();
        }

        currentPurchaseInfo = new HashMap();
    }

    public HashMap getCurrentPurchaseInfo() {
        return currentPurchaseInfo;
    }

    private void setupAndroidIAP() {
        uiUtils.createNewIabHelper(this, getActivity());
    }

    private void setupAmazonIAP() {
        // When no Amazon plans are configured, nothing is set up and amazonIapManager stays null.
        // Otherwise the purchasing listener is registered before the product, user and
        // purchase-update requests, so their responses have a receiver.
        List<String> subscriptionPlans = pvpHelper.getSubscriptionPlans("Amazon");
        if (subscriptionPlans.size() > 0) {
            amazonIapManager = new PvpAmazonIapManager(this, getActivity());
            PvpAmazonPurchasingListener purchasingListener = new PvpAmazonPurchasingListener(amazonIapManager);
            PurchasingService.registerListener(getActivity().getApplicationContext(), purchasingListener);
            Set<String> skus = new HashSet<>(subscriptionPlans);

            PurchasingService.getProductData(skus);
            PurchasingService.getUserData();
            PurchasingService.getPurchaseUpdates(true);
        }
    }

    void setupListViews() {
        product_list_listview.setAdapter(productListAdapter);
        product_list_listview.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The emptiness check keeps get(position) from running on a list that has been
                // cleared or is not yet loaded.
                if (productListAdapter.items != null && productListAdapter.items.size() > 0) {
                    currentPlan = productListAdapter.items.get(position);
                    if (listener != null) {
                        listener.onProductSelected(currentPlan, position);
                    }
                }
            }
        });

        product_list_listview.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                v.setBackgroundColor(Color.parseColor("#33FFFFFF"));
            else
                v.setBackgroundColor(Color.TRANSPARENT);
        });
    }

    /**
     * Uses the configured current instance id as the purchased object id.
     */
    public void buyProduct(BambooSubscriptionPlan plan, String viewType) {
        buyProduct(plan, pvpHelper.getConfig().currentInstanceId, viewType);
    }

    public void buyProduct(BambooSubscriptionPlan plan, String entryId, String viewType) {
        this.currentPlan = plan;

        if (pvpHelper.isAmazonDevice()) {
            // Amazon purchases keep the raw price string, whereas the Google path strips it to
            // digits; the outcome comes back through onPurchaseSuccess or onPurchaseFail.
            currentPurchaseInfo.clear();
            currentPurchaseInfo.put("price", plan.getPrice());
            currentPurchaseInfo.put("objectId", entryId);
            currentPurchaseInfo.put("type", viewType);
            PurchasingService.purchase(plan.getProductId());
        } else {
            buyGoogleSubscriptionPlan(plan, entryId, viewType);
        }
    }

    public void restorePurchases() {
        if (iabHelper != null) {
            try {
                // Only the Google billing helper's purchased items are used, so nothing happens
                // while iabHelper is null, as on the Amazon path. An empty list, or any exception
                // here, is reported as failure without contacting the user model.
                ArrayList<String> subscriptionList = iabHelper.getPurchasedItems();

                if (subscriptionList.size() == 0) {
                    listener.onRestorePurchaseFailed();
                    return;
                }
                userModel.restorePurchases(subscriptionList, new PvpUserModel.PvpUserPurchaseRestoreCallback() {
                    @Override
                    public void userPurchaseRestoreSuccess() {
                        if (listener != null) {
                            listener.onRestorePurchaseSuccess();
                        }
                    }

                    @Override
                    public void userPurchaseRestoreFail() {
                        listener.onRestorePurchaseFailed();
                    }
                });

                System.out.println("yay");
            } catch (Exception e) {
                listener.onRestorePurchaseFailed();
                Log.e("PURCHASE_ERROR", e.getMessage());
                e.printStackTrace();
            }
        }

    }

    private void buyGoogleSubscriptionPlan(BambooSubscriptionPlan plan, String objectId, String viewType) {
        try {
            currentPlan = plan;
            // Example: a plan priced "$4.99" with currency code "USD" stores price "4.99" and
            // currency "USD". When viewType is "1" and an entry is set, the entry's name replaces
            // the plan name.
            currentPurchaseInfo.clear();
            currentPurchaseInfo.put("objectId", objectId);
            currentPurchaseInfo.put("type", viewType);
            currentPurchaseInfo.put("currency", parseCurrency(plan.getCurrencyCode()));
            currentPurchaseInfo.put("price", parsePrice(plan.getPrice()));
            currentPurchaseInfo.put("productId", plan.getProductId());
            currentPurchaseInfo.put("productType", "subs".equals(currentPlan.getType()) ? "2" : "1");
            currentPurchaseInfo.put("service", "7");

            if ("1".equals(viewType) && entry != null) {
                currentPurchaseInfo.put("name", entry.name);
            } else {
                currentPurchaseInfo.put("name", plan.getName());
            }

            if (iabHelper != null) {
                // If the helper is not ready yet, the info is recorded but no purchase flow
                // starts; otherwise the outcome arrives in onIabPurchaseFinished. Only
                // IabAsyncInProgressException is caught here.
                iabHelper.launchPurchaseFlow(getActivity(), plan.getProductId(), ACTIVITY_REQUEST_CODE_PURCHASE, this, "", plan.getType());
            }

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any index outside the loaded items is ignored, so showNextPlan on the last plan and
     * showPrevPlan on the first do nothing. For example, with 3 plans at index 2, next asks for 3
     * and is rejected. When the page actually changes, onPageSelected also calls the listener, so
     * it can hear of the same selection twice.
     */
    public void setSelectedProduct(int index) {
        if (product_list_listview != null && listener != null && productListAdapter.items != null && productListAdapter.items.size() > 0
                && index >= 0 && index < productListAdapter.items.size()) {
            product_list_listview.setCurrentItem(index);
            listener.onProductSelected(productListAdapter.items.get(index), index);
        }
    }

    public void showNextPlan() {
        setSelectedProduct(product_list_listview.getCurrentItem() + 1);
    }

    public void showPrevPlan() {
        setSelectedProduct(product_list_listview.getCurrentItem() - 1);
    }

    @Override
    public void setMagazineSubsAvail(boolean isMagazinesAvailable, boolean isSubsAvailable) {
        List<Product> products = new ArrayList<>(amazonIapManager.availableSkus.values());
        List<BambooSubscriptionPlan> plans = new ArrayList<>();

        for (Product product : products) {
            plans.add(new BambooSubscriptionPlan().setProductId(product.getSku())
                    .setName(product.getTitle())
                    .setDescription(product.getDescription())
                    .setType(product.getProductType().toString().toLowerCase().equals("subscription") ? "subs" : "inapp")
                    .setPrice(product.getPrice())
                    .setIconUrl(product.getSmallIconUrl()));

        }
        productListAdapter.items.clear();
        productListAdapter.items.addAll(plans);
        productListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPurchaseSuccess(HashMap<String, String> purchaseInfo) {
        System.out.println("purchase success. creating user...");
        try {
            currentPurchaseInfo.put("service", purchaseInfo.get("service"));
            purchaseInfo.remove("service");

            JsonNode resultNode = new ObjectMapper().convertValue(purchaseInfo, JsonNode.class);
            currentPurchaseInfo.put("info", resultNode);

            if (listener != null) {
                listener.onProductPurchaseSuccess(currentPurchaseInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void getPurchaseItems() {
        // Items are cleared once before both queries, because each query's result is appended in
        // onQueryInventoryFinished. The subscription and in-app queries use the same SKU list, and
        // each one reports its own batch to the listener.
        if (productListAdapter != null)
            productListAdapter.items.clear();

        if (iabHelper != null) {
            try {
                //get subscription
                iabHelper.queryInventoryAsync(true, new ArrayList<>(productsMap.keySet()), "subs", this);
                //get in-app products
                iabHelper.queryInventoryAsync(true, new ArrayList<>(productsMap.keySet()), "inapp", this);
            } catch (Exception ex) {
                Log.e("PURCHASE_ERROR", ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPurchaseFail() {
        System.out.println("purchase failed");
        if (listener != null) {
            listener.onProductPurchaseFail();
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // The helper is taken from uiUtils here rather than in setupAndroidIAP, so iabHelper stays
        // null until setup has finished.
        iabHelper = uiUtils.getIabHelper();
        iabHelper.enableDebugLogging(true);
        getPurchaseItems();
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // On success the store's original JSON becomes "info"; with no listener set, nothing is
        // parsed.
        if (result.isSuccess() && purchase != null) {
            if (listener != null) {
                parseResultInfoNode(purchase.getOriginalJson());
                listener.onProductPurchaseSuccess(currentPurchaseInfo);
            }
        } else if (result.getResponse() == 7) {
            // item already owned
            if (listener != null) {
                // There is no receipt in this case, so currentPurchaseInfo itself is serialized
                // and parsed again to form its own "info" node.
                parseResultInfoNode((new JSONObject(currentPurchaseInfo)).toString());
                listener.onProductPurchaseSuccess(currentPurchaseInfo);
            }
        } else {
            if (listener != null) {
                listener.onProductPurchaseFail();
            }
        }
    }

    private void parseResultInfoNode(String data) {
        JsonNode resultNode = null;
        try {
            // The parsed tree is cast to ObjectNode to add productType, so the data must be a JSON
            // object. If parsing fails, "info" keeps whatever value it had before.
            resultNode = new ObjectMapper().readTree(data);

            ((ObjectNode) resultNode).put("productType", "subs".equals(currentPlan.getType()) ? "2" : "1");
            currentPurchaseInfo.put("info", resultNode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        // A failed query leaves the pager unchanged and does not notify the listener.
        if (result.isFailure()) {
            System.out.println("boo");
            return;
        } else {
            Context context = getContext();
            // Every SKU the inventory holds becomes one plan, in the map's value order.
            Map<String, SkuDetails> subscriptions = inv.getmSkuMap();
            inv.getPurchaseMap();
            System.out.println("yay");

            List<SkuDetails> productLists = new ArrayList<>(subscriptions.values());
            List<BambooSubscriptionPlan> plansList = new ArrayList<>();

            for (int i = 0; i < productLists.size(); i++) {
                SkuDetails productItem = productLists.get(i);

                Integer viewType = productsMap.get(productItem.getSku());
                BambooSubscriptionPlan plan;

                // Pay-per-view SKUs take their name and an 800 by 450 thumbnail from the entry
                // when an entry and a context are available. Other SKUs use the store title and a
                // package thumbnail, and get a view type only if the SKU is in productsMap.
                if (context != null && entry != null && viewType != null && (viewType.intValue() == AuthViewType.PAY_PER_VIEW.toInt())) {
                    plan = new BambooSubscriptionPlan().setProductId(productItem.getSku())
                            .setName(entry.getName(context))
                            .setDescription(productItem.getDescription())
                            .setSubscriptionPeriod(productItem.getSubscriptionPeriod())
                            .setCurrencyCode(productItem.getPriceCurrencyCode())
                            .setPrice(productItem.getPrice())
                            .setType(productItem.getType())
                            .setViewType(AuthViewType.PAY_PER_VIEW)
                            .setIconUrl(entry.generateThumbnailURL(context, 800, 450, 3).toString());
                } else {
                    plan = new BambooSubscriptionPlan().setProductId(productItem.getSku())
                            .setName(productItem.getTitle())
                            .setDescription(productItem.getDescription())
                            .setCurrencyCode(productItem.getPriceCurrencyCode())
                            .setSubscriptionPeriod(productItem.getSubscriptionPeriod())
                            .setPrice(productItem.getPrice())
                            .setType(productItem.getType())
                            .setViewType(viewType != null ? AuthViewType.parse(viewType) : null)
                            .setIconUrl(getPvpEntry(productItem.getSku()) != null? getPvpEntry(productItem.getSku()).thumbnailUrl : "");
                }
                plansList.add(plan);

            }
            // Appends rather than replaces, so the results of the subscription and in-app queries
            // both stay in the list.
            productListAdapter.items.addAll(plansList);
            productListAdapter.notifyDataSetChanged();

            if (listener != null)
                listener.onProductInfoRetrieved(plansList);
        }
    }

    /**
     * Starts from entryPackage and, only when more than one package is set, looks for one whose
     * Amazon or Android product id matches the SKU ignoring case; the last match wins. With zero
     * or one package, entryPackage is returned, which may be null. Any exception, such as an unset
     * list, also falls back to it.
     */
    private PvpPackage getPvpEntry(String currentActualProductId) {
        PvpPackage _entry = null;
        try {
            _entry = entryPackage;

            if (entryPackagesLists.size() > 0) {
                if (entryPackagesLists.size() > 1) {
                    for (int i = 0; i < entryPackagesLists.size(); i++) {
                        PvpPackage entryPackage = entryPackagesLists.get(i);
                        //check for amazon
                        if (pvpHelper.isAmazonDevice()) {
                            if (entryPackage.getAmazonProductId().equalsIgnoreCase(currentActualProductId)) {
                                _entry = entryPackage;
                            }
                        } else {
                            if (entryPackage.getAndroidProductId().equalsIgnoreCase(currentActualProductId)) {
                                _entry = entryPackage;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            _entry = entryPackage;
        }
        return _entry;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are left untouched.
        if (requestCode == ACTIVITY_REQUEST_CODE_PURCHASE) {
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.d("PURCHASE", "Handled by OnActivityResult");
            } else {
                Log.d("PURCHASE", "Handled by onIabPurchaseFinished");
            }
        }
    }

    /**
     * Returns the first run of digits with an optional decimal point, e.g. "$4.99" gives "4.99";
     * input with no digit comes back unchanged.
     */
    private String parsePrice(String price) {
        //pattern for a number that may contain a decimal
        Pattern p = Pattern.compile("([0-9]*\\.?[0-9]+)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(price);
        return m.find() ? m.group(1) : price;
    }

    /**
     * Returns the first run of letters, e.g. "USD" gives "USD"; input with no letter comes back
     * unchanged.
     */
    private String parseCurrency(String currency) {
        Pattern p = Pattern.compile("([A-Za-z]+)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(currency);
        return m.find() ? m.group(1) : currency;
    }

    /**
     * Read when inventory results build pay-per-view plans and when a Google purchase sets its
     * name, so it has to be set before those run.
     */
    public void setEntry(PvpEntry entry) {
        this.entry = entry;
    }

    public void setEntryPackage(PvpPackage entryPackage) {
        this.entryPackage = entryPackage;
    }

    /**
     * Packages that getPvpEntry scans to match SKUs to thumbnails.
     */
    public void setEntryPackgesLists(List<PvpPackage> entryPackgesList) {
        this.entryPackagesLists = entryPackgesList;
    }

    /**
     * Callbacks from this fragment to its host; onProductPurchaseSuccess receives the live
     * currentPurchaseInfo map.
     */
    public interface BambooProductListener {
        void onProductSelected(BambooSubscriptionPlan plan, int selected);
        void onProductPurchaseSuccess(HashMap<String, String> purchaseInfo);
        void onProductPurchaseFail();
        void onProductInfoRetrieved(List<BambooSubscriptionPlan> plans);
        void onRestorePurchaseSuccess();
        void onRestorePurchaseFailed();
    }
}
