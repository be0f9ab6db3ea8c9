/*
 * Shows one onboarding page from a map of values. newInstance stores the page object on a subclass
 * instance, and once the layout's views are bound the after-views hook calls initViews. initViews
 * reads the title, description and image URL from the map and loads the image with Glide. It then
 * hides the tint container when there is no text and applies the configured text colour and, if
 * enabled, custom fonts.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;

@EFragment(resName = "fragment_bamboo_onboardingpage")
public class BambooOnboardingPageFragment extends Fragment {

    /**
     * Only newInstance sets this. A fragment recreated by the system, or made through the subclass
     * builder, has it null, and initViews then leaves every view as the layout defines it.
     */
    public Object onboardingObj;

    @ViewById
    ImageView iv_onboardingpage;

    @ViewById
    LinearLayout tintcontainer_onboardingpage;

    @ViewById
    LinearLayout container_description_boardingpage;

    @ViewById
    TextView tv_onboardingtitle;

    @ViewById
    TextView tv_onboardingdescription;

    public static Fragment newInstance(Object onboardingObj) {
        BambooOnboardingPageFragment_ bambooOnboardingPageFragment = new BambooOnboardingPageFragment_();
        bambooOnboardingPageFragment.onboardingObj = onboardingObj;
        return bambooOnboardingPageFragment;
    }

    @AfterViews
    void oncreateView() {
        initViews();
    }

    @Bean
    PvpHelper pvpHelper;

    @Bean
    PvpColors pvpColors;

    private void initViews() {
        // Any value that is not a HashMap skips setup. If a key is missing, get returns null and
        // toString throws; the catch ends setup there, so no later step runs.
        if (onboardingObj instanceof HashMap) {
            try {
                String title = ((HashMap) onboardingObj).get("title").toString();
                String description = ((HashMap) onboardingObj).get("description").toString();
                String imageUrl = ((HashMap) onboardingObj).get("imageUrl").toString();
                if (!imageUrl.isEmpty()) {
                    Glide.with(getContext())
                            .load(imageUrl)
                            .into(iv_onboardingpage);
                }
                // The container stays visible if either text is non-empty. For example, title
                // "Welcome" with an empty description shows it, while both empty hides it.
                tintcontainer_onboardingpage.setVisibility(title.isEmpty() && description.isEmpty() ? View.GONE : View.VISIBLE);
                tv_onboardingdescription.setText(description);
                tv_onboardingtitle.setText(title);
                tv_onboardingtitle.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
                tv_onboardingdescription.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
                if (pvpHelper.isCustomFontsEnabled()) {
                    tv_onboardingtitle.setTypeface(pvpHelper.getCustomFont("700"));
                    tv_onboardingdescription.setTypeface(pvpHelper.getCustomFont("400"));
                }
            } catch (Exception e) {

            }
        }
    }
}
