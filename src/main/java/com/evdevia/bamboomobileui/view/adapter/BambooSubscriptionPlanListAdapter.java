/*
 * Shows subscription plans in a RecyclerView, one row per BambooSubscriptionPlan in items.
 * onCreateViewHolder inflates the row layout, and each ViewHolder looks up its five views once.
 * onBindViewHolder passes each plan to ViewHolder.bind, which fills in the title, description,
 * price, billing period and icon, then styles them with the shared color, localization and font
 * helpers. Those helpers are plain fields with no initializer, so they stay null until something
 * assigns them, and binding fails until then.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.AuthViewType;
import com.evdevia.bamboomobileui.util.BambooSubscriptionPlan;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import java.util.ArrayList;
import java.util.List;

public class BambooSubscriptionPlanListAdapter extends RecyclerView.Adapter<BambooSubscriptionPlanListAdapter.ViewHolder> {

    SharedPreferences_ prefs;

    Context context;

    PvpHelper pvpHelper;

    PvpColors pvpColors;

    PvpLocalizationHelper localizationHelper;

    /**
     * The list is public and read directly by getItemCount and onBindViewHolder. Nothing here
     * calls notifyDataSetChanged, so a caller that replaces or edits it must notify the adapter
     * itself.
     */
    public List<BambooSubscriptionPlan> items = new ArrayList<BambooSubscriptionPlan>();

    @Override
    public BambooSubscriptionPlanListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the adapter's own context field, not the parent's context, so that field must be
        // set before the RecyclerView first asks for a holder.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false for attachToRoot leaves adding the row to the RecyclerView. The parent is
        // given only so the layout params resolve against it.
        View view = inflater.inflate(R.layout.bamboo_subscription_plan_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView subscription_item_title;

        TextView subscription_item_desc;

        TextView subscription_item_price;

        TextView subscription_item_price_period;

        ImageView subscription_item_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            subscription_item_title = (TextView) itemView.findViewById(R.id.subscription_item_title);
            subscription_item_desc = (TextView) itemView.findViewById(R.id.subscription_item_desc);
            subscription_item_price = (TextView) itemView.findViewById(R.id.subscription_item_price);
            subscription_item_icon = (ImageView) itemView.findViewById(R.id.subscription_item_icon);
            subscription_item_price_period = (TextView) itemView.findViewById(R.id.subscription_item_price_period);
        }

        public void bind(BambooSubscriptionPlan item) {

            // All four text views read the same "packageTextColor" entry from the config, so one
            // config change recolors the whole row.
            subscription_item_title.setTextColor(pvpColors.getParsingColorFromConfig("packageTextColor"));
            subscription_item_desc.setTextColor(pvpColors.getParsingColorFromConfig("packageTextColor"));
            subscription_item_price.setTextColor(pvpColors.getParsingColorFromConfig("packageTextColor"));
            subscription_item_price_period.setTextColor(pvpColors.getParsingColorFromConfig("packageTextColor"));

            // The name and description go through the localization helper, while the price string
            // is shown exactly as the plan supplies it.
            subscription_item_title.setText(localizationHelper.localizedString(item.getName()));
            subscription_item_desc.setText(localizationHelper.localizedString(item.getDescription()));
            subscription_item_price.setText(item.getPrice());

            // Pay-per-view plans have no billing period, so the period label is removed from
            // layout entirely with GONE.
            if (AuthViewType.PAY_PER_VIEW.equals(item.getViewType())) {
                subscription_item_price_period.setVisibility(View.GONE);
            } else {
                // Any exception while building the period label, for example a missing string
                // resource, hides the label instead of breaking the bind.
                try {
                    if (item != null && item.getSubscriptionPeriod() != null) {
                        String price_period = localizationHelper
                                .localizedString(itemView.getResources().getString(R.string.subscription_period_month));
                        // The yearly label is used only when the period equals "p1y" ignoring
                        // case, for example "P1Y". Every other non-null value, such as "P1M" or
                        // "P6M", keeps the monthly default set just above.
                        if (item.getSubscriptionPeriod().toLowerCase().equals("p1y")) {
                            price_period = localizationHelper
                                    .localizedString(itemView.getResources().getString(R.string.subscription_period_yealy));
                        }
                        subscription_item_price_period.setText(price_period);
                        subscription_item_price_period.setVisibility(View.VISIBLE);
                    } else {
                        subscription_item_price_period.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                    subscription_item_price_period.setVisibility(View.GONE);
                }
            }

            // TextUtils.isEmpty is true for both null and "", so a plan without an icon URL shows
            // the bundled app logo.
            if (TextUtils.isEmpty(item.getIconUrl())) {
                Glide.with(itemView.getContext()).load(R.drawable.app_logo).into(subscription_item_icon);
            } else {
                Glide.with(itemView.getContext()).load(item.getIconUrl()).into(subscription_item_icon);
            }
            // Runs last, so the typefaces set here win over whatever the layout or a recycled row
            // carried.
            setCustomFontsIfNeed();
        }

        /**
         * Does nothing when custom fonts are disabled. When they are enabled, the price gets the
         * "700" variant and the other three labels get the "400" variant.
         */
        private void setCustomFontsIfNeed() {
            if (pvpHelper.isCustomFontsEnabled()) {
                subscription_item_title.setTypeface(pvpHelper.getCustomFont("400"));
                subscription_item_desc.setTypeface(pvpHelper.getCustomFont("400"));
                subscription_item_price.setTypeface(pvpHelper.getCustomFont("700"));
                subscription_item_price_period.setTypeface(pvpHelper.getCustomFont("400"));
            }
        }
    }
}
