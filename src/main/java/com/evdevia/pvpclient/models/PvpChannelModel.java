package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpMeta;

import java.util.ArrayList;

/**
 * Channels with their entry and schedules. Schedule windows are in epoch seconds of server time.
 */
public class PvpChannelModel extends PvpBaseModel {

    /** Window of the schedules sent with channels: 12 hours back (catch-up) to 24 hours ahead. */
    static final long SCHEDULE_BACK_SECONDS = 12 * 3600L;
    /**
     * With now = 100000 the window asks for schedules from 56800 to 186400.
     */
    static final long SCHEDULE_AHEAD_SECONDS = 24 * 3600L;

    public void getChannels(PvpChannelModelCallback callback, boolean isEpg) {
        getChannels(callback, isEpg, null, null);
    }

    /**
     * All channels (filter and sort are JSON text or null), answered as
     * channelRequestSuccess(list). Schedules for the current window are always included, since
     * playback picks the current programme from them; isEpg asks for nothing more. An empty list
     * is a failure, because the callers start the first channel.
     */
    public void getChannels(PvpChannelModelCallback callback, boolean isEpg, String sort, String filter) {
        // Server time keeps the window aligned with the server's schedules even when the device
        // clock is off.
        long now = serverNow();
        ArrayList<PvpChannel> channels = channels("channel", filter, null, sort, now - SCHEDULE_BACK_SECONDS, now + SCHEDULE_AHEAD_SECONDS);
        // The request is made even without a callback; the result is then dropped.
        if (callback == null) {
            return;
        }
        // Null (request or parse failure) and empty both count as failure here, unlike
        // getChannelsEpg, which accepts an empty page.
        if (channels != null && !channels.isEmpty()) {
            callback.channelRequestSuccess(channels);
        } else {
            callback.channelRequestFail();
        }
    }

    public void getChannel(String id, PvpChannelModelCallback callback) {
        getChannel(id, callback, false);
    }

    public void getChannel(String id, PvpChannelModelCallback callback, boolean withEntry) {
        getChannel(id, callback, withEntry, false);
    }

    /**
     * One channel by its id or by its live entry's id (the server resolves both), with its entry
     * expanded; answered as channelRequestSuccess(channel). The flags do not change the request.
     */
    public void getChannel(String id, PvpChannelModelCallback callback, boolean withEntry, boolean byLiveEntryId) {
        PvpChannel channel = null;
        try {
            JsonNode json;
            if (useCdnApi) {
                json = restService.getChannelExpandFromCdn("channel/" + id, "", sharedPreferences.pvpInstanceId().get());
            } else {
                json = restService.getChannelExpand("channel/" + id, "", sharedPreferences.pvpInstanceId().get());
            }
            // Any exception on the way leaves channel null and is not reported further.
            channel = first(PvpChannel.parseListFromJsonNode(json.get("data")));
        } catch (Exception ignored) {
        }
        if (callback != null) {
            // A live entry that belongs to no channel is answered as success(null): the play page
            // then plays the live entry itself.
            if (channel != null || byLiveEntryId) {
                callback.channelRequestSuccess(channel);
            } else {
                callback.channelRequestFail();
            }
        }
    }

    /**
     * The channel again with its schedules for the current window, answered as
     * channelScheduleRequestSuccess.
     */
    public void getScheduleForChannel(PvpChannel channel, PvpChannelModelCallback callback) {
        long now = serverNow();
        // A null channel fails without a request, and so does an answer with no channel in it.
        PvpChannel scheduled = channel == null ? null
                : first(channels("channel/" + channel.getId(), null, null, null, now - SCHEDULE_BACK_SECONDS, now + SCHEDULE_AHEAD_SECONDS));
        if (callback != null) {
            if (scheduled != null) {
                callback.channelScheduleRequestSuccess(scheduled);
            } else {
                // There is no schedule-specific failure, so the generic channel failure is used.
                callback.channelRequestFail();
            }
        }
    }

    /**
     * One EPG page (paging is {"pageSize":N[,"pageIndex":M]}) with schedules between start and end,
     * answered with the server's total channel count (meta.total).
     */
    public void getChannelsEpg(PvpChannelModelCallback callback, String sort, String paging, long start, long end) {
        ArrayList<PvpChannel> channels = null;
        int total = 0;
        try {
            // start and end are used as given, in server epoch seconds, unlike getChannels, which
            // computes its own window.
            JsonNode json = channelsJson("channel", null, paging, sort, start, end);
            channels = PvpChannel.parseListFromJsonNode(json.get("data"));
            PvpMeta meta = json.get("meta") != null ? PvpMeta.parseOneFromJsonNode(json.get("meta")) : null;
            // Without meta, the page size stands in for the total. If meta parsing throws after
            // the list has parsed, the page is still reported, with total 0.
            total = meta != null ? meta.getTotal() : (channels != null ? channels.size() : 0);
        } catch (Exception ignored) {
        }
        if (callback != null) {
            // An empty page still counts as success.
            if (channels != null) {
                callback.channelEpgRequestSuccess(channels, total);
            } else {
                callback.channelRequestFail();
            }
        }
    }

    /**
     * Parsed channels, or null on any failure.
     */
    private ArrayList<PvpChannel> channels(String path, String filter, String pager, String sort, long start, long end) {
        try {
            // Anything thrown while requesting or parsing collapses to null.
            return PvpChannel.parseListFromJsonNode(channelsJson(path, filter, pager, sort, start, end).get("data"));
        } catch (Exception e) {
            return null;
        }
    }

    private JsonNode channelsJson(String path, String filter, String pager, String sort, long start, long end) {
        // An absent filter, pager or sort is sent as an empty string rather than null.
        String flt = filter == null ? "" : filter;
        String pg = pager == null ? "" : pager;
        String srt = sort == null ? "" : sort;
        String iid = sharedPreferences.pvpInstanceId().get();
        // useCdnApi only picks the endpoint; both get the same query.
        if (useCdnApi) {
            // The window bounds go out as decimal strings.
            return restService.getChannelExpandWithSortFromCdn(path, flt, pg, srt, iid, String.valueOf(start), String.valueOf(end));
        }
        return restService.getChannelExpandWithSort(path, flt, pg, srt, iid, String.valueOf(start), String.valueOf(end));
    }

    private long serverNow() {
        // A device clock at 1000000 with offset 30 gives 999970, so a positive offset means the
        // device clock is ahead.
        return System.currentTimeMillis() / 1000L - pvpHelper.getServerTimeOffset();
    }

    private static PvpChannel first(ArrayList<PvpChannel> channels) {
        // Null and empty lists both give null, which callers treat as failure.
        return channels == null || channels.isEmpty() ? null : channels.get(0);
    }
}
