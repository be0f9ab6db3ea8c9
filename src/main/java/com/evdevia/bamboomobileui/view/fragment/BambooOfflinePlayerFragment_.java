/*
 * Binds BambooOfflinePlayerFragment to fragment_bamboo_offline_player and injects its four
 * dependencies through the AndroidAnnotations view-notification API. onCreate sets pvpColors,
 * uiUtils, helper and localizationHelper and registers this instance as a view listener.
 * onViewCreated fires onViewChanged, which looks up fifteen views and then runs afterViews.
 * onDestroyView sets all fifteen back to null, and a new view triggers the same binding again.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bambooplayer.BambooPlayer;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooOfflinePlayerFragment_
    extends BambooOfflinePlayerFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; listeners registered while it is current are attached to
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ and the parent onCreate run, so
        // registerOnViewChangedListener in init_ targets it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The dependencies are fetched with the host activity as context before super.onCreate.
        // This way they are already set when onViewChanged later reaches afterViews.
        pvpColors = PvpColors_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        helper = PvpHelper_.getInstance_(getActivity());
        localizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent is kept. Otherwise the layout is inflated without attaching,
        // because the fragment manager adds it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_offline_player, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // player is cleared with the other views, so any callback after this point sees null and
        // skips player calls through its null checks.
        contentView_ = null;
        main_toolbar = null;
        main_toolbar_title = null;
        player = null;
        channel_number_indicator = null;
        activity_play_page_layout = null;
        entry_info = null;
        entry_title = null;
        entry_desc = null;
        entry_duration_title = null;
        entry_duration = null;
        entry_category_title = null;
        entry_category_text = null;
        video_view_container = null;
        entry_vod_info_container = null;
        delete = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delivers onViewChanged to the listeners registered during onCreate, which include this
        // instance.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder's build() passes only its collected arguments. downloadedEntry is therefore set
     * only if those arguments carry the "downloadedEntry" key that afterViews reads.
     */
    public static BambooOfflinePlayerFragment_.FragmentBuilder_ builder() {
        return new BambooOfflinePlayerFragment_.FragmentBuilder_();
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
        // Null before onCreateView and after onDestroyView, so lookups in those windows yield
        // null.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the widget type used in the layout, and an id the layout lacks leaves
        // its field null. The player field is bound from R.id.bamboo_player.
        main_toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.main_toolbar));
        main_toolbar_title = ((TextView) hasViews.internalFindViewById(R.id.main_toolbar_title));
        player = ((BambooPlayer) hasViews.internalFindViewById(R.id.bamboo_player));
        channel_number_indicator = ((TextView) hasViews.internalFindViewById(R.id.channel_number_indicator));
        activity_play_page_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.activity_play_page_layout));
        entry_info = ((LinearLayout) hasViews.internalFindViewById(R.id.entry_info));
        entry_title = ((TextView) hasViews.internalFindViewById(R.id.entry_title));
        entry_desc = ((TextView) hasViews.internalFindViewById(R.id.entry_desc));
        entry_duration_title = ((TextView) hasViews.internalFindViewById(R.id.entry_duration_title));
        entry_duration = ((TextView) hasViews.internalFindViewById(R.id.entry_duration));
        entry_category_title = ((TextView) hasViews.internalFindViewById(R.id.entry_category_title));
        entry_category_text = ((TextView) hasViews.internalFindViewById(R.id.entry_category_text));
        video_view_container = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.video_view_container));
        entry_vod_info_container = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.entry_vod_info_container));
        // The generic return type infers View here, so no cast is needed.
        delete = hasViews.internalFindViewById(R.id.delete);
        // afterViews reads most of these fields, so it runs only after all of them are assigned.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BambooOfflinePlayerFragment_.FragmentBuilder_, BambooOfflinePlayerFragment>
    {


        @Override
        public BambooOfflinePlayerFragment build() {
            // Creates this subclass and passes it the builder's arguments; none are added here.
            BambooOfflinePlayerFragment_ fragment_ = new BambooOfflinePlayerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
