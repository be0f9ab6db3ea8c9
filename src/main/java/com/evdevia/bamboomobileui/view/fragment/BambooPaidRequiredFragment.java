/*
 * Screen telling the user that a category needs payment. It shows the category name, a
 * configurable message, and either an in-app subscription button or an external payment text,
 * coloured and styled from the shared config. After the views are bound, afterViews fills in the
 * text first and then applies colours and fonts. The subscription button hands off to the hosting
 * gallery activity.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.objects.PvpCategory;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_paid_required")
public class BambooPaidRequiredFragment extends Fragment {

    String FRAGMENT_PAID_REQUIRED = "FRAGMENT_PAID_REQUIRED";

    private static final String ARG_CATEGORY_NAME = "category_name";

    @ViewById
    TextView paid_required_text;

    @ViewById
    TextView external_paid_url;

    @ViewById
    Button in_app_subscription;

    @ViewById
    TextView element_name;

    @Bean
    PvpHelper helper;

    /**
     * Set only by newInstance; a fragment recreated by the system has it null and initViewData
     * reads the category name from the arguments instead.
     */
    public PvpCategory currentCategory;

    @Bean
    PvpColors pvpColors;

    public interface OnFragmentInteractionListener {
    }

    public static BambooPaidRequiredFragment newInstance(PvpCategory paidCategory) {
        BambooPaidRequiredFragment_ fragment = new BambooPaidRequiredFragment_();
        fragment.currentCategory = paidCategory;
        Bundle args = new Bundle();
        // The name is also kept in the arguments so it survives recreation. A null category stores
        // a null name, which setText then shows as empty text.
        args.putString(ARG_CATEGORY_NAME, paidCategory != null ? paidCategory.getCategoryName() : null);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system recreates the fragment through this public no-argument constructor.
     */
    public BambooPaidRequiredFragment() {

    }

    @AfterViews
    void afterViews() {
        initViewData();
        initViewDesign();
    }

    void initViewData() {
        if (this.currentCategory != null) {
            element_name.setText(this.currentCategory.getCategoryName());
        } else if (getArguments() != null) {
            element_name.setText(getArguments().getString(ARG_CATEGORY_NAME));
        }
        // A null or empty message keeps the text the layout already holds.
        String text = helper.getPaidRequiredMessage();
        if (text != null && !text.equals("")) {
            paid_required_text.setText(text);
        }

        text = helper.getExternalPaidUrlText();
        // When an external payment text is configured, it replaces the in-app route: the text is
        // shown and the subscription button hidden. Otherwise both keep their layout visibility.
        if (text != null && !text.equals("")) {
            external_paid_url.setText(text);
            external_paid_url.setVisibility(View.VISIBLE);
            in_app_subscription.setVisibility(View.GONE);
        }
    }

    /**
     * Requires the host to be a BambooGalleryActivity; any other host makes the cast throw.
     */
    @Click
    void in_app_subscription() {
        ((BambooGalleryActivity) getActivity()).loadPaidSubscriptionActivity();
    }

    void initViewDesign() {
        // All three text views use the login-page colour key, while the subscription button keeps
        // its layout colour.
        element_name.setTextColor(pvpColors.getParsingColorFromConfig("loginPagePrimaryTextColor"));
        paid_required_text.setTextColor(pvpColors.getParsingColorFromConfig("loginPagePrimaryTextColor"));
        external_paid_url.setTextColor(pvpColors.getParsingColorFromConfig("loginPagePrimaryTextColor"));

        if (helper.isCustomFontsEnabled()) {
            paid_required_text.setTypeface(helper.getCustomFont("400"));
            external_paid_url.setTypeface(helper.getCustomFont("400"));
            element_name.setTypeface(helper.getCustomFont("400"));
            in_app_subscription.setTypeface(helper.getCustomFont("400"));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
