/*
 * Runs the PvpUserPurchaseModel requests off the calling thread. A single instance built from the
 * application context gets its preferences, helper and REST service in init_. Each public override
 * then queues a BackgroundExecutor task that calls the base method and returns before the server
 * has answered. When a callback is given, the base methods report their outcome through it on the
 * executor thread. Throwables escaping a task go to the default uncaught exception handler.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.objects.PvpEntryInfo;
import com.evdevia.pvpclient.services.PvpRestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton wrapper running the purchase requests on the background executor.
 */
public final class PvpUserPurchaseModel_
    extends PvpUserPurchaseModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpUserPurchaseModel_(Context context) {
        context_ = context;
    }

    private PvpUserPurchaseModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call builds the instance; its context is reduced to the application context,
     * and later context arguments are ignored.
     */
    public static PvpUserPurchaseModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view notifier is detached during construction and put back afterwards, so
            // building the instance does not touch it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpUserPurchaseModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpUserPurchaseModel_ instance_;

    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        // init() comes last, so it sees every collaborator already assigned.
        init();
    }

    /**
     * The userPurchases preference is written on the executor thread, so code that reads it right
     * after this call may still see the old value; wait for the callback instead.
     */
    public void getUserPurchase(final PvpUserPurchasesCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserPurchaseModel_.super.getUserPurchase(callback);
                } catch (Throwable e) {
                    // Reports the throwable through the default handler rather than letting the
                    // executor absorb it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void verifyLoginPurchase(final PvpUserLoginPurchaseVerifyCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserPurchaseModel_.super.verifyLoginPurchase(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getUserPurchasesTree(final String expand, final PvpUserPurchasesTreeCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserPurchaseModel_.super.getUserPurchasesTree(expand, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void verifyPackagePurchased(final String packageId, final PvpVerifyPackagePurchasedCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserPurchaseModel_.super.verifyPackagePurchased(packageId, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * A null callback is accepted, because the base method skips it, so the check can still record
     * a found purchase in PvpHelper; entryInfo is read when the task runs and should not change in
     * between.
     */
    public void getContentPurchaseInfo(final String entryId, final PvpEntryInfo entryInfo, final PvpVerifyPackagePurchasedCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The base method calls the callback outside its try, so an exception thrown
                    // by the callback lands in the catch below.
                    PvpUserPurchaseModel_.super.getContentPurchaseInfo(entryId, entryInfo, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
