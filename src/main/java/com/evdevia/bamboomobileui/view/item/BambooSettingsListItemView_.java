/*
 * Fills in the settings row's helpers and its two TextViews. The constructor obtains the helper
 * instances. The first onFinishInflate inflates the layout into this view and passes the view to
 * the notifier, which calls onViewChanged to find both TextViews by id. build runs both steps, so
 * the row it returns is ready for bind.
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

public final class BambooSettingsListItemView_ extends BambooSettingsListItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BambooSettingsListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used for views created in code, which no inflater finishes, so onFinishInflate is called
     * here.
     */
    public static BambooSettingsListItemView build(Context context) {
        BambooSettingsListItemView_ instance = new BambooSettingsListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen only once, even if onFinishInflate runs again, so the
        // layout's children are not added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.bamboo_settings_list_item_view, this);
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
        // Both TextViews are found once, right after the layout is inflated; before that they are
        // null.
        bamboo_settings_list_item_name = hasViews.internalFindViewById(R.id.bamboo_settings_list_item_name);
        bamboo_settings_list_item_value = hasViews.internalFindViewById(R.id.bamboo_settings_list_item_value);
    }

}
