/*
 * Receives live entry results: a list, a single entry, live-status results, a newly created entry,
 * or a failure; PvpEntryModel also uses it for creation.
 */
package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.objects.PvpResult;

import java.util.List;

public interface PvpLiveEntryModelCallback {
    void liveEntryRequestSuccess(List<PvpLiveEntry> entries);
    void liveEntryRequestSuccess(PvpLiveEntry entry);
    void liveEntryIsLiveRequestSuccess(List<PvpResult> entries);
    void liveEntryCreateRequestSuccess(PvpLiveEntry entry);
    void liveEntryRequestFail();
}
