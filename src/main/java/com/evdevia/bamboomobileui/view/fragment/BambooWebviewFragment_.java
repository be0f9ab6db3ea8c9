/*
 * Binds BambooWebviewFragment to the fragment lifecycle. onCreate sets pvpHelper and
 * localizationHelper for the host activity before the superclass runs. onCreateView falls back to
 * the fragment_bamboo_webview layout. onViewCreated triggers onViewChanged, which finds web_view
 * by id and calls afterViews to configure and load the page. onDestroyView drops the root view and
 * web_view. Both newInstance in the superclass and builder() create this subclass, so instances
 * made either way get this wiring.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.ObservableWebView;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooWebviewFragment_
    extends BambooWebviewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> ,Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the fragment, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before afterViews, since urlWithInfo reads pvpHelper and localizationHelper.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view; attachToRoot is false
        // because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_webview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared after the superclass has torn down, so no destroyed view stays referenced.
        super.onDestroyView();
        contentView_ = null;
        web_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        localizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the superclass's onViewCreated, binding web_view before
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BambooWebviewFragment_.FragmentBuilder_ builder() {
        return new BambooWebviewFragment_.FragmentBuilder_();
    }

    public<T >T getBean(Class<T> beanName) {
        return ((T) beans_.get(beanName));
    }

    public<T >void putBean(Class<T> beanName, T bean) {
        beans_.put(beanName, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must be assigned first, because afterViews calls methods on web_view whenever a URL is
        // present.
        web_view = ((ObservableWebView) hasViews.internalFindViewById(R.id.web_view));
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BambooWebviewFragment_.FragmentBuilder_, BambooWebviewFragment>
    {


        @Override
        public BambooWebviewFragment build() {
            // Always yields this subclass with the builder's arguments.
            BambooWebviewFragment_ fragment_ = new BambooWebviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
