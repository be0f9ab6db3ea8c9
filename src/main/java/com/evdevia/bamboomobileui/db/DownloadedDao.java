/*
 * Operations on stored downloaded entries: insert, delete by videoId, and read all rows or only
 * those with the given uids.
 */
package com.evdevia.bamboomobileui.db;

import com.evdevia.bamboomobileui.db.entity.DownloadedEntry;

import java.util.List;

public interface DownloadedDao {

    void insert(DownloadedEntry downloadedEntry);

    void delete(String videoId);

    List<DownloadedEntry> getAll();

    public List<DownloadedEntry> getAllByIds(int[] ids);

}
