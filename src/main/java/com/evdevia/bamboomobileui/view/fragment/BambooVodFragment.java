/*
 * Shows one vertically scrolling RecyclerView of categories, channels, live entries or entries,
 * with the ViewType given to newInstance deciding how the untyped content list is cast, which
 * header is drawn and whether the list may scroll. After injection, afterViews casts content into
 * the matching typed field, or requests a category's entries when handed an empty list for a
 * parent category, then runs setupCustomFont, setupHeader and setupList in that order. setupList
 * builds the adapter, scroll callbacks and layout manager, and invalidateListViewstate swaps the
 * list for an empty-state icon and text. A decor-view layout listener tracks the soft keyboard in
 * search mode, and onResume refreshes content after a pause, both calling into the host cast to
 * BambooGalleryActivity.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.FadeEdgeFrameLayout;
import com.evdevia.bamboomobileui.util.ParallaxHeaderController;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.bamboomobileui.view.adapter.recyclerView.BambooCategoryTreeListRecyclerViewAdapter;
import com.evdevia.bamboomobileui.view.adapter.recyclerView.BambooEntryListRecyclerViewAdapter;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpEntryModel;
import com.evdevia.pvpclient.models.PvpEntryModelCallback;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.objects.PvpMeta;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PvpEntryModelCallback so fetchCategoryEntries can pass itself to PvpEntryModel and
 * receive the loaded list in entryRequestSuccess(List).
 */
@SuppressLint("ValidFragment")
@EFragment(R.layout.bamboo_category_list_layout)
public class BambooVodFragment extends Fragment implements PvpEntryModelCallback {

    /**
     * Fed by handleScroll with the scrolled share of the list as a 0–100 percentage plus
     * RecyclerView's scroll state; onScrollStateChanged is forwarded only by the listener
     * setupList installs below API 23.
     */
    public interface OnScrollListener {
        public void onScroll(int percentage, int scrollState);

        public void onScrollStateChanged(int scrollState);
    }

    /**
     * Chooses the cast in afterViews, the header in setupHeader and the adapter data and scroll
     * lock in setupList; CATEGORY and ONE_COLUMN hold categories, TWO_COLUMNS, LIST, GALLERY and
     * SEARCH hold entries.
     */
    public enum ViewType{
        CHANNEL,
        CATEGORY,
        LIST,
        GALLERY,
        LIVE,
        ONE_COLUMN,
        TWO_COLUMNS,
        VERTICAL_CARDS,
        HORIZONTAL_CARDS,
        SEARCH
    }

    /**
     * Every newInstance overload overwrites this default.
     */
    public ViewType type = ViewType.CATEGORY;

    /**
     * setupList casts this view's layout params to LinearLayout.LayoutParams, so the layout must
     * place it inside a LinearLayout.
     */
    @ViewById(R.id.catregoryListContainer)
    FadeEdgeFrameLayout category_list_container_view;

    @ViewById(R.id.categoryList)
    RecyclerView categoryList;
    /**
     * Rebuilt on every setupList call because the scroll lock is fixed inside it when it is
     * created.
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Replaced on every setupList call; updateAdapterContent, updateSearchContents and
     * onConfigurationChanged use it and need setupList to have run first.
     */
    BambooCategoryTreeListRecyclerViewAdapter categoryTreeListRecyclerViewAdapter;

    /**
     * Banner header used only for LIST with a parent category; setupHeader sizes it to a 16:6
     * ratio of the screen width.
     */
    @ViewById(R.id.single_category_wrapper)
    ViewGroup single_category_wrapper;

    @ViewById(R.id.single_category_image_view)
    AppCompatImageView single_category_img;

    @ViewById(R.id.single_category_name)
    AppCompatTextView single_category_name;

    @ViewById(R.id.single_category_desc)
    AppCompatTextView single_category_desc;

    /**
     * Tinted name header used only for ONE_COLUMN and TWO_COLUMNS with a parent category.
     */
    @ViewById(R.id.styled_category_wrapper)
    ViewGroup styled_category_wrapper;

    @ViewById(R.id.styled_category_name)
    AppCompatTextView styled_category_name;

    /**
     * Shown in place of the list by showEmptyView when invalidateListViewstate finds no data.
     */
    @ViewById(R.id.container_emptydataview)
    RelativeLayout container_emptydataview;

    @ViewById(R.id.iv_empty_data_icon)
    ImageView iv_empty_data_icon;

    @ViewById(R.id.tv_empty_text)
    TextView tv_empty_text;

    /**
     * Coloured with the configured primary text colour in the LIST banner.
     */
    @ViewById(R.id.square)
    View square;

    /**
     * canScroll seeds the list's scroll lock in setupList, and setup is called only when the first
     * category is a slider with a poster.
     */
    @Bean
    ParallaxHeaderController parallaxHeaderController;
    @Bean
    PvpHelper pvpHelper;
    @Bean
    PvpLocalizationHelper localizationHelper;
    @Bean
    PvpColors pvpColors;
    @Bean
    BambooUiUtils uiUtils;
    @Bean
    PvpEntryModel pvpEntryModel;

    /**
     * Taken from the host in onAttach when it implements the interface, handed to each new adapter
     * in setupList, and cleared in onDetach.
     */
    public BambooEntryListRecyclerViewAdapter.OnItemClickedListener itemClickedListener;

    /**
     * The four typed lists below are views of content; afterViews fills only the one that matches
     * type.
     */
    private ArrayList<PvpCategory> categories;
    private ArrayList<PvpLiveEntry> liveEntries;
    private ArrayList<PvpChannel> channels;
    private ArrayList<PvpEntry> entries;

    public PvpCategory parentCategory;
    /**
     * Untyped list from newInstance; afterViews casts it without checks, so its element type must
     * fit the ViewType.
     */
    public ArrayList<?> content;
    /**
     * Read for capitalizeSectionTitles in the LIST header and passed to the adapter; the
     * two-argument newInstance supplies an empty map.
     */
    public HashMap<String, Object> navItem;

    /**
     * Set on the first onPause and never cleared, so every resume after the first pause runs the
     * delayed refresh in onResume.
     */
    private boolean refreshContents = false;

    /**
     * Kept so onDestroyView can detach it from the decor view, which outlives this fragment's
     * views.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    public OnScrollListener onScrollListener;

    /**
     * Single-entry results are not used by this fragment; only the list callback updates it.
     */
    @Override
    public void entryRequestSuccess(PvpEntry entry) {
    }

    /**
     * No parent category and an empty navItem, so setupHeader draws no header for any type.
     */
    public static BambooVodFragment newInstance(ArrayList<?> content, ViewType type) {
        return BambooVodFragment.newInstance(null, content, type, new HashMap<String, Object>());
    }

    public static BambooVodFragment newInstance(ArrayList<?> content, ViewType type, HashMap<String, Object> navItem) {
        return BambooVodFragment.newInstance(null, content, type, navItem);
    }

    public static BambooVodFragment newInstance(PvpCategory parentCategory, ArrayList<?> content, ViewType type, HashMap<String, Object> navItem) {
        BambooVodFragment_ fragment_ = new BambooVodFragment_();
        fragment_.parentCategory = parentCategory;
        fragment_.content = content;
        fragment_.type = type;
        fragment_.navItem = navItem;
        return fragment_;

    }

    @AfterViews
    void afterViews() {
        // Needs an attached activity, since the listener is hung on its window's decor view.
        initKeyBoardListener();
        switch (type) {
            case CATEGORY:
            case ONE_COLUMN:
                this.categories = (ArrayList<PvpCategory>) content;
                break;
            case CHANNEL:
                this.channels = (ArrayList<PvpChannel>) content;
                break;
            case LIVE:
                this.liveEntries = (ArrayList<PvpLiveEntry>) content;
                break;
            case TWO_COLUMNS:
            case LIST:
            case GALLERY:
            case SEARCH:
                // Only a non-null, empty list with a parent category triggers a fetch; entries
                // then stays null until entryRequestSuccess, so the first setupList builds its
                // adapter with null and invalidateListViewstate does not yet show the empty view.
                if (parentCategory != null && (content != null && content.size() == 0)) {
                    fetchCategoryEntries();
                } else {
                    this.entries = (ArrayList<PvpEntry>) content;
                }
                break;
        }
        // The header and list are drawn from the typed fields set above, so this order matters.
        setupCustomFont();
        setupHeader();
        setupList();
    }

    /**
     * Copies the category's sortBy value from its info map into an orderBy query parameter, e.g.
     * sortBy "title" becomes orderBy "title", shows the host's spinner and asks PvpEntryModel for
     * the first page; the context must be a BambooGalleryActivity.
     */
    public void fetchCategoryEntries() {
        HashMap queryParams = new HashMap<>();
        Map<String, Object> jsonInfo = parentCategory.info;
        if ((jsonInfo != null) && (jsonInfo.containsKey("sortBy"))) {
            queryParams.put("orderBy", jsonInfo.get("sortBy"));
        }

        ((BambooGalleryActivity) getContext()).toggleSpinner(true);
        // Only page 1 is requested; the result arrives in entryRequestSuccess(List).
        pvpEntryModel.getEntriesByCategory(String.valueOf(parentCategory.id), 1, queryParams, this);
    }

    /**
     * Results with paging meta are not used by this fragment.
     */
    @Override
    public void entryRequestSuccessWithMeta(List<PvpEntry> entries, PvpMeta meta) {
    }

    /**
     * Keeps the fetched list, then redraws the header and list and hides the host's spinner on the
     * UI thread, since the callback may run on another thread.
     */
    @Override
    public void entryRequestSuccess(final List<PvpEntry> entries) {
        try {
            // Stored before the activity check, so the list is kept even when the fragment has
            // been detached and no redraw happens; the cast needs the model to deliver an
            // ArrayList.
            this.entries = (ArrayList<PvpEntry>) entries;
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BambooVodFragment.this.setupHeader();
                        BambooVodFragment.this.setupList();
                        ((BambooGalleryActivity) BambooVodFragment.this.getActivity()).toggleSpinner(false);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }

    }

    @Override
    public void entryRequestFail() {

    }

    /**
     * Watches the window's visible height on each layout pass: in SEARCH mode a drop of more than
     * 150 px, e.g. 1800 to 1000, is taken as the keyboard opening and hides the play fragment, a
     * rise of more than 150 px shows it again, and smaller changes such as 1800 to 1700 do
     * nothing.
     */
    private void initKeyBoardListener() {
        final View decorView = getActivity().getWindow().getDecorView();

        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused on every layout pass instead of allocating a new Rect.
            private final Rect windowVisibleDisplayFrame = new Rect();
            // Stays 0 until the first pass, so the first pass only records a height.
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                try {
                    decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                    final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                    // The height is still recorded below in other modes, so switching to SEARCH
                    // compares against a current value.
                    if (lastVisibleDecorViewHeight != 0 && type == ViewType.SEARCH) {
                        if (lastVisibleDecorViewHeight > visibleDecorViewHeight + 150) {
                            ((BambooGalleryActivity) getContext()).showPlayFragment(false);
                        } else if (lastVisibleDecorViewHeight + 150 < visibleDecorViewHeight) {
                            ((BambooGalleryActivity) getContext()).showPlayFragment(true);
                        }
                    }

                    lastVisibleDecorViewHeight = visibleDecorViewHeight;
                } catch (Exception e) {
                }
            }
        };
        // Registered on the decor view rather than this fragment's view, which is why
        // onDestroyView removes it.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * Draws one of two headers from parentCategory: a tinted name label for ONE_COLUMN and
     * TWO_COLUMNS, or a banner with image, name and description for LIST; other types, or a null
     * parent, leave both headers untouched.
     */
    private void setupHeader() {
        if (ViewType.ONE_COLUMN.equals(type) || ViewType.TWO_COLUMNS.equals(type)) {
            if (parentCategory != null) {
                styled_category_wrapper.setVisibility(View.VISIBLE);
                styled_category_name.setText(parentCategory.getCategoryName(localizationHelper.getLanguage()));
                styled_category_name.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

                Drawable buttonDrawable = styled_category_name.getBackground();
                String parentCategoryColor = parentCategory.getColor();

                // A category colour string such as "#FF0000" goes through Color.parseColor; an
                // empty one falls back to the configured buttonPrimaryColor.
                if (!TextUtils.isEmpty(parentCategoryColor)) {
                    // SRC_ATOP tints only the drawn pixels of the label's background, keeping its
                    // shape.
                    buttonDrawable.setColorFilter(Color.parseColor(parentCategoryColor), PorterDuff.Mode.SRC_ATOP);
                } else {
                    buttonDrawable.setColorFilter(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"), PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else if (ViewType.LIST.equals(type) && parentCategory != null) {
            ViewGroup.LayoutParams headerImageLayoutParam = single_category_wrapper.getLayoutParams();
            ViewGroup.LayoutParams headerLayoutParam = single_category_img.getLayoutParams();

            int screenWidth = pvpHelper.getScreenDimensions("width");
            // Integer division runs first, e.g. width 1080 gives 1080 / 16 = 67, times 6 = 402 px,
            // a 16:6 banner.
            int imageHeight = (screenWidth / 16) * 6;

            headerImageLayoutParam.height = imageHeight;
            headerLayoutParam.height = imageHeight;

            single_category_wrapper.setLayoutParams(headerImageLayoutParam);
            single_category_img.setLayoutParams(headerLayoutParam);
            single_category_wrapper.setVisibility(View.VISIBLE);
            square.setBackgroundColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

            Map<String, Object> jsonInfo = parentCategory.info;

            // Cover image wins and is center-cropped; otherwise the thumbnail is fitted inside;
            // with neither, the app logo is shown.
            if (jsonInfo != null && !TextUtils.isEmpty((String) jsonInfo.get("coverImgUrl"))) {
                Glide.with(getContext()).load(jsonInfo.get("coverImgUrl")).apply(new RequestOptions().centerCrop()).into(single_category_img);
            } else if (jsonInfo != null && !TextUtils.isEmpty((String) jsonInfo.get("thumbnailUrl"))) {
                Glide.with(getContext()).load(jsonInfo.get("thumbnailUrl")).apply(new RequestOptions().fitCenter()).into(single_category_img);
            } else {
                single_category_img.setImageResource(R.drawable.app_logo);
            }

            String categoryName = parentCategory.getCategoryName(localizationHelper.getLanguage());
            // A non-empty broadcast time replaces the description as the second line.
            String categoryDescription = TextUtils.isEmpty(parentCategory.getBroadcastTime()) ? parentCategory.getCategoryDescription() : parentCategory.getBroadcastTime();
            // A missing or null flag counts as false.
            Boolean capitalize = ((Boolean) navItem.get("capitalizeSectionTitles"));
            Boolean shouldCapitalize = (capitalize != null && capitalize);

            if (shouldCapitalize) {
                // Upper-cased with the default locale before the emptiness check below.
                categoryName = categoryName.toUpperCase();
            }

            if (!TextUtils.isEmpty(categoryName)) {
                single_category_name.setText(categoryName);
                single_category_name.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
            } else {
                single_category_name.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(categoryDescription)) {
                single_category_desc.setText(categoryDescription);
                single_category_desc.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
            } else {
                single_category_desc.setVisibility(View.GONE);
            }

            // Bold weight for the name and regular weight for the description when custom fonts
            // are on.
            if (pvpHelper.isCustomFontsEnabled()) {
                single_category_name.setTypeface(pvpHelper.getCustomFont("700"));
                single_category_desc.setTypeface(pvpHelper.getCustomFont("400"));
            }
        }
    }

    @UiThread
    public void setupList() {
        try {

            // Converts dp to px, e.g. at density 3 the 20 dp padding becomes 60 px and the TV side
            // margin 18 dp becomes 54 px.
            float scale = getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.category_list_container_view.getLayoutParams();
            final ViewType type = this.type;
            int padding20Dps = (int) (20 * scale);
            FrameLayout.LayoutParams categoryListParams = (FrameLayout.LayoutParams) categoryList.getLayoutParams();
            float horizontalMargin = pvpHelper.isTvScreen() ? 18 * scale : 0;
            float verticalMargin = pvpHelper.isTvScreen() ? 2 * scale : 0;

            // Phones get a 1 dp gap above the list; TV gets none.
            layoutParams.topMargin = pvpHelper.isTvScreen() ? 0 : pvpHelper.convertDpToPixel(1);

            layoutParams.bottomMargin = pvpHelper.convertDpToPixel(0);
            category_list_container_view.setLayoutParams(layoutParams);
            this.categoryList.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));

            // API 23 and up use View.setOnScrollChangeListener; older devices use a RecyclerView
            // listener, the only path that forwards state changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setMarshmallowScrollListener();
            } else {
                // Clearing first stops a second setupList call from stacking duplicate listeners.
                this.categoryList.clearOnScrollListeners();
                this.categoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        BambooVodFragment.this.handleScroll();
                    }

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (onScrollListener != null)
                            onScrollListener.onScrollStateChanged(newState);
                    }
                });
            }

            // Whether the list itself may scroll vertically; starts from the parallax header's state
            boolean shouldLock = parallaxHeaderController.canScroll();

            // Despite its name, shouldLock true lets the list scroll, as canScrollVertically
            // returns it; phones get false for every non-category type, while TV keeps the
            // parallax controller's value.
            switch (type) {

                case CATEGORY:
                case ONE_COLUMN:
                    categoryTreeListRecyclerViewAdapter = new BambooCategoryTreeListRecyclerViewAdapter(getActivity(), this.categories, this.type);

                    // An empty list keeps the parallax controller's value.
                    if (content == null || content.size() <= 0) {

                    } else {
                        // Non-TV slider category first: the list may scroll. The class tests are
                        // exact, so a subclass of PvpEntry counts as a non-entry.
                        if ((!PvpHelper_.getInstance_(getContext()).isTvScreen() && content.get(0).getClass() != PvpEntry.class &&
                                ((PvpCategory)content.get(0)).info != null && ((PvpCategory)content.get(0)).info.containsKey("mobileViewType")) &&
                                ((PvpCategory)content.get(0)).info.get("mobileViewType") != null && ((PvpCategory)content.get(0)).info.get("mobileViewType").equals("slider")) {
                            shouldLock = true;
                        } else {
                            // A first item that is exactly PvpEntry locks scrolling on phones; any
                            // other first item allows it.
                            if (content.get(0).getClass() == PvpEntry.class) {
                                if (!pvpHelper.isTvScreen()) {
                                    shouldLock = false;
                                }
                            } else {
                                shouldLock = true;
                            }
                        }
                    }

                    break;
                case CHANNEL:
                    if (!pvpHelper.isTvScreen()) {
                        shouldLock = false;
                    }
                    categoryTreeListRecyclerViewAdapter = new BambooCategoryTreeListRecyclerViewAdapter(getActivity(), this.channels, this.type);
                    break;
                case LIVE:
                    if (!pvpHelper.isTvScreen()) {
                        shouldLock = false;
                    }
                    categoryTreeListRecyclerViewAdapter = new BambooCategoryTreeListRecyclerViewAdapter(getActivity(), this.liveEntries, this.type);
                    break;
                case TWO_COLUMNS:
                case LIST:
                case GALLERY:
                case SEARCH:
                    if (!pvpHelper.isTvScreen()) {
                        shouldLock = false;
                    }
                    // entries is still null here while a category fetch is pending.
                    categoryTreeListRecyclerViewAdapter = new BambooCategoryTreeListRecyclerViewAdapter(getActivity(), this.entries, this.type);
                    break;
            }
            // Reads the typed fields, not the adapter, to decide on the empty view.
            invalidateListViewstate();

            // Copied into a final local so the anonymous manager can read it; changing the lock
            // needs another setupList call.
            final boolean finalShouldLock = shouldLock;
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return finalShouldLock;
                }

            };
            this.categoryList.setLayoutManager(linearLayoutManager);
            // Phones pad the list top and bottom by 20 dp; TV uses the side and top margins
            // instead.
            if (!pvpHelper.isTvScreen()) {
                this.categoryList.setPadding(0, padding20Dps, 0, padding20Dps);
            }
            // The bottom margin is always 0 whatever the device.
            categoryListParams.setMargins(Math.round(horizontalMargin), Math.round(verticalMargin), Math.round(horizontalMargin), Math.round(0));
            categoryList.setLayoutParams(categoryListParams);
            categoryTreeListRecyclerViewAdapter.itemClickedListener = itemClickedListener;
            categoryTreeListRecyclerViewAdapter.setNavItem(navItem);
            categoryTreeListRecyclerViewAdapter.setInflatedLayout(R.layout.bamboo_category_list_item_view);
            categoryTreeListRecyclerViewAdapter.setParentCategory(parentCategory);
            categoryTreeListRecyclerViewAdapter.setLocalizationHelper(localizationHelper);
            categoryList.setAdapter(categoryTreeListRecyclerViewAdapter);
            // Must come after the adapter exists, since it reads the adapter's content.
            setupParallaxControllerIfNeeded();
            // When the list itself gains focus, e.g. by D-pad, focus moves to the first attached
            // row, which after scrolling need not be item 0.
            categoryList.setOnFocusChangeListener((view, b) -> {
                if (categoryList != null && categoryList.getChildCount() > 0 ){
                    categoryList.getChildAt(0).requestFocus();
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing unless uiUtils.currentNavItem has a type. Entry types show the empty view when
     * entries is non-null and empty, with search-specific icon and text for SEARCH; for other
     * types a "userhistory" nav item, in any case, shows it when there are no categories or the
     * first has no entries; otherwise the list is made visible.
     */
    private void invalidateListViewstate() {
        try {
            if (uiUtils.currentNavItem != null && uiUtils.currentNavItem.containsKey("type")) {
                boolean shouldShowErrorView = false;
                int icon = R.drawable.ic_media;
                String localizedText = localizationHelper.localizedString(getString(R.string.empty_content));

                if (ViewType.TWO_COLUMNS == this.type || ViewType.LIST == this.type || ViewType.GALLERY == this.type || ViewType.SEARCH == this.type) {
                    if (entries != null && entries.size() == 0) {
                        shouldShowErrorView = true;
                        if (ViewType.SEARCH == this.type) {
                            icon = R.drawable.ic_search;
                            localizedText = localizationHelper.localizedString(getString(R.string.search_results_empty));
                        }
                    }
                } else if (uiUtils.currentNavItem.get("type").toString().toLowerCase().equals("userhistory")) {
                    // && binds tighter than ||, so the last test reads size > 0 && first
                    // category's entries empty.
                    if (categories == null || categories.size() == 0 || categories.size() > 0 && categories.get(0).entries.size() == 0) {
                        shouldShowErrorView = true;
                        icon = R.drawable.ic_history_black_24dp;
                        localizedText = localizationHelper.localizedString(getString(R.string.empty_history_text));
                    }
                }

                showEmptyView(shouldShowErrorView, icon, localizedText);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Marks that the next resume follows a pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        refreshContents = true;
    }

    /**
     * The first resume after creation returns early; later ones schedule a refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!refreshContents) {
                return;
            }

            // Throws, and so does nothing, when currentNavItem or its type is null.
            if (uiUtils.currentNavItem.get("type").toString().toLowerCase().equals("userhistory")) {
                // The user history is fetched again after 800 ms, since it may have changed while
                // the fragment was paused, unless the fragment has been replaced by then.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) ((BambooGalleryActivity) getContext()).fetchUserHistory();
                            }
                        },
                        800);

            } else {
                // Other nav types only rebind the existing rows after 200 ms; no data is reloaded.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (categoryList != null && categoryList.getAdapter() != null) {
                                    categoryList.getAdapter().notifyDataSetChanged();
                                }
                            }
                        },
                        200);
            }
        } catch (Exception e) {

        }


    }

    /**
     * Shows either the list with its container or the empty view, never both; the icon and text
     * are tinted with the configured primary text colour.
     */
    void showEmptyView(Boolean visibility, int resID, String emptyText) {
        if (visibility) {
            categoryList.setVisibility(View.GONE);
            container_emptydataview.setVisibility(View.VISIBLE);
            category_list_container_view.setVisibility(View.GONE);

            iv_empty_data_icon.setImageDrawable(ContextCompat.getDrawable(getContext(), resID));
            iv_empty_data_icon.setColorFilter(pvpColors.getParsingColorFromConfig("primaryTextColor"), PorterDuff.Mode.SRC_ATOP);

            tv_empty_text.setText(emptyText);
            tv_empty_text.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        } else {
            categoryList.setVisibility(View.VISIBLE);
            category_list_container_view.setVisibility(View.VISIBLE);

            container_emptydataview.setVisibility(View.GONE);
        }
    }

    /**
     * Name header and empty-state text get their weights here; LIST banner fonts are set in
     * setupHeader.
     */
    private void setupCustomFont() {
        try {
            if (pvpHelper.isCustomFontsEnabled()) {
                styled_category_name.setTypeface(pvpHelper.getCustomFont("700"));
                tv_empty_text.setTypeface(pvpHelper.getCustomFont("500"));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sets up the parallax header only on non-TV screens when the adapter's first item is exactly
     * a PvpCategory with mobileViewType "slider" and its first child, or else its first entry, has
     * a poster URL; children are checked before entries.
     */
    private void setupParallaxControllerIfNeeded() {
        ArrayList content = categoryTreeListRecyclerViewAdapter.getContent();

        if (content != null && content.size() > 0) {
            boolean hasSlider = false;

            if (!pvpHelper.isTvScreen() && content.get(0).getClass() == PvpCategory.class &&
                    ((PvpCategory)content.get(0)).info != null && ((PvpCategory)content.get(0)).info.containsKey("mobileViewType")) {
                if (((PvpCategory)content.get(0)).info.get("mobileViewType") != null && ((PvpCategory)content.get(0)).info.get("mobileViewType").equals("slider")) {
                    if (((PvpCategory)content.get(0)).children != null && ((PvpCategory)content.get(0)).children.size() > 0) {
                        hasSlider = ((PvpCategory)content.get(0)).children.get(0).posterUrlString() != null;
                    } else if (((PvpCategory)content.get(0)).entries != null && ((PvpCategory)content.get(0)).entries.size() > 0) {
                        hasSlider = ((PvpCategory)content.get(0)).entries.get(0).posterUrlString() != null;
                    }
                }
            }
            if (hasSlider) {
                parallaxHeaderController.setup(categoryList, R.id.slider_layout);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setMarshmallowScrollListener() {
        // Scroll coordinates are ignored; handleScroll reads offsets from the RecyclerView itself.
        categoryList.setOnScrollChangeListener((view, i, i1, i2, i3) -> BambooVodFragment.this.handleScroll());
    }

    /**
     * Percentage is offset * 100 / (range - extent), truncated: offset 500, range 3000, extent
     * 1000 gives 25. When everything fits, range equals extent and the divisor is 0; an offset of
     * 0 then gives NaN, which the int cast turns into 0.
     */
    private void handleScroll() {
        try {
            int scrollOffset = categoryList.computeVerticalScrollOffset();
            int scrollExtent = categoryList.computeVerticalScrollExtent();
            int scrollRange = categoryList.computeVerticalScrollRange();

            // Calculate the percentage
            int percentage = (int) (scrollOffset * 100.0 / (float) (scrollRange - scrollExtent));

            // Print the percentage to the console
            System.out.println("scroll percentage: " + percentage + "%");
            if (onScrollListener != null) {
                onScrollListener.onScroll(percentage, categoryList.getScrollState());
            }
        } catch (Exception e) {
        }
    }

    /**
     * The host becomes the click listener only if it implements the interface; otherwise any value
     * already set is kept.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BambooEntryListRecyclerViewAdapter.OnItemClickedListener) {
            itemClickedListener = (BambooEntryListRecyclerViewAdapter.OnItemClickedListener) context;
        }
    }

    /**
     * invalidateListViewstate reads this fragment's typed fields, which this method does not
     * change, so the empty state reflects the old lists.
     */
    public void updateAdapterContent(ArrayList<?> content, boolean refresh) {
        this.categoryTreeListRecyclerViewAdapter.updateContent(content, refresh);
        categoryTreeListRecyclerViewAdapter.notifyDataSetChanged();
        invalidateListViewstate();
    }

    /**
     * Clearing in place also empties any list sharing that reference, such as content after
     * afterViews; an empty input is replaced by a fresh list so entries is non-null and empty and
     * SEARCH shows its empty view.
     */
    public void updateSearchContents(ArrayList<?> entries, boolean refresh) {
        try {
            if (this.entries != null && this.entries.size() > 0) {
                this.entries.clear();
            }

            if (entries.size() == 0) {
                this.entries = new ArrayList<>();
            } else {
                this.entries = (ArrayList<PvpEntry>) entries;
            }
            this.categoryTreeListRecyclerViewAdapter.updateContent(entries, refresh);
            categoryTreeListRecyclerViewAdapter.notifyDataSetChanged();
            invalidateListViewstate();
        } catch (Exception e) {

        }

    }

    /**
     * Removes the keyboard listener from the decor view before the views go away; needs the
     * activity still attached.
     */
    @Override
    public void onDestroyView() {
        if (keyboardLayoutListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Drops the host reference so a detached fragment does not keep it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        itemClickedListener = null;
    }

    /**
     * Rebinds rows after a configuration change; throws, and is ignored, if setupList has not
     * built an adapter.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            categoryTreeListRecyclerViewAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }

    }

    /**
     * False when no parallax controller was injected.
     */
    public boolean isSliderExpanded() {
        return (parallaxHeaderController != null) && parallaxHeaderController.isExpanded();
    }

    public interface OnFragmentInteractionListener {

    }
}
