/*
 * Reads every downloaded-video record through the DAO, taken once in the constructor from the
 * shared DatabaseHelper instance after it is initialised with the given context.
 */
package com.evdevia.bamboomobileui.usecases;

import android.content.Context;

import com.evdevia.bamboomobileui.db.AppDatabase;
import com.evdevia.bamboomobileui.db.DatabaseHelper;
import com.evdevia.bamboomobileui.db.DownloadedDao;
import com.evdevia.bamboomobileui.db.entity.DownloadedEntry;

import java.util.List;

public class FetchAllDownloadedVideosUseCase {

    private AppDatabase database;
    private DownloadedDao downloadedDao;

    public FetchAllDownloadedVideosUseCase(Context context){
        database = DatabaseHelper.getInstance().init(context).getDatabase();
        downloadedDao = database.downloadedDao();
    }

    public List<DownloadedEntry> fetchAllVideos(){
        return downloadedDao.getAll();
    }
}
