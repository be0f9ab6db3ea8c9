/*
 * Feeds onboarding pages to a fragment pager. It creates one page fragment per element of the
 * content list, and the page count is the list size.
 */
package com.evdevia.bamboomobileui.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evdevia.bamboomobileui.view.fragment.BambooOnboardingPageFragment;

import java.util.ArrayList;

public class BambooOnboardingAdapter extends FragmentStatePagerAdapter {

    private ArrayList onboardingContents;

    public BambooOnboardingAdapter(FragmentManager fm, int behavior, ArrayList contents) {
        super(fm, behavior);
        onboardingContents = contents;
    }

    @Override
    public Fragment getItem(int position) {
        // When the list cannot serve the position, the exception is logged and the content stays
        // null, so a page is still created with null content.
        Object pageContent = null;
        try {
            pageContent = onboardingContents.get(position);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return BambooOnboardingPageFragment.newInstance(pageContent);
    }

    @Override
    public int getCount() {
        return onboardingContents.size();
    }
}
