/*
 * Subclass of EPGView that builds its own content by inflating epg_layout into itself, then fills
 * the inherited view fields by id and calls afterViews. Construction points pvpColors at the
 * shared PvpColors_ instance and registers this view as the only listener on its private notifier.
 * onFinishInflate, called directly by build or by the framework after XML inflation, inflates the
 * layout and fires that notifier, which leads to onViewChanged. addPvpChannels is rerouted onto
 * the UI thread.
 */
package com.evdevia.bamboomobileui.view.epg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.view.epg.observable.TouchListedRecyclerView;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.objects.PvpChannel;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EPGView_
  extends EPGView
  implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating epg_layout a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EPGView_(Context context) {
        super(context);
        init_();
    }

    public EPGView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view constructed in code gets no inflation callback
     * from the framework.
     */
    public static EPGView build(Context context) {
        EPGView_ instance = new EPGView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.epg_layout, this);
            // Must follow inflate: the notifier calls onViewChanged, whose id lookups would find
            // nothing before the layout is added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after binding, so EPGView's own onFinishInflate already sees the child fields set.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in so registerOnViewChangedListener attaches to it, then
        // restores the previous notifier so an enclosing owner keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpColors = PvpColors_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static EPGView build(Context context, AttributeSet attrs) {
        EPGView_ instance = new EPGView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        epg_recycler_view = ((TouchListedRecyclerView) hasViews.internalFindViewById(R.id.epg_recycler_view));
        timeline_recycler_view = ((RecyclerView) hasViews.internalFindViewById(R.id.timeline_recycler_view));
        channels_recycler_view = ((RecyclerView) hasViews.internalFindViewById(R.id.channels_recycler_view));
        current_time = ((TextView) hasViews.internalFindViewById(R.id.current_time));
        epg_now_lineView = hasViews.internalFindViewById(R.id.epg_now_lineView);
        epg_now_line = hasViews.internalFindViewById(R.id.epg_now_line);
        epg_progress_bar = ((ProgressBar) hasViews.internalFindViewById(R.id.epg_progress_bar));
        // afterViews runs only once every field above is assigned.
        afterViews();
    }

    @Override
    public void addPvpChannels(final List<PvpChannel> channels, final int total) {
        // Hands the call to the UI thread through the AndroidAnnotations executor with an empty id
        // and no delay, so callers may be on any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // EPGView_.super calls the parent method rather than this override, which would
                // post again without end.
                EPGView_.super.addPvpChannels(channels, total);
            }
        }, 0L);

    }

}
