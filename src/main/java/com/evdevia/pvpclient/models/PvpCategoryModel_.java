/*
 * Each public request method of PvpCategoryModel is overridden to queue the inherited body as a
 * task on the AndroidAnnotations background executor and return at once, so callers never block on
 * the network. Results reach the caller only through the callbacks, which run on the executor's
 * thread. The single instance is built lazily on the application context, and its fields are
 * injected before init() runs.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.services.PvpRestService_;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton wrapper running the category requests on the background executor.
 */
public final class PvpCategoryModel_
    extends PvpCategoryModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpCategoryModel_(Context context) {
        context_ = context;
    }

    private PvpCategoryModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static PvpCategoryModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context keeps the singleton from holding on to whichever activity
            // first asked for it.
            instance_ = new PvpCategoryModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpCategoryModel_ instance_;

    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        // init() reads restService, sharedPreferences and pvpHelper, so it must follow these
        // assignments; it fixes the root URL and the CDN choice for the life of the instance.
        init();
    }

    public void getCategory(final String value, final PvpCategoryModelCallback callback, final Object entryFilter) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The inherited three-argument getCategory calls the four-argument overload,
                    // which dispatches to this class's override, so the request is queued a second
                    // time as its own background task.
                    PvpCategoryModel_.super.getCategory(value, callback, entryFilter);
                } catch (Throwable e) {
                    // Hands anything thrown out of the task to the thread's default
                    // uncaught-exception handler, so it surfaces instead of being swallowed inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getCategory(final String value, final PvpCategoryModelCallback callback, final Object entryFilter, final HashMap<String, Object> filter) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The inherited method catches Exception and answers categoryRequestFail, even
                    // when the success callback throws; only an Error, or an exception from the
                    // fail callback, reaches the catch below.
                    PvpCategoryModel_.super.getCategory(value, callback, entryFilter, filter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getCategoryTree(final String categoryName, final PvpCategoryModelCallback callback, final Object filter, final Object entryFilter) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpCategoryModel_.super.getCategoryTree(categoryName, callback, filter, entryFilter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void verifyPurchaseForCategoryId(final int categoryId, final PvpCategoryPurchaseCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The verify methods call their callback outside their own try, so an
                    // exception thrown by the callback ends up in the handler below rather than as
                    // a fail answer.
                    PvpCategoryModel_.super.verifyPurchaseForCategoryId(categoryId, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void verifySubscriptionForCategoryId(final PvpCategory category, final Object item, final PvpCategoryPurchaseCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpCategoryModel_.super.verifySubscriptionForCategoryId(category, item, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
