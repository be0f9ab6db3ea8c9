/*
 * Subclass of BambooGalleryActivity that fills in its dependencies, binds its views and controls
 * which thread many of its methods run on. onCreate swaps in this activity's view-change notifier,
 * creates the models and helpers, runs the parent's onCreate, then inflates the gallery layout.
 * Setting that layout calls onViewChanged, which looks up every view by id, attaches click
 * handlers and finally calls afterViews. Overridden parent methods are posted to the main thread
 * (some after a delay), run directly when already on the main thread, or run on a background pool
 * that forwards any Throwable to the default uncaught-exception handler. The nested IntentBuilder_
 * builds and starts intents for this activity from a Context or from either kind of Fragment.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.util.RipplePulseLayout;
import com.evdevia.bamboomobileui.view.adapter.BambooCategoryTreeListAdapter_;
import com.evdevia.bamboomobileui.view.fragment.BambooVodFragment;
import com.evdevia.pvpclient.models.PvpCategoryModel_;
import com.evdevia.pvpclient.models.PvpChannelModel_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpEntryModel_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpLiveEntryModel_;
import com.evdevia.pvpclient.models.PvpNodeFeedModel_;
import com.evdevia.pvpclient.models.PvpNodeModel_;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.PvpUserHistoryModel_;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpNode;
import com.evdevia.pvpclient.objects.PvpNodeCategory;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;
import com.evdevia.pvpclient.utils.PvpLocationHelper_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.droidsonroids.gif.GifImageView;

/**
 * Launch this subclass rather than BambooGalleryActivity, because only here are the model fields
 * set, the views bound and the thread routing applied. It also acts as a BeanHolder that keeps one
 * object per class key.
 */
public final class BambooGalleryActivity_
    extends BambooGalleryActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects the listeners registered while init_ and the parent's
     * onCreate run, and tells them when a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean. The map is keyed by Class, so a second putBean with
     * the same class replaces the earlier object.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier as the current one so that
        // registerOnViewChangedListener calls made during init_ and super.onCreate attach to it.
        // The returned previous notifier is put back right after, so registrations made later by
        // other objects do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the parent's onCreate already sees non-null models,
        // helpers and preferences.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored. The setContentView override then
        // fires onViewChanged, so view fields are still unset while super.onCreate runs.
        setContentView(R.layout.activity_bamboo_gallery);
    }

    /**
     * Lets the notifier and listeners look up views without casting. The cast is unchecked, so a
     * wrong T surfaces as a ClassCastException at the caller's assignment, and a missing id yields
     * null.
     */
    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Assigns every injected field of the parent from its singleton or factory; each getInstance_
     * receives this activity as its context.
     */
    private void init_(Bundle savedInstanceState) {
        // A new preferences wrapper is built per activity instance rather than taken from a shared
        // getInstance_.
        sharedPreferences = new SharedPreferences_(this);
        // Registers with whatever notifier is current, which is onViewChangedNotifier_ because
        // onCreate installed it just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is obtained with a null second argument alongside this activity as context.
        categoryTreeListAdapter = BambooCategoryTreeListAdapter_.getInstance_(this, null);
        entryModel = PvpEntryModel_.getInstance_(this);
        liveEntryModel = PvpLiveEntryModel_.getInstance_(this);
        tokenModel = PvpTokenModel_.getInstance_(this);
        channelModel = PvpChannelModel_.getInstance_(this);
        categoryModel = PvpCategoryModel_.getInstance_(this);
        userPurchaseModel = PvpUserPurchaseModel_.getInstance_(this);
        userHistoryModel = PvpUserHistoryModel_.getInstance_(this);
        helper = PvpHelper_.getInstance_(this);
        pvpColors = PvpColors_.getInstance_(this);
        uiUtils = BambooUiUtils_.getInstance_(this);
        localizationHelper = PvpLocalizationHelper_.getInstance_(this);
        locationHelper = PvpLocationHelper_.getInstance_(this);
        pvpNodeFeedModel = PvpNodeFeedModel_.getInstance_(this);
        pvpNodeModel = PvpNodeModel_.getInstance_(this);
    }

    /**
     * Each of the three setContentView variants notifies after the content is set. Calling any of
     * them again rebinds every view field, re-attaches all click listeners and runs afterViews
     * once more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for building a launch intent from any Context; the builder's startForResult
     * picks the launch path from what it was given.
     */
    public static BambooGalleryActivity_.IntentBuilder_ intent(Context context) {
        return new BambooGalleryActivity_.IntentBuilder_(context);
    }

    /**
     * Variant for a platform Fragment, so that a result is delivered to that fragment rather than
     * its activity.
     */
    public static BambooGalleryActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BambooGalleryActivity_.IntentBuilder_(fragment);
    }

    /**
     * Variant for an AndroidX Fragment; startForResult gives this one priority over every other
     * path.
     */
    public static BambooGalleryActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BambooGalleryActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when nothing was stored for the class. The unchecked cast trusts that putBean
     * stored an object of that class.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Called from the notifier once a layout is set. Each field is looked up by id, and an id
     * absent from the current layout leaves that field null, which later code must tolerate.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        main_parent_view = ((FrameLayout) hasViews.internalFindViewById(R.id.main_parent_view));
        main_linear_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.main_linear_layout));
        bottom_player_view = ((ConstraintLayout) hasViews.internalFindViewById(R.id.bottom_player_view));
        tv_bottom_player_title = ((AppCompatTextView) hasViews.internalFindViewById(R.id.tv_bottom_player_title));
        loading_indicator = ((ProgressBar) hasViews.internalFindViewById(R.id.loading_indicator));
        btn_play = ((FloatingActionButton) hasViews.internalFindViewById(R.id.btn_play));
        main_toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.main_toolbar));
        main_toolbar_title = ((TextView) hasViews.internalFindViewById(R.id.main_toolbar_title));
        main_activity_drawer_layout = ((DrawerLayout) hasViews.internalFindViewById(R.id.main_activity_drawer_layout));
        main_activity_drawer_main_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_activity_drawer_main_view));
        main_activity_drawer_listview = ((ListView) hasViews.internalFindViewById(R.id.main_activity_drawer_listview));
        main_activity_drawer_search_container = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_activity_drawer_search_container));
        main_activity_drawer_search_icon = ((ImageView) hasViews.internalFindViewById(R.id.main_activity_drawer_search_icon));
        main_activity_drawer_search_separator = ((View) hasViews.internalFindViewById(R.id.main_activity_drawer_search_separator));
        main_activity_drawer_search_text = ((EditText) hasViews.internalFindViewById(R.id.main_activity_drawer_search_text));
        // The relativeLayout field is bound to the play_frame id, not to an id of the same name.
        relativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.play_frame));
        main_activity_progress_view = ((ProgressBar) hasViews.internalFindViewById(R.id.main_activity_progress_view));
        custom_progress_view = ((GifImageView) hasViews.internalFindViewById(R.id.custom_progress_view));
        main_activity_drawer_image = ((ImageView) hasViews.internalFindViewById(R.id.main_activity_drawer_image));
        main_activity_drawer_user_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_activity_drawer_user_view));
        main_activity_drawer_user_image = ((ImageView) hasViews.internalFindViewById(R.id.main_activity_drawer_user_image));
        main_activity_drawer_user_name = ((TextView) hasViews.internalFindViewById(R.id.main_activity_drawer_user_name));
        swipe_refresh_layout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh_layout));
        vod_fragment = ((FrameLayout) hasViews.internalFindViewById(R.id.vod_fragment));
        settings_fragment = ((FrameLayout) hasViews.internalFindViewById(R.id.settings_fragment));
        bottom_nav_menu_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom_nav_menu_ll));
        bottom_nav_menu_background_image = ((ImageView) hasViews.internalFindViewById(R.id.bottom_nav_menu_background_image));
        play_page_fragment = ((FrameLayout) hasViews.internalFindViewById(R.id.play_page_fragment));
        bottom_share_bar = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_share_bar));
        main_parent_view_image_bg = ((ImageView) hasViews.internalFindViewById(R.id.main_parent_view_image_bg));
        bottom_sticky_banner = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_sticky_banner));
        banner_adView = ((AdView) hasViews.internalFindViewById(R.id.banner_adView));
        internal_banner = ((ImageView) hasViews.internalFindViewById(R.id.internal_banner));
        internal_banner_close = ((ImageButton) hasViews.internalFindViewById(R.id.internal_banner_close));
        bottom_nav_menu_1 = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom_nav_menu_1));
        nav_item_icon_1 = ((ImageView) hasViews.internalFindViewById(R.id.nav_item_icon_1));
        nav_item_1 = ((RipplePulseLayout) hasViews.internalFindViewById(R.id.nav_item_1));
        bottom_nav_menu_2 = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom_nav_menu_2));
        nav_item_icon_2 = ((ImageView) hasViews.internalFindViewById(R.id.nav_item_icon_2));
        nav_item_2 = ((RipplePulseLayout) hasViews.internalFindViewById(R.id.nav_item_2));
        // The share, email and close views are kept in locals because they are only needed to
        // attach click handlers.
        View view_bottom_share_facebook = hasViews.internalFindViewById(R.id.bottom_share_facebook);
        View view_bottom_share_whatsapp = hasViews.internalFindViewById(R.id.bottom_share_whatsapp);
        View view_bottom_share_twitter = hasViews.internalFindViewById(R.id.bottom_share_twitter);
        View view_bottom_share_email = hasViews.internalFindViewById(R.id.bottom_share_email);
        View view_bottom_share_close = hasViews.internalFindViewById(R.id.bottom_share_close);
        // Each listener is attached only when its view exists, so a layout without that view skips
        // the binding instead of failing.
        if (btn_play!= null) {
            btn_play.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Clicks go to the parent's handler methods of the same name, reached through
                    // this instance so that any override of them is honoured.
                    BambooGalleryActivity_.this.btn_play();
                }

            }
            );
        }
        if (main_activity_drawer_search_container!= null) {
            main_activity_drawer_search_container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooGalleryActivity_.this.main_activity_drawer_search_container();
                }

            }
            );
        }
        // The five share-bar views map one-to-one onto the parent's bottom_share_* handlers; the
        // close view dismisses through bottom_share_close.
        if (view_bottom_share_facebook!= null) {
            view_bottom_share_facebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooGalleryActivity_.this.bottom_share_facebook();
                }

            }
            );
        }
        if (view_bottom_share_whatsapp!= null) {
            view_bottom_share_whatsapp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooGalleryActivity_.this.bottom_share_whatsapp();
                }

            }
            );
        }
        if (view_bottom_share_twitter!= null) {
            view_bottom_share_twitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooGalleryActivity_.this.bottom_share_twitter();
                }

            }
            );
        }
        if (view_bottom_share_email!= null) {
            view_bottom_share_email.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooGalleryActivity_.this.bottom_share_email();
                }

            }
            );
        }
        if (view_bottom_share_close!= null) {
            view_bottom_share_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooGalleryActivity_.this.bottom_share_close();
                }

            }
            );
        }
        if (main_activity_drawer_search_icon!= null) {
            main_activity_drawer_search_icon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooGalleryActivity_.this.main_activity_drawer_search_icon();
                }

            }
            );
        }
        // afterViews runs last so it sees every bound field and attached listener; moving it
        // earlier would expose null fields to it.
        afterViews();
    }

    /**
     * The gallery menu is inflated before delegating, so the parent's onCreateOptionsMenu can
     * adjust the inflated items, and its return value decides whether the menu shows.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_bamboo_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The parent's body is wrapped in a task for UiThreadExecutor with zero delay. The task is
     * always queued on the main thread, even when called from the main thread, so this method
     * returns before the banner is set up.
     */
    @Override
    public void initStickyBanner() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.initStickyBanner();
            }

        }
        , 0);
    }

    @Override
    public void initSwipeRefreshLayout() {
        // Same posting as initStickyBanner. Callers that need the refresh layout configured must
        // not rely on it having happened when this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.initSwipeRefreshLayout();
            }

        }
        , 0);
    }

    @Override
    public void initTvTheme() {
        // Queued to the main thread. Several of these init calls run in the order they were
        // posted, since all use zero delay on the same main looper.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.initTvTheme();
            }

        }
        , 0);
    }

    @Override
    public void setDrawerMenu() {
        // The drawer menu is rebuilt on the main thread after the current message finishes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.setDrawerMenu();
            }

        }
        , 0);
    }

    @Override
    public void initCustomLoader() {
        // Queued like the other init calls, so the loader view is configured only once the main
        // thread reaches the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.initCustomLoader();
            }

        }
        , 0);
    }

    @Override
    public void updateBottomNavMenuView() {
        // Posted rather than run inline, so it is safe to call from background fetch code; the nav
        // menu updates after the current message.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.updateBottomNavMenuView();
            }

        }
        , 0);
    }

    @Override
    public void initBottomNavMenu() {
        // Queued on the main thread like updateBottomNavMenuView, and runs in the order the two
        // were posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.initBottomNavMenu();
            }

        }
        , 0);
    }

    @Override
    public void setThemeOptions() {
        // Theme options are applied on the main thread in the order this call was posted relative
        // to the other init calls.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.setThemeOptions();
            }

        }
        , 0);
    }

    @Override
    void setLoggedIn() {
        // Package-private parent method, still routed through the main thread so callers on any
        // thread can trigger it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.setLoggedIn();
            }

        }
        , 0);
    }

    /**
     * The title and the varargs array are captured by the task and passed on unchanged. An empty
     * or null addToStack reaches the parent as is.
     */
    @Override
    public void setActionbarTitle(final String title, final Boolean... addToStack) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.setActionbarTitle(title, addToStack);
            }

        }
        , 0);
    }

    @Override
    public void hideOrShowActionBar(final boolean hide) {
        // The hide flag is captured at call time; the action bar changes only when the main thread
        // runs the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.hideOrShowActionBar(hide);
            }

        }
        , 0);
    }

    @Override
    void updateSideMenuSelection() {
        // Deferred to the main thread, so the side menu selection updates after the current
        // message completes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.updateSideMenuSelection();
            }

        }
        , 0);
    }

    /**
     * Delayed by 1000 ms. A call at time t runs the parent's body no earlier than t + 1000 ms on
     * the main thread.
     */
    @Override
    void currentNavItemTypeNullOrOfflineCase() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.currentNavItemTypeNullOrOfflineCase();
            }

        }
        , 1000);
    }

    @Override
    void handleFirstLaunchIfNeeded() {
        // Queued with zero delay, so first-launch handling runs only after any work already
        // pending on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.handleFirstLaunchIfNeeded();
            }

        }
        , 0);
    }

    @Override
    public void showWebview(final String url, final boolean addToBackStack) {
        // The url and back-stack flag are captured at call time and handed to the parent on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.showWebview(url, addToBackStack);
            }

        }
        , 0);
    }

    @Override
    public void showSettingsFragment() {
        // Zero-delay post; the settings fragment is shown after the current main-thread message.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.showSettingsFragment();
            }

        }
        , 0);
    }

    @Override
    void hideStatusBar() {
        // Also delayed by 1000 ms, so the status bar is hidden about a second after the request,
        // not at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.hideStatusBar();
            }

        }
        , 1000);
    }

    @Override
    public void getCategoryTree(final String category, final Object filter, final Object entryFilter) {
        // Runs on the main thread, not in the background; all three arguments are captured and
        // passed through as received.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.getCategoryTree(category, filter, entryFilter);
            }

        }
        , 0);
    }

    @Override
    public void loadingPageForCurrentNavItem() {
        // Queued to the main thread so it can be called from background fetch code.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.loadingPageForCurrentNavItem();
            }

        }
        , 0);
    }

    @Override
    public void updateSelectedChannel(final PvpChannel channel) {
        // The channel reference is captured, so the parent sees the object as it is when the task
        // runs, not a copy.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.updateSelectedChannel(channel);
            }

        }
        , 0);
    }

    @Override
    public void showVodFragment(final ArrayList<?> content, final BambooVodFragment.ViewType type, final boolean addToBackStack) {
        // This group runs the parent's body inline when already on the main thread, so effects are
        // visible as soon as the call returns. From another thread it is posted like the others.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showVodFragment(content, type, addToBackStack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BambooGalleryActivity_.super.showVodFragment(content, type, addToBackStack);
                }

            }
            , 0);
        }
    }

    @Override
    public void showVodFragment(final PvpCategory parentCategory, final ArrayList<?> content, final BambooVodFragment.ViewType type, final boolean addToBackStack, final View transitionView) {
        // Same inline-or-post choice as the three-argument overload; the transition view is handed
        // through untouched.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showVodFragment(parentCategory, content, type, addToBackStack, transitionView);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BambooGalleryActivity_.super.showVodFragment(parentCategory, content, type, addToBackStack, transitionView);
                }

            }
            , 0);
        }
    }

    @Override
    public void loadingEntry(final PvpCategory category, final Object obj) {
        // Inline on the main thread, otherwise posted. A caller on a background thread gets
        // control back before the entry starts loading.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadingEntry(category, obj);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BambooGalleryActivity_.super.loadingEntry(category, obj);
                }

            }
            , 0);
        }
    }

    @Override
    void focusSearchView() {
        // Delayed by 200 ms before focusing the search view.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.focusSearchView();
            }

        }
        , 200);
    }

    @Override
    public void showPlayFragment(final boolean show) {
        // Zero-delay post; the show flag is fixed at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.showPlayFragment(show);
            }

        }
        , 0);
    }

    @Override
    void updateLayout() {
        // Queued on the main thread; layout updates happen after the current message.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.updateLayout();
            }

        }
        , 0);
    }

    @Override
    public void toggleSpinner(final boolean show) {
        // The spinner's visibility is updated on the main thread; a rapid show followed by hide
        // runs in that same order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.toggleSpinner(show);
            }

        }
        , 0);
    }

    @Override
    void toggleRefreshControl(final boolean refresh) {
        // Posted to the main thread like toggleSpinner; the refresh indicator changes only when
        // the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.toggleRefreshControl(refresh);
            }

        }
        , 0);
    }

    @Override
    void showGeneralErrorAlert() {
        // Shown inline on the main thread, otherwise posted, so the alert appears even when
        // reached from a background fetch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showGeneralErrorAlert();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BambooGalleryActivity_.super.showGeneralErrorAlert();
                }

            }
            , 0);
        }
    }

    @Override
    void showUserHistoryLockedAlert() {
        // Same inline-or-post choice as showGeneralErrorAlert.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showUserHistoryLockedAlert();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BambooGalleryActivity_.super.showUserHistoryLockedAlert();
                }

            }
            , 0);
        }
    }

    @Override
    public void openPlayActivity(final ArrayList<PvpChannel> channels, final int total) {
        // Always posted, even from the main thread, so the play screen opens only after the
        // current message completes; the list and total are captured at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.openPlayActivity(channels, total);
            }

        }
        , 0);
    }

    @Override
    void showInputMethod(final View view) {
        // Delayed by 200 ms, matching focusSearchView.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.showInputMethod(view);
            }

        }
        , 200);
    }

    @Override
    public void showNodeFeedFragment(final ArrayList<PvpNodeCategory> collection, final boolean addToBackStack) {
        // The collection reference is captured and read by the parent only when the task runs on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.showNodeFeedFragment(collection, addToBackStack);
            }

        }
        , 0);
    }

    @Override
    public void showNodeFragment(final ArrayList<PvpNode> collection, final boolean addToBackStack) {
        // Same posting as showNodeFeedFragment, for a list of nodes.
        UiThreadExecutor .runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.showNodeFragment(collection, addToBackStack);
            }

        }
        , 0);
    }

    @Override
    public void showPlayPageFragment(final boolean addToBackStack) {
        // Inline on the main thread, otherwise posted, like showVodFragment.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showPlayPageFragment(addToBackStack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BambooGalleryActivity_.super.showPlayPageFragment(addToBackStack);
                }

            }
            , 0);
        }
    }

    @Override
    public void swipe_refresh_layout() {
        // Always posted to the main thread, even when invoked from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.swipe_refresh_layout();
            }

        }
        , 0);
    }

    @Override
    public void openBottomNavigationMenu(final String sharingUrl) {
        // The sharing URL is captured for the parent, which runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.openBottomNavigationMenu(sharingUrl);
            }

        }
        , 0);
    }

    @Override
    public void closeBottomNavigationMenu() {
        // Queued after any pending openBottomNavigationMenu task, so an open followed by a close
        // runs in that order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.closeBottomNavigationMenu();
            }

        }
        , 0);
    }

    @Override
    public void setDefaultAppLogo() {
        // Zero-delay post on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.setDefaultAppLogo();
            }

        }
        , 0);
    }

    @Override
    public void showSingleNodeFragment(final PvpNode node, final boolean addToBackStack) {
        // The node reference is captured and used on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooGalleryActivity_.super.showSingleNodeFragment(node, addToBackStack);
            }

        }
        , 0);
    }

    @Override
    void setUserAdvertisingId() {
        // Runs on BackgroundExecutor's pool instead of the calling thread. The call returns at
        // once and gives no result, so callers must not assume the id is set when it returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.setUserAdvertisingId();
                } catch (Throwable e) {
                    // Any Throwable from the parent's body goes to the default uncaught-exception
                    // handler, so a failure reaches the process-wide handler rather than being
                    // lost inside the pool.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setFirebaseEvent(final String eventName, final String contentType, final String itemId, final String itemName) {
        // The event fields are captured at call time and sent from a pool thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.setFirebaseEvent(eventName, contentType, itemId, itemName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateCurrentCountry() {
        // Runs off the main thread; the parent's body must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.updateCurrentCountry();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getChannels(final String sort, final String filter) {
        // Sort and filter are captured, and the fetch runs on the pool. Results have to reach the
        // UI through the main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.getChannels(sort, filter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getChannelsEpg(final String sort, final String pager) {
        // Background fetch that mirrors getChannels, with a pager value in place of the filter.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.getChannelsEpg(sort, pager);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getGalleryFromNavItem(final HashMap navItem) {
        // The nav item is a raw HashMap, passed through unchanged to the parent on a pool thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.getGalleryFromNavItem(navItem);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getCategoryEntries(final String categoryId, final HashMap<String, String> filterParams) {
        // The filter map reference is captured; if the caller changes it before the task runs, the
        // parent sees the changed map.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.getCategoryEntries(categoryId, filterParams);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getLiveEntries(final String filter) {
        // Runs on the pool with the captured filter.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.getLiveEntries(filter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void searchEntries(final String keyword) {
        // Runs on the pool. Two quick calls may run in either order, so the parent sees no
        // ordering guarantee between searches.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.searchEntries(keyword);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getNodeFeed(final String nodeFeedIdentifier) {
        // Background work keyed by the given identifier, with failures forwarded like the other
        // pool tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.getNodeFeed(nodeFeedIdentifier);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void openCategoryFromNodeTag(final String tag) {
        // Public entry that moves tag handling off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.openCategoryFromNodeTag(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getNodeList(final String tag) {
        // Runs on the pool with the captured tag.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.getNodeList(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getNode(final String nodeId, final boolean byUrl) {
        // The byUrl flag is passed through so the parent decides how nodeId is interpreted.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.getNode(nodeId, byUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void appsFlyerInAppEvent(final Map<String, Object> eventValues, final String eventName) {
        // The event map and name are captured and handed to the parent on a pool thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooGalleryActivity_.super.appsFlyerInAppEvent(eventValues, eventName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds and starts intents targeting this subclass. It remembers at most one fragment so that
     * results return to whoever launched it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BambooGalleryActivity_.IntentBuilder_>
    {

        /**
         * Only one of these two fields is set, depending on which constructor was used; both stay
         * null for the Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BambooGalleryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), BambooGalleryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BambooGalleryActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch precedence: AndroidX fragment first, then platform fragment, then an Activity
         * context, then a plain startActivity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This branch does not pass the builder's lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat lets the options bundle be passed across API levels.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so requestCode is dropped
                        // here. A builder created from an application context with requestCode 5
                        // simply starts the activity and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain follow-up calls against the same context.
            return new PostActivityStarter(context);
        }

    }

}
