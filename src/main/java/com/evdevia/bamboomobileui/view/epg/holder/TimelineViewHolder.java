/*
 * Holds one time-label cell, looking up its root view and time text view once when the holder is
 * created so binding can reuse them.
 */
package com.evdevia.bamboomobileui.view.epg.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;

public class TimelineViewHolder extends RecyclerView.ViewHolder {
    public TextView timeView;
    public View root;

    public TimelineViewHolder(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.parent_view_timeline);
        timeView = (TextView) itemView.findViewById(R.id.text_timeline);
    }
}
