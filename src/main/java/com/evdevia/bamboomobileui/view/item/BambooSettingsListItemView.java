/*
 * Shows one settings row built from a JSON object with title, value and key strings. The name
 * shows the localized title, and the value shows the localized value with " >" appended for every
 * key except userEmail. BambooSettingsListItemView_ assigns the child views and helpers, so bind
 * needs an instance from its build method.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EViewGroup(R.layout.bamboo_settings_list_item_view)
public class BambooSettingsListItemView extends RelativeLayout{

    @ViewById
    TextView bamboo_settings_list_item_name;

    @ViewById
    TextView bamboo_settings_list_item_value;

    @Bean
    PvpColors pvpColors;

    public JSONObject item;

    private Context context;

    @Bean
    PvpHelper pvpHelper;

    @Bean
    PvpLocalizationHelper localizationHelper;

    public BambooSettingsListItemView(Context context) {
        super(context);

        this.context = context;
    }

    public void bind(JSONObject item){

        this.item = item;

        bamboo_settings_list_item_name.setTextColor(pvpColors.getParsingColorFromConfig("primaryColor"));
        bamboo_settings_list_item_value.setTextColor(pvpColors.getParsingColorFromConfig("secondaryHighlightColor"));

        setCustomFontsIfNeed();

        // getString throws for a missing key, and any exception is caught and ignored, so text set
        // before the failure stays. With a title present but no value, the name is shown and the
        // value keeps its earlier text.
        try {
            bamboo_settings_list_item_name.setText(localizationHelper.localizedString(item.getString("title")));
            String value = localizationHelper.localizedString(item.getString("value"));
            String valueText = value;

            // Example: key userEmail with value "a" shows "a"; any other key with value "English"
            // shows "English >".
            if(!item.getString("key").equals("userEmail")){
                valueText = value + " >";
            }

            bamboo_settings_list_item_value.setText(valueText);
        } catch (Exception e){

        }

    }

    private void setCustomFontsIfNeed() {
        if(pvpHelper.isCustomFontsEnabled()){
            bamboo_settings_list_item_name.setTypeface(pvpHelper.getCustomFont("400"));
            bamboo_settings_list_item_value.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }
}
