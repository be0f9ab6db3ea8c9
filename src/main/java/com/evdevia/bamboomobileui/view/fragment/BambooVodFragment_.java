/*
 * Wires BambooVodFragment into the Android fragment lifecycle. onCreate fetches the helper
 * singletons for the host activity. onCreateView supplies the root view, inflating
 * fragment_bamboo_vod when the superclass gives none. onViewCreated fires the notifier, whose
 * callback onViewChanged finds every view field by id and then calls afterViews. The two update
 * methods move their superclass bodies onto the UI thread, and category fetching runs on a
 * background executor. onDestroyView clears the root view and all bound view fields, and builder()
 * creates instances carrying the builder's arguments.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.util.FadeEdgeFrameLayout;
import com.evdevia.bamboomobileui.util.ParallaxHeaderController_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpEntryModel_;
import com.evdevia.pvpclient.models.PvpHelper_;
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

public final class BambooVodFragment_
    extends BambooVodFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onCreate makes it the current one while init_ registers this
     * fragment, so only this fragment's onViewCreated reaches its onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class. A second putBean for the same class replaces the
     * first, and an unknown class yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> ,Object>();
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, so
     * internalFindViewById returns null in those spans.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the static current notifier for this fragment's, so the registration in init_
        // lands on onViewChangedNotifier_. The previous notifier is restored afterwards so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the helper fields are already set when the superclass's
        // onCreate executes.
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
        // The superclass may supply its own view. Only when it returns null is the layout
        // inflated, with attachToRoot false because the fragment manager attaches the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_vod, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after super.onDestroyView so the superclass can still use them there.
        // Afterwards no destroyed view stays referenced until onViewChanged binds the new ones.
        super.onDestroyView();
        contentView_ = null;
        categoryList = null;
        category_list_container_view = null;
        single_category_wrapper = null;
        styled_category_wrapper = null;
        styled_category_name = null;
        single_category_img = null;
        single_category_name = null;
        single_category_desc = null;
        container_emptydataview = null;
        tv_empty_text = null;
        square = null;
        iv_empty_data_icon = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each helper comes from its getInstance_ factory with the host activity, which is
        // attached during onCreate. The parallax controller also receives this fragment.
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
        pvpEntryModel = PvpEntryModel_.getInstance_(getActivity());
        parallaxHeaderController = ParallaxHeaderController_.getInstance_(getActivity(), this);
        localizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated and triggers onViewChanged, which binds the
        // views and then calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BambooVodFragment_.FragmentBuilder_ builder() {
        return new BambooVodFragment_.FragmentBuilder_();
    }

    public<T >T getBean(Class<T> beanName) {
        return ((T) beans_.get(beanName));
    }

    public<T >void putBean(Class<T> beanName, T bean) {
        beans_.put(beanName, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the root view. An id absent from the inflated layout leaves its
        // field null.
        categoryList = ((RecyclerView) hasViews.internalFindViewById(R.id.category_list_recycler_view));
        category_list_container_view = ((FadeEdgeFrameLayout) hasViews.internalFindViewById(R.id.category_list_container_view));
        single_category_wrapper = ((ViewGroup) hasViews.internalFindViewById(R.id.single_category_wrapper));
        styled_category_wrapper = ((ViewGroup) hasViews.internalFindViewById(R.id.styled_category_wrapper));
        styled_category_name = ((AppCompatTextView) hasViews.internalFindViewById(R.id.styled_category_name));
        single_category_img = ((AppCompatImageView) hasViews.internalFindViewById(R.id.single_category_img));
        single_category_name = ((AppCompatTextView) hasViews.internalFindViewById(R.id.single_category_name));
        single_category_desc = ((AppCompatTextView) hasViews.internalFindViewById(R.id.single_category_desc));
        container_emptydataview = ((RelativeLayout) hasViews.internalFindViewById(R.id.container_emptydataview));
        tv_empty_text = ((TextView) hasViews.internalFindViewById(R.id.tv_empty_text));
        square = ((View) hasViews.internalFindViewById(R.id.square));
        iv_empty_data_icon = ((ImageView) hasViews.internalFindViewById(R.id.iv_empty_data_icon));
        // Called last so afterViews sees every field above already assigned.
        afterViews();
    }

    @Override
    public void updateAdapterContent(final ArrayList<?> newContent, final boolean clearExtisting) {
        // Hands the superclass's update to UiThreadExecutor with zero delay and an empty id, so
        // callers on any thread can use it while the adapter is only touched on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooVodFragment_
                    .super
                    .updateAdapterContent(newContent, clearExtisting);
            }


        }
        , 0);
    }

    @Override
    public void updateSearchContents(final ArrayList<?> searchResults, final boolean clearExisting) {
        // Same UI-thread hand-off as updateAdapterContent, for search results.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooVodFragment_
                    .super
                    .updateSearchContents(searchResults, clearExisting);
            }


        }
        , 0);
    }

    @Override
    public void fetchCategoryEntries() {
        // Runs the superclass fetch on BackgroundExecutor, so the call returns at once. Any view
        // changes it causes must go back through the UI-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BambooVodFragment_.super.fetchCategoryEntries();
                } catch (Throwable e) {
                    // Passes any throwable to the process-wide default handler so the failure
                    // surfaces like an uncaught exception instead of vanishing on the executor
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BambooVodFragment_.FragmentBuilder_, BambooVodFragment>
    {


        @Override
        public BambooVodFragment build() {
            // Always yields this subclass, carrying the arguments accumulated on the builder.
            BambooVodFragment_ fragment_ = new BambooVodFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
