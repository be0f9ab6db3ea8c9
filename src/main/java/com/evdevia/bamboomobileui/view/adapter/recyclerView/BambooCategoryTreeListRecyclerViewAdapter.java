/*
 * Lays out a vertical list of rows for a video-on-demand browsing screen, where the display mode
 * given to the constructor decides what each row is and which bind method fills it. In CATEGORY
 * and ONE_COLUMN modes every content item becomes its own row. Every other mode reports a single
 * row holding a nested adapter over the whole content. Categories with no loaded entries are
 * fetched through PvpEntryModel, and the result is cached on the PvpCategory (entries,
 * entriesRefreshed) so later binds reuse it instead of fetching again. setInflatedLayout,
 * setNavItem and setLocalizationHelper must be called before rows bind. Clicks and UI-thread hops
 * cast the context to BambooGalleryActivity.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.bamboomobileui.view.fragment.BambooVodFragment;
import com.evdevia.bamboomobileui.view.item.BambooSliderLayout;
import com.evdevia.bamboomobileui.view.item.CustomTextSliderView;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpEntryModel;
import com.evdevia.pvpclient.models.PvpEntryModelCallback;
import com.evdevia.pvpclient.models.PvpEntryModel_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.objects.PvpMeta;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every row uses the same ViewHolder class and the single layout set through setInflatedLayout.
 * Each bind method shows or hides that holder's sub-views to fit the current mode.
 */
public class BambooCategoryTreeListRecyclerViewAdapter extends RecyclerView.Adapter<BambooCategoryTreeListRecyclerViewAdapter.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * Display mode, fixed at construction. It decides how many rows getItemCount reports, which
     * bind method onBindViewHolder calls, and what element type updateContent and the bind methods
     * cast content to.
     */
    private BambooVodFragment.ViewType type;
    /**
     * Navigation configuration map. setNavItem replaces it and derives the title-styling fields
     * from it. It is handed to every nested adapter and copied into uiUtils.currentNavItem when
     * playback starts. It starts empty, so lookups made before setNavItem find nothing.
     */
    private HashMap<String, Object> navItem = new HashMap<>();
    /**
     * Copied into each nested adapter when a row binds, so it must be assigned before binding for
     * clicks inside rows to reach it.
     */
    public BambooEntryListRecyclerViewAdapter.OnItemClickedListener itemClickedListener;
    /**
     * Layout resource inflated for every row whatever the view type. It must contain every id that
     * ViewHolder looks up, because the bind methods use those views without null checks.
     */
    private int inflatedLayout;
    private RecyclerView rootRecyclerView;
    /**
     * Row data, whose element type depends on type: PvpCategory, PvpChannel, PvpLiveEntry or
     * PvpEntry. Several bind methods and updateContent replace it with a new ArrayList. After
     * that, the list the caller passed in no longer reflects what the adapter holds.
     */
    private ArrayList<?> content;
    Context context;
    /**
     * Optional owning category. Its info "sortBy" value is the second choice for fetch ordering in
     * category rows. It also becomes the category of the nested adapter in gallery and list modes.
     */
    private PvpCategory parentCategory;
    /**
     * Supplies the language used to pick category names and localizes section titles. Category and
     * single-column rows dereference it, so it must be set before they bind.
     */
    private PvpLocalizationHelper localizationHelper;
    /**
     * Read from navItem by setNavItem. When true, onBindViewHolder centres every row title.
     */
    private boolean centerSectionTitles = false;
    /**
     * Read from navItem by setNavItem. When true, section titles are upper-cased before display in
     * category and single-column rows.
     */
    private boolean capitalizeSectionTitles = false;
    private boolean hasHeader = false;
    /**
     * Hex colour string from navItem, parsed with Color.parseColor on every bind. When null, the
     * configured primaryTextColor is used instead.
     */
    private String sectionTitleColor = null;
    /**
     * Hex colour string for the title wrapper background. When null, the background is
     * transparent.
     */
    private String sectionTitleBgColor = null;
    /**
     * Row kinds passed to fetchCategoryEntries. Its success callback switches on the slider and
     * category values to decide which views to refresh.
     */
    private final int VIEWHOLDER_SLIDER = 1;
    private final int VIEWHOLDER_CATEGORY = 2;
    private final int VIEWHOLDER_GALLERY = 3;
    private List<HashMap<String, Object>> categoryDataQueue = new ArrayList<>();

    // Provide a suitable constructor (depends on the kind of data given)
    public BambooCategoryTreeListRecyclerViewAdapter(Context context, ArrayList<?> content, BambooVodFragment.ViewType type) {
        this.context = context;
        this.type = type;
        this.content = content;
        // Shared helper instances are obtained once from the context. uiUtils also carries
        // currentNavItem, which startPlayerMode writes and the fetch paths read for the entry
        // filter.
        this.uiUtils = BambooUiUtils_.getInstance_(context);
        this.pvpEntryModel = PvpEntryModel_.getInstance_(context);
    }

    private BambooUiUtils uiUtils;
    private PvpEntryModel pvpEntryModel;

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself. The same layout
        // is inflated whatever viewType is.
        View v = LayoutInflater.from(parent.getContext()).inflate(inflatedLayout, parent, false);
        return new ViewHolder(v);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView entryList;
        RelativeLayout categoryNameWrapper;
        RelativeLayout containerWrapper;
        RelativeLayout focusableContainer;
        TextView categoryName;
        TextView moreButton;
        TextView bypass;
        ImageView lockButton;
        ImageView unlockButton;
        LinearLayoutManager linearLayoutManager;
        BambooEntryListRecyclerViewAdapter entryListRecyclerViewAdapter;
        BambooChannelListRecyclerViewAdapter channelListRecyclerViewAdapter;
        BambooEntryTwoColRecyclerViewAdapter entryTwoColRecyclerViewAdapter;
        BambooEntryListGalleryAdapter entryListGalleryRecyclerViewAdapter;
        BambooSliderLayout sliderLayout;
        ConstraintLayout singleCategoryWrapper;
        AppCompatImageView singleCategoryImg;
        AppCompatTextView singleCategoryName;
        AppCompatTextView singleCategoryDescription;
        ProgressBar categoryItemLoader;
        View square;
        Skeleton skeletonLayout;

        /**
         * Looks up every sub-view once, when the holder is created. skeletonLayout and the nested
         * adapter fields stay null until a bind method creates them. A new nested adapter is
         * created on each bind.
         */
        ViewHolder(View v) {
            super(v);
            entryList = v.findViewById(R.id.entry_list_recycler_view);
            categoryNameWrapper = v.findViewById(R.id.category_name_wrapper);
            containerWrapper = v.findViewById(R.id.container_wrapper);
            focusableContainer = v.findViewById(R.id.focusContainer);
            categoryName = v.findViewById(R.id.category_name);
            moreButton = v.findViewById(R.id.category_more_btn);
            bypass = v.findViewById(R.id.category_bypass);
            lockButton = v.findViewById(R.id.category_lock_btn);
            unlockButton = v.findViewById(R.id.category_unlock_btn);
            sliderLayout = v.findViewById(R.id.slider_layout);
            singleCategoryWrapper = v.findViewById(R.id.single_category_wrapper);
            singleCategoryImg = v.findViewById(R.id.single_category_img);
            singleCategoryName = v.findViewById(R.id.single_category_name);
            singleCategoryDescription = v.findViewById(R.id.single_category_desc);
            categoryItemLoader = v.findViewById(R.id.pb_content_loader);
            square = v.findViewById(R.id.square);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports the header type only when navItem holds a non-null "header" value.
        // Every other position, and every position without that key, reports the item type.
        return position == 0 && navItem.get("header") != null ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    public void setParentCategory(PvpCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setLocalizationHelper(PvpLocalizationHelper localizationHelper) {
        this.localizationHelper = localizationHelper;
    }

    /**
     * Stores this adapter's navItem in uiUtils.currentNavItem first, so code that runs after the
     * subscription check sees the current configuration. It then lets the activity verify the
     * category subscription for the chosen item. The action bar title comes from the item's name.
     * A PvpChannel or PvpLiveEntry is matched by exact class, and anything else is cast to
     * PvpEntry.
     */
    public void startPlayerMode(PvpCategory entry, Object targetContent) {
        uiUtils.currentNavItem = navItem;
        BambooGalleryActivity activity = (BambooGalleryActivity)context;
        activity.verifyCategorySubscription(entry, targetContent);
        if(targetContent != null) activity.setActionbarTitle(
                targetContent.getClass() == PvpChannel.class ? ((PvpChannel) targetContent).name :
                        targetContent.getClass() == PvpLiveEntry.class ? ((PvpLiveEntry) targetContent).name :
                                ((PvpEntry) targetContent).name
        );
    }

    /**
     * Binds one category as a titled horizontal strip of cards. The strip shows the category's
     * children if it has any, otherwise its entries. If neither yields rows and the category was
     * never fetched, a skeleton is shown while fetchCategoryEntries loads its entries. Paid
     * categories get lock or unlock icons. The title, its wrapper and a focus container all open
     * the category on click and enlarge the title on focus.
     */
    public void bindCategoryViewHolder (ViewHolder holder, final int position) {
        // Turn off slider container
        holder.sliderLayout.setVisibility(View.GONE);
        holder.singleCategoryWrapper.setVisibility(View.GONE);
        holder.entryList.setVisibility(View.VISIBLE);
        ArrayList<PvpCategory> categories = new ArrayList<>();
        // Copies content into a new list and makes the copy the content. From here on, the click
        // and fetch callbacks capture this copy, and cached entries are written to the PvpCategory
        // objects it shares with the caller's list.
        categories.addAll((ArrayList<PvpCategory>) content);
        content = categories;
        // A new layout manager and nested adapter are built on every bind. A recycled holder
        // therefore never keeps the previous category's items, click state or paid flags.
        holder.linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.entryList.setLayoutManager(holder.linearLayoutManager);
        holder.entryListRecyclerViewAdapter = new BambooEntryListRecyclerViewAdapter(context);
        holder.entryListRecyclerViewAdapter.type = this.type;
        holder.entryListRecyclerViewAdapter.setNavItem(navItem);
        holder.entryListRecyclerViewAdapter.scrollDirection = LinearLayoutManager.HORIZONTAL;
        holder.entryListRecyclerViewAdapter.itemClickedListener = this.itemClickedListener;
//        Initialize Sections
        Boolean isNetflixView = false;
        Boolean isPosterThumb = false;
        int viewLayout = R.layout.bamboo_entry_card_view;
        // Card layout choice: vertical cards use the vertical layout and mark posters as
        // thumbnails, horizontal cards use the horizontal layout, and any other category keeps the
        // default card layout with isNetflixView set.
        if(categories.get(position).isVericalCards()) {
            viewLayout = R.layout.bamboo_entry_vertical_card_view;
            isPosterThumb = true;
        } else if(categories.get(position).isHorizontalCards()) {
            viewLayout = R.layout.bamboo_entry_horizontal_card_view;
        } else {
            isNetflixView = true;
        }
        holder.entryListRecyclerViewAdapter.setInflatedLayout(viewLayout);
        holder.entryListRecyclerViewAdapter.categoryName = categories.get(position).getCategoryName(localizationHelper.getLanguage());
        if(parentCategory != null) holder.entryListRecyclerViewAdapter.setParentCategory(parentCategory);
        holder.entryListRecyclerViewAdapter.category = categories.get(position);
        holder.entryListRecyclerViewAdapter.inlineMoreButton = false;
        holder.entryListRecyclerViewAdapter.isNetflixView = isNetflixView;
        holder.entryListRecyclerViewAdapter.isPosterThumb = isPosterThumb;
        holder.entryList.setAdapter(holder.entryListRecyclerViewAdapter);
        holder.entryList.setNestedScrollingEnabled(false);
        // Check if category is premium
        boolean isPaidCategory = false;
        boolean canPlay = false;
        // A category counts as paid only when info holds a non-empty "packages" list. canPlay then
        // comes from verifyUserPurchasePackage for that list. An empty list clears the nested
        // adapter's categoryPackages instead.
        if(categories.get(position).info != null && categories.get(position).info.get("packages") != null) {
            ArrayList<String> packages = (ArrayList<String>) categories.get(position).info.get("packages");
            if(packages.size() > 0) {
                isPaidCategory = true;
                holder.entryListRecyclerViewAdapter.paidCategory = true;
                holder.entryListRecyclerViewAdapter.categoryPackages = packages;
                // Check if user is subscribed to that category
                canPlay = PvpHelper_.getInstance_(context).verifyUserPurchasePackage(packages);
            } else {
                holder.entryListRecyclerViewAdapter.categoryPackages = null;
            }
        }
        // Free categories hide both icons at once. The title branch below sets them again only
        // when a title is shown.
        if (!isPaidCategory) {
            holder.lockButton.setVisibility(View.GONE);
            holder.unlockButton.setVisibility(View.GONE);
        }
        // Children take precedence over entries. A category with both a non-empty children list
        // and entries shows only the children.
        ArrayList result = new ArrayList<>();
        if(categories.get(position).children != null && categories.get(position).children.size() > 0) {
            result.addAll(categories.get(position).children);
        } else {
            if(categories.get(position).entries != null) result.addAll(categories.get(position).entries);
        }
        // The class of the first element decides how the whole list is handed to the nested
        // adapter: channels, sub-categories, or, in the final branch, entries.
        if(result.size() > 0 && result.get(0).getClass() == PvpChannel.class) {
            holder.entryListRecyclerViewAdapter.setChannels((ArrayList<PvpChannel>) result);
        } else if(result.size() > 0 && result.get(0).getClass() == PvpCategory.class) {
            holder.entryListRecyclerViewAdapter.setCategories((ArrayList<PvpCategory>) result);
        } else {
            // A fetch starts only when children is an empty, non-null list and entries were never
            // refreshed. A category whose children is null skips the fetch and falls through to
            // binding whatever entries it has.
            if(categories.get(position).children != null && categories.get(position).children.size() == 0 && !categories.get(position).entriesRefreshed) {
                holder.skeletonLayout = SkeletonLayoutUtils.applySkeleton(holder.entryList, viewLayout);
                uiUtils.setupSkeletonTheme(holder.skeletonLayout);
                // entriesRefreshed is set before the request is sent. A rebind while the request
                // is in flight therefore takes another branch instead of sending a second request.
                // A failed request clears the flag so the next bind retries.
                categories.get(position).entriesRefreshed = true;
                holder.skeletonLayout.showSkeleton();
                HashMap<String, Object> mapParams = new HashMap<>();
                // The sort order comes from the category's own sortBy first, then the parent
                // category's sortBy, and only if both are missing from the current navigation
                // entryFilter. For example, info {"sortBy": "date"} produces params {"orderBy":
                // "date"}, and the filter is not consulted.
                if(categories.get(position).info != null) {
                    // Get sort by
                    if(categories.get(position).info.containsKey("sortBy")) {
                        mapParams.put("orderBy", categories.get(position).info.get("sortBy"));
                    }
                }
                if(mapParams.size() == 0) {
                    if(parentCategory != null && parentCategory.info != null) {
                        if(parentCategory.info.containsKey("sortBy")) {
                            mapParams.put("orderBy", parentCategory.info.get("sortBy"));
                        }
                    }
                }
                if(mapParams.size() == 0) {
                    // This local navItem comes from uiUtils.currentNavItem, not from this
                    // adapter's own field. It reflects whichever navigation item last called
                    // startPlayerMode. The filter map is copied, so the fetch never changes the
                    // stored filter.
                    Map<String, Object> navItem = uiUtils.currentNavItem;
                    if(navItem.containsKey("entryFilter") && navItem.get("entryFilter") != null) mapParams = new HashMap<>((HashMap<String, Object>) navItem.get("entryFilter"));
                }
                fetchCategoryEntries(position, categories, holder, VIEWHOLDER_CATEGORY, mapParams);
            } else if (categories.get(position).children != null && categories.get(position).children.size() == 0 && categories.get(position).entriesRefreshed && result.size() == 0) {
                Log.e("NO DATA", String.valueOf(position));
                holder.containerWrapper.setVisibility(View.GONE);
                holder.containerWrapper.getLayoutParams().height = 0;
                holder.containerWrapper.getLayoutParams().width = 0;
            } else {
                // Entries are present, so the row is shown and its wrapper sized to wrap its
                // content again. This undoes any earlier collapse on a recycled holder. Any
                // exception while resizing is ignored.
                holder.entryListRecyclerViewAdapter.setEntries((ArrayList<PvpEntry>) result);
                try {
                    holder.containerWrapper.setVisibility(View.VISIBLE);
                    holder.containerWrapper.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    holder.containerWrapper.getLayoutParams().width = RecyclerView.LayoutParams.WRAP_CONTENT;
                } catch (Exception ignore) { }
            }
        }
        // Called after the data setters so the nested list redraws with whatever list was just
        // assigned.
        holder.entryListRecyclerViewAdapter.notifyDataSetChanged();
        holder.categoryNameWrapper.setFocusable(true);
        holder.categoryName.setFocusable(true);
        holder.categoryNameWrapper.requestLayout();
        holder.focusableContainer.setFocusable(true);
        PvpHelper pvpHelper = PvpHelper_.getInstance_(context);
        Typeface boldFont = null;
        Typeface regularFont = null;
        // When custom fonts are enabled, the title uses weight 700 and the more and bypass labels
        // use weight 400. Otherwise the layout's fonts stay in place.
        if(pvpHelper.isCustomFontsEnabled()) {
            boldFont = pvpHelper.getCustomFont("700");
            regularFont = pvpHelper.getCustomFont("400");
            holder.categoryName.setTypeface(boldFont);
            holder.moreButton.setTypeface(regularFont);
            holder.bypass.setTypeface(regularFont);
        }
        // The title, icons and listeners are set only when the category has entries or children,
        // even if these are empty lists. A category with both null keeps whatever title state the
        // recycled holder last had.
        if((categories.get(position).entries != null || categories.get(position).children != null)) {
            // The category name for the current language is passed through localizedString, then
            // upper-cased if capitalizeSectionTitles is set. An empty result skips the whole title
            // setup.
            String sectionTitle = localizationHelper.localizedString(categories.get(position).getCategoryName(localizationHelper.getLanguage()));
            if (capitalizeSectionTitles) sectionTitle = sectionTitle.toUpperCase();
            if (!TextUtils.isEmpty(sectionTitle)) {
                // Paid categories show the bypass label when the user may bypass purchases.
                // Without a purchase, the lock icon opens the subscription screen. With a
                // purchase, the unlock icon appears and the nested adapter is told the user may
                // play.
                if (isPaidCategory) {
                    if (PvpHelper_.getInstance_(context).userBypassPurchase()) {
                        holder.bypass.setVisibility(View.VISIBLE);
                    }
                    if (!canPlay) {
                        holder.lockButton.setVisibility(View.VISIBLE);
                        holder.lockButton.setOnClickListener(view -> {
                            ((BambooGalleryActivity) context).loadPaidSubscriptionActivity();
                        });
                    } else {
                        holder.lockButton.setVisibility(View.GONE);
                        holder.entryListRecyclerViewAdapter.userCanPlayCategory = true;
                        holder.unlockButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.lockButton.setVisibility(View.GONE);
                    holder.unlockButton.setVisibility(View.GONE);
                }
                holder.categoryName.setText(sectionTitle);
                holder.categoryName.setVisibility(View.VISIBLE);
                PvpColors colors = PvpColors_.getInstance_(context);
                // This colour replaces the title colour set earlier in onBindViewHolder, so
                // category rows always show the configured primaryColor, even when
                // sectionTitleColor is set.
                holder.categoryName.setTextColor(colors.getParsingColorFromConfig("primaryColor"));
                // The title and the focus container forward their clicks to the wrapper, so the
                // wrapper's listener is the one place that handles opening the category.
                holder.categoryName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.categoryNameWrapper.callOnClick();
                    }
                });
                holder.focusableContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.categoryNameWrapper.callOnClick();
                        }
                    });
                // Opening a category: with children, the activity lists them. Otherwise
                // getBambooVodFragment picks the fragment view type, and LIST mode tags
                // singleCategoryImg with a transition name for a shared-element animation. Any
                // exception, such as a failed cast or null entries, is swallowed and the click
                // does nothing further.
                holder.categoryNameWrapper.setOnClickListener(view -> {
                    try {
                        BambooGalleryActivity activity = (BambooGalleryActivity) context;
                        PvpCategory entry = categories.get(position);
                        // Verify if category has more sub categories
                        BambooVodFragment.ViewType viewType = BambooVodFragment.ViewType.CATEGORY;
                        AppCompatImageView galleryPosterImage = null;
                        if (entry.children != null && entry.children.size() > 0) {
                            activity.showEntriesByCategory(entry.children, true);
                        } else {
                            viewType = getBambooVodFragment(entry);
                            // For list view, pass the category image to the fragment for the shared transition
                            if (viewType == BambooVodFragment.ViewType.LIST) {
                                ViewCompat.setTransitionName(holder.singleCategoryImg, position + "_image");
                                galleryPosterImage = holder.singleCategoryImg;
                            }
                            activity.showVodFragment(entry, new ArrayList<>(entry.entries), viewType, true, galleryPosterImage);
                        }
                        activity.setActionbarTitle(entry.getCategoryName(localizationHelper.getLanguage()));
                        // The navigation history is recorded at the current tree level before the
                        // level is increased. The entry is keyed by the level being left, with
                        // this row's position.
                        activity.invalidateNavigationHistory(String.valueOf(activity.categoryTreeViewLevel), position);
                        activity.categoryTreeViewLevel++;
                    } catch (Exception ignore) {
                    }
                });
                // On focus, the title grows from 9 sp to 14 sp over 300 ms, then shrinks back when
                // focus is lost. Both sizes are converted to pixels and applied as pixels, so font
                // scaling applies once. For example, a scaled density of 2.0 gives 18 px to 28 px.
                // Gaining focus also asks the activity to update its title selection.
                holder.categoryName.setOnFocusChangeListener((v, hasFocus) -> {
                    int startSize = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            9,
                            context.getResources().getDisplayMetrics()
                    );
                    int endSize = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            14,
                            context.getResources().getDisplayMetrics()
                    );
                    ValueAnimator animator = null;
                    if (hasFocus) {
                        animator = ValueAnimator.ofFloat(startSize, endSize);
                        try {
                            BambooGalleryActivity activity = (BambooGalleryActivity) context;
                            activity.updateCategoryTitleSelection();
                        } catch (Exception ignore) {
                        }
                    } else {
                        animator = ValueAnimator.ofFloat(endSize, startSize);
                    }
                    animator.setDuration(300);
                    animator.addUpdateListener(updatedAnimation -> {
                        float animatedValue = (float) updatedAnimation.getAnimatedValue();
                        holder.categoryName.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
                    });
                    animator.start();
                });
                // Same size animation as the title's own focus listener, but triggered when the
                // focus container gains or loses focus. It still resizes the category title text.
                holder.focusableContainer.setOnFocusChangeListener((v, hasFocus) -> {
                    int startSize = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            9,
                            context.getResources().getDisplayMetrics()
                    );
                    int endSize = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            14,
                            context.getResources().getDisplayMetrics()
                    );
                    ValueAnimator animator = null;
                    if (hasFocus) {
                        animator = ValueAnimator.ofFloat(startSize, endSize);
                        try {
                            BambooGalleryActivity activity = (BambooGalleryActivity) context;
                            activity.updateCategoryTitleSelection();
                        } catch (Exception ignore) {
                        }
                    } else {
                        animator = ValueAnimator.ofFloat(endSize, startSize);
                    }
                    animator.setDuration(300);
                    animator.addUpdateListener(updatedAnimation -> {
                        float animatedValue = (float) updatedAnimation.getAnimatedValue();
                        holder.categoryName.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
                    });
                    animator.start();
                });
                // The wrapper runs the same animation on the category title, so the title reacts
                // in the same way whichever of the three views holds focus.
                holder.categoryNameWrapper.setOnFocusChangeListener((v, hasFocus) -> {
                    int startSize = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            9,
                            context.getResources().getDisplayMetrics()
                    );
                    int endSize = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            14,
                            context.getResources().getDisplayMetrics()
                    );
                    ValueAnimator animator = null;
                    if (hasFocus) {
                        animator = ValueAnimator.ofFloat(startSize, endSize);
                        try {
                            BambooGalleryActivity activity = (BambooGalleryActivity) context;
                            activity.updateCategoryTitleSelection();
                        } catch (Exception ignore) {
                        }
                    } else {
                        animator = ValueAnimator.ofFloat(endSize, startSize);
                    }
                    animator.setDuration(300);
                    animator.addUpdateListener(updatedAnimation -> {
                        float animatedValue = (float) updatedAnimation.getAnimatedValue();
                        holder.categoryName.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
                    });
                    animator.start();
                });
            }
        }
        // The more button is hidden for every category row, whatever was set above.
        holder.moreButton.setVisibility(View.GONE);
        // Tells the nested adapter which row of this list it belongs to.
        holder.entryListRecyclerViewAdapter.categoryIndex = position;
        holder.entryListRecyclerViewAdapter.itemFocusListener = focused -> {

        };
    }

    /**
     * Asks the activity to list the children of the category at the given position.
     */
    private void showCategoryEntries(ArrayList<PvpCategory> categories, int position, View view) {
        ((BambooGalleryActivity)context).showEntriesByCategory(categories.get(position).children, true);
    }

    /**
     * Maps the category's "mobileViewType" to a fragment view type: "two_columns", "one_column",
     * "video_list" and "gallery" each have their own type. A missing, null or unknown value yields
     * CATEGORY. For example, "video_list" yields LIST.
     */
    private BambooVodFragment.ViewType getBambooVodFragment(PvpCategory entry) {
        BambooVodFragment.ViewType viewType = BambooVodFragment.ViewType.CATEGORY;
        if (entry.info != null && entry.info.get("mobileViewType") != null) {
            if (entry.info.get("mobileViewType").equals("two_columns")) {
                viewType = BambooVodFragment.ViewType.TWO_COLUMNS;
            } else if (entry.info.get("mobileViewType").equals("one_column")) {
                viewType = BambooVodFragment.ViewType.ONE_COLUMN;
            } else if (entry.info.get("mobileViewType").equals("video_list")) {
                viewType = BambooVodFragment.ViewType.LIST;
            } else if (entry.info.get("mobileViewType").equals("gallery")) {
                viewType = BambooVodFragment.ViewType.GALLERY;
            }
        }
        return viewType;
    }

    /**
     * Binds a category as an image slider. Children are used when present. Otherwise, if entries
     * were never refreshed, a loader is shown and a fetch starts, while setupSliderData still runs
     * with an empty list, so the slider is cleared and sized until the fetch result rebuilds it.
     * Refreshed categories use their cached entries.
     */
    public void bindSliderViewHolder (ViewHolder holder, int position) {
        // Generate Slider view from item
        ArrayList<PvpCategory> categories = new ArrayList<>();
        categories.addAll((ArrayList<PvpCategory>) content);
        // Themes the loader before it can become visible. It is shown only while a fetch is
        // pending and is hidden again by both fetch callbacks.
        uiUtils.setupProgressLoaderTheme(holder.categoryItemLoader);
        List<Object> sliderList = new ArrayList<>();
        if(categories.get(position).children != null && categories.get(position).children.size() > 0) {
            sliderList.addAll(categories.get(position).children);
        } else {
            HashMap<String, Object> mapParams = new HashMap<>();
            if(!categories.get(position).entriesRefreshed) {
                holder.categoryItemLoader.setVisibility(View.VISIBLE);
                if(categories.get(position).info != null) {
                    // Get sort by
                    if(categories.get(position).info.containsKey("sortBy")) {
                        mapParams.put("orderBy", categories.get(position).info.get("sortBy"));
                    }
                }
                // Unlike category rows, a non-null entryFilter here replaces the whole params map,
                // sortBy included. For example, info sortBy "date" together with an entryFilter
                // {"genre": "x"} sends only {"genre": "x"}.
                Map<String, Object> navItem = uiUtils.currentNavItem;
                if(navItem.containsKey("entryFilter") && navItem.get("entryFilter") != null) mapParams = new HashMap<>((HashMap<String, Object>) navItem.get("entryFilter"));
                fetchCategoryEntries(position, categories, holder, VIEWHOLDER_SLIDER, mapParams);
            } else {
                sliderList.addAll(categories.get(position).entries);
            }

        }
        setupSliderData(position, sliderList, holder, categories);
    }

    /**
     * Requests the category's current page (entryCurrentPage) by its id, using the first params
     * map given, or null when none is passed. Results are cached on the PvpCategory inside the
     * callback. Views are touched only inside runOnUiThread, so context must be a
     * BambooGalleryActivity.
     */
    private void fetchCategoryEntries(int position, ArrayList<PvpCategory> categories, ViewHolder holder, int viewHolderType, HashMap<String, Object>... args) {
        PvpCategory entry = categories.get(position);
        HashMap<String, Object> mapParams = args.length > 0 ? args[0] : null;
        pvpEntryModel.getEntriesByCategory(String.valueOf(entry.id), entry.entryCurrentPage, (HashMap) mapParams, new PvpEntryModelCallback() {
            @Override
            public void entryRequestSuccess(PvpEntry entry) {

            }

            @Override
            public void entryRequestSuccessWithMeta(List<PvpEntry> list, PvpMeta meta) { }

            @Override
            public void entryRequestSuccess(List<PvpEntry> list) {
                // The cache is written before the UI update is posted. A row bound again before
                // the update runs therefore finds entriesRefreshed set and uses the stored list.
                categories.get(position).entries = list;
                categories.get(position).entriesRefreshed = true;
                // Copied into an untyped list so it can be passed both to setupSliderData, which
                // takes List<Object>, and to the entry adapter.
                List entries = new ArrayList<>();
                entries.addAll(list);
                ((BambooGalleryActivity)context).runOnUiThread(() -> {
                    holder.categoryItemLoader.setVisibility(View.GONE);
                    switch (viewHolderType) {
                        // Slider rows are rebuilt from the fetched list, then collapsed to zero
                        // size if it is empty or shown at wrapped size if not. No position check
                        // is made before updating this holder.
                        case VIEWHOLDER_SLIDER:
                            setupSliderData(position, entries, holder, categories);
                            if(entries.size() == 0) {
                                holder.containerWrapper.setVisibility(View.GONE);
                                holder.containerWrapper.getLayoutParams().width = 0;
                                holder.containerWrapper.getLayoutParams().height = 0;
                            } else {
                                holder.containerWrapper.setVisibility(View.VISIBLE);
                                holder.containerWrapper.getLayoutParams().width = RecyclerView.LayoutParams.WRAP_CONTENT;
                                holder.containerWrapper.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                            }
                            break;
                        case VIEWHOLDER_CATEGORY:
                            // The holder is captured when the request starts. If it has since been
                            // bound to another row, the update is skipped and the cached entries are
                            // shown on the next bind.
                            if (holder == null || holder.getAdapterPosition() != position) return;
                            // Hands the fetched entries to the strip created at bind time, then
                            // swaps the skeleton for the real list. An empty result collapses the
                            // row, matching the empty case in bindCategoryViewHolder.
                            holder.entryListRecyclerViewAdapter.setEntries(entries);
                            holder.entryListRecyclerViewAdapter.notifyDataSetChanged();
                            holder.skeletonLayout.showOriginal();
                            if(entries.size() == 0) {
                                holder.containerWrapper.setVisibility(View.GONE);
                                holder.containerWrapper.getLayoutParams().width = 0;
                                holder.containerWrapper.getLayoutParams().height = 0;
                            } else {
                                holder.containerWrapper.setVisibility(View.VISIBLE);
                                holder.containerWrapper.getLayoutParams().width = RecyclerView.LayoutParams.WRAP_CONTENT;
                                holder.containerWrapper.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                            }
                            break;
                    }
                });
            }

            @Override
            public void entryRequestFail() {
                // Clearing the flag lets the next bind of this row try again. Only category rows
                // have a skeleton to remove, and the loader is hidden for both row kinds.
                categories.get(position).entriesRefreshed = false;
                ((BambooGalleryActivity)context).runOnUiThread(() -> {
                    holder.categoryItemLoader.setVisibility(View.GONE);
                    switch (viewHolderType) {
                        case VIEWHOLDER_CATEGORY:
                            holder.skeletonLayout.showOriginal();
                            break;
                    }
                });
            }
        });
    }

    /**
     * Fills the slider with at most 5 items, for example 8 entries become the first 5. It is
     * expanded with a poster only in row 0, when the first item has a poster URL and the activity
     * reports the slider as expanded. Otherwise the height is 16:9 of the screen width using
     * integer division: a width of 1080 gives 1080/16 = 67, and 67 × 9 = 603 px, rather than the
     * exact 607.5.
     */
    private void setupSliderData (int position, List<Object> list, ViewHolder viewHolder, ArrayList<PvpCategory> categories) {
        List<Object> sliderItems = list;
        if(sliderItems.size() > 5) sliderItems = sliderItems.subList(0, 5);
        PvpHelper pvpHelper = PvpHelper_.getInstance_(context);
        boolean hasPoster;
        if ((position == 0 && sliderItems.size() > 0 && (
                        (sliderItems.get(0) instanceof PvpEntry && ((PvpEntry)sliderItems.get(0)).posterUrlString() != null) ||
                        (sliderItems.get(0) instanceof PvpCategory && ((PvpCategory)sliderItems.get(0)).posterUrlString() != null)) &&
                        context instanceof BambooGalleryActivity && ((BambooGalleryActivity) context).isSliderExpanded()
        )) {
            hasPoster = true;
        } else {
            hasPoster = false;
        }
        int imageHeight;
        if (hasPoster) {
            // The expanded poster takes the full screen height minus 160 dp, converted to pixels.
            imageHeight =  (pvpHelper.getScreenDimensions("height") - pvpHelper.convertDpToPixel(160));
        } else {
            imageHeight = ((pvpHelper.getScreenDimensions("width") / 16) * 9);
        }
        // Hides the title, shows the slider in place of the entry list, and removes old slides
        // first, so rebinding a recycled holder never adds slides twice.
        viewHolder.categoryName.setText("");
        viewHolder.categoryName.setVisibility(View.GONE);
        viewHolder.categoryNameWrapper.setVisibility(View.GONE);
        viewHolder.sliderLayout.removeAllSliders();
        viewHolder.containerWrapper.setVisibility(View.VISIBLE);
        viewHolder.sliderLayout.setVisibility(View.VISIBLE);
        viewHolder.entryList.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = viewHolder.sliderLayout.getLayoutParams();
        params.height = imageHeight;
        viewHolder.sliderLayout.setLayoutParams(params);
        // The class of the first item decides how every item is turned into a slide. An empty list
        // matches the entry branch and adds nothing.
        if(sliderItems.size() > 0 && sliderItems.get(0).getClass() == PvpChannel.class) {
            for (PvpChannel channel : (List<PvpChannel>) (List) sliderItems) {
                CustomTextSliderView textSliderView = getPvpChannelView(channel, categories.get(position));
                viewHolder.sliderLayout.addSlider(textSliderView);
            }
        } else if(sliderItems.size() > 0 && sliderItems.get(0).getClass() == PvpCategory.class) {
            for (PvpCategory category : (List<PvpCategory>) (List) sliderItems) {
                CustomTextSliderView textSliderView = getPvpCategoryView(category, position, hasPoster);
                viewHolder.sliderLayout.addSlider(textSliderView);
            }
        } else {
            for (PvpEntry entry : (List<PvpEntry>) (List) sliderItems) {
                CustomTextSliderView textSliderView = getPvpEntryView(entry, categories.get(position), position, hasPoster);
                viewHolder.sliderLayout.addSlider(textSliderView);
            }
        }
        // A single slide stops auto-cycling, blocks swiping and hides the indicator. Any other
        // count shows a centred bottom indicator and allows swiping.
        boolean disableSlider = (sliderItems.size() == 1);
        if (disableSlider) {
            viewHolder.sliderLayout.stopAutoCycle();
        } else {
            viewHolder.sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        }
        viewHolder.sliderLayout.allowScroll(!disableSlider);
        PagerIndicator.IndicatorVisibility indicatorVisibility = disableSlider ? PagerIndicator.IndicatorVisibility.Invisible : PagerIndicator.IndicatorVisibility.Visible;
        viewHolder.sliderLayout.setIndicatorVisibility(indicatorVisibility);
        viewHolder.sliderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a slide for a channel. It is never expanded. Its image is the channel entry's
     * thumbnail URL with a fixed size path appended, or an empty string when there is no
     * thumbnail. Clicking starts player mode with the slider's category as parent. channel.entry
     * is read without a null check.
     */
    private CustomTextSliderView getPvpChannelView(PvpChannel channel, PvpCategory parentCategory) {
        String collapsedUrl = "";
        if(!TextUtils.isEmpty(channel.entry.thumbnailUrl)) collapsedUrl = channel.entry.thumbnailUrl + "/height/720/width/1280/type/4";
        CustomTextSliderView textSliderView = new CustomTextSliderView(context)
                .setExpanded(false)
                .setCollapsedUrl(collapsedUrl)
                .setTitleText(channel.name);
        textSliderView.setOnSliderClickListener(slider -> {
            startPlayerMode(parentCategory, channel);
        });
        textSliderView.bundle(new Bundle());
        textSliderView.getBundle().putString("extra", channel.name);
        return textSliderView;
    }

    /**
     * Builds a slide for a sub-category. It gets an expanded poster URL only in row 0 and uses its
     * thumbnail when collapsed. Clicking lists its children when there are any, otherwise opens a
     * gallery over a copy of its entries.
     */
    private CustomTextSliderView getPvpCategoryView(PvpCategory category, int position, boolean hasPoster) {
        String expandedUrl = "";
        String collapsedUrl = "";
        if(position == 0 && category.posterUrlString() != null) expandedUrl = category.posterUrlString();
        if(!TextUtils.isEmpty(category.getThumbnailUrl())) collapsedUrl = category.getThumbnailUrl();
        CustomTextSliderView textSliderView = new CustomTextSliderView(context)
                .setExpanded(hasPoster)
                .setCollapsedUrl(collapsedUrl)
                .setExpandedUrl(expandedUrl)
                .setColorPallet(category.getColor())
                .setTitleText(category.getCategoryName(localizationHelper.getLanguage()))
                .setSecondTitleText(category.getBroadcaster())
                .setDescriptionText(category.getCategoryDescription())
                .setSecondDescriptionText(category.getBroadcastTime());

        textSliderView.setOnSliderClickListener(slider -> {
            BambooGalleryActivity activity = (BambooGalleryActivity)context;
            if(category.children != null && category.children.size() > 0) {
                activity.showEntriesByCategory(category.children, true);
            } else {
                activity.showGallery(category, new ArrayList<>(category.entries), true);
            }
        });
        textSliderView.bundle(new Bundle());
        // The bundle's "extra" uses the no-argument getCategoryName, while the visible title uses
        // the name for the current language.
        textSliderView.getBundle().putString("extra", category.getCategoryName());
        return textSliderView;
    }

    /**
     * Builds a slide for an entry, using the parent category's colour palette and the entry's own
     * texts. The collapsed image gets the same size path as channel slides. Clicking starts player
     * mode for the entry inside the parent category.
     */
    private CustomTextSliderView getPvpEntryView(PvpEntry entry, PvpCategory parentCategory, int position, boolean hasPoster) {
        String expandedUrl = "";
        String collapsedUrl = "";
        if(position == 0 && entry.posterUrlString() != null) expandedUrl = entry.posterUrlString();
        if(!TextUtils.isEmpty(entry.thumbnailUrl)) collapsedUrl = entry.thumbnailUrl + "/height/720/width/1280/type/4";
        CustomTextSliderView textSliderView = new CustomTextSliderView(context)
                .setExpanded(hasPoster)
                .setExpandedUrl(expandedUrl)
                .setCollapsedUrl(collapsedUrl)
                .setColorPallet(parentCategory.getColor())
                .setTitleText(entry.getName(context))
                .setSecondTitleText(entry.getBroadcaster())
                .setDescriptionText(entry.getDescription(context))
                .setSecondDescriptionText(entry.getBroadcastTime());
        textSliderView.setOnSliderClickListener(slider -> {
            startPlayerMode(parentCategory, entry);

        });
        textSliderView.bundle(new Bundle());
        textSliderView.getBundle().putString("extra", entry.name);
        return textSliderView;
    }

    /**
     * Shows every channel in one nested list: horizontal on TV screens, vertical elsewhere.
     * getItemCount reports one row in this mode, so only position 0 is normally bound. Any other
     * position just hides its list.
     */
    public void bindChannelViewHolder (ViewHolder holder, int position) {
        ArrayList<PvpChannel> channels = new ArrayList<>();
        channels.addAll((ArrayList<PvpChannel>) content);
        content = channels;
        if(position == 0) {
            int direction = PvpHelper_.getInstance_(context).isTvScreen() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
            holder.linearLayoutManager = new LinearLayoutManager(context, direction, false);
            holder.entryList.setLayoutManager(holder.linearLayoutManager);
            holder.channelListRecyclerViewAdapter = new BambooChannelListRecyclerViewAdapter(context);
            holder.channelListRecyclerViewAdapter.itemClickedListener = this.itemClickedListener;
            holder.channelListRecyclerViewAdapter.setInflatedLayout(R.layout.bamboo_entry_card_view);
            holder.entryList.setAdapter(holder.channelListRecyclerViewAdapter);
            holder.channelListRecyclerViewAdapter.setChannels(channels);
            holder.channelListRecyclerViewAdapter.notifyDataSetChanged();
            // navItem is assigned after notifyDataSetChanged. The nested adapter's items are laid
            // out on the next layout pass, which runs after this assignment.
            holder.channelListRecyclerViewAdapter.navItem = navItem;
            holder.categoryNameWrapper.setVisibility(View.GONE);
        } else {
            holder.entryList.setVisibility(View.GONE);
        }
    }

    /**
     * Shows every live entry in one nested list, oriented like the channel list, with the row
     * title cleared and hidden. Positions other than 0 hide their list.
     */
    public void bindLiveViewHolder (ViewHolder holder, int position) {
        ArrayList<PvpLiveEntry> entries = new ArrayList<>();
        entries.addAll((ArrayList<PvpLiveEntry>) content);
        content = entries;
        if(position == 0) {
            int direction = PvpHelper_.getInstance_(context).isTvScreen() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
            holder.linearLayoutManager = new LinearLayoutManager(context, direction, false);
            holder.entryList.setLayoutManager(holder.linearLayoutManager);
            holder.entryListRecyclerViewAdapter = new BambooEntryListRecyclerViewAdapter(context);
            holder.entryListRecyclerViewAdapter.type = this.type;
            holder.entryListRecyclerViewAdapter.setNavItem(navItem);
            holder.entryListRecyclerViewAdapter.itemClickedListener = this.itemClickedListener;
//        Initialize Sections
            holder.entryListRecyclerViewAdapter.setInflatedLayout(R.layout.bamboo_entry_card_view);
            holder.entryList.setAdapter(holder.entryListRecyclerViewAdapter);
            holder.entryListRecyclerViewAdapter.setLiveEntries(entries);
            holder.entryListRecyclerViewAdapter.notifyDataSetChanged();
            holder.categoryName.setFocusable(false);
            PvpColors colors = PvpColors_.getInstance_(context);
            holder.categoryName.setTextColor(colors.getParsingColorFromConfig("primaryTextColor"));
            holder.categoryName.setText("");
            holder.categoryName.setVisibility(View.GONE);
            holder.categoryNameWrapper.setVisibility(View.GONE);
        } else {
            holder.entryList.setVisibility(View.GONE);
        }
    }

    /**
     * Shows every entry in one nested list owned by parentCategory. CATEGORY mode also lands here
     * when the first content item is a PvpEntry. In that case getItemCount reports one row per
     * item, and rows after 0 hide their list. setEntries runs before setAdapter, so the new
     * adapter starts with the data and no notify call is needed.
     */
    public void bindGalleryViewHolder (ViewHolder holder, int position) {
        ArrayList<PvpEntry> entries = new ArrayList<>();
        entries.addAll((ArrayList<PvpEntry>) content);
        content = entries;
        if(position == 0) {
            holder.categoryName.setFocusable(false);
            PvpColors colors = PvpColors_.getInstance_(context);
            holder.categoryName.setTextColor(colors.getParsingColorFromConfig("primaryTextColor"));
            holder.categoryName.setText("");
            holder.categoryName.setVisibility(View.GONE);
            holder.categoryNameWrapper.setVisibility(View.GONE);
            int direction = PvpHelper_.getInstance_(context).isTvScreen() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
            holder.linearLayoutManager = new LinearLayoutManager(context, direction, false);
            holder.entryList.setLayoutManager(holder.linearLayoutManager);
            holder.entryListRecyclerViewAdapter = new BambooEntryListRecyclerViewAdapter(context);
            holder.entryListRecyclerViewAdapter.category = this.parentCategory;
            holder.entryListRecyclerViewAdapter.type = this.type;
            holder.entryListRecyclerViewAdapter.setNavItem(navItem);
            holder.entryListRecyclerViewAdapter.scrollDirection = direction;
            holder.entryListRecyclerViewAdapter.itemClickedListener = this.itemClickedListener;
//        Initialize Sections
            holder.entryListRecyclerViewAdapter.setInflatedLayout(R.layout.bamboo_entry_card_view);
            holder.entryListRecyclerViewAdapter.setEntries(entries);
            holder.entryList.setAdapter(holder.entryListRecyclerViewAdapter);
        } else {
            holder.entryList.setVisibility(View.GONE);
        }
    }

    /**
     * Always builds a vertical list-gallery adapter over every entry, whatever the position or
     * screen type, and hides the row title.
     */
    private void bindListGalleryViewHolder(ViewHolder holder, int position) {
        ArrayList<PvpEntry> entries = new ArrayList<>();
        entries.addAll((ArrayList<PvpEntry>) content);
        content = entries;
        int direction = LinearLayoutManager.VERTICAL;
        holder.linearLayoutManager = new LinearLayoutManager(context, direction, false);
        holder.entryList.setLayoutManager(holder.linearLayoutManager);
        holder.entryListGalleryRecyclerViewAdapter = new BambooEntryListGalleryAdapter(context);
        holder.entryListGalleryRecyclerViewAdapter.itemClickedListener = this.itemClickedListener;
        holder.entryListGalleryRecyclerViewAdapter.type = this.type;
        holder.entryListGalleryRecyclerViewAdapter.category = this.parentCategory;
        holder.entryListGalleryRecyclerViewAdapter.navItem = this.navItem;
        holder.entryList.setAdapter(holder.entryListGalleryRecyclerViewAdapter);
        holder.entryListGalleryRecyclerViewAdapter.setEntries(entries);
        holder.entryListGalleryRecyclerViewAdapter.notifyDataSetChanged();
        holder.categoryName.setFocusable(false);
        holder.categoryName.setVisibility(View.GONE);
        holder.categoryNameWrapper.setVisibility(View.GONE);
    }

    /**
     * Binds one category as a tile with a cover image, a name and a description. The image height
     * is half of a 16:9 frame across the screen width: a width of 1080 gives 603, halved to 301
     * px. Image choice is the cover URL (centre-cropped), then the thumbnail URL (fitted), then
     * the app logo.
     */
    private void bindSingleColumnViewHolder(ViewHolder holder, int position) {
        ArrayList<PvpCategory> categories = new ArrayList<>();
        categories.addAll((ArrayList<PvpCategory>) content);
        content = categories;
        holder.categoryNameWrapper.setVisibility(View.GONE);
        holder.entryList.setVisibility(View.GONE);
        holder.singleCategoryWrapper.setVisibility(View.VISIBLE);
        PvpCategory category = (PvpCategory) content.get(position);
        Map<String, Object> singleCategoryInfo = category.info;
        ViewGroup.LayoutParams params = holder.singleCategoryImg.getLayoutParams();
        PvpHelper pvpHelper = PvpHelper_.getInstance_(context);
        params.height = ((pvpHelper.getScreenDimensions("width") / 16) * 9) / 2;
        holder.singleCategoryImg.setLayoutParams(params);
        if(singleCategoryInfo != null && !TextUtils.isEmpty((String) singleCategoryInfo.get("coverImgUrl"))) {
            Glide.with(context)
                    .load(singleCategoryInfo.get("coverImgUrl"))
                    .apply(new RequestOptions().centerCrop())
                    .into(holder.singleCategoryImg);
        } else if (singleCategoryInfo != null && !TextUtils.isEmpty((String) singleCategoryInfo.get("thumbnailUrl"))) {
            Glide.with(context)
                    .load(singleCategoryInfo.get("thumbnailUrl"))
                    .apply(new RequestOptions().fitCenter())
                    .into(holder.singleCategoryImg);
        } else {
            Glide.with(context)
                    .load(R.drawable.app_logo)
                    .apply(new RequestOptions().centerInside())
                    .into(holder.singleCategoryImg);
        }
        PvpHelper pvp = PvpHelper_.getInstance_(context);
        Typeface boldFont = null;
        Typeface regularFont = null;
        if(pvp.isCustomFontsEnabled()) {
            boldFont = pvp.getCustomFont("700");
            regularFont = pvp.getCustomFont("400");
            holder.singleCategoryName.setTypeface(boldFont);
            holder.singleCategoryDescription.setTypeface(regularFont);
        }
        // Verify if category is paid
        boolean isPaidCategory = false;
        ArrayList<String> packages = new ArrayList<>();
        boolean canPlay = false;
        // packages is reassigned only when info and its "packages" value are both non-null. The
        // nested adapter is created here just to hold the paid flag, because this mode never shows
        // the entry strip.
        if(categories.get(position).info != null && categories.get(position).info.get("packages") != null && (packages = (ArrayList<String>) categories.get(position).info.get("packages")).size() > 0) {
            isPaidCategory = true;
            if (holder.entryListRecyclerViewAdapter == null) holder.entryListRecyclerViewAdapter = new BambooEntryListRecyclerViewAdapter(context);
            holder.entryListRecyclerViewAdapter.paidCategory = true;
            // Check if user is subscribed to that category
            canPlay = PvpHelper_.getInstance_(context).verifyUserPurchasePackage(packages);
        }
        // The description shows the broadcast time when there is one, and otherwise the category
        // description. An empty description is made INVISIBLE rather than GONE, so the tile keeps
        // its layout height.
        if(categories.get(position).entries != null || categories.get(position).children != null) {
            String sectionTitle = category.getCategoryName(localizationHelper.getLanguage());
            String sectionDesc = "";
            if(TextUtils.isEmpty(category.getBroadcastTime())) {
                sectionDesc = category.getCategoryDescription();
            } else {
                sectionDesc = category.getBroadcastTime();
            }
            if(capitalizeSectionTitles) sectionTitle = sectionTitle.toUpperCase();
            if(!TextUtils.isEmpty(sectionTitle)) {
                holder.singleCategoryName.setVisibility(View.VISIBLE);
                holder.singleCategoryName.setText(sectionTitle);
                PvpColors colors = PvpColors_.getInstance_(context);
                holder.singleCategoryName.setTextColor(colors.getParsingColorFromConfig("primaryTextColor"));
            } else {
                holder.singleCategoryName.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(sectionDesc)) {
                holder.singleCategoryDescription.setVisibility(View.VISIBLE);
                holder.singleCategoryDescription.setText(sectionDesc);
                PvpColors colors = PvpColors_.getInstance_(context);
                holder.singleCategoryDescription.setTextColor(colors.getParsingColorFromConfig("primaryTextColor"));
            } else {
                holder.singleCategoryDescription.setVisibility(View.INVISIBLE);
            }

            PvpColors colors = PvpColors_.getInstance_(context);
            holder.square.setBackgroundColor(colors.getParsingColorFromConfig("primaryTextColor"));
            // The tile opens the category only when it is free or the user may play it. Otherwise
            // a click opens the subscription screen.
            if (!isPaidCategory || canPlay) {
                holder.singleCategoryWrapper.setOnClickListener(view -> {
                    BambooGalleryActivity activity = (BambooGalleryActivity) context;
                    PvpCategory entry = categories.get(position);
                    // Verify if category has more sub categories
                    if(entry.children != null && entry.children.size() > 0) {
                        BambooVodFragment.ViewType viewType = BambooVodFragment.ViewType.CATEGORY;
                        if (entry.info != null && entry.info.get("mobileViewType") != null) {
                            if (entry.info.get("mobileViewType").equals("two_columns")) {
                                viewType = BambooVodFragment.ViewType.TWO_COLUMNS;
                            } else if (entry.info.get("mobileViewType").equals("one_column")) {
                                viewType = BambooVodFragment.ViewType.ONE_COLUMN;
                            } else if (entry.info.get("mobileViewType").equals("video_list")) {
                                // For List view, transition animation is needed, so it calls list gallery fragment
                                ViewCompat.setTransitionName(holder.singleCategoryImg, position + "_image");
                                activity.showListGallery(entry, new ArrayList<>(entry.entries), true,
                                        holder.singleCategoryImg);
                                activity.invalidateNavigationHistory(String.valueOf(activity.categoryTreeViewLevel), position);
                                activity.categoryTreeViewLevel++;
                                return;
                            }
                        }
                        activity.showEntriesByCategoryByViewType(entry.children, true, viewType);
                    } else {
                        activity.showGallery(entry, new ArrayList<>(entry.entries), true);
                    }
                    activity.invalidateNavigationHistory(String.valueOf(activity.categoryTreeViewLevel), position);
                    activity.categoryTreeViewLevel++;
                });
            } else {
                holder.singleCategoryWrapper.setOnClickListener(view -> {
                    ((BambooGalleryActivity) context).loadPaidSubscriptionActivity();
                });
            }
            // Animates the tile name between the same two computed sizes as the category rows,
            // over 300 ms, growing on focus gain and shrinking on loss.
            holder.singleCategoryWrapper.setOnFocusChangeListener((v, hasFocus) -> {
                int startSize = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        9,
                        context.getResources().getDisplayMetrics()
                );
                int endSize = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        14,
                        context.getResources().getDisplayMetrics()
                );
                ValueAnimator animator = null;
                if(hasFocus) {
                    animator =  ValueAnimator.ofFloat(startSize, endSize);
                } else {
                    animator =  ValueAnimator.ofFloat(endSize, startSize);
                }
                animator.setDuration(300);
                animator.addUpdateListener(updatedAnimation -> {
                    float animatedValue = (float) updatedAnimation.getAnimatedValue();
                    holder.singleCategoryName.setTextSize(animatedValue);
                });
                animator.start();
            });
        }
    }

    /**
     * Shows the content as a grid. When content holds exactly one item, a category contributes its
     * entries and an entry contributes itself. Otherwise content is read as categories. Only
     * position 0 builds the grid, and other positions hide their list.
     */
    public void bindTwoColViewHolder (ViewHolder holder, int position) {
        ArrayList<PvpCategory> categories = new ArrayList<>();
        ArrayList<PvpEntry> entries = new ArrayList<>();
        if(content.size() == 1) {
            Object childContent = content.get(0);
            if(childContent instanceof PvpCategory) entries.addAll(((PvpCategory) childContent).entries);
            else if(childContent instanceof PvpEntry) entries.add((PvpEntry) childContent);
        } else {
            categories.addAll((ArrayList<PvpCategory>) content);
        }
        if(position == 0) {
            int direction = PvpHelper_.getInstance_(context).isTvScreen() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
            // Phones get 2 spans. On TV the grid scrolls horizontally and the span count, which is
            // then the number of rows, is ceil(count / 3), so items fill at most three columns.
            // For example, 7 items give 7/3 = 2 with remainder 1, so 3 rows. Zero items would give
            // 0 spans, so the count is raised to 1.
            int span = 2;
            if(PvpHelper_.getInstance_(context).isTvScreen()) {
                if (entries.size() > 0) {
                    int remainder = entries.size() % 3;
                    span = entries.size() / 3;
                    if(remainder > 0) span++;
                } else {
                    int remainder = (categories.size() % 3);
                    span = (categories.size() / 3);
                    if(remainder > 0) span++;
                }
            }
            if(span == 0) span = 1;
            holder.entryList.setLayoutManager(new GridLayoutManager(context, span, direction, false));
            holder.entryTwoColRecyclerViewAdapter = new BambooEntryTwoColRecyclerViewAdapter(context);
            holder.entryTwoColRecyclerViewAdapter.type = this.type;
            holder.entryTwoColRecyclerViewAdapter.setNavItem(navItem);
            holder.entryTwoColRecyclerViewAdapter.itemClickedListener = this.itemClickedListener;
//        Initialize Sections
            if(PvpHelper_.getInstance_(context).isTvScreen()) {
                holder.entryTwoColRecyclerViewAdapter.setInflatedLayout(R.layout.bamboo_entry_tv_col_card_view);
            } else {
                holder.entryTwoColRecyclerViewAdapter.setInflatedLayout(R.layout.bamboo_entry_two_col_card_view);
            }
            holder.entryList.setAdapter(holder.entryTwoColRecyclerViewAdapter);
            // Entries win when any were collected. Otherwise the categories list, which is empty
            // when the single item was neither type, is given to the grid.
            if (entries.size() > 0) {
                holder.entryTwoColRecyclerViewAdapter.setEntries(entries);
            } else {
                holder.entryTwoColRecyclerViewAdapter.setCategories(categories);
            }
            holder.entryTwoColRecyclerViewAdapter.notifyDataSetChanged();
            holder.categoryName.setFocusable(false);
            PvpColors colors = PvpColors_.getInstance_(context);
            holder.categoryName.setTextColor(colors.getParsingColorFromConfig("primaryTextColor"));
            Typeface boldFont = null;
            PvpHelper pvp = PvpHelper_.getInstance_(context);
            holder.categoryName.setText("");
            holder.categoryName.setVisibility(View.GONE);
            holder.categoryNameWrapper.setVisibility(View.GONE);
            if(pvp.isCustomFontsEnabled()) {
                boldFont = pvp.getCustomFont("700");
                holder.categoryName.setTypeface(boldFont);
            }
        } else {
            holder.entryList.setVisibility(View.GONE);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Styling shared by every mode is applied before dispatching to a bind method: title
        // colour and alignment, title background and the hidden more button. A malformed colour
        // string from navItem makes Color.parseColor throw here.
        PvpColors colors = PvpColors_.getInstance_(context);
        holder.categoryName.setTextColor(Color.parseColor(sectionTitleColor == null ? colors.getColorHexStringFromConfig("primaryTextColor") : sectionTitleColor));
        holder.categoryName.setTextAlignment(centerSectionTitles ? View.TEXT_ALIGNMENT_CENTER : View.TEXT_ALIGNMENT_TEXT_START);
        holder.categoryNameWrapper.setBackgroundColor(sectionTitleBgColor == null ? Color.TRANSPARENT : Color.parseColor(sectionTitleBgColor));
        holder.moreButton.setTextColor(colors.getParsingColorFromConfig("primaryTextColor"));
        holder.moreButton.setVisibility(View.GONE);
        holder.moreButton.setBackground(uiUtils.getSelectableItemDrawable());
        // Row 0 gets 10 dp of vertical title padding. On TV screens the branch below overwrites
        // it, like every row's padding, with 20 dp top and 10 dp bottom.
        if (position == 0) {
            int padding = PvpHelper_.getInstance_(context).convertDpToPixel(10);
            holder.categoryNameWrapper.setPadding(0, padding, 0, padding);
        }
        // On phones the nested list fills the width and gets a bottom margin. The cast to
        // MarginLayoutParams relies on the list's parent providing margin-capable layout params.
        if(!PvpHelper_.getInstance_(context).isTvScreen()) {
            ViewGroup.LayoutParams params = holder.entryList.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.entryList.setLayoutParams(params);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.entryList.getLayoutParams();
            Integer marginBottom = 50;
            // Rows default to a 50 px bottom margin. Vertical or horizontal card categories use 10
            // px.
            if(content.get(position) instanceof PvpCategory) {
                if(((PvpCategory) content.get(position)).isVericalCards() || ((PvpCategory) content.get(position)).isHorizontalCards()) {
                    marginBottom = 10;
                }
            }
            marginParams.setMargins(0, 0, 0, marginBottom);
            holder.entryList.setLayoutParams(marginParams);
        } else {
            int paddingTop = PvpHelper_.getInstance_(context).convertDpToPixel(20);
            int paddingBottom = PvpHelper_.getInstance_(context).convertDpToPixel(10);
            holder.categoryNameWrapper.setPadding(0, paddingTop, 0, paddingBottom);
        }
        // In CATEGORY mode, phones show a slider for a category whose "mobileViewType" is
        // "slider". Otherwise the class of the first content item, not this position's item,
        // chooses between category strips and the single entry gallery.
        switch (this.type) {
            case CATEGORY:
                if(!PvpHelper_.getInstance_(context).isTvScreen()
                    && content.get(position).getClass() != PvpEntry.class
                    && ((PvpCategory) content.get(position)).info != null
                    && ((PvpCategory) content.get(position)).info.containsKey("mobileViewType")
                    && ((PvpCategory) content.get(position)).info.get("mobileViewType") != null
                    && ((PvpCategory) content.get(position)).info.get("mobileViewType").equals("slider")
                ) {
                    bindSliderViewHolder(holder, position);
                } else if (content.get(0).getClass() != PvpEntry.class) {
                    bindCategoryViewHolder(holder, position);
                } else {
                    bindGalleryViewHolder(holder, position);
                }
                break;
            // SEARCH falls through to the same gallery binding as GALLERY.
            case SEARCH:
            case GALLERY:
                bindGalleryViewHolder(holder, position);
                break;
            case CHANNEL:
                bindChannelViewHolder(holder, position);
                break;
            case LIVE:
                bindLiveViewHolder(holder, position);
                break;
            case ONE_COLUMN:
                bindSingleColumnViewHolder(holder, position);
                break;
            case TWO_COLUMNS:
                bindTwoColViewHolder(holder, position);
                break;
            case LIST:
                bindListGalleryViewHolder(holder, position);
                break;
        }
    }

    /**
     * Stores the map, then reads the title styling from it. Missing keys give false for the two
     * flags and null for the colours. A value of the wrong type throws ClassCastException, which
     * is caught, leaving that field and every later one unchanged. For example, a String for
     * "centerSectionTitles" keeps the previous capitalisation and colour settings.
     */
    public void setNavItem(HashMap<String, Object> navItem) {
        this.navItem = navItem;
        try {
            this.centerSectionTitles = (Boolean) (navItem.get("centerSectionTitles") == null ? false : navItem.get("centerSectionTitles"));
            this.capitalizeSectionTitles = (Boolean) (navItem.get("capitalizeSectionTitles") == null ? false : navItem.get("capitalizeSectionTitles"));
            this.sectionTitleColor = (String) navItem.get("sectionTitleColor");
            this.sectionTitleBgColor = (String) navItem.get("sectionTitleBgColor");
        } catch (Exception ignore) {}
    }

    /**
     * Must be called before the first row is created, because onCreateViewHolder inflates this
     * resource for every row.
     */
    public void setInflatedLayout(int inflatedLayout) {
        this.inflatedLayout = inflatedLayout;
    }

    /**
     * Returns the current list, which after any bind or updateContent is the adapter's own copy
     * rather than the list given to the constructor.
     */
    public ArrayList<?> getContent() {
        return content;
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null content shows nothing. CATEGORY and ONE_COLUMN show one row per item. Every other
        // mode shows exactly one row holding everything, even when content is empty.
        if(content == null) { return 0; }
        else {
            switch (this.type) {
                case CATEGORY:
                case ONE_COLUMN:
                    return content.size();
                default:
                    return 1;
            }
        }
    }

    /**
     * Appends the new items to the existing content unless clear is set, always building a new
     * list. For example, 3 existing categories plus 2 new ones give 5, or just the 2 new ones with
     * clear. No notify call is made here, so the caller must tell the RecyclerView about the
     * change.
     */
    public void updateContent(ArrayList<?> content, boolean clear) {
        switch (this.type) {
            case CATEGORY:
            case ONE_COLUMN:
                ArrayList<PvpCategory> categories = new ArrayList<>();
                if(!clear) categories.addAll((ArrayList<PvpCategory>) this.content);
                categories.addAll((ArrayList<PvpCategory>) content);
                this.content = categories;
                break;
            case CHANNEL:
                ArrayList<PvpChannel> channels = new ArrayList<>();
                if(!clear) channels.addAll((ArrayList<PvpChannel>) this.content);
                channels.addAll((ArrayList<PvpChannel>) content);
                this.content = channels;
                break;
            case LIVE:
                ArrayList<PvpLiveEntry> liveEntries = new ArrayList<>();
                if(!clear) liveEntries.addAll((ArrayList<PvpLiveEntry>) this.content);
                liveEntries.addAll((ArrayList<PvpLiveEntry>) content);
                // For LIVE and the entry-based modes, the merged list becomes the content.
                this.content = liveEntries;
                break;
            case TWO_COLUMNS:
            case LIST:
            case GALLERY:
            case SEARCH:
                ArrayList<PvpEntry> entries = new ArrayList<>();
                if(!clear) entries.addAll((ArrayList<PvpEntry>) this.content);
                entries.addAll((ArrayList<PvpEntry>) content);
                this.content = entries;
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Keeps a reference to the RecyclerView this adapter is attached to, then lets the base
        // class do its own attach handling.
        this.rootRecyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

}
