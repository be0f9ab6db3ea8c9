/*
 * Subclass that supplies this fragment's dependencies and view. On create it fetches the user
 * model, helpers, UI utilities and adapter as activity-scoped instances. It inflates
 * fragment_bamboo_product_list when the parent returns no view, and once the view exists it looks
 * up the pager and calls afterViews. It also moves getPurchaseItems onto the UI thread and offers
 * a builder that creates this subclass with arguments.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.view.adapter.BambooSubscriptionPlanListAdapter_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpUserModel_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooProductListFragment_ extends BambooProductListFragment
    implements HasViews, OnViewChangedListener, BeanHolder {

    /**
     * Held from onCreateView to onDestroyView so view lookups can run; null outside that span.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // the previous one, so the registration attaches to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_product_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the pager reference together with the view.
        product_list_listview = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userModel = PvpUserModel_.getInstance_(getActivity());
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        localizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
        // Dependencies are assigned before super.onCreate, so they are ready before any view
        // callback.
        productListAdapter = BambooSubscriptionPlanListAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which finds the pager and runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class that was never stored.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        product_list_listview = (ViewPager2) hasViews.internalFindViewById(R.id.product_list_listview);
        afterViews();
    }

    @Override
    void getPurchaseItems() {
        // Posts the query onto the UI thread with no delay, so the adapter clear inside it runs
        // there whichever thread onIabSetupFinished was called on.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
               BambooProductListFragment_.super.getPurchaseItems();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BambooProductListFragment> {

        @Override
        public BambooProductListFragment build() {
            // Builds this subclass, not the base class, with the arguments the builder collected.
            BambooProductListFragment_ fragment_ = new BambooProductListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
