package com.evdevia.bamboomobileui.view.epg.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;

/**
 * Caches the views of one channel header cell (epg_channels_header_item and its TV variant).
 */
public class HeaderChannelViewHolder extends RecyclerView.ViewHolder {
    public ImageView channelLogo;
    public TextView channelName;

    /**
     * Both item layouts must define epg_channel_logo and epg_channel_name; a missing id leaves the
     * field null, and the cast does not fail.
     */
    public HeaderChannelViewHolder(View itemView) {
        super(itemView);
        channelLogo = (ImageView) itemView.findViewById(R.id.epg_channel_logo);
        channelName = (TextView) itemView.findViewById(R.id.epg_channel_name);
    }
}
