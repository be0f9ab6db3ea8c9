/*
 * Gives one process-wide PvpChannelModel and moves each of its channel requests off the calling
 * thread. getInstance_ builds the object on first use and wires preferences, helper, context and
 * REST service before init(). Each public request method then queues the matching superclass call
 * on the AndroidAnnotations BackgroundExecutor and returns at once. Results reach the
 * PvpChannelModelCallback on the executor's worker thread, so UI callers must switch threads
 * themselves.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.services.PvpRestService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton wrapper running the channel requests on the background executor.
 */
public final class PvpChannelModel_
    extends PvpChannelModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpChannelModel_(Context context) {
        context_ = context;
    }

    private PvpChannelModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call constructs the instance; every later call returns that same object and
     * ignores the context it passes.
     */
    public static PvpChannelModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, so the long-lived
            // singleton holds no Activity.
            instance_ = new PvpChannelModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpChannelModel_ instance_;

    /**
     * init() runs last, once all four inherited fields are assigned. The superclass reads the
     * instance id from sharedPreferences and the clock offset from pvpHelper.
     */
    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        init();
    }

    public void getChannels(final PvpChannelModelCallback callback, final boolean isEpg) {
        // An empty id, zero delay and empty serial give the task no cancel id, no delay and no
        // serial queue, so several channel requests can run at the same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The superclass two-argument getChannels calls the four-argument overload,
                    // which this class overrides, so the real request is queued again as a second
                    // task.
                    PvpChannelModel_.super.getChannels(callback, isEpg);
                } catch (Throwable e) {
                    // The superclass already turns request failures into channelRequestFail. A
                    // throwable from the callback itself, which is called outside those try
                    // blocks, can still end up here and goes to the default handler as if
                    // uncaught.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getChannels(final PvpChannelModelCallback callback, final boolean isEpg, final String sort, final String filter) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpChannelModel_.super.getChannels(callback, isEpg, sort, filter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getChannel(final String id, final PvpChannelModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Each shorter getChannel overload in the superclass calls the next longer
                    // one, which is overridden here. This call therefore passes through three
                    // queued tasks before the request is sent.
                    PvpChannelModel_.super.getChannel(id, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getChannel(final String id, final PvpChannelModelCallback callback, final boolean withEntry) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpChannelModel_.super.getChannel(id, callback, withEntry);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getChannel(final String id, final PvpChannelModelCallback callback, final boolean withEntry, final boolean byLiveEntryId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpChannelModel_.super.getChannel(id, callback, withEntry, byLiveEntryId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * A null channel is never sent to the server; the superclass answers it directly with
     * channelRequestFail, still on the worker thread.
     */
    public void getScheduleForChannel(final PvpChannel channel, final PvpChannelModelCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpChannelModel_.super.getScheduleForChannel(channel, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * start and end are epoch seconds in server time and pass through unchanged, unlike
     * getChannels, which derives its window from the server clock offset.
     */
    public void getChannelsEpg(final PvpChannelModelCallback callback, final String sort, final String paging, final long start, final long end) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PvpChannelModel_.super.getChannelsEpg(callback, sort, paging, start, end);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
