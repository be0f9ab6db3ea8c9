/*
 * Builds one row of a navigation drawer from a menu item map. bind picks a localized label,
 * applies config colors and fonts, and lays out the content block by the item's type and the RTL
 * setting. It highlights the row whose position matches selectedPosition, and shows either a
 * remote icon loaded by Glide or a built-in drawable chosen from the type. The helper and view
 * fields are filled by the BambooCategoryTreeListItemView_ subclass, so instances come from its
 * build method and bind runs only after inflation. setSelectedPosition must be called before bind
 * to affect the highlight.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;

@EViewGroup(R.layout.activity_bamboo_gallery_drawer_list_item)
public class BambooCategoryTreeListItemView extends RelativeLayout {


    /**
     * The helper, color and localization fields are assigned by the subclass's init_ in its
     * constructor, before any bind call.
     */
    @Bean
    PvpHelper pvpHelper;

    @Bean
    PvpColors pvpColors;

    @Bean
    PvpLocalizationHelper localizationHelper;

    /**
     * The view fields are looked up by id in the subclass's onViewChanged after the row layout is
     * inflated; they stay null until then.
     */
    @ViewById
    TextView main_activity_drawer_list_item_text;

    @ViewById
    ImageView main_activity_drawer_list_item_icon;

    @ViewById
    View main_activity_drawer_list_item_separator;

    @ViewById
    View main_activity_drawer_list_item_horizontal_separator;

    @ViewById
    RelativeLayout main_activity_drawer_list_item_container;

    @ViewById
    RelativeLayout main_activity_drawer_list_item_content;

    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted until
     * setSelectedPosition changes it.
     */
    int selectedPosition = 0;

    public BambooCategoryTreeListItemView(Context context) {
        super(context);
    }

    /**
     * Applies the custom font with weight "400" to the label only when the helper reports custom
     * fonts enabled; otherwise the layout's typeface stays.
     */
    private void setCustomFontsIfNeed() {
        if (pvpHelper.isCustomFontsEnabled()) {
            main_activity_drawer_list_item_text.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }

    /**
     * Expects the label keys, icon and, for safariUrl, value to hold Strings; another type there
     * fails the casts. position is compared with selectedPosition and, when it is 0, also forces
     * the home icon.
     */
    public void bind(HashMap<String, Object> menuItem, int position) {
        main_activity_drawer_list_item_text.setTextColor(pvpColors.getParsingColorFromConfig("menuPrimaryTextColor"));
        String label;
        label = (String) menuItem.get("label");
        // With language "he", label_he wins if the key exists, else label is used; for any other
        // language label_en wins if present, else label. For example, language "fr" with keys
        // label and label_en gives label_en. The chosen value is then passed through
        // localizedString.
        if (localizationHelper.getLanguage().equals("he"))
            if (menuItem.containsKey("label_he"))
                label = (String) menuItem.get("label_he");
            else
                label = (String) menuItem.get("label");
        else
            if (menuItem.containsKey("label_en"))
                label = (String) menuItem.get("label_en");
            else
                label = (String) menuItem.get("label");

        main_activity_drawer_list_item_text.setText(localizationHelper.localizedString(label));

        // & binds tighter than |, so this keeps the configured separator color's RGB and forces
        // its alpha to 0x20. For example, 0xFF336699 becomes 0x20336699, a faint version of the
        // full-strength color the horizontal separator gets on the next line.
        main_activity_drawer_list_item_separator.setBackgroundColor((0x20000000 | pvpColors.getParsingColorFromConfig("menuSeparatorColor") & 0xffffff));
        main_activity_drawer_list_item_horizontal_separator.setBackgroundColor(pvpColors.getParsingColorFromConfig("menuSeparatorColor"));

        setCustomFontsIfNeed();

        // An item without a type key gets an empty type, which falls to the default layout case
        // and the generic icon.
        String menuType = "";
        if (menuItem.containsKey("type")) {
            menuType = menuItem.get("type").toString();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        int align = RelativeLayout.ALIGN_PARENT_LEFT;
        int margin = 20;
        if (pvpHelper.isForceRtl()) {
            align = RelativeLayout.ALIGN_PARENT_RIGHT;
            margin = 10;
        }

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(0, 0, 0, 0);

        // The icon is hidden and the label given 10dp vertical padding only when the key exists
        // and its value is true; the cast expects a Boolean.
        if (pvpHelper.getConfig().mobile.containsKey("disableMenuIcons")) {
            if ((boolean)pvpHelper.getConfig().mobile.get("disableMenuIcons")) {
                main_activity_drawer_list_item_icon.setVisibility(View.GONE);
                main_activity_drawer_list_item_text.setPadding(0, pvpHelper.convertDpToPixel(10),0, pvpHelper.convertDpToPixel(10));
            }

        }

        // This layout switch compares the type lowercased, so "Settings" and "settings" match
        // alike; the icon switch further down compares the type exactly as given.
        switch (menuType.toLowerCase()) {
            case "settings":
                containerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                containerParams.setMargins(0, pvpHelper.convertDpToPixel(20), 0, 0);
                main_activity_drawer_list_item_horizontal_separator.setVisibility(View.GONE);
                // Settings hides both the horizontal separator and the other separator.
                setSeparatorVisible(false);
                break;
            case "logout":
            case "login":
                main_activity_drawer_list_item_horizontal_separator.setVisibility(View.GONE);
                break;
            case "copyright":
                    containerParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    containerParams.setMargins(0, pvpHelper.convertDpToPixel(15), 0, 0);
                    main_activity_drawer_list_item_horizontal_separator.setVisibility(View.GONE);
                    align = RelativeLayout.CENTER_IN_PARENT;
                    margin = 0;
                    main_activity_drawer_list_item_icon.getLayoutParams().height = pvpHelper.convertDpToPixel(36);
                    main_activity_drawer_list_item_icon.getLayoutParams().width = pvpHelper.convertDpToPixel(24);
                    main_activity_drawer_list_item_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            default:
                // Ordinary items get a 25x45dp icon and 16sp text. The sizes are written into the
                // icon's existing layout params.
                main_activity_drawer_list_item_horizontal_separator.setVisibility(View.VISIBLE);
                main_activity_drawer_list_item_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                main_activity_drawer_list_item_icon.getLayoutParams().height = pvpHelper.convertDpToPixel(45);
                main_activity_drawer_list_item_icon.getLayoutParams().width = pvpHelper.convertDpToPixel(25);
        }

        main_activity_drawer_list_item_container.setLayoutParams(containerParams);

        // The rule and margin picked above are applied together; for example, forced RTL for a
        // normal item gives ALIGN_PARENT_RIGHT with a 10dp start margin.
        params.addRule(align);
        params.setMarginStart(pvpHelper.convertDpToPixel(margin));
        main_activity_drawer_list_item_content.setLayoutParams(params);

        // The selected row gets drawerSelectorColor, with the hex string passed as a fallback.
        // Other rows get a transparent background, which also clears a highlight left from an
        // earlier bind of a reused view.
        if (position == selectedPosition) {
            int color = pvpColors.getParsingColorFromConfig("drawerSelectorColor", "#4DFFEDA6");
            main_activity_drawer_list_item_container.setBackgroundColor(color);
        } else {
            main_activity_drawer_list_item_container.setBackgroundColor(Color.parseColor("#00000000"));
        }

        // A missing key, a null value and an empty string all count as no icon and select a
        // built-in drawable; any other value is treated as an image URL.
        if (!menuItem.containsKey("icon") || menuItem.get("icon") == null || ((String) menuItem.get("icon")).isEmpty()) {
            // Types not listed below keep this generic menu icon.
            int resID = R.drawable.website_menu_icon;
            switch (menuType) {
                case "category":
                    resID = R.drawable.ic_apps;
                    break;

                case "copyright":
                    resID = R.drawable.ic_copyright_black_24dp;
                    break;

                case "userPurchases":
                    resID = R.drawable.ic_subscriptions_black_24dp;
                    break;

                case "userHistory":
                    resID = R.drawable.ic_history_black_24dp;
                    break;

                case "appLink":
                    resID = R.drawable.vod_menu_icon;
                    break;

                case "safariUrl":
                    // safariUrl picks its icon from a substring of the value: facebook.com is
                    // checked first, then twitter.com, else the generic explore icon is used.
                    if (((String) menuItem.get("value")).contains("facebook.com"))
                        resID = R.drawable.facebook_icon;
                    else if (((String) menuItem.get("value")).contains("twitter.com"))
                        resID = R.drawable.twitter_icon;
                    else
                        resID = R.drawable.ic_explore;
                    break;

                case "settings":
                    // Settings and logout first look for an app-supplied drawable by name and fall
                    // back to the bundled one when the lookup gives 0 or less.
                    resID = pvpHelper.getAppresources(getContext(), "ic_settings");
                    if (resID <= 0)
                        resID = R.drawable.ic_settings_black_24dp;
                    break;

                case "mailto":
                    resID = R.drawable.ic_mail_outline_white_24dp;
                    break;


                case "one_column":
                case "horizontal_cards":
                case "vertical_cards":
                    resID = R.drawable.ic_one_column;
                    break;

                case "video_list":
                    resID = R.drawable.ic_video_list;
                    break;

                case "gallery":
                    resID = R.drawable.ic_video_library;
                    break;

                case "two_columns":
                    resID = R.drawable.ic_drag_indicator;
                    break;

                case "channels":
                    resID = R.drawable.live_channel_menu_icon;
                    break;

                case "live":
                    resID = R.drawable.ic_live;
                    break;

                case "login":
                    resID = R.drawable.login_menu_icon;
                    break;

                case "logout":
                    resID = pvpHelper.getAppresources(getContext(), "logout_menu_icon");
                    if (resID <= 0)
                        resID = R.drawable.logout_menu_icon;
                    break;

                case "offline":
                    resID = R.drawable.ic_cloud_download;
                    break;

                default:
                    break;

            }

            // Row 0 always shows the home icon and no horizontal separator, whatever its type, but
            // only when it has no remote icon.
            if (position == 0) {
                resID = R.drawable.ic_home;
                main_activity_drawer_list_item_horizontal_separator.setVisibility(View.GONE);
            }

            // Built-in icons are tinted with menuIconColor; the remote branch clears the tint so
            // downloaded images keep their own colors.
            main_activity_drawer_list_item_icon.setColorFilter(pvpColors.getParsingColorFromConfig("menuIconColor"));

            // The theme-aware getDrawable overload exists from Lollipop on, and older versions use
            // the themeless one. Any failure is caught and ignored, leaving the icon's previous
            // drawable in place.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    main_activity_drawer_list_item_icon.setImageDrawable(getResources().getDrawable(resID, getContext().getTheme()));
                else
                    main_activity_drawer_list_item_icon.setImageDrawable(getResources().getDrawable(resID));
            } catch (Exception e) { }
        } else {
            main_activity_drawer_list_item_icon.clearColorFilter();
            // The icon string is loaded as a URL into the icon view.
            Glide
                    .with(BambooCategoryTreeListItemView.this)
                    .load((String) menuItem.get("icon"))
                    .into(main_activity_drawer_list_item_icon);
        }
    }

    /**
     * Only stores the position; the highlight changes at the next bind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Shows or hides the separator view, not the horizontal one. bind itself hides it only for
     * settings, so other rows keep whatever the caller set.
     */
    public void setSeparatorVisible(boolean value) {
        if (value) {
            main_activity_drawer_list_item_separator.setVisibility(View.VISIBLE);
        } else {
            main_activity_drawer_list_item_separator.setVisibility(View.GONE);
        }
    }
}
