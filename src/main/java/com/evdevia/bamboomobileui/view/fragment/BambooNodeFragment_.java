/*
 * Adds view binding and helper lookup to the node list fragment. onCreate registers this instance
 * with its own OnViewChangedNotifier and fetches PvpHelper before the parent's onCreate, and
 * onCreateView inflates fragment_bamboo_node when the parent supplies no view. onViewCreated then
 * fires the notifier, so onViewChanged binds the RecyclerView and its container and calls
 * afterViews. updateAdapterContent is rerouted to the main thread, and onDestroyView clears the
 * view references.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.FadeEdgeFrameLayout;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpNodeCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooNodeFragment_
    extends BambooNodeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier makes the registration in init_ target it; the
        // previous notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container.
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_node, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        nodeCategoryList = null;
        list_container_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must be set before afterViews runs, since setupList calls isTvScreen on it.
        pvpHelper = PvpHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterViews runs only after both views are assigned, because setupList uses them without
        // null checks.
        nodeCategoryList = ((RecyclerView) hasViews.internalFindViewById(R.id.list_recycler_view));
        list_container_view = ((FadeEdgeFrameLayout) hasViews.internalFindViewById(R.id.list_container_view));
        afterViews();
    }

    @Override
    void updateAdapterContent(final ArrayList<PvpNodeCategory> newContent, final boolean clearExisting) {
        // The parent's update is posted to the main thread, so callers on any thread can request
        // it; this call returns before the adapter changes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooNodeFragment_.super.updateAdapterContent(newContent, clearExisting);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BambooNodeFragment>
    {


        @Override
        public BambooNodeFragment build() {
            // Builds this subclass so view binding and helper lookup apply, and attaches the
            // builder's args bundle as the fragment's arguments.
            BambooNodeFragment_ fragment_ = new BambooNodeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
