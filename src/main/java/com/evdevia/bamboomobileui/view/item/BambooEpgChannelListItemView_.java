/*
 * Completes BambooEpgChannelListItemView: build or the framework's onFinishInflate inflates the
 * channel item layout once. The notification this sends makes onViewChanged assign the image and
 * separator fields. There are no helper fields here, so init_ only registers the listener.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evdevia.bamboomobileui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooEpgChannelListItemView_ extends BambooEpgChannelListItemView implements HasViews, OnViewChangedListener {

    /**
     * Stops a repeated onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BambooEpgChannelListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views made in code do not receive onFinishInflate, so build invokes it to inflate the layout
     * and bind the children.
     */
    public static BambooEpgChannelListItemView build(Context context) {
        BambooEpgChannelListItemView_ instance = new BambooEpgChannelListItemView_(context);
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
            inflate(getContext(), R.layout.bamboo_epg_channel_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this view's notifier, registers itself there, and restores the
        // previous notifier.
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
        // Both lookups assume the layout's view types; a missing id leaves its field null.
        full_epg_item_channel_image = (ImageView) hasViews.internalFindViewById(R.id.full_epg_item_channel_image);
        full_epg_item_separator = (View) hasViews.internalFindViewById(R.id.full_epg_item_separator);
    }
}
