/*
 * Keeps one history model per process and runs both of its requests on the AndroidAnnotations
 * background executor, so neither blocks the caller and the tree callback is called on a worker
 * thread. A Throwable that escapes an inherited method goes to the default uncaught exception
 * handler.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.services.PvpRestService_;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton wrapper running the history requests on the background executor.
 */
public final class PvpUserHistoryModel_
    extends PvpUserHistoryModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpUserHistoryModel_(Context context) {
        context_ = context;
    }

    private PvpUserHistoryModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The first call builds the instance from the application context. Later calls return it
     * whatever context they pass.
     */
    public static PvpUserHistoryModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpUserHistoryModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpUserHistoryModel_ instance_;

    /**
     * init() runs after every field is set, so any set-up it does can use the preferences, the
     * helper and the rest service.
     */
    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        init();
    }

    public void getUserHistoryTree(final String expand, final PvpUserHistoryTreeCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserHistoryModel_.super.getUserHistoryTree(expand, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The params map is handed to the task as it is, not copied, so the caller should build a
     * fresh map for each position post.
     */
    public void postUserHistory(final HashMap<String, Object> params) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserHistoryModel_.super.postUserHistory(params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
