/*
 * Runs each PvpLiveEntryModel request off the calling thread. Each request method queues a
 * BackgroundExecutor task that calls the superclass version with the same arguments, and the
 * method returns at once. getInstance_ creates one shared instance on first use; it fills the
 * inherited preferences, helper, context and REST service fields, then calls init(). The
 * superclass request runs on the executor's thread, and results reach callers only through the
 * callback passed in.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.services.PvpRestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PvpLiveEntryModel_
    extends PvpLiveEntryModel
{

    /**
     * Application context kept by the constructor and read by init_ to build the collaborators.
     */
    private Context context_;
    private Object rootFragment_;

    private PvpLiveEntryModel_(Context context) {
        context_ = context;
    }

    private PvpLiveEntryModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call, so the context argument matters only the first time. Only its application context is
     * kept, so the singleton never holds an activity.
     */
    public static PvpLiveEntryModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view-change notifier while the instance is built and restores the
            // previous one afterwards, so construction does not register with whichever notifier
            // was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpLiveEntryModel_(context.getApplicationContext());
            // Must run before the instance is handed out, since it assigns the inherited fields
            // that every request method uses.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpLiveEntryModel_ instance_;

    /**
     * Assigns the inherited collaborators first and calls the superclass init() last, so that hook
     * can read all of them.
     */
    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        init();
    }

    /**
     * Queues the category lookup and returns immediately; category, page and callback are captured
     * as final values for the task.
     */
    public void getLiveEntriesByCategory(final String category, final int page, final PvpLiveEntryModelCallback callback) {
        // The task has an empty id, zero delay and an empty serial, so it starts as soon as the
        // executor allows and is not ordered behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calls the superclass body directly; calling this class's own method here
                    // would only queue another task.
                    PvpLiveEntryModel_.super.getLiveEntriesByCategory(category, page, callback);
                } catch (Throwable e) {
                    // Any Throwable from the request is passed to the default uncaught exception
                    // handler, so it is not silently lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same queuing pattern for the paged list without a tag.
     */
    public void getLiveEntries(final int page, final PvpLiveEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpLiveEntryModel_.super.getLiveEntries(page, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same queuing pattern for the paged list filtered by tag name.
     */
    public void getLiveEntries(final int page, final String tagName, final PvpLiveEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpLiveEntryModel_.super.getLiveEntries(page, tagName, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same queuing pattern for a single entry looked up by id.
     */
    public void getLiveEntry(final String entryId, final PvpLiveEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpLiveEntryModel_.super.getLiveEntry(entryId, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same queuing pattern for sending a new entry.
     */
    public void createLiveEntry(final PvpLiveEntry pvpLiveEntry, final PvpLiveEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpLiveEntryModel_.super.createLiveEntry(pvpLiveEntry, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same queuing pattern for the live-status check of one entry.
     */
    public void checkIfLive(final String entryId, final PvpLiveEntryModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpLiveEntryModel_.super.checkIfLive(entryId, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
