/*
 * Runs the user requests of PvpUserModel off the calling thread. One instance is built from the
 * application context, and init_ assigns its collaborators before the base init runs. Each public
 * override queues a BackgroundExecutor task that calls the matching base method, then returns at
 * once. The base method and any callback it invokes therefore run on the executor thread, not the
 * caller's. Anything thrown inside a task is handed to the default uncaught exception handler
 * instead of staying inside the executor.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.services.PvpRestService_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton wrapper running the user requests on the background executor; getUser stays blocking.
 */
public final class PvpUserModel_
    extends PvpUserModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpUserModel_(Context context) {
        context_ = context;
    }

    private PvpUserModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Creates the instance lazily on the first call; later calls ignore their context argument and
     * return the same object.
     */
    public static PvpUserModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is set aside while the instance is built and restored
            // afterwards, so construction does not register with whatever notifier is active at
            // that moment.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context rather than the passed one stops this long-lived
            // instance from holding on to an Activity.
            instance_ = new PvpUserModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpUserModel_ instance_;

    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        // init() runs only after sharedPreferences, pvpHelper, context and restService are
        // assigned, so the base setup can already use them.
        init();
    }

    /**
     * Returns before the request is made; the callback is invoked later from the background
     * thread, so a caller that updates views must switch back to the UI thread itself.
     */
    public void getCurrentUser(final PvpUserModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserModel_.super.getCurrentUser(callback);
                } catch (Throwable e) {
                    // The throwable is reported as if it were uncaught on this thread, so a
                    // failing request is not silently dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void registerUser(final PvpUser user, final PvpUserModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserModel_.super.registerUser(user, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The map is read when the task runs, not when this method returns, so the caller should not
     * change it after the call.
     */
    public void updateUser(final Map<String, String> params, final PvpUserModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserModel_.super.updateUser(params, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void recoverUserPassword(final String email, final PvpUserRecoverPasswordModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserModel_.super.recoverUserPassword(email, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * purchaseInfo is only read once the task runs, so it must stay unchanged after the call.
     */
    public void finalizePurchase(final HashMap<String, String> purchaseInfo, final PvpUserPurchaseCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserModel_.super.finalizePurchase(purchaseInfo, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The list is read later on the executor thread, so the caller should not add or remove items
     * after passing it.
     */
    public void restorePurchases(final ArrayList<String> purchasedItems, final PvpUserPurchaseRestoreCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserModel_.super.restorePurchases(purchasedItems, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getIflixVoucher(final String userId, final PvpIflixModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpUserModel_.super.getIflixVoucher(userId, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
