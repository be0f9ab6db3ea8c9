/*
 * Drives a player overlay that has two parts: a compact bar with the current channel's logo,
 * number and scheduled item, and a full-guide container that hosts an EPGView supplied from
 * outside. The channel list and current channel come in through setters. updateInfo resolves
 * currentChannel from currentChannelIndex, picks the schedule item airing at server-adjusted now
 * (or the catch-up index) and fills the bar's views. D-pad calls go to the guide view. Guide
 * clicks are mapped back to a PvpChannel by channel number and reported to the host through
 * BambooPlayerOverlayListener. View and helper fields are assigned by BambooPlayerOverlayFragment_
 * before afterViews runs, which is why most methods null-check views.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.view.epg.listener.EPGClickListener;
import com.evdevia.bamboomobileui.view.epg.model.EPGChannel;
import com.evdevia.bamboomobileui.view.epg.model.EPGEvent;
import com.evdevia.bamboomobileui.view.epg.view.EPGView;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpChannelScheduleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class BambooPlayerOverlayFragment extends Fragment implements EPGClickListener {

    /**
     * Position of currentChannel within channels; updateInfo takes the channel at this index only
     * while it is below channels.size(), otherwise the previous channel stays.
     */
    public int currentChannelIndex = 0;
    /**
     * Index into the current channel's schedule items of the item shown in the bar; when no item
     * covers now, the search leaves it equal to the list size.
     */
    public int currentItemIndex = 0;
    /**
     * Schedule index chosen for catch-up playback; 0 means no catch-up, so updateInfo then
     * searches for the live item instead, and a catch-up item at index 0 is handled the same way.
     */
    public int catchupItemIndex = 0;

    private static Timer updateProgressTimer;
    private static TimerTask updateProgressTimerTask;

    private PvpChannel currentChannel;

    private List<PvpChannelScheduleItem> scheduleItems = new ArrayList<>();
    private List<PvpChannel> channels = new ArrayList<>();

    PvpHelper pvpHelper;

    PvpColors pvpColors;

    BambooUiUtils uiUtils;

    private View contentView;

    RecyclerView channel_schedule_recycler_view;

    RelativeLayout epg_single_container;

    ImageView epg_current_channel_logo;

    TextView epg_current_channel_number;

    TextView epg_current_item_name;

    TextView epg_current_item_time;

    ProgressBar epg_current_item_progress;

    TextView epg_current_item_desc;

    RelativeLayout epg_full_container;

    TextView epg_full_loading_text;

    /**
     * Guide view supplied through setEPGView; afterViews moves it into epg_full_container, and the
     * d-pad methods and updateInfo use it.
     */
    public EPGView epg_full_channel_list;

    public void setCurrentChannel(PvpChannel channel) {
        currentChannel = channel;
    }

    public PvpChannel getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Reads the current channel's own list, so currentChannel must be set before calling.
     */
    public List<PvpChannelScheduleItem> getScheduleItems() {
        return currentChannel.getScheduleItems();
    }

    public void showScheduleItems() {
        updateInfo();
        loadEpg();
    }

    public void setScheduleItems(ArrayList<PvpChannelScheduleItem> scheduleItems) {
        updateInfo();
        loadEpg();
    }

    /**
     * Elapsed seconds into the current item on the server clock: local epoch seconds minus the
     * server offset, minus the item's scheduleStartTime plus startTime. Example: now 1000, offset
     * 0, scheduleStartTime 900, startTime 40 gives 60. Returns 0 when currentItemIndex is past the
     * end, as it is when no item was found.
     */
    public long getScheduleItemOffset() {
        long now = System.currentTimeMillis() / 1000 - pvpHelper.getServerTimeOffset();
        if (currentItemIndex >= currentChannel.getScheduleItems().size()) {
            return 0;
        }
        return now - (currentChannel.getScheduleItems().get(currentItemIndex).scheduleStartTime + currentChannel.getScheduleItems().get(currentItemIndex).startTime);
    }

    public void setEPGView(EPGView epg) {
        epg_full_channel_list = epg;
    }

    /**
     * Replaces the list, fades out the loading text if it is still shown, then recomputes the
     * current channel's position; in BambooPlayerOverlayFragment_ that last step runs on a
     * background thread.
     */
    public void setChannels(ArrayList<PvpChannel> channels) {
        this.channels = channels;

        if (epg_full_loading_text != null && epg_full_loading_text.getVisibility() != View.GONE) {
            uiUtils.fadeOut(epg_full_loading_text);
        }

        updateCurrentChannelIndex();
    }

    public List<PvpChannel> getChannels() {
        return channels;
    }

    /**
     * Linear search by id; when the current channel is absent from the list, currentChannelIndex
     * keeps its old value. Requires currentChannel to be set.
     */
    void updateCurrentChannelIndex() {
        for (int indexChannel = 0; indexChannel < channels.size(); indexChannel++) {
            if (channels.get(indexChannel).getId().equals(currentChannel.getId())) {
                currentChannelIndex = indexChannel;
                break;
            }
        }
    }

    /**
     * Finds the item airing offset seconds before server now. An item matches when it started at
     * or before that time and either start plus duration or its end time is later. Example: target
     * 9400, items starting 8000 and 9000 with duration 1000 each; the first fails (9000 is not
     * above 9400), the second matches, so the index is 1. With no match the index ends at the list
     * size. A non-positive offset or missing helper resets it to 0.
     */
    public void updateCatchupItemIndex(long offset) {
        if (offset > 0 && pvpHelper != null) {
            long now = (System.currentTimeMillis() / 1000 - pvpHelper.getServerTimeOffset()) - offset;

            int indexScheduleItem = 0;
            for (PvpChannelScheduleItem entry : currentChannel.getScheduleItems()) {
                // Either bound may end the item, so an item still counts as airing when only one
                // of the two lies beyond the target time.
                if (entry.getStartTimeFromSchedule() <= now && ((entry.getStartTimeFromSchedule() + entry.entry.duration > now) || entry.getEndTimeFromSchedule() > now)) {
                    break;
                }

                indexScheduleItem++;
            }

            catchupItemIndex = indexScheduleItem;
        } else {
            catchupItemIndex = 0;
        }
    }

    /**
     * Key calls are ignored until a guide view has been supplied.
     */
    public void dpadLeft() {
        if (epg_full_channel_list != null) {
            epg_full_channel_list.dpadLeft();
        }
    }

    public void dpadRight() {
        if (epg_full_channel_list != null) {
            epg_full_channel_list.dpadRight();
        }
    }

    public void dpadUp() {
        if (epg_full_channel_list != null) {
            epg_full_channel_list.dpadUp();
        }
    }

    public void dpadDown() {
        if (epg_full_channel_list != null) {
            epg_full_channel_list.dpadDown();
        }
    }

    public void enter() {
        if (epg_full_channel_list != null) {
            epg_full_channel_list.dpadCenter();
        }
    }

    /**
     * Set by newInstance and refreshed in onAttach; Glide uses it to load the logo.
     */
    public Context context;

    private BambooPlayerOverlayListener mListener;

    /**
     * Creates the subclass, which binds views, injects helpers and runs afterViews, instead of
     * this class.
     */
    public static BambooPlayerOverlayFragment newInstance(Context context) {
        BambooPlayerOverlayFragment fragment = new BambooPlayerOverlayFragment_();
        fragment.context = context;
        return fragment;
    }

    public BambooPlayerOverlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // The host becomes the listener only when it implements the interface; otherwise guide
        // clicks change the channel but report nothing.
        super.onAttach(context);
        this.context = context;
        if (context instanceof BambooPlayerOverlayListener) {
            mListener = (BambooPlayerOverlayListener) context;
        }
    }

    /**
     * Runs once views are bound. Dims the whole view when EPG transparency is on and tints the bar
     * with the configured primary colour at alpha 180 of 255. It then moves the guide view into
     * the full container, removing it from any earlier parent first because a view can have only
     * one parent, and focuses its channel list so d-pad keys reach it.
     */
    void afterViews() {
        if (pvpHelper.isEpgTransparencyEnabled()) {
            try {
                getView().setAlpha(0.75f);
            } catch (Exception ignored) {
            }
        }

        epg_single_container.setBackgroundColor(ColorUtils.setAlphaComponent(pvpColors.getParsingColorFromConfig("primaryColor"), 180));

        if (epg_full_channel_list != null) {
            ViewGroup parent = (ViewGroup) epg_full_channel_list.getParent();
            if (parent != null) {
                parent.removeView(epg_full_channel_list);
            }
            epg_full_container.addView(epg_full_channel_list);
            epg_full_channel_list.channels_recycler_view.requestFocus();
        }

        setCustomFontsIfNeed();

        setupList();
    }

    private void setCustomFontsIfNeed() {
        // All five text views get the same "400" custom font when custom fonts are enabled;
        // otherwise the layout's fonts stay.
        if (this.pvpHelper.isCustomFontsEnabled()) {
            epg_current_channel_number.setTypeface(this.pvpHelper.getCustomFont("400"));
            epg_current_item_name.setTypeface(this.pvpHelper.getCustomFont("400"));
            epg_current_item_time.setTypeface(this.pvpHelper.getCustomFont("400"));
            epg_current_item_desc.setTypeface(this.pvpHelper.getCustomFont("400"));
            epg_full_loading_text.setTypeface(this.pvpHelper.getCustomFont("400"));
        }
    }

    public void setupList() {
        updateInfo();
        loadEpg();
    }

    /**
     * The default refresh also searches again for the airing item.
     */
    void updateInfo() {
        updateInfo(true);
    }

    /**
     * With updateFinished false and no catch-up index, the previous currentItemIndex is kept
     * rather than searched again.
     */
    void updateInfo(boolean updateFinished) {
        if (channels.size() > 0) {
            if (epg_full_loading_text != null) {
                epg_full_loading_text.setVisibility(View.GONE);
            }
        }

        if (pvpHelper != null) {
            long now = System.currentTimeMillis() / 1000 - pvpHelper.getServerTimeOffset();

            if (channels.size() > currentChannelIndex) {
                // Replaces the channel only when its id differs, so a same-id object set through
                // setCurrentChannel is kept.
                if ((currentChannel == null || !currentChannel.getId().equals(channels.get(currentChannelIndex).getId()))) {

                    currentChannel = channels.get(currentChannelIndex);
                }
            }

            if (currentChannel != null) {
                /* set channel logo to player bar*/
                if (epg_current_channel_logo != null) {
                    // The logo is loaded only while the full guide is not visible. The URL embeds
                    // the logo view's current pixel size, which is 0 before layout.
                    if (epg_full_container.getVisibility() != View.VISIBLE) {

                        int maxWidth = epg_current_channel_logo.getWidth();
                        int maxHeight = epg_current_channel_logo.getHeight();

                        String url = currentChannel.entry.thumbnailUrl + "/height/" + maxHeight + "/width/" + maxWidth + "/type/3";

                        Glide.with(context).load(url).apply(new RequestOptions().fitCenter()).into(epg_current_channel_logo);
                    }
                }

                /* set channel number to player bar*/
                if (epg_current_channel_number != null && !currentChannel.getChannelNumberStr().equals("0")) {
                    // A channel number of "0" is treated as absent, leaving the previous text in
                    // place.
                    epg_current_channel_number.setText(currentChannel.getChannelNumberStr());
                }
            }

            if (updateFinished && catchupItemIndex == 0) {
                currentItemIndex = 0;

                if (currentChannel != null) {
                    // find the schedule item that is airing now
                    for (PvpChannelScheduleItem entry : currentChannel.getScheduleItems()) {
                        // Same airing rule as updateCatchupItemIndex; the loop stops at the first
                        // item that covers now.
                        if (entry.getStartTimeFromSchedule() <= now && ((entry.getStartTimeFromSchedule() + entry.entry.duration > now) || entry.getEndTimeFromSchedule() > now)) {
                            break;
                        }

                        currentItemIndex++;
                    }
                }
            } else if (catchupItemIndex > 0) {
                currentItemIndex = catchupItemIndex;
            }

            // An index past the end (no item airing) takes the "no information" branch and blanks
            // the time and description.
            if (currentChannel != null && currentChannel.getScheduleItems() != null && currentChannel.getScheduleItems().size() > currentItemIndex) {
                TimeZone timeZone = TimeZone.getDefault();

                PvpChannelScheduleItem channelScheduleItem = currentChannel.getScheduleItems().get(currentItemIndex);
                final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", pvpHelper.getCurrentLocale());

                if (epg_current_item_name != null) {
                    epg_current_item_name.setText(channelScheduleItem.entry.name);
                }
                if (epg_current_item_desc != null) {
                    epg_current_item_desc.setText(channelScheduleItem.entry.description);
                }

                if (epg_current_item_time != null) {
                    // Schedule times are epoch seconds, so they are multiplied by 1000 for Date.
                    // Example with the default zone at UTC: an item from 3600 to 7200 shows
                    // "01/01/1970 | 01:00 - 02:00". The date part uses the default locale, the
                    // hours the helper's locale.
                    epg_current_item_time.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(channelScheduleItem.getStartTimeFromSchedule() * 1000L)) + " | " + dateFormat.format(new Date(channelScheduleItem.getStartTimeFromSchedule() * 1000L)) + " - " + dateFormat.format(new Date(channelScheduleItem.getEndTimeFromSchedule() * 1000L)));
                }

                if (epg_current_item_progress != null) {
                    // Progress is set here only for items wholly in the future (0) or wholly past
                    // (max); an item in progress keeps its current bar value.
                    if (channelScheduleItem.getStartTimeFromSchedule() > now) {
                        epg_current_item_progress.setProgress(0);
                        epg_full_channel_list.setCurrentEventProgressBar(epg_current_item_progress);
                    } else if (channelScheduleItem.getEndTimeFromSchedule() < now) {
                        epg_current_item_progress.setProgress(epg_current_item_progress.getMax());
                        epg_full_channel_list.setCurrentEventProgressBar(epg_current_item_progress);
                    }
                }
            } else {
                if (epg_current_item_name != null) {
                    epg_current_item_name.setText(getString(R.string.player_overlay_not_information));
                }
                if (epg_current_item_desc != null) {
                    epg_current_item_desc.setText("");
                }
                if (epg_current_item_time != null) {
                    epg_current_item_time.setText("");
                }
            }
        }
    }

    void loadEpg() {
        if (epg_full_container != null && epg_full_container.getVisibility() != View.GONE) {
        }
    }

    /**
     * Selects the first channel with that number and refreshes; currentChannel changes through
     * updateInfo reading the new index. Without a match nothing changes.
     */
    public void switchChannelWithNumber(int number) {
        int indexChannel = 0;
        for (PvpChannel entry : channels) {
            if (entry.getChannelNumber() == number) {
                currentChannelIndex = indexChannel;
                updateInfo();
                break;
            }

            indexChannel++;
        }
    }

    /**
     * True when the overlay's channel is a different object from the playing channel and its name
     * differs from the playing channel's or the playing live entry's name; names are compared, so
     * two channels sharing a name count as the same.
     */
    public boolean isChangeChannel() {
        return currentChannel != uiUtils.getCurrentlyPlayingChannel() &&
                ((uiUtils.getCurrentlyPlayingChannel() != null && !uiUtils.getCurrentlyPlayingChannel().name.equals(currentChannel.name)) ||
                        (uiUtils.getCurrentlyPlayingLiveEntry() != null && !uiUtils.getCurrentlyPlayingLiveEntry().name.equals(currentChannel.name)));
    }

    /**
     * Matches by channel number; with duplicate numbers the last match wins, and null is returned
     * when nothing matches.
     */
    private PvpChannel bambooChannelFromEpgChannel(EPGChannel epgChannel) {
        PvpChannel selected = null;
        if (channels != null) {
            for (PvpChannel entry : channels) {
                if (entry.getChannelNumber() == epgChannel.getChannelNumber()) {
                    selected = entry;
                }
            }
        }

        return selected;
    }

    public void showFullEpg() {
        if (epg_full_container != null) {
            epg_full_container.setVisibility(View.VISIBLE);
        }
    }

    public void hideFullEpg() {
        if (epg_full_container != null) {
            epg_full_container.setVisibility(View.GONE);
        }
    }

    /**
     * Anything not VISIBLE, GONE or INVISIBLE, becomes VISIBLE.
     */
    public void toggleFullEpg() {
        if (epg_full_container != null) {
            if (epg_full_container.getVisibility() == View.VISIBLE) {
                epg_full_container.setVisibility(View.GONE);
            } else {
                epg_full_container.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onChannelClicked(int pos, EPGChannel channel) {
        // currentChannel becomes null when no channel has the clicked number.
        currentChannel = bambooChannelFromEpgChannel(channel);

        updateCurrentChannelIndex();

        // The guide is hidden and the choice reported only when a listener is attached.
        if (mListener != null) {
            hideFullEpg();
            mListener.onChannelClicked(currentChannel);
        }
    }

    /**
     * Selecting an event in the guide is handled as a click on that event's channel.
     */
    @Override
    public void updateSelectedEvent(int pos, int offset, EPGEvent epgEvent) {
        onChannelClicked(pos, epgEvent.getChannel());
    }

    /**
     * Receives the channel chosen in the guide.
     */
    public interface BambooPlayerOverlayListener {
        void onChannelClicked(PvpChannel channel);
    }
}
