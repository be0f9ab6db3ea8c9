/*
 * Holds one program cell of the guide list. The constructor looks up the root, inner root, title
 * and description views once, so binding code can fill them without repeated lookups.
 */
package com.evdevia.bamboomobileui.view.epg.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.view.epg.model.EPGEvent;

public class EventViewHolder extends RecyclerView.ViewHolder {
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public EPGEvent event;
    public ViewGroup root;
    public TextView title;
    public ViewGroup subRoot;
    public TextView description;

    public EventViewHolder(View itemView) {
        super(itemView);
        root = ( ViewGroup) itemView.findViewById(R.id.event_item_root_view);
        subRoot = (ViewGroup) itemView.findViewById(R.id.event_item_sub_root_view);
        title = (TextView) itemView.findViewById(R.id.program_title);
        description = (TextView) itemView.findViewById(R.id.program_description);
    }
}
