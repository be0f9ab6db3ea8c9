/*
 * Builds the Room database around a single table of downloaded entries. createOpenHelper hands
 * SQLite a RoomOpenHelper whose delegate creates, drops, opens and validates the DownloadedEntry
 * table, and records an identity hash in room_master_table. createInvalidationTracker tells Room
 * which table to watch, clearAllTables empties it, and downloadedDao lazily builds one DAO that
 * all callers share. The CREATE statement, the column map in onValidateSchema and the hash strings
 * describe the same schema, so they must be changed together.
 */
package com.evdevia.bamboomobileui.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Written by hand in the shape Room 2.3 generates (no Room processor runs): version 1, one table
 * "DownloadedEntry". Room.databaseBuilder(.., AppDatabase.class, ..) finds it by the _Impl name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so the unlocked read in downloadedDao sees either null or a fully constructed DAO.
  private volatile DownloadedDao _downloadedDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. The first string after the delegate is the identity hash, which
    // RoomOpenHelper compares on open with the one stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column here has an entry in the onValidateSchema map. The NOT NULL columns are the
        // ones marked notNull there, and uid is the autoincrement primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadedEntry` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoId` TEXT, `name` TEXT, `tags` TEXT, `description` TEXT, `dataUrl` TEXT, `duration` INTEGER NOT NULL, `mediaType` INTEGER NOT NULL, `height` INTEGER NOT NULL, `plays` INTEGER NOT NULL, `views` INTEGER NOT NULL, `width` INTEGER NOT NULL, `creatorId` TEXT, `downloadUrl` TEXT, `thumbnailUrl` TEXT, `thumbnailLocalPath` TEXT, `videoLocalPath` TEXT, `categories` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, which must equal the first hash string passed to
        // RoomOpenHelper so that later opens pass the hash check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cb6d8805fde2d66cb8a667419407e0f9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room falls back to a destructive migration. Registered callbacks are told only
        // after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `DownloadedEntry`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker and the callbacks run, so they already
        // see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration runs; this schema declares no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 18 matches the 18 columns put below.
        final HashMap<String, TableInfo.Column> _columnsDownloadedEntry = new HashMap<String, TableInfo.Column>(18);
        // The 1 marks uid as the first and only primary-key column; every other column has 0.
        _columnsDownloadedEntry.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("videoId", new TableInfo.Column("videoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("dataUrl", new TableInfo.Column("dataUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("mediaType", new TableInfo.Column("mediaType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("plays", new TableInfo.Column("plays", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("views", new TableInfo.Column("views", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("creatorId", new TableInfo.Column("creatorId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("thumbnailLocalPath", new TableInfo.Column("thumbnailLocalPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("videoLocalPath", new TableInfo.Column("videoLocalPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadedEntry.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadedEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadedEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadedEntry = new TableInfo("DownloadedEntry", _columnsDownloadedEntry, _foreignKeysDownloadedEntry, _indicesDownloadedEntry);
        final TableInfo _existingDownloadedEntry = TableInfo.read(_db, "DownloadedEntry");
        // TableInfo equality compares the columns, foreign keys and indices. On a mismatch the
        // result carries the expected and found layouts, and Room refuses to open the database.
        if (! _infoDownloadedEntry.equals(_existingDownloadedEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadedEntry(com.evdevia.bamboomobileui.db.entity.DownloadedEntry).\n"
                  + " Expected:\n" + _infoDownloadedEntry + "\n"
                  + " Found:\n" + _existingDownloadedEntry);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cb6d8805fde2d66cb8a667419407e0f9", "82722cea40f50b3acdb415f32adc0945");
    // The database file name comes from the builder's configuration; the callback above drives
    // creation, migration and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only DownloadedEntry is observed, and there are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DownloadedEntry");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DownloadedEntry`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction has ended: a full WAL checkpoint flushes the deletes, and
      // VACUUM runs only when no outer transaction is open, since SQLite rejects VACUUM inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DownloadedDao downloadedDao() {
    // The fast path returns without locking once the DAO exists.
    if (_downloadedDao != null) {
      return _downloadedDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads racing past the first check still create
        // only one DownloadedDao_Impl.
        if(_downloadedDao == null) {
          _downloadedDao = new DownloadedDao_Impl(this);
        }
        return _downloadedDao;
      }
    }
  }
}
