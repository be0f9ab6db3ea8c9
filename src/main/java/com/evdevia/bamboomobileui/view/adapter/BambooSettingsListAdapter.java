/*
 * Holds the settings screen as a list of JSON sections, each with a title and an items array, and
 * shows them as one flat list with sticky section headers. loadSettings builds the sections from
 * login state, the available languages and the purchase settings. It then caches the flat start
 * position and the title of each section. getCount, getItem, the header methods and the section
 * indexer all walk these sections to map a flat position to an item or a section.
 * notifyDataSetChanged rebuilds everything.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.evdevia.bamboomobileui.view.item.BambooSettingsListHeaderView;
import com.evdevia.bamboomobileui.view.item.BambooSettingsListHeaderView_;
import com.evdevia.bamboomobileui.view.item.BambooSettingsListItemView;
import com.evdevia.bamboomobileui.view.item.BambooSettingsListItemView_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpEncryptionHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BambooSettingsListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * These values go in the key field of the account row and the restore purchases row, so those
     * rows can be told apart from the others.
     */
    public static String PREFS_KEY_USER_ACCOUNT = "userAccount" ;
    public static String PREFS_KEY_RESTORE_PURCHASES = "restorePurchases" ;

    Context context ;
    SharedPreferences_ prefs ;
    PvpLocalizationHelper localizationHelper ;
    PvpEncryptionHelper encryptionHelper ;
    PvpTokenModel tokenModel ;
    PvpHelper pvpHelper ;


    /**
     * Each element is one section: a "title" string and an "items" JSONArray of objects with key,
     * title and value.
     */
    List<JSONObject> settingsArray = new ArrayList<>() ;
    public List<String> availableLanguages = new ArrayList<>() ;
    private LayoutInflater mInflater;

    /**
     * The flat position of each section's first item, in the same order as mSectionTitles; both
     * are recomputed at the end of every loadSettings.
     */
    private int[] mSectionIndices;
    private String[] mSectionTitles;


    void initAdapter() {
        mInflater = LayoutInflater.from(context) ;
        loadSettings() ;
    }

    /**
     * Sections are added in a fixed order: account first, then language if more than one is
     * offered, then purchases if allowed. Example: a logged-in user, two languages and no
     * purchases give item counts 2 and 1, and section starts [0, 2].
     */
    private void loadSettings() {
        // Clearing first makes a reload replace the sections instead of adding to them.
        if (settingsArray.size() > 0)
        {
            settingsArray.clear();
        }
        try {
            JSONObject jAccount = new JSONObject() ;
            JSONArray jAccounts = new JSONArray() ;
            JSONObject jAccountItem = new JSONObject() ;
            jAccountItem.put("key", PREFS_KEY_USER_ACCOUNT);
            JSONObject jEmailItem = null ;

            // A logged-in user gets an account row showing their full name, a log out action and
            // an extra email row; a guest gets a single login row.
            if (tokenModel.isLoggedIn())
            {
                jAccountItem.put("title", pvpHelper.getCurrentUser().getFullName());
                jAccountItem.put("value", "Log Out");
                jEmailItem = new JSONObject() ;
                jEmailItem.put("key", "userEmail");
                jEmailItem.put("title", "Email Address") ;
                jEmailItem.put("value", pvpHelper.getCurrentUser().email) ;
            }
            else
            {
                jAccountItem.put("title", "Guest");
                jAccountItem.put("value", "Login");
            }

            jAccounts.put(jAccountItem) ;
            if (jEmailItem != null)
            {
                jAccounts.put(jEmailItem);
            }
            jAccount.put("title", "My Account") ;
            jAccount.put("items", jAccounts) ;
            settingsArray.add(jAccount) ;

            availableLanguages = localizationHelper.availableLanguages() ;
            // A single language adds no language section.
            if (availableLanguages.size() > 1)
            {

                JSONObject jLanguageSection = new JSONObject() ;
                JSONObject jLanguage = new JSONObject() ;
                JSONArray jLanguages = new JSONArray() ;
                jLanguage.put("title", "Language");
                jLanguage.put("key", PvpLocalizationHelper.PREFS_KEY_USER_LANGUAGE);
                String language = localizationHelper.getLanguageName() ;
                jLanguage.put("value", language);
                jLanguages.put(jLanguage) ;
                jLanguageSection.put("title", "Language");
                jLanguageSection.put("items", jLanguages) ;
                settingsArray.add(jLanguageSection);
            }

            // The restore row needs purchase encryption to be on, at least one subscription plan
            // and a current user.
            if (encryptionHelper.encryptPurchases()) {
                // On devices whose manufacturer string matches the fixed name, plans are requested
                // for that name; on all others null is passed.
                List subscriptionPlans = Build.MANUFACTURER.equals("Amazon") ? pvpHelper.getSubscriptionPlans("Amazon") : pvpHelper.getSubscriptionPlans(null);
                if (subscriptionPlans.size() > 0 && pvpHelper.getCurrentUser() != null) {
                    JSONObject jRestorePurchases = new JSONObject() ;
                    JSONObject jRestorePurchasesItem = new JSONObject() ;
                    JSONArray jRestorePurchasesItems = new JSONArray() ;

                    jRestorePurchasesItem.put("title", "Restore Purchases");
                    jRestorePurchasesItem.put("key", PREFS_KEY_RESTORE_PURCHASES);
                    jRestorePurchasesItem.put("value", "Restore");
                    jRestorePurchasesItems.put(jRestorePurchasesItem);
                    jRestorePurchases.put("title", "Purchases");
                    jRestorePurchases.put("items", jRestorePurchasesItems);
                    settingsArray.add(jRestorePurchases);
                }
            }
        }
        catch (JSONException e)
        {

        }
        // These run after the try, so sections added before a JSON error still get their starts
        // and titles.
        mSectionIndices = getSectionIndices();
        mSectionTitles = getSectionTitles();
    }

    /**
     * Builds a running total of item counts. Sections with 2 and 1 items give [0, 2]. An exception
     * ends the loop, and only the starts collected so far are kept.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        int sectioncount = settingsArray.size();
        if (sectioncount > 0) {
            try {
                int itemStart = 0 ;
                for (JSONObject section : settingsArray)
                {
                    sectionIndices.add(itemStart);
                    itemStart += ((JSONArray)section.get("items")).length() ;
                }
            }
            catch (Exception e)
            {

            }

        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Titles stay aligned with settingsArray; a failed read leaves that slot and every later slot
     * null.
     */
    private String[] getSectionTitles() {
        String[] sections = new String[settingsArray.size()];
        try {
            for (int i = 0; i < settingsArray.size(); i++) {
                sections[i] = settingsArray.get(i).getString("title");
            }
        }
        catch (Exception e) {

        }
        return sections;
    }

    /**
     * Every notify reloads the settings from the helpers before the list redraws, so changes to
     * login, language or purchases appear.
     */
    @Override
    public void notifyDataSetChanged() {
        initAdapter();
        super.notifyDataSetChanged();
    }

    /**
     * The title shows only at a position where a section starts; at every other position it is
     * hidden. With starts [0, 2], positions 0 and 2 show a title and position 1 does not.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        BambooSettingsListHeaderView headerView = (BambooSettingsListHeaderView) convertView;
        if (null == headerView) {
            headerView = BambooSettingsListHeaderView_.build(context);
        }
        boolean showSectionName = false ;
        for (int i = 0; i < settingsArray.size(); i++) {
            if (mSectionIndices[i] == position) {
                headerView.bind(mSectionTitles[i]);
                headerView.bamboo_settings_list_header_title.setVisibility(View.VISIBLE);
                showSectionName = true ;
                break;
            }
        }
        if (!showSectionName)
        {
            headerView.bamboo_settings_list_header_title.setVisibility(View.GONE);
        }
        return headerView;
    }

    /**
     * Total items across all sections; sections of 2 and 1 items give 3. An exception stops the
     * count at what was added so far.
     */
    @Override
    public int getCount() {

        int itemCount = 0 ;
        try {
            for (JSONObject section : settingsArray)
            {
                if (section.get("items") != null) {
                    itemCount += ((JSONArray)section.get("items")).length() ;
                }
            }
        }
        catch (Exception e)
        {

        }
        return itemCount ;
    }

    /**
     * Walks the sections in order, counting items until the counter equals i. With sections
     * [account, email] and [language], i = 2 returns the language item. An i past the end returns
     * null.
     */
    @Override
    public JSONObject getItem(int i) {
        try {
            int itemCount = 0 ;
            for (JSONObject section : settingsArray)
            {
                JSONArray items = (JSONArray) section.get("items") ;
                for (int j = 0; j < items.length(); j++) {
                    if (itemCount == i) {
                        return (JSONObject) items.get(j);
                    }
                    itemCount += 1;
                }
            }
        }
        catch (Exception e)
        {

        }
        return null ;
    }

    @Override
    public long getItemId(int i) {
        return i ;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BambooSettingsListItemView cellListItemView = (BambooSettingsListItemView) view;
        if (null == cellListItemView) {
            cellListItemView = BambooSettingsListItemView_.build(context);
        }
        cellListItemView.bind(getItem(i));
        return cellListItemView;
    }

    /**
     * Each position gets its own header id, so every row has its own header, and getHeaderView
     * decides whether that header shows a title.
     */
    @Override
    public long getHeaderId(int position) {
        return position;
    }

    @Override
    public String[] getSections() {
        return mSectionTitles;
    }

    /**
     * Clamps sectionIndex into range; with no sections the result is 0. With starts [0, 2],
     * sectionIndex 5 becomes 1 and returns 2.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }

        return mSectionIndices[sectionIndex];
    }

    /**
     * Finds the first section that starts after the position and returns the section before it.
     * With starts [0, 2], position 1 gives 0 and position 3 gives 1. A position before the first
     * start gives -1.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

}
