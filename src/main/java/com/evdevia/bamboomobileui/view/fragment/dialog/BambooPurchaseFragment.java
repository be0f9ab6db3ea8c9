/*
 * Builds and runs an in-app purchase dialog. It themes its views from configured colors and
 * collects store product ids into `products`, choosing subscription plans, an offline package or
 * per-entry products based on `authViewType`. It then shows them in a child
 * `BambooProductListFragment`. Package lookups run asynchronously through `entryModel`; their
 * callbacks add product ids and redisplay the list. The list reports the selection back,
 * `subscribe_button` starts the purchase through it, and a store success is finalized through
 * `userModel`. Each outcome reaches `listener` as a dismiss result.
 */
package com.evdevia.bamboomobileui.view.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.AuthViewType;
import com.evdevia.bamboomobileui.util.BambooSubscriptionPlan;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.IPurchaseListener;
import com.evdevia.bamboomobileui.view.fragment.BambooProductListFragment;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpEntryModel;
import com.evdevia.pvpclient.models.PvpEntryPackageCallback;
import com.evdevia.pvpclient.models.PvpEntryPurchaseCallback;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.PvpUserModel;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpPackage;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@EFragment(R.layout.bamboo_purchase_dialog)
public class BambooPurchaseFragment 	extends Fragment
										implements
										PvpEntryPackageCallback,
										BambooProductListFragment.BambooProductListener,
										PvpUserModel.PvpUserPurchaseCallback,
										PvpUserModel.PvpUserPurchaseRestoreCallback
{

	/**
	 * Receives the dialog's final result; every path that reports it checks for null first, so
	 * without a listener results are dropped silently.
	 */
	public BambooDialogFragment.BambooDialogFragmentListener listener;

	@Bean
	public PvpLocalizationHelper localizationHelper;

	BambooProductListFragment productListFragment;
	/**
	 * Filled when a package request answers with a list; invalidateEntryPacakge uses it to map the
	 * selected store product back to its package.
	 */
	List<PvpPackage> entryPackagesLists = new ArrayList<>();
	/**
	 * A caller may set this before afterViews; processPackage then reuses it instead of making a
	 * request.
	 */
	public PvpPackage entryPackage;
	public PvpEntry entry;

	private String productId = null;

	@Bean
	PvpTokenModel tokenModel;

	@Bean
	PvpColors pvpColors;
	@Bean
	PvpUserModel userModel;
	@Bean
	PvpEntryModel entryModel;
	@Bean
	PvpUserPurchaseModel userPurchaseModel;
	@Bean
	PvpHelper pvpHelper;
	@Bean
	BambooUiUtils uiUtils;

	/**
	 * Maps store product id to an AuthViewType int. A repeated id overwrites its earlier tag. The
	 * map size drives the right arrow's limit and the count passed to purchaseListener.
	 */
	private HashMap<String, Integer> products = new HashMap<>();
	@ViewById
	CardView purchase_dialog_background_view;
	@ViewById
	CardView purchase_dialog_main_view;
	@ViewById
	ImageButton previous_card, next_card;
	@ViewById
	FrameLayout product_list_fragment;
	@ViewById
	RelativeLayout card_border;

	/**
	 * Stays null until the list fragment reports a selection, and until then subscribe_button does
	 * nothing.
	 */
	BambooSubscriptionPlan selectedProduct;

	/**
	 * Either "1" (single entry) or "8" (package or subscription). It is passed to buyProduct and
	 * logged with analytics events.
	 */
	private String purchaseType;

	@SuppressLint("ResourceType")
	@AfterViews public void afterViews()
	{
		// Created here because later callbacks show it while a purchase is finalized and dismiss
		// it when the result arrives.
		progressDialog = new ProgressDialog(getContext());

		purchase_dialog_background_view.setCardBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));

		previous_card.setColorFilter(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));
		next_card.setColorFilter(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));

		// Both arrows stay disabled until onProductSelected reports an index.
		toggleLeftArrow(false);
		toggleRightArrow(false);

		int primaryColor = Color.parseColor(pvpColors.getColorHexStringFromConfig("primaryColor"));
		// The primary color and a derived shade become the two stops of the border gradient.
		int secondaryColor = uiUtils.manipulateColor(primaryColor, 0.5f);

		// The casts require card_border's background to be a LayerDrawable whose layers with ids
		// gradient_container and background are GradientDrawables; any other drawable throws here.
		LayerDrawable layerDrawable = (LayerDrawable) card_border.getBackground();
		GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradient_container);
		gradientDrawable.setColors(new int[]{primaryColor, secondaryColor});
		GradientDrawable gd = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.background);
		gd.setColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
		card_border.setBackground(layerDrawable);

		// Three mutually exclusive sources of products: configured subscription plans, the
		// configured offline package, or the entry being played. A null authViewType matches none
		// of the first two conditions.
		if (pvpHelper.isPaidSubscriptionRequired() && (AuthViewType.SUBSCRIPTION.equals(authViewType) ||
													   AuthViewType.NONE.equals(authViewType) ||
													   AuthViewType.SIGN_UP.equals(authViewType)))
		{
			for (String productId: pvpHelper.getSubscriptionPlans())
			{
				// Every plan is tagged SUBSCRIPTION and the list is shown at once, with no network
				// request.
				products.put(productId, AuthViewType.SUBSCRIPTION.toInt());
			}

			displayProductList();
		}
		else if (AuthViewType.OFFLINE_PACKAGE.equals(authViewType) && !TextUtils.isEmpty(pvpHelper.getOfflinePackageId()))
		{
			// The answer arrives later in entryPackageRequestSuccess or entryPackageRequestFail.
			entryModel.getPackage(pvpHelper.getOfflinePackageId(), this);
		}
		else if (entry == null)
		{
			// Fallback order: the playing entry, then the playing live entry, then the playing
			// channel's entry.
			entry = uiUtils.getCurrentlyPlayingEntry();
			if(entry == null && uiUtils.getCurrentlyPlayingLiveEntry() != null){
				entry = PvpEntry.initFromLiveEntry(uiUtils.getCurrentlyPlayingLiveEntry());
			}
			else if(entry == null && uiUtils.getCurrentlyPlayingChannel() != null){
				entry = PvpEntry.initFromLiveEntry(uiUtils.getCurrentlyPlayingChannel().entry);
			}

            if (entry != null)
            {
                // The price string must parse as a float. A zero or empty price adds no
                // pay-per-view product.
                if (!TextUtils.isEmpty(entry.info.price) && Float.parseFloat(entry.info.price) > 0)
                {
                    // For example, a price of 2.5 with pay-per-view ids ending in _1, _3 and _5
                    // picks the _3 product.
                    String productId = getProductIdByPrice(Float.parseFloat(entry.info.price));
                    if (!TextUtils.isEmpty(productId))
                    {
                        products.put(productId, AuthViewType.PAY_PER_VIEW.toInt());
                    }
                }
                // The package request adds package products next to any pay-per-view product put
                // above.
                processPackage();
            }
		}

		previous_card.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
		next_card.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonBorderColor")));

	}

	private void toggleLeftArrow(Boolean enabled) {
		previous_card.setEnabled(enabled);
		// 255 is fully opaque; 63 dims a disabled arrow to about a quarter opacity.
		previous_card.setImageAlpha(enabled ? 255 : 63);
	}

	private void toggleRightArrow(Boolean enabled) {
		next_card.setEnabled(enabled);
		next_card.setImageAlpha(enabled ? 255 : 63);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			entryPackagesLists.clear();
		}
		catch (Exception e){

		}
	}

	/**
	 * Chooses the package request in priority order. First is the first id in the current
	 * category's "packages" info. Next is a preset entryPackage, handled at once. Then come the
	 * entry's package id plus the category's package ids. Last is a lookup by the entry itself.
	 */
	private void processPackage()
	{
		if (uiUtils.getCurrentCategory() != null &&
			uiUtils.getCurrentCategory().info != null &&
			uiUtils.getCurrentCategory().info.containsKey("packages") &&
			!((ArrayList)uiUtils.getCurrentCategory().info.get("packages")).isEmpty())
		{
			// Only the first listed package id is requested.
			String packageId = (String)((ArrayList)uiUtils.getCurrentCategory().info.get("packages")).get(0);
			entryModel.getPackage(packageId, this);
		}
		else
		{
			if (this.entryPackage != null)
			{
				entryPackageRequestSuccess(this.entryPackage);
			}
			else
			{
				if (uiUtils.getCurrentCategoryPackages() != null && uiUtils.getCurrentCategoryPackages().size() > 0) {

					// The ids are joined with commas, e.g. entry package "a" with category
					// packages [b, c] gives "a,b,c".
					String packageIdList = entry.info.packageId;
					for(int i = 0; i < uiUtils.getCurrentCategoryPackages().size(); i++) {
						packageIdList = packageIdList + "," + uiUtils.getCurrentCategoryPackages().get(i);
					}
					entryModel.getPackage(packageIdList, this);
				}
				else {
					entryModel.getPackage(entry, this);
				}
			}
		}
	}

	/**
	 * Each call builds a new list fragment from the current products and replaces whatever
	 * occupies the container. It returns early when the fragment is detached, because
	 * getChildFragmentManager needs a host.
	 */
	public void displayProductList()
	{
		if (!this.isAdded())
			return;
		productListFragment = BambooProductListFragment.newInstance(products);
		productListFragment.listener = this;
		productListFragment.setEntry(this.entry);
		productListFragment.setEntryPackage(this.entryPackage);
		productListFragment.setEntryPackgesLists(entryPackagesLists);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.product_list_fragment, productListFragment);
		try
		{
			// commit throws once the host state is saved; the fallback commits anyway, and a
			// second failure is ignored, so the list may simply not appear.
			ft.commit();
		}
		catch (Exception e)
		{
			try
			{
				ft.commitAllowingStateLoss();
			}
			catch (Exception e1) {}
		}

		if (purchaseListener != null)
		{
			purchaseListener.onPurchaseProductsLoaded(products.size());
		}
	}

	@Override
	public void userPurchaseRestoreSuccess() {
		if (listener != null)
			listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.SUCCESS);
	}

	@Override
	public void userPurchaseRestoreFail() {
		if (listener != null)
			listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.FAILURE);
	}

	/**
	 * Relies on productListFragment existing; the arrows are enabled only after the list has
	 * reported a selection.
	 */
	@Click
	public void previous_card()
	{
		productListFragment.showPrevPlan();
	}

	@Click
	public void next_card()
	{
		productListFragment.showNextPlan();
	}

	@Click
	public void subscribe_button()
	{
		try
		{
			if (productListFragment != null && selectedProduct != null)
			{
				// A purchase counts as a single entry only when the plan is not a "subs" type and
				// its view type is neither OFFLINE_PACKAGE nor SUBSCRIPTION; the entry's id is
				// then the item bought.
				if(!("subs".equals(selectedProduct.getType()) || AuthViewType.OFFLINE_PACKAGE.equals(selectedProduct.getViewType()) || AuthViewType.SUBSCRIPTION.equals(selectedProduct.getViewType())))
				{
					purchaseType ="1";
					productListFragment.buyProduct(selectedProduct, entry.id,purchaseType);
				}
				else {
					purchaseType = "8";
					// Falls back to looking up the package by the selected product id when no
					// package was loaded.
					PvpPackage pp = (entryPackage != null) ? entryPackage : pvpHelper.getPackageforID(selectedProduct.getProductId());
					productListFragment.buyProduct(selectedProduct,pp._id.getMongoId() ,purchaseType);
				}
				// Any exception here, including a null entryPackage, is swallowed by the catch
				// below, so the analytics event is skipped after the purchase has started.
				setFirebaseSubscription("add_to_cart","add_to_cart",purchaseType,entryPackage.getAndroidProductId(),entryPackage.name);
			}
		}
		catch(Exception e){

		}
	}

	public void restorePurchases()
	{
		if (productListFragment != null)
			productListFragment.restorePurchases();
	}

	/**
	 * Handles two shapes of answer. A single package adds its Android product id only when that id
	 * is non-empty, and only then shows the list. A list adds every non-empty id and always shows
	 * the list. Ids are tagged SUBSCRIPTION when authViewType is SUBSCRIPTION, otherwise
	 * OFFLINE_PACKAGE.
	 */
	@Override
	public void entryPackageRequestSuccess(PvpPackage entryPackage,List<PvpPackage> ... entryPackageList)
	{
		if(entryPackage != null) {
			System.out.println("got entry package");
			this.entryPackage = entryPackage;
			productId = this.entryPackage.getAndroidProductId();
			if (productId != null && productId.length() > 0) {
				products.put(productId, (AuthViewType.SUBSCRIPTION.equals(authViewType) ? AuthViewType.SUBSCRIPTION : AuthViewType.OFFLINE_PACKAGE).toInt());
				displayProductList();

			}
		}
		else if (entryPackageList.length > 0) {
			entryPackagesLists = entryPackageList[0];
			for(int i =0;i<entryPackagesLists.size();i++) {
				// entryPackage is always the first package here; invalidateEntryPacakge replaces
				// it once a product is selected.
				this.entryPackage = entryPackagesLists.get(0);
				productId = entryPackagesLists.get(i).getAndroidProductId();
				if (productId != null && productId.length() > 0) {
					products.put(productId, (AuthViewType.SUBSCRIPTION.equals(authViewType) ? AuthViewType.SUBSCRIPTION : AuthViewType.OFFLINE_PACKAGE).toInt());
				}
			}
			displayProductList();
		}
		}


	/**
	 * Products gathered earlier, such as a pay-per-view product, are still offered; with none at
	 * all the dialog is dismissed as a failure.
	 */
	@Override
	public void entryPackageRequestFail()
	{
		System.out.println("no package found");
		if (products.size() > 0)
		{
			displayProductList();
		}
		else if (listener != null)
		{
			listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.FAILURE);
		}
	}

	/**
	 * Index 0 disables the left arrow and index products.size() - 1 disables the right one; with
	 * three products, index 2 disables only the right arrow, and a single product disables both.
	 */
	@Override
	public void onProductSelected(BambooSubscriptionPlan product, int index)
	{

		selectedProduct = product;
		invalidateEntryPacakge();

		toggleLeftArrow(index != 0);
		toggleRightArrow(index != products.size() - 1);
	}

	/**
	 * Runs only with more than one loaded package. It matches the selected id case-insensitively
	 * against Amazon ids on Amazon devices, otherwise against Android ids. The last match wins,
	 * and with no match entryPackage is left unchanged.
	 */
	private void invalidateEntryPacakge()
	{
		String productId = selectedProduct.getProductId();
		if(entryPackagesLists.size() > 1) {
			for(int i =0;i<entryPackagesLists.size();i++){
				PvpPackage pp = entryPackagesLists.get(i);
				if(pvpHelper.isAmazonDevice()) {
					if (pp.getAmazonProductId().equalsIgnoreCase(productId))
						entryPackage = pp;
				}
				else if(pp.getAndroidProductId().equalsIgnoreCase(productId))
					entryPackage = pp;
			}

		}
		System.out.print(entryPackage);
	}

	/**
	 * The store purchase has succeeded at this point. The tokens are handed to
	 * userModel.finalizePurchase under a progress dialog, and the result returns through
	 * userPurchaseSuccess or userPurchaseFail.
	 */
	@Override
	public void onProductPurchaseSuccess(HashMap<String, String> purchaseTokens)
	{
		System.out.println("purchase success");
		try {
			setFirebaseSubscription("checkout_progress","Success",purchaseType,entryPackage.getAndroidProductId(),entryPackage.name);
		}
		catch (Exception e){

		}

		progressDialog.setMessage(localizationHelper.localizedString(getString(R.string.please_wait_text)));
		progressDialog.show();
		userModel.finalizePurchase(purchaseTokens, this);
	}

	@Override
	public void onProductInfoRetrieved(List<BambooSubscriptionPlan> productsList)
	{
		System.out.println("got info");
		// Once product details arrive, the first product in the list is preselected.
		productListFragment.setSelectedProduct(0);
	}

	@Override
	public void onProductPurchaseFail()
	{
		System.out.println("purchase fail");
		try {
			setFirebaseSubscription("checkout_progress","Fail",purchaseType,entryPackage.getAndroidProductId(),entryPackage.name);
		}
		catch (Exception e){

		}
		if (listener != null)
			listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.FAILURE);
	}

	private ProgressDialog progressDialog;

	/**
	 * Reports success before dismissing the progress dialog; any exception in either step is
	 * ignored.
	 */
	@Override
	public void userPurchaseSuccess()
	{
		try {
			if (listener != null) {
				listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.SUCCESS);
			}

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		catch (Exception e){
			// Ignoring exception
		}

	}
	@Override
	public void onRestorePurchaseSuccess(){
		try {
			if (listener != null) {
				listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.RESTORE_SUCESS);
				// The toast is shown only when a listener is set.
				showToast(localizationHelper.localizedString(getString(R.string.restore_success)));
			}

		}
		catch (Exception e){
			Log.e("Exception",e.toString());
		}
	}

	@Override
	public void onRestorePurchaseFailed() {
		try {
			if (listener != null) {
				listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.FAILURE);
				showToast(localizationHelper.localizedString(getString(R.string.restore_failed)));
			}
		}
		catch (Exception e){
			Log.e("Exception",e.toString());
		}
	}

	public void showToast(String message){
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void userPurchaseFail()
	{
		System.out.println("purchase fail");
		try {
			if (listener != null) {
				listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.FAILURE);
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		catch (Exception e){
			// Ignoring exception
		}


	}


	/**
	 * Request code 2 with result 1 retries the purchase, and any other result for code 2 fails the
	 * dialog. Code 3 is forwarded to the list fragment. All other codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 2)
		{
			if (resultCode == 1)
			{
				subscribe_button();
			}
			else
			{
				System.out.println("purchase fail");
				if (listener != null)
					listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.FAILURE);
			}
		}
		else if (requestCode == 3)
		{
			productListFragment.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Pref
	SharedPreferences_ sharedPreferences;

	/**
	 * Logs a purchase analytics event with the stored device id, the user id when a user is signed
	 * in, the status, a fixed currency and the purchased item's id and name.
	 */
	public void setFirebaseSubscription(String eventName,String status,String contentType,String item_id,String item_name){
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext());
		Bundle bundle =new Bundle();
		bundle.putString("user_udid",sharedPreferences.userDeviceId().get());
		if(pvpHelper.getCurrentUser()!=null)
		bundle.putString("userId", (pvpHelper.getCurrentUser() != null) ? pvpHelper.getCurrentUser().id : null);
		bundle.putString("data",status);
		bundle.putString("currency","USD");
		bundle.putString("content_type",contentType);
		bundle.putString("method","purchase");
		bundle.putString("item_id",item_id); //PURCHASED ID
		bundle.putString("item_name",item_name); //PURCHASED NAME
		bundle.putString("content_type", "Tweet with image");
		analytics.logEvent(eventName,bundle);
	}

	private AuthViewType authViewType;

	/**
	 * Must be set before afterViews, which picks the product source from it; it also decides how
	 * package products are tagged.
	 */
	public void setAuthViewType(AuthViewType authViewType)
	{
		this.authViewType = authViewType;
	}

	private IPurchaseListener purchaseListener;

	/**
	 * Told the product count each time the list is shown.
	 */
	public void setPurchaseListener(IPurchaseListener purchaseListener)
	{
		this.purchaseListener = purchaseListener;
	}

	/**
	 * Skips the dialog when the item is already owned. With an offline package, a confirmed
	 * purchase reports SUCCESS, while a negative or failed check falls through to
	 * subscribe_button. Without a required paid subscription, the entry is resolved with the same
	 * fallbacks as afterViews and its purchase is verified the same way. With a required
	 * subscription, SUCCESS is reported directly. subscribe_button does nothing until a product is
	 * selected.
	 */
	public void purchaseIfNeeded() {
		if (AuthViewType.OFFLINE_PACKAGE.equals(authViewType) && !TextUtils.isEmpty(pvpHelper.getOfflinePackageId())) {
			userPurchaseModel.verifyPackagePurchased(pvpHelper.getOfflinePackageId(), new PvpUserPurchaseModel.PvpVerifyPackagePurchasedCallback() {
				@Override
				public void verifyPackagePurchasedSuccess(boolean isPurchased) {
					if (isPurchased) {
						if (listener != null) {
							listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.SUCCESS);
						}
					}
					else {
						subscribe_button();
					}
				}

				@Override
				public void verifyPackagePurchasedFail() {
					subscribe_button();
				}
			});
		}
		else {
			if (!pvpHelper.isPaidSubscriptionRequired()) {
				if (entry == null)
				{
					entry = uiUtils.getCurrentlyPlayingEntry();
                    if(entry == null && uiUtils.getCurrentlyPlayingLiveEntry() != null){
                        entry = PvpEntry.initFromLiveEntry(uiUtils.getCurrentlyPlayingLiveEntry());
                    }
                    else if(entry == null && uiUtils.getCurrentlyPlayingChannel() != null){
                        entry = PvpEntry.initFromLiveEntry(uiUtils.getCurrentlyPlayingChannel().entry);
                    }
				}

                // With no resolvable entry, nothing is verified and no result is reported.
                if (entry != null) {
                    entryModel.verifyPurchaseForEntry(entry, new PvpEntryPurchaseCallback() {
                        @Override
                        public void entryPurchaseSuccess() {
                            if (listener != null) {
                                listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.SUCCESS);
                            }
                        }

                        @Override
                        public void entryPurchaseFail() {
                            subscribe_button();
                        }
                    });
                }
			} else {
				if (listener != null) {
					listener.onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult.SUCCESS);
				}
			}
		}

	}

	/**
	 * Reads the digits after an underscore in each pay-per-view id as a price tier, e.g. "ppv_5"
	 * gives 5.0; ids without such digits are skipped, and two ids with the same number keep the
	 * later one.
	 */
	private String getProductIdByPrice(float price)
	{
		List<String> productsIds = pvpHelper.getPayPerViewProducts();
		TreeMap<Float, String> productsList = new TreeMap<>();
		Pattern p = Pattern.compile(".*_([0-9]+)", Pattern.CASE_INSENSITIVE);

		for (String productId: productsIds)
		{
			Matcher m = p.matcher(productId);

			if (m.find())
			{
				String value = m.group(1);
				productsList.put(Float.parseFloat(value), productId);
			}
		}

		return closestProductId(price, productsList);
	}

	/**
	 * The TreeMap iterates keys in ascending order, so the first key at or above the target is the
	 * cheapest sufficient tier: keys 1, 3, 5 with target 2.5 return the id for 3, while a target
	 * of 6 returns null.
	 */
	private String closestProductId(float target, TreeMap<Float, String> map)
	{
		for (Map.Entry<Float, String> entry: map.entrySet())
		{
			float key = entry.getKey();
			if (key >= target)
			{
				return map.get(key);
			}
		}

		return null;
	}

}
