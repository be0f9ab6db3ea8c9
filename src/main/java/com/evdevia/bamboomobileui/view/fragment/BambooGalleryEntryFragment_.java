/*
 * Subclass that supplies the base fragment's helpers and views and reroutes several calls onto the
 * UI thread. onCreate installs this fragment's own OnViewChangedNotifier while init_ registers the
 * fragment and obtains PvpHelper, PvpColors, PvpLocalizationHelper, BambooUiUtils and
 * PvpChannelModel through their getInstance_ methods. onCreateView inflates
 * fragment_bamboo_gallery_entry when super returns no view, and onViewCreated fires the notifier,
 * whose onViewChanged binds each view field and then calls afterViews. The overrides of
 * initFragmentData, setEntry, filterEntrySchedule and the others hand the base method to
 * UiThreadExecutor with fixed delays, so their effects come after the call returns.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpChannelModel_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooGalleryEntryFragment_
    extends BambooGalleryEntryFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered in init_ and later drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The replacement lasts only through init_, so the registration inside it lands on this
        // fragment's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups at those
        // times return null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fixed layout is inflated only when super supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_gallery_entry, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulling the fields after super lets the base class's null checks skip views that are
        // gone, including in delayed tasks that run later.
        super.onDestroyView();
        contentView_ = null;
        fragment_bamboo_play_page_id = null;
        entry_title = null;
        entry_desc = null;
        entry_background = null;
        entry_type_live_now_indicator = null;
        channel_schedule_recycler_view = null;
        play_page_fragment_now_container = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Helpers are obtained with the activity current at onCreate time.
        helper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
        pvpLocalizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        channelModel = PvpChannelModel_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the layout exists, through onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BambooGalleryEntryFragment_.FragmentBuilder_ builder() {
        return new BambooGalleryEntryFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fragment_bamboo_play_page_id = ((LinearLayout) hasViews.internalFindViewById(R.id.fragment_bamboo_play_page_id));
        entry_title = ((TextView) hasViews.internalFindViewById(R.id.entry_title));
        entry_desc = ((TextView) hasViews.internalFindViewById(R.id.entry_desc));
        entry_background = ((ImageView) hasViews.internalFindViewById(R.id.entry_background));
        entry_type_live_now_indicator = ((TextView) hasViews.internalFindViewById(R.id.entry_type_live_now_indicator));
        channel_schedule_recycler_view = ((RecyclerView) hasViews.internalFindViewById(R.id.channel_schedule_recycler_view));
        play_page_fragment_now_container = ((RelativeLayout) hasViews.internalFindViewById(R.id.play_page_fragment_now_container));
        // Runs after each view creation, so the adapter and layout settings are rebuilt on every
        // new view.
        afterViews();
    }

    void initFragmentData() {
        // The base method is handed to UiThreadExecutor with a zero delay under an empty id.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryEntryFragment_.super.initFragmentData();
            }

        }
        , 0L);
    }

    void initFragmentDesign() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryEntryFragment_.super.initFragmentDesign();
            }

        }
        , 0L);
    }

    public void setEntry(final PvpEntry pvpEntry) {
        // A 200 ms delay here plus the base method's 300 ms puts the image load about 500 ms after
        // the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryEntryFragment_.super.setEntry(pvpEntry);
            }

        }
        , 200L);
    }

    public void filterEntrySchedule(final PvpEntry pvpEntry, final Boolean... rec) {
        // Calls from setEntry and channelRequestSuccess dispatch to this override, adding another
        // 200 ms, so schedule filtering starts about 400 ms after setEntry is called.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryEntryFragment_.super.filterEntrySchedule(pvpEntry, rec);            }

        }
        , 200L);
    }

    public void setPvpCategory(final PvpCategory pvpCategory) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryEntryFragment_.super.setPvpCategory(pvpCategory);
            }

        }
        , 0L);
    }

    public void showHidePreview(final int visibility) {
        // A 500 ms delay; setEntry and setPvpCategory call this first, so the visibility change
        // lands after their text updates.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryEntryFragment_.super.showHidePreview(visibility);
            }

        }
        , 500L);
    }

    public void setLiveEntry(final PvpLiveEntry pvpEntry) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryEntryFragment_.super.setLiveEntry(pvpEntry);
            }

        }
        , 0L);
    }

    void updateChannelScheduleItem() {
        // Reached from filterEntrySchedule and channelScheduleRequestSuccess, so the strip refresh
        // runs as a separate UI-thread task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryEntryFragment_.super.updateChannelScheduleItem();
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BambooGalleryEntryFragment_.FragmentBuilder_, BambooGalleryEntryFragment>
    {


        @Override
        public BambooGalleryEntryFragment build() {
            // Builds the subclass and attaches the builder's argument bundle.
            BambooGalleryEntryFragment_ fragment_ = new BambooGalleryEntryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
