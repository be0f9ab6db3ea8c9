/*
 * Shows categories, channels, live entries or VOD entries as thumbnail cards, optionally with a
 * leading inline "more" slot that shifts every item index down by one. A set method stores the
 * list and setInflatedLayout picks the card layout. onBindViewHolder then fills each card, sizes
 * it from the screen width, and wires focus, D-pad and click handlers. Focus changes report the
 * item to the hosting BambooGalleryActivity, while selecting a card opens a subcategory level, a
 * gallery or, through startPlayerMode, the play page. The focus position, the static click
 * position and uiUtils fields carry state between these handlers and later screens.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaltura.client.types.KalturaBaseEntry;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.bamboomobileui.view.fragment.BambooVodFragment;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.objects.PvpMeta;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BambooEntryTwoColRecyclerViewAdapter extends RecyclerView.Adapter<BambooEntryTwoColRecyclerViewAdapter.ViewHolder> {
    BambooUiUtils uiUtils;
    PvpHelper helper;
    PvpLocalizationHelper localizationHelper;
    /**
     * When set, taps and Enter presses on items go to this listener instead of the built-in
     * category, gallery and player navigation; it receives the item index, not the adapter
     * position.
     */
    public BambooEntryListRecyclerViewAdapter.OnItemClickedListener itemClickedListener;
    public BambooEntryListFocusListener itemFocusListener;
    public int categoryIndex;
    /**
     * Parent category: the inline more slot opens its children, and its localized name is stored
     * when a non-live entry starts playing; when null the stored name is empty.
     */
    public PvpCategory category;
    /**
     * LIVE makes focus and playback treat non-category items as PvpLiveEntry; any other value
     * treats them as PvpEntry.
     */
    public BambooVodFragment.ViewType type = BambooVodFragment.ViewType.CATEGORY;
    public String categoryName = "";
    Context context;
    /**
     * Not assigned in this class; only the subclass's init_ gives it a value.
     */
    SharedPreferences_ sharedPreferences;
    /**
     * Raw list so it can hold any of the four item kinds; the setters check only the first
     * element's type, so nothing past index 0 is checked.
     */
    private List items;
    private int inflatedLayout;
    public static PvpMeta meta;
    /**
     * Item index drawn as selected on TV screens; the default 0 marks the first item, not the more
     * slot.
     */
    private int selectedPos = 0;
    /**
     * Static, so the last selected index is shared by every instance of this adapter; it is an
     * item index, already reduced by one when the more slot is on.
     */
    public static int currentItemPosition;
    /**
     * Adds a leading slot at position 0 for the "more" button; getItemCount, getItemId and the
     * handlers all adjust positions by one while it is true.
     */
    public boolean inlineMoreButton = false;
    /**
     * Adapter position of the card whose focus last changed, set on both gain and loss; it stays
     * -1 until then, which lets position 0 grab focus automatically when bound.
     */
    public int currentlyInFocus = -1;
    public int scrollDirection = 1;
    private RecyclerView recyclerView;
    /**
     * Navigation settings for this list, handed to uiUtils when playback starts.
     */
    private HashMap<String, Object> navItem = new HashMap<>();
    private boolean showMediaType = false;
    public boolean isNetflixView = false;

    /**
     * The context must be a BambooGalleryActivity, since the focus, click and key handlers and
     * startPlayerMode cast it to one.
     */
    public BambooEntryTwoColRecyclerViewAdapter(Context context) {
        this.context = context;
        helper = PvpHelper_.getInstance_(context);
        uiUtils = BambooUiUtils_.getInstance_(context);
        localizationHelper = PvpLocalizationHelper_.getInstance_(context);
    }

    /**
     * A non-empty list whose first element is not a PvpChannel leaves the previous list untouched;
     * an empty list becomes a fresh empty ArrayList.
     */
    void setChannels(List<PvpChannel> items) {
        if (items.size() > 0) {
            if (items.get(0) instanceof PvpChannel) {
                this.items = items;
            }
        } else
            this.items = new ArrayList<>();
    }

    /**
     * Routes by the first element: PvpEntry lists are stored directly, PvpLiveEntry lists go
     * through setLiveEntries, and a first element of neither type keeps the old list.
     */
    public void setEntries(List<? extends KalturaBaseEntry> items) {
        if (items.size() > 0) {
            if (items.get(0) instanceof PvpEntry) {
                this.items = items;
            } else if (items.get(0) instanceof PvpLiveEntry) {
                setLiveEntries(items);
            }
        } else
            this.items = new ArrayList<>();
    }

    /**
     * Mirror of setEntries with the checks swapped, so whichever of the two is called, a list
     * starting with a PvpLiveEntry or a PvpEntry ends up stored.
     */
    void setLiveEntries(List<? extends KalturaBaseEntry> items) {
        if (items.size() > 0) {
            if (items.get(0) instanceof PvpLiveEntry) {
                this.items = items;
            } else if (items.get(0) instanceof PvpEntry) {
                setEntries(items);
            }
        } else
            this.items = new ArrayList<>();
    }

    public void setCategories(List<PvpCategory> items) {
        if (items.size() > 0) {
            if (items.get(0) instanceof PvpCategory) {
                this.items = items;
            }
        } else
            this.items = new ArrayList<>();
    }

    /**
     * The map must not be null; a missing or null "showMediaType" value counts as false, and the
     * map itself is passed on to uiUtils when playback starts.
     */
    public void setNavItem(HashMap<String, Object> navItem) {
        this.navItem = navItem;
        Boolean showMediaType = (Boolean) navItem.get("showMediaType");
        this.showMediaType = showMediaType != null && showMediaType;
    }

    /**
     * Layout used for every card; it must be set before the first onCreateViewHolder call and must
     * contain the cv, thumbnail, entry_name and border_view ids that binding uses.
     */
    public void setInflatedLayout(int layout) {
        this.inflatedLayout = layout;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(this.inflatedLayout, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // with an inline "more" button the first position holds it, so item indexes shift by one
        final int itemIndex = inlineMoreButton ? position - 1 : position;

        Resources.getSystem().getDisplayMetrics();

        // Negative only at position 0 with the more slot on; that card shows neither name nor
        // thumbnail.
        if (itemIndex < 0) {
            //inline "more" button
            holder.entryName.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.GONE);
        } else {
            holder.entryName.setVisibility(View.GONE);
            // Names start hidden for every kind, and only the plain-entry branch below makes them
            // visible.
            holder.thumbnail.setVisibility(View.VISIBLE);

            String thumbnailUrl = null;
            // The selection highlight applies only on TV screens, to the card whose item index
            // equals selectedPos.
            holder.itemView.setSelected(selectedPos == itemIndex && helper.isTvScreen());
            // Exact class matches, not instanceof: any class other than PvpCategory, PvpLiveEntry
            // or PvpChannel, subclasses included, falls to the last branch and is cast to
            // PvpEntry.
            if (items.get(itemIndex).getClass() == PvpCategory.class) {
                holder.entryName.setText(((PvpCategory) items.get(itemIndex)).getCategoryName(localizationHelper.getLanguage()));
                // A category thumbnail comes from its info map and counts only when the key exists
                // and is not an empty string; otherwise the URL stays null.
                thumbnailUrl = (((PvpCategory) items.get(itemIndex)).info != null && ((PvpCategory) items.get(itemIndex)).info.containsKey("thumbnailUrl") && !((PvpCategory) items.get(itemIndex)).info.get("thumbnailUrl").equals("")) ? (String) ((PvpCategory) items.get(itemIndex)).info.get("thumbnailUrl") : null;
            } else if (items.get(itemIndex).getClass() == PvpLiveEntry.class) {
                holder.entryName.setText(((PvpLiveEntry) items.get(itemIndex)).name);
                thumbnailUrl = ((PvpLiveEntry) items.get(itemIndex)).thumbnailUrl;
            } else if (items.get(itemIndex).getClass() == PvpChannel.class) {
                holder.entryName.setText(((PvpChannel) items.get(itemIndex)).name);
                // Channels show the thumbnail of their entry, so entry must be non-null.
                thumbnailUrl = ((PvpChannel) items.get(itemIndex)).entry.thumbnailUrl;
            } else {
                holder.entryName.setVisibility(View.VISIBLE);
                holder.entryName.setText(((PvpEntry) items.get(itemIndex)).getName(this.context));
                thumbnailUrl = ((PvpEntry) items.get(itemIndex)).thumbnailUrl;
            }
            if (null != thumbnailUrl) {
                // Non-category URLs get path segments asking for a 1280x720 image, e.g. base +
                // "/height/720/width/1280/type/4"; category URLs are used as given.
                if (items.get(itemIndex).getClass() != PvpCategory.class) {
                    thumbnailUrl += "/height/720/width/1280/type/4";
                }
                Glide.with(context).load(thumbnailUrl).apply(new RequestOptions().fitCenter()).into(holder.thumbnail);
            } else {
                // With no URL the app logo is loaded, so a recycled card does not keep the
                // previous item's picture.
                Glide.with(context).load(R.drawable.app_logo).apply(new RequestOptions().fitCenter()).into(holder.thumbnail);
            }
        }
        // The border is only used on TV screens; on others it is hidden for every card.
        if (!helper.isTvScreen()) {
            holder.borderView.setVisibility(View.GONE);
        }


        // Focuses the first card 400 ms after binding, but only while no card has changed focus
        // yet; once currentlyInFocus is set this no longer fires.
        if (position == 0 && currentlyInFocus < 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.cv.requestFocus();
                }
            }, 400);
        }
        holder.cv.setOnFocusChangeListener((v, hasFocus) -> {
            // Recorded on both gain and loss, so updateMarquee's delayed check can tell whether
            // focus has since moved.
            currentlyInFocus = position;
            // The more slot has no item, so it skips the activity update and the marquee.
            if (itemIndex >= 0) {
                //focus changes
                if (items.get(itemIndex).getClass() == PvpCategory.class) {
                    ((BambooGalleryActivity) this.context).updateSelectedPvpCategory(((PvpCategory) items.get(itemIndex)));
                } else {
                    if (this.type == BambooVodFragment.ViewType.LIVE) {
                        ((BambooGalleryActivity) this.context).updateSelectedLiveEntry(((PvpLiveEntry) items.get(itemIndex)));
                    } else {
                        ((BambooGalleryActivity) this.context).updateSelectedEntry(((PvpEntry) items.get(itemIndex)));
                    }
                }
                // The marquee only starts on TV screens.
                updateMarquee(holder.entryName, hasFocus && helper.isTvScreen(), position);
            }
            // Focused cards get the themed border and grow to 110% over 150 ms; unfocused ones get
            // a fully transparent border and return to normal size.
            if (hasFocus) {
                holder.borderView.setBackground(uiUtils.getBorderDrawable());
                holder.itemView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150L);
            } else {
                holder.borderView.setBackground(uiUtils.getBorderDrawable("#00FFFFFF"));
                holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150L);
            }
            if (this.itemFocusListener != null) {
                this.itemFocusListener.itemfocusChanged(hasFocus);
            }
            // recyclerView is set in onAttachedToRecyclerView, so this assumes the adapter is
            // attached; it scrolls the list to keep the changed card in view.
            recyclerView.smoothScrollToPosition(position);
        });

        holder.cv.setOnKeyListener((v, key, event) -> {

            // Only key-down of D-pad center or Enter is handled and consumed; every other key
            // returns false, so normal focus navigation still works.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (key) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // The position is read when the key is pressed rather than taken from the
                        // bound position, which can be stale after inserts or moves.
                        currentItemPosition = holder.getAdapterPosition();
                        if (inlineMoreButton) {
                            currentItemPosition = currentItemPosition - 1;
                        }
                        // With the more slot on, adapter position 0 becomes -1 and opens the
                        // parent category's children, so category must be set in that case.
                        if (currentItemPosition < 0) {
                            //inline more button
                            ((BambooGalleryActivity) this.context).showEntriesByCategory(category.children, true);
                        } else {
                            if (this.itemClickedListener == null) {
                                try {
                                    // Non-category items start playback; categories go one level
                                    // deeper in the activity's tree, showing their subcategories
                                    // when there are any, otherwise a gallery of the category's
                                    // entries copied into a new list.
                                    if (items.get(currentItemPosition).getClass() != PvpCategory.class) {
                                        startPlayerMode(currentItemPosition, holder);
                                    } else {
                                        BambooGalleryActivity activity = ((BambooGalleryActivity) this.context);
                                        // Incremented before choosing what to show, so both the
                                        // subcategory and the gallery path count as one level
                                        // deeper.
                                        activity.categoryTreeViewLevel++;
                                        PvpCategory category = (PvpCategory) items.get(currentItemPosition);


                                        if (category.children != null && category.children.size() > 0) {
                                            //has subcategories, show it
                                            BambooVodFragment.ViewType type = BambooVodFragment.ViewType.CATEGORY;
                                            // A missing info map or "mobileViewType" key keeps the
                                            // category view type.
                                            if (category.info != null && "two_columns".equals(category.info.get("mobileViewType"))) {
                                                type = BambooVodFragment.ViewType.TWO_COLUMNS;
                                            }
                                            activity.showEntriesByCategoryByViewType(category.children, true, type);
                                        } else {
                                            activity.showGallery(category, new ArrayList<>(category.entries), true);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                // The listener receives the shifted item index and the card view.
                                this.itemClickedListener.itemClicked(currentItemPosition, v);
                            }
                        }
                        // The key is consumed whichever branch ran.
                        return true;
                }
            }
            return false;
        });

        // Touch path doing the same navigation as the Enter and D-pad center keys above.
        holder.cv.setOnClickListener(v -> {
            currentItemPosition = holder.getAdapterPosition();
            if (inlineMoreButton) {
                currentItemPosition = currentItemPosition - 1;
            }
            if (currentItemPosition < 0) {
                //inline more button
                ((BambooGalleryActivity) this.context).showEntriesByCategory(category.children, true);
            } else {
                if (this.itemClickedListener == null) {
                    if (items.get(currentItemPosition).getClass() != PvpCategory.class) {
                        startPlayerMode(currentItemPosition, holder);
                    } else {
                        BambooGalleryActivity activity = ((BambooGalleryActivity) this.context);
                        activity.categoryTreeViewLevel++;
                        PvpCategory category = (PvpCategory) items.get(currentItemPosition);

                        if (category.children != null && category.children.size() > 0) {
                            //has subcategories, show it
                            BambooVodFragment.ViewType type = BambooVodFragment.ViewType.CATEGORY;
                            // As on the key path, a missing info map or "mobileViewType" key
                            // keeps the category view type.
                            if (category.info != null && "two_columns".equals(category.info.get("mobileViewType"))) {
                                type = BambooVodFragment.ViewType.TWO_COLUMNS;
                            }
                            activity.showEntriesByCategoryByViewType(category.children, true, type);
                        } else {
                            activity.showGallery(category, new ArrayList<>(category.entries), true);
                        }
                    }
                } else {
                    this.itemClickedListener.itemClicked(currentItemPosition, v);
                }
            }
        });
        // Card size comes from the screen width with a 16:9 height and integer division. Phone:
        // width 1080 gives 1080/2-10 = 530 wide and (530/16)*9 = 33*9 = 297 high. TV: width 1920
        // gives (640-100)*0.80 = 432 wide and 27*9 = 243 high.
        int screenDimen = helper.getScreenDimensions("width");
        ViewGroup.LayoutParams params = holder.cv.getLayoutParams();

        int newDimen;
        if (!helper.isTvScreen()) {
            newDimen = (screenDimen / 2) - 10;
            int landscapeHeight = ((newDimen / 16) * 9);
            params.width = newDimen;
            params.height = landscapeHeight;
        } else {
            newDimen = (int) (((screenDimen / 3) - 100) * 0.80);
            int landscapeHeight = ((newDimen / 16) * 9);
            params.width = newDimen;
            params.height = landscapeHeight;
        }
        holder.cv.setLayoutParams(params);
        // The custom font chosen by "400" is applied only when enabled; otherwise the layout's
        // typeface is left as it is.
        if (helper.isCustomFontsEnabled()) {
            holder.entryName.setTypeface(helper.getCustomFont("400"));
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so focus changes can scroll the list.
        this.recyclerView = recyclerView;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the item index, so the more slot gets -1 and the items keep ids 0, 1, 2 and
        // so on.
        return inlineMoreButton ? position - 1 : position;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        if (this.items == null)
            return 0;
        // With the more slot on, 5 items give 6 positions: position 0 is the button and position 3
        // shows items[2].
        return inlineMoreButton ? this.items.size() + 1 : this.items.size();
    }

    // stores and recycles views as they are scrolled off screen
    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView thumbnail;
        TextView entryName;
        RelativeLayout container;
        RelativeLayout mainContainer;
        View borderView;

        /**
         * Views are looked up once per card; an id missing from the inflated layout leaves its
         * field null, and binding fails when it touches cv, thumbnail, entry_name or border_view.
         */
        ViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            entryName = itemView.findViewById(R.id.entry_name);
            container = itemView.findViewById(R.id.entry_cv_container);
            mainContainer = itemView.findViewById(R.id.entry_cv_main_container);
            borderView = itemView.findViewById(R.id.border_view);
        }

    }

    public interface OnItemClickedListener {
        void itemClicked(int position);
    }

    /**
     * Told of every focus gain and loss on any card, the more slot included.
     */
    public interface BambooEntryListFocusListener {
        void itemfocusChanged(boolean hasFocus);
    }

    /**
     * Puts what the play page needs into shared uiUtils state before showing it: the nav item, the
     * chosen entry, the whole list and, for non-live lists, the category name. Items must match
     * type, so LIVE lists must hold PvpLiveEntry items and others PvpEntry.
     */
    public void startPlayerMode(int currentItemPosition, BambooEntryTwoColRecyclerViewAdapter.ViewHolder holder) {
        String playName = "";
        BambooGalleryActivity activity = ((BambooGalleryActivity) this.context);
        // Right-side slide animations are used only when the language is RTL and RTL support is
        // on; otherwise the left-side ones are used.
        if (localizationHelper.isRtl() && localizationHelper.isRtlEnabled()) {
            activity.overridePendingTransition(R.anim.trans_slide_in_right, R.anim.trans_slide_out_right);
        } else {
            activity.overridePendingTransition(R.anim.trans_slide_in_left, R.anim.trans_slide_out_left);
        }
        uiUtils.currentNavItem = navItem;
        if (type == BambooVodFragment.ViewType.LIVE) {
            PvpLiveEntry entry = (PvpLiveEntry) items.get(currentItemPosition);
            playName = entry.name;
            uiUtils.setCurrentlyPlayingLiveEntry(entry);
            uiUtils.currentCategoryItems = items;
        } else {
            PvpEntry entry = (PvpEntry) items.get(currentItemPosition);
            playName = entry.name;
            uiUtils.setCurrentlyPlayingEntry(entry);
            uiUtils.currentCategoryItems = items;
            if (category != null) {
                uiUtils.currentCategoryName = category.getCategoryName(localizationHelper.getLanguage());
            } else {
                uiUtils.currentCategoryName = "";
            }
        }
        // The action bar title is set after the play page is requested, using the entry's name.
        activity.showPlayPageFragment(true);
        activity.setActionbarTitle(playName);
    }

    /**
     * On focus, waits 1000 ms and then selects the TextView, which is what starts its marquee,
     * only if the same position still has focus; losing focus clears the selection at once. E.g.
     * focus moving from card 2 to card 3 within a second leaves card 2 unselected.
     */
    private void updateMarquee(TextView name, boolean hasFocus, int currentPosition) {
        if (hasFocus) {
            Handler handler = new Handler();
            handler.postDelayed(() -> name.setSelected(currentlyInFocus == currentPosition), 1000);
        } else {
            name.setSelected(hasFocus);
        }
    }
}
