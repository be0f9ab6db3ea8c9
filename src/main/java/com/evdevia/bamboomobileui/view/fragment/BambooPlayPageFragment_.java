/*
 * Subclass that supplies the fragment's shared beans and its view references, then runs
 * afterViews. In onCreate it fetches bean instances for the host activity. After the view is
 * created, it looks up each view by id in the inflated content view and calls afterViews. In
 * onDestroyView it clears those references. It also posts updateChannelScheduleItem onto the UI
 * thread and offers a builder that passes arguments through.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpChannelModel_;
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

public final class BambooPlayPageFragment_
        extends BambooPlayPageFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered during init_; notified from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the registration in init_ targets this instance's
        // notifier, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then return null.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return view.findViewById(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the play page layout itself when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_play_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // From here until the next onViewCreated the view fields are null, so the set* methods and
        // afterViews must not run in between.
        super.onDestroyView();
        contentView_ = null;
        root = null;
        entryTitle = null;
        entryDesc = null;
        gradientOverlay = null;
        entryBackground = null;
        entry_type_container = null;
        entry_type_icon = null;
        entry_type_live_now_indicator = null;
        entry_type_text = null;
        entry_time_text = null;
        channel_schedule_recycler_view = null;
        play_page_fragment_now_container = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each bean is fetched by the activity, so this runs only while the fragment is attached.
        helper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
        pvpLocalizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        channelModel = PvpChannelModel_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null here, and a view of another type throws ClassCastException.
        root = (FrameLayout) hasViews.internalFindViewById(R.id.root);
        entryTitle = (TextView) hasViews.internalFindViewById(R.id.entry_title);
        entryDesc = (TextView) hasViews.internalFindViewById(R.id.entry_desc);
        gradientOverlay = (FrameLayout) hasViews.internalFindViewById(R.id.gradient_overlay);
        entryBackground = (ImageView) hasViews.internalFindViewById(R.id.entry_background);
        entry_type_container = (RelativeLayout) hasViews.internalFindViewById(R.id.entry_type_container);
        entry_type_icon = (ImageView) hasViews.internalFindViewById(R.id.entry_type_icon);
        entry_type_live_now_indicator = (TextView) hasViews.internalFindViewById(R.id.entry_type_live_now_indicator);
        entry_type_text = (TextView) hasViews.internalFindViewById(R.id.entry_type_text);
        entry_time_text = (TextView) hasViews.internalFindViewById(R.id.entry_time_text);
        channel_schedule_recycler_view = (RecyclerView) hasViews.internalFindViewById(R.id.channel_schedule_recycler_view);
        play_page_fragment_now_container = (RelativeLayout) hasViews.internalFindViewById(R.id.play_page_fragment_now_container);
        // Runs only after all twelve view fields are assigned, since afterViews uses them.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BambooPlayPageFragment> {


        @Override
        public BambooPlayPageFragment build() {
            BambooPlayPageFragment_ fragment_ = new BambooPlayPageFragment_();
            // Passes along the arguments gathered by the builder.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    void updateChannelScheduleItem() {
        // Posts the real update with zero delay, so callers on any thread update the adapter on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BambooPlayPageFragment_.super.updateChannelScheduleItem();
            }
        }
                , 0L);

    }

}
