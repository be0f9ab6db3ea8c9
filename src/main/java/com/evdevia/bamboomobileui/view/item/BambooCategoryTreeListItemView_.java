/*
 * Makes BambooCategoryTreeListItemView usable: the constructor fills the helper fields, and then
 * build or the framework's onFinishInflate inflates the drawer row layout into the view once. The
 * resulting view-changed notification makes onViewChanged look up each child view by id and assign
 * it. bind on the parent class needs both steps done.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooCategoryTreeListItemView_ extends BambooCategoryTreeListItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a second call (from build and again from the framework)
     * does not inflate the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BambooCategoryTreeListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code gets no onFinishInflate from an inflater, so build calls it itself to
     * inflate the layout and bind the children.
     */
    public static BambooCategoryTreeListItemView build(Context context) {
        BambooCategoryTreeListItemView_ instance = new BambooCategoryTreeListItemView_(context);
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
            // Passing this as the root attaches the inflated children directly to this view.
            inflate(getContext(), R.layout.activity_bamboo_gallery_drawer_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier while registering, so the listener lands only on it,
        // then restores whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpHelper = PvpHelper_.getInstance_(getContext());
        pvpColors = PvpColors_.getInstance_(getContext());
        localizationHelper = PvpLocalizationHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong target type fails where the caller assigns the result.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout's view types; an id absent from the layout leaves its field
        // null.
        main_activity_drawer_list_item_text = (TextView) hasViews.internalFindViewById(R.id.main_activity_drawer_list_item_text);
        main_activity_drawer_list_item_icon = (ImageView) hasViews.internalFindViewById(R.id.main_activity_drawer_list_item_icon);
        main_activity_drawer_list_item_separator = (View) hasViews.internalFindViewById(R.id.main_activity_drawer_list_item_separator);
        main_activity_drawer_list_item_horizontal_separator = (View) hasViews.internalFindViewById(R.id.main_activity_drawer_list_item_horizontal_separator);
        main_activity_drawer_list_item_container = (RelativeLayout) hasViews.internalFindViewById(R.id.main_activity_drawer_list_item_container);
        main_activity_drawer_list_item_content = (RelativeLayout) hasViews.internalFindViewById(R.id.main_activity_drawer_list_item_content);
    }
}
