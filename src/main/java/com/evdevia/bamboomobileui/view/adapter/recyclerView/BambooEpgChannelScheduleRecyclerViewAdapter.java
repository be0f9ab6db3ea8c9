/*
 * Lays out one channel's programme schedule as a horizontal row of cells whose widths are
 * proportional to each item's entry duration. calculateCellWidths runs in the constructor and
 * caches a width per schedule item. onBindViewHolder applies that width to each cell, and
 * getOffsetForPosition sums the widths before a position so a caller can scroll to it. The cached
 * widths reflect the schedule as it was when they were last computed.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpChannelScheduleItem;

import java.util.Arrays;

public class BambooEpgChannelScheduleRecyclerViewAdapter extends RecyclerView.Adapter<BambooEpgChannelScheduleRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private PvpChannel channel;
    private int[] cellWidthsArray;
    private DisplayMetrics metrics;
    private PvpHelper pvpHelper;
    private BambooUiUtils uiUtils;

    public BambooEpgChannelScheduleRecyclerViewAdapter(Context context, PvpChannel channel) {
        this.context = context;
        this.channel = channel;
        uiUtils = BambooUiUtils_.getInstance_(context);
        pvpHelper = PvpHelper_.getInstance_(context);
        calculateCellWidths();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemName;
        RelativeLayout wrapper;

        ViewHolder(View itemView) {
            super(itemView);
            wrapper = itemView.findViewById(R.id.epg_full_schedule_item_wrapper);
            itemName = itemView.findViewById(R.id.epg_full_schedule_item_name);
        }
    }

    /**
     * A span of 60*4*60 = 14400 duration units maps to 1700 pixels, so a duration of 1800 gives
     * 1800 * 1700 / 14400 = 212.5, truncated to 212. channel must be non-null here, and the array
     * size matches the schedule at call time.
     */
    public void calculateCellWidths() {
            int total = 60 * 4 * 60;
            float pixelRatio = (float) 1700 / total;
            cellWidthsArray = new int[channel.getScheduleItems().size()];
            Arrays.fill(cellWidthsArray, 0);

            for (int i = 0; i < channel.getScheduleItems().size(); i++) {
                PvpChannelScheduleItem item = channel.getScheduleItems().get(i);
                cellWidthsArray[i] = (int) (item.entry.duration * pixelRatio);
            }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.bamboo_epg_channel_schedule_cv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PvpChannelScheduleItem item = channel.getScheduleItems().get(position);
        holder.itemName.setText(item.entry.name);
        if(this.pvpHelper.isCustomFontsEnabled()){
            holder.itemName.setTypeface(pvpHelper.getCustomFont("400"));
        }
        ViewGroup.LayoutParams itemParams = holder.wrapper.getLayoutParams();
        // The width comes from the cached array, so position must be below the item count from the
        // last calculateCellWidths call.
        itemParams.width = cellWidthsArray[position];
        holder.wrapper.setLayoutParams(itemParams);
    }

    @Override
    public int getItemCount() {
        return channel != null ? channel.getScheduleItems().size() : 0;
    }

    /**
     * Left edge of a cell in pixels: position 0 gives 0, and position 2 gives widths[0] +
     * widths[1].
     */
    public int getOffsetForPosition(int position) {
        int offsetX = 0;
        for (int i = 0; i < position; i++) {
            offsetX += cellWidthsArray[i];
        }
        return offsetX;
    }
}
