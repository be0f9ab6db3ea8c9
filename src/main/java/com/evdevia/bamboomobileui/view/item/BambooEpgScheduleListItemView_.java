/*
 * Completes BambooEpgScheduleListItemView: onFinishInflate, run by build or by the framework,
 * inflates the schedule item layout once and notifies onViewChanged, which assigns the
 * RecyclerView field by id. init_ only registers the listener because there are no helper fields.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooEpgScheduleListItemView_ extends BambooEpgScheduleListItemView implements HasViews, OnViewChangedListener {

    /**
     * Makes a second onFinishInflate skip inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BambooEpgScheduleListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view created in code does not get that callback.
     */
    public static BambooEpgScheduleListItemView build(Context context) {
        BambooEpgScheduleListItemView_ instance = new BambooEpgScheduleListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * {@inheritDoc}
     * If you override this method, you must call through to super.onFinishInflate().
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.bamboo_epg_schedule_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers on this view's own notifier, then puts back the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast assumes a RecyclerView under that id; a missing id leaves the field null.
        full_epg_item_channel_schedule = (RecyclerView) hasViews.internalFindViewById(R.id.full_epg_item_channel_schedule);
    }
}
