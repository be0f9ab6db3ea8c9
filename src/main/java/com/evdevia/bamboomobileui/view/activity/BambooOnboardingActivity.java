/*
 * Onboarding pager driven by the "onboarding" map in the mobile config: its "onboardingValues"
 * list becomes the adapter's pages, and an empty list ends onboarding at once. Ending it by skip,
 * done or an empty list stores onBoardingVisited as true, returns RESULT_OK and finishes.
 * currentPosition is shared by the arrow handlers and the page listener, and handleButtonViews
 * derives the done pulse and arrow visibility from it. Exceptions during setup are caught, so a
 * bad config leaves the screen set up only as far as it got.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.PulsatorLayout;
import com.evdevia.bamboomobileui.view.adapter.BambooOnboardingAdapter;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class BambooOnboardingActivity extends AppCompatActivity {

    Button btnSkipOnboarding;
    CardView btn_onboarding_next, btn_onboarding_previous;
    ImageView iv_onboarding_done, iv_onboarding_next, iv_onbaording_back;
    ViewPager viewpager_onboarding;
    WormDotsIndicator pagerindicator_onboarding;
    PulsatorLayout onboarding_pulselayout_done;
    PvpHelper pvpHelper;
    PvpColors pvpColors;
    SharedPreferences_ sharedPreferences;
    HashMap<String, Object> config;
    ArrayList onboardingItems;
    Animation animation;
    /**
     * Zero-based index of the page shown, kept in sync by the arrows and onPageSelected.
     */
    int currentPosition;
    private BambooOnboardingAdapter onboardingAdapter;
    Boolean showButtonConfig;

    /**
     * initViews runs before the adapter is set, and the pulse animation is loaded last. A missing
     * "onboarding" map or values list throws, and the exception is caught and printed.
     */
    void onViewCreated() {
        try {
            //flag to show or hide onboarding buttons
            config = (HashMap) pvpHelper.getConfig().mobile.get("onboarding");
            // A missing "onboardingButtons" value is treated as false, so the buttons are hidden.
            showButtonConfig = Boolean.TRUE.equals(config.get("onboardingButtons"));
            onboardingItems = (ArrayList) config.get("onboardingValues");


            initViews();

            // With zero items, the activity completes at once and no adapter is set.
            if (onboardingItems.size() > 0) {
                initOnboardingView();

            } else {
                proceedtToNextPage();
            }
            animation = AnimationUtils.loadAnimation(this, R.anim.animation_pulse);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    void btnSkipOnboarding() {
        proceedtToNextPage();
    }

    void onboarding_pulselayout_done() {
        proceedtToNextPage();
    }

    /**
     * Example with three items, positions 0 to 2: at 2 nothing moves; otherwise the position is
     * incremented and the pager scrolls with animation. The buttons are refreshed either way.
     */
    void btn_onboarding_next() {

        if (currentPosition != onboardingItems.size() - 1)
            viewpager_onboarding.setCurrentItem(++currentPosition, true);

        handleButtonViews();
    }

    void btn_onboarding_previous() {
        // At 0 the page stays, so the index never goes below zero.
        if (currentPosition != 0)
            viewpager_onboarding.setCurrentItem(--currentPosition, true);

        handleButtonViews();
    }

    private void proceedtToNextPage() {
        // The visited flag is stored before the result is set and the activity finishes.
        sharedPreferences.onBoardingVisited().put(true);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Visibility follows the config flag first; handleButtonViews then refines it per page. Dots
     * use primaryTextColor, while the skip text and the three arrow icons use buttonPrimaryColor.
     * The pulse uses a fixed resource color. Any exception stops the remaining steps silently.
     */
    private void initViews() {
        try {

            btn_onboarding_next.setVisibility(showButtonConfig ? View.VISIBLE : View.GONE);
            btn_onboarding_previous.setVisibility(showButtonConfig ? View.VISIBLE : View.GONE);
            btnSkipOnboarding.setVisibility(showButtonConfig ? View.VISIBLE : View.GONE);
            onboarding_pulselayout_done.setVisibility(showButtonConfig ? View.VISIBLE : View.GONE);

             /*Adding page change listener*/
            viewpager_onboarding.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {

                    currentPosition = position;
                    handleButtonViews();
                }

                @Override
                public void onPageScrollStateChanged(final int state) {

                }
            });
            handleButtonViews();

            //set color
            pagerindicator_onboarding.setDotIndicatorColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
            pagerindicator_onboarding.setStrokeDotsIndicatorColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
            btnSkipOnboarding.setTextColor(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));

            int colorbutton = pvpColors.getParsingColorFromConfig("buttonPrimaryColor");
            onboarding_pulselayout_done.setColor(getResources().getColor(R.color.seventytransparentwhite));

            iv_onboarding_next.setColorFilter(colorbutton, PorterDuff.Mode.SRC_ATOP);
            iv_onbaording_back.setColorFilter(colorbutton, PorterDuff.Mode.SRC_ATOP);
            iv_onboarding_done.setColorFilter(colorbutton, PorterDuff.Mode.SRC_ATOP);

        } catch (Exception ignored) {
        }

    }

    /**
     * Example with three items: at 0, previous and done are hidden and next shows. At 2, previous
     * shows, next is hidden, and done shows and pulses. The done pulse is handled before the
     * config check, so it appears on the last page even with buttons turned off. With a single
     * item, both arrows are hidden.
     */
    private void handleButtonViews() {

        boolean lastPage = currentPosition == onboardingItems.size() - 1;

        if (lastPage) {
            onboarding_pulselayout_done.setVisibility(View.VISIBLE);
            onboarding_pulselayout_done.start();

        } else {
            onboarding_pulselayout_done.setVisibility(View.GONE);
            onboarding_pulselayout_done.stop();

        }

        if (!showButtonConfig)
            return; // as views are already hidden on init view

        if (currentPosition == 0) {
            btn_onboarding_previous.setVisibility(View.GONE);
        } else {
            btn_onboarding_previous.setVisibility(View.VISIBLE);
        }

        if (lastPage) {
            btn_onboarding_next.setVisibility(View.GONE);

        } else {
            btn_onboarding_next.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The adapter is created once and reused. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
     * current page's fragment reaches the resumed state. The indicator is attached after the
     * adapter so it sees the page count.
     */
    private void initOnboardingView() {
        if (onboardingAdapter == null) {
            onboardingAdapter = new BambooOnboardingAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, onboardingItems);
        }

        viewpager_onboarding.setAdapter(onboardingAdapter);
        pagerindicator_onboarding.setViewPager(viewpager_onboarding);
    }
}
