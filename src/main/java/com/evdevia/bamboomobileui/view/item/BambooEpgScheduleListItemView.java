/*
 * Holds one channel's schedule row in the EPG. bind stores the channel and gives the RecyclerView
 * a fresh horizontal LinearLayoutManager and a schedule adapter built from the channel. The
 * RecyclerView field is set by BambooEpgScheduleListItemView_ once the layout is inflated, so bind
 * must come after that.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.view.adapter.recyclerView.BambooEpgChannelScheduleRecyclerViewAdapter;
import com.evdevia.pvpclient.objects.PvpChannel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.bamboo_epg_schedule_list_item)
public class BambooEpgScheduleListItemView extends RelativeLayout {

    private Context context;
    /**
     * Public, so code outside the class can reach the schedule list.
     */
    @ViewById
    public
    RecyclerView full_epg_item_channel_schedule;
    LinearLayoutManager scheduleLayoutManager;

    BambooEpgChannelScheduleRecyclerViewAdapter scheduleRecyclerViewAdapter;

    PvpChannel channel;

    public BambooEpgScheduleListItemView(Context context) {
        super(context);
        this.context = context;
    }

    public void bind(PvpChannel channel){
        this.channel = channel;
        // Every bind builds a new adapter and layout manager, replacing the ones from the previous
        // bind of a reused row.
        scheduleRecyclerViewAdapter = new BambooEpgChannelScheduleRecyclerViewAdapter(context, channel);
        scheduleLayoutManager = new LinearLayoutManager(context);
        scheduleLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        full_epg_item_channel_schedule.setLayoutManager(scheduleLayoutManager);
        full_epg_item_channel_schedule.setAdapter(scheduleRecyclerViewAdapter);
    }
}
