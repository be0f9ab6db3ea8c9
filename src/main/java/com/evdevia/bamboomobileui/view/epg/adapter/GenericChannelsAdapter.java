/*
 * Supplies the channel column of the program guide: each row shows one EPGChannel's logo and name,
 * and a click reports the row's position and channel to the EPGClickListener. Layout and focus
 * styling depend on PvpHelper's TV flag. On TV, setFocusListener must be called before rows are
 * bound, because binding asks that listener which row holds focus. The list passed to the
 * constructor is stored as given, and addItems appends to it.
 */
package com.evdevia.bamboomobileui.view.epg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.view.epg.holder.HeaderChannelViewHolder;
import com.evdevia.bamboomobileui.view.epg.listener.EPGClickListener;
import com.evdevia.bamboomobileui.view.epg.model.EPGChannel;
import com.evdevia.pvpclient.models.PvpHelper;

import java.util.ArrayList;
import java.util.List;

public class GenericChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private List<EPGChannel> channelList;
    private Context context;
    private EPGClickListener epgClickListener;
    private PvpHelper pvpHelper;
    private FocusChangeListener focusListener;

    public interface FocusChangeListener {
        boolean isChannelFocused();
        int getFocusedChannelPosition();
    }

    public GenericChannelsAdapter(ArrayList<EPGChannel> channelList, Context context, EPGClickListener epgClickListener, PvpHelper pvpHelper) {
        this.channelList = channelList;
        this.context = context;
        this.epgClickListener = epgClickListener;
        this.pvpHelper = pvpHelper;
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    /**
     * Each position reports its own view type, so RecyclerView only reuses a holder for a row at
     * the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public EPGChannel getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(pvpHelper.isTvScreen() ? R.layout.epg_channels_header_item_tv : R.layout.epg_channels_header_item, parent, false);
        return new HeaderChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final EPGChannel channel = channelList.get(position);
        HeaderChannelViewHolder itemHolder = (HeaderChannelViewHolder) holder;
        // The position is stored as the tag so the shared onClick can find the channel for the
        // tapped row.
        itemHolder.itemView.setTag(Integer.valueOf(position));
        itemHolder.itemView.setOnClickListener(this);
        Glide.with(context)
                .load(channel.getHttpsImageURL())
                .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).fitCenter())
                .into((itemHolder).channelLogo);
        itemHolder.channelName.setText(channel.getName());
        itemHolder.channelName.setVisibility(pvpHelper.isHideChannelName() ? View.GONE : View.VISIBLE);
        if(pvpHelper.isTvScreen()){
            boolean isFocused = focusListener.isChannelFocused();
            int focusedPosition = focusListener.getFocusedChannelPosition();
            // The border is drawn only when the listener says the channel column has focus and
            // this holder's adapter position is the focused one; otherwise any earlier background
            // resource is cleared before the plain guide color is set.
            if(isFocused && holder.getAdapterPosition() == focusedPosition){
                itemHolder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.focusable_border_stroke));
            }else{
                itemHolder.itemView.setBackgroundResource(0);
                itemHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.epg_background));
            }
        }
        if(pvpHelper.isCustomFontsEnabled()){
            itemHolder.channelName.setTypeface(pvpHelper.getCustomFont("400"));
        }

    }

    public void addItems(ArrayList<EPGChannel> items) {
        // Appends to the stored list and redraws every row, since notifyDataSetChanged carries no
        // range.
        this.channelList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag was written at bind time, so the click reports the position the view was last
        // bound to.
        int rowPos = (Integer) v.getTag();
        EPGChannel channel = channelList.get(rowPos);
        epgClickListener.onChannelClicked(rowPos, channel);
    }

    public void setFocusListener(FocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }
}
