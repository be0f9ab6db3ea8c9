/*
 * Keeps app-wide UI state and helpers: what is playing now, the current category and its items,
 * channel paging and the billing helper. It also builds tinted drawables, runs fade animations,
 * scales colors and themes loaders. Its four package-private collaborators (pvpHelper, pvpColors,
 * sharedPreferences, context) are filled by BambooUiUtils_.init, so methods that use them need the
 * instance from BambooUiUtils_.getInstance_. Each playing setter clears the other two playing
 * fields and saves the item's kind and id to shared preferences.
 */
package com.evdevia.bamboomobileui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.faltenreich.skeletonlayout.Skeleton;
import com.kaltura.client.enums.KalturaMediaType;
import com.evdevia.bamboobilling.iab_utils.IabHelper;
import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpLiveEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BambooUiUtils {

    PvpHelper pvpHelper;

    PvpColors pvpColors;

    SharedPreferences_ sharedPreferences;

    Context context;

    private PvpEntry currentlyPlayingEntry = null;
    private PvpLiveEntry currentlyPlayingLiveEntry = null;
    private PvpChannel currentlyPlayingChannel = null;
    private PvpCategory currentCategory = null;
    /**
     * Null until setCurrentCategoryPackages is called, unlike currentCategoryItems, which starts
     * as an empty list.
     */
    private ArrayList<String> currentCategoryPackages;

    public ArrayList<String> getCurrentCategoryPackages() {
        return currentCategoryPackages;
    }

    public void setCurrentCategoryPackages(ArrayList<String> currentCategoryPackages) {
        this.currentCategoryPackages = currentCategoryPackages;
    }

    public PvpCategory getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(PvpCategory currentCategory) {
        this.currentCategory = currentCategory;
    }
    /**
     * A raw list, so items of any type can be stored; it is read back through
     * getCurrentCategoryItems.
     */
    public List currentCategoryItems = new ArrayList<>();
    public String currentCategoryName = "";
    public HashMap<String, Object> currentNavItem = new HashMap<String, Object>();
    public ArrayList<PvpChannel> channels;

    public PvpEntry getCurrentlyPlayingEntry() {
        return currentlyPlayingEntry;
    }

    public PvpLiveEntry getCurrentlyPlayingLiveEntry() {
        return currentlyPlayingLiveEntry;
    }

    public PvpChannel getCurrentlyPlayingChannel() {
        return currentlyPlayingChannel;
    }

    /**
     * An entry whose mediaType equals KalturaMediaType.LIVE_STREAM_FLASH.hashCode is converted
     * with PvpLiveEntry.initFromEntry and passed to the live setter. Any other entry is stored and
     * saved as type "entry" with its id. entry must be non-null because its mediaType is read
     * first.
     */
    public void setCurrentlyPlayingEntry(PvpEntry entry) {
        if(entry.mediaType==KalturaMediaType.LIVE_STREAM_FLASH.hashCode) {
            setCurrentlyPlayingLiveEntry(PvpLiveEntry.initFromEntry(entry));
        } else {
            this.currentlyPlayingEntry = entry;
            this.currentlyPlayingLiveEntry = null;
            this.currentlyPlayingChannel = null;
            sharedPreferences.currentlyPlayingItemType().put("entry");
            sharedPreferences.currentlyPlayingItemId().put(entry.id);
        }
    }

    /**
     * Mirrors the entry setter. A live entry whose mediaType equals the VIDEO code is converted to
     * a PvpEntry and passed there; others are stored and saved as type "live".
     */
    public void setCurrentlyPlayingLiveEntry(PvpLiveEntry entry) {
        if(entry.mediaType==KalturaMediaType.VIDEO.hashCode) {
            setCurrentlyPlayingEntry(PvpEntry.initFromLiveEntry(entry));
        } else {
            this.currentlyPlayingEntry = null;
            this.currentlyPlayingLiveEntry = entry;
            this.currentlyPlayingChannel = null;
            sharedPreferences.currentlyPlayingItemType().put("live");
            sharedPreferences.currentlyPlayingItemId().put(entry.id);
        }
    }

    /**
     * Needs no media-type check. It saves type "channel" and the channel's id, so the stored pair
     * matches whichever setter ran last.
     */
    public void setCurrentlyPlayingChannel(PvpChannel channel) {
        this.currentlyPlayingEntry = null;
        this.currentlyPlayingLiveEntry = null;
        this.currentlyPlayingChannel = channel;
        sharedPreferences.currentlyPlayingItemType().put("channel");
        sharedPreferences.currentlyPlayingItemId().put(channel.getId());
    }

    /**
     * Paging counters for the channel list; the page index starts at 1, not 0.
     */
    public int channelsTotal = 0;
    public int channelsPageIndex = 1;
    public boolean adPlayed = false;

    public boolean kidozInterstitialPlaying = false;

    public void setChannels(ArrayList<PvpChannel> channels) {
        this.channels = channels;
    }

    private IabHelper iabHelper;

    public IabHelper getIabHelper() {
        return iabHelper;
    }

    public void setIabHelper(IabHelper iabHelper) {
        this.iabHelper = iabHelper;
    }

    public long epgStart;
    public long epgEnd;

    public List getCurrentCategoryItems() {
        return currentCategoryItems;
    }

    public void setCurrentCategoryItems(List currentCategoryItems) {
        this.currentCategoryItems = currentCategoryItems;
    }

    /**
     * Reads the RSA public key from pvpHelper and stores it, then builds a new IabHelper from that
     * key and the given context, replacing iabHelper. It then starts setup, and the listener
     * receives the setup result.
     */
    public void createNewIabHelper(IabHelper.OnIabSetupFinishedListener listener, Context context) {
        setIabPublicKey(pvpHelper.getApplicationRsaPublicKey());
        iabHelper = new IabHelper(context, iabPublicKey);
        iabHelper.startSetup(listener);
    }

    private String iabPublicKey;

    public void setIabPublicKey(String iabPublicKey) {
        this.iabPublicKey = iabPublicKey;
    }

    public StateListDrawable getSelectableItemDrawable() {
        // Uses the configured "primaryColor" as the border.
        return getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("primaryColor"));
    }

    public StateListDrawable getSelectableItemDrawable(String borderColor) {
        // "#00FFFFFF" has zero alpha, so the fill is fully transparent and only the border shows.
        return getSelectableItemDrawable("#00FFFFFF", borderColor);
    }

    /**
     * Loads selector_row and mutates it, so tinting this copy leaves other users of the same
     * resource unchanged. The casts expect the selector's first child to be a GradientDrawable and
     * its second a ColorDrawable. The shape gets a 4 px border, and both children get the inner
     * color. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public StateListDrawable getSelectableItemDrawable(String innerColor, String borderColor) {
        StateListDrawable states = (StateListDrawable) ContextCompat.getDrawable(context, R.drawable.selector_row).mutate();
        Drawable[] layers = ((DrawableContainer.DrawableContainerState)states.getConstantState()).getChildren();
        GradientDrawable shape = (GradientDrawable)layers[0];
        ColorDrawable color = (ColorDrawable)layers[1];
        shape.setStroke(4, Color.parseColor(borderColor));
        shape.setColor(Color.parseColor(innerColor));
        color.setColor(Color.parseColor(innerColor));
        return states;
    }

    public GradientDrawable getBorderDrawable() {
        return getBorderDrawable(pvpColors.getColorHexStringFromConfig("primaryColor"));
    }

    public GradientDrawable getBorderDrawable(String borderColor) {
        return getBorderDrawable("#00FFFFFF", borderColor);
    }

    public GradientDrawable getBorderDrawable(String innerColor, String borderColor) {
        // Uses the same mutate-then-tint approach on the white_border shape: a 4 px stroke in
        // borderColor and a fill in innerColor.
        GradientDrawable drawable = (GradientDrawable)ContextCompat.getDrawable(context, R.drawable.white_border).mutate();
        drawable.setStroke(4, Color.parseColor(borderColor));
        drawable.setColor(Color.parseColor(innerColor));
        return drawable;
    }

    public GradientDrawable getDrawable(String color) {
        // Returns a mutated copy of epg_event_background filled with the given color string.
        GradientDrawable drawable = (GradientDrawable)ContextCompat.getDrawable(context, R.drawable.epg_event_background).mutate();
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    /**
     * A hidden view is first made visible at alpha 0, so the 150 ms animation starts from
     * transparent instead of popping in; a view that is already visible animates from its current
     * alpha. Exceptions are swallowed.
     */
    public void fadeIn(View view) {
        try {
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate()
                    .alpha(1f)
                    .setDuration(150);
        } catch (Exception e) {
        }
    }
    /**
     * Only animates alpha to 0 over 150 ms. Visibility is left unchanged, so the view stays
     * VISIBLE and still takes up its layout space.
     */
    public void fadeOut(View view) {
        try {
            view.animate()
                    .alpha(0f)
                    .setDuration(150);
        } catch (Exception e) {
        }
    }

    /**
     * Scales red, green and blue by factor, keeps alpha, and caps results at 255. For example,
     * r=100, g=200, b=50 with factor 1.5 gives 150, 255 (300 capped) and 75; a factor below 1
     * darkens.
     */
    public int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r,255),
                Math.min(g,255),
                Math.min(b,255));
    }

    /**
     * Reads the system Resources, so the size comes from the device's display metrics and not from
     * any particular Context.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The bitmap is sized from the measured width and height, so the view must already be measured
     * with non-zero size, because Bitmap.createBitmap rejects zero dimensions. The view is then
     * laid out at its current size and drawn onto the ARGB_8888 bitmap.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Sets mask corner radius 14, a mask color from the configured "backgroundColor" with
     * transparency argument 50, and a gray shimmer.
     */
    public void setupSkeletonTheme(Skeleton skeleton) {
        skeleton.setMaskCornerRadius(14);
        skeleton.setMaskColor(pvpColors.getParsingColorTransparencyFromConfig("backgroundColor", 50));
        skeleton.setShimmerColor(Color.GRAY);
    }

    /**
     * MULTIPLY combines "buttonPrimaryColor" with the drawable's own pixels instead of replacing
     * them.
     */
    public void setupProgressLoaderTheme(ProgressBar loader) {
        loader.getIndeterminateDrawable().setColorFilter(
                pvpColors.getParsingColorFromConfig("buttonPrimaryColor"),
                PorterDuff.Mode.MULTIPLY);
    }

}
