/*
 * Binds a list of channel schedule items into cards, one card per item. The constructor takes
 * shared helpers from the context and, when the context implements the click interface, uses it as
 * the listener. onBindViewHolder compares each item's start and end against the current
 * server-adjusted time to toggle the "now" label, and formats the start time. It styles the card
 * from configuration colors and sets a focus listener that scales and re-borders the card. Clicks
 * go from the ViewHolder to the listener with the row's current adapter position. setScheduleItems
 * only swaps the list reference and sends no change notification.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpChannelScheduleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for one channel's schedule list: each card shows the start time, the entry name, a "now"
 * label while the item is airing, and an optional thumbnail. Click callbacks go to the
 * listener set on this instance.
 */
public class BambooChannelScheduleItemAdapter extends RecyclerView.Adapter<BambooChannelScheduleItemAdapter.ViewHolder> {

    /**
     * When true, binding position 0 requests focus on its wrapper. This happens on every rebind of
     * that row, not only the first.
     */
    public boolean focusEnabled = true;
    /**
     * Listener that receives clicks from this instance's rows.
     */
    BambooChannelScheduleItemAdapterInterface bambooChannelScheduleItemAdapterInterface;
    /**
     * The helper fields below are set in the constructor through the getInstance_ factories and
     * are reassigned by the subclass's init_.
     */
    BambooUiUtils uiUtils;

    PvpHelper helper;

    PvpColors pvpColors;

    Context context;

    /**
     * Starts empty and is replaced, not copied, by setScheduleItems; getItemCount also tolerates a
     * null list.
     */
    private ArrayList<PvpChannelScheduleItem> scheduleItems = new ArrayList<>();


    /**
     * If the context does not implement the click interface, the listener stays unset until
     * setBambooChannelScheduleItemAdapterInterface is called.
     */
    public BambooChannelScheduleItemAdapter(Context context) {
        this.context = context;

        helper               = PvpHelper_.getInstance_(context);
        pvpColors            = PvpColors_.getInstance_(context);
        uiUtils              = BambooUiUtils_.getInstance_(context);

        if (BambooChannelScheduleItemAdapterInterface.class.isAssignableFrom(this.context.getClass()))
            this.setBambooChannelScheduleItemAdapterInterface((BambooChannelScheduleItemAdapterInterface) context);
    }

    public void setBambooChannelScheduleItemAdapterInterface(BambooChannelScheduleItemAdapterInterface bambooChannelScheduleItemAdapterInterface) {
        this.bambooChannelScheduleItemAdapterInterface = bambooChannelScheduleItemAdapterInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bamboo_channel_schedule_card_view, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        PvpChannelScheduleItem scheduleItem;

        scheduleItem = scheduleItems.get(position);

        // A new 24-hour "HH:mm" formatter is created on each bind, using the helper's current
        // locale.
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", helper.getCurrentLocale());

        // Current time in seconds, shifted by the server offset. For example, 1,700,000,000,000 ms
        // gives 1,700,000,000 s, and an offset of 30 gives 1,699,999,970.
        long currentTs = System.currentTimeMillis() / 1000 - helper.getServerTimeOffset();

        // Both bounds are strict. With start 100 and end 200, a time of 150 shows the label, but
        // 100 or 200 hides it. Hiding in the else branch resets a recycled holder.
        if ((scheduleItem.getStartTimeFromSchedule() < currentTs) && (scheduleItem.getEndTimeFromSchedule() > currentTs)) {
            holder.channel_schedule_item_now_label.setVisibility(View.VISIBLE);
        } else {
            holder.channel_schedule_item_now_label.setVisibility(View.GONE);
        }

        holder.channel_schedule_item_now_label.setTextColor(pvpColors.getParsingColorFromConfig("primaryColor"));

        holder.channel_schedule_item_now_label.setBackground(uiUtils.getBorderDrawable());

        holder.channel_schedule_item_wrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        // Start time is in seconds. Multiplying by 1000L keeps the product in long before it
        // becomes milliseconds for Date.
        holder.channel_schedule_item_time.setText(formatTime.format(new Date(scheduleItem.getStartTimeFromSchedule() * 1000L)));

        holder.channel_schedule_item_name.setText(scheduleItem.entry.name);

        holder.channel_schedule_item_cv.setCardElevation(0);

        // TV screens get a border built from the configured background and primary colors. Other
        // screens use the default border drawable.
        if (helper.isTvScreen()) {

            holder.channel_schedule_item_container.setBackground(uiUtils.getBorderDrawable(pvpColors.getColorHexStringFromConfig("backgroundColor"),pvpColors.getColorHexStringFromConfig("primaryColor")));

        } else {
            holder.channel_schedule_item_container.setBackground(uiUtils.getBorderDrawable());
        }



        holder.channel_schedule_item_time.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        holder.channel_schedule_item_name.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

        // Without a thumbnail, the image is hidden, so a recycled holder does not keep a previous
        // item's picture.
        if (scheduleItem.entry.thumbnailUrl != null) {
            // The card height is set back to wrap content so the visible image can size the card.
            holder.channel_schedule_item_cv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.channel_schedule_item_image.setVisibility(View.VISIBLE);
            // Appends path segments to the thumbnail URL that request a 100x100 image.
            Glide
                    .with(context)
                    .load(scheduleItem.entry.thumbnailUrl + "/height/100/width/100/type/4")
                    .into(holder.channel_schedule_item_image);
        } else {
            Glide.with(context).clear(holder.channel_schedule_item_image);
            holder.channel_schedule_item_image.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind. It captures the bind-time position, which is
        // used only for the log line.
        holder.channel_schedule_item_wrapper.setOnFocusChangeListener((v, hasFocus) -> {
            System.out.println(position + " focus change : " + hasFocus);

            // Sets the alpha of the configured background to 220 of 255. For example, 0xFF112233
            // becomes 0xDC112233.
            int transparentBackground = ColorUtils.setAlphaComponent(pvpColors.getParsingColorFromConfig("backgroundColor"), 220);

            if (hasFocus) {
                // "#%08X" writes the ARGB int as eight hex digits, for example "#DC112233". A
                // focused card gets a primary-color border and scales to 1.15 over 150 ms.
                holder.channel_schedule_item_container.setBackground(uiUtils.getBorderDrawable(String.format("#%08X", transparentBackground), pvpColors.getColorHexStringFromConfig("primaryColor")));
                holder.itemView.animate().scaleX(1.15f).scaleY(1.15f).setDuration(150);
            } else {
                // Losing focus keeps the translucent fill, makes the border fully transparent, and
                // animates back to scale 1.0.
                holder.channel_schedule_item_container.setBackground(uiUtils.getBorderDrawable(String.format("#%08X", transparentBackground), "#00FFFFFF"));
                holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
            }
        });

        if (position == 0) {
            if (focusEnabled) {
                holder.channel_schedule_item_wrapper.requestFocus();
            }
        }

        // Custom fonts are applied only when enabled: weight 400 for time and name, 700 for the
        // "now" label.
        if (helper.isCustomFontsEnabled()) {
            holder.channel_schedule_item_time.setTypeface(helper.getCustomFont("400"));
            holder.channel_schedule_item_name.setTypeface(helper.getCustomFont("400"));
            holder.channel_schedule_item_now_label.setTypeface(helper.getCustomFont("700"));
        }
    }

    @Override
    public int getItemCount() {
        return scheduleItems == null ? 0 : scheduleItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the list is reordered.
        return position;
    }

    public void setScheduleItems(ArrayList<PvpChannelScheduleItem> scheduleItems) {
        this.scheduleItems = scheduleItems;
    }

    /**
     * Receives the adapter position of the clicked row.
     */
    public interface BambooChannelScheduleItemAdapterInterface {
        void clickOnChannelScheduleItem(int position);
    }

    /**
     * Non-static inner class, so its click handler can reach the adapter's listener field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CardView channel_schedule_item_cv;
        ImageView channel_schedule_item_image;
        LinearLayout channel_schedule_item_wrapper;
        TextView channel_schedule_item_time;
        TextView channel_schedule_item_name;
        TextView channel_schedule_item_now_label;
        RelativeLayout channel_schedule_item_container;

        ViewHolder(View itemView) {
            super(itemView);
            channel_schedule_item_cv = itemView.findViewById(R.id.channel_schedule_item_cv);
            channel_schedule_item_image = itemView.findViewById(R.id.channel_schedule_item_image);
            channel_schedule_item_wrapper = itemView.findViewById(R.id.channel_schedule_item_wrapper);
            channel_schedule_item_time = itemView.findViewById(R.id.channel_schedule_item_time);
            channel_schedule_item_name = itemView.findViewById(R.id.channel_schedule_item_name);
            channel_schedule_item_now_label = itemView.findViewById(R.id.channel_schedule_item_now_label);
            channel_schedule_item_container = itemView.findViewById(R.id.channel_schedule_item_container);

            // The position is read at click time, not bind time. RecyclerView returns NO_POSITION
            // (-1) while the holder is being removed.
            channel_schedule_item_wrapper.setOnClickListener(v -> {
                int position = getAdapterPosition();
                bambooChannelScheduleItemAdapterInterface.clickOnChannelScheduleItem(position);
            });

        }

    }
}
