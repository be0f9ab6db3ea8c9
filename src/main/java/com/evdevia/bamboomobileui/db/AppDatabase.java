/*
 * Room database type that hands out the DownloadedDao for stored downloads.
 */
package com.evdevia.bamboomobileui.db;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    public abstract DownloadedDao downloadedDao();

}
