package com.evdevia.bamboomobileui.usecases;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.evdevia.bamboomobileui.db.AppDatabase;
import com.evdevia.bamboomobileui.db.DatabaseHelper;
import com.evdevia.bamboomobileui.db.DownloadedDao;

import java.io.File;

/**
 * Deletes every file in the "Sabra" directory named after the resource id, then removes
 * its database record.
 */
public class DeleteVideoFileUseCase {


    private final AppDatabase database;
    private final DownloadedDao downloadedDao;
    private Listener mListener;

    public interface Listener{
        void onFileDeleted();
    }

    public DeleteVideoFileUseCase(Context context, Listener listener){
        mListener = listener;
        database = DatabaseHelper.getInstance().init(context).getDatabase();
        downloadedDao = database.downloadedDao();
    }

    public void delete(String resourceId) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Sabra");
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable; nothing is deleted
        // then and the listener is not called.
        if(files == null){
            return;
        }

        for(File file: files){
            // the video and the thumbnail of this id only: "<id>.mp4", "<id>.png"
            if(file.getName().startsWith(resourceId + ".")){
                file.delete();
                // The Handler binds to the calling thread's Looper, so delete must run on a thread
                // that has one.
                Handler handler = new Handler();

                // remove the database record only once the file is really gone
                handler.postDelayed(() -> {
                    boolean exists = file.exists();

                    if(!exists){
                        // This runs once for each matching file (for example, the video and its
                        // thumbnail), so the record delete and the callback can each happen more
                        // than once.
                        downloadedDao.delete(resourceId);
                        mListener.onFileDeleted();
                    }
                }, 1000);

            }
        }
    }
}
