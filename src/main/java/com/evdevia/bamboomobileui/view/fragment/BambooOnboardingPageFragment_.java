/*
 * Subclass that runs BambooOnboardingPageFragment through the fragment lifecycle. onCreate
 * installs its own view-change notifier just long enough for init_ to register the fragment as
 * listener and fetch the two helper beans. onCreateView inflates the page layout when the parent
 * returns no view. onViewCreated fires the notifier, whose onViewChanged binds the view fields
 * from contentView_ and then runs the after-views hook. onDestroyView clears the view and each
 * bound field, so lookups return null until the next onCreateView.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooOnboardingPageFragment_
    extends BambooOnboardingPageFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener attaches
        // this fragment to its own notifier. The previously current notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class builds no view here, so the layout is inflated unattached and the
        // fragment manager adds it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_onboardingpage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        iv_onboardingpage = null;
        tintcontainer_onboardingpage = null;
        container_description_boardingpage = null;
        tv_onboardingtitle = null;
        tv_onboardingdescription = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to wait until here because internalFindViewById searches contentView_, which
        // onCreateView has just set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BambooOnboardingPageFragment_.FragmentBuilder_ builder() {
        return new BambooOnboardingPageFragment_.FragmentBuilder_();
    }

    /**
     * Beans are stored per fragment instance, keyed by class; a class never put returns null.
     */
    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_onboardingpage = ((ImageView) hasViews.internalFindViewById(R.id.iv_onboardingpage));
        tintcontainer_onboardingpage = ((LinearLayout) hasViews.internalFindViewById(R.id.tintcontainer_onboardingpage));
        container_description_boardingpage = ((LinearLayout) hasViews.internalFindViewById(R.id.container_description_boardingpage));
        tv_onboardingtitle = ((TextView) hasViews.internalFindViewById(R.id.tv_onboardingtitle));
        tv_onboardingdescription = ((TextView) hasViews.internalFindViewById(R.id.tv_onboardingdescription));
        // Runs the page setup only after every field is bound. A view missing from the layout
        // leaves its field null.
        oncreateView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BambooOnboardingPageFragment_.FragmentBuilder_, BambooOnboardingPageFragment>
    {


        /**
         * Copies only the builder's arguments; onboardingObj is not set, so initViews does nothing
         * for a fragment built this way.
         */
        @Override
        public BambooOnboardingPageFragment build() {
            BambooOnboardingPageFragment_ fragment_ = new BambooOnboardingPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
