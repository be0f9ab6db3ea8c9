/*
 * Renders one subscription plan row with a title, description, price and optional icon from a
 * BambooSubscriptionPlan. Name and description pass through localization, while the price is shown
 * as given. Colors come from config keys, sizes are adjusted for non-TV screens, and fonts are
 * applied last. BambooSubscriptionPlanListItemView_ assigns the child views and helpers, so bind
 * needs an instance from its build method.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooSubscriptionPlan;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.bamboo_subscription_plan_list_item)
public class BambooSubscriptionPlanListItemView extends RelativeLayout {

    @ViewById
    TextView subscription_item_title;

    @ViewById
    TextView subscription_item_desc;

    @ViewById
    TextView subscription_item_price;

    @ViewById
    ImageView subscription_item_icon;

    @Bean
    PvpColors pvpColors;

    @Bean
    PvpHelper pvpHelper;

    @Bean
    PvpLocalizationHelper localizationHelper;

    public BambooSubscriptionPlanListItemView(Context context) {
        super(context);
    }

    public void bind(BambooSubscriptionPlan plan){
        subscription_item_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryColor"));

        // When primaryHighlightColor and backgroundColor are the same hex string, description and
        // price use secondaryHighlightColor instead, so they are not drawn in the configured
        // background color.
        if(pvpColors.getColorHexStringFromConfig("primaryHighlightColor").
                equals(pvpColors.getColorHexStringFromConfig("backgroundColor"))) {
            subscription_item_desc.setTextColor(pvpColors.getParsingColorFromConfig("secondaryHighlightColor"));
            subscription_item_price.setTextColor(pvpColors.getParsingColorFromConfig("secondaryHighlightColor"));
        } else {
            subscription_item_desc.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
            subscription_item_price.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
        }

        subscription_item_title.setText(localizationHelper.localizedString(
                plan.getName())
        );

        subscription_item_desc.setText(localizationHelper.localizedString(
                plan.getDescription())
        );

        subscription_item_price.setText(plan.getPrice());

        if(plan.getIconUrl() != null && plan.getIconUrl().length() > 0 && !plan.getIconUrl().equals("http://") && !plan.getIconUrl().equals("https://"))
            Glide.with(getContext()).load(plan.getIconUrl()).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(subscription_item_icon);

        // On non-TV screens, text sizes are 14 and 12 scaled pixels (the default unit of
        // setTextSize), and the icon and price widths are fixed at 200 pixels. On TV the layout's
        // sizes stay.
        if(!pvpHelper.isTvScreen()){
            subscription_item_title.setTextSize(14);
            subscription_item_desc.setTextSize(12);

            ViewGroup.LayoutParams params = subscription_item_icon.getLayoutParams();
            params.width = 200;
            subscription_item_icon.setLayoutParams(params);

            params = subscription_item_price.getLayoutParams();
            params.width = 200;
            subscription_item_price.setLayoutParams(params);
        }

        setCustomFontsIfNeed();
    }

    private void setCustomFontsIfNeed() {
        if(pvpHelper.isCustomFontsEnabled()){
            subscription_item_title.setTypeface(pvpHelper.getCustomFont("400"));
            subscription_item_desc.setTypeface(pvpHelper.getCustomFont("400"));
            subscription_item_price.setTypeface(pvpHelper.getCustomFont("700"));
        }
    }
}
