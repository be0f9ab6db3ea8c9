/*
 * Gives one process-wide PvpConfigModel whose getConfig runs on the AndroidAnnotations
 * BackgroundExecutor. The instance is built once from the application context, with preferences,
 * helper, context and REST service set before init().
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.services.PvpRestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton wrapper running the config request on the background executor.
 */
public final class PvpConfigModel_
    extends PvpConfigModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpConfigModel_(Context context) {
        context_ = context;
    }

    private PvpConfigModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static PvpConfigModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpConfigModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpConfigModel_ instance_;

    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        init();
    }

    /**
     * Returns at once. On success, PvpHelper.setConfig has stored the config before
     * configRequestSuccess arrives on the worker thread.
     */
    public void getConfig(final PvpConfigModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpConfigModel_.super.getConfig(callback);
                } catch (Throwable e) {
                    // The superclass catches every Exception, including one thrown by
                    // configRequestSuccess, which is then also sent configRequestFail. Only
                    // Errors, or an Exception thrown from configRequestFail, reach the default
                    // handler here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
