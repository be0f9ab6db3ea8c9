/*
 * Shows EPG channels in a list view. setChannels copies the given channels into the adapter's own
 * list and refreshes the view. getView builds or reuses a channel row and binds the channel at
 * that position.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdevia.bamboomobileui.view.item.BambooEpgChannelListItemView;
import com.evdevia.bamboomobileui.view.item.BambooEpgChannelListItemView_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpChannel;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

@EBean
public class BambooEpgChannelListAdapter
        extends BaseAdapter {

    @RootContext
    Context context;

    @Pref
    SharedPreferences_ prefs;

    @Bean
    PvpHelper pvpHelper;

    /**
     * Owned by the adapter; only setChannels changes it.
     */
    private List<PvpChannel> channels = new ArrayList<>();

    /**
     * Copies the channels rather than keeping the caller's list, so later changes to that list do
     * not show until the next call. A null argument throws at addAll.
     */
    public void setChannels(List<PvpChannel> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    @AfterInject
    void initAdapter() {

    }

    @Override
    public int getCount () {
        return channels.size();
    }

    @Override
    public PvpChannel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the concrete row type, so callers can use the result without casting.
     */
    @Override
    public BambooEpgChannelListItemView getView(int position, View convertView, ViewGroup parent) {
        BambooEpgChannelListItemView view;
        if (convertView == null) {
            // A recycled view is cast back to the row type, so this adapter must not share views
            // with other row types.
            view = BambooEpgChannelListItemView_.build(context);
        } else {
            view = (BambooEpgChannelListItemView) convertView;
        }
        view.bind(getItem(position));
        return view;
    }

}
