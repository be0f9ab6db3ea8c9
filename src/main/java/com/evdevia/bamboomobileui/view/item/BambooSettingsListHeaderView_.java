/*
 * Fills in the header view's helpers and child view. The constructor obtains the helper instances.
 * The first onFinishInflate inflates the layout into this view and passes the view to the
 * notifier, which calls onViewChanged to find the title TextView by id. build runs both steps, so
 * the view it returns is ready for bind.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooSettingsListHeaderView_ extends BambooSettingsListHeaderView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BambooSettingsListHeaderView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used for views created in code, which no inflater finishes, so onFinishInflate is called
     * here.
     */
    public static BambooSettingsListHeaderView build(Context context) {
        BambooSettingsListHeaderView_ instance = new BambooSettingsListHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen only once, even if onFinishInflate runs again, so the
        // layout's children are not added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.bamboo_settings_list_header_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's own notifier is swapped in before registering, so this view listens only
        // to its own notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpHelper = PvpHelper_.getInstance_(getContext());
        pvpColors = PvpColors_.getInstance_(getContext());
        localizationHelper = PvpLocalizationHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        bamboo_settings_list_header_title = hasViews.internalFindViewById(R.id.bamboo_settings_list_header_title);
    }

}
