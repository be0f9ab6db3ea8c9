/*
 * Gives one process-wide PvpEntryModel and moves its entry, live-entry, purchase, package and
 * cue-point requests onto the AndroidAnnotations BackgroundExecutor. getInstance_ creates the
 * object on first use from the application context and wires preferences, helper, context and REST
 * service before init(). Each public method captures its arguments as finals, queues the
 * superclass method with the same signature and returns without waiting. Every result comes back
 * only through the callback passed in.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.services.PvpRestService_;

import java.util.HashMap;

import org.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton wrapper running PvpEntryModel requests on the background executor; callbacks arrive
 * on that thread.
 */
public final class PvpEntryModel_
    extends PvpEntryModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpEntryModel_(Context context) {
        context_ = context;
    }

    private PvpEntryModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call constructs; any later call gets that same object, whatever context it
     * passes.
     */
    public static PvpEntryModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // A null notifier is swapped in during construction and the previous one restored
            // afterwards, so building the singleton leaves the caller's view-change notifier
            // untouched.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpEntryModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpEntryModel_ instance_;

    /**
     * init() comes last, so it runs with all four inherited fields already assigned.
     */
    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        init();
    }

    public void getEntriesByCategory(final String categoryId, final int page, final PvpEntryModelCallback callback) {
        // Empty id, zero delay and empty serial give the task no cancel id, no delay and no serial
        // queue, so entry requests may run in parallel and finish in any order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.getEntriesByCategory(categoryId, page, callback);
                } catch (Throwable e) {
                    // Anything thrown by the superclass call, a callback it invokes included, goes
                    // to this worker thread's default uncaught-exception handler instead of being
                    // swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The filter map is captured by reference, not copied, so any change the caller makes before
     * the task runs is what the request sees. Leave it untouched until the callback.
     */
    public void getEntriesByCategory(final String categoryId, final int page, final HashMap<String, String> filter, final PvpEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.getEntriesByCategory(categoryId, page, filter, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getEntries(final int page, final PvpEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.getEntries(page, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * page and searchText are read only when the task runs, but as an int and a String they cannot
     * change in between.
     */
    public void getEntries(final int page, final String searchText, final PvpEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.getEntries(page, searchText, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Unlike the three-argument getEntries, this overload takes a category id and a filter map;
     * the map is captured by reference just as in getEntriesByCategory.
     */
    public void getEntries(final String categoryId, final int page, final HashMap<String, String> filterMap, final PvpEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.getEntries(categoryId, page, filterMap, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getEntry(final String entryId, final PvpEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.getEntry(entryId, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Both JSONObjects are shared with the caller, not copied, so mutating them after this call
     * can alter the request that is eventually sent.
     */
    public void getEntriesWithMeta(final int page, final JSONObject filterJson, final JSONObject sortJson, final PvpEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.getEntriesWithMeta(page, filterJson, sortJson, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The PvpLiveEntry object itself is handed over, and the result comes back through
     * PvpLiveEntryModelCallback rather than PvpEntryModelCallback.
     */
    public void createLiveEntry(final PvpLiveEntry liveEntry, final PvpLiveEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.createLiveEntry(liveEntry, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The three purchase checks take the entry as a PvpEntry, a PvpLiveEntry or a bare id, and all
     * three answer through PvpEntryPurchaseCallback.
     */
    public void verifyPurchaseForEntry(final PvpEntry entry, final PvpEntryPurchaseCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.verifyPurchaseForEntry(entry, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void verifyPurchaseLiveForEntry(final PvpLiveEntry entry, final PvpEntryPurchaseCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.verifyPurchaseLiveForEntry(entry, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Only the id is captured, so the task holds no entry object at all.
     */
    public void verifyPurchaseForEntryId(final String entryId, final PvpEntryPurchaseCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.verifyPurchaseForEntryId(entryId, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * getPackage accepts either a PvpEntry or an id, and both forms answer through
     * PvpEntryPackageCallback.
     */
    public void getPackage(final PvpEntry entry, final PvpEntryPackageCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.getPackage(entry, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Java picks between the two getPackage overloads from the static argument type, so a bare
     * null literal does not compile without a cast.
     */
    public void getPackage(final String id, final PvpEntryPackageCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.getPackage(id, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Cue points come back with their PvpMeta through cuepointRequestSuccessWithMeta, or else as
     * cuepointRequestFail.
     */
    public void getCuePointsForEntry(final String entryId, final PvpCuePointCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpEntryModel_.super.getCuePointsForEntry(entryId, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
