/*
 * Builds one horizontal row of program cells for a single channel in the guide. Each cell shows
 * the event title, or the channel's EPG label when it has one, with colors read from PvpColors
 * configuration. Its width is scaled from the event's duration against a time slot, and it is
 * highlighted for the selected channel and program. The listener answers which channel is selected
 * and, on TV, which row and cell hold focus; it also receives clicks. rowPosition ties this
 * adapter to its row, so focus is matched per row.
 */
package com.evdevia.bamboomobileui.view.epg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.view.epg.holder.EventViewHolder;
import com.evdevia.bamboomobileui.view.epg.model.EPGChannel;
import com.evdevia.bamboomobileui.view.epg.model.EPGEvent;
import com.evdevia.bamboomobileui.view.epg.utils.Utils;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpChannel;

import java.util.ArrayList;

public class GenericProgramsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<EPGEvent> listItems;
    private Context context;
    private GenericProgramsAdapterListener listener;
    private PvpHelper pvpHelper;
    /**
     * Index of the channel row this adapter fills, compared with the listener's focused channel
     * position.
     */
    private int rowPosition;
    private Handler progressBarHandler = new Handler();
    private Runnable progressUpdater;
    private static final int PROGRESS_UPDATE_DELAY = 60000;
    private BambooUiUtils bambooUiUtils;
    private PvpColors pvpColors;
    /**
     * Width of one guide time slot, the unit that event durations are scaled against.
     */
    private int timeSlot;


    public interface GenericProgramsAdapterListener {
        void onEventClicked(int adapterPosition, EPGEvent epgEvent);
        boolean isCurrentlySelectedChannel(EPGChannel epgChannel);
        int getFocusedChannelPosition();
        int getFocusedTvShowPosition();
        boolean isEpgFocused();
    }

    public GenericProgramsAdapter(final int rowPosition, ArrayList<EPGEvent> listItems, Context context, GenericProgramsAdapterListener listener, PvpHelper pvpHelper) {
        this.rowPosition = rowPosition;
        this.listItems = listItems;
        this.context = context;
        this.listener = listener;
        this.pvpHelper = pvpHelper;
        this.pvpColors = PvpColors_.getInstance_(context);
        this.bambooUiUtils = BambooUiUtils_.getInstance_(context);
        timeSlot = pvpHelper.getEpgTimeSlot();
        // A configured slot of 0 falls back to 1800 on TV and 900 elsewhere; the value is then
        // multiplied by 1000, so the TV default becomes 1800000, the scale of event times built
        // from schedule values times 1000.
        if (timeSlot == 0) {
            timeSlot = pvpHelper.isTvScreen() ? 1800 : 900;
        }
        timeSlot = timeSlot * 1000;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_event_item, parent, false);

        return new EventViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventViewHolder eventHolder = (EventViewHolder) holder;

        EPGEvent event = listItems.get(position);
        EPGChannel channel = event.getChannel();
        final PvpChannel ch = channel.pvpChannel;
        boolean hasEpgLabel = ch.hasEpgLabel();
        eventHolder.description.setText(hasEpgLabel ? ch.getEpgLabel() : event.getTitle());
        eventHolder.description.setTextColor(Color.parseColor(pvpColors.getColorHexStringFromConfig("epgTextColor")));
        // The tag holds the bound position so both click paths can look the event up again in
        // listItems.
        eventHolder.itemView.setTag(Integer.valueOf(position));
        eventHolder.event = event;
        if(pvpHelper.isTvScreen()){
            eventHolder.itemView.setOnClickListener(view -> {
                int rowPos = (Integer) view.getTag();
                EPGEvent epgEvent = listItems.get(rowPos);
                listener.onEventClicked(rowPos, epgEvent);

            });
        }else{
            // Outside TV, touches go through touchListener, which reports a click only for a short
            // tap and not for a scroll.
            eventHolder.itemView.setOnTouchListener(touchListener);
        }

        final boolean selectedChannel = listener.isCurrentlySelectedChannel(channel);
        boolean selectedProgram = event.isSelected();
        // A cell is highlighted only on the selected channel, and then either when that channel
        // shows an EPG label or when this event is selected.
        if ((hasEpgLabel == true && selectedChannel) || (selectedChannel && selectedProgram)) {
            eventHolder.subRoot.setBackground(bambooUiUtils.getDrawable(pvpColors.getColorHexStringFromConfig("epgHighlightColor")));
            eventHolder.root.setBackgroundColor(Color.parseColor(pvpColors.getColorHexStringFromConfig("epgBackgroundColor")));
        }else{
            eventHolder.subRoot.setBackground(bambooUiUtils.getDrawable(pvpColors.getColorHexStringFromConfig("epgPrimaryColor")));
            eventHolder.root.setBackgroundColor(Color.parseColor(pvpColors.getColorHexStringFromConfig("epgBackgroundColor")));
        }
        if(pvpHelper.isTvScreen()){
            boolean isEpgFocused = listener.isEpgFocused();
            int focusedTvShow = listener.getFocusedTvShowPosition();
            int focusedChannel = listener.getFocusedChannelPosition();
            // Focus is matched on both axes: the focused channel must be this row and the focused
            // show must be this holder's position. The focused look replaces the root background
            // set above.
            if(isEpgFocused && focusedChannel == rowPosition && holder.getAdapterPosition() == focusedTvShow){
                eventHolder.root.setBackground(bambooUiUtils.getDrawable(pvpColors.getColorHexStringFromConfig("epgTextColor")));
            }else{
                eventHolder.root.setBackgroundColor(Color.parseColor(pvpColors.getColorHexStringFromConfig("epgBackgroundColor")));
            }
        }
        final ViewGroup.LayoutParams layoutParams = eventHolder.itemView.getLayoutParams();
        // A labeled channel shows one full-width cell with centered text; otherwise the width
        // comes from Utils.epgScale, given end minus start and the slot.
        if (ch.hasEpgLabel()) {
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            eventHolder.description.setGravity(Gravity.CENTER);
        } else {
            long duration = event.getEnd() - event.getStart();
            layoutParams.width = (int) Utils.epgScale(context, duration, timeSlot, pvpHelper.isTvScreen());
            eventHolder.description.setGravity(Gravity.CENTER_VERTICAL);
        }
        eventHolder.itemView.setLayoutParams(layoutParams);
        PvpHelper pvpHelper = PvpHelper_.getInstance_(context);
        if (pvpHelper.isCustomFontsEnabled()) {
            eventHolder.title.setTypeface(pvpHelper.getCustomFont("400"));
            eventHolder.description.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public ArrayList<EPGEvent> getArrayList() {
        return listItems;
    }

    public void setItems(ArrayList<EPGEvent> listItems) {
        // Replaces the list reference rather than its contents, then redraws every cell.
        this.listItems = listItems;
        this.notifyDataSetChanged();
    }



    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float startX;
        private float startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startX = event.getRawX();
                    startY = event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    final float endX = event.getRawX();
                    final float endY = event.getRawY();

                    if (isClick(startX, endX, startY, endY)) {
                        final int rowPos = (Integer) v.getTag();
                        final EPGEvent epgEvent = listItems.get(rowPos);
                        listener.onEventClicked(rowPos, epgEvent);
                    }
                    break;
                }
            }
            // Always returns true, so the view consumes the whole gesture and receives the
            // matching ACTION_UP.
            return true;
        }

        // A tap counts as a click when the finger moved at most 10 pixels on each axis. Down at
        // (100, 200) and up at (108, 205) differ by 8 and 5, a click; up at (115, 200) differs by
        // 15 on x, not a click.
        private boolean isClick(float startX, float endX, float startY, float endY) {
            float differenceX = Math.abs(startX - endX);
            float differenceY = Math.abs(startY - endY);
            if (differenceX > 10 || differenceY > 10) {
                return false;
            }
            return true;
        }
    };
}
