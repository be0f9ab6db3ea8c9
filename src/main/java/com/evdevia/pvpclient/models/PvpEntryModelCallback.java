/*
 * Receives entry results as a list, a single entry, or a list with paging metadata, or signals
 * failure.
 */
package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpMeta;

import java.util.List;

public interface PvpEntryModelCallback {
    void entryRequestSuccess(List<PvpEntry> entries);
    void entryRequestSuccess(PvpEntry entry);
    void entryRequestSuccessWithMeta(List<PvpEntry> entries, PvpMeta meta);
    void entryRequestFail();
}
