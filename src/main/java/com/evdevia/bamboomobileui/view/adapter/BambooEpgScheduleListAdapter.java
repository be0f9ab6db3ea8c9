/*
 * Supplies one schedule row view per channel to a list widget. The adapter keeps its own list of
 * channels, and setChannels replaces that list's contents. getView reuses the row it is passed or
 * builds a new one, then binds the channel at that position. getItemOffset looks into a row's
 * nested schedule adapter to report the offset of one schedule entry.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdevia.bamboomobileui.view.adapter.recyclerView.BambooEpgChannelScheduleRecyclerViewAdapter;
import com.evdevia.bamboomobileui.view.item.BambooEpgScheduleListItemView;
import com.evdevia.bamboomobileui.view.item.BambooEpgScheduleListItemView_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpChannel;

import java.util.ArrayList;
import java.util.List;

public class BambooEpgScheduleListAdapter extends BaseAdapter {

    Context context ;
    SharedPreferences_ prefs ;
    PvpHelper pvpHelper ;

    private List<PvpChannel> channels = new ArrayList<>();

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until setChannels runs again.
     */
    public void setChannels(List<PvpChannel> fetchedChannels) {
        channels.clear();
        channels.addAll(fetchedChannels);
        notifyDataSetChanged();
    }

    /**
     * Returns 0 when either index is past the end. Otherwise it builds a new row for the channel,
     * takes that row's schedule adapter and asks it for the entry's offset.
     */
    public int getItemOffset(int index, int schedulerIndex)
    {
        if (this.getCount() > index)
        {

            BambooEpgChannelScheduleRecyclerViewAdapter rvAdapter = (BambooEpgChannelScheduleRecyclerViewAdapter) this.getView(index, null, null).full_epg_item_channel_schedule.getAdapter();
            if (rvAdapter.getItemCount() > schedulerIndex)
            {
                return rvAdapter.getOffsetForPosition(schedulerIndex);
            }
        }
        return 0;
    }

    /**
     * Empty here; init_ in the factory subclass calls it after the fields are filled.
     */
    void initAdapter() {
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public PvpChannel getItem(int i) {
        return channels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public BambooEpgScheduleListItemView getView(int i, View view, ViewGroup viewGroup) {
        BambooEpgScheduleListItemView cellView = (BambooEpgScheduleListItemView) view;
        // A null view means there is no row to reuse, so a new one is built with the stored
        // context.
        if (null == cellView) {
            cellView = BambooEpgScheduleListItemView_.build(context);
        }
        cellView.bind(getItem(i));
        return cellView;
    }

}
