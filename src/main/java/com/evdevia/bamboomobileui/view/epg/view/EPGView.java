/*
 * Shows a programme guide as a horizontal timeline, a vertical channel column and a grid with one
 * horizontal programme row per channel, and keeps the three lists scrolled together. The host
 * assigns the public recycler views, sets startOfEpg and endOfEpg, calls afterViews to install
 * layout managers and listeners, and then passes channels to setPvpChannels. Further pages arrive
 * through addPvpChannels. Each batch is clipped to the guide window by alignSchedule, converted to
 * EPG data, merged, and pushed to the adapters. On mobile, touch scrolling moves the shared
 * Subject's time, which drives the grid and the now line. On TV, handleDpad tracks a vertical and
 * horizontal focus cell and reports picks through the same click paths.
 */
package com.evdevia.bamboomobileui.view.epg.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Maps;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.view.epg.BambooDataService;
import com.evdevia.bamboomobileui.view.epg.adapter.GenericChannelsAdapter;
import com.evdevia.bamboomobileui.view.epg.adapter.GenericEpgAdapter;
import com.evdevia.bamboomobileui.view.epg.adapter.GenericProgramsAdapter;
import com.evdevia.bamboomobileui.view.epg.adapter.GenericTimelineAdapter;
import com.evdevia.bamboomobileui.view.epg.listener.EPGClickListener;
import com.evdevia.bamboomobileui.view.epg.listener.PaginationScrollListener;
import com.evdevia.bamboomobileui.view.epg.model.EPGChannel;
import com.evdevia.bamboomobileui.view.epg.model.EPGData;
import com.evdevia.bamboomobileui.view.epg.model.EPGDataImpl;
import com.evdevia.bamboomobileui.view.epg.model.EPGEvent;
import com.evdevia.bamboomobileui.view.epg.model.TimelineModel;
import com.evdevia.bamboomobileui.view.epg.observable.Subject;
import com.evdevia.bamboomobileui.view.epg.observable.TouchListedRecyclerView;
import com.evdevia.bamboomobileui.view.epg.utils.EPGUtil;
import com.evdevia.bamboomobileui.view.epg.utils.Utils;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpChannelScheduleItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EPGView extends RelativeLayout implements EPGClickListener, GenericEpgAdapter.GenericEpgAdapterListener {

    /**
     * Slot lengths are in seconds, and defineTimeSLot multiplies them by 1000. So 900 becomes
     * 900000 ms (15 minutes) and 1800 becomes 1800000 ms (30 minutes).
     */
    public static final int DEFAULT_TIME_SLOT = 900;
    public static final int DEFAULT_TIME_SLOT_TV = 1800;
    /**
     * This is the page size requested in loadMore. setPvpChannels also treats a first page shorter
     * than this as the last page.
     */
    public static final int EPG_ITEMS_PER_PAGE = 10;
    /**
     * This is the minimum number of milliseconds between two D-pad presses that handleDpad
     * accepts.
     */
    public static final int THROTTLE_DELAY = 175;
    /**
     * The mobile now line is refreshed every 60000 ms. On TV the updater is never scheduled.
     */
    private static final int NOW_INDICATOR_UPDATE_DELAY = 60 * 1000;
    /**
     * This delay, in ms, applies before focus is restored on TV after rows are appended or a
     * channel is clicked.
     */
    private static final int FOCUS_UPDATE_DELAY = 250;

    private PvpHelper pvpHelper;
    private ChangeChannelListener epgClickListener;
    private EpgLoadListener epgLoadListener;
    private Runnable nowIndicatorUpdater;
    /**
     * Each no-argument Handler binds to the Looper of the thread that constructs the view, so
     * posted runnables run on that thread.
     */
    private Handler nowIndicatorHandler = new Handler();
    private Handler tvChannelsFocusHandler = new Handler();
    private Handler tvEpgFocusHandler = new Handler();
    private ProgressBar currentEventProgressBar;
    private GenericEpgAdapter epgAdapter;
    private GenericChannelsAdapter channelsAdapter;
    private ArrayList<TimelineModel> timelineList;
    private ArrayList<EPGChannel> headerChannelsList;
    private ArrayList<ArrayList<EPGEvent>> programsList;
    private GenericTimelineAdapter genericTimelineAdapter;
    private int screenWidth;
    /**
     * Starts at 1 because the first page comes through setPvpChannels. loadMore pre-increments it,
     * so the first extra request asks for page 2.
     */
    private int pageNumber = 1;
    /**
     * Set true when a page is requested and false when addPvpChannels receives it. The pagination
     * listener reads it, together with isLastPage.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Shared with the grid adapter in setEpgAdapter. It holds the time at the left edge of the
     * timeline (current time), the wall-clock time (system time) and the scroll state pushed by
     * the listeners.
     */
    private Subject subject = new Subject();
    public EPGData epgData = null;
    /**
     * Guide window bounds in seconds: buildView multiplies them by 1000, and alignSchedule
     * compares them directly with schedule times.
     */
    public long startOfEpg;
    public long endOfEpg;
    public List<PvpChannel> pvpChannels;
    /**
     * Holds milliseconds once defineTimeSLot has run, and alignSchedule halves it for its
     * keep-or-drop test.
     */
    private int timeSlot;
    public RecyclerView timeline_recycler_view, channels_recycler_view;
    public TouchListedRecyclerView epg_recycler_view;
    public TextView current_time;
    public View epg_now_line, epg_now_lineView;
    public ProgressBar epg_progress_bar;
    public PvpChannel currentChannel;
    PvpColors pvpColors;
    /**
     * The value -1 means no programme is selected yet.
     */
    public int selectedProgramPosition = -1;
    public boolean isLive;
    /**
     * Indexes a channel row. It is used together with selectedProgramPosition to find the
     * highlighted cell.
     */
    private int selectedChannelPosition = 0;
    /**
     * True while D-pad focus is in the channel column rather than on a programme cell.
     */
    private boolean isChannelFocused;
    /**
     * The previous focus cell, kept so that its highlight can be redrawn after focus moves. The
     * value -1 means there is none.
     */
    private int prevVerticalFocusPosition = -1;
    private int prevHorizontalFocusPosition = -1;
    private int verticalFocusPosition = 0;
    /**
     * The value -1 means focus is on the channel column of the focused row and not on a programme.
     */
    private int horizontalFocusPosition = -1;

    /**
     * The value 0 means no D-pad press has been accepted yet. Otherwise it holds the time of the
     * last accepted press.
     */
    private long dpadThrottleTimestamp = 0;
    private Runnable tvChannelsFocusUpdater;
    private Runnable tvEpgFocusUpdater;

    /**
     * On TV this is attached to the inner row of the focused channel. Horizontal row scrolls are
     * mirrored onto the timeline and advance the Subject's current time.
     */
    private RecyclerView.OnScrollListener tvShowScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // If the row's tag no longer equals the focused row index, the listener detaches
            // itself, so only the focused row drives the timeline.
            if ((Integer) recyclerView.getTag() != verticalFocusPosition) {
                recyclerView.removeOnScrollListener(this);
                return;
            }
            timeline_recycler_view.scrollBy(dx, 0);
            subject.setStateWithout(verticalFocusPosition, dx);
            // The pixel distance is converted using its absolute value, and the next line applies
            // the sign. For example, dx = -30 converts 30 px and subtracts the result.
            double diff = Utils.convertPxToMilliseconds(timeSlot, dx > 0 ? dx : -dx, pvpHelper.isTvScreen(), getContext());
            double position = dx > 0 ? subject.getCurrentTime() + diff : subject.getCurrentTime() - diff;
            // The cast to long truncates any fractional millisecond.
            subject.setCurrentTime((long) position);
            subject.setSystemTime(System.currentTimeMillis());
            current_time.setText(EPGUtil.getEPGdayName((long) position, pvpHelper.isAmericanFormat()));
            updateNowIndicator();
        }
    };

    /**
     * Mobile only. It temporarily removes the channels listener around the mirrored scrollBy, so
     * the copy does not call back into this listener and loop forever.
     */
    private RecyclerView.OnScrollListener epgMobileScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            channels_recycler_view.removeOnScrollListener(channelsMobileScrollListener);
            channels_recycler_view.scrollBy(dx, dy);
            channels_recycler_view.addOnScrollListener(channelsMobileScrollListener);
        }
    };

    /**
     * This mirrors the grid listener above. The grid listener is detached while the grid is
     * scrolled by the same amount.
     */
    private RecyclerView.OnScrollListener channelsMobileScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            epg_recycler_view.removeOnScrollListener(epgMobileScrollListener);
            epg_recycler_view.scrollBy(dx, dy);
            epg_recycler_view.addOnScrollListener(epgMobileScrollListener);
        }
    };

    /**
     * On TV, channel-column scrolls are copied to the grid vertically. A correction runs 10 ms
     * after the last scroll and places item 0 of the grid at minus the channel offset, so the two
     * offsets match exactly.
     */
    private RecyclerView.OnScrollListener tvChannelsScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            epg_recycler_view.scrollBy(0, dy);
            if (tvChannelsFocusUpdater == null) {
                // Created lazily on the first scroll, so the lambda captures the channel recycler
                // passed in that first call.
                tvChannelsFocusUpdater = () -> {
                    int currentVScrollOffset = recyclerView.computeVerticalScrollOffset();
                    int targetVScrollOffset = epg_recycler_view.computeVerticalScrollOffset();
                    if (currentVScrollOffset != targetVScrollOffset) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) epg_recycler_view.getLayoutManager();
                        if (layoutManager != null) {
                            layoutManager.scrollToPositionWithOffset(0, -currentVScrollOffset);
                        }
                    }
                };
            }
            // Removing before posting coalesces a burst of scroll callbacks, so only the last one
            // schedules the alignment.
            tvChannelsFocusHandler.removeCallbacks(tvChannelsFocusUpdater);
            tvChannelsFocusHandler.postDelayed(tvChannelsFocusUpdater, 10);
        }
    };

    /**
     * This is the reverse of tvChannelsScrollListener: grid scrolls are copied to the channel
     * column and realigned the same way after 10 ms.
     */
    private RecyclerView.OnScrollListener tvEpgScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            channels_recycler_view.scrollBy(0, dy);
            if (tvEpgFocusUpdater == null) {
                tvEpgFocusUpdater = () -> {
                    int currentVScrollOffset = recyclerView.computeVerticalScrollOffset();
                    int targetVScrollOffset = channels_recycler_view.computeVerticalScrollOffset();
                    if (targetVScrollOffset != currentVScrollOffset) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) channels_recycler_view.getLayoutManager();
                        if (layoutManager != null) {
                            layoutManager.scrollToPositionWithOffset(0, -currentVScrollOffset);
                        }
                    }
                };
            }
            tvEpgFocusHandler.removeCallbacks(tvEpgFocusUpdater);
            tvEpgFocusHandler.postDelayed(tvEpgFocusUpdater, 10);
        }
    };

    /**
     * setSelectedEvent clears the selected flag on the previous event before marking the new one.
     */
    private EPGEvent selectedEvent = null;

    public EPGView(Context context) {
        super(context);
        pvpHelper = PvpHelper_.getInstance_(context);
    }

    public EPGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pvpHelper = PvpHelper_.getInstance_(context);
    }

    /**
     * Merges data2 into data1 and returns data1 itself after mutating it. If data1 is null, an
     * empty instance backed by a LinkedHashMap is used, so channel insertion order is kept. Each
     * of data2's channels is resolved through getOrCreateChannel, and its events are appended in
     * order. A null data2 returns data1 unchanged. Any Throwable is rethrown as a RuntimeException
     * carrying the original cause.
     */
    private EPGData mergeEPGData(EPGData data1, EPGData data2) {
        try {
            EPGData epgData = data1;
            if (epgData == null) {
                LinkedHashMap<EPGChannel, List<EPGEvent>> eventsByChannel = Maps.newLinkedHashMap();
                epgData = new EPGDataImpl(eventsByChannel);
            }
            if (data2 == null) {
                return epgData;
            }
            for (int i = 0; i < data2.getChannelCount(); i++) {
                EPGChannel ch_b = data2.getChannel(i);
                EPGChannel currentChannel = epgData.getOrCreateChannel(ch_b);

                for (int j = 0; j < ch_b.getEvents().size(); j++) {
                    EPGEvent ev_b = ch_b.getEvents().get(j);
                    currentChannel.addEvent(ev_b);
                }
            }
            return epgData;
        } catch (Throwable e) {
            throw new RuntimeException("Could not merge EPG data: " + e.getClass().getSimpleName() + " " + e.getMessage(), e);
        }
    }

    /**
     * The configured slot is in seconds, and 0 means unset. For example, 0 on TV gives 1800, which
     * becomes 1800000 ms after the multiplication.
     */
    private void defineTimeSLot() {
        if ((timeSlot = pvpHelper.getEpgTimeSlot()) == 0) {
            timeSlot = pvpHelper.isTvScreen() ? DEFAULT_TIME_SLOT_TV : DEFAULT_TIME_SLOT;
        }
        timeSlot = timeSlot * 1000;
    }

    /**
     * Rebuilds the three lists the adapters display. It needs epgData and pvpChannels in the same
     * order and with the same count, because row i pairs channel i of each.
     */
    private void buildView() {
        timelineList = new ArrayList<>();
        headerChannelsList = new ArrayList<>();
        programsList = new ArrayList<>();

        // Timeline entries are one slot apart, from the window start up to one slot before its
        // end. For example, startOfEpg 3600, endOfEpg 7200 and a 900000 ms slot give 3600000,
        // 4500000, 5400000 and 6300000.
        for (long time = startOfEpg * 1000; time <= (endOfEpg * 1000) - timeSlot; time += timeSlot) {
            TimelineModel model = new TimelineModel();
            model.setTime(time);
            timelineList.add(model);
        }

        for (int i = 0; i < epgData.getChannelCount(); i++) {
            EPGChannel epgChannel = epgData.getChannel(i);
            PvpChannel pvpChannel = pvpChannels.get(i);
            headerChannelsList.add(epgChannel);

            // A labelled channel shows only its first event. subList(0, 1) needs at least one
            // event, and the events are copied so the adapter's list is separate from the
            // channel's.
            if (pvpChannel.hasEpgLabel()) {
                List<EPGEvent> event = epgChannel.getEvents().subList(0, 1);
                programsList.add(new ArrayList<>(event));
            } else {
                List<EPGEvent> events = epgChannel.getEvents();
                programsList.add(new ArrayList<>(events));
            }
        }
    }

    /**
     * Selects a programme in the currently selected channel row. On a labelled channel any
     * position maps to 0. A position past the row's end is ignored.
     */
    public void selectEvent(int position) {
        if (currentChannel == null) {
            return;
        }
        if (currentChannel.hasEpgLabel()) {
            position = 0;
        } else if (position >= programsList.get(selectedChannelPosition).size()) {
            return;
        }
        final EPGEvent epgEvent = programsList.get(selectedChannelPosition).get(position);
        updateSelectedEvent(selectedChannelPosition, position, epgEvent);
    }

    @Override
    public void updateSelectedEvent(int channelPosition, int programPosition, EPGEvent epgEvent) {
        if (channelPosition != selectedChannelPosition || selectedProgramPosition != programPosition) {
            int prevSelectChannelPosition = selectedChannelPosition;
            int prevSelectShowPosition = selectedProgramPosition;

            selectedChannelPosition = channelPosition;
            selectedProgramPosition = programPosition;
            setSelectedEvent(epgEvent);
            listenFocusedShowScrollForTv(false);
            updateTvShowAdapter(prevSelectChannelPosition, prevSelectShowPosition, false);
            updateTvShowAdapter(channelPosition, programPosition, true);
        }
    }

    /**
     * Rebuilds the lists on every call. The adapters are created only on the first call and reused
     * after that. On TV the channel adapter reads channel focus and the focused row through the
     * listener below.
     */
    public void showEpgData() {
        buildView();
        if (epgAdapter == null) {
            epgAdapter = new GenericEpgAdapter(programsList, getContext(), this, pvpHelper);
            genericTimelineAdapter = new GenericTimelineAdapter(timelineList, pvpHelper, pvpColors);
            channelsAdapter = new GenericChannelsAdapter(headerChannelsList, getContext(), this, pvpHelper);
            if (pvpHelper.isTvScreen()) {
                channelsAdapter.setFocusListener(new GenericChannelsAdapter.FocusChangeListener() {
                    @Override
                    public boolean isChannelFocused() {
                        return isChannelFocused;
                    }

                    @Override
                    public int getFocusedChannelPosition() {
                        return verticalFocusPosition;
                    }
                });
            }
        }
        setTimelineAdapter(genericTimelineAdapter);
        channels_recycler_view.setAdapter(channelsAdapter);
        setEpgAdapter(epgAdapter);
    }

    /**
     * The channel column width comes from one of two dimensions, depending on whether channel
     * names are hidden. Any exception, such as missing layout params, leaves the width unchanged.
     */
    private void validateEpgChannelViewWidth() {
        try {
            RelativeLayout.LayoutParams channelLeftlayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.epg_time_bar_height));
            channelLeftlayout.width = pvpHelper.isHideChannelName() ? (int) getResources().getDimension(R.dimen.epg_channel_layout_width) : (int) getResources().getDimension(R.dimen.epg_channel_layout_width_withTitle);
            channels_recycler_view.getLayoutParams().width = channelLeftlayout.width;

        } catch (Exception e) {
            // Ignore in case the recycler view is not defined
        }
    }

    /**
     * Makes the channel at the given index selected and live. The programme index comes from
     * currentChannel, so callers must set currentChannel to the pvp channel at that index first,
     * as setPvpChannels, onChannelClicked and onEventClicked do. With notifyHost true, the
     * timeline may also be re-synced.
     */
    public void channelClicked(int channelClickedPosition, boolean notifyHost) {
        isLive = true;
        EPGChannel clickedChannel = headerChannelsList.get(channelClickedPosition);

        int prevSelectChannelPosition = selectedChannelPosition;
        selectedChannelPosition = channelClickedPosition;
        int prevSelectShowPosition = selectedProgramPosition;
        selectedProgramPosition = currentChannel.getCurrentItemPlayingPosition(pvpHelper.getServerTimeOffset());

        EPGEvent itemSelected = clickedChannel.getEvents().get(selectedProgramPosition);

        setSelectedEvent(itemSelected);

        listenFocusedShowScrollForTv(false);
        updateTvShowAdapter(prevSelectChannelPosition, prevSelectShowPosition, false);
        updateTvShowAdapter(channelClickedPosition, selectedProgramPosition, true);

        if (notifyHost) {
            scrollToNowIfNeed();
        }
    }

    /**
     * TV only. Each grid row is a LinearLayout whose first child is the horizontal programme
     * recycler. Rows that are not laid out are skipped.
     */
    private void listenFocusedShowScrollForTv(boolean listen) {
        if (pvpHelper.isTvScreen()) {
            LinearLayoutManager manager = (LinearLayoutManager) epg_recycler_view.getLayoutManager();
            if (manager != null) {
                LinearLayout childRow = (LinearLayout) manager.findViewByPosition(verticalFocusPosition);
                if (childRow != null) {
                    RecyclerView recyclerView = (RecyclerView) childRow.getChildAt(0);
                    if (recyclerView != null) {
                        if (listen) {
                            recyclerView.addOnScrollListener(tvShowScrollListener);
                        } else {
                            recyclerView.removeOnScrollListener(tvShowScrollListener);
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws one cell. A labelled channel being highlighted redraws its whole grid row. A visible
     * row with more than one programme redraws only that item. A single-item row redraws through
     * the grid adapter. Rows off screen are skipped and are drawn fresh when they are bound.
     */
    private void updateTvShowAdapter(int channelPosition, int programPosition, boolean show) {
        if (show && selectedEvent.getChannel().pvpChannel.hasEpgLabel()) {
            epgAdapter.notifyItemChanged(channelPosition);
        } else {
            LinearLayoutManager manager = (LinearLayoutManager) epg_recycler_view.getLayoutManager();
            if (manager != null) {
                LinearLayout childRow = (LinearLayout) manager.findViewByPosition(channelPosition);
                if (childRow != null) {
                    RecyclerView recyclerView = (RecyclerView) childRow.getChildAt(0);
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        if (recyclerView.getAdapter().getItemCount() > 1) {
                            recyclerView.getAdapter().notifyItemChanged(programPosition);
                        } else {
                            epgAdapter.notifyItemChanged(channelPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the timeline slot one before the slot Utils finds for now, clamped at 0. If that slot
     * is at or beyond either visible edge, or there is no layout manager, it calls syncEpg, which
     * aligns to the selected event's start.
     */
    private void scrollToNowIfNeed() {
        long now = System.currentTimeMillis();
        GenericTimelineAdapter timelineAdapter = (GenericTimelineAdapter) timeline_recycler_view.getAdapter();
        ArrayList<TimelineModel> timelineItems = (ArrayList<TimelineModel>) timelineAdapter.getList();
        int nowPosition = Utils.getInitialPositionInTimelineList(now, timelineItems);
        LinearLayoutManager manager = (LinearLayoutManager) timeline_recycler_view.getLayoutManager();
        nowPosition = Math.max(0, nowPosition - 1);
        if (manager == null || nowPosition <= manager.findFirstVisibleItemPosition() || nowPosition >= manager.findLastVisibleItemPosition()) {
            syncEpg();
        }
    }

    /**
     * Clips every channel's schedule to the window, using times in seconds. An item crossing the
     * start or the end is kept only if at least half a slot of it lies inside. Kept items get
     * alignedStartTime set to the previous kept item's end. The list of each channel and the items
     * are mutated in place.
     */
    private List<PvpChannel> alignSchedule(List<PvpChannel> pvpChannels) {
        long startTime = startOfEpg;
        long endTime = endOfEpg;
        for (PvpChannel channel : pvpChannels) {
            List<PvpChannelScheduleItem> items = new ArrayList<>();
            for (PvpChannelScheduleItem item : channel.getScheduleItems()) {
                long startTimeItem = item.getStartTimeFromSchedule();
                long endTimeItem = item.getEndTimeFromSchedule();
                // This item starts at or before the window start and ends after it. With a 900000
                // ms slot, half is 450 s: an item from 35400 to 36300 with start 36000 leaves
                // 300000 ms and is dropped, while one ending at 36600 leaves 600000 ms and is
                // kept.
                if (startTimeItem <= startTime && endTimeItem > startTime) {
                    long duration = (endTimeItem - startTime) * 1000;
                    if (duration >= (timeSlot / 2)) {
                        items.add(item);
                    }
                } else if (startTimeItem >= startTime) {
                    // The item lies entirely inside the window. Its start is moved to the previous
                    // kept item's end, so no gap is left between them.
                    if (startTimeItem <= endTime && endTimeItem <= endTime) {
                        if (items.size() > 0) {
                            item.alignedStartTime = items.get(items.size() - 1).getEndTimeFromSchedule();
                        }
                        items.add(item);
                    } else if (startTimeItem <= endTime && endTimeItem >= endTime) {
                        long duration = (endTime - startTimeItem) * 1000;
                        if (duration >= (timeSlot / 2)) {
                            if (items.size() > 0) {
                                item.alignedStartTime = items.get(items.size() - 1).getEndTimeFromSchedule();
                            }
                            items.add(item);
                        }
                    }
                }
            }

            // The first kept item is pinned to the window start and the last to the window end. A
            // channel left with no items keeps its original schedule list.
            if (items.size() > 0) {
                items.get(0).alignedStartTime = (int) startTime;
                items.get(items.size() - 1).alignedEndTime = (int) endTime;
                channel.setScheduleItems(items);
            }
        }
        return pvpChannels;
    }

    /**
     * Replaces all channels with a first page. Clearing epgData makes initData build from scratch.
     * isLastPage becomes true when this page holds all totalItems or fewer than EPG_ITEMS_PER_PAGE
     * channels. For example, 10 of 25 is not the last page, but 7 is.
     */
    public void setPvpChannels(List<PvpChannel> pvpChannels, int pageNumber, int totalItems) {
        this.pageNumber = pageNumber;
        if (pvpChannels.size() == totalItems) {
            isLastPage = true;
        }
        this.pvpChannels = pvpChannels;
        this.epgData = null;
        initData();

        // On the first load only, channel 0 becomes current and is selected without notifying the
        // host.
        if (epgData.getChannelCount() > 0 && currentChannel == null) {
            currentChannel = pvpChannels.get(0);
            channelClicked(0, false);
            channels_recycler_view.requestFocus();
        }

        if (pvpChannels.size() < EPG_ITEMS_PER_PAGE) {
            isLastPage = true;
        }
    }

    /**
     * Appends a page of channels. The focused channel view is captured before the adapters change,
     * so TV focus can be restored afterwards.
     */
    public void addPvpChannels(List<PvpChannel> pvpChannels, int totalItems) {
        View focusedChannel = channels_recycler_view.getFocusedChild();
        List<PvpChannel> alignedChannelsLists = alignSchedule(pvpChannels);
        isLoading = false;
        epg_progress_bar.setVisibility(GONE);
        // For example, 20 held plus 5 new against a total of 25 marks the last page. An empty last
        // page returns before any adapter work.
        if ((alignedChannelsLists.size() + this.pvpChannels.size()) == totalItems) {
            isLastPage = true;
            if (alignedChannelsLists.isEmpty()) {
                return;
            }
        }

        this.pvpChannels.addAll(alignedChannelsLists);
        // This local epgData holds only the new page, and it shadows the field. The merged field
        // keeps every channel, while the rows below are built only for the new channels and paired
        // by index with the aligned list.
        EPGData epgData = new EPGDataImpl(BambooDataService.getChannelData(alignedChannelsLists));

        this.epgData = mergeEPGData(this.epgData, epgData);

        ArrayList<ArrayList<EPGEvent>> epgEvents = new ArrayList<>();
        ArrayList<EPGChannel> epgChannelList = new ArrayList<>();

        for (int i = 0; i < epgData.getChannelCount(); i++) {
            EPGChannel epgChannel = epgData.getChannel(i);
            PvpChannel pvpChannel = alignedChannelsLists.get(i);

            epgChannelList.add(epgChannel);
            // The same labelled-channel rule as in buildView applies: such a channel shows only
            // its first event.
            if (pvpChannel.hasEpgLabel()) {
                List<EPGEvent> event = epgChannel.getEvents().subList(0, 1);
                epgEvents.add(new ArrayList<>(event));
            } else {
                List<EPGEvent> events = epgChannel.getEvents();
                epgEvents.add(new ArrayList<>(events));
            }
        }

        channelsAdapter.addItems(epgChannelList);
        epgAdapter.addItems(epgEvents);

        if (pvpHelper.isTvScreen()) {
            new Handler().postDelayed(() -> {
                if (focusedChannel != null) {
                    focusedChannel.requestFocus();
                }
            }, FOCUS_UPDATE_DELAY);
        }
    }

    /**
     * The argument must not be null, because the new event is flagged immediately.
     */
    public void setSelectedEvent(EPGEvent selectedEvent) {
        if (this.selectedEvent != null) {
            this.selectedEvent.selected = false;
        }
        this.selectedEvent = selectedEvent;
        this.selectedEvent.selected = true;
    }

    public EPGEvent getSelectedEvent() {
        return selectedEvent;
    }

    /**
     * Reads the item at selectedProgramPosition from the selected channel's aligned schedule. Any
     * exception, such as no selection or an index out of range, returns null.
     */
    public PvpChannelScheduleItem getSelectedEventItem() {
        try {
            EPGChannel channel = selectedEvent.getChannel();
            PvpChannelScheduleItem selectedItem = channel.pvpChannel.getScheduleItems().get(selectedProgramPosition);
            return selectedItem;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view width, used as the right bound in updateNowIndicator.
        screenWidth = w;
    }

    /**
     * Must run after the public recycler views, text views and colours are assigned, and before
     * any data is set, because it installs the layout managers the later calls use. Both Subject
     * times start at now.
     */
    public void afterViews() {
        subject.setSystemTime(System.currentTimeMillis());
        subject.setCurrentTime(System.currentTimeMillis());
        if (!pvpHelper.isTvScreen()) {
            // Mobile only. The runnable refreshes system time and the now line, then reschedules
            // itself. onDetachedFromWindow cancels it.
            nowIndicatorUpdater = new Runnable() {
                @Override
                public void run() {
                    subject.setSystemTime(System.currentTimeMillis());
                    updateNowIndicator();
                    nowIndicatorHandler.postDelayed(this, NOW_INDICATOR_UPDATE_DELAY);
                }
            };
            nowIndicatorHandler.postDelayed(nowIndicatorUpdater, NOW_INDICATOR_UPDATE_DELAY);
        }
        LinearLayoutManager timeLineLayoutManager;
        LinearLayoutManager epgChannelsLayoutManager;
        LinearLayoutManager channelsLayoutManager;
        timeLineLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        epgChannelsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        channelsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        timeline_recycler_view.setLayoutManager(timeLineLayoutManager);
        epg_recycler_view.setLayoutManager(epgChannelsLayoutManager);
        channels_recycler_view.setLayoutManager(channelsLayoutManager);
        validateEpgChannelViewWidth();

        /** Scrolling of the child lists */
        if (pvpHelper.isTvScreen()) {
            timeline_recycler_view.setFocusable(false);
        } else {
            // On mobile, the timeline is the source of horizontal time. Each drag shifts the
            // Subject's current time by the converted pixel distance and updates the date label.
            timeline_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Purely vertical callbacks carry no time change and are ignored.
                    if (dx == 0) {
                        return;
                    }
                    subject.setState(dx);
                    double diff = Utils.convertPxToMilliseconds(timeSlot, dx > 0 ? dx : -dx, pvpHelper.isTvScreen(), getContext());
                    double position = dx > 0 ? subject.getCurrentTime() + diff : subject.getCurrentTime() - diff;
                    subject.setCurrentTime((long) position);
                    subject.setSystemTime(System.currentTimeMillis());
                    current_time.setText(EPGUtil.getEPGdayName((long) position, pvpHelper.isAmericanFormat()));
                    updateNowIndicator();
                }
            });

            epg_recycler_view.addOnScrollListener(epgMobileScrollListener);
            channels_recycler_view.addOnScrollListener(channelsMobileScrollListener);

            // Touches on the grid are also dispatched to the timeline, so horizontal drags on the
            // programmes scroll the timeline and, through the Subject, the rows.
            epg_recycler_view.setTouchListener(new TouchListedRecyclerView.Callback() {
                @Override
                public void onDispatchTouchEvent(RecyclerView receiver, MotionEvent event) {
                    timeline_recycler_view.dispatchTouchEvent(event);
                }
            });
        }

        /** Scroll listener for EPG pagination **/
        epg_recycler_view.addOnScrollListener(new PaginationScrollListener(epgChannelsLayoutManager) {
            @Override
            protected void loadMore() {
                if (epgLoadListener != null && epg_recycler_view.getAdapter() != null) {
                    isLoading = true;
                    epg_progress_bar.setVisibility(VISIBLE);
                    // pageNumber is incremented before the call, so the request names the page
                    // being fetched. isLoading stays true until addPvpChannels clears it.
                    epgLoadListener.loadEpgItems(EPG_ITEMS_PER_PAGE, ++pageNumber);
                }
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        current_time.setText(EPGUtil.getEPGdayName(subject.getSystemTime(), pvpHelper.isAmericanFormat()));
        setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
        if (pvpHelper.isCustomFontsEnabled()) {
            current_time.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }

    /**
     * defineTimeSLot must run first, because alignSchedule uses timeSlot. startOfEpg, endOfEpg and
     * pvpChannels must already be set.
     */
    public void initData() {
        defineTimeSLot();
        pvpChannels = alignSchedule(pvpChannels);
        EPGData epgData = new EPGDataImpl(BambooDataService.getChannelData(pvpChannels));
        setData(epgData);
    }

    void setData(EPGData data) {
        // After setPvpChannels, epgData is null, so the merge only copies the new data into an
        // empty instance.
        this.epgData = mergeEPGData(epgData, data);
        showEpgData();
    }

    private void updateNowIndicator() {
        // Subtract as long first; epoch millis lose precision when converted to float
        float diff = subject.getSystemTime() - subject.getCurrentTime();
        // scale is the pixel distance of now from the timeline's left edge, and the line's x is
        // the channel width plus scale. For example, with width 200 and screenWidth 1000, a scale
        // of 150 places it at 350. A scale of 900 first sets 1100, then hides the view because
        // 1100 >= 1000.
        float scale = Utils.epgScale(getContext(), diff, timeSlot, pvpHelper.isTvScreen());
        // Equivalent to a negative scale: now lies before the visible timeline, so both parts of
        // the line are hidden.
        if (channels_recycler_view.getWidth() + scale < channels_recycler_view.getWidth()) {
            epg_now_line.setVisibility(INVISIBLE);
            epg_now_lineView.setVisibility(INVISIBLE);
        }
        if (channels_recycler_view.getWidth() + scale >= channels_recycler_view.getWidth() && scale < screenWidth) {
            if (epg_now_lineView.getVisibility() == INVISIBLE) {
                epg_now_line.setVisibility(VISIBLE);
                epg_now_lineView.setVisibility(VISIBLE);
            }
            epg_now_lineView.setX(channels_recycler_view.getWidth() + scale);
        }
        // Past the right edge only the line view is hidden, while epg_now_line keeps its state.
        if (scale + channels_recycler_view.getWidth() >= screenWidth) {
            epg_now_lineView.setVisibility(INVISIBLE);
        }
    }

    public void setEPGClickListener(ChangeChannelListener listener) {
        epgClickListener = listener;
    }

    public void setEPGLoadListener(EpgLoadListener listener) {
        epgLoadListener = listener;
    }

    public void setCurrentEventProgressBar(ProgressBar progressBar) {
        this.currentEventProgressBar = progressBar;
    }

    /**
     * Scrolls the timeline to one slot before the slot Utils returns for system time, clamped at
     * 0. It sets the Subject's current time to that slot's start, which keeps the grid origin and
     * the timeline in step.
     */
    private void setTimelineAdapter(GenericTimelineAdapter adapter) {
        timeline_recycler_view.setAdapter(adapter);
        ArrayList<TimelineModel> listTimeline = (ArrayList<TimelineModel>) adapter.getList();
        int position = Utils.getInitialPositionInTimelineList(subject.getSystemTime(), listTimeline);
        subject.setCurrentTime(listTimeline.get(Math.max(0, position - 1)).getTime());
        if (!pvpHelper.isTvScreen()) {
            updateNowIndicator();
        }
        LinearLayoutManager manager = (LinearLayoutManager) timeline_recycler_view.getLayoutManager();
        if (manager != null) {
            manager.scrollToPositionWithOffset(Math.max(0, position - 1), 0);
        }
    }

    private void setEpgAdapter(GenericEpgAdapter adapter) {
        epg_recycler_view.setAdapter(adapter);
        adapter.setSubject(subject);
    }

    @Override
    public boolean isEpgFocused() {
        return !isChannelFocused;
    }

    @Override
    public int getFocusedTvShowPosition() {
        return horizontalFocusPosition;
    }

    @Override
    public int getFocusedChannelPosition() {
        return verticalFocusPosition;
    }

    @Override
    public boolean isCurrentlySelectedChannel(EPGChannel channel) {
        // Matches by name against currentChannel, which must be non-null here.
        return TextUtils.equals(channel.getName(), currentChannel.name);
    }

    @Override
    public void onChannelClicked(int channel, EPGChannel epgChannel) {
        try {
            PvpChannel pvpChannel = pvpChannels.get(channel);
            if (pvpChannel != null) {
                currentChannel = pvpChannel;
                channelClicked(channel, true);
                epgClickListener.onChangeChanelClicked(channel, pvpChannel);
            }
            if (pvpHelper.isTvScreen()) {
                // On TV, focus goes back to the clicked channel row once FOCUS_UPDATE_DELAY has
                // passed.
                new Handler().postDelayed(() -> {
                    View view = channels_recycler_view.getLayoutManager().findViewByPosition(channel);
                    if (view != null) {
                        view.requestFocus();
                    }
                }, FOCUS_UPDATE_DELAY);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * With catch-up off, or on a labelled channel, any click switches to live. Otherwise a
     * programme at or after the one playing goes live, and an earlier one starts catch-up from its
     * start time.
     */
    @Override
    public void onEventClicked(int programPosition, EPGEvent epgEvent) {
        PvpChannel newChannel = epgEvent.getChannel().pvpChannel;
        // Without catch-up, a click on the channel already playing is ignored.
        if (currentChannel == newChannel && !pvpHelper.getCatchUpEnabled()) {
            return;
        }
        currentChannel = newChannel;
        // The row index is looked up with indexOf, so the event's pvp channel must be an element
        // of pvpChannels.
        int position = pvpChannels.indexOf(currentChannel);
        int currentProgramPosition = currentChannel.getCurrentItemPlayingPosition(pvpHelper.getServerTimeOffset());
        if (currentChannel.hasEpgLabel() || !pvpHelper.getCatchUpEnabled()) {
            channelClicked(position, true);
            epgClickListener.onChangeChanelClicked(position, currentChannel);
            if (pvpHelper.isTvScreen()) {
                horizontalFocusPosition = currentProgramPosition;
            }
        } else if (programPosition >= currentProgramPosition) {
            channelClicked(position, true);
            epgClickListener.onChangeChanelClicked(position, currentChannel);
            if (pvpHelper.isTvScreen()) {
                horizontalFocusPosition = currentProgramPosition;
            }
        } else {
            // Catch-up starts: live is cleared, the clicked programme becomes selected, and the
            // host gets the programme's start.
            isLive = false;
            updateSelectedEvent(position, programPosition, epgEvent);
            epgClickListener.onChangeChanelItemClicked(currentChannel, programPosition, epgEvent.getStart());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!pvpHelper.isTvScreen()) {
            // Stops the repeating mobile now-line refresh.
            nowIndicatorHandler.removeCallbacks(nowIndicatorUpdater);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On TV, 100 ms after attach, the timeline is re-synced to the selected event and focus
        // returns to the selected channel in the channel column. syncEpg needs a selected event.
        isChannelFocused = true;
        if (pvpHelper.isTvScreen()) {
            new Handler().postDelayed(() -> {
                subject.setSystemTime(System.currentTimeMillis());
                syncEpg();
                verticalFocusPosition = selectedChannelPosition;
                horizontalFocusPosition = -1;
                isChannelFocused = true;
                channels_recycler_view.smoothScrollToPosition(verticalFocusPosition);
                channelsAdapter.notifyDataSetChanged();
                epg_recycler_view.getAdapter().notifyDataSetChanged();
            }, 100);
        }
    }

    /**
     * Scrolls the timeline to one slot before the selected event's start, clamped at 0, and sets
     * the Subject's current time to that slot's time.
     */
    private void syncTimeline() {
        GenericTimelineAdapter timelineAdapter = (GenericTimelineAdapter) timeline_recycler_view.getAdapter();
        ArrayList<TimelineModel> listTimeline = (ArrayList<TimelineModel>) timelineAdapter.getList();
        int nowPosition = Math.max(0, (Utils.getInitialPositionInTimelineList(selectedEvent.getStart(), listTimeline) - 1));
        LinearLayoutManager manager = (LinearLayoutManager) timeline_recycler_view.getLayoutManager();
        if (manager != null) {
            manager.scrollToPositionWithOffset(nowPosition, 0);
        }
        subject.setCurrentTime(listTimeline.get((nowPosition)).getTime());
    }

    /**
     * Records how far syncTimeline moved the current time and converts that shift to pixels. It
     * hands the result to the Subject through setState, the same call the mobile timeline makes
     * for a drag. The TV row listener is detached first, so this jump is not also counted as a row
     * scroll.
     */
    private void syncEpg() {
        listenFocusedShowScrollForTv(false);
        long previousCurrentTime = subject.getCurrentTime();
        syncTimeline();
        long diff = subject.getCurrentTime() - previousCurrentTime;
        float scale = Utils.epgScale(getContext(), diff, timeSlot, pvpHelper.isTvScreen());
        subject.setState((int) scale);
        updateNowIndicator();
    }

    public void dpadLeft() {
        handleDpad(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    public void dpadRight() {
        handleDpad(KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    public void dpadUp() {
        handleDpad(KeyEvent.KEYCODE_DPAD_UP);
    }

    public void dpadDown() {
        handleDpad(KeyEvent.KEYCODE_DPAD_DOWN);
    }

    public void dpadCenter() {
        handleDpad(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * Drops presses arriving less than THROTTLE_DELAY after the last accepted one. For example,
     * presses at 1000, 1100 and 1200 ms: 1000 is accepted, 1100 is dropped (100 < 175) and 1200 is
     * accepted (200 >= 175).
     */
    private void handleDpad(int direction) {
        long now = System.currentTimeMillis();
        boolean forVerticalScroll;
        boolean scrollVUp = false;

        if (dpadThrottleTimestamp == 0) {
            dpadThrottleTimestamp = now;
        }
        if (dpadThrottleTimestamp == now || now - dpadThrottleTimestamp >= THROTTLE_DELAY) {
            dpadThrottleTimestamp = now;
        } else {
            return;
        }

        // The focused row stops driving the timeline before focus moves. The horizontal branch
        // below reattaches it.
        listenFocusedShowScrollForTv(false);

        switch (direction) {
            case KeyEvent.KEYCODE_DPAD_UP:
                verticalFocusPosition--;
                scrollVUp = true;
                forVerticalScroll = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                verticalFocusPosition++;
                forVerticalScroll = true;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left from the first programme, or from the channel column, lands focus on the
                // channel column (-1).
                if (horizontalFocusPosition > 0) {
                    isChannelFocused = false;
                    horizontalFocusPosition--;
                } else {
                    isChannelFocused = true;
                    horizontalFocusPosition = -1;
                }
                forVerticalScroll = false;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                isChannelFocused = false;
                // Right from the channel column leaves the position at -1. The horizontal branch
                // later resolves it to the row's first visible programme.
                if (horizontalFocusPosition != -1) {
                    horizontalFocusPosition++;
                }
                forVerticalScroll = false;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Center activates the focused channel or programme. It returns early, so the
                // clamping and refresh below are skipped. Out-of-range indexes are reset to -1.
                if (isChannelFocused) {
                    final EPGChannel channel = headerChannelsList.get(verticalFocusPosition);
                    onChannelClicked(verticalFocusPosition, channel);
                } else if (verticalFocusPosition != -1 && horizontalFocusPosition != -1) {
                    if (verticalFocusPosition >= programsList.size()) {
                        verticalFocusPosition = -1;
                        prevVerticalFocusPosition = -1;
                        return;
                    }
                    List<EPGEvent> channelPrograms = programsList.get(verticalFocusPosition);
                    if (horizontalFocusPosition >= channelPrograms.size()) {
                        horizontalFocusPosition = -1;
                        prevHorizontalFocusPosition = -1;
                        return;
                    }
                    EPGEvent program = channelPrograms.get(horizontalFocusPosition);
                    onEventClicked(horizontalFocusPosition, program);

                    updateTvShowFocus(verticalFocusPosition, horizontalFocusPosition);
                    updateTvShowFocus(prevVerticalFocusPosition, prevHorizontalFocusPosition);

                    prevVerticalFocusPosition = verticalFocusPosition;
                    prevHorizontalFocusPosition = horizontalFocusPosition;
                }
                return;
            default:
                forVerticalScroll = false;
        }

        // Clamps the row index into 0 to count-1. With no rows the result is -1.
        if (verticalFocusPosition < 0) {
            verticalFocusPosition = 0;
        }
        LinearLayoutManager manager = (LinearLayoutManager) channels_recycler_view.getLayoutManager();
        if (verticalFocusPosition > manager.getItemCount() - 1) {
            verticalFocusPosition = manager.getItemCount() - 1;
        }
        // In the channel column, the channel list is scrolled, the previously focused programme
        // cell is un-highlighted and the grid is redrawn.
        if (isChannelFocused) {
            scrollChannelsTo(verticalFocusPosition, scrollVUp);
            updateTvShowFocus(prevVerticalFocusPosition, prevHorizontalFocusPosition);
            epg_recycler_view.getAdapter().notifyDataSetChanged();
        } else if (forVerticalScroll) {
            scrollChannelsTo(verticalFocusPosition, scrollVUp);
            horizontalFocusPosition = defineNextFocus(verticalFocusPosition);
            LinearLayoutManager tvShowLayoutManager = getRowManagerByPosition(verticalFocusPosition);
            if (tvShowLayoutManager != null) {
                int first = tvShowLayoutManager.findFirstVisibleItemPosition();
                int last = tvShowLayoutManager.findLastVisibleItemPosition();
                if (horizontalFocusPosition < first) {
                    horizontalFocusPosition = first;
                } else if (horizontalFocusPosition > last) {
                    horizontalFocusPosition = last;
                }
            }
            epg_recycler_view.getAdapter().notifyDataSetChanged();
        } else {
            // Moving left never goes below -1.
            if (horizontalFocusPosition < -1) {
                horizontalFocusPosition = -1;
            }
            LinearLayoutManager tvShowLayoutManager = getRowManagerByPosition(verticalFocusPosition);
            if (tvShowLayoutManager != null) {
                int itemCount = tvShowLayoutManager.getItemCount();
                if (horizontalFocusPosition > itemCount - 1) {
                    horizontalFocusPosition = itemCount - 1;
                } else if (itemCount == 1) {
                    horizontalFocusPosition = 0;
                    epg_recycler_view.getAdapter().notifyDataSetChanged();
                }
                listenFocusedShowScrollForTv(true);
                if (horizontalFocusPosition == -1) {
                    horizontalFocusPosition = tvShowLayoutManager.findFirstVisibleItemPosition();
                }
                RecyclerView rowRecycler = getRecyclerByPosition(verticalFocusPosition);
                rowRecycler.smoothScrollToPosition(horizontalFocusPosition);
            }

            updateTvShowFocus(verticalFocusPosition, horizontalFocusPosition);
            updateTvShowFocus(prevVerticalFocusPosition, prevHorizontalFocusPosition);
        }

        // The previous cell is remembered so that the next press can redraw it.
        prevVerticalFocusPosition = verticalFocusPosition;
        prevHorizontalFocusPosition = horizontalFocusPosition;
        channelsAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when the row has not changed. Removing and re-adding tvChannelsScrollListener
     * keeps exactly one copy attached, so the grid follows the channel column during the smooth
     * scroll.
     */
    private void scrollChannelsTo(int position, boolean scrollUp) {
        if (position == prevVerticalFocusPosition) {
            return;
        }
        epg_recycler_view.removeOnScrollListener(tvEpgScrollListener);
        channels_recycler_view.removeOnScrollListener(tvChannelsScrollListener);
        channels_recycler_view.addOnScrollListener(tvChannelsScrollListener);

        channels_recycler_view.smoothScrollToPosition(position);
        if (scrollUp) {
            channels_recycler_view.scrollBy(0, -1);
        } else {
            channels_recycler_view.scrollBy(0, 1);
        }
        channels_recycler_view.getAdapter().notifyDataSetChanged();
    }

    /**
     * When the row is not laid out, this also moves focus to the channel column and resets the
     * horizontal position to -1. Callers that only redraw can therefore change the focus state.
     */
    private RecyclerView getRecyclerByPosition(int position) {
        LinearLayoutManager manager = (LinearLayoutManager) epg_recycler_view.getLayoutManager();
        LinearLayout childRow = (LinearLayout) manager.findViewByPosition(position);
        if (childRow == null) {
            horizontalFocusPosition = -1;
            isChannelFocused = true;
            return null;
        }
        return (RecyclerView) childRow.getChildAt(0);
    }

    private LinearLayoutManager getRowManagerByPosition(int position) {
        RecyclerView rowRecycler = getRecyclerByPosition(position);
        if (rowRecycler == null) {
            return null;
        }
        return (LinearLayoutManager) rowRecycler.getLayoutManager();
    }

    /**
     * If either index is -1, there is no programme cell to redraw.
     */
    private void updateTvShowFocus(int verticalFocusPosition, int horizontalFocusPosition) {
        if (verticalFocusPosition == -1 || horizontalFocusPosition == -1) {
            return;
        }
        RecyclerView rowRecycler = getRecyclerByPosition(verticalFocusPosition);
        if (rowRecycler != null) {
            rowRecycler.getAdapter().notifyItemChanged(horizontalFocusPosition);
        }
    }

    /**
     * Returns the programme index to focus in the new row. A row not on screen yields the previous
     * horizontal index. A single-item row yields 0.
     */
    private int defineNextFocus(int verticalFocusPosition) {
        RecyclerView prevChannelRecycler = getRecyclerByPosition(verticalFocusPosition);
        if (prevChannelRecycler == null) {
            return prevHorizontalFocusPosition;
        }
        if (prevChannelRecycler.getAdapter().getItemCount() == 1) {
            return 0;
        }
        long targetTime;
        RecyclerView channelRecycler = getRecyclerByPosition(prevVerticalFocusPosition);
        if (channelRecycler == null) {
            return prevHorizontalFocusPosition;
        }
        // A single-item previous row has no programme time, so the timeline slot in the middle of
        // the visible range is used as the target time.
        if (channelRecycler.getAdapter().getItemCount() == 1) {
            LinearLayoutManager timelineManager = (LinearLayoutManager) timeline_recycler_view.getLayoutManager();
            int startPosition = timelineManager.findFirstVisibleItemPosition();
            int endPosition = timelineManager.findLastVisibleItemPosition();
            int midPosition = (startPosition + endPosition) / 2;
            targetTime = genericTimelineAdapter.getItem(midPosition).getTime();
        } else {
            GenericProgramsAdapter channelCurrentAdapter = (GenericProgramsAdapter) channelRecycler.getAdapter();
            // A previous index past the row's end falls back to the row's last programme start.
            if (prevHorizontalFocusPosition >= channelCurrentAdapter.getArrayList().size()) {
                targetTime = channelCurrentAdapter.getArrayList().get(channelCurrentAdapter.getArrayList().size() - 1).getStart();
            } else {
                targetTime = channelCurrentAdapter.getArrayList().get(prevHorizontalFocusPosition).getStart();
            }
        }
        GenericProgramsAdapter channelAdapter = (GenericProgramsAdapter) getRecyclerByPosition(verticalFocusPosition)
                .getAdapter();
        int nextProgramPosition = 0;
        long minimalDiff = Long.MAX_VALUE;
        // Chooses the programme whose start is nearest the target, and the strict comparison keeps
        // the earliest on ties. For example, a target of 10:30 against starts of 10:00, 10:25 and
        // 10:45 gives diffs of 30, 5 and 15 minutes, so index 1 wins.
        for (EPGEvent program : channelAdapter.getArrayList()) {
            long startTime = program.getStart();
            long diff = Math.abs(startTime - targetTime);
            if (diff < minimalDiff) {
                nextProgramPosition = channelAdapter.getArrayList().indexOf(program);
                minimalDiff = diff;
            }
        }
        return nextProgramPosition;
    }

    /**
     * Host callbacks. onChangeChanelClicked reports a live switch with the row index.
     * onChangeChanelItemClicked reports catch-up with the programme's start.
     */
    public interface ChangeChannelListener {
        void onChangeChanelClicked(int channelPosition, PvpChannel pvpChannel);

        void onChangeChanelItemClicked(PvpChannel pvpChannel, int programPosition, long catchUpTime);
    }

    /**
     * Asked for the next page by the pagination listener. The answer is expected through
     * addPvpChannels.
     */
    public interface EpgLoadListener {
        void loadEpgItems(int pageItems, int pageNumber);
    }

}
