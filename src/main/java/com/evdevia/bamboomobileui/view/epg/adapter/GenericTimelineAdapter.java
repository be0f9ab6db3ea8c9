/*
 * Supplies the time header of the guide, one cell per TimelineModel showing its time as a clock
 * label. It uses a TV layout when PvpHelper reports a TV screen, and the custom font when one is
 * enabled.
 */
package com.evdevia.bamboomobileui.view.epg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.view.epg.holder.TimelineViewHolder;
import com.evdevia.bamboomobileui.view.epg.model.TimelineModel;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GenericTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TimelineModel> timeList;
    private PvpHelper pvpHelper;
    private PvpColors pvpColors;

    /**
     * Created once per adapter with the pattern hh:mm a in the default locale: a 12-hour clock
     * with a two-digit hour and an AM/PM marker.
     */
    private SimpleDateFormat dateFormat;

    public GenericTimelineAdapter(ArrayList<TimelineModel> timeList, PvpHelper pvpHelper, PvpColors pvpColors) {
        this.timeList = timeList;
        this.pvpHelper = pvpHelper;
        this.pvpColors = pvpColors;
        dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    }

    @Override
    public int getItemCount() {
        return timeList.size();
    }

    public TimelineModel getItem(int position) {
        return timeList.get(position);
    }
    /**
     * Returns the backing list itself, so changes made through it alter what the adapter shows
     * once it is notified.
     */
    public List<TimelineModel> getList(){
        return timeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(pvpHelper.isTvScreen() ? R.layout.epg_timeline_item_tv : R.layout.epg_timeline_item, parent, false);
        return new TimelineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final TimelineModel timelineModel = getItem(position);
        TimelineViewHolder itemHolder = (TimelineViewHolder) holder;
        // getTime is passed to Date, which reads it as milliseconds since the epoch, and
        // formatting uses the default time zone; a local time of 13:05 prints as 01:05 PM in an
        // English locale.
        final Date date = new Date(timelineModel.getTime());
        itemHolder.timeView.setText(dateFormat.format(date));
        if(pvpHelper.isCustomFontsEnabled()){
            itemHolder.timeView.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }
}
