/*
 * Turns a PvpEntry into a DownloadedEntry row and inserts it through the DAO taken from the shared
 * DatabaseHelper in the constructor. The metadata is copied field by field, and the local video
 * and thumbnail paths are stored next to it.
 */
package com.evdevia.bamboomobileui.usecases;

import android.content.Context;

import com.evdevia.bamboomobileui.db.AppDatabase;
import com.evdevia.bamboomobileui.db.DatabaseHelper;
import com.evdevia.bamboomobileui.db.DownloadedDao;
import com.evdevia.bamboomobileui.db.entity.DownloadedEntry;
import com.evdevia.pvpclient.objects.PvpEntry;

public class SaveEntryToDatabaseUseCase {

    private AppDatabase database;
    private DownloadedDao downloadedDao;

    public SaveEntryToDatabaseUseCase(Context context){
        database = DatabaseHelper.getInstance().init(context).getDatabase();
        downloadedDao = database.downloadedDao();
    }

    /**
     * entry must be non-null because its fields are read directly; the two paths are stored
     * exactly as given, null included.
     */
    public void save(String videoFilepath, String imageFilepath, PvpEntry entry) {
        DownloadedEntry downloadedEntry = new DownloadedEntry();
        downloadedEntry.setName(entry.name);
        downloadedEntry.setDescription(entry.description);
        downloadedEntry.setCreatorId(entry.creatorId);
        downloadedEntry.setDataUrl(entry.dataUrl);
        downloadedEntry.setDownloadUrl(entry.downloadUrl);
        downloadedEntry.setCategories(entry.categories);
        downloadedEntry.setDuration(entry.duration);
        downloadedEntry.setHeight(entry.height);
        downloadedEntry.setWidth(entry.width);
        downloadedEntry.setMediaType(entry.mediaType);
        downloadedEntry.setPlays(entry.plays);
        downloadedEntry.setTags(entry.tags);
        downloadedEntry.setThumbnailUrl(entry.thumbnailUrl);
        // The entry's id is stored under the video id column, not a separate id field.
        downloadedEntry.setVideoId(entry.id);
        downloadedEntry.setViews(entry.views);
        downloadedEntry.setVideoLocalPath(videoFilepath);
        downloadedEntry.setThumbnailLocalPath(imageFilepath);

        // What happens on a duplicate row depends on the DAO's insert definition.
        downloadedDao.insert(downloadedEntry);
    }
}
