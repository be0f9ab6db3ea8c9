/*
 * Renders channels as thumbnail cards in a RecyclerView and turns a click into playback inside the
 * hosting BambooGalleryActivity. setChannels stores the list and precomputes thumbnail URLs.
 * onBindViewHolder loads each thumbnail, wires focus and click listeners, and on non-TV screens
 * resizes the card to a full-width 16:9 shape. Focus changes scale and outline the card, tell the
 * activity which channel is selected, and start a delayed marquee check through currentlyInFocus.
 * A click goes to startPlayerMode, which records the channel, list and navItem on the shared
 * BambooUiUtils and shows the play page.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpMeta;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.HashMap;
import java.util.List;

public class BambooChannelListRecyclerViewAdapter extends RecyclerView.Adapter<BambooChannelListRecyclerViewAdapter.ViewHolder> {

    /**
     * Static fields are shared by every instance of this adapter, not held per list.
     */
    public static PvpMeta meta;
    PvpHelper helper;
    PvpColors pvpColors;
    BambooUiUtils uiUtils;
    PvpLocalizationHelper localizationHelper;
    Context context;
    private List<PvpChannel> pvpChannels;
    /**
     * Never reassigned in this class, so only position 0 is ever marked selected, and only on a TV
     * screen.
     */
    private int selectedPos = 0;
    /**
     * Written by every focus change, whether gained or lost. updateMarquee compares against it
     * after its delay to tell whether the card still has focus.
     */
    public int currentlyInFocus = 0;
    public static int currentItemPosition;
    private RecyclerView recyclerView;
    private int inflatedLayout;
    public HashMap<String, Object> navItem = new HashMap<String, Object>();
    public BambooEntryListRecyclerViewAdapter.OnItemClickedListener itemClickedListener;

    public BambooChannelListRecyclerViewAdapter(Context context) {
        this.context = context;
        helper = PvpHelper_.getInstance_(context);
        pvpColors = PvpColors_.getInstance_(context);
        uiUtils = BambooUiUtils_.getInstance_(context);
        localizationHelper = PvpLocalizationHelper_.getInstance_(context);
    }

    /**
     * Overwrites thumbnailUrl on each channel's entry in place, so anyone else holding those
     * channel objects sees the new URL. TV screens get 2560x1440 and other screens 800x450, both
     * 16:9. A null list is stored as is, and getItemCount then reports 0.
     */
    public void setChannels(List<PvpChannel> entries) {
        this.pvpChannels = entries;
        if (pvpChannels != null) {
            for (PvpChannel pvpChannel : pvpChannels) {
                if (helper.isTvScreen()) {
                    pvpChannel.entry.thumbnailUrl = pvpChannel.entry.generateThumbnailURL(context, 2560, 1440, 3).toString();
                } else {
                    pvpChannel.entry.thumbnailUrl = pvpChannel.entry.generateThumbnailURL(context, 800, 450, 3).toString();
                }
            }
        }
    }

    /**
     * Must be called before the first onCreateViewHolder, because the inflate call uses this
     * resource id directly.
     */
    public void setInflatedLayout(int layout) {

        inflatedLayout = layout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(inflatedLayout, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Resets the wrapper's background on every bind, so a recycled row does not keep an
        // earlier background.
        int textColor = ContextCompat.getColor(context, R.color.transparent);
        holder.wrapper.setBackgroundColor(textColor);
        //check tv item selected and if its is tvscreen
        holder.itemView.setSelected(selectedPos == position && helper.isTvScreen());

        holder.entryName.setText(pvpChannels.get(position).name);


        Uri url;
        // Builds the URL again with the same sizes as setChannels, so the thumbnail matches even
        // if thumbnailUrl was never precomputed.
        if (helper.isTvScreen()) {
            url = pvpChannels.get(position).entry.generateThumbnailURL(context, 2560, 1440, 3);

        } else {
            url = pvpChannels.get(position).entry.generateThumbnailURL(context, 800, 450, 3);
        }

        Glide.with(context).load(url.toString()).apply(new RequestOptions().fitCenter()).into(holder.thumbnail);

        // The lambda captures the bind-time position, so a later move without a rebind leaves it
        // pointing at the old index.
        holder.wrapper.setOnFocusChangeListener((view, hasFocus) -> {

            currentlyInFocus = position;
            if (hasFocus == true) {
                holder.borderView.setBackground(uiUtils.getBorderDrawable());
                // On gain, the card grows to 110% over 150 ms and gets the outline drawable. On
                // loss, it returns to 100% with a fully transparent outline color.
                holder.itemView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                ((BambooGalleryActivity) context).updateSelectedChannel(pvpChannels.get(position));
                if (position == 0) {
                    // recyclerView is set only in onAttachedToRecyclerView, so it is null before
                    // the adapter is attached.
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            } else {

                holder.borderView.setBackground(uiUtils.getBorderDrawable("#00FFFFFF"));
                holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
            }
            // The marquee runs only on TV screens. On other screens, focus still scales the card
            // but always clears the marquee.
            boolean focus = (hasFocus == true && helper.isTvScreen()) ? true : false;
            updateMarquee(holder.entryName, focus, position);
        });

        if (!helper.isTvScreen()) {
            holder.borderView.setVisibility(View.GONE);

        }
        // Position 0 asks for focus every time it is bound, so the first card takes focus when the
        // list is shown or that row is rebound.
        if (position == 0) {
            holder.wrapper.requestFocus();
        }

        holder.wrapper.setOnClickListener(view -> {
            // Reads the holder's current adapter position instead of the captured one, and stores
            // it in the static field shared across instances.
            currentItemPosition = holder.getAdapterPosition();
            startPlayerMode(currentItemPosition);
        });

        if (!helper.isTvScreen()) {
            // Uses the full device display width, not the RecyclerView's width.
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            relativeLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            relativeLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            relativeLayoutParams.topMargin = 2;
            holder.thumbnail.setLayoutParams(relativeLayoutParams);


            // 16:9 card spanning the full screen width
            ViewGroup.MarginLayoutParams cardLayoutParams = (ViewGroup.MarginLayoutParams) holder.cv.getLayoutParams();
            cardLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // The height is derived from the width for a 16:9 card. For example, a width of 1080
            // px gives 9 * 1080 / 16 = 607 px after integer division.
            cardLayoutParams.height = (9 * width) / 16;

            // Theme type 2 insets the card by 30 dp left and right and 15 dp top and bottom, and
            // rounds its corners with a radius of 70.
            if (helper.getThemeType() == 2) {
                cardLayoutParams.setMargins(helper.convertDpToPixel(30), helper.convertDpToPixel(15),
                        helper.convertDpToPixel(30), helper.convertDpToPixel(15));

                holder.cv.requestLayout();
                holder.cv.setRadius(70);

            }

            holder.cv.setLayoutParams(cardLayoutParams);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.wrapper.getLayoutParams();
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
            holder.wrapper.setLayoutParams(layoutParams);


            // The value stored under this key must be a Boolean, because it is cast directly. When
            // it is true, the channel name is hidden.
            if (helper.getConfig().mobile.containsKey("disableGalleryEntryDetails") &&
                    (boolean) helper.getConfig().mobile.get("disableGalleryEntryDetails")) {
                holder.entryName.setVisibility(View.GONE);
            }


            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) holder.mainContainer.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, 0);
            layoutParams1.setMarginStart(0);
            holder.mainContainer.setLayoutParams(layoutParams1);

            holder.itemView.requestLayout();

        }
        // The styling below runs for every bind, on TV and non-TV screens alike.
        holder.cv.setCardBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        // Places the name on black at alpha 160 of 255, about 63% opaque, so the text stays
        // readable over the thumbnail.
        holder.entryName.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 160));
        holder.entryName.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        if (helper.isCustomFontsEnabled()) {
            holder.entryName.setTypeface(helper.getCustomFont("400"));
        }
    }

    /**
     * Each view is looked up once here. mainContainer is cast to RelativeLayout, while
     * onBindViewHolder later treats its layout params as FrameLayout params.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView thumbnail;
        LinearLayout wrapper;
        TextView entryName;
        RelativeLayout container;
        RelativeLayout mainContainer;
        View borderView;

        ViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            wrapper = itemView.findViewById(R.id.wrapper_layout);
            entryName = itemView.findViewById(R.id.entry_name);
            container = itemView.findViewById(R.id.entry_cv_container);
            mainContainer = (RelativeLayout) itemView.findViewById(R.id.entry_cv_main_container);
            borderView = itemView.findViewById(R.id.border_view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // Stores the RecyclerView so the focus listener can scroll it back to the first item.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position, so an item's id changes whenever it moves in the list.
        return i;
    }

    @Override
    public int getItemCount() {
        if (pvpChannels == null) {
            return 0;
        }
        return pvpChannels.size();
    }

    /**
     * When focus is set, the check runs 1000 ms later on a new Handler. It turns on the selected
     * state, which a marquee TextView needs before it scrolls, only if currentlyInFocus still
     * equals this position. Without focus, selection is cleared at once.
     */
    private void updateMarquee(TextView entryName, boolean focus, int position) {
        if (focus == true) {
            new Handler().postDelayed(() -> {
                if (currentlyInFocus == position) {
                    entryName.setSelected(true);
                } else {
                    entryName.setSelected(false);
                }
            }, 1000);
        } else {
            entryName.setSelected(false);
        }
    }

    /**
     * position must be a valid index; pvpChannels.get throws otherwise, including for a holder
     * whose adapter position is -1.
     */
    public void startPlayerMode(int position) {
        BambooGalleryActivity galleryActivity = ((BambooGalleryActivity) context);
        PvpChannel channel = pvpChannels.get(position);

        // The shared BambooUiUtils gets the channel, the whole list and navItem before the play
        // page is shown, so that page can read them from there.
        uiUtils.setCurrentlyPlayingChannel(channel);
        uiUtils.currentCategoryItems = pvpChannels;
        uiUtils.currentNavItem = navItem;
        // The right-side slide animations are used only when the layout is RTL and RTL support is
        // enabled; every other case slides from the left.
        if (localizationHelper.isRtl() && localizationHelper.isRtlEnabled()) {
            galleryActivity.overridePendingTransition(R.anim.trans_slide_in_right, R.anim.trans_slide_out_right);
        } else {
            galleryActivity.overridePendingTransition(R.anim.trans_slide_in_left, R.anim.trans_slide_out_left);
        }
        galleryActivity.showPlayPageFragment(true);
        // The action bar title changes only when the channel and its name are both non-null;
        // otherwise the previous title stays.
        if (channel != null && channel.name != null) {
            galleryActivity.setActionbarTitle(channel.name);
        }
    }
}
