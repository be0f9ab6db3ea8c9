/*
 * Completes BambooEntryListItemView: its constructor sets pvpHelper, and onFinishInflate, called
 * by build or by the framework, inflates the entry row layout once. That triggers onViewChanged,
 * which assigns the three child views by id. Create rows through build so that bind finds those
 * fields set.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooEntryListItemView_ extends BambooEntryListItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BambooEntryListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view constructed in code receives no such call.
     */
    public static BambooEntryListItemView build(Context context) {
        BambooEntryListItemView_ instance = new BambooEntryListItemView_(context);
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
            inflate(getContext(), R.layout.activity_bamboo_gallery_entry_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view as a listener on its own notifier only, then restores the previous
        // notifier before returning.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helper comes from getInstance_ with this view's context.
        pvpHelper = PvpHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and bind then fails on it.
        loading_text_title = (TextView) hasViews.internalFindViewById(R.id.loading_text_title);
        main_activity_entry_list_item_image = (ImageView) hasViews.internalFindViewById(R.id.main_activity_entry_list_item_image);
        main_activity_entry_list_item_name = (TextView) hasViews.internalFindViewById(R.id.main_activity_entry_list_item_name);
    }
}
