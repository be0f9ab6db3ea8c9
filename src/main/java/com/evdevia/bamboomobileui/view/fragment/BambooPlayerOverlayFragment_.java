/*
 * Subclass that wires the overlay through AndroidAnnotations. onCreate registers it for
 * view-change notification and fetches the PvpHelper, PvpColors and BambooUiUtils instances, and
 * onCreateView inflates the layout. onViewCreated then triggers onViewChanged, which binds each
 * view field and calls afterViews. Several base methods are overridden to post their body to the
 * UI thread, and updateCurrentChannelIndex is sent to a background executor, so callers return
 * before that work is done. onDestroyView clears the bound views.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooPlayerOverlayFragment_
        extends BambooPlayerOverlayFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own so init_ registers with it, then
        // restored so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class does not override onCreateView, so Fragment's default returns null and
        // the overlay layout is inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_player_overlay, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the views makes UI tasks that run after destruction hit the base class's null
        // checks; the supplied guide view is not cleared here.
        contentView_ = null;
        channel_schedule_recycler_view = null;
        epg_single_container = null;
        epg_current_channel_logo = null;
        epg_current_channel_number = null;
        epg_current_item_name = null;
        epg_current_item_time = null;
        epg_current_item_progress = null;
        epg_current_item_desc = null;
        epg_full_container = null;
        epg_full_loading_text = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The three helpers are resolved from the activity before the view exists, so afterViews
        // and updateInfo can use them.
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds views and runs afterViews; it depends on
        // contentView_ already being set by onCreateView.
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
        // Each lookup goes through internalFindViewById, so a missing id leaves the field null;
        // afterViews then runs with every field bound.
        channel_schedule_recycler_view = (RecyclerView) hasViews.internalFindViewById(R.id.channel_schedule_recycler_view);
        epg_single_container = (RelativeLayout) hasViews.internalFindViewById(R.id.epg_single_container);
        epg_current_channel_logo = (ImageView) hasViews.internalFindViewById(R.id.epg_current_channel_logo);
        epg_current_channel_number = (TextView) hasViews.internalFindViewById(R.id.epg_current_channel_number);
        epg_current_item_name = (TextView) hasViews.internalFindViewById(R.id.epg_current_item_name);
        epg_current_item_time = (TextView) hasViews.internalFindViewById(R.id.epg_current_item_time);
        epg_current_item_progress = (ProgressBar) hasViews.internalFindViewById(R.id.epg_current_item_progress);
        epg_current_item_desc = (TextView) hasViews.internalFindViewById(R.id.epg_current_item_desc);
        epg_full_container = (RelativeLayout) hasViews.internalFindViewById(R.id.epg_full_container);
        epg_full_loading_text = (TextView) hasViews.internalFindViewById(R.id.epg_full_loading_text);
        afterViews();
    }

    @Override
    public void setChannels(final ArrayList<PvpChannel> channels) {
        // The base body runs on the main thread through the UI executor with zero delay, since it
        // touches views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BambooPlayerOverlayFragment_.super.setChannels(channels);
            }
        }, 0L);
    }

    @Override
    void updateInfo(final boolean updateFinished) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BambooPlayerOverlayFragment_.super.updateInfo(updateFinished);
            }
        }, 0L);
    }

    @Override
    void loadEpg() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BambooPlayerOverlayFragment_.super.loadEpg();
            }
        }, 0L);
    }

    @Override
    public void switchChannelWithNumber(final int number) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BambooPlayerOverlayFragment_.super.switchChannelWithNumber(number);
            }
        }, 0L);
    }

    @Override
    public void showFullEpg() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BambooPlayerOverlayFragment_.super.showFullEpg();
            }
        }, 0L);
    }

    @Override
    public void hideFullEpg() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BambooPlayerOverlayFragment_.super.hideFullEpg();
            }
        }, 0L);
    }

    @Override
    public void toggleFullEpg() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BambooPlayerOverlayFragment_.super.toggleFullEpg();
            }
        }, 0L);
    }

    @Override
    void updateCurrentChannelIndex() {
        // Runs the index search on a background thread, so currentChannelIndex may change after
        // setChannels has returned. Errors go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BambooPlayerOverlayFragment_.super.updateCurrentChannelIndex();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the subclass and attaches any arguments set on the builder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BambooPlayerOverlayFragment> {

        @Override
        public BambooPlayerOverlayFragment build() {
            BambooPlayerOverlayFragment_ fragment_ = new BambooPlayerOverlayFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
