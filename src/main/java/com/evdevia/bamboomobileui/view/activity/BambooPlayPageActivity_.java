/*
 * Wraps BambooPlayPageActivity, a fragment despite its name, to bind its views and helpers and to
 * move selected methods onto the right thread. At creation, init_ builds the shared-preferences
 * wrapper and fetches the helper and model instances. It also registers this object with its own
 * change notifier. Once the view exists, onViewCreated fires that notifier, and onViewChanged
 * looks up every view field and then calls afterViews and initActivity. The remaining overrides
 * either run the inherited method on the main thread, at once or after a fixed delay, or hand it
 * to a background executor.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bambooplayer.BambooPlayer;
import com.evdevia.pvpclient.models.PvpCategoryModel_;
import com.evdevia.pvpclient.models.PvpChannelModel_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpEntryModel_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpPlayerAnalyticsHelper_;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.PvpUserHistoryModel_;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.utils.PvpBeaconHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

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

import tv.superawesome.sdk.publisher.SABannerAd;

/**
 * Each override below calls the same-named inherited method through BambooPlayPageActivity_.super,
 * so only the thread and the timing change. The real behaviour stays in the parent class.
 */
public final class BambooPlayPageActivity_
    extends BambooPlayPageActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onCreate installs it as the current one so init_ registers this
     * fragment on it and not on some other component's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed object store behind getBean/putBean. Each class maps to at most one object.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view of the fragment. It is set in onCreateView and cleared in onDestroyView, and
     * internalFindViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must wrap init_. registerOnViewChangedListener adds to whichever
        // notifier is current, so without it onViewChanged would never be called for this
        // fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the helper fields are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so later registrations elsewhere are
        // unaffected by this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no view tree, so every lookup
        // yields null rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view. The bundled layout is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment machinery adds the returned view to the
            // container itself. Attaching here would add it twice.
            contentView_ = inflater.inflate(R.layout.activity_bamboo_play_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view lets the destroyed view tree be reclaimed while
        // the fragment object lives on. The fields are bound again by onViewChanged the next time
        // a view is created.
        contentView_ = null;
        player = null;
        channel_number_indicator = null;
        main_toolbar = null;
        main_toolbar_title = null;
        activity_play_page_layout = null;
        entry_info_container = null;
        entry_info = null;
        entry_title = null;
        entry_desc = null;
        entry_desc_container = null;
        entry_vod_info_container = null;
        duration_chip = null;
        category_chip = null;
        share_btn = null;
        category_chip_group = null;
        vod_fragment_play_page = null;
        epg_container = null;
        video_view_container = null;
        player_overlay_container = null;
        player_overlay_info_label = null;
        adView = null;
        download_btn = null;
        delete_btn = null;
        download_progress_bar = null;
        download_progress = null;
        sa_banner_ad = null;
    }

    /**
     * Runs once per onCreate, while this fragment's notifier is current, so the registration below
     * lands on onViewChangedNotifier_. Each helper receives the host activity from getActivity()
     * as its context.
     */
    private void init_(Bundle savedInstanceState) {
        sharedPreferences = new SharedPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        channelModel = PvpChannelModel_.getInstance_(getActivity());
        entryModel = PvpEntryModel_.getInstance_(getActivity());
        categoryModel = PvpCategoryModel_.getInstance_(getActivity());
        userPurchaseModel = PvpUserPurchaseModel_.getInstance_(getActivity());
        tokenModel = PvpTokenModel_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
        localizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
        beaconHelper = PvpBeaconHelper_.getInstance_(getActivity());
        pvpPlayerAnalyticsHelper = PvpPlayerAnalyticsHelper_.getInstance_(getActivity());
        userHistoryModel = PvpUserHistoryModel_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so the view fields are bound only after super.onViewCreated
        // has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment. Chain argument setters on the returned builder, then
     * call build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T extends Object> T getBean(Class<T> beanClass) {
        // The cast is unchecked. A missing class returns null, and a value stored under the wrong
        // class would fail only where the caller uses it.
        return ((T) beans_.get(beanClass));
    }

    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first object.
        beans_.put(beanClass, bean);
    }

    /**
     * Binds each view field by id from the current root. An id missing from the layout leaves its
     * field null, while a view of another type throws ClassCastException at the cast.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        player = ((BambooPlayer) hasViews.internalFindViewById(R.id.bamboo_player));
        channel_number_indicator = ((TextView) hasViews.internalFindViewById(R.id.channel_number_indicator));
        main_toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.main_toolbar));
        main_toolbar_title = ((TextView) hasViews.internalFindViewById(R.id.main_toolbar_title));
        activity_play_page_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.activity_play_page_layout));
        entry_info_container = ((NestedScrollView) hasViews.internalFindViewById(R.id.entry_info_container));
        entry_info = ((LinearLayout) hasViews.internalFindViewById(R.id.entry_info));
        entry_title = ((TextView) hasViews.internalFindViewById(R.id.entry_title));
        entry_desc = ((TextView) hasViews.internalFindViewById(R.id.entry_desc));
        entry_desc_container = hasViews.internalFindViewById(R.id.entry_desc_container);
        entry_vod_info_container = ((NestedScrollView) hasViews.internalFindViewById(R.id.entry_vod_info_container));
        duration_chip = ((Chip) hasViews.internalFindViewById(R.id.duration_chip));
        category_chip = ((Chip) hasViews.internalFindViewById(R.id.category_chip));
        share_btn = ((ImageView) hasViews.internalFindViewById(R.id.share_btn));
        category_chip_group = ((ChipGroup) hasViews.internalFindViewById(R.id.category_chip_group));
        vod_fragment_play_page = ((FrameLayout) hasViews.internalFindViewById(R.id.vod_fragment_play_page));
        epg_container = ((LinearLayout) hasViews.internalFindViewById(R.id.epg_container));
        video_view_container = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.video_view_container));
        player_overlay_container = ((FrameLayout) hasViews.internalFindViewById(R.id.player_overlay_container));
        player_overlay_info_label = ((TextView) hasViews.internalFindViewById(R.id.player_overlay_info_label));
        adView = ((AdView) hasViews.internalFindViewById(R.id.adView));
        download_btn = ((ImageView) hasViews.internalFindViewById(R.id.download_btn));
        delete_btn = ((ImageView) hasViews.internalFindViewById(R.id.delete_btn));
        download_progress_bar = ((ProgressBar) hasViews.internalFindViewById(R.id.download_progress_bar));
        download_progress = ((TextView) hasViews.internalFindViewById(R.id.download_progress));
        sa_banner_ad = ((SABannerAd) hasViews.internalFindViewById(R.id.sa_banner_ad));
        // afterViews and then initActivity run only after every field above is bound, so both can
        // use any view field. This order should be kept.
        afterViews();
        initActivity();
    }

    @Override
    public void initView() {
        // Calls made on the main thread run synchronously. Calls from any other thread are posted
        // to the main thread with no delay, and the caller returns before the work runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.initView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.initView();
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread rule as initView: direct call on the main thread, otherwise posted with
     * zero delay.
     */
    void makeUserHistoryTimerTask() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.makeUserHistoryTimerTask();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.makeUserHistoryTimerTask();
                }

            }
            , 0);
        }
    }

    /**
     * The category is captured by the runnable, so a call from a background thread passes the same
     * reference to the main-thread call later.
     */
    public void monitizationResult(final PvpCategory category) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.monitizationResult(category);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.monitizationResult(category);
                }

            }
            , 0);
        }
    }

    /**
     * Showing an alert touches views, so calls from other threads are moved to the main thread
     * here rather than left to each caller.
     */
    void showBeaconFailAlert() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showBeaconFailAlert();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.showBeaconFailAlert();
                }

            }
            , 0);
        }
    }

    void purchaseBlocked() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.purchaseBlocked();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.purchaseBlocked();
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread rule: runs inline on the main thread and is posted from any other thread.
     */
    void blockByCountry() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.blockByCountry();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.blockByCountry();
                }

            }
            , 0);
        }
    }

    /**
     * A call from a background thread returns at once. The video start happens later on the main
     * thread, so callers must not rely on it having happened when this returns.
     */
    public void startVideo() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startVideo();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.startVideo();
                }

            }
            , 0);
        }
    }

    void exitActivity() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.exitActivity();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.exitActivity();
                }

            }
            , 0);
        }
    }

    /**
     * displayChannelNumber and hideChannelNumber each follow the main-thread rule on their own.
     * Calls from two threads run in the order they reach the main thread.
     */
    public void displayChannelNumber() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.displayChannelNumber();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.displayChannelNumber();
                }

            }
            , 0);
        }
    }

    public void hideChannelNumber() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideChannelNumber();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.hideChannelNumber();
                }

            }
            , 0);
        }
    }

    /**
     * Always posted, even from the main thread, with a 1000 ms delay. For example, a call at time
     * 0 runs the inherited method no sooner than 1000 ms later, and each call posts a separate
     * runnable.
     */
    public void setChannelNumberOrName() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                BambooPlayPageActivity_.super.setChannelNumberOrName();
            }

        }
        , 1000);
    }

    /**
     * Same main-thread rule: direct on the main thread, otherwise queued with zero delay.
     */
    public void updateCurrentPlayingItem() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateCurrentPlayingItem();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.updateCurrentPlayingItem();
                }

            }
            , 0);
        }
    }

    /**
     * Runs inline when already on the main thread. Otherwise the inherited handler runs on the
     * next main-thread turn after this returns.
     */
    public void onPlayerStart() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onPlayerStart();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.onPlayerStart();
                }

            }
            , 0);
        }
    }

    /**
     * Always deferred by 1000 ms regardless of the calling thread. Two calls 200 ms apart run the
     * inherited method twice, about 200 ms apart.
     */
    void hideStatusBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                BambooPlayPageActivity_.super.hideStatusBar();
            }

        }
        , 1000);
    }

    /**
     * The layout params object is captured, not copied. Changes made to it before the posted call
     * runs are seen by that call.
     */
    void readPlayer(final ViewGroup.LayoutParams layoutParams) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.readPlayer(layoutParams);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.readPlayer(layoutParams);
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread rule as the methods above.
     */
    public void showEpgOverlay() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEpgOverlay();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.showEpgOverlay();
                }

            }
            , 0);
        }
    }

    /**
     * Because of this wrapper, the list and count can be delivered from any thread, for example
     * from the getChannelsEpg background task. The parent's handler still runs on the main thread
     * with those same references.
     */
    public void channelEpgRequestSuccess(final ArrayList<PvpChannel> channels, final int count) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.channelEpgRequestSuccess(channels, count);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.channelEpgRequestSuccess(channels, count);
                }

            }
            , 0);
        }
    }

    /**
     * Always posted with a 700 ms delay, even from the main thread, so the preview appears later
     * than a direct call would.
     */
    public void showEpgPreview() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                BambooPlayPageActivity_.super.showEpgPreview();
            }

        }
        , 700);
    }

    /**
     * Same main-thread rule: inline on the main thread, queued from elsewhere.
     */
    public void showChannelsEpg() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showChannelsEpg();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.showChannelsEpg();
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread rule as the methods above.
     */
    public void showEntries() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEntries();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.showEntries();
                }

            }
            , 0);
        }
    }

    /**
     * Fragment transactions and view changes happen in the inherited method, so it is kept on the
     * main thread.
     */
    public void setupOverlayFragment() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setupOverlayFragment();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.setupOverlayFragment();
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread rule. A call from a background thread returns before the overlay is shown.
     */
    void displayOverlayFragment() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.displayOverlayFragment();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.displayOverlayFragment();
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread rule. Display and remove calls from different threads are ordered by when
     * they reach the main thread.
     */
    void removeOverlayFragment() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeOverlayFragment();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.removeOverlayFragment();
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread rule as the methods above.
     */
    void emptyChannelNumberIndicator() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.emptyChannelNumberIndicator();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.emptyChannelNumberIndicator();
                }

            }
            , 0);
        }
    }

    /**
     * The flag is captured as a final value, so the posted call sees the value passed at call
     * time.
     */
    void updateFileState(final boolean fileExist) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateFileState(fileExist);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.updateFileState(fileExist);
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread rule. The dialog is always created on the main thread.
     */
    void showStillWatchingDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showStillWatchingDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    BambooPlayPageActivity_.super.showStillWatchingDialog();
                }

            }
            , 0);
        }
    }

    /**
     * Always deferred by 2000 ms on the main thread. For example, a call at time 0 runs the
     * inherited back handling at about 2000 ms.
     */
    void backPressDelayed() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                BambooPlayPageActivity_.super.backPressDelayed();
            }

        }
        , 2000);
    }

    /**
     * Waits 2000 ms before the retry, even when called from the main thread. Each call schedules
     * its own retry.
     */
    void retryLoadingVideo() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                BambooPlayPageActivity_.super.retryLoadingVideo();
            }

        }
        , 2000);
    }

    /**
     * Same fixed 2000 ms main-thread delay as the two methods above.
     */
    void dismissDialogAndStartVideo() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                BambooPlayPageActivity_.super.dismissDialogAndStartVideo();
            }

        }
        , 2000);
    }

    /**
     * Runs the inherited request on a background thread and returns at once. Any Throwable,
     * including an Error, is passed to the thread's default uncaught-exception handler instead of
     * being lost in the executor.
     */
    void getChannelsEpg(final String sort, final String paging, final long start, final long end) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    BambooPlayPageActivity_.super.getChannelsEpg(sort, paging, start, end);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same background pattern as getChannelsEpg. The five strings are captured at call time and
     * the caller does not wait for the work to finish.
     */
    public void setFirebaseSubscription(final String type, final String mType, final String content_type, final String item_id, final String item_name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    BambooPlayPageActivity_.super.setFirebaseSubscription(type, mType, content_type, item_id, item_name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the fragment with the arguments collected by the inherited builder setters.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BambooPlayPageActivity>
    {


        @Override
        public BambooPlayPageActivity build() {
            // The builder always creates this wrapper class, never the bare parent class, so the
            // binding and thread routing above are always in effect.
            BambooPlayPageActivity_ fragment_ = new BambooPlayPageActivity_();
            // The arguments must be set here, before the fragment is attached, because the
            // framework does not accept new arguments once the fragment is in use.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
