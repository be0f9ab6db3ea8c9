/*
 * Runs PvpNodeFeedModel's feed request off the calling thread. getInstance_ lazily creates one
 * shared instance, fills its inherited preferences, helper, context and REST service, and then
 * calls init(). getNodeFeed queues a BackgroundExecutor task that runs the superclass request and
 * returns immediately.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.services.PvpRestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PvpNodeFeedModel_
    extends PvpNodeFeedModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpNodeFeedModel_(Context context) {
        context_ = context;
    }

    private PvpNodeFeedModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context.
     */
    public static PvpNodeFeedModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the active view-change notifier during construction and restores it
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpNodeFeedModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpNodeFeedModel_ instance_;

    /**
     * init() runs last so it sees every assigned collaborator.
     */
    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        init();
    }

    public void getNodeFeed(final String id, final PvpNodeFeedModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calls the superclass body; calling this override would queue another task
                    // instead.
                    PvpNodeFeedModel_.super.getNodeFeed(id, callback);
                } catch (Throwable e) {
                    // Throwables not handled by the superclass go to the default uncaught
                    // exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
