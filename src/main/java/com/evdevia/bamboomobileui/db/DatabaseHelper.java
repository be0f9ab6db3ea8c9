/*
 * Holds one process-wide AppDatabase: init builds it with Room and getDatabase returns it, so init
 * must run before getDatabase.
 */
package com.evdevia.bamboomobileui.db;

import android.content.Context;

import androidx.room.Room;

public class DatabaseHelper {

    public static DatabaseHelper instance = new DatabaseHelper();

    public static DatabaseHelper getInstance() {
        return instance;
    }

    private AppDatabase mDb;

    public DatabaseHelper init(Context context) {
        // Each call builds a new database named bamboo-database and replaces mDb.
        // allowMainThreadQueries lets DAO calls run on the UI thread.
        mDb = Room.databaseBuilder(context, AppDatabase.class, "bamboo-database")
                .allowMainThreadQueries()
                .build();
        return this;
    }

    public AppDatabase getDatabase() {
        // Null until init has been called.
        return mDb;
    }
}
