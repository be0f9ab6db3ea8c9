/*
 * Fills in the subscription row's helpers and its four child views. The constructor obtains the
 * helper instances. The first onFinishInflate inflates the layout into this view and passes the
 * view to the notifier, which calls onViewChanged to find each child by id. build runs both steps,
 * so the row it returns is ready for bind.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooSubscriptionPlanListItemView_ extends BambooSubscriptionPlanListItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BambooSubscriptionPlanListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used for views created in code, which no inflater finishes, so onFinishInflate is called
     * here.
     */
    public static BambooSubscriptionPlanListItemView build(Context context) {
        BambooSubscriptionPlanListItemView_ instance = new BambooSubscriptionPlanListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen only once, even if onFinishInflate runs again, so the
        // layout's children are not added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.bamboo_subscription_plan_list_item, this);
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
        // All four children are found once, right after inflation; bind before that would hit null
        // fields.
        subscription_item_title = hasViews.internalFindViewById(R.id.subscription_item_title);
        subscription_item_desc = hasViews.internalFindViewById(R.id.subscription_item_desc);
        subscription_item_price = hasViews.internalFindViewById(R.id.subscription_item_price);
        subscription_item_icon = hasViews.internalFindViewById(R.id.subscription_item_icon);
    }

}
