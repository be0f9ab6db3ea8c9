/*
 * Keeps one instance model per process, built from the application context. It runs
 * getUserInstanceModel on the AndroidAnnotations background executor, so its callback is called on
 * a worker thread rather than the main thread.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.services.PvpRestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton wrapper running the instance request on the background executor.
 */
public final class PvpUserInstanceModel_
    extends PvpUserInstanceModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpUserInstanceModel_(Context context) {
        context_ = context;
    }

    private PvpUserInstanceModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The first call builds the instance and later calls return it. The view-change notifier is
     * cleared during construction and put back afterwards.
     */
    public static PvpUserInstanceModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpUserInstanceModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpUserInstanceModel_ instance_;

    /**
     * init() runs last, so any set-up in the base model finds the fields already filled.
     */
    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        init();
    }

    public void getUserInstanceModel(final PvpPvpUserInstanceModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserInstanceModel_.super.getUserInstanceModel(callback);
                } catch (Throwable e) {
                    // A Throwable that escapes the inherited call is passed to the default
                    // uncaught exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
