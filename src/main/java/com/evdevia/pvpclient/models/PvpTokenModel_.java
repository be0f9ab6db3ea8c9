/*
 * Keeps one session model per process, built from the application context, and moves each network
 * call of PvpTokenModel onto the AndroidAnnotations background executor. Each wrapper returns at
 * once; the inherited method runs later on a worker thread and calls its callback there, so
 * callers must move UI work to the main thread themselves. A Throwable that escapes an inherited
 * method goes to the default uncaught exception handler.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.objects.PvpLogin;
import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.services.PvpRestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton wrapper running the session requests on the background executor. logout() and
 * cleanUser() are not wrapped: they clear the local state at once (logout then ends the server
 * session through the wrapped logoutSession).
 */
public final class PvpTokenModel_
    extends PvpTokenModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpTokenModel_(Context context) {
        context_ = context;
    }

    private PvpTokenModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The first call builds and initialises the instance, and later calls return it whatever
     * context they pass. The view-change notifier is set to null during construction and put back
     * afterwards, leaving the caller's notifier as it was.
     */
    public static PvpTokenModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpTokenModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpTokenModel_ instance_;

    /**
     * Every field is set before init() runs, because PvpTokenModel.init reads sharedPreferences
     * and context to store the device id.
     */
    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        init();
    }

    public void getToken(final PvpLogin login, final PvpTokenModelCallback callback) {
        // Queued with no delay. The current user and isLoggedIn change on the worker thread, so
        // right after this method returns they still show the old state.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpTokenModel_.super.getToken(login, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The device user becomes the current user on the worker thread. The device id sent comes from
     * the preference stored during init().
     */
    public void loginUserByUDID(final PvpTokenModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpTokenModel_.super.loginUserByUDID(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void convertUserByUDIDToPVPUser(final PvpUser user, final PvpUserModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpTokenModel_.super.convertUserByUDIDToPVPUser(user, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * logout() calls this with the token it read before clearing the local state. The server
     * delete and the token comparison run later, so a login made in between keeps its new token.
     */
    public void logoutSession(final String token) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpTokenModel_.super.logoutSession(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * OnSessionLogged is called on the worker thread once the request ends, with false for any
     * failure inside the inherited method.
     */
    public void logSessionStatus(final PvpSessionLogCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpTokenModel_.super.logSessionStatus(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
