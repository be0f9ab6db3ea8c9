/*
 * Binds a mixed list of categories, channels, live entries and VOD entries into card views for a
 * RecyclerView, on both TV and touch screens. The caller picks the card layout with
 * setInflatedLayout and fills items with one of the set methods. onBindViewHolder then fills each
 * card, picks a thumbnail, sizes the card, paints lock icons from purchase checks, and wires
 * focus, key and click handlers. When inlineMoreButton is set, adapter position 0 is a "more" card
 * and every data item moves one place down. Near the end of a category's entries,
 * fetchNextPageEntries loads the next page and appends it to items, guarded by the category's
 * entryLoading and endOfList flags, while clicks and focus changes call into the hosting
 * BambooGalleryActivity.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaltura.client.enums.KalturaMediaType;
import com.kaltura.client.types.KalturaBaseEntry;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.bamboomobileui.view.fragment.BambooVodFragment;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpEntryModel;
import com.evdevia.pvpclient.models.PvpEntryModelCallback;
import com.evdevia.pvpclient.models.PvpEntryModel_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpEntryInfo;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.objects.PvpMeta;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;
import com.evdevia.pvpclient.utils.PvpMapHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Elements of items are told apart at bind time by exact getClass() comparison, not instanceof.
 * The shared singletons come from the constructor, and the view settings are public fields that
 * callers set before binding.
 */
public class BambooEntryListRecyclerViewAdapter extends RecyclerView.Adapter<BambooEntryListRecyclerViewAdapter.ViewHolder> {

    Context context;
    PvpHelper helper;
    PvpColors pvpColors;

    BambooUiUtils uiUtils;

    PvpEntryModel pvpEntryModel;

    /**
     * Looks up every card view once per inflated layout. The layout passed to setInflatedLayout
     * must provide these ids with matching view classes, since bind uses every one of them without
     * null checks.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView thumbnail;
        LinearLayout wrapper;
        LinearLayout wrapperInnerContent;
        TextView entryName;
        TextView moreButton;
        RelativeLayout container;
        RelativeLayout mainContainer;
        ImageView entryTypeIcon;
        TextView entryTypeText;
        TextView entryTimeText;
        RelativeLayout entryTypeContainer;
        TextView liveNowIndicator;
        ImageView ivContentStatus;
        View borderView;
        ProgressBar entryLoader;
        RelativeLayout entryNameContainer;


        ViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            wrapper = (LinearLayout) itemView.findViewById(R.id.wrapper_layout);
            wrapperInnerContent = (LinearLayout) itemView.findViewById(R.id.wrapper_inner_content);
            entryName = (TextView) itemView.findViewById(R.id.entry_name);
            moreButton = (TextView) itemView.findViewById(R.id.entry_cv_more_btn);
            container = (RelativeLayout) itemView.findViewById(R.id.entry_cv_container);
            mainContainer = (RelativeLayout) itemView.findViewById(R.id.entry_cv_main_container);
            entryTypeIcon = (ImageView) itemView.findViewById(R.id.entry_type_icon);
            entryTypeText = (TextView) itemView.findViewById(R.id.entry_type_text);
            entryTimeText = (TextView) itemView.findViewById(R.id.entry_time_text);
            entryTypeContainer = (RelativeLayout) itemView.findViewById(R.id.entry_type_container);
            liveNowIndicator = (TextView) itemView.findViewById(R.id.entry_type_live_now_indicator);
            ivContentStatus = (ImageView) itemView.findViewById(R.id.entry_card_content_lock);
            borderView = itemView.findViewById(R.id.border_view);
            entryLoader = (ProgressBar) itemView.findViewById(R.id.entry_card_progress);
            entryNameContainer = (RelativeLayout) itemView.findViewById(R.id.entry_name_wrapper);
        }
    }


    /**
     * Told each time a card's wrapper gains or loses focus, after the card's own focus handling
     * has run.
     */
    public interface BambooEntryListFocusListener {
        void itemfocusChanged(boolean hasFocus);
    }

    /**
     * When set, takes over taps and DPAD center or Enter presses on data cards. It receives the
     * data index, with the more card already subtracted, in place of the default play or category
     * navigation.
     */
    public interface OnItemClickedListener {
        void itemClicked(int position, View view);
    }

    /**
     * Data index whose itemView is marked selected at bind time, and only on TV screens.
     */
    private int selectedPos = 0;
    /**
     * Adapter position of the card that last had a focus change, written by the wrapper focus
     * handler on gain and loss alike. It is read to refocus a card after rebinding and to let a
     * delayed marquee start only if that card is still the latest.
     */
    public int currentlyInFocus = -1;

    /**
     * Reset to -1 whenever a card loses focus, together with processViewHolder.
     */
    private int proccessPendingPosition = -1;
    /**
     * Holder of the card whose delayed purchase check ran most recently; cleared when a card loses
     * focus.
     */
    ViewHolder processViewHolder;
    /**
     * Fetches the app-wide helper, color, UI, entry, purchase and localization singletons for the
     * given context. Navigation paths later cast the same context to BambooGalleryActivity, so it
     * must be that activity wherever they run.
     */
    public BambooEntryListRecyclerViewAdapter(Context context) {
        this.context = context;
        helper = PvpHelper_.getInstance_(context);
        pvpColors = PvpColors_.getInstance_(context);
        uiUtils = BambooUiUtils_.getInstance_(context);
        pvpEntryModel = PvpEntryModel_.getInstance_(context);
        pvpUserPurchaseModel = PvpUserPurchaseModel_.getInstance_(context);
        localizationHelper = PvpLocalizationHelper_.getInstance_(context);
    }

    /**
     * Raw List so that one field can hold entries, live entries, channels or categories.
     * fetchNextPageEntries appends to it in place.
     */
    private List items;
    /**
     * Layout resource used for every card. It must be set before the first onCreateViewHolder,
     * because the field starts at 0, which is not a valid layout id.
     */
    private int inflatedLayout;
    /**
     * Set in onAttachedToRecyclerView and used to scroll the focused card into view.
     */
    private RecyclerView recyclerView;
    /**
     * Category whose entries this adapter shows. It supplies the paging counters and flags, the
     * children behind the more card, and the horizontal or vertical card style.
     */
    public PvpCategory category;
    public BambooEntryListFocusListener itemFocusListener;
    public OnItemClickedListener itemClickedListener;
    /**
     * Fallback source of the sortBy ordering when category has none.
     */
    private PvpCategory parentCategory;
    /**
     * Index of this row among category rows. It is compared with the activity's focus history to
     * pick which row's first card takes initial focus on TV, and it is recorded in navigation
     * history when a category card is opened.
     */
    public int categoryIndex;
    /**
     * Handed to uiUtils when playback starts.
     */
    public ArrayList<String> categoryPackages;

    /**
     * Chooses which activity update call a focused card triggers and whether openPlayActivity
     * reads items as live entries. CHANNEL also skips the phone card sizing.
     */
    public BambooVodFragment.ViewType type = BambooVodFragment.ViewType.CATEGORY;
    public String categoryName = "";
    /**
     * When true, getItemCount adds one and adapter position 0 becomes the more card, so every
     * lookup into items subtracts one from the adapter position. Example: 5 items give 6
     * positions, and position 3 shows items.get(2).
     */
    public boolean inlineMoreButton = false;

    private final int VIEW_TYPE_CONTENT = 1;
    private final int VIEW_TYPE_LOADER = 2;

    /**
     * Static, so one value is shared by every adapter instance.
     */
    public static PvpMeta meta;
    /**
     * Compared with both RecyclerView and LinearLayout orientation constants. It decides card
     * sizing, the size and side of the paging spinner, and wrapper margins.
     */
    public int scrollDirection = RecyclerView.VERTICAL;

    SharedPreferences_ sharedPreferences;
    PvpUserPurchaseModel pvpUserPurchaseModel;

    public void setParentCategory(PvpCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    /**
     * An empty list replaces items with a new empty list. A non-empty list is kept by reference
     * when its first element is a PvpChannel. A null first element fails instanceof and leaves the
     * previous items in place.
     */
    public void setChannels(List<PvpChannel> channels) {
        if (channels.size() > 0){
            if (channels.get(0) instanceof PvpChannel) {
                this.items = channels;
            }
        } else{
            this.items = new ArrayList<PvpChannel>();
        }
    }

    /**
     * Chooses where to store the list from the class of its first element only: PvpEntry lists are
     * kept here and PvpLiveEntry lists go to setLiveEntries. setLiveEntries sends PvpEntry lists
     * back here, so a call ends after at most one hop. A first element of any other class leaves
     * items unchanged.
     */
    public void setEntries(List<? extends KalturaBaseEntry> entries) {
        if (entries.size() > 0){
            if (entries.get(0) instanceof PvpEntry) {
                this.items = entries;
            } else if (entries.get(0) instanceof  PvpLiveEntry){
                setLiveEntries(entries);
            }
        } else{
            this.items = new ArrayList<PvpEntry>();
        }
    }

    /**
     * Mirror of setEntries: PvpLiveEntry lists are kept here, and PvpEntry lists are handed back
     * to setEntries.
     */
    public void setLiveEntries(List<? extends KalturaBaseEntry> entries) {
        if (entries.size() > 0){
            if (entries.get(0) instanceof PvpLiveEntry) {
                this.items = entries;
            } else if (entries.get(0) instanceof  PvpEntry){
                setEntries(entries);
            }
        } else{
            this.items = new ArrayList<PvpLiveEntry>();
        }
    }

    /**
     * Same rule as setChannels: an empty list becomes a new empty list, and a null first element
     * leaves items unchanged.
     */
    public void setCategories(List<PvpCategory> categories) {
        if (categories.size() > 0){
            if (categories.get(0) instanceof PvpCategory) {
                this.items = categories;
            }
        } else{
            this.items = new ArrayList<PvpCategory>();
        }
    }

    /**
     * Navigation item map, read for the showMediaType flag and the media type titles. It is copied
     * to uiUtils.currentNavItem when playback starts.
     */
    private HashMap<String,Object> navItem = new HashMap<>();
    /**
     * A missing or null showMediaType value counts as false. A present value must be a Boolean for
     * the cast to succeed.
     */
    public void setNavItem(HashMap<String, Object> navItem) {
        this.navItem = navItem;
        Boolean showMediTypeIcon = ((Boolean)navItem.get("showMediaType"));
        this.showMediaType = showMediTypeIcon != null ? showMediTypeIcon.booleanValue() : false;
    }

    private boolean showMediaType = false;

    PvpLocalizationHelper localizationHelper;

    public void setInflatedLayout(int layout) {

        inflatedLayout = layout;
    }

    /**
     * Every position, the more card included, uses the same inflated layout and viewType is not
     * consulted. The more card differs only in which views bind shows or hides.
     */
    @Override
    public BambooEntryListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(inflatedLayout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * When true, entry names are bound at text size 13 in scaled pixels.
     */
    public boolean isNetflixView = false;
    /**
     * When true, a non-empty posterUrl is loaded in place of the thumbnail.
     */
    public boolean isPosterThumb = false;
    /**
     * Holders are recycled, so bind resets each property it touches on every call: visibility,
     * text, images, listeners, layout params and colors. pos is the data index and position is the
     * adapter index; they differ by one when the more card is present.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final int pos = inlineMoreButton ? position - 1 : position;

        // Current time in epoch seconds, corrected by the server offset, for comparison with entry
        // start and end dates, which are also in seconds. Example: a clock of 1,000,000,000,000 ms
        // and an offset of 30 give 999,999,970.
        long currentTimestamp = (System.currentTimeMillis() / 1000) - helper.getServerTimeOffset();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        // Tints the card's own spinner with the configured primary text color.
        holder.entryLoader.getIndeterminateDrawable().setColorFilter(pvpColors.getParsingColorFromConfig("primaryTextColor"), android.graphics.PorterDuff.Mode.MULTIPLY);

        String imageUrl = null;
        String posterUrl = null;
        String entryID = null;
        PvpEntryInfo entryInfo = null;

        // A negative pos happens only at adapter position 0 with inlineMoreButton set. That card
        // shows the more button, hides the name and thumbnail, and labels the count of child
        // categories; 4 children give "4 " followed by the more_btn string.
        if (pos < 0) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.entryName.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.GONE);
            if (category != null && category.children != null && category.children.size() > 0){
                holder.moreButton.setText(String.format("%s %s", category.children.size(), context.getString(R.string.more_btn)));
            }
        } else {
            // Starts the next page on non-TV screens once the bound item is within eight of the
            // end of a PvpEntry list that has more entries on the server. Example: entriesCount
            // 50, 20 adapter items and pos 13 give 20 - 13 = 7, so a fetch starts. entryLoading
            // then blocks later binds until the request ends. Any exception, such as one from a
            // null category, is swallowed and only skips the fetch.
            try {
                if(items.get(position).getClass() == PvpEntry.class
                        && category.entriesCount > getItemCount()
                        && !helper.isTvScreen()
                        && getItemCount() - pos <= 8
                        && !category.entryLoading
                        && !category.endOfList){

                    fetchNextPageEntries();
                }
            } catch (Exception ignored){}


            // Data cards undo what the more card changed, because the holder may have been
            // recycled from it.
            holder.moreButton.setVisibility(View.GONE);
            holder.entryName.setVisibility(View.VISIBLE);
            if (isNetflixView){
                holder.entryName.setTextSize(13);
            }
            holder.thumbnail.setVisibility(View.VISIBLE);
            // The on-air label is always localized here, but it stays hidden unless one of the
            // live checks below shows it.
            holder.liveNowIndicator.setText(localizationHelper.localizedString(context.getString(R.string.on_air)));
            holder.itemView.setSelected(selectedPos == pos && helper.isTvScreen());
            holder.liveNowIndicator.setVisibility(View.GONE);
            // Exact class checks choose the branch. Anything that is not a category, live entry or
            // channel is cast to PvpEntry.
            if (items.get(pos).getClass() == PvpCategory.class) {
                PvpCategory obj = (PvpCategory) items.get(pos);
                holder.entryName.setText(obj.getCategoryName(localizationHelper.getLanguage()));
                // An empty thumbnailUrl counts as missing, so the placeholder is loaded further
                // down.
                if (obj.info != null && obj.info.containsKey("thumbnailUrl") && !obj.info.get("thumbnailUrl").equals("")){
                    imageUrl = (String) obj.info.get("thumbnailUrl");
                }
                posterUrl = obj.posterUrlString();
            } else if (items.get(pos).getClass() == PvpLiveEntry.class) {

                holder.entryName.setText(((PvpLiveEntry) items.get(pos)).getName(context));
                imageUrl = ((PvpLiveEntry) items.get(pos)).thumbnailUrl;
                // The live indicator shows only while the time is strictly between the start and
                // end dates. A card exactly at either boundary stays without it.
                if (((PvpLiveEntry) items.get(pos)).startDate < currentTimestamp && ((PvpLiveEntry) items.get(pos)).endDate > currentTimestamp) {
                    holder.liveNowIndicator.setVisibility(View.VISIBLE);
                }
                entryID = ((PvpLiveEntry) items.get(pos)).id;
                entryInfo = ((PvpLiveEntry) items.get(pos)).info;
            } else if (items.get(pos).getClass() == PvpChannel.class) {
                holder.entryName.setText(((PvpChannel) items.get(pos)).name);
                // Channels take their thumbnail from their nested entry, and they have no poster.
                imageUrl = ((PvpChannel) items.get(pos)).entry.thumbnailUrl;
            } else {
                holder.entryName.setText(((PvpEntry) items.get(pos)).getName(context));
                imageUrl = ((PvpEntry) items.get(pos)).thumbnailUrl;
                posterUrl = ((PvpEntry) items.get(pos)).posterUrlString();
                // A VOD entry counts as live only with the LIVE_STREAM_FLASH media type and a
                // current time inside its start and end window.
                if (((PvpEntry) items.get(pos)).mediaType == KalturaMediaType.LIVE_STREAM_FLASH.getHashCode() && ((PvpEntry) items.get(pos)).startDate < currentTimestamp && ((PvpEntry) items.get(pos)).endDate > currentTimestamp) {
                    holder.liveNowIndicator.setVisibility(View.VISIBLE);
                }
                entryID = ((PvpEntry) items.get(pos)).id;
                entryInfo = ((PvpEntry) items.get(pos)).info;

                try {
                    // While a page request runs, the last adapter item gets a spinner as an extra
                    // child of wrapper: 25 dp for horizontal rows and 40 dp otherwise. wrapper's
                    // orientation follows the scroll direction so the spinner sits beside or below
                    // the card. On other binds, a wrapper with exactly two children loses the
                    // second, which clears the spinner from a recycled holder.
                    if (pos == getItemCount() - 1 && category.entryLoading){
                        LinearLayout loaderLayout = new LinearLayout(context);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        loaderLayout.setLayoutParams(layoutParams);
                        loaderLayout.setGravity(Gravity.CENTER);
                        ProgressBar progress = new ProgressBar(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                helper.convertDpToPixel(scrollDirection == LinearLayout.HORIZONTAL ? 25 : 40),
                                helper.convertDpToPixel(scrollDirection == LinearLayout.HORIZONTAL ? 25 : 40)
                        );
                        params.gravity = Gravity.CENTER;
                        progress.setLayoutParams(params);
                        uiUtils.setupProgressLoaderTheme(progress);
                        loaderLayout.addView(progress);

                        holder.wrapper.setOrientation(scrollDirection == LinearLayout.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                        holder.wrapper.addView(loaderLayout);
                    } else {
                        if (holder.wrapper.getChildCount() == 2) holder.wrapper.removeViewAt(1);
                    }
                } catch (Exception ignored){}
            }

            // Thumbnail source, in order: the poster when isPosterThumb is set and the poster is
            // non-empty, then the thumbnail URL, then the app's "placeholder" resource. The
            // bundled splash drawable is used when the placeholder lookup returns a negative
            // value.
            if (isPosterThumb && posterUrl != null && posterUrl.length() > 0) {
                Glide.with(context).load(posterUrl).apply(new RequestOptions().fitCenter()).into(holder.thumbnail);
            } else {
                if (imageUrl == null) {
                    int placeholder = helper.getAppresources(context, "placeholder");
                    if (placeholder < 0){
                        Glide.with(context).load(R.drawable.tv_splash_bg).apply(new RequestOptions().fitCenter()).into(holder.thumbnail);
                    } else {
                        Glide.with(context).load(placeholder).apply(new RequestOptions().fitCenter()).into(holder.thumbnail);
                    }
                } else {
                    // Only non-category thumbnails get the fixed path suffix; category thumbnails
                    // load exactly as stored.
                    if (items.get(pos).getClass() != PvpCategory.class) {
                        imageUrl += "/height/720/width/1280/type/4";
                    }
                    Glide.with(context).load(imageUrl).apply(new RequestOptions().fitCenter()).into(holder.thumbnail);
                }
            }
        }

        // Effectively final copies that the focus lambda and the delayed runnable can capture.
        String finalEntryId = entryID;
        PvpEntryInfo finalEntryInfo = entryInfo;

        holder.wrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        // Off TV the border view is hidden for good; on TV its drawable switches as focus comes
        // and goes.
        if (!helper.isTvScreen()){
            holder.borderView.setVisibility(View.GONE);
        }
        // Captures position, pos and the holder from this bind. A later bind of the same holder
        // replaces the listener, so the captured values always belong to the bound item.
        holder.wrapper.setOnFocusChangeListener((v, hasFocus) -> {

            currentlyInFocus = position;
            if (hasFocus) {
                if (helper.isTvScreen()){
                    // TV counterpart of the bind-time page fetch. It runs on focus instead of
                    // bind, needs fewer than eight remaining adapter positions, and checks
                    // category for null instead of relying on a catch.
                    if (pos >= 0 && items.get(pos).getClass() == PvpEntry.class
                            && category != null
                            && category.entriesCount > getItemCount()
                            && !category.entryLoading
                            && getItemCount() - position < 8
                            && !category.endOfList){

                        fetchNextPageEntries();
                    }

                    // A paid category overrides the per-entry checks: every card shows a lock,
                    // open or closed by userCanPlayCategory.
                    if (paidCategory) {
                        holder.ivContentStatus.setVisibility(View.VISIBLE);
                        if (userCanPlayCategory) {
                            holder.ivContentStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_lock_open));
                        } else {
                            holder.ivContentStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_lock));
                        }
                    } else if (finalEntryInfo != null) {
                        // A PPV-locked entry is checked against item purchases first. A
                        // package-locked entry that is still not playable is then checked against
                        // its single packageId. Only the open lock is set here; the closed lock
                        // comes from bind time or from the server check below.
                        boolean userCanPlay = false;
                        if (helper.isPpvLock(finalEntryInfo)) {
                            userCanPlay = helper.verifyUserPurchaseitem(finalEntryInfo, finalEntryId);
                        }

                        if (helper.isPackageLock(finalEntryInfo) && !userCanPlay) {
                            ArrayList<String> packagesList = new ArrayList<>();
                            packagesList.add(finalEntryInfo.packageId);
                            userCanPlay = helper.verifyUserPurchasePackage(packagesList);
                        }

                        if (userCanPlay) {
                            holder.ivContentStatus.setVisibility(View.VISIBLE);
                            holder.ivContentStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_lock_open));
                        }

                        // Runs only for locked items whose purchase state isItemPurchaseFetched
                        // reports as not loaded yet. Once that state is loaded, the local checks
                        // above decide the icon on their own.
                        if (!helper.isItemPurchaseFetched(finalEntryInfo, finalEntryId) && ( helper.isPpvLock(finalEntryInfo) || helper.isPackageLock(finalEntryInfo) ) ) {

                            // Fetch purchase info only if the item is still focused after a short delay
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    processViewHolder = holder;
                                    if (!holder.wrapper.isFocused()) return;

                                    holder.ivContentStatus.setVisibility(View.GONE);
                                    // Swaps the lock icon for the spinner while the request runs;
                                    // both callbacks hide the spinner again.
                                    holder.entryLoader.setVisibility(View.VISIBLE);

                                    // Both outcomes are applied through the activity's
                                    // runOnUiThread, so the callback may arrive on any thread.
                                    // Success shows the open lock and failure the closed lock.
                                    pvpUserPurchaseModel.getContentPurchaseInfo(finalEntryId, finalEntryInfo, new PvpUserPurchaseModel.PvpVerifyPackagePurchasedCallback() {
                                        @Override
                                        public void verifyPackagePurchasedSuccess(boolean isPurchased) {
                                            ((BambooGalleryActivity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (holder == null) return;

                                                    holder.entryLoader.setVisibility(View.GONE);
                                                    holder.ivContentStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_lock_open));
                                                    holder.ivContentStatus.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }

                                        @Override
                                        public void verifyPackagePurchasedFail() {
                                            ((BambooGalleryActivity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (holder == null) return;

                                                    holder.entryLoader.setVisibility(View.GONE);
                                                    holder.ivContentStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_lock));
                                                    holder.ivContentStatus.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    });
                                }
                            }, 700);
                        }
                    } else {
                        // Cards with neither a paid category nor entry info hide the lock on
                        // focus.
                        holder.ivContentStatus.setVisibility(View.GONE);
                    }
                }
                // Tells the activity which item is focused. Categories are matched by class, live
                // entries by the LIVE view type, and any other item is passed as a PvpEntry.
                if (pos >= 0) {
                    if (items.get(pos).getClass() == PvpCategory.class) {
                        ((BambooGalleryActivity) context).updateSelectedPvpCategory((PvpCategory) items.get(pos));
                    } else if (type == BambooVodFragment.ViewType.LIVE){
                        ((BambooGalleryActivity) context).updateSelectedLiveEntry((PvpLiveEntry) items.get(pos));
                    } else {
                        ((BambooGalleryActivity) context).updateSelectedEntry((PvpEntry) items.get(pos));
                    }
                    // The name marquee runs only for TV focus.
                    updateMarquee(holder.entryName, hasFocus && helper.isTvScreen(), position);
                }

                // Hides any spinner left from a finished check. If a delayed purchase check was
                // scheduled above, it shows the spinner again 700 ms later.
                holder.entryLoader.setVisibility(View.GONE);
                holder.borderView.setBackground(uiUtils.getBorderDrawable());
                // Focused cards scale to 110% over 150 ms, and losing focus scales them back to
                // 100%.
                holder.itemView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
            } else {
                proccessPendingPosition = -1;
                processViewHolder = null;
                // The border switches to a drawable with a zero alpha channel, which hides it
                // without changing the layout.
                holder.borderView.setBackground(uiUtils.getBorderDrawable("#00FFFFFF"));
                holder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(150);
            }
            if (itemFocusListener != null) {
                itemFocusListener.itemfocusChanged(hasFocus);
            }
            // Scrolls the list to this card's adapter position so the focused card is in view.
            recyclerView.smoothScrollToPosition(position);
            if (position == 0 && recyclerView != null) {
                recyclerView.smoothScrollToPosition(position);
            }
        });

        // Handles DPAD center and Enter on key down only, and returns true to consume them. Every
        // other key, and every key-up event, returns false and keeps its default handling.
        holder.cv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keycode == KeyEvent.KEYCODE_DPAD_CENTER || keycode == KeyEvent.KEYCODE_ENTER) {
                        // Read at press time through getAdapterPosition, so the index reflects any
                        // moves since bind. The more card maps to a negative index and opens the
                        // category's children.
                        currentItemPosition = holder.getAdapterPosition();
                        if (inlineMoreButton) currentItemPosition = currentItemPosition - 1;
                        if (currentItemPosition < 0){
                            ((BambooGalleryActivity) context).showEntriesByCategory(category.children, true);
                        } else {
                            if (itemClickedListener == null){
                                holder.wrapperInnerContent.callOnClick();
                            } else {
                                itemClickedListener.itemClicked(currentItemPosition, v);
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Bind-time lock icons appear only on TV. A paid category locks every card, shown open
        // when the user bypasses purchase or may play the category. Otherwise each locked entry
        // shows an open or closed lock from the local PPV and package checks, and unlocked or
        // info-less items hide the icon.
        if (!helper.isTvScreen()){
            holder.ivContentStatus.setVisibility(View.GONE);
        } else {

            // Gives focus back, 100 ms after rebinding, to the card that last had it, for example
            // after notifyDataSetChanged. Index 0 is excluded by the > 0 test.
            if (currentlyInFocus > 0 && currentlyInFocus == pos) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.wrapper.requestFocus();
                    }
                }, 100);
            }

            if (paidCategory) {
                holder.ivContentStatus.setVisibility(View.VISIBLE);
                if (PvpHelper_.getInstance_(context).userBypassPurchase()) {
                    holder.ivContentStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_lock_open));
                } else if (userCanPlayCategory) {
                    holder.ivContentStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_lock_open));
                } else {
                    holder.ivContentStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_lock));
                }
            } else if (entryInfo != null) {
                if (helper.isPackageLock(entryInfo) || helper.isPpvLock(entryInfo)) {
                    boolean userCanPlay = false;
                    if (helper.isPpvLock(entryInfo)) {
                        userCanPlay = helper.verifyUserPurchaseitem(entryInfo, entryID);
                    }

                    if (helper.isPackageLock(entryInfo) && !userCanPlay) {
                        ArrayList<String> packagesList = new ArrayList<>();
                        packagesList.add(entryInfo.packageId);
                        userCanPlay = helper.verifyUserPurchasePackage(packagesList);
                    }

                    holder.ivContentStatus.setVisibility(View.VISIBLE);
                    if (userCanPlay) {
                        holder.ivContentStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_lock_open));
                    } else {
                        holder.ivContentStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_lock));
                    }
                } else {
                    holder.ivContentStatus.setVisibility(View.GONE);
                }
            } else {
                holder.ivContentStatus.setVisibility(View.GONE);
            }
        }

        // Taps on the wrapper go through the inner content's click handler, so both targets follow
        // one path.
        holder.wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.wrapperInnerContent.callOnClick();
            }
        });

        // Maps the adapter position to a data index at click time. A negative result means the
        // more card, which opens the category's children.
        holder.wrapperInnerContent.setOnClickListener(v1 -> {

            currentItemPosition = holder.getAdapterPosition();

            if (inlineMoreButton) currentItemPosition = currentItemPosition - 1;
            if (currentItemPosition < 0){
                ((BambooGalleryActivity) context).showEntriesByCategory(category.children, true);
            } else {

                if (itemClickedListener == null){
                    if (items.get(currentItemPosition).getClass() != PvpCategory.class) {
                        startPlayerMode(currentItemPosition, holder);
                    } else {
                        // Opening a category invalidates the navigation history at the current
                        // tree level with this row's index, and only then increments the level. It
                        // then shows the category's children when it has any, or else its gallery
                        // with an empty entry list. The action bar shows the category's raw name.
                        BambooGalleryActivity a = (BambooGalleryActivity) context;

                        a.invalidateNavigationHistory(String.valueOf(a.categoryTreeViewLevel), categoryIndex);

                        a.categoryTreeViewLevel++;
                        PvpCategory category = (PvpCategory)items.get(currentItemPosition);
                        if (category.children != null && category.children.size() > 0){
                            a.showEntriesByCategory(category.children, true);
                        } else {
                            a.showGallery(category, new ArrayList<>(), true);
                        }
                        if (category != null && category.name != null){
                            setActionbarTitle(category.name);
                        }
                    }
                } else {
                    itemClickedListener.itemClicked(currentItemPosition, v1);
                }
            }
        });

        // On non-TV screens, except channel rows, the card is sized from the physical screen
        // width. Vertical lists fill the width at 16:9 (1080 px gives 1080 * 9 / 16 = 607 px
        // high), horizontal-card rows are 85% wide at 12:16 (918 x 688), and vertical-card rows
        // are 80% wide and 1.6 times as tall (864 x 1382). Other horizontal rows keep the layout's
        // size.
        if (!helper.isTvScreen() && type != BambooVodFragment.ViewType.CHANNEL){
            int screenWidth = displayMetrics.widthPixels;
            ViewGroup.LayoutParams cvlayoutParams = holder.cv.getLayoutParams();
            if (scrollDirection == RecyclerView.VERTICAL){
                cvlayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                cvlayoutParams.height = screenWidth * 9 / 16;

            } else if (category.isHorizontalCards()){
                GradientDrawable itemBorder = uiUtils.getBorderDrawable("#30FFFFFF");
                itemBorder.setCornerRadius(30);
                holder.cv.setBackground(itemBorder);
                holder.cv.setRadius(30);

                cvlayoutParams.width = (int)(screenWidth * .85);
                cvlayoutParams.height = cvlayoutParams.width * 12 / 16;
            } else if (category.isVericalCards()){

                holder.entryNameContainer.setBackgroundColor(pvpColors.getParsingColorFromConfig("primaryColor"));
                GradientDrawable itemBorder = uiUtils.getBorderDrawable("#30FFFFFF");
                itemBorder.setCornerRadius(30);
                holder.cv.setBackground(itemBorder);
                holder.cv.setRadius(30);

                cvlayoutParams.width = (int)(screenWidth * .8);
                cvlayoutParams.height = (int)(cvlayoutParams.width * 1.6);
            }
            holder.cv.setLayoutParams(cvlayoutParams);

            // Zeroes the wrapper's padding and margins, and stretches the wrapper to the row width
            // in vertical lists.
            RecyclerView.LayoutParams lParams = (RecyclerView.LayoutParams) holder.wrapper.getLayoutParams();

            holder.wrapper.setPaddingRelative(0, 0, 0, 0);
            lParams.setMarginStart(0);
            if (scrollDirection == RecyclerView.HORIZONTAL){
                lParams.setMarginEnd(10);
            }
            lParams.setMargins(0,0,0,0);

            if (scrollDirection != RecyclerView.HORIZONTAL){
                lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            holder.wrapper.setLayoutParams(lParams);

            // The main container loses its margins too, so the card fills the sized wrapper.
            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) holder.mainContainer.getLayoutParams();
            flParams.setMargins(0,0,0,0);
            flParams.setMarginStart(0);
            flParams.setMarginEnd(0);
            holder.mainContainer.setLayoutParams(flParams);
            holder.entryName.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams thumbnailParams = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
        thumbnailParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        thumbnailParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Thumbnails move down by 2 px in vertical lists and in rows without a category name.
        if (scrollDirection == RecyclerView.VERTICAL || categoryName.length() == 0){
            thumbnailParams.topMargin = 2;
        }

        // Theme type 2 on non-TV vertical lists uses a card inset by 30 dp at each side and 15 dp
        // at the top. Its height is 9/16 of the screen width less 60 dp, with the division done
        // first: 900 px gives 900 / 16 = 56, then 56 * 9 = 504 px, slightly below the exact 506.
        if (!helper.isTvScreen() && scrollDirection == RecyclerView.VERTICAL){
            ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) holder.cv.getLayoutParams();
            if (helper.getThemeType() == 2) {
                cardParams.setMargins(helper.convertDpToPixel(30), helper.convertDpToPixel(15), helper.convertDpToPixel(30), 0);
                int screenWidth = helper.getScreenDimensions("width") - helper.convertDpToPixel(60);
                int cardHeight = (screenWidth / 16) * 9;
                holder.cv.setRadius(30);
                cardParams.height = cardHeight;
                holder.cv.setLayoutParams(cardParams);

                thumbnailParams.width = screenWidth;
                thumbnailParams.height = cardHeight;
            }
        }

        // Thumbnail params are applied on every bind so that recycled holders drop their earlier
        // sizes.
        holder.thumbnail.setLayoutParams(thumbnailParams);

        // Names on vertical cards have a transparent background. Every other card gets black at
        // alpha 160 of 255 behind the name.
        if (category != null && category.isVericalCards()){
            holder.entryName.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            holder.entryName.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 160));
        }
        holder.entryName.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

        // The more button takes its colors from the configured secondary palette.
        holder.moreButton.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryColor"));
        holder.moreButton.setTextColor(pvpColors.getParsingColorFromConfig("secondaryHighlightColor"));

        holder.entryTypeIcon.setColorFilter(pvpColors.getParsingColorFromConfig("listItemTextColor"));
        holder.entryTypeText.setTextColor(pvpColors.getParsingColorFromConfig("listItemTextColor"));
        holder.entryTimeText.setTextColor(pvpColors.getParsingColorFromConfig("listItemTextColor"));

        // The badge label defaults to the navItem title at mediaTypeTitles.entry (fallback "VOD")
        // with the VOD icon. Channels, live entries and PvpEntry items with the LIVE_STREAM_FLASH
        // media type switch to mediaTypeTitles.live (fallback "Live") and the live icon.
        if (showMediaType){
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {Color.BLACK, ContextCompat.getColor(context, R.color.transparent)});

            holder.entryTypeContainer.setVisibility(View.VISIBLE);
            holder.entryTypeIcon.setVisibility(View.VISIBLE);
            holder.entryTypeIcon.setBackgroundColor(pvpColors.getParsingColorTransparencyFromConfig("backgroundColor", 40));
            holder.entryTypeText.setVisibility(View.VISIBLE);
            holder.entryTypeText.setBackgroundColor(pvpColors.getParsingColorTransparencyFromConfig("backgroundColor", 40));

            String typeName = localizationHelper.localizedString(PvpMapHelper.getValueForKeyPath(navItem, "mediaTypeTitles.entry", "VOD"));
            holder.entryTypeIcon.setImageResource(R.drawable.vod_menu_icon);

            if (items.get(pos).getClass() == PvpChannel.class ||
                    items.get(pos).getClass() == PvpLiveEntry.class ||
                    (items.get(pos).getClass() == PvpEntry.class && ((PvpEntry)items.get(pos)).mediaType == KalturaMediaType.LIVE_STREAM_FLASH.getHashCode()) ){
                typeName = localizationHelper.localizedString(PvpMapHelper.getValueForKeyPath(navItem, "mediaTypeTitles.live", "Live"));
                holder.entryTypeIcon.setImageResource(R.drawable.live_entry_menu_icon);
            }

            // startDate is in epoch seconds and is widened to long before the multiplication by
            // 1000, so the millisecond value cannot overflow int. Channels and categories keep 0,
            // which hides the time line.
            int startDate = 0;
            if (items.get(pos).getClass() == PvpLiveEntry.class) {
                startDate = ((PvpLiveEntry) items.get(pos)).startDate;
            } else if (items.get(pos).getClass() == PvpEntry.class){
                startDate = ((PvpEntry) items.get(pos)).startDate;
            }

            if (startDate > 0){
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE, dd MMMM yyyy, HH:mm", localizationHelper.getLocale());
                Date date = new Date((long) startDate * 1000);
                String dateStr = formatter.format(date);

                holder.entryTimeText.setVisibility(View.VISIBLE);
                holder.entryTimeText.setText(dateStr);
            } else {
                holder.entryTimeText.setVisibility(View.GONE);
            }

            holder.entryTypeText.setText(typeName);
        } else {
            holder.entryTypeIcon.setVisibility(View.GONE);
            holder.entryTypeText.setVisibility(View.GONE);
            holder.entryTimeText.setVisibility(View.GONE);
            holder.entryTypeContainer.setVisibility(View.GONE);
        }

        // The card's own background is transparent, so the thumbnail and the drawables set above
        // show through.
        holder.cv.setCardBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        // On TV the first card of a row asks for focus: after 1000 ms when the activity has no
        // focus history at the current tree level and this is row 0, or after 500 ms when the
        // history names this row. The history lookup sits in a catch, so a failed cast or lookup
        // leaves -1.
        if (helper.isTvScreen()){
            int currentCategoryFocus = -1;
            try {
                BambooGalleryActivity a = (BambooGalleryActivity) context;
                currentCategoryFocus = a.focusHistory.containsKey(String.valueOf(a.categoryTreeViewLevel)) ? (Integer) a.focusHistory.get(String.valueOf(a.categoryTreeViewLevel)) : -1;
            } catch (Exception ignored){}
            if (position == 0){
                if (currentCategoryFocus == -1 && categoryIndex == 0) {
                    requestItemFocus(holder.wrapper, 1000);
                } else if (currentCategoryFocus == categoryIndex) {
                    requestItemFocus(holder.wrapper, 500);
                }
            }

        }

        // Every text view gets the "400" custom font. Entry names on horizontal or vertical card
        // categories get "700" instead.
        if (helper.isCustomFontsEnabled()){
            holder.liveNowIndicator.setTypeface(helper.getCustomFont("400"));

            holder.entryTypeText.setTypeface(helper.getCustomFont("400"));
            holder.entryTimeText.setTypeface(helper.getCustomFont("400"));

            holder.entryName.setTypeface(helper.getCustomFont("400"));
            holder.moreButton.setTypeface(helper.getCustomFont("400"));

            if (category.isHorizontalCards() || category.isVericalCards()) {
                holder.entryName.setTypeface(helper.getCustomFont("700"));
            }
        }
    }

    /**
     * Ordering comes from the category's sortBy info, or else from the parent category's. A
     * non-null entryFilter on the current nav item of uiUtils is copied and sent instead, and the
     * sortBy is dropped. entryLoading is set before the request, so binds and focus changes that
     * arrive meanwhile do not start a second request for the same page.
     */
    private void fetchNextPageEntries(){
        HashMap<String, String> orderByParams = null;
        if (category.info != null && category.info.containsKey("sortBy")){
            orderByParams = new HashMap<>();
            orderByParams.put("orderBy", (String)category.info.get("sortBy"));
        }
        if (orderByParams == null && parentCategory != null && parentCategory.info != null && parentCategory.info.containsKey("sortBy")){
            orderByParams = new HashMap<>();
            orderByParams.put("orderBy", (String)parentCategory.info.get("sortBy"));
        }

        int currentPage = category.entryCurrentPage;

        category.entryLoading = true;

        Map<String,Object> currentNavItem = uiUtils.currentNavItem;
        HashMap<String, String> params = currentNavItem.containsKey("entryFilter") ? currentNavItem.get("entryFilter") != null ? new HashMap<>((HashMap<String, String>) currentNavItem.get("entryFilter")) : orderByParams : orderByParams;
        // Requests the page after the stored one: current page 2 requests page 3 and, on success,
        // stores 3.
        pvpEntryModel.getEntriesByCategory(String.valueOf(category.id), currentPage + 1, params, new PvpEntryModelCallback() {
            @Override
            public void entryRequestSuccess(List<PvpEntry> entryList) {
                try {
                    category.entryLoading = false;
                    category.entryCurrentPage = currentPage + 1;
                    // An empty page marks the end of the list, which stops both fetch triggers
                    // even while entriesCount is still larger.
                    if (entryList.size() == 0){
                        category.endOfList = true;
                    }
                    if (category.entries != null) {
                        category.entries.addAll(entryList);
                    }

                } catch (Exception ignored){}
                // New entries go to items even if the category bookkeeping above threw. Items are
                // added and the list is refreshed on the UI thread.
                ((BambooGalleryActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.addAll(entryList);
                        notifyDataSetChanged();
                    }
                });
            }

            // Does nothing here; this request's results arrive through the list overload.
            @Override
            public void entryRequestSuccess(PvpEntry pvpEntry) {

            }

            // Failure only clears the loading flag. The page counter stays as it was, so the next
            // trigger asks for the same page again.
            @Override
            public void entryRequestFail() {
                category.entryLoading = false;
            }

            // Does nothing here as well.
            @Override
            public void entryRequestSuccessWithMeta(List<PvpEntry> pvpEntries, PvpMeta meta) {

            }
        });
    }

    /**
     * Posts the focus request to the calling thread's looper after delay milliseconds; the calls
     * from bind put it on the main thread.
     */
    public void requestItemFocus(LinearLayout holder, int delay){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.requestFocus();
            }
        }, delay);
    }

    /**
     * Any exception is swallowed, including a failed cast when the context is not a
     * BambooGalleryActivity.
     */
    private void setActionbarTitle(String title){
        try {
            BambooGalleryActivity _context = (BambooGalleryActivity)context;
            _context.setActionbarTitle(title);
        } catch (Exception ignored){}
    }

    /**
     * Set by the adapter's owner. While paidCategory is true, every card's lock follows
     * userCanPlayCategory instead of the per-entry checks.
     */
    public boolean paidCategory = false;
    public boolean userCanPlayCategory = false;
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

    }

    @Override
    public long getItemId(int position) {
        return inlineMoreButton ? position - 1 : position;
    }

    // Called by BambooEntryFocusChangeListener; the focus handler bound on the card's wrapper in
    // onBindViewHolder does the work.
    void onEntryFocusChanged(int position, ViewHolder holder, PvpEntryInfo info, String entryId, int index, View v, boolean hasFocus) {
        // Forwards to whichever focus listener the wrapper holds at the moment, normally the
        // lambda set in onBindViewHolder. Nothing is forwarded when the wrapper holds no listener
        // or a BambooEntryFocusChangeListener.
        View.OnFocusChangeListener bound = holder.wrapper.getOnFocusChangeListener();
        if (bound != null && !(bound instanceof BambooEntryFocusChangeListener)) bound.onFocusChange(v, hasFocus);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return inlineMoreButton ? items.size() + 1 :  items.size();
    }


    /**
     * Static, so the last pressed data index is shared by every adapter instance. The key and
     * click handlers write it just before they use it.
     */
    public static int currentItemPosition;
    /**
     * Right-to-left slide animations are used only when the language is right-to-left and
     * right-to-left support is enabled; all other cases slide from the left.
     */
    public void startPlayerMode(int position, ViewHolder holder){
        BambooGalleryActivity _a = (BambooGalleryActivity) context;

        if (localizationHelper.isRtl() && localizationHelper.isRtlEnabled()){
            _a.overridePendingTransition(R.anim.trans_slide_in_right, R.anim.trans_slide_out_right);
        } else {
            _a.overridePendingTransition(R.anim.trans_slide_in_left, R.anim.trans_slide_out_left);
        }
        openPlayActivity(position);
    }

    /**
     * Stores the nav item, the chosen entry, the whole items list, the category name and the
     * category packages on uiUtils, and only then asks the activity for the play page. With type
     * LIVE the item must be a PvpLiveEntry, and otherwise a PvpEntry. The title stays empty when
     * the entry's name field is null.
     */
    private void openPlayActivity(int position){
        String entryName = "";
        uiUtils.currentNavItem = navItem;

        if (type == BambooVodFragment.ViewType.LIVE){
            PvpLiveEntry e = (PvpLiveEntry)items.get(position);

            if (e.name != null){
                entryName = e.getName(context);
            }

            uiUtils.setCurrentlyPlayingLiveEntry(e);
            uiUtils.currentCategoryItems = items;
        } else {
            PvpEntry e = (PvpEntry)items.get(position);
            if (e.name != null){
                entryName = e.getName(context);
            }

            uiUtils.setCurrentlyPlayingEntry(e);
            uiUtils.currentCategoryItems = items;
            if (category != null) {
                uiUtils.currentCategoryName = category.getCategoryName(localizationHelper.getLanguage());
            } else {
                uiUtils.currentCategoryName = "";
            }

        }

        uiUtils.setCurrentCategoryPackages(categoryPackages);
        ((BambooGalleryActivity) context).showPlayPageFragment(true);
        setActionbarTitle(entryName);
    }

    /**
     * On gaining focus the TextView is selected after one second, and only if currentlyInFocus
     * still equals this position, so a quick move to another card leaves the old name unselected.
     * Losing focus unselects it at once.
     */
    private void updateMarquee(TextView tv, boolean hasFocus, int position){
        if (hasFocus){
            new Handler().postDelayed(
                    () -> tv.setSelected(currentlyInFocus == position)
                    , 1000);
        } else {
            tv.setSelected(false);
        }

    }
}
