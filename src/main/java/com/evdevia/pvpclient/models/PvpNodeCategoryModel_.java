/*
 * Runs PvpNodeCategoryModel requests off the calling thread. Each request method queues a
 * BackgroundExecutor task that calls the superclass version and then returns at once. getInstance_
 * lazily builds one shared instance and fills the inherited collaborators before init() runs.
 * Throwables escaping a request go to the default uncaught exception handler.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.services.PvpRestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PvpNodeCategoryModel_
    extends PvpNodeCategoryModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpNodeCategoryModel_(Context context) {
        context_ = context;
    }

    private PvpNodeCategoryModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Builds the instance on the first call only; later calls ignore their context and return the
     * same object.
     */
    public static PvpNodeCategoryModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the long-lived instance
            // never holds an activity.
            instance_ = new PvpNodeCategoryModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpNodeCategoryModel_ instance_;

    /**
     * Collaborators are assigned before init() so that hook can use them.
     */
    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        init();
    }

    /**
     * Queues the single-category lookup; the final parameters are captured by the task.
     */
    public void getNodeCategory(final String id, final PvpNodeCategoryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calls the superclass body directly, because calling this override again
                    // would only queue another task.
                    PvpNodeCategoryModel_.super.getNodeCategory(id, callback);
                } catch (Throwable e) {
                    // Exceptions other than RestClientException, which the superclass lets
                    // through, end up here and go to the default handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same queuing pattern for the paged category list.
     */
    public void getNodeCategories(final int page, final String where, final PvpNodeCategoryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpNodeCategoryModel_.super.getNodeCategories(page, where, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
