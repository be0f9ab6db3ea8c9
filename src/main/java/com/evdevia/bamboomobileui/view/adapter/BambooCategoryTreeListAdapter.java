/*
 * Backs a navigation menu list built from pvpHelper.getNavMenu(). initAdapter filters out entries
 * that have no place in the menu and collects each remaining label into items. It counts
 * media-type entries so that getView can place a separator after them. Positions index both lists
 * together, so getNavItem, getItem and getItemTitle all refer to the same entry.
 * notifyDataSetChanged rebuilds both lists before the view refreshes.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdevia.bamboomobileui.view.item.BambooCategoryTreeListItemView;
import com.evdevia.bamboomobileui.view.item.BambooCategoryTreeListItemView_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@EBean
public class BambooCategoryTreeListAdapter
        extends BaseAdapter {

    @Bean
    PvpHelper pvpHelper;
    @RootContext
    Context context;
    @Bean
    PvpLocalizationHelper localizationHelper;
    @Pref
    SharedPreferences_ prefs;
    @Bean
    PvpTokenModel tokenModel;

    /**
     * Static, so navItems, items and mediaItems are shared by every instance, and any instance's
     * initAdapter rebuilds them for all.
     */
    static List<HashMap<String, Object>> navItems;
    static List<String> items = new ArrayList<>();
    /**
     * Passed to every row so each row can mark itself as the selected entry.
     */
    public int selectedPosition = 0;
    /**
     * Number of media-type entries (channels, category, live and the like) counted in the last
     * rebuild.
     */
    static int mediaItems = 0;

    @AfterInject
    void initAdapter() {
        // Clearing first stops labels from piling up when the adapter is rebuilt.
        if (items.size() > 0) {
            items.clear();
        }
        mediaItems = 0;
        // Any exception is swallowed and leaves both lists only partly built. Examples are
        // getNavMenu failing, or a type that is missing or not a String.
        try {
            navItems = pvpHelper.getNavMenu();
            HashMap<String, Object> navItem;
            // Walk backwards so removing items keeps the remaining indices valid
            for (int i = navItems.size() - 1; i >= 0; i--) {
                navItem = navItems.get(i);
                switch ((String) navItem.get("type")) {
                    // customSearch entries get no label and are dropped from navItems, so
                    // positions stay aligned with items.
                    case "customSearch":
                        navItems.remove(i);
                        break;
                    // On a TV screen, these link-style entries are removed from navItems and get
                    // no label, keeping the two lists aligned.
                    case "safariUrl":
                    case "webview":
                    case "mailto":
                        if (pvpHelper.isTvScreen()) {
                            navItems.remove(i);
                            break;
                        } else {
                            // Inserting at index 0 while walking backwards puts labels in the same
                            // order as navItems.
                            items.add(0, (String) navItem.get("label"));
                            break;
                        }
                    case "channels":
                    case "category":
                    case "live":
                    case "gallery":
                    case "offline":
                    case "userPurchases":
                    case "userHistory":
                    case "appLink":
                        // Media-type entries are counted here, and getView uses the count to place
                        // the separator.
                        mediaItems++;
                        items.add(0, (String) navItem.get("label"));
                        break;
                    default:
                        items.add(0, (String) navItem.get("label"));
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds from the nav menu before notifying, so redrawn rows read the fresh lists.
        initAdapter();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int i) {
        return !getNavItem(i).get("type").equals("copyright");
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        BambooCategoryTreeListItemView view;
        if (v == null) {
            // Reuses the recycled row when the list supplies one and builds a new one otherwise.
            view = BambooCategoryTreeListItemView_.build(context);
        } else {
            view = (BambooCategoryTreeListItemView) v;
        }
        view.bind(getNavItem(position), position);
        view.setSelectedPosition(selectedPosition);
        // The separator shows only where position equals items.size() or mediaItems. For example,
        // with mediaItems 3, only row 3 shows it.
        if (position != items.size() && position != mediaItems) {
            view.setSeparatorVisible(false);
        } else {
            view.setSeparatorVisible(true);
        }
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        // Returns "" for an empty list rather than looking up a label.
        if (items.size() > 0) {
            return localizationHelper.localizedString(items.get(position));
        } else {
            return "";
        }
    }

    public HashMap<String, Object> getNavItem(int position) {
        // A null or too-short navItems gives an empty map rather than an exception.
        if (navItems != null && navItems.size() > position) {
            return navItems.get(position);
        }
        return new HashMap<>();
    }

    public HashMap<String, Object> getNavItem(String value) {
        HashMap<String, Object> navItem;
        for (int i = 0; i < navItems.size(); i++) {
            navItem = navItems.get(i);
            if (navItem.containsKey("value") && navItem.get("value").equals(value)) {
                return navItem;
            }
        }
        // When no entry's "value" matches, the first entry is returned as the default.
        return navItems.get(0);
    }

    public int getNavItemPosition(String name) {
        HashMap<String, Object> navItem;
        for (int i = 0; i < navItems.size(); i++) {
            navItem = navItems.get(i);
            if (navItem.containsKey("value") && navItem.get("value").equals(name)) {
                return i;
            }
        }
        // An unmatched name falls back to position 0, the same default as getNavItem(String).
        return 0;
    }

    public String getItemTitle(int position) {
        HashMap<String, Object> navItem = getNavItem(position);
        String title = "";
        if (navItem.size() > 0 && navItem.containsKey("type")) {
            switch ((String) navItem.get("type")) {
                // Gallery entries are titled from their "value" field, while every other type uses
                // "label". In both cases a language-specific label takes precedence.
                case "gallery":
                    title = getLocalizedTitle("value", navItem);
                    break;
                default:
                    title = getLocalizedTitle("label", navItem);
                    break;
            }
        }
        if (title == null) {
            // A missing field yields null from the map, which becomes "" so localizedString gets a
            // string.
            title = "";
        }
        return localizationHelper.localizedString(title);
    }

    String getLocalizedTitle(String key, HashMap<String, Object> navItem) {
        String title = (String) navItem.get(key);
        try {
            // If getLanguage() returns "de", the key is "label_de"; when present, that key
            // replaces the title found under the requested key.
            String langKey = "label_" + localizationHelper.getLanguage();
            if (navItem.containsKey(langKey)) {
                title = (String) navItem.get(langKey);
            }
        } catch (Exception e) {
        }
        return title;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
