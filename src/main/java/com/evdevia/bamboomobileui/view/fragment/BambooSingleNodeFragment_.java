/*
 * Extends BambooSingleNodeFragment with lifecycle wiring: it creates shared helpers before the
 * base onCreate runs, inflates or keeps the content view, and looks up every child view once the
 * view exists. onViewCreated triggers onViewChanged through a notifier registered during onCreate;
 * that binds the view fields, attaches the click handlers, and then calls afterViews. Several init
 * and display methods are overridden so the base logic is queued onto the main thread, while the
 * share method runs on a background executor. onDestroyView clears all view fields, so they are
 * only valid between view creation and view destruction.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.FadeEdgeFrameLayout;
import com.evdevia.bambooplayer.BambooPlayer;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooSingleNodeFragment_
    extends BambooSingleNodeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-fragment notifier; only listeners registered while it is the current notifier, during
     * onCreate, receive the view-created callback.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; null before it runs and after onDestroyView, which makes
     * view lookups return null.
     */
    private View contentView_;
    /**
     * Class-keyed bean store used through getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is a shared slot, so this one is swapped in so that init_ registers
        // this fragment with its own notifier. The previous one is put back afterwards so other
        // components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that sharedPreferences, helper and pvpColors are already
        // set when the base onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // yields null and onViewChanged then leaves fields null and skips the listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class takes priority; the fixed layout is only inflated when
        // it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment host attaches the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_single_node, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first, while the fields still point at the views it may need.
        super.onDestroyView();
        // Clearing every view reference lets the old hierarchy be collected while the fragment
        // instance lives on, and makes a later onViewChanged rebind from a fresh view.
        contentView_ = null;
        nodeCategoryList = null;
        list_container_view = null;
        main_parent_view = null;
        main_parent_view_rl = null;
        main_thumbnail_rl = null;
        main_thumbnail = null;
        photographer_credit = null;
        main_title_rl = null;
        tag_icon = null;
        tag_name = null;
        main_title = null;
        main_author_rl = null;
        author_image = null;
        author_name = null;
        node_date = null;
        facebook_button = null;
        whatsapp_button = null;
        main_content_rl = null;
        main_content = null;
        main_author_top_separator = null;
        main_author_bottom_separator = null;
        bamboo_player = null;
        video_view_container = null;
        main_about_author_rl = null;
        main_tag_list_rl = null;
        about_author_thumbnail = null;
        about_author_name = null;
        author_about_description = null;
        author_about_title = null;
        main_tag_list_title = null;
        main_tag_list_tags = null;
        about_title_rl = null;
        author_about_title_start_rl = null;
        author_about_title_rl = null;
        author_about_title_end_rl = null;
        main_newsletter_rl = null;
        main_newsletter = null;
        main_facebook_comments_rl = null;
        main_facebook_comments = null;
        main_tag_ll = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Shared preferences wrapper bound to the hosting activity; getActivity must be non-null
        // here, which holds during onCreate.
        sharedPreferences = new SharedPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Helper and color objects come from getInstance_ accessors rather than being constructed
        // per fragment.
        helper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, after the base onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; use builder().build() rather than the
     * constructor.
     */
    public static BambooSingleNodeFragment_ .FragmentBuilder_ builder() {
        return new BambooSingleNodeFragment_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class; the cast is unchecked, so a value
        // stored under the wrong key fails at the caller.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null rather than throwing.
        nodeCategoryList = ((RecyclerView) hasViews.internalFindViewById(R.id.list_recycler_view));
        list_container_view = ((FadeEdgeFrameLayout) hasViews.internalFindViewById(R.id.list_container_view));
        main_parent_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_parent_view));
        main_parent_view_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_parent_view_rl));
        main_thumbnail_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_thumbnail_rl));
        main_thumbnail = ((ImageView) hasViews.internalFindViewById(R.id.main_thumbnail));
        photographer_credit = ((TextView) hasViews.internalFindViewById(R.id.photographer_credit));
        main_title_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_title_rl));
        tag_icon = ((ImageView) hasViews.internalFindViewById(R.id.tag_icon));
        tag_name = ((TextView) hasViews.internalFindViewById(R.id.tag_name));
        main_title = ((TextView) hasViews.internalFindViewById(R.id.main_title));
        main_author_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_author_rl));
        author_image = ((CircleImageView) hasViews.internalFindViewById(R.id.author_image));
        author_name = ((TextView) hasViews.internalFindViewById(R.id.author_name));
        node_date = ((TextView) hasViews.internalFindViewById(R.id.node_date));
        facebook_button = ((ImageView) hasViews.internalFindViewById(R.id.facebook_button));
        whatsapp_button = ((ImageView) hasViews.internalFindViewById(R.id.whatsapp_button));
        main_content_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_content_rl));
        main_content = ((WebView) hasViews.internalFindViewById(R.id.main_content));
        // The separators are kept as plain View, so no cast is applied.
        main_author_top_separator = hasViews.internalFindViewById(R.id.main_author_top_separator);
        main_author_bottom_separator = hasViews.internalFindViewById(R.id.main_author_bottom_separator);
        bamboo_player = ((BambooPlayer) hasViews.internalFindViewById(R.id.bamboo_player));
        video_view_container = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.video_view_container));
        main_about_author_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_about_author_rl));
        main_tag_list_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_tag_list_rl));
        about_author_thumbnail = ((CircleImageView) hasViews.internalFindViewById(R.id.about_author_thumbnail));
        about_author_name = ((TextView) hasViews.internalFindViewById(R.id.about_author_name));
        author_about_description = ((TextView) hasViews.internalFindViewById(R.id.author_about_description));
        author_about_title = ((TextView) hasViews.internalFindViewById(R.id.author_about_title));
        main_tag_list_title = ((TextView) hasViews.internalFindViewById(R.id.main_tag_list_title));
        main_tag_list_tags = ((TextView) hasViews.internalFindViewById(R.id.main_tag_list_tags));
        about_title_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.about_title_rl));
        author_about_title_start_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.author_about_title_start_rl));
        author_about_title_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.author_about_title_rl));
        author_about_title_end_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.author_about_title_end_rl));
        main_newsletter_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_newsletter_rl));
        main_newsletter = ((FrameLayout) hasViews.internalFindViewById(R.id.main_newsletter));
        main_facebook_comments_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_facebook_comments_rl));
        main_facebook_comments = ((WebView) hasViews.internalFindViewById(R.id.main_facebook_comments));
        main_tag_ll = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_tag_ll));
        // Listeners are attached only when the view exists; each one simply forwards to the base
        // method of the same name.
        if (main_tag_ll!= null) {
            main_tag_ll.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    main_tag_ll();
                }
            });
        }
        if (author_name!= null) {
            author_name.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    author_name();
                }
            });
        }
        if (whatsapp_button!= null) {
            whatsapp_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    whatsapp_button();
                }
            });
        }
        if (facebook_button!= null) {
            facebook_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    facebook_button();
                }
            });
        }
        // Called last, so the base code sees every view field and click handler already set.
        afterViews();
    }

    @Override
    void initViewData() {
        // UiThreadExecutor posts the call to the main thread's handler with no delay, so the base
        // initViewData runs later on the main thread rather than inside this call, even when the
        // caller is already on it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSingleNodeFragment_ .super.initViewData();
            }
        }, 0L);
    }

    @Override
    void initNewsletter() {
        // Same deferral to the main thread as initViewData; calls made in sequence run in the
        // order they were queued.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSingleNodeFragment_ .super.initNewsletter();
            }
        }, 0L);
    }

    @Override
    void initFacebookComments() {
        // Deferred to the main thread like the other init methods, so code right after this call
        // cannot rely on the comments view being set up yet.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSingleNodeFragment_ .super.initFacebookComments();
            }
        }, 0L);
    }

    @Override
    void initViewDesign() {
        // Design setup is likewise queued on the main thread and runs after the current task
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSingleNodeFragment_ .super.initViewDesign();
            }
        }, 0L);
    }

    @Override
    public void showWebview(final int layoutId, final BambooWebviewFragment fragmentRef, final String url, final FrameLayout selectedFrame) {
        // Public entry point that may be reached from any thread; the base showWebview, which
        // handles views, always runs on the main thread. The parameters are final so the runnable
        // can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSingleNodeFragment_.super.showWebview(layoutId, fragmentRef, url, selectedFrame);
            }
        }, 0L);
    }

    @Override
    void readPlayer(final PercentRelativeLayout.LayoutParams containerParams) {
        // The layout params are captured and applied later on the main thread, so the caller
        // should not change them after this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSingleNodeFragment_ .super.readPlayer(containerParams);
            }
        }, 0L);
    }

    @Override
    void setFirebaseShare(final String social) {
        // The base setFirebaseShare runs on a background executor, so it must not touch views; the
        // call returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BambooSingleNodeFragment_ .super.setFirebaseShare(social);
                } catch (Throwable e) {
                    // Any failure, including errors, is handed to the default uncaught-exception
                    // handler so it is reported as a crash instead of being lost in the executor
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects fragment arguments in the inherited args bundle before build is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<BambooSingleNodeFragment_ .FragmentBuilder_, BambooSingleNodeFragment>
    {


        @Override
        public BambooSingleNodeFragment build() {
            // Builds this subclass, not the base class, so the wiring above is applied while
            // callers still receive the base type.
            BambooSingleNodeFragment_ fragment_ = new BambooSingleNodeFragment_();
            // Arguments are set before the fragment is returned, before it can be attached, so
            // they are available from onCreate onward.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
