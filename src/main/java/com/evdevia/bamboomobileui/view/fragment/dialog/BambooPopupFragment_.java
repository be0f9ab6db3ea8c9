/*
 * Turns BambooPopupFragment into a working popup by wiring its helpers, views and close button
 * through the AndroidAnnotations notifier. onCreate installs this instance's notifier while init_
 * fills the helper fields, including bambooUiUtils, and registers this object, then restores the
 * previous notifier. onCreateView inflates fragment_bamboo_popup when the parent returns no view,
 * and onViewCreated fires the notifier. onViewChanged then binds the web view and close icon,
 * attaches the close click, and runs afterViews. openUrl is overridden to run on the UI thread,
 * and onDestroyView clears the view references.
 */
package com.evdevia.bamboomobileui.view.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.util.ObservableWebView;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooPopupFragment_
    extends BambooPopupFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on this instance's notifier until the
        // previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fallback layout is used only when the parent returns null.
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_popup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // After these are cleared, any later use of the views through the parent's methods meets
        // null fields until the view is created again.
        bamboo_popup_web_view = null;
        bamboo_popup_close = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        localizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
        // bambooUiUtils gets the same instance getter as uiUtils, so loadNavItem has a non-null
        // helper for the screen height.
        bambooUiUtils = BambooUiUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * You should check that this builder's build() method returns
     * an instance of your DialogFragment class, when you extend this class.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no content view, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a type mismatch shows up only at the assignment in
        // onViewChanged.
        return ((T) contentView_.findViewById(id));
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must be bound here, before afterViews reads them.
        bamboo_popup_web_view = ((ObservableWebView) hasViews.internalFindViewById(R.id.bamboo_popup_web_view));
        bamboo_popup_close = ((ImageView) hasViews.internalFindViewById(R.id.bamboo_popup_close));
        // The click listener is attached only when the close view exists; a click calls
        // bamboo_popup_close, which dismisses the dialog.
        if (bamboo_popup_close!= null) {
            bamboo_popup_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bamboo_popup_close();
                }
            });
        }
        // afterViews runs last because it configures and loads the web view bound above.
        afterViews();
    }

    @Override
    void openUrl(final String url) {
        // The parent's openUrl is posted to the UI thread with no delay and an empty task id,
        // because WebView calls must be made on that thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call runs the parent's openUrl; calling openUrl on this
                // instance would post the task again and never load.
                BambooPopupFragment_.super.openUrl(url);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BambooPopupFragment>
    {


        @Override
        public BambooPopupFragment build() {
            // Building this subclass gives callers the wired popup, with the builder's arguments
            // attached.
            BambooPopupFragment_ fragment_ = new BambooPopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
