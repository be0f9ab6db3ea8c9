/*
 * Shows one section title row in a settings list. BambooSettingsListHeaderView_ assigns the title
 * TextView and the three helpers, so call bind only on an instance from its build method; only
 * then are those fields non-null.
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

@EViewGroup(R.layout.bamboo_settings_list_header_view)
public class BambooSettingsListHeaderView extends RelativeLayout {

    @ViewById
    public TextView bamboo_settings_list_header_title;

    @Bean
    public PvpColors pvpColors;

    private String title;

    @Bean
    public PvpHelper pvpHelper;

    private Context context;
    @Bean
    PvpLocalizationHelper localizationHelper;

    public BambooSettingsListHeaderView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Can be called again on a reused row. Each call resets the background and text colors from
     * config, so the row follows any config change, and the text becomes the localized form of the
     * given key.
     */
    public void bind(String title){
        this.title = title;

        setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
        bamboo_settings_list_header_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));

        bamboo_settings_list_header_title.setText(localizationHelper.localizedString(title));

        setCustomFontsIfNeed();
    }

    private void setCustomFontsIfNeed() {
        if(pvpHelper.isCustomFontsEnabled()){
            bamboo_settings_list_header_title.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }
}
