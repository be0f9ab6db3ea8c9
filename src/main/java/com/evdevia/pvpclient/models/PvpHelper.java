/*
 * Central helper that holds the parsed server config, the current user and two per-session
 * purchase maps, and answers feature, ad, store, layout and purchase questions from them. init
 * runs after injection and restores config, user and the visited flag from shared preferences.
 * setConfig and setCurrentUser write back to those preferences, and setConfig also fetches the
 * package list from the CDN endpoint while none is loaded. Many feature getters read one key from
 * a config section map, cast it, and keep a fixed default when the key is absent or a null config
 * or bad cast throws into their catch. Purchase checks combine a bypass role, the purchase list
 * stored in preferences and the in-memory maps fed by the update methods; isTvScreen caches its
 * first answer in fields.
 */
package com.evdevia.pvpclient.models;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import com.evdevia.pvpclient.objects.PvpConfig;
import com.evdevia.pvpclient.objects.PvpEntryInfo;
import com.evdevia.pvpclient.objects.PvpPackage;
import com.evdevia.pvpclient.objects.PvpPurchase;
import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.services.PvpRestService;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;
import com.evdevia.pvpclient.utils.PvpMapHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.web.client.RestClientException;

/**
 * Singleton scope in AndroidAnnotations gives one shared instance, so the config, user, cached TV
 * answer and both purchase maps below are seen by every caller that injects this bean.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PvpHelper
{
	/**
	 * Levels for pvpLog: info, debug and error select Log.i, Log.d and Log.e.
	 */
	public enum logType {info , debug , error}
	/**
	 * --------------------------------------------------------------------------------------------
	 *  Static properties	
	 * --------------------------------------------------------------------------------------------
	 */

	// Debug
	public static final boolean PVP_CLIENT_DEBUG_ENABLED = false;
	public static final boolean PVP_SERVER_DEBUG_ENABLED = false;
	
	// Package name
	public static final String PVP_CLIENT_PACKAGE_NAME = "com.evdevia.pvpclient";
	
	// Server basic params
	public static final String PVP_CDN_BASE_URL = "https:///cdnapi.streaming.example";
	public static final String PVP_SERVER_BASE_URL = "https:///demo.streaming.example";
	public static final String PVP_SERVER_API_PREFIX = "/api";
	public static final String PVP_SERVER_API_SUFFIX = "?format=json";
		
	// System UI settings
	public static final boolean SYSTEM_UI_AUTO_HIDE = true;
	public static final int SYSTEM_UI_AUTO_HIDE_DELAY_MILLIS = 2000;
	public static final int SYSTEM_UI_HIDER_FLAGS = 0;
	
	// Page size for lists
	public static final int PAGE_SIZE = 30;
	
	// Mobile theme types
	public static final int MOBILE_THEME_TYPE_BASIC = 1;
	/**
	 * getThemeType returns MOBILE_THEME_TYPE_BASIC when the config sets no theme type.
	 */
	public static final int MOBILE_THEME_TYPE_BG_IMAGE = 2;

	// TV theme types
	public static final int TV_THEME_TYPE_GALLERY_PLAY = 1;
	/**
	 * getTvThemeType falls back to TV_THEME_TYPE_GALLERY_PLAY when tvTheme has no type.
	 */
	public static final int TV_THEME_TYPE_GALLERY_ENTRY = 2;
	
	// OneSignal ID
	public static final String ONE_SIGNAL_ID_KEY = "onesignal_app_id";
	
	/**
	 * --------------------------------------------------------------------------------------------
	 *  Temp properties
	 * --------------------------------------------------------------------------------------------
	 */
	private String originalUserAgent;
	
	// Member properties
	Context context;
	/**
	 * Parsed server configuration. Nearly every getter dereferences one of its section maps, so
	 * while it is null those getters either hit their catch block and return a default or, where
	 * there is no try, throw to the caller.
	 */
	private PvpConfig config;
	/**
	 * Logged-in user restored in init and replaced through setCurrentUser; the purchase checks
	 * also require the isLoggedIn preference to be true, so a non-null user alone grants nothing.
	 */
	private PvpUser currentUser;
	/**
	 * Purchase status by entry id for this run, written by updateEntryPurchaseEntry and emptied by
	 * clearTempData; nothing in this class saves it to preferences.
	 */
	public Map<String, Boolean> entryPurchasedEntries;
	/**
	 * Purchase status by package id for this run, written by updatePackagePurchaseEntry and
	 * emptied by clearTempData; nothing in this class saves it to preferences.
	 */
	public Map<String, Boolean> packagePurchaseEntries;
	/**
	 * Packages from the CDN "package" call, filled by loadPackages or setAppPackages;
	 * getPackageforID walks it without a null check, so it must be loaded before that call.
	 */
	private List<PvpPackage> packageList;

	@RestService PvpRestService restService;
	/**
	 * Generated preference accessors; they are the source and sink for the config string, user
	 * string, stored purchases, instance id, country values and time offset.
	 */
	@Pref SharedPreferences_ sharedPreferences;
	@Bean PvpLocalizationHelper localizationHelper;
	/**
	 * Value of the visited flag as it was before this launch; init reads it before storing true.
	 */
	private boolean hasVisitedApp = false;
	/**
	 * Guards the isTvScreen cache: false until the first isTvScreen call has run all its checks.
	 */
	private boolean isTVProccessed;
	private boolean isTvScreen;
	/**
	 * Set by setOfflineMenu; once true, getNavMenu returns only the offline item, and nothing here
	 * resets it.
	 */
	private boolean offlineMenu;

	/**
	 * Runs once after injection. The visited flag is read before true is written, so on a first
	 * install hasVisitedApp() reports false for this whole run and true on every later launch.
	 * Config and user come from their stored strings, so whatever the parse methods return for an
	 * empty or malformed string becomes the starting state.
	 */
	@AfterInject
	void init() {
		// Requests go to the server the pvpServerBaseUrl preference names.
		restService.setRootUrl(sharedPreferences.pvpServerBaseUrl().get());

		// load existing config
		this.config = PvpConfig.parseFromString(sharedPreferences.pvpServerConfigStr().get());
		this.entryPurchasedEntries = new HashMap<>();
		this.packagePurchaseEntries = new HashMap<>();
		
		this.currentUser = PvpUser.parseFromString(sharedPreferences.currentUser().get());
		
		// Get hasVisitedApp variable from preferences
		this.hasVisitedApp = sharedPreferences.hasVisitedApp().get();
		
		// Update hasVisitedApp to true
		sharedPreferences.hasVisitedApp().put(true);
		
		this.isTVProccessed = false;
		
		this.originalUserAgent = System.getProperty("http.agent");
		
	}

	/**
	 * Records a package's purchase status; a later call for the same id replaces the earlier
	 * status, and a null id or status is stored like any other because HashMap allows nulls.
	 */
	public void updatePackagePurchaseEntry(String objectId , Boolean status)
	{
		if(this.packagePurchaseEntries.containsKey(objectId))
		{
			this.packagePurchaseEntries.remove(objectId);
		}
		this.packagePurchaseEntries.put(objectId , status);
	}

	/**
	 * Decides access for an entry. With no logged-in user it returns false, and a bypass role
	 * returns true at once. For a package-locked entry, the package id in packagePurchaseEntries
	 * or a stored purchase for it with status 1 grants access; for a PPV entry not yet granted,
	 * the same two checks run on entryId. An entry with neither lock stays false. Example:
	 * packageId "p1", price "0" and a stored purchase {objectId p1, status 1} give true.
	 */
	public boolean isItemPurchaseFetched(PvpEntryInfo entryInfo , String entryId)
	{
		boolean isPurchased = false;
		PvpUser _user = this.getCurrentUser();
		if(_user != null && sharedPreferences.isLoggedIn().get())
		{
			if(this.userBypassPurchase())
			return true;
			
			List<PvpPurchase> listpurchase = PvpPurchase.getListFromString(sharedPreferences.userPurchases().get());
			if(isPackageLock(entryInfo))
			{
				isPurchased = packagePurchaseEntries.containsKey(entryInfo.packageId);
				if(!isPurchased)
				{
					//check local purchases
					if(listpurchase != null)
						for(PvpPurchase p:listpurchase)
						{
							// Status 1 is the only value treated as an active purchase in every
							// check of this class.
							if(entryInfo.packageId.equals(p.objectId) && p.status == 1)
							{
								isPurchased = true;
								break;
							}
						}
				}
			}
			if(isPpvLock(entryInfo))
			{
				if(!isPurchased)
				{
					isPurchased = entryPurchasedEntries.containsKey(entryId);
					if(!isPurchased)
					{
						//check local purchases
						if(listpurchase != null)
							for(PvpPurchase p:listpurchase)
							{
								// A PPV match returns immediately instead of going through the
								// final isPurchased return.
								if(entryId.equals(p.objectId) && p.status == 1)
									return true;
							}
					}
				}
			}
		}
		return isPurchased;
	}

	/**
	 * Entry-level twin of updatePackagePurchaseEntry, read by the PPV branches of the purchase
	 * checks; a later call for the same id replaces the earlier status.
	 */
	public void updateEntryPurchaseEntry(String objectId , Boolean status)
	{
		if(this.entryPurchasedEntries.containsKey(objectId))
		{
			this.entryPurchasedEntries.remove(objectId);
		}
		this.entryPurchasedEntries.put(objectId , status);
	}
	
	/**
	 * --------------------------------------------------------------------------------------------
	 *  Helper Methods	
	 * --------------------------------------------------------------------------------------------
	 */
	public String getInstanceID() {
		// Returns the cached instance id and reads the manifest meta-data key only when the
		// preference is null or empty; the looked-up value is stored even when it is null, and a
		// missing package name is logged rather than thrown.
		String pvpInstanceId = sharedPreferences.pvpInstanceId().get();

		if (pvpInstanceId == null || pvpInstanceId.equals("")) {
			// Read from the application metadata; a missing value or lookup failure yields null,
			// and null is what gets stored.
			pvpInstanceId = null;
			try {
				Bundle appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				if (appInfo != null)
					pvpInstanceId = appInfo.getString("com.evdevia.pvpclient.pvpInstanceId");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// saving pvpInstanceId inside shared preferences
			sharedPreferences.pvpInstanceId().put(pvpInstanceId);
		}

		return pvpInstanceId;
	}

	/**
	 * True only when the user section holds requireUserId as Boolean true; a missing section, a
	 * null value (which throws on unboxing) or another type ends in the catch and gives false.
	 */
	public boolean isUsernameHint()
	{
		try
		{
			return (getConfig().user.containsKey("requireUserId")) ? ((Boolean) getConfig().user.get("requireUserId")) : false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Rejects blank input first, then matches the untrimmed text against Patterns.EMAIL_ADDRESS,
	 * so an address with surrounding spaces fails; a null email throws.
	 */
	public boolean isEmailValid(String email)
	{
		return email.trim().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * A null field or whitespace-only text counts as empty.
	 */
	public boolean isEmpty(EditText EditTxt)
	{
		if (EditTxt == null || EditTxt.getText().toString().trim().length() == 0) return true;

		return false;
	}

	/**
	 * Returns a status code: 2 when the passwords differ, 3 when shorter than 6 characters, 4 when
	 * there is leading or trailing whitespace, 1 when valid. Checks run in that order, so "abc"
	 * and "abd" give 2 before length is tested, and " abcdef" twice gives 4. Null arguments throw.
	 */
	public int passwordValidation(String Password1, String Password2)
	{
		// password match check
		if(Password1.length() != Password2.length() || !Password1.equals(Password2))
			return 2;

		// password length validation
		if (Password1.length() < 6) return 3;

		// password space validation
		if (Password1.trim().length() != Password1.length()) return 4;

		return 1;
	}

	public PvpConfig getConfig() {
		return this.config;
	}

	/**
	 * Stores the config in memory and, when non-null, persists its toString form and loads
	 * packages, which makes a network call on the calling thread. A null config clears memory only
	 * and leaves the stored string for the next init.
	 */
	public void setConfig(PvpConfig config) {
		this.config = config;
		if (config != null) 
		{
			String configStr = config.toString();
			sharedPreferences.pvpServerConfigStr().put(configStr);
			
			loadPackages();
		}
	}

	public PvpUser getCurrentUser() {
		return this.currentUser;
	}

	/**
	 * A null user is persisted as an empty string, so the next init parses "" instead of the
	 * previous user.
	 */
	public void setCurrentUser(PvpUser currentUser) {
		this.currentUser = currentUser;
		if (currentUser != null) 
		{
			String userStr = currentUser.toString();
			sharedPreferences.currentUser().put(userStr);
		}else
			sharedPreferences.currentUser().put("");
	}
	
	/**
	 * Fetches packages only while the list is null or empty, so a successful load is not repeated;
	 * a RestClientException is swallowed and leaves the list as it was, letting the next setConfig
	 * try again.
	 */
	private void loadPackages()
	{
		if(packageList == null || packageList.size() == 0)
		{
			try
			{
				String instanceID = sharedPreferences.pvpInstanceId().get();

				// The instance id is read straight from preferences, without getInstanceID's
				// meta-data fallback, and the package list is parsed from the response's data
				// node.
				packageList = PvpPackage.parseListFromJsonNode(restService.getFromCdn("package", instanceID).get("data"));
				
			}
			catch(RestClientException ex)
			{
				
			}
			
		}
	}
	
	public void setAppPackages(List<PvpPackage> _packageList)
	{
		this.packageList = _packageList;
	}
	
	public List<PvpPackage> getAppPackages()
	{
		return this.packageList;
	}

	/**
	 * Builds the packages a login screen offers: plan ids come from the amazon store section on
	 * Amazon devices and from googleplay otherwise, in config order, and ids with no matching
	 * package are dropped, so the result can be shorter than the plan list or empty.
	 */
	public List<PvpPackage> getLoginPackages()
	{
		 List<PvpPackage> loginPackages = new ArrayList<>();
		 List<String> plans = new ArrayList<>();

		 if (isAmazonDevice()) {
			 plans = getSubscriptionPlans("amazon");
		 } else {
			 plans = getSubscriptionPlans("googleplay");
		 }

		 PvpPackage onePackage;
		 for (int i=0; i<plans.size(); i++) {
			 onePackage = getPackageforID(plans.get(i));
			 
			 if (onePackage != null)
				 loginPackages.add(onePackage);
		 }

		 return loginPackages;
	}

	/**
	 * Matches a store product id against each package's Amazon or Android product id, picked by
	 * manufacturer, and returns the first hit or null; packageList must be non-null.
	 */
	public PvpPackage getPackageforID(String _packageID)
	{
		for(int i = 0; i < packageList.size(); i++)
		{
			if(isAmazonDevice())
			{
				if(packageList.get(i).getAmazonProductId().equals(_packageID))
					return packageList.get(i);
			}
			else
			{
				if(packageList.get(i).getAndroidProductId().equals(_packageID))
					return packageList.get(i);
			}
		}
		return null;
	}

	/**
	 * Finds a package by its _id.$id value; any exception, including an unloaded list or a package
	 * without _id, yields null just like a miss.
	 */
	public PvpPackage getPackageByMongoId(String _packageID)
	{
		try {
			for(int i = 0; i < packageList.size(); i++)
			{
				PvpPackage pvpPackage = packageList.get(i);
				if (pvpPackage._id.$id.equals(_packageID)) {
					return pvpPackage;
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
		return null;
	}
	
	/**
	 * One-way switch: nothing in this class sets offlineMenu back to false.
	 */
	public void setOfflineMenu()
	{
		offlineMenu = true;
	}

	/**
	 * Keeps the built-in default unless the kaltura section has statsUrl; a null config or section
	 * is caught and logged, and the default is returned.
	 */
	public String getStatsUrl() {
		String statsUrl = "https://videostats.vendor.example/api_v3/index.php";

		try {
			if (getConfig().kaltura.containsKey("statsUrl"))
				statsUrl = (String) getConfig().kaltura.get("statsUrl");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return statsUrl;
	}

	/**
	 * Uses toString on player.uiconfId, so a numeric value such as 12345 becomes "12345"; a
	 * missing key gives "".
	 */
	public String getPlayerUiConfId() {
		String uiconfId = "";

		try {
			if (getConfig().player.containsKey("uiconfId"))
				uiconfId = getConfig().player.get("uiconfId").toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return uiconfId;
	}

	public String getPartnerId() {
		String partnerId = "";

		try {
			if (getConfig().kaltura.containsKey("partnerId"))
				partnerId = (String) getConfig().kaltura.get("partnerId");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return partnerId;
	}

	public String kalturaServiceUrl() {
		String serviceUrl = "";

		try {
			if (getConfig().kaltura.containsKey("serviceUrl"))
				serviceUrl = (String) getConfig().kaltura.get("serviceUrl");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return serviceUrl;
	}

	/**
	 * Tries mobile.cdnUrl, then kaltura.cdnUrl, then kalturaServiceUrl(); a failure while reading
	 * one section is logged and the next source is tried.
	 */
	public String kalturaCDNUrl() {
		String result = null;

		try {
			if (getConfig().mobile.containsKey("cdnUrl"))
				result = (String) getConfig().mobile.get("cdnUrl");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (result == null) {
			try {
				if (getConfig().kaltura.containsKey("cdnUrl"))
					result = (String) getConfig().kaltura.get("cdnUrl");

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (result == null)
			result = this.kalturaServiceUrl();

		return result;
	}

	public String playerBeaconUrl() {
		String result = null;

		try {
			if (getConfig().player.containsKey("beaconEnabled") && getConfig().player.get("beaconEnabled") != null) {
				if ((Boolean) getConfig().player.get("beaconEnabled")) {
					result = (String) getConfig().player.get("beaconUrl");
					if (result != null && !result.startsWith("http://") && !result.startsWith("https://"))
						result = "https:" + result;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads purchases.googleplay.applicationRsaPublicKeys keyed by the package name with dots
	 * turned into underscores, so com.evdevia.pvpclient looks up com_evdevia_pvpclient. A missing
	 * intermediate map throws inside the try and leaves "", while a missing final key gives null.
	 */
	public String getApplicationRsaPublicKey() {
		String applicationRsaPublicKey = "";

		try {
			if (getConfig().purchases.containsKey("googleplay")) {
				applicationRsaPublicKey = (String) ((HashMap<String, Object>) ((HashMap<String, Object>) getConfig().purchases.get("googleplay")).get("applicationRsaPublicKeys")).get(this.context.getPackageName().replaceAll("\\.", "_"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return applicationRsaPublicKey;
	}

	public List<String> getSubscriptionPlans()
	{
		return getSubscriptionPlans(null);
	}

	/**
	 * Returns a new list, never null. A null store name means googleplay, and the name is
	 * lower-cased, so "Amazon" reads the amazon section; plans come from
	 * purchases.<store>.products.subscriptionPlans. Missing sections or wrong types are logged and
	 * give an empty list.
	 */
	public List<String> getSubscriptionPlans(String storeName)
	{
		List<String> subscriptionPlans = new ArrayList<>();

		if (storeName == null) {
			storeName = "googleplay";
		}

		try {
			if (getConfig().purchases.containsKey(storeName.toLowerCase())) {
				subscriptionPlans.addAll((ArrayList<String>) ((HashMap<String, Object>) ((HashMap<String, Object>) getConfig().purchases.get(storeName.toLowerCase())).get("products")).get("subscriptionPlans"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return subscriptionPlans;
	}

	/**
	 * Same path as the plan lookup but fixed to the googleplay section and its ppv list; returns
	 * an empty list on any failure.
	 */
	public List<String> getPayPerViewProducts()
	{
		List<String> payPerViewProducts = new ArrayList<>();

		try {
			if (getConfig().purchases.containsKey("googleplay")) {
				payPerViewProducts.addAll((ArrayList<String>) ((HashMap<String, Object>) ((HashMap<String, Object>) getConfig().purchases.get("googleplay")).get("products")).get("ppv"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return payPerViewProducts;
	}

	/**
	 * Static so callers need no instance; nothing is logged unless enabled is true, and msg + ""
	 * turns a null message into "null".
	 */
	public static void pvpLog(String tag, Object msg, logType type , boolean enabled)
	{
		if(enabled)
		{
			switch (type)
			{
				case info:
					Log.i(tag, msg + "");
					break;
				case debug:
					Log.d(tag, msg + "");
					break;
				case error:
					Log.e(tag, msg + "");
					break;
				default:
					Log.d(tag, msg + "");
					break;
			}
		}
	}

	/**
	 * True only when a registration URL exists and the store for this device has no subscription
	 * plans; configuring any plan for that store hides the web form.
	 */
	public boolean isCanShowRegistrationUrlForm() {
		boolean canshow = false;
		String regUrl = this.getRegistrationUrl();
		if (regUrl != null && !regUrl.equals("")) {
			if ((this.isAmazonDevice() == false && this.getSubscriptionPlans().size() == 0) || (this.isAmazonDevice() == true && this.getSubscriptionPlans("Amazon").size() == 0)) {
				canshow = true;
			}
		}

		return canshow;
	}

	public String getRegistrationUrl() {
		String result = null;

		try {
			if (getConfig().mobile.containsKey("registrationUrl"))
				result = getConfig().mobile.get("registrationUrl").toString();
			
			if(!result.startsWith("http://") && !result.startsWith("https://"))
				result = "http://" + result;
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Loads assets/fonts/custom-<name>.ttf; for example "bold" opens fonts/custom-bold.ttf.
	 */
	public Typeface getCustomFont(String name) {

		Typeface font = Typeface.createFromAsset(this.context.getAssets(), "fonts/custom-" + name + ".ttf");

		return font;
	}

	/**
	 * Same as getCustomFont without the custom- prefix, so "bold" opens fonts/bold.ttf.
	 */
	public Typeface getCustomFontFromAsset(String name) {

		Typeface font = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + name + ".ttf");

		return font;
	}

	/**
	 * All three must hold: the key exists, a top-level fonts asset folder exists, and the flag is
	 * true; the key check comes first, so a missing key skips listing the assets.
	 */
	public boolean isCustomFontsEnabled() {
		boolean result = false;

		try {
			// Checking the 'fonts' assets folder
			if (getConfig().mobile.containsKey("enableCustomFonts") && Arrays.asList(this.context.getAssets().list("")).contains("fonts") && (Boolean) getConfig().mobile.get("enableCustomFonts"))
				result = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * A missing key keeps false; a null or non-Boolean value throws on the cast or unboxing and
	 * the empty catch keeps false. The flag getters that follow use the same rule unless noted.
	 */
	public boolean isLoginWithUdidEnabled() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("loginWithUdid"))
				result = (Boolean) getConfig().mobile.get("loginWithUdid");

		} catch (Exception ex) {
		}
		
		return result;
	}

	public boolean isPaidSubscriptionRequired() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("paidSubscriptionRequired"))
				result = (Boolean) getConfig().mobile.get("paidSubscriptionRequired");

		} catch (Exception ex) {
		}
		
		return result;
	}

	public boolean isTvPurchaseEnabled() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("enableTvPurchases"))
				result = (Boolean) getConfig().mobile.get("enableTvPurchases");

		} catch (Exception ex) {
		}
		
		return result;
	}

	public boolean isEnableTvRegistration() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("enableTvRegistration"))
				result = (Boolean) getConfig().mobile.get("enableTvRegistration");

		} catch (Exception ex) {
		}
		
		return result;
	}

	/**
	 * Unlike its neighbours this defaults to true, so search stays on when the key is absent or
	 * the config is null; a present but null or non-Boolean value also keeps true because the
	 * assignment throws before changing result.
	 */
	public boolean isSearchEnabled() {
		boolean result = true;

		try {
			if (getConfig().mobile.containsKey("enableSearch"))
				result = (Boolean) getConfig().mobile.get("enableSearch");

		} catch (Exception ex) {
		}
		
		return result;
	}

	public boolean isAllowPromoCode() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("allowPromoCode"))
				result = (Boolean) getConfig().mobile.get("allowPromoCode");

		} catch (Exception ex) {
		}
		
		return result;
	}

	public boolean hideLogin() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("hideLogin"))
				result = (Boolean) getConfig().mobile.get("hideLogin");

		} catch (Exception ex) {
		}
		
		return result;
	}

	public boolean hideMenuSettings() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("hideMenuSettings"))
				result = (Boolean) getConfig().mobile.get("hideMenuSettings");

		} catch (Exception ex) {
		}
		
		return result;
	}

	/**
	 * result starts true but is set false unless the key holds true, so a missing or false key
	 * gives false, while a null config or non-Boolean value throws before that line and leaves
	 * true.
	 */
	public boolean isMenuSearchEnabled() {
		boolean result = true;

		try {
			if (getConfig().mobile.containsKey("enableMenuSearch") && (Boolean) getConfig().mobile.get("enableMenuSearch"))
				return result;

			result = false;
		} catch (Exception ex) {
		}
		
		return result;
	}

	/**
	 * On TV the answer is always "0"; on phones it reads mobile.minimumVersion.android through
	 * PvpMapHelper with "0" as the default.
	 */
	public String getMinimumVersion() {
		String result = "0";

		try {

			if(!isTvScreen())
				result = PvpMapHelper.getValueForKeyPath((HashMap<String, Object>) getConfig().mobile, "minimumVersion.android", "0");

		} catch (Exception ex) {
		}

		return result;
	}
	
	/**
	 * Non-Amazon devices read appStoreLink.androidtv on TV or appStoreLink.android otherwise, then
	 * appStoreLink.universal if that is null; Amazon devices get null. There is no try, so a null
	 * config throws to the caller.
	 */
	public String getAppStoreLink()
	{
		if(!Build.MANUFACTURER.equals("Amazon"))
		{
			String result;
			if(isTvScreen())
				result = PvpMapHelper.getValueForKeyPath((HashMap<String, Object>) getConfig().mobile, "appStoreLink.androidtv");
			else
				result = PvpMapHelper.getValueForKeyPath((HashMap<String, Object>) getConfig().mobile, "appStoreLink.android");
			if(result == null)
			result = PvpMapHelper.getValueForKeyPath((HashMap<String, Object>) getConfig().mobile, "appStoreLink.universal");
			
			return result;
		}

		return null;
	}

	/**
	 * True when there is no player section or when it holds googleIMAEnabled as true; a player
	 * section without the flag or with false gives false, and a failed cast keeps the initial
	 * true.
	 */
	public boolean isGoogleIMAEnabled() {
		boolean result = true;

		try {
			if (getConfig().mobile.containsKey("player")) {
				HashMap<String, Object> playerConfigs = (HashMap<String, Object>) getConfig().mobile.get("player");

				if (playerConfigs.containsKey("googleIMAEnabled") && (Boolean) playerConfigs.get("googleIMAEnabled"))
					return result;

				result = false;
			}

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * On TV prefers player.adTagUrlTV; if that left result empty it falls back to player.adTagUrl.
	 * A missing player section makes playerConfigs null, the inner try swallows the TV lookup, and
	 * the outer catch returns "".
	 */
	public String getAdTagUrl() {
		String result = "";

		try {
			HashMap<String, Object> playerConfigs = getConfig().mobile.containsKey("player") ? (HashMap<String, Object>) getConfig().mobile.get("player") : null;

			try {
				if (isTvScreen() && playerConfigs.containsKey("adTagUrlTV")) {
					result = playerConfigs.get("adTagUrlTV").toString();
				}
			} catch (Exception ex) {
			}

			if (result.length() == 0)
				result = playerConfigs.get("adTagUrl").toString();

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Phones only: parses player.awesomeAdsBannerPlacementID_android via toString, so "123" and
	 * 123 both give 123; TV, a missing section or key, or a non-numeric value gives -1.
	 */
	public int getSABannerID() {
		int result = -1;

		try {
			HashMap<String, Object> playerConfigs = getConfig().mobile.containsKey("player") ? (HashMap<String, Object>) getConfig().mobile.get("player") : null;

			if (!isTvScreen())
				result = Integer.parseInt(playerConfigs.get("awesomeAdsBannerPlacementID_android").toString());

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Needs both kidozPubId and kidozSecKey, with the id above 0 and the key non-empty. The (int)
	 * cast needs an Integer value, so a Long or String id throws and gives false.
	 */
	public boolean isKidozEnable() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("kidozPubId") && getConfig().mobile.containsKey("kidozSecKey")) {

				int pubId = (int) getConfig().mobile.get("kidozPubId");
				String key = (String) getConfig().mobile.get("kidozSecKey");

				if (pubId > 0 && key != null && !key.equals(""))
					result = true;
			}

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Returns kidozPubId when it is a positive Integer; zero, negative, missing or wrong-typed ids
	 * give -1.
	 */
	public int getKidozPubId() {
		int result = -1;

		try {
			if (getConfig().mobile.containsKey("kidozPubId")) {

				int pubId = (int) getConfig().mobile.get("kidozPubId");
				if (pubId > 0)
					result = pubId;

			}

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * False when the key is missing or false, true when it holds true, and true again when a wrong
	 * type makes the check throw before result is set false.
	 */
	public boolean isKidozBannerGalleryEnabled() {
		boolean result = true;

		try {
			if (getConfig().mobile.containsKey("kidozBannerGalleryEnabled") && (Boolean) getConfig().mobile.get("kidozBannerGalleryEnabled"))
				return result;

			result = false;
		} catch (Exception ex) {
		}
		
		return result;
	}

	/**
	 * Same true-only-on-true rule as isKidozBannerGalleryEnabled, for the interstitial gallery
	 * key; the two play-page checks below follow it too.
	 */
	public boolean isKidozInterstitialGalleryEnabled() {
		boolean result = true;

		try {
			if (getConfig().mobile.containsKey("kidozInterstitialGalleryEnabled") && (Boolean) getConfig().mobile.get("kidozInterstitialGalleryEnabled"))
				return result;

			result = false;
		} catch (Exception ex) {
		}

		return result;
	}

	public boolean isKidozBannerPlayPageEnabled() {
		boolean result = true;

		try {
			if (getConfig().mobile.containsKey("kidozBannerPlayPageEnabled") && (Boolean) getConfig().mobile.get("kidozBannerPlayPageEnabled"))
				return result;

			result = false;
		} catch (Exception ex) {
		}

		return result;
	}

	public boolean isKidozInterstitialPlayPageEnabled() {
		boolean result = true;

		try {
			if (getConfig().mobile.containsKey("kidozInterstitialPlayPageEnabled") && (Boolean) getConfig().mobile.get("kidozInterstitialPlayPageEnabled"))
				return result;

			result = false;
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Returns the secret key only when it is non-empty; otherwise null.
	 */
	public String getKidozSecretKey() {
		String result = null;

		try {
			if (getConfig().mobile.containsKey("kidozSecKey")) {

				String key = (String) getConfig().mobile.get("kidozSecKey");
				if (key != null && !key.equals(""))
					result = key;

			}

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Same outcome table as isGoogleIMAEnabled, using player.awesomeAdsEnabled.
	 */
	public boolean isSAVideoEnable() {
		boolean result = true;

		try {
			if (getConfig().mobile.containsKey("player")) {
				HashMap<String, Object> playerConfigs = (HashMap<String, Object>) getConfig().mobile.get("player");
				if (playerConfigs.containsKey("awesomeAdsEnabled") && (Boolean) playerConfigs.get("awesomeAdsEnabled"))
					return result;

				result = false;
			}

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Phones only: parses player.awesomeAdsPrerollPlacementID_android, giving -1 on TV, on a
	 * missing section or key, or on a non-numeric value.
	 */
	public int getSAVideoID() {
		int result = -1;

		try {
			HashMap<String, Object> playerConfigs = getConfig().mobile.containsKey("player") ? (HashMap<String, Object>) getConfig().mobile.get("player") : null;
			if (!isTvScreen())
				result = Integer.parseInt(playerConfigs.get("awesomeAdsPrerollPlacementID_android").toString());

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Same outcome table as isGoogleIMAEnabled, for this flag and for
	 * isAwesomeAdsCloseButtonEnabled below.
	 */
	public boolean isGoogleMobileAdsTagForChildDirectedTreatmentEnabled() {
		boolean result = true;

		try {
			if (getConfig().mobile.containsKey("player")) {
				HashMap<String, Object> playerConfigs = (HashMap<String, Object>) getConfig().mobile.get("player");
				if (playerConfigs.containsKey("googleMobileAdsTagForChildDirectedTreatmentEnabled") && (Boolean) playerConfigs.get("googleMobileAdsTagForChildDirectedTreatmentEnabled"))
					return result;

				result = false;
			}

		} catch (Exception ex) {
		}
		
		return result;
	}

	public boolean isAwesomeAdsCloseButtonEnabled() {
		boolean result = true;

		try {
			if (getConfig().mobile.containsKey("player")) {
				HashMap<String, Object> playerConfigs = (HashMap<String, Object>) getConfig().mobile.get("player");
				if (playerConfigs.containsKey("awesomeAdsCloseButtonEnabled") && (Boolean) playerConfigs.get("awesomeAdsCloseButtonEnabled"))
					return result;

				result = false;
			}

		} catch (Exception ex) {
		}
		
		return result;
	}

	/**
	 * Defaults to false and returns whatever Boolean player.googleMobileAdsEnabled holds; a
	 * missing player section also gives false.
	 */
	public boolean isGoogleMobileAdsEnabled() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("player")) {
				HashMap<String, Object> playerConfigs = (HashMap<String, Object>) getConfig().mobile.get("player");
				if (playerConfigs.containsKey("googleMobileAdsEnabled"))
					result = (Boolean) playerConfigs.get("googleMobileAdsEnabled");
			}

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Reads from the galleryStickyBanner section; false when the section or flag is absent or the
	 * value is not Boolean.
	 */
	public boolean isGalleryStickyGoogleMobileAdsEnabled() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("galleryStickyBanner")) {
				HashMap<String, Object> playerConfigs = (HashMap<String, Object>) getConfig().mobile.get("galleryStickyBanner");
				if (playerConfigs.containsKey("googleMobileAdsEnabled"))
					result = (Boolean) playerConfigs.get("googleMobileAdsEnabled");
			}

		} catch (Exception ex) {
		}

		return result;
	}

	public boolean isInternalBannerCloseButtonEnabled() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("galleryStickyBanner")) {
				HashMap<String, Object> playerConfigs = (HashMap<String, Object>) getConfig().mobile.get("galleryStickyBanner");
				if (playerConfigs.containsKey("internalBannerCloseButton"))
					result = (Boolean) playerConfigs.get("internalBannerCloseButton");
			}

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Returns "" when the section or key is missing; a present but null value throws in toString
	 * and also gives "".
	 */
	public String getGalleryStickyInternalBannerImage() {
		String result = "";

		try {
			if (getConfig().mobile.containsKey("galleryStickyBanner")) {
				HashMap<String, Object> playerConfigs = (HashMap<String, Object>) getConfig().mobile.get("galleryStickyBanner");
				if (playerConfigs.containsKey("internalBannerImage"))
					result = playerConfigs.get("internalBannerImage").toString();
			}

		} catch (Exception ex) {
		}

		return result;
	}

	public String getGalleryStickyInternalBannerLink() {
		String result = "";

		try {
			if (getConfig().mobile.containsKey("galleryStickyBanner")) {
				HashMap<String, Object> playerConfigs = (HashMap<String, Object>) getConfig().mobile.get("galleryStickyBanner");
				if (playerConfigs.containsKey("internalBannerLink"))
					result = playerConfigs.get("internalBannerLink").toString();
			}

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Phones only; TV, a missing player section or a missing key gives "".
	 */
	public String getGoogleMobileAdsAdUnitID() {
		String result = "";

		try {
			HashMap<String, Object> playerConfigs = getConfig().mobile.containsKey("player") ? (HashMap<String, Object>) getConfig().mobile.get("player") : null;
			if (!isTvScreen())
				result = playerConfigs.get("googleMobileAdsAdUnitID_android").toString();

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Uses the string resource when labelRes is set; labelRes 0 means there is no resource and the
	 * manifest's literal label is used.
	 */
	public String getApplicationName() {
		ApplicationInfo applicationInfo = null;
		applicationInfo = context.getApplicationInfo();
		int stringId = applicationInfo.labelRes;

		return (stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId));
	}

	/**
	 * Returns this package's versionName, or "" if the lookup fails.
	 */
	public String getApplicationVersion() {
		try {
			try {
				PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
				return info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} catch (Throwable ex) {
		}

		return "";
	}

	/**
	 * getNetworkOperator gives MCC followed by MNC, so "310260" yields "310" here and "260" from
	 * getMobileNetworkCode; a string shorter than three characters or null throws in the try and
	 * gives "".
	 */
	public String getMobileCountryCode() {
		String MccMnc = ((TelephonyManager) this.context.getSystemService(android.content.Context.TELEPHONY_SERVICE)).getNetworkOperator();
		String mcc;

		try {
			mcc = MccMnc.substring(0, 3);
		} catch (Exception e) {
			mcc = "";
			System.out.println("Failed to get mobile country code");
		}

		return mcc;
	}

	/**
	 * Takes everything after the first three characters; an empty operator string makes
	 * substring(3) throw and gives "".
	 */
	public String getMobileNetworkCode() {
		String MccMnc = ((TelephonyManager) this.context.getSystemService(android.content.Context.TELEPHONY_SERVICE)).getNetworkOperator();
		String mnc;
		try {
			mnc = MccMnc.substring(3);
		} catch (Exception e) {
			mnc = "";
			System.out.println("Failed to get mobile network code");
		}

		return mnc;
	}

	/**
	 * Decides once and caches. The UiModeManager mode, the configuration's uiMode type bits, any
	 * TV or leanback feature or the lack of a touchscreen, the forceTVLayout BuildConfig field,
	 * and the forceTVLayout meta-data flag are tried in turn, and the first that holds marks TV.
	 * isTVProccessed is set only after all steps and nothing here clears it, so later
	 * configuration changes are not picked up.
	 */
	public boolean isTvScreen() {

		if (!isTVProccessed) {
			isTvScreen = false;
			UiModeManager uiModeManager = (UiModeManager) this.context.getSystemService(Context.UI_MODE_SERVICE);
			if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
				isTvScreen = true;
			}

			if (!isTvScreen) {
				// Masking with UI_MODE_TYPE_MASK drops the night-mode bits so only the device type
				// is compared.
				int uiMode = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
				if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION) {
					isTvScreen = true;
				}
			}

			if (!isTvScreen) {
				// A device without a touchscreen is treated as TV even when it reports no TV
				// feature.
				if ((this.context.getPackageManager().hasSystemFeature("com.google.android.tv")
						|| this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)
						|| this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)
						|| !this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))) {
					isTvScreen = true;
				}
			}

			if (!isTvScreen) {

				try {
					// getBuildConfigValue returns null when the class or field is absent; unboxing
					// that null throws and the empty catch leaves isTvScreen false.
					boolean forceTVLayout = (boolean) getBuildConfigValue(context, "forceTVLayout");
					if (forceTVLayout == true)
						isTvScreen = true;

				} catch (Exception ex) {
				}
			}
			if (!isTvScreen) {
				try {
					Bundle bundle = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
					// A null metaData bundle throws here and is ignored, leaving the not-TV
					// default.
					boolean forceTVLayout = bundle.getBoolean("com.evdevia.pvpclient.forceTVLayout", false);
					if(forceTVLayout)
						isTvScreen = true;
				} catch (Exception ex) {

				}
			}
			isTVProccessed = true;
		}

		return isTvScreen;
	}
	

	/**
	 * Exact match on the manufacturer string; store selection, product id matching and
	 * registration form checks all switch on it.
	 */
	public boolean isAmazonDevice()
	{
		return Build.MANUFACTURER.equals("Amazon");
	}

	/**
	 * From API 24 the first entry of the locale list is the primary locale; older versions expose
	 * a single locale field.
	 */
	public Locale getCurrentLocale() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return this.context.getResources().getConfiguration().getLocales().get(0);
		}else{
			return this.context.getResources().getConfiguration().locale;
		}
	}

	/**
	 * Reads a public static field of the app's BuildConfig class by reflection; the class name is
	 * built from context.getPackageName(), so it must match the package BuildConfig was generated
	 * in. Any failure returns null.
	 */
	public static Object getBuildConfigValue(Context context, String fieldName) {
		try {
			Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
			Field field = clazz.getField(fieldName);
			return field.get(null);
		} catch (Exception e) {
			return null;
		}
	}

	public boolean hasVisitedApp()
	{
		return this.hasVisitedApp;
	}

	/**
	 * Returns mobile.<key> as a String or null; a non-String value fails the cast in the try and
	 * also gives null, as does a null mobile section.
	 */
	public String getUrlFromMobileConfigs(String key)
	{
		String urlVal = null;
		try
		{
			if(getConfig().mobile != null)
			{
				urlVal = (String) getConfig().mobile.get(key);
			}
		} catch (Exception e) {
			
		}
			
		return urlVal;
	}

	/**
	 * A missing key yields null, whose unboxing throws and is caught, so absent and non-Boolean
	 * values both give false.
	 */
	public boolean getBooleanFromMobileConfigs(String key)
	{
		boolean result = false;

		try
		{
			result = (getConfig().mobile != null) ? ((Boolean) getConfig().mobile.get(key)) : false;
		} catch (Exception ex) {
		}

		return result;
	}
	
	// Layout lookups use the first layout matching the mobile type
	
	public String getLayoutIcon(String mobileType)
	{
		// Reads mobile.node.layouts; when the first matching layout lacks icon the search stops
		// with null rather than checking later layouts. The node lookup is outside any try, so a
		// null config or mobile section throws to the caller.
		ArrayList<LinkedHashMap<String, Object>> layouts;
		
		HashMap<String , Object> node = (HashMap<String, Object>) getConfig().mobile.get("node");
		if( node != null )
		{
			layouts = (ArrayList<LinkedHashMap<String, Object>>) node.get("layouts");
		    
		    if( layouts != null )
		    {
		    	for(LinkedHashMap<String, Object> layout : layouts)
		    	{
		    		if(layout.containsKey("mobileType") && ((String) layout.get("mobileType")).equals(mobileType)) 
		    		{
		    			if(layout.containsKey("icon"))
		    			return (String) layout.get("icon");
		    			return null;
		    		}
		    	}
		    }
		}
		return null;
	}
	
	/**
	 * Same lookup and stop rule as getLayoutIcon, returning the matching layout's categoryName.
	 */
	public String getLayoutName(String mobileType)
	{
		ArrayList<LinkedHashMap<String, Object>> layouts;
		
		HashMap<String , Object> node = (HashMap<String, Object>) getConfig().mobile.get("node");
		if( node != null )
		{
			layouts = (ArrayList<LinkedHashMap<String, Object>>) node.get("layouts");
		    
		    if( layouts != null )
		    {
		    	for(LinkedHashMap<String, Object> layout : layouts)
		    	{
		    		if(layout.containsKey("mobileType") && ((String) layout.get("mobileType")).equals(mobileType)) 
		    		{
		    			if(layout.containsKey("categoryName"))
		    			return (String) layout.get("categoryName");
		    			return null;
		    		}
		    	}
		    }
		}
		return null;
	}
	
	/**
	 * Presence of the categoryReverseColors key on the first matching layout decides the answer;
	 * its value is not read.
	 */
	public boolean isReverseColorsLayout(String mobileType)
	{
		ArrayList<LinkedHashMap<String, Object>> layouts;
		
		HashMap<String , Object> node = (HashMap<String, Object>) getConfig().mobile.get("node");
		if( node != null )
		{
			layouts = (ArrayList<LinkedHashMap<String, Object>>) node.get("layouts");
		    
		    if( layouts != null )
		    {
		    	for(LinkedHashMap<String, Object> layout : layouts)
		    	{
		    		if(layout.containsKey("mobileType") && ((String) layout.get("mobileType")).equals(mobileType)) 
		    		{
		    			if(layout.containsKey("categoryReverseColors"))
		    			return  true;
		    			return false;
		    		}
		    	}
		    }
		}
		return false;
	}
	
	public String getLayoutNameIcon(String mobileType)
	{
		ArrayList<LinkedHashMap<String, Object>> layouts;
		
		HashMap<String , Object> node = (HashMap<String, Object>) getConfig().mobile.get("node");
		if( node != null )
		{
			layouts = (ArrayList<LinkedHashMap<String, Object>>) node.get("layouts");
		    
		    if( layouts != null )
		    {
		    	for(LinkedHashMap<String, Object> layout : layouts)
		    	{
		    		if(layout.containsKey("mobileType") && ((String) layout.get("mobileType")).equals(mobileType)) 
		    		{
		    			if(layout.containsKey("categoryNameIcon"))
		    			return (String) layout.get("categoryNameIcon");
		    			return null;
		    		}
		    	}
		    }
		}
		return null;
	}
	
	/**
	 * Starts from getDefaultCategoryLayoutHeight (25) and replaces it with the first matching
	 * layout's categoryLayoutHeight, which must be an Integer for the cast; with no matching
	 * layout or no height key it stays 25.
	 */
	public int getCategoryLayoutHeight(String mobileType)
	{
		int height = getDefaultCategoryLayoutHeight();
		
		ArrayList<LinkedHashMap<String, Object>> layouts;
		
		HashMap<String , Object> node = (HashMap<String, Object>) getConfig().mobile.get("node");
		if( node != null )
		{
			layouts = (ArrayList<LinkedHashMap<String, Object>>) node.get("layouts");
		    
		    if( layouts != null )
		    {
		    	for(LinkedHashMap<String, Object> layout : layouts)
		    	{
		    		if(layout.containsKey("mobileType") && layout.get("mobileType").equals(mobileType)) 
		    		{
		    			if(layout.containsKey("categoryLayoutHeight"))
		    			height =  (int) layout.get("categoryLayoutHeight");
		    			break;
		    		}
		    	}
		    }
		}
		
		return height;
	}
	
	public boolean isAllowSkip()
	{
		return getBooleanFromMobileConfigs("allowSkip");
	}

	public boolean isAllowShare()
	{
		return getBooleanFromMobileConfigs("allowShare");
	}
	
	public boolean isAllowCast()
	{
		return getBooleanFromMobileConfigs("allowCast");
	}
	
	public boolean isAllowBackgroundPlayback()
	{
		return getBooleanFromMobileConfigs("allowBackgroundPlayback");
	}
	
	public boolean isAmericanFormat()
	{
		return getBooleanFromMobileConfigs("americanDate");
	}
	
	/**
	 * Enabled whenever forgotPasswordUrl holds any String, including an empty one; the terms,
	 * privacy policy and FAQ checks below use the same rule.
	 */
	public boolean isForgotPasswordEnabled()
	{
		String urlStr = this.getUrlFromMobileConfigs("forgotPasswordUrl");
		
		return urlStr != null;
	}
	
	public boolean isTermsOfUseEnabled()
	{
		String urlStr = this.getUrlFromMobileConfigs("terms");
		
		return urlStr != null;
	}
	
	public boolean isPrivacyPolicyEnabled()
	{
		String urlStr = this.getUrlFromMobileConfigs("privacyPolicy");
		
		return urlStr != null;
	}
	
	public boolean isFaqEnabled()
	{
		String urlStr = this.getUrlFromMobileConfigs("faqUrl");
		
		return urlStr != null;
	}
	
	public boolean isForceRtl()
	{
		return localizationHelper.isRtl();
	}
	
	/**
	 * requireDateOfBirth is read without a containsKey check; a missing key unboxes null, throws,
	 * and gives false, and the phone and gender checks below behave the same.
	 */
	public boolean isRegistrationDobEnabled()
	{
		boolean result = false;

		try
		{
			result = (Boolean) getConfig().user.get("requireDateOfBirth");
		}
		catch (Exception ex)
		{

		}

		return result;
	}
	
	public boolean isRegistrationPhoneEnabled()
	{
		boolean result = false;

		try
		{
			result = (Boolean) getConfig().user.get("requirePhone");
		}
		catch (Exception ex)
		{

		}
		
		return result;
	}
	
	public boolean isRegistrationGenderEnabled()
	{
		boolean result = false;

		try
		{
			result = (Boolean) getConfig().user.get("requireGender");
		}
		catch (Exception ex)
		{

		}
		
		return result;
	}
	
	public boolean hasFreeTrial()
	{
		boolean result = false;
		
		try
		{
			if(getConfig().mobile.containsKey("hasFreeTrial") && (Boolean) getConfig().mobile.get("hasFreeTrial"))
				result = true;
		}
		catch(Exception ex)
		{
			
		}
			
		return result;
	}

	public boolean isAlwaysLive()
	{
		boolean result = false;

		try
		{
			if(getConfig().live.containsKey("isAlwaysLive") && (Boolean) getConfig().live.get("isAlwaysLive"))
				result = true;
		}
		catch(Exception ex)
		{

		}
		
		return result;
	}
	
	/**
	 * A present drm section without enabled unboxes null, throws, and gives false.
	 */
	public boolean isDrmEnabled()
	{
		boolean result = false;

		try
		{
			if(getConfig().drm != null)
				result = (Boolean) getConfig().drm.get("enabled");
		}
		catch(Exception ex)
		{

		}
		
		return result;
	}

	/**
	 * Blocks only when a blockedCountries entry, upper-cased, equals the stored country. With a
	 * stored country, the GPS country must also be null, empty or equal; without one, the GPS
	 * country alone decides. Stored values are compared as stored, not upper-cased. Example with
	 * list ["fr"]: country "FR", GPS "" gives false; country "FR", GPS "DE" gives true; country
	 * null, GPS "FR" gives false. Any exception keeps true.
	 */
	public boolean isCountryAllowed()
	{
		boolean result = true;

		try {
			String currentCountry = sharedPreferences.currentCountry().get();
			String currentCountryGPS = sharedPreferences.currentCountryGps().get();

			if(getConfig().application.containsKey("blockedCountries")) {
				List<String> blockedCountries = (List<String>) getConfig().application.get("blockedCountries");

				if (blockedCountries != null) {
					for (String country : blockedCountries) {
						if (currentCountry != null) {
							if (country.toUpperCase().equals(currentCountry) &&
									(currentCountryGPS == null ||
											currentCountryGPS.length() == 0 ||
											country.toUpperCase().equals(currentCountryGPS))) {
								result = false;

								break;
							}
						} else if (currentCountryGPS != null && currentCountryGPS.length() > 0) {
							if (country.toUpperCase().equals(currentCountryGPS)) {
								result = false;

								break;
							}
						}
					}
				}
			}
		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * Returns the stored offset when its enabled flag is set, else 0; the value is returned in
	 * whatever unit was stored.
	 */
	public long getServerTimeOffset() {
		if (sharedPreferences.serverTimeOffsetEnabled().get()) {
			return sharedPreferences.serverTimeOffset().get();
		}

		return 0L;
	}

	/**
	 * No try block: a null config throws, and a present but null poweredBy throws on unboxing.
	 */
	public boolean poweredByEnabled() {
		if(getConfig().mobile.containsKey("poweredBy"))
		return (boolean) (Boolean) getConfig().mobile.get("poweredBy");
		return false;
	}

	/**
	 * Phones only; TV returns null, as does a missing analytics.google.trackingId path.
	 */
	public String googleAnalyticsTrackingId()
	{
		String result = null;

		try
		{
			if(!isTvScreen())
			result = PvpMapHelper.getValueForKeyPath((HashMap<String, Object>) getConfig().mobile, "analytics.google.trackingId", null);
		}
		catch (Exception ex)
		{}

		return result;
	}

	/**
	 * Heuristic on build properties; any single match among the listed fingerprint, model,
	 * manufacturer, brand, device and product tests marks an emulator.
	 */
	public static boolean isEmulator(){

		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}



	/**
	 * Joins manufacturer, brand, model and fingerprint with spaces and appends Simulator or Device
	 * according to isEmulator.
	 */
	public static String getDeviceInfo() {

		String deviceState;

		if (isEmulator()) {
			deviceState = "Simulator";
		} else {
			deviceState = "Device";
		}

		return
				Build.MANUFACTURER + " " +
						Build.BRAND + " " +
						Build.MODEL + " " +
						Build.FINGERPRINT + " " +
						deviceState;
	}


	public boolean showStillWatchingDialog() {
		return showStillWatchingDialogDelay() > 0;
	}

	/**
	 * stillWatchingDialogDelay is taken in seconds and returned in milliseconds, so 30 becomes
	 * 30000. A missing or non-Integer value gives 0, which makes showStillWatchingDialog false.
	 */
	public int showStillWatchingDialogDelay() {
		int result = 0;

		try
		{
			result = (int) getConfig().mobile.get("stillWatchingDialogDelay");
		}
		catch(Exception ex)
		{

		}

		return result * 1000;
	}

	/**
	 * Returns false when the package has no launch intent or starting it throws
	 * ActivityNotFoundException; true once the launcher intent has been started.
	 */
	public boolean openApp(String packageName) {
		PackageManager manager = context.getPackageManager();
		try {
			Intent intent = manager.getLaunchIntentForPackage(packageName);
			if (intent == null) {
				return false;
			}
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns mobile.remoteKeys.KEYCODE_BACK as a string on TV, and "DEFAULT" off TV or when the
	 * section or key is missing.
	 */
	public String getRemoteControllerConfig(String defKeyName) {
		String result = "DEFAULT";

		try
		{
			if(getConfig().mobile != null) {

				HashMap<String, Object> remoteConfigs = (HashMap<String, Object>) getConfig().mobile.get("remoteKeys");

				if (isTvScreen()) result = remoteConfigs.get("KEYCODE_BACK").toString();
			}
		}
		catch(Exception e) {}
		
		return result;
	}

	/**
	 * Builds a string map with type, displayMode, value and label keys; passing any trailing
	 * boolean, true or false, adds shouldhandlefontsize = "true", since only the varargs length is
	 * checked.
	 */
	public HashMap<String, String> buildPopupFragmentItem(String type, String mode, String value, String label, boolean...shouldhandlefontsize) {
		HashMap<String , String> _item = new HashMap<String, String> ();

		_item.put("type", type);
		_item.put("displayMode", mode);
		_item.put("value", value);
		_item.put("label", label);

		if (shouldhandlefontsize.length > 0) {
			_item.put("shouldhandlefontsize", "true");
		}

		return _item;
	}

	/**
	 * Formats seconds as HH:MM:SS when there is at least one hour, else MM:SS. Example: 3725 gives
	 * hour 1, minute 2, second 5, so "01:02:05"; 125 gives "02:05"; 36000 gives "10:00:00", as
	 * hours of 10 or more need no padding.
	 */
	public String convertDurationToTimeString(int duration)
	{
		int hour = duration / 3600;
		int minute;

		String _text = "";
		String _seconds;

		if(hour > 0)
		{
			_text = hour + ":";
			if(hour < 10)
				_text = "0" + _text;
		}

		minute = (duration % 3600) / 60;
		if(minute < 10)
			_text += "0" + minute + ":";
		else
			_text += minute + ":";

		_seconds = (duration % 3600) % 60 +"";
		if(Integer.parseInt(_seconds) < 10)
		{
			_text += "0" + _seconds;
		}
		else
		{
			_text += _seconds;
		}

		return _text;
	}

	/**
	 * Maps the option name to a target: whatsapp and facebook restrict the prepared text intent to
	 * their packages and start it inside the try, choose_app starts a separate send intent with
	 * the name as subject and the URL as text, and twitter opens a tweet-intent URL in a viewer.
	 * Unknown names start nothing. The choose_app and twitter starts sit outside the try, so their
	 * failures reach the caller.
	 */
	public void socialSharing(String options, String mediaName, String mediaUrl)
	{
		boolean startActivity = false;
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_TEXT, mediaName + " " + mediaUrl);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		int opt = -1;
		// A switch on a null string throws NullPointerException.
		switch (options)
		{
			case "whatsapp":
				opt = 0;
				break;

			case "facebook":
				opt = 1;
				break;

			case "choose_app":
				opt = 2;
				break;

			case "twitter":
				opt = 3;
				break;
		}

		switch (opt)
		{
			case 0:
				startActivity = true;
				i.setPackage("com.whatsapp");
				break;

			case 1:
				startActivity = true;
				i.setPackage("com.facebook.katana");
				break;

			case 2:
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, mediaName);
				sendIntent.putExtra(Intent.EXTRA_TEXT, mediaUrl);
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(sendIntent);
				break;

			case 3:
				String tweetUrl = "http://www.twitter.com/intent/tweet?url="+mediaUrl+"&text="+mediaName;
				Uri tweeturi = Uri.parse(tweetUrl);
				Intent shareIntent = new Intent(Intent.ACTION_VIEW, tweeturi);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(shareIntent);
				break;
		}

		try {
			if (startActivity) this.context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when the key is absent; like the other ternary getters below, it has no try, so a
	 * null config throws to the caller.
	 */
	public String getShareSubject()
	{
		return (getConfig().mobile.containsKey("shareSubject")) ? (String) getConfig().mobile.get("shareSubject") : "";
	}

	public String getShareText()
	{
		return (getConfig().mobile.containsKey("shareText")) ? (String) getConfig().mobile.get("shareText") : "";
	}

	/**
	 * Uses the system display density: at density 2.0, 10.3 dp is 20.6 px and rounds to 21.
	 */
	public int convertDpToPixel(float dp){
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		float px = dp * metrics.density;
		return Math.round(px);
	}

	/**
	 * Inverse of convertDpToPixel: at density 3.0, 50 px is about 16.67 dp and rounds to 17.
	 */
	public int convertPixelsToDp(float px){
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		float dp = px / metrics.density;
		return Math.round(dp);
	}

	/**
	 * Any argument other than "width" returns the height.
	 */
	public int getScreenDimensions(String dimension)
	{
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

		if(dimension.equals("width"))
		{
			return metrics.widthPixels;
		}
		else
		{
			return metrics.heightPixels;
		}
	}

	public String getNewsletter()
	{
		return (getConfig().mobile.containsKey("newsletterUrl")) ? (String) getConfig().mobile.get("newsletterUrl") : "";
	}

	public boolean isBranchEnabled() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("branch"))
				result = (Boolean) getConfig().mobile.get("branch");
		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * A missing key means true, so updates are forced unless the config says otherwise; a null
	 * config or non-Boolean value lands in the catch and keeps false.
	 */
	public boolean isForceUpdate() {
		boolean result = false;

		try {
			result = (getConfig().mobile.containsKey("forceUpdate")) ? (boolean) getConfig().mobile.get("forceUpdate") : true;
		} catch (Exception ex) {

		}

		return result;
	}
	
	public boolean showFacebookComments() {
		boolean result = false;

		try {
			result = (getConfig().mobile.containsKey("showFacebookComments")) ? (boolean) getConfig().mobile.get("showFacebookComments") : false;
		} catch (Exception ex) {

		}

		return result;
	}

	public String getCmsBaseUrl() {
		return (getConfig().mobile.containsKey("cmsBaseURL")) ? (String) getConfig().mobile.get("cmsBaseURL") : null;
	}
	
	public String getOfflinePackageId()
	{
		return (getConfig().mobile.containsKey("offlinePackage")) ? (String) getConfig().mobile.get("offlinePackage") : null;
	}

	public String getCopyrightText()
	{
		return (getConfig().mobile.containsKey("copyrightText")) ? (String) getConfig().mobile.get("copyrightText") : null;
	}

	/**
	 * Falls back to the server base URL preference, or "" if unset, when websiteUrl is missing or
	 * empty.
	 */
	public String getWebsiteText()
	{
		String result = (getConfig().mobile.containsKey("websiteUrl")) ? (String) getConfig().mobile.get("websiteUrl") : null;

		if(result == null || result.length() == 0)
		result = sharedPreferences.pvpServerBaseUrl().getOr("");

		return result;
	}
	
	/**
	 * Returns social.facebook.applicationId or null; there is no try, so a null config or social
	 * section throws.
	 */
	public String getFacebookAppId()
	{
		if(getConfig().social.containsKey("facebook"))
		{
			Map<String, Object> fb = (Map<String , Object>) getConfig().social.get("facebook");
			if(fb.containsKey("applicationId"))
			{
				return (String) fb.get("applicationId");
			}
		}
		return null;
	}

	public String getLatestVersion() {
		return (getConfig().mobile.containsKey("androidLatestVersion")) ? (String) getConfig().mobile.get("androidLatestVersion") : "";
	}

	public String getApkDownloadUrl() {
		return (getConfig().mobile.containsKey("apkDownloadUrl")) ? (String) getConfig().mobile.get("apkDownloadUrl") : "";
	}

	public String getApkBaseUrl() {
		return (getConfig().mobile.containsKey("apkBaseUrl")) ? (String) getConfig().mobile.get("apkBaseUrl") : "";
	}

	/**
	 * A present key with a null value throws on unboxing, is logged, and gives false.
	 */
	public boolean isTokenizationEnable() {

		try {
			if (getConfig().mobile.containsKey("enableTokenization")) {
				return (Boolean) getConfig().mobile.get("enableTokenization");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	// Mobile theme type
	public int getThemeType() {

		// Returns mobile.theme.type as an int; there is no try, so a non-Integer type or a null
		// config throws to the caller.
		if (getConfig().mobile.containsKey("theme")) {
			HashMap<String, Object> theme = (HashMap<String, Object>) getConfig().mobile.get("theme");
			if (theme.containsKey("type")) return (int) theme.get("type");
		}

		return MOBILE_THEME_TYPE_BASIC;
	}

	/**
	 * Login and Registration select backgroundImageLogin and backgroundImageRegistration, and
	 * every other page name uses backgroundImage. On TV the key with a TV suffix is tried first,
	 * so Login on TV tries backgroundImageLoginTV then backgroundImageLogin and returns null if
	 * both are missing.
	 */
	public String getBackgroundImage(String pageName) {
		String result = null;

		String key = "backgroundImage";
		if (pageName.equals("Login")) key += "Login";
		else if (pageName.equals("Registration")) key += "Registration";

		// Check specific background image for TV
		if (isTvScreen() && getConfig().mobile.containsKey(key + "TV"))
			result = (String) getConfig().mobile.get(key + "TV");

		// Check specific background image
		if (result == null && getConfig().mobile.containsKey(key))
			result = (String) getConfig().mobile.get(key);

		// Login and registration pages don't fall back to the generic image
		if (result == null && (key.equals("backgroundImageRegistration") || key.equals("backgroundImageLogin"))) return result;

		// Check generic background image for TV
		if (result == null && !key.equals("backgroundImage")) {
			if (isTvScreen() && getConfig().mobile.containsKey("backgroundImageTV"))
				result = (String) getConfig().mobile.get("backgroundImageTV");

			// check generic background image
			if (result == null && getConfig().mobile.containsKey("backgroundImage"))
				result = (String) getConfig().mobile.get("backgroundImage");
		}

		return result;
	}

	public String getBlockingImage() {
		return (getConfig().mobile.containsKey("blockingImage")) ? (String) getConfig().mobile.get("blockingImage") : null;
	}

	public String getBottomNavMenuBAckgroundImage() {
		return (getConfig().mobile.containsKey("bottomNavMenuBackgroundImg")) ? (String) getConfig().mobile.get("bottomNavMenuBackgroundImg") : null;
	}

	public String getPaidRequiredMessage() {

		String result = null;

		try {
			if (getConfig().mobile.containsKey("paidRequiredMessage")) {

				result = (String) getConfig().mobile.get("paidRequiredMessage");
			}

		} catch (Exception ex) {

		}

		return result;
	}

	public String getExternalPaidUrlText() {
		return (getConfig().mobile.containsKey("externalPaidUrl")) ? (String) getConfig().mobile.get("externalPaidUrl") : null;
	}

	public boolean disableRegistration() {
		try {
			if (getConfig().mobile.containsKey("disableRegistration")) {
				return (Boolean) getConfig().mobile.get("disableRegistration");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Asks the framework resources whether a navigation bar is shown and, if so, returns its
	 * height in pixels; 0 when either resource is missing or the bar is off.
	 */
	public int getNavigationBarHeight() {
		int result = 0;

		int resourceId = this.context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		if (resourceId > 0) {
			boolean hasNavigationBar = this.context.getResources().getBoolean(resourceId);
			if (hasNavigationBar) {
				resourceId = this.context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
				if (resourceId > 0) {
					result = this.context.getResources().getDimensionPixelSize(resourceId);
				}
			}
		}

		return result;
	}

	/**
	 * Looks up a drawable id by name in this package; getIdentifier returns 0 for an unknown name,
	 * while -1 means the lookup threw.
	 */
	public int getAppresources(Context context, String name) {
		try {
			return context.getPackageManager().getResourcesForApplication(context.getPackageName()).getIdentifier(name, "drawable", context.getPackageName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	public boolean showToolbarTitle() {
		boolean result = true;

		try {
			if (getConfig().mobile.containsKey("showToolbarTitle")) {
				result = (Boolean) getConfig().mobile.get("showToolbarTitle");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Checks for a null config before reading, so this returns false without going through the
	 * catch.
	 */
	public Boolean isUseCdnApi() {
		boolean result = false;

		if (getConfig() != null) {
			try {
				if (getConfig().mobile.containsKey("useCdnApi")) {
					result = (Boolean) getConfig().mobile.get("useCdnApi");
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	public Boolean isUseGalleryEntry() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("useGalleryEntry")) {
				result = (Boolean) getConfig().mobile.get("useGalleryEntry");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public boolean hasEpgPreviewOnStart() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("isEpgPreviewEnabled")) {
				result = (Boolean) getConfig().mobile.get("isEpgPreviewEnabled");
			}

		} catch (Exception ex) {
			// Do nothing
		}

		return result;
	}

	public boolean isEpgTransparencyEnabled() {
		boolean result = false;
		try {
			if (getConfig().mobile.containsKey("isEpgTransparencyEnabled")) {
				result = (Boolean) getConfig().mobile.get("isEpgTransparencyEnabled");
			}

		} catch (Exception ex) {
			// Do nothing
		}

		return result;
	}

	public Boolean isHistoryEnabled() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("historyEnabled")) {
				result = (Boolean) getConfig().mobile.get("historyEnabled");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public Boolean isSwitchAccountEnabled() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("enableSwitchAccount")) {
				result = (Boolean) getConfig().mobile.get("enableSwitchAccount");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * TV counterpart of getThemeType, reading mobile.tvTheme.type; no try, so a null config
	 * throws.
	 */
	public int getTvThemeType() {

		if (getConfig().mobile.containsKey("tvTheme")) {
			HashMap<String, Object> theme = (HashMap<String, Object>) getConfig().mobile.get("tvTheme");
			if (theme.containsKey("type")) return (int) theme.get("type");
		}

		return TV_THEME_TYPE_GALLERY_PLAY;
	}

	/**
	 * Returns player.forceType, or "auto" when the section or key is missing.
	 */
	public String getForcePlayerType() {
		String result = "auto";

		try {
			HashMap<String, Object> playerConfigs = getConfig().mobile.containsKey("player") ? (HashMap<String, Object>) getConfig().mobile.get("player") : null;

			result = playerConfigs.get("forceType").toString();

		} catch (Exception ex) {

		}

		return result;
	}

	public Boolean getUpNextEnabled() {
		boolean result = false;

		try {
			HashMap<String, Object> playerConfigs = getConfig().mobile.containsKey("player") ? (HashMap<String, Object>) getConfig().mobile.get("player") : null;
			if (playerConfigs != null && playerConfigs.containsKey("upNextEnabled")) {
				result = (Boolean) playerConfigs.get("upNextEnabled");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public Boolean getCatchUpEnabled() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("catchUp")) {
				result = (Boolean) getConfig().mobile.get("catchUp");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Always true; no config key affects it.
	 */
	public Boolean isEnableChannelMobileEpg() {
		return true;
	}

	/**
	 * Returns channels.epgTimeSlot as an Integer, or 0 when absent, not an Integer, or the section
	 * is missing.
	 */
	public Integer getEpgTimeSlot() {
		Integer result = 0;

		try {
			if (getConfig().channels.containsKey("epgTimeSlot")) {
				result = (Integer) getConfig().channels.get("epgTimeSlot");
			}

		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * Returns branding.logoUrl or null; a null branding section is caught and logged.
	 */
	public String getLogoUrl() {
		String result = null;

		try {
			result = (String) getConfig().branding.get("logoUrl");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public Boolean isHideChannelName() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("hideChannelName")) {
				result = (Boolean) getConfig().mobile.get("hideChannelName");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public Boolean getOfflineModeEnabled() {
		boolean result = false;

		try {
			if (getConfig().mobile.containsKey("offlineMode")) {
				result = (Boolean) getConfig().mobile.get("offlineMode");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	// audio player
	public boolean isBottomPlayerEnabled() {

		try {

			// True when any bottom navigation entry has type "audio"; getAudioMenu returns that
			// first matching entry itself.
			List<HashMap<String, Object>> bottomNavMenus = this.getBottomNavMenu();
			if (bottomNavMenus != null) {
				for (HashMap<String, Object> _menu : bottomNavMenus) {
					if ("audio".equals(_menu.get("type"))) return true;
				}
			}

		} catch (Exception e) { e.printStackTrace(); }

		return false;
	}

	public HashMap<String, Object> getAudioMenu() {

		try {

			List<HashMap<String, Object>> bottomNavMenus = this.getBottomNavMenu();
			if (bottomNavMenus != null) {
				for (HashMap<String, Object> _menu : bottomNavMenus) {
					if ("audio".equals(_menu.get("type"))) return _menu;
				}
			}

		} catch (Exception e) { e.printStackTrace(); }

		return null;
	}
	// end audio player

	public List<HashMap<String, Object>> getBottomNavMenu() {
		// Returns the bottomNavMenu list object held in the config, not a copy, or null when the
		// key is absent or the config is null.
		List<HashMap<String, Object>> result = null;

		try {
			if (getConfig().mobile.containsKey("bottomNavMenu")) {
				result = (List<HashMap<String, Object>>) getConfig().mobile.get("bottomNavMenu");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public String getEmbedPlayerSrc() {
		String result = "";

		try {
			HashMap<String, Object> playerConfigs = getConfig().mobile.containsKey("player") ? (HashMap<String, Object>) getConfig().mobile.get("player") : null;

			result = playerConfigs.get("embedSrc").toString();

		} catch (Exception ex) {

		}

		return result;
	}
	
	/**
	 * Reads the LogoutOnAppClose flag; false when absent, null or not Boolean.
	 */
	public boolean getLogSessiongStatus() {
		Boolean result = false;

		try {
			if (getConfig().mobile.containsKey("LogoutOnAppClose")) {
				result = (Boolean) getConfig().mobile.get("LogoutOnAppClose");
			}
		} catch (Exception ex) {

		}

		return result;
	}
	
	public String getEmbedPlayerBaseUrl() {
		String result = "";

		try {
			HashMap<String, Object> playerConfigs = getConfig().mobile.containsKey("player") ? (HashMap<String, Object>) getConfig().mobile.get("player") : null;

			result = playerConfigs.get("baseUrl").toString();

		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * PPV-locked when the price parses to more than zero: "2.99" locks, while "0", null or "free"
	 * do not, since parse failures count as 0.
	 */
	public boolean isPpvLock(PvpEntryInfo entryInfo)
	{
		Float price = 0f;
		try {
			price = Float.parseFloat(entryInfo.price);
		} catch (Exception ex) {
			price = 0f;
		}

		if(price > 0) return true;

		return false;
	}

	/**
	 * Package-locked when packageId is non-null and non-empty.
	 */
	public boolean isPackageLock(PvpEntryInfo entryInfo)
	{
		return entryInfo.packageId != null && !entryInfo.packageId.isEmpty();
	}

	/**
	 * Returns changeSettingsTitle when it is a non-empty String, else "Settings"; getLoginTitle
	 * and getSignupTitle follow the same rule with their own keys and defaults.
	 */
	public String changeSettingsTitle()
	{
		String result = "Settings";

		try
		{
			if(getConfig().mobile.containsKey("changeSettingsTitle"))
			{
				String name = (String) getConfig().mobile.get("changeSettingsTitle");
				if(name != null && !name.equals(""))
					result = name;
			}

		}
		catch(Exception ex)
		{

		}

		return result;
	}

	public String getLoginTitle()
	{
		String result = "Login";

		try
		{
			if(getConfig().mobile.containsKey("changeLoginTitle"))
			{
				String name = (String) getConfig().mobile.get("changeLoginTitle");
				if(name != null && !name.equals(""))
					result = name;
			}

		}
		catch(Exception ex)
		{

		}

		return result;
	}

	public String getSignupTitle()
	{
		String result = "Sign Up";

		try
		{
			if(getConfig().mobile.containsKey("changeSignUpTitle"))
			{
				String name = (String) getConfig().mobile.get("changeSignUpTitle");
				if(name != null && !name.equals(""))
					result = name;
			}

		}
		catch(Exception ex)
		{

		}

		return result;
	}

	public List<HashMap<String, Object>> getNavMenu()
	{
		List<HashMap<String, Object>> _return = new ArrayList<>();

		List<HashMap<String, Object>>navMenus = (List<HashMap<String, Object>>)getConfig().mobile.get("navMenuAndroid");
		if(navMenus == null)
			navMenus = (List<HashMap<String, Object>>)getConfig().mobile.get("navMenu");

		if(offlineMenu == false)
		{
			for(HashMap<String, Object> menu: navMenus)
			{
				try {
					if (menu.containsKey("minVersionAndroid")) {
						int minVersion = (int) menu.get("minVersionAndroid");

						PackageInfo packageInfo;
						packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

						if (packageInfo.versionCode < minVersion) continue;
					}

					// An exception while checking an entry also skips it, because the add comes
					// after the check.
					_return.add(menu);
				}
				catch (Exception ex){

				}
			}

			if(!hideMenuSettings())
			{
				HashMap<String, Object> _item;
				_item = new HashMap<String, Object>();
				_item.put("type", "settings");
				_item.put("value", "settings");
				_item.put("label", changeSettingsTitle());
				_return.add(_item);
			}

			if (getCurrentUser() != null && sharedPreferences.isLoggedIn().get()) {
				HashMap<String, Object> _item;
				_item = new HashMap<String, Object>();
				_item.put("type", "logout");
				_item.put("value", "logout");
				_item.put("label", "Logout");
				_return.add(_item);
			} else if(!hideLogin()) {
				HashMap<String, Object> _item;
				_item = new HashMap<String, Object>();
				_item.put("type", "login");
				_item.put("value", "login");
				_item.put("label", "Login");
				_return.add(_item);
			}

			//Copyright text
			if(getCopyrightText() != null)
			{
				HashMap<String, Object> _item;
				_item = new HashMap<String, Object>();
				_item.put("type", "copyright");
				_item.put("value", "copyright");
				_item.put("label", getCopyrightText());
				_return.add(_item);
			}
		}
		else
		{
			HashMap<String, Object> _item;
			_item = new HashMap<String, Object>();
			_item.put("type", "offline");
			_item.put("value", "Offline");
			_item.put("label", "Offline");
			_return.add(_item);
		}
		return _return;
	}

	/**
	 * Checks a list of package ids. A bypass role returns true, then a stored purchase with status
	 * 1 for any id grants access. Otherwise the first id found in packagePurchaseEntries returns
	 * its stored Boolean, and with no match the result is false. Example: ids [a, b], no stored
	 * purchases and session map {b: true} return true.
	 */
	public boolean verifyUserPurchasePackage(ArrayList<String> itemPackages)
	{
		boolean isPurchased = false;
		PvpUser _user = this.getCurrentUser();
		if(_user != null && sharedPreferences.isLoggedIn().get()) {
			if (this.userBypassPurchase())
				return true;

			boolean userPurchased = false;
			List<PvpPurchase> listpurchase = PvpPurchase.getListFromString(sharedPreferences.userPurchases().get());

			if (!userPurchased && listpurchase != null) {
				for (String _itemPackage : itemPackages) {
					for (PvpPurchase p : listpurchase) {
						if (_itemPackage.equals(p.objectId) && p.status == 1) {
							userPurchased = true;
							break;
						}
					}

					if (userPurchased) break;
				}
			}

			if (!userPurchased) {
				for (String _itemPackage : itemPackages) {
					if (packagePurchaseEntries.size() > 0) {
						if (packagePurchaseEntries.containsKey(_itemPackage)) {
							return packagePurchaseEntries.get(_itemPackage);
						}
					}
				}
			} else {
				isPurchased = true;
			}
		}

		return isPurchased;
	}

	/**
	 * Order is PPV then package. For each lock, a stored purchase with status 1 for the id returns
	 * true, a loop skipped when the bypass role already set isPurchased; then a session-map entry
	 * for the id returns its stored value. If no branch returns, the bypass result is returned.
	 * Example: PPV entry, no stored purchase, entryPurchasedEntries {id: false} returns false.
	 */
	public boolean verifyUserPurchaseitem(PvpEntryInfo itemInfo , String itemId)
	{
		boolean isPurchased = false;
		PvpUser _user = this.getCurrentUser();
		if(_user != null && sharedPreferences.isLoggedIn().get())
		{
			isPurchased = this.userBypassPurchase();
			List<PvpPurchase> listpurchase = PvpPurchase.getListFromString(sharedPreferences.userPurchases().get());
			if(isPpvLock(itemInfo))
			{
				if(!isPurchased && listpurchase != null)
					for(PvpPurchase p:listpurchase)
					{
						if(itemId.equals(p.objectId) && p.status == 1)
							return true;
					}
				if(entryPurchasedEntries.size() > 0)
				{
					if(entryPurchasedEntries.containsKey(itemId))
						return entryPurchasedEntries.get(itemId);
				}
			}
			if(isPackageLock(itemInfo))
			{
				if(!isPurchased && listpurchase != null)
					for(PvpPurchase p:listpurchase)
					{
						if(itemInfo.packageId.equals(p.objectId) && p.status == 1)
							return true;
					}
				if(packagePurchaseEntries.size() > 0)
				{
					if(packagePurchaseEntries.containsKey(itemInfo.packageId))
						return packagePurchaseEntries.get(itemInfo.packageId);
				}
			}
		}
		
		return isPurchased;
	}

	/**
	 * True for a logged-in user who has the manager role or whose bypassPurchaseRestriction is
	 * set; every purchase check here consults it first.
	 */
	public boolean userBypassPurchase()
	{
		if(getCurrentUser() != null && sharedPreferences.isLoggedIn().get())
		{
			if(currentUser.hasRole(PvpUser.userRole.managerRole) || currentUser.bypassPurchaseRestriction())
				return true;
		}
		return false;
	}

	/**
	 * Returns the configured view type when it is a non-empty String, else "category";
	 * getSearchViewType below does the same with "search".
	 */
	public String getPlayPageRelatedEntriesViewType() {
		String result = "category";

		try {

			if (getConfig().mobile.containsKey("playPageRelatedEntriesViewType")) {

				String type = (String) getConfig().mobile.get("playPageRelatedEntriesViewType");
				if (type != null && !type.equals(""))
					result = type;
			}

		} catch (Exception ex) {

		}

		return result;
	}

	public String getSearchViewType() {
		String result = "search";

		try {

			if (getConfig().mobile.containsKey("searchViewType")) {

				String type = (String) getConfig().mobile.get("searchViewType");
				if (type != null && !type.equals(""))
					result = type;
			}

		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * False when there is no active network or it is not connected.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Empties both session purchase maps; the purchases stored in preferences are left untouched.
	 */
	public void clearTempData() {
		try {
			this.entryPurchasedEntries.clear();
			this.packagePurchaseEntries.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * Default row height used by getCategoryLayoutHeight when no matching layout sets one.
	 */
	public int getDefaultCategoryLayoutHeight() {
		return 25;
	}
}
