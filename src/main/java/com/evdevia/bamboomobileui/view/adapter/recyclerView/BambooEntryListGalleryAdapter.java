/*
 * Shows entries as gallery cards with a thumbnail, a title, a media-type icon and label, and a
 * date. bind resolves an accent color from the category, or falls back to configuration, and tints
 * the date badge and divider with it. It picks the thumbnail size by screen type and takes the
 * title from an info "label" property before the entry name. A click goes to itemClickedListener
 * when set. Otherwise the context, cast to BambooGalleryActivity, plays a slide transition and
 * opens the play page after openPlayActivity puts the navigation item, entry, entry list and
 * category name into the shared uiUtils.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaltura.client.enums.KalturaMediaType;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.bamboomobileui.view.fragment.BambooVodFragment;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpEntryInfo;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BambooEntryListGalleryAdapter extends RecyclerView.Adapter<BambooEntryListGalleryAdapter.ViewHolder> {

    /**
     * When null, row clicks open the play page directly instead of calling a listener.
     */
    public BambooEntryListRecyclerViewAdapter.OnItemClickedListener itemClickedListener;
    /**
     * Copied to uiUtils.currentNavItem when an entry is opened.
     */
    public HashMap<String, Object> navItem = new HashMap<>();
    /**
     * Optional. It supplies the accent color and the category name; when it is null, configuration
     * and an empty name are used.
     */
    public PvpCategory category;
    public BambooVodFragment.ViewType type = BambooVodFragment.ViewType.CATEGORY;
    /**
     * Replaced by reference in setEntries. getItemCount reads its size directly.
     */
    private List<PvpEntry> entries = new ArrayList<>();
    private Context context;
    private PvpHelper helper;
    private PvpColors pvpColors;
    private PvpLocalizationHelper localizationHelper;
    private BambooUiUtils uiUtils;

    public BambooEntryListGalleryAdapter(Context context) {
        this.context = context;

        helper = PvpHelper_.getInstance_(context);
        pvpColors = PvpColors_.getInstance_(context);
        localizationHelper = PvpLocalizationHelper_.getInstance_(context);
        uiUtils = BambooUiUtils_.getInstance_(context);

    }

    /**
     * Only stores the list; no change notification is sent from here.
     */
    public void setEntries(List<PvpEntry> entries) {
        this.entries = entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_gallery_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bind(entries.get(position));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * entry_date_wrapper is an image view used as a tinted date badge.
         */
        private AppCompatImageView entryImage, entryTypeImage, entry_date_wrapper;
        private AppCompatTextView entryTitle, entryTypeText, entry_date_text;

        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);

            entry_date_wrapper = itemView.findViewById(R.id.entry_date_wrapper);
            entryImage = itemView.findViewById(R.id.list_gallery_image);
            entryTitle = itemView.findViewById(R.id.list_gallery_title);
            entryTypeImage = itemView.findViewById(R.id.list_gallery_entry_type);
            entryTypeText = itemView.findViewById(R.id.list_gallery_entry_type_text);
            entry_date_text = itemView.findViewById(R.id.entry_date_text);

            divider = itemView.findViewById(R.id.divider);
        }

        public void bind(final PvpEntry entry) {
            // Color resolution: the category color is used if present, otherwise
            // "buttonPrimaryColor" from configuration. An empty category color also falls back.
            // Color.parseColor throws IllegalArgumentException on an unparsable string.
            String color = "";

            if (category != null) {
                color = category.getColor();
            }
            if (TextUtils.isEmpty(color)) {
                color = pvpColors.getColorHexStringFromConfig("buttonPrimaryColor");
            }
            entry_date_wrapper.setColorFilter(Color.parseColor(color));
            divider.setBackgroundColor(Color.parseColor(color));

            Uri thumbnailUri;

            // TV screens request 800x800 thumbnails and others 200x200; the third argument is 3 in
            // both cases.
            if (helper.isTvScreen()) {
                thumbnailUri = entry.generateThumbnailURL(context, 800, 800, 3);
            } else {
                thumbnailUri = entry.generateThumbnailURL(context, 200, 200, 3);
            }

            Glide
                    .with(context)
                    .load(thumbnailUri.toString())
                    .apply(new RequestOptions().fitCenter())
                    .into(entryImage);

            // Only a mediaType equal to the AUDIO code gets the audio icon and text; every other
            // value is shown as video.
            final int icon = entry.mediaType == KalturaMediaType.AUDIO.getHashCode() ? R.drawable.ic_audio_entry : R.drawable.ic_video_entry;
            final String type = entry.mediaType == KalturaMediaType.AUDIO.getHashCode() ? localizationHelper.localizedString(itemView.getResources().getString(R.string.entry_type_audio)) : localizationHelper.localizedString(itemView.getResources().getString(R.string.entry_type_video));

            entryTypeImage.setImageResource(icon);

            // The configured "primaryColor" is used for the title, the icon tint and the type
            // text.
            int primaryTextColor = pvpColors.getParsingColorFromConfig("primaryColor");
            entryTitle.setTextColor(primaryTextColor);
            entryTypeImage.setImageTintList(ColorStateList.valueOf(primaryTextColor));
            entryTypeText.setTextColor(primaryTextColor);

            PvpEntryInfo info = entry.info;
            String descriptionLabel = null;
            // A non-empty "label" in the entry info's unknown properties overrides the entry name
            // as the title.
            if (info != null && info.hasUnknownProperties()) {
                descriptionLabel = info.getUnknownProperties().get("label");
            }
            final String label = TextUtils.isEmpty(descriptionLabel) ? entry.name : descriptionLabel;

            entryTitle.setText(label);
            entryTypeText.setText(type);

            // Dates are in seconds. For example, startDate 0 falls back to createdAt. The
            // "dd/MM/yy" format always uses English formatting rules, whatever the app locale.
            final int startDate = entry.startDate > 0 ?
                    entry.startDate : entry.createdAt;
            String date = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH)
                    .format(new Date(startDate * 1000L));
            entry_date_text.setText(date);


            if (helper.isCustomFontsEnabled()) {
                entryTitle.setTypeface(helper.getCustomFont("600"));
                entryTypeText.setTypeface(helper.getCustomFont("600"));
                entry_date_text.setTypeface(helper.getCustomFont("600"));
            }

            // The position is taken when the click happens, so it reflects any shifts in the list
            // since binding.
            itemView.setOnClickListener(v -> {
                if (itemClickedListener != null) {
                    itemClickedListener.itemClicked(getAdapterPosition(), v);
                } else {
                    startPlayerMode(getAdapterPosition());
                }
            });

        }

        /**
         * Requires the context to be a BambooGalleryActivity, otherwise the cast throws
         * ClassCastException. The right-side slide is used only when the language is RTL and RTL
         * is enabled.
         */
        public void startPlayerMode(int position) {
            BambooGalleryActivity bambooGalleryActivity = (BambooGalleryActivity) context;
            if (localizationHelper.isRtl() && localizationHelper.isRtlEnabled()) {
                bambooGalleryActivity.overridePendingTransition(R.anim.trans_slide_in_right, R.anim.trans_slide_out_right);
            } else {
                bambooGalleryActivity.overridePendingTransition(R.anim.trans_slide_in_left, R.anim.trans_slide_out_left);
            }
            openPlayActivity(position);
        }

        private void openPlayActivity(int listPosition) {
            // The shared uiUtils state is written before showPlayPageFragment so the play page can
            // read the current entry, list and category on opening. The list is shared by
            // reference.
            uiUtils.currentNavItem = navItem;

            PvpEntry entry = entries.get(listPosition);

            uiUtils.setCurrentlyPlayingEntry(entry);

            uiUtils.currentCategoryItems = entries;

            if (category != null) {
                uiUtils.currentCategoryName = category.getCategoryName(localizationHelper.getLanguage());
            } else {
                uiUtils.currentCategoryName = "";
            }

            BambooGalleryActivity bambooGalleryActivity = (BambooGalleryActivity) context;
            bambooGalleryActivity.showPlayPageFragment(true);
            // The action bar title is set only when the entry and its name are non-null.
            if (entry != null && entry.name != null) {
                bambooGalleryActivity.setActionbarTitle(entry.getName(context));
            }

        }


    }
}
