/*
 * Shows a header for a play page: a title, a description and a background image for whichever
 * entry, live entry, channel or category is handed in, with a gradient overlay and, for channels,
 * a horizontal strip of up to three schedule items. afterViews styles and sizes the views once
 * they are bound. The set* methods then overwrite the same title, description, background and
 * badge views, so the last call wins. setChannel starts an asynchronous schedule request,
 * channelScheduleRequestSuccess filters the reply, and updateChannelScheduleItem fills the strip
 * on the UI thread. Every "now" is device time in seconds minus the helper's server time offset.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaltura.client.enums.KalturaMediaType;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.view.adapter.recyclerView.BambooChannelScheduleItemAdapter;
import com.evdevia.pvpclient.models.PvpChannelModel;
import com.evdevia.pvpclient.models.PvpChannelModelCallback;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpChannelScheduleItem;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;
import com.evdevia.pvpclient.utils.PvpMapHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@EFragment(R.layout.fragment_bamboo_play_page)
public class BambooPlayPageFragment extends Fragment implements PvpChannelModelCallback {

    private OnFragmentInteractionListener mListener;
    private PvpCategory pvpCategory;

    @ViewById(R.id.root)
    FrameLayout root;

    @ViewById(R.id.entry_title)
    TextView entryTitle;

    @ViewById(R.id.entry_desc)
    TextView entryDesc;

    @ViewById(R.id.gradient_overlay)
    FrameLayout gradientOverlay;

    @ViewById(R.id.entry_background)
    ImageView entryBackground;

    @ViewById(R.id.entry_type_container)
    RelativeLayout entry_type_container;

    @ViewById(R.id.entry_type_icon)
    ImageView entry_type_icon;

    @ViewById(R.id.entry_type_live_now_indicator)
    TextView entry_type_live_now_indicator;

    @ViewById(R.id.entry_type_text)
    TextView entry_type_text;

    @ViewById(R.id.entry_time_text)
    TextView entry_time_text;

    @ViewById(R.id.channel_schedule_recycler_view)
    RecyclerView channel_schedule_recycler_view;

    @ViewById(R.id.play_page_fragment_now_container)
    RelativeLayout play_page_fragment_now_container;

    @Bean
    PvpHelper helper;

    @Bean
    PvpColors pvpColors;

    @Bean
    PvpLocalizationHelper pvpLocalizationHelper;

    @Bean
    BambooUiUtils uiUtils;

    LinearLayoutManager linearLayoutManager;

    @Bean
    PvpChannelModel channelModel;

    private BambooChannelScheduleItemAdapter channelScheduleItemAdapter;
    /**
     * The channel most recently passed to setChannel; schedule replies for any other channel id
     * are dropped.
     */
    private PvpChannel channel;

    /**
     * The current channel's schedule items that had not yet ended when the last reply arrived; the
     * list is rebuilt on each matching reply.
     */
    private ArrayList<PvpChannelScheduleItem> scheduleItems = new ArrayList<PvpChannelScheduleItem>();

    private final int NUM_OF_DISPLAYED_EPG_ITEMS = 3;
    /**
     * At most NUM_OF_DISPLAYED_EPG_ITEMS items chosen from scheduleItems. This same list instance
     * is handed to the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<PvpChannelScheduleItem> displayedScheduleItems = new ArrayList<PvpChannelScheduleItem>();

    /**
     * Recomputed from the current navigation item on each setEntry or setLiveEntry call.
     */
    private boolean showMediaType = false;

    public BambooPlayPageFragment() { }

    public static BambooPlayPageFragment newInstance() {
        // Returns the subclass, which injects the beans and binds the views; a plain
        // BambooPlayPageFragment would leave those fields null.
        return new BambooPlayPageFragment_();
    }

    @AfterViews
    void afterViews() {
        this.initGradientFromConfig();

        // When custom fonts are on, all five text views get the same "400" typeface.
        if (helper.isCustomFontsEnabled())
        {
            entryTitle.setTypeface(helper.getCustomFont("400"));
            entryDesc.setTypeface(helper.getCustomFont("400"));
            entry_type_live_now_indicator.setTypeface(helper.getCustomFont("400"));
            entry_type_text.setTypeface(helper.getCustomFont("400"));
            entry_time_text.setTypeface(helper.getCustomFont("400"));
        }
        entryTitle.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        entryDesc.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        entry_type_live_now_indicator.setText(pvpLocalizationHelper.localizedString(("On Air")));

        // The "now" container starts hidden, and nothing in this class shows it again.
        play_page_fragment_now_container.setVisibility(View.GONE);

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        channel_schedule_recycler_view.setLayoutManager(linearLayoutManager);

        // The adapter starts with the empty displayed list and is refreshed later by
        // updateChannelScheduleItem.
        channelScheduleItemAdapter = new BambooChannelScheduleItemAdapter(getActivity());
        channelScheduleItemAdapter.focusEnabled = false;
        channelScheduleItemAdapter.setScheduleItems(displayedScheduleItems);
        this.channel_schedule_recycler_view.setAdapter(channelScheduleItemAdapter);

        // Uses the same RTL test as the gradient, so the image sits on the side where the overlay
        // fades to transparent: left in RTL, right otherwise.
        if ((pvpLocalizationHelper.isRtl() && pvpLocalizationHelper.isRtlEnabled()) || helper.isForceRtl()) {
            this.entryBackground.setScaleType(ImageView.ScaleType.FIT_START);
        } else {
            this.entryBackground.setScaleType(ImageView.ScaleType.FIT_END);
        }

        ViewGroup.LayoutParams lp = root.getLayoutParams();
        // The header takes 40% of the screen height, truncated to an int; for example, 1920 gives
        // 768.
        lp.height = (int)(helper.getScreenDimensions("height") * .4);
        root.setLayoutParams(lp);
    }

    public void setVisibilityChannelScheduleRecyclerView(boolean visibility) {
        // GONE rather than INVISIBLE, so a hidden strip takes no layout space.
        channel_schedule_recycler_view.setVisibility(visibility ? View.VISIBLE: View.GONE);
    }

    public void setEntry(PvpEntry entry) {
        // Converts milliseconds to seconds and then shifts by the server offset; for example,
        // 1,000,000,000 ms with an offset of 30 gives 999,970.
        long nowSecs = (System.currentTimeMillis() / 1000) - helper.getServerTimeOffset();
        this.entryTitle.setText(entry.getName(this.getContext()));
        this.entryDesc.setText(entry.getDescription(this.getContext()));
        uiUtils.fadeIn(root);

        // Size path segments are appended to the entry's thumbnail URL before loading.
        Glide.with(getActivity())
                .load(entry.thumbnailUrl + "/height/720/width/1280/type/4")
                .into(this.entryBackground);

        // A Boolean is used because the navigation item may lack the key; both a missing item and
        // a null value end up as false.
        Boolean showMediaType = false;
        if (uiUtils.currentNavItem != null) {
            showMediaType = (Boolean)uiUtils.currentNavItem.get("showMediaType");
        }
        this.showMediaType = showMediaType != null && showMediaType == true;
        if (this.showMediaType == true) {
            this.entry_type_container.setVisibility(View.VISIBLE);

            // The title comes from the key path "mediaTypeTitles.entry", with "VOD" as the
            // default, and is then localized. It is replaced by the live title and icon when the
            // media type matches the live stream code.
            String entryType = pvpLocalizationHelper.localizedString(PvpMapHelper.getValueForKeyPath(uiUtils.currentNavItem, "mediaTypeTitles.entry", "VOD"));
            this.entry_type_icon.setImageResource(R.drawable.vod_menu_icon);

            if (entry.mediaType == KalturaMediaType.LIVE_STREAM_FLASH.getHashCode()) {
                entryType = pvpLocalizationHelper.localizedString(PvpMapHelper.getValueForKeyPath(uiUtils.currentNavItem, "mediaTypeTitles.live", "Live"));
                this.entry_type_icon.setImageResource(R.drawable.live_entry_menu_icon);
            }

            // startDate is in seconds, and 0 or less hides the time row. The 1000L keeps the
            // multiplication in long, because int would overflow past 2,147,483 seconds.
            int startTime = entry.startDate;
            if (startTime > 0) {
                this.entry_time_text.setVisibility(View.VISIBLE);
                // Built with the localizer's locale, so day and month names follow the app
                // language, not the device.
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE, dd MMMM yyyy, HH:mm", pvpLocalizationHelper.getLocale());
                String formattedTime = formatter.format(new Date(startTime * 1000L));
                this.entry_time_text.setText(formattedTime);
            } else {
                this.entry_time_text.setVisibility(View.GONE);
            }

            this.entry_type_text.setText(entryType);
        } else {
            this.entry_type_container.setVisibility(View.GONE);
        }

        // "On Air" is shown only for live-type entries where start < now < end, with strict
        // bounds, whatever showMediaType is.
        if (entry.mediaType == KalturaMediaType.LIVE_STREAM_FLASH.getHashCode() &&
                entry.startDate < nowSecs &&
                entry.endDate > nowSecs) {
            this.entry_type_live_now_indicator.setVisibility(View.VISIBLE);
        } else {
            this.entry_type_live_now_indicator.setVisibility(View.GONE);
        }

        this.gradientOverlay.setVisibility(View.VISIBLE);
    }

    public void setChannel(PvpChannel channel) {
        // Uses the entry's raw name and description fields, unlike setEntry's context-based
        // getters.
        this.entryTitle.setText(channel.entry.name);
        this.entryDesc.setText(channel.entry.description);
        this.channel = channel;
        uiUtils.fadeIn(root);

        System.out.println("Getting schedule for channel: " + channel.getId());
        // The result arrives later through channelScheduleRequestSuccess or channelRequestFail,
        // with this fragment as the callback.
        channelModel.getScheduleForChannel(channel, this);

        Glide.with(getActivity())
                .load(channel.entry.thumbnailUrl)
                .into(this.entryBackground);
        this.gradientOverlay.setVisibility(View.VISIBLE);
        // Channels never show the media type badge.
        this.entry_type_container.setVisibility(View.GONE);
    }

    public void setPvpCategory(PvpCategory pvpCategory) {
        this.entryTitle.setText(pvpCategory.getCategoryName(pvpLocalizationHelper.getLanguage()));
        this.entryDesc.setText(pvpCategory.getCategoryDescription());
        this.pvpCategory = pvpCategory;
        uiUtils.fadeIn(root);

        // A category's own thumbnailUrl in its info map is used when present and non-null;
        // otherwise a fit-centered placeholder is loaded.
        if (pvpCategory.info != null && pvpCategory.info.containsKey("thumbnailUrl") && pvpCategory.info.get("thumbnailUrl") != null) {
            Glide.with(getActivity())
                    .load(pvpCategory.info.get("thumbnailUrl"))
                    .into(this.entryBackground);
        } else {
            int placeHolderId = helper.getAppresources(getContext(), "placeholder");
            // A negative id is treated as no "placeholder" resource, so the app logo is loaded
            // instead.
            if (placeHolderId < 0) {
                Glide.with(getContext())
                        .load(R.drawable.app_logo)
                        .apply(new RequestOptions().fitCenter())
                        .into(this.entryBackground);
            }
            else {
                Glide.with(getContext())
                        .load(placeHolderId)
                        .apply(new RequestOptions().fitCenter())
                        .into(this.entryBackground);
            }
        }
        this.gradientOverlay.setVisibility(View.VISIBLE);
        this.entry_type_container.setVisibility(View.GONE);
    }

    /**
     * Mirrors setEntry, but the badge always uses the live title and icon. The width and height
     * segments in the URL are in the opposite order, and the "On Air" check still tests the media
     * type.
     */
    public void setLiveEntry(PvpLiveEntry entry) {
        long nowSecs = (System.currentTimeMillis() / 1000) - helper.getServerTimeOffset();
        this.entryTitle.setText(entry.getName(this.getContext()));
        this.entryDesc.setText(entry.getDescription(getActivity()));
        uiUtils.fadeIn(root);

        Glide.with(getActivity())
                .load(entry.thumbnailUrl + "/width/1280/height/720/type/4")
                .into(this.entryBackground);

        Boolean showMediaType = false;
        if (uiUtils.currentNavItem != null) {
            showMediaType = (Boolean)uiUtils.currentNavItem.get("showMediaType");
        }
        this.showMediaType = showMediaType != null && showMediaType == true;
        if (this.showMediaType == true) {
            this.entry_type_container.setVisibility(View.VISIBLE);

            String entryType = pvpLocalizationHelper.localizedString(PvpMapHelper.getValueForKeyPath(uiUtils.currentNavItem, "mediaTypeTitles.live", "Live"));
            this.entry_type_icon.setImageResource(R.drawable.live_entry_menu_icon);

            int startTime = entry.startDate;
            if (startTime > 0) {
                this.entry_time_text.setVisibility(View.VISIBLE);
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE, dd MMMM yyyy, HH:mm", pvpLocalizationHelper.getLocale());
                String formattedTime = formatter.format(new Date(startTime * 1000L));
                this.entry_time_text.setText(formattedTime);
            } else {
                this.entry_time_text.setVisibility(View.GONE);
            }

            this.entry_type_text.setText(entryType);
        } else {
            this.entry_type_container.setVisibility(View.GONE);
        }

        if (entry.mediaType == KalturaMediaType.LIVE_STREAM_FLASH.getHashCode() &&
                entry.startDate < nowSecs &&
                entry.endDate > nowSecs) {
            this.entry_type_live_now_indicator.setVisibility(View.VISIBLE);
        } else {
            this.entry_type_live_now_indicator.setVisibility(View.GONE);
        }

        this.gradientOverlay.setVisibility(View.VISIBLE);
    }

    @UiThread
    void updateChannelScheduleItem() {
        // Cleared first, so an empty or fully ended schedule leaves the strip empty.
        displayedScheduleItems.clear();
        long nowSecs = (System.currentTimeMillis() / 1000) - helper.getServerTimeOffset();
        int count = 0;
        boolean currentItemFound = false;

        // the first displayed item must already have started; every displayed item must not have ended
        for (PvpChannelScheduleItem scheduleItem : scheduleItems) {
            // Example with now = 120 and items A (100–150), B (150–200), C (200–250) and D: A has
            // started and not ended, so it is taken and sets currentItemFound. B and C then need
            // only to be unfinished. The loop stops after C at three items, and D is skipped.
            if ((currentItemFound || scheduleItem.getStartTimeFromSchedule() <= nowSecs) &&
                (scheduleItem.getStartTimeFromSchedule() + scheduleItem.entry.duration > nowSecs || scheduleItem.getEndTimeFromSchedule() > nowSecs)) {
                    currentItemFound = true;
                    count++;

                    displayedScheduleItems.add(scheduleItem);

                    if (count == NUM_OF_DISPLAYED_EPG_ITEMS) {
                        break;
                    }
            }
        }

        // The list is re-set and the whole data set is marked changed, because its contents were
        // replaced in place.
        channelScheduleItemAdapter.setScheduleItems(displayedScheduleItems);
        channelScheduleItemAdapter.notifyDataSetChanged();
        uiUtils.fadeIn(root);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initGradientFromConfig() {
        // resize receives the overlay's current size, so the gradient is rebuilt whenever the
        // overlay is laid out at a new size.
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                Shader lg;
                if ((pvpLocalizationHelper.isRtl() && pvpLocalizationHelper.isRtlEnabled()) || helper.isForceRtl()) {
                    // RTL: for a width of 1000, the background colour is solid from x = 200
                    // rightward and fades to fully transparent (colour 0) at x = 0. CLAMP holds
                    // the end colours beyond the range.
                    lg = new LinearGradient(width * .2F, 0.0F, 0.0F, 0.0F,
                            pvpColors.getParsingColorFromConfig("backgroundColor"), 0,
                            Shader.TileMode.CLAMP);
                } else {
                    // LTR: for a width of 1000, the background colour is solid up to x = 600 and
                    // fades to transparent at x = 1000, where the FIT_END image shows through.
                    lg = new LinearGradient(width * .6F, 0.0F, width, 0.0F,
                            pvpColors.getParsingColorFromConfig("backgroundColor"), 0,
                            Shader.TileMode.CLAMP);
                }
                return lg;
            }
        };
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);
        gradientOverlay.setBackground(p);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener, or attaching throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BambooPlayerOverlayListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void channelRequestSuccess(ArrayList<PvpChannel> channels) {

    }

    @Override
    public void channelRequestSuccess(PvpChannel channel) {

    }

    @Override
    public void channelScheduleRequestSuccess(PvpChannel channel) {
        System.out.println("got schedule, displaying the currently playing item");

        // Ignores replies when no channel is set or when the reply is for a channel other than the
        // one last passed to setChannel.
        if (this.channel != null && channel.getId().equals(this.channel.getId())) {
            scheduleItems.clear();

            // Items are kept if either start plus duration or the schedule end time is after now.
            // Items that have not yet started are kept too.
            long nowSecs = (System.currentTimeMillis() / 1000) - helper.getServerTimeOffset();

            // keep only the items that haven't ended yet
            for (PvpChannelScheduleItem scheduleItem : channel.getScheduleItems()) {
                if (scheduleItem.getStartTimeFromSchedule() + scheduleItem.entry.duration > nowSecs || scheduleItem.getEndTimeFromSchedule() > nowSecs) {
                    scheduleItems.add(scheduleItem);
                }
            }

            // This runs the UI-thread version in the subclass, so adapter changes happen on the
            // main thread.
            updateChannelScheduleItem();
        }
    }

    @Override
    public void channelEpgRequestSuccess(ArrayList<PvpChannel> channels, int total) {

    }

    @Override
    public void channelRequestFail() {
        // On failure this only logs, and the strip keeps whatever items it last showed.
        System.out.println("failed to get the channel schedule");
    }

    public void setCategoryHeaderSelection() {
        // Fades the header out; the next set* call fades it back in.
        uiUtils.fadeOut(root);
    }

    public interface OnFragmentInteractionListener {
    }
}
