/*
 * Shows a preview panel for the focused gallery item, with a title, a description, a background
 * image loaded by Glide, an "On Air" marker and, for live-stream entries, a horizontal strip of
 * the channel's current and next schedule items. Callers push content through setEntry,
 * setLiveEntry, setPvpCategory or setChannel. For live entries, filterEntrySchedule looks for a
 * channel whose name equals the entry's name, searching uiUtils.channels and the channels fetched
 * earlier. If none matches, it asks channelModel for the channel after a delay, and the answer
 * comes back through the PvpChannelModelCallback methods, which run the filter again.
 * scheduleItems holds the items that have not ended, and updateChannelScheduleItem copies at most
 * two of them into displayedScheduleItems, the list the adapter shows.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BambooGalleryEntryFragment extends Fragment implements PvpChannelModelCallback {

    private OnFragmentInteractionListener mListener;

    LinearLayout fragment_bamboo_play_page_id;

    TextView entry_title;

    TextView entry_desc;

    ImageView entry_background;

    TextView entry_type_live_now_indicator;

    RecyclerView channel_schedule_recycler_view;

    RelativeLayout play_page_fragment_now_container;

    PvpHelper helper;

    PvpColors pvpColors;

    PvpLocalizationHelper pvpLocalizationHelper;

    BambooUiUtils uiUtils;

    private PvpCategory pvpCategory;

    PvpChannelModel channelModel;

    /**
     * Channels fetched through fetchChannel, kept unique by id in channelRequestSuccess and
     * searched together with uiUtils.channels by filterEntrySchedule.
     */
    private List<PvpChannel> tempChannels;

    /**
     * Items of the matched channel that have not yet ended by either their duration or their end
     * time; the source for updateChannelScheduleItem.
     */
    private ArrayList<PvpChannelScheduleItem> scheduleItems = new ArrayList();

    LinearLayoutManager linearLayoutManager;

    private BambooChannelScheduleItemAdapter channelScheduleItemAdapter;

    /**
     * Upper bound on how many schedule items the strip shows.
     */
    private final int NUM_OF_DISPLAYED_EPG_ITEMS = 2;

    /**
     * The list bound to the adapter in setChannelSchedule; updateChannelScheduleItem clears and
     * refills this same instance.
     */
    private ArrayList<PvpChannelScheduleItem> displayedScheduleItems = new ArrayList();

    /**
     * Last matched or set channel; schedule responses for any other channel id are dropped.
     */
    private PvpChannel channel;

    /**
     * Last entry passed to filterEntrySchedule; the delayed fetch compares against it so that
     * focus which has moved on triggers no request.
     */
    private PvpEntry focusedEntry;

    private boolean showMediaType = true;

    public BambooGalleryEntryFragment() {
        // Required empty public constructor
    }

    public static BambooGalleryEntryFragment newInstance() {
        // Returns the subclass, because its onCreate and onViewChanged fill the helper and view
        // fields; a plain instance would leave them null.
        BambooGalleryEntryFragment fragment = new BambooGalleryEntryFragment_();
        return fragment;
    }

    /**
     * Runs once the view fields are bound. initFragmentData creates tempChannels, which
     * filterEntrySchedule reads, and setChannelSchedule creates the adapter that the schedule
     * methods update.
     */
    void afterViews(){
        initFragmentData();
        initFragmentDesign();
        setChannelSchedule();

        setCustomFontsIfNeed();

        ViewGroup.LayoutParams params = fragment_bamboo_play_page_id.getLayoutParams();

        // The panel takes 40% of the screen height, so a height of 2000 gives 800, truncated to an
        // int.
        params.height = (int) (helper.getScreenDimensions("height") * 0.4);

        fragment_bamboo_play_page_id.setLayoutParams(params);

    }

    private void setCustomFontsIfNeed() {
        if (helper.isCustomFontsEnabled()) {
            entry_title.setTypeface(helper.getCustomFont("400"));
            entry_desc.setTypeface(helper.getCustomFont("400"));
            entry_type_live_now_indicator.setTypeface(helper.getCustomFont("400"));
        }
    }

    void initFragmentData(){

        tempChannels = new ArrayList();

        // View fields may be null, so each access here is guarded.
        if(entry_type_live_now_indicator != null){
            entry_type_live_now_indicator.setText(pvpLocalizationHelper.localizedString("On Air"));
        }
    }

    void initFragmentDesign(){
        try{
            if(entry_title != null){
                entry_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
            }
            if(entry_desc != null){
                entry_desc.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));
            }
            // The now container stays hidden until a channel schedule is found. Because the
            // exception is swallowed, a failing color lookup skips this line and leaves the
            // container as the layout set it.
            play_page_fragment_now_container.setVisibility(View.GONE);
        }catch (Exception ignored){
        }

    }

    void setChannelSchedule() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        channel_schedule_recycler_view.setLayoutManager(linearLayoutManager);
        channelScheduleItemAdapter = new BambooChannelScheduleItemAdapter(getActivity());

        //disabling the focus on the channel schedule recycler view
        channelScheduleItemAdapter.focusEnabled = false;

        // The adapter starts on displayedScheduleItems; filterEntrySchedule briefly hands it
        // scheduleItems, and updateChannelScheduleItem hands it back.
        channelScheduleItemAdapter.setScheduleItems(displayedScheduleItems);
        channel_schedule_recycler_view.setAdapter(channelScheduleItemAdapter);
    }

    public void setVisibilityChannelScheduleRecyclerView(boolean isVisible){
        if(channel_schedule_recycler_view != null){
            channel_schedule_recycler_view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEntry(final PvpEntry pvpEntry){
        showHidePreview(View.VISIBLE);

        // Current time in seconds, corrected by the server offset: a device time of 5000 s with an
        // offset of 100 gives 4900.
        long nowDate = (System.currentTimeMillis()/1000) - helper.getServerTimeOffset();

        if(entry_title != null){
            entry_title.setText(pvpEntry.getName(getContext()));
        }

        if(entry_desc != null){
            entry_desc.setText(pvpEntry.getDescription(getContext()));
        }

        uiUtils.fadeIn(fragment_bamboo_play_page_id);

        // The image is loaded 300 ms later on the main thread and skipped if the activity is gone
        // or finishing by then. A fixed size path is appended to the thumbnail URL.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() == null || getActivity().isFinishing()){
                            return;
                        }
                        Glide.with(getActivity())
                        .load(pvpEntry.thumbnailUrl +"/height/720/width/1280/type/4")
                        .into(entry_background);
                    }
                }, 300);

        // The flag is false when there is no nav item or the "showMediaType" key is missing or
        // null.
        Boolean showMediaType = false;

        if(uiUtils.currentNavItem != null){
            showMediaType = (Boolean) uiUtils.currentNavItem.get("showMediaType");
        }

        this.showMediaType = (showMediaType != null && showMediaType);

        // Called with no extra argument, so an unmatched live entry may still trigger one delayed
        // channel fetch.
        filterEntrySchedule(pvpEntry);

        if(this.showMediaType){
            // Label from "mediaTypeTitles.entry" with default "VOD", replaced by the live title
            // for live-stream entries.
            String mediaTypeLabel = PvpMapHelper.getValueForKeyPath(uiUtils.currentNavItem, "mediaTypeTitles.entry", "VOD");
            mediaTypeLabel = pvpLocalizationHelper.localizedString(mediaTypeLabel);
            if(pvpEntry.mediaType == KalturaMediaType.LIVE_STREAM_FLASH.getHashCode()){
                mediaTypeLabel = PvpMapHelper.getValueForKeyPath(uiUtils.currentNavItem, "mediaTypeTitles.live", "Live");
                mediaTypeLabel = pvpLocalizationHelper.localizedString(mediaTypeLabel);
            }

            if(pvpEntry.startDate > 0){
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy, HH:mm", pvpLocalizationHelper.getLocale());
                String dateString = sdf.format(new Date(pvpEntry.startDate * 1000L));
            }
        }

        // The marker shows only for a live-stream entry whose window strictly contains now: start
        // 4800, end 5200 and now 4900 show it, while now equal to 5200 hides it.
        if(pvpEntry.mediaType == KalturaMediaType.LIVE_STREAM_FLASH.hashCode && pvpEntry.startDate < nowDate && pvpEntry.endDate > nowDate){
            entry_type_live_now_indicator.setVisibility(View.VISIBLE);
            entry_type_live_now_indicator.setText(pvpLocalizationHelper.localizedString("On Air"));
        }
        else {
            entry_type_live_now_indicator.setVisibility(View.GONE);
        }


    }

    /**
     * An empty rec means a first attempt that may schedule a fetch. Any argument, such as the
     * false passed by channelRequestSuccess, stops another fetch, so each entry gets at most one
     * retry. All exceptions are swallowed.
     */
    public void filterEntrySchedule(final PvpEntry pvpEntry, Boolean...rec){

        try{
            long now = (System.currentTimeMillis()/1000) - helper.getServerTimeOffset();

            focusedEntry = pvpEntry;

            if(pvpEntry.mediaType == KalturaMediaType.LIVE_STREAM_FLASH.hashCode){
                String channelName = pvpEntry.name;
                // Copies uiUtils.channels so that adding tempChannels leaves the original list
                // unchanged.
                List<PvpChannel> allChannels = new ArrayList<PvpChannel>(uiUtils.channels);
                allChannels.addAll(tempChannels);

                PvpLiveEntry liveEntry = PvpLiveEntry.initFromEntry((pvpEntry));

                System.out.println(liveEntry);

                Boolean gotChannelSchedule = false;

                for(final PvpChannel c: allChannels){
                    // A channel matches by exact name equality with the entry, and the first match
                    // wins because of the break.
                    if(c.name.equals(channelName)){

                        gotChannelSchedule = true;

                        // The strip is emptied at once. If the channel has no items, the adapter
                        // stays on this empty list.
                        scheduleItems.clear();

                        channelScheduleItemAdapter.setScheduleItems(scheduleItems);
                        channelScheduleItemAdapter.notifyDataSetChanged();

                        channel = c;

                        List<PvpChannelScheduleItem> cItems = c.getScheduleItems();
                        if(cItems.size() > 0){
                            for (PvpChannelScheduleItem item : cItems) {
                                // Keeps an item unless both measures have passed: start 4800,
                                // duration 60, end 4860 and now 4900 drop it.
                                if(item.getStartTimeFromSchedule() + item.entry.duration > now || item.getEndTimeFromSchedule() > now){
                                    scheduleItems.add(item);
                                }
                            }
                            updateChannelScheduleItem();
                        }

                        break;
                    }
                }

                // A match fades in the panel and the now container and shows the strip.
                if(gotChannelSchedule){
                    uiUtils.fadeIn(fragment_bamboo_play_page_id);
                    uiUtils.fadeIn(play_page_fragment_now_container);
                    setVisibilityChannelScheduleRecyclerView(true);
                }
                else {
                    // make schedule request if not already requested
                    if(rec.length <= 0){
                        // The handler uses the calling thread's looper. After 1 s the fetch runs
                        // only if focusedEntry still has the same id.
                        new Handler()
                                .postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(pvpEntry.id == focusedEntry.id){
                                            fetchChannel(pvpEntry);
                                        }
                                    }
                                }, 1000);
                        // The strip stays hidden while the fetch is pending.
                        setVisibilityChannelScheduleRecyclerView(false);
                    }
                }
            }
            else {
                // Entries that are not live streams never show a strip.
                setVisibilityChannelScheduleRecyclerView(false);
            }
        }
        catch (Exception ignored){
        }
    }

    private void fetchChannel(PvpEntry pvpEntry){
        // Answers arrive at channelRequestSuccess or channelRequestFail on this fragment.
        channelModel.getChannel(pvpEntry.id, this, true, true);
    }

    /**
     * Shows the channel's own entry text and image, and records the channel so that the schedule
     * response for it is accepted. Exceptions are only printed.
     */
    public void setChannel(PvpChannel pvpChannel){
        try{
            if(entry_title != null){
                entry_title.setText(pvpChannel.entry.getName(getContext()));
            }

            if(entry_desc != null){
                entry_desc.setText(pvpChannel.entry.getDescription(getContext()));
            }

            channel = pvpChannel;

            if(uiUtils != null){
                // The panel fades in only when both uiUtils and the now container are present.
                if(play_page_fragment_now_container != null){
                    uiUtils.fadeIn(fragment_bamboo_play_page_id);
                }
            }

            // Must follow the assignment of channel, which channelScheduleRequestSuccess checks
            // the response id against.
            fetchChannelSchedule(pvpChannel);

            Glide.with(getActivity())
                    .load(pvpChannel.entry.thumbnailUrl)
                    .into(entry_background);
        }
        catch (Exception ex){
            System.out.print(ex);
        }
    }

    public void fetchChannelSchedule(PvpChannel pvpChannel){
        channelModel.getScheduleForChannel(pvpChannel, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; attaching to any other
        // context throws.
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

    /**
     * Text comes from the category in the current language. The background is the category's
     * "thumbnailUrl" if present and non-null, otherwise an app resource named "placeholder",
     * otherwise app_logo. Unlike setEntry, the views are used without null checks.
     */
    public void setPvpCategory(PvpCategory pvpCategory) {

        showHidePreview(View.VISIBLE);

        entry_title.setText(pvpCategory.getCategoryName(pvpLocalizationHelper.getLanguage()));
        entry_desc.setText(pvpCategory.getCategoryDescription(pvpLocalizationHelper.getLanguage()));

        this.pvpCategory = pvpCategory;

        uiUtils.fadeIn(fragment_bamboo_play_page_id);

        if (pvpCategory.info != null && pvpCategory.info.containsKey("thumbnailUrl") && pvpCategory.info.get("thumbnailUrl") != null) {
            Glide.with(getActivity())
                    .load(pvpCategory.info.get("thumbnailUrl"))
                    .into(entry_background);
        } else {
            int placeholderResId = helper.getAppresources(getContext(), "placeholder");
            // A negative id means no "placeholder" resource was found.
            if (placeholderResId < 0) {
                Glide.with(getContext()).load(R.drawable.app_logo)
                        .apply(new RequestOptions().fitCenter())
                        .into(entry_background);
            } else {
                Glide.with(getContext()).load(placeholderResId)
                        .apply(new RequestOptions().fitCenter())
                        .into(entry_background);
            }
        }
    }


    public void showHidePreview(int visibility){
        try{
            if(entry_title != null){
                entry_title.setVisibility(visibility);
            }

            if(entry_desc != null){
                entry_desc.setVisibility(visibility);
            }
        }
        catch (Exception e){}
    }

    /**
     * Works like setEntry but loads the image right away, runs no schedule filtering and always
     * uses the live media-type title.
     */
    public void setLiveEntry(PvpLiveEntry pvpEntry){

        long now =(System.currentTimeMillis()/1000) - helper.getServerTimeOffset();

        entry_title.setText(pvpEntry.getName(getContext()));
        entry_desc.setText(pvpEntry.getDescription(getContext()));

        uiUtils.fadeIn(fragment_bamboo_play_page_id);

        Glide.with(getActivity())
                .load(pvpEntry.thumbnailUrl + "/width/1280/height/720/type/4")
                .into(entry_background);

        Boolean showMediaType1 = false;
        if(uiUtils.currentNavItem != null){
            showMediaType1 = (Boolean) uiUtils.currentNavItem.get("showMediaType");
        }
        this.showMediaType = (showMediaType1 != null && showMediaType1);

        if(this.showMediaType){
            String mediaTypeLabel = PvpMapHelper.getValueForKeyPath(uiUtils.currentNavItem, "mediaTypeTitles.live", "Live");
            mediaTypeLabel = pvpLocalizationHelper.localizedString(mediaTypeLabel);

            if(pvpEntry.startDate > 0){
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy, HH:mm", pvpLocalizationHelper.getLocale());
                String dateString = sdf.format(new Date(pvpEntry.startDate * 1000L));
            }
        }

        if(pvpEntry.mediaType == KalturaMediaType.LIVE_STREAM_FLASH.hashCode && pvpEntry.startDate < now && pvpEntry.endDate > now){
            entry_type_live_now_indicator.setVisibility(View.VISIBLE);
            // The label comes from the on_air string resource passed through localization.
            entry_type_live_now_indicator.setText(pvpLocalizationHelper.localizedString(getString(R.string.on_air)));
        }
        else {
            entry_type_live_now_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Because && binds tighter than ||, an item is skipped if it starts in the future while
     * nothing on air has been taken yet, or if it has ended by both measures. Once one item is
     * taken, onAir lets the next future item through. With A on air, B next and C later, A and B
     * are shown and the loop stops at two. If every item starts in the future, nothing is shown.
     */
    void updateChannelScheduleItem() {
        displayedScheduleItems.clear();

        long now = (System.currentTimeMillis() / 1000) - helper.getServerTimeOffset();

        int count = 0;
        boolean onAir = false;

        for(PvpChannelScheduleItem item: scheduleItems){
            if(item.getStartTimeFromSchedule() > now && !onAir || item.getStartTimeFromSchedule() + item.entry.duration <= now && item.getEndTimeFromSchedule() <= now){
                continue;
            }
            count ++;
            onAir = true;
            displayedScheduleItems.add(item);
            if(count == NUM_OF_DISPLAYED_EPG_ITEMS){
                break;
            }
        }

        // Points the adapter back at displayedScheduleItems after filterEntrySchedule swapped it.
        channelScheduleItemAdapter.setScheduleItems(displayedScheduleItems);
        channelScheduleItemAdapter.notifyDataSetChanged();
    }

    /**
     * Has no methods; it exists only for the check in onAttach.
     */
    public interface OnFragmentInteractionListener {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void channelScheduleRequestSuccess(PvpChannel channel) {
        // A response is used only if a channel is set and its id matches. The same "not ended"
        // filter as in filterEntrySchedule rebuilds scheduleItems.
        if(this.channel != null && channel.getId().equals(this.channel.getId())){

            scheduleItems.clear();

            long now = (System.currentTimeMillis()/1000) - helper.getServerTimeOffset();

            for (PvpChannelScheduleItem item : channel.getScheduleItems()) {
                if(item.getStartTimeFromSchedule() + item.entry.duration > now || item.getEndTimeFromSchedule() > now){
                    scheduleItems.add(item);
                }
            }
            updateChannelScheduleItem();
        }
    }

    @Override
    public void channelRequestSuccess(PvpChannel pvpChannel) {

        // A null channel is ignored. A channel already held with the same id is not added again,
        // but the filter still reruns.
        if(pvpChannel != null){
            boolean ignoreTheChannel = false;
            for (int i = 0; i < tempChannels.size(); i++) {
                if(tempChannels.get(i).getId().equals(pvpChannel.getId())){
                    ignoreTheChannel = true;
                }
            }
            if(!ignoreTheChannel){
                tempChannels.add(pvpChannel);
            }


            // Passing false marks this as a retry, so an unmatched entry does not fetch again.
            filterEntrySchedule(focusedEntry, false);
        }

    }

    @Override
    public void channelRequestSuccess(ArrayList<PvpChannel> channels) {

    }

    @Override
    public void channelRequestFail() {
        // A failure is only logged; the strip stays hidden as filterEntrySchedule left it.
        System.out.println("failed to get the channel schedule");
    }

    @Override
    public void channelEpgRequestSuccess(ArrayList<PvpChannel> channels, int total) {

    }

    public void setCategoryHeaderSelection() {
        try{
            // Fades the panel out and hides the strip; errors are swallowed.
            uiUtils.fadeOut(fragment_bamboo_play_page_id);
            setVisibilityChannelScheduleRecyclerView(false);
        }
        catch (Exception e){

        }
    }
}
