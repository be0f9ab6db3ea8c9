/*
 * Runs PvpNodeModel's list and single-node requests off the calling thread. getInstance_ lazily
 * creates one shared instance, wires its inherited collaborators and then calls init(). Each
 * request method queues a BackgroundExecutor task that calls the superclass version and returns at
 * once. Throwables escaping a request go to the default uncaught exception handler.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.services.PvpRestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PvpNodeModel_
    extends PvpNodeModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpNodeModel_(Context context) {
        context_ = context;
    }

    private PvpNodeModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Builds the instance on the first call and returns the same object on every later call; only
     * the first context is used.
     */
    public static PvpNodeModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, so the shared instance never holds an activity.
            instance_ = new PvpNodeModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpNodeModel_ instance_;

    /**
     * Assigns collaborators before init() so that hook can read them.
     */
    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        init();
    }

    /**
     * Queues the paged node list request; the final parameters are captured by the task.
     */
    public void getNodes(final int page, final String where, final PvpNodeModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calls the superclass body directly; calling this override again would only
                    // queue another task.
                    PvpNodeModel_.super.getNodes(page, where, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same queuing pattern for a single node with its trimPath flag.
     */
    public void getNode(final String id, final boolean trimPath, final PvpNodeModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpNodeModel_.super.getNode(id, trimPath, callback);
                } catch (Throwable e) {
                    // Exceptions the superclass does not turn into a fail call end up here and go
                    // to the default handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
