/*
 * Binds BambooOfflineListFragment to its layout and dependencies through the AndroidAnnotations
 * view-notification API. onCreate injects pvpColors and pvpHelper and registers this instance as a
 * view listener. onCreateView inflates fragment_bamboo_offline_list, and onViewCreated fires
 * onViewChanged, which looks up the views and then runs afterViews. onDestroyView drops the view
 * references, and a later onViewCreated binds them again.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public final class BambooOfflineListFragment_
    extends BambooOfflineListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ and the parent onCreate run, so the
        // listener registered in init_ attaches to it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both instances are obtained with the host activity as context, which is already attached
        // when onCreate runs.
        pvpColors = PvpColors_.getInstance_(getActivity());
        pvpHelper = PvpHelper_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is kept. Otherwise the layout is inflated without
        // attaching, because the fragment manager adds it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_offline_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references lets the old hierarchy be released while the fragment stays on
        // the back stack.
        contentView_ = null;
        container_view = null;
        offline_list_recycler_view = null;
        empty_text = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on the listeners registered during onCreate, which include this
        // instance.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * build() creates this subclass and hands it the arguments collected by the builder.
     */
    public static BambooOfflineListFragment_.FragmentBuilder_ builder() {
        return new BambooOfflineListFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast from the bean map; a key that was never stored gives null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so any lookup in those windows yields
        // null.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the widget type used in the layout, and an id the layout lacks leaves
        // its field null. afterViews runs only once all three fields are assigned.
        container_view = ((LinearLayout) hasViews.internalFindViewById(R.id.container_view));
        offline_list_recycler_view = ((RecyclerView) hasViews.internalFindViewById(R.id.offline_list_recycler_view));
        empty_text = ((TextView) hasViews.internalFindViewById(R.id.empty_text));
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BambooOfflineListFragment_.FragmentBuilder_, BambooOfflineListFragment>
    {


        @Override
        public BambooOfflineListFragment build() {
            BambooOfflineListFragment_ fragment_ = new BambooOfflineListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
