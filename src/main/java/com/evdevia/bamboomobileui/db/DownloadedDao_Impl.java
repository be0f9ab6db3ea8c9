/*
 * Implements DownloadedDao as direct SQL against the DownloadedEntry table of the RoomDatabase
 * passed to the constructor. The constructor prepares two reusable pieces: an insertion adapter
 * whose bind step maps each DownloadedEntry field to one of 18 placeholders, and a shared DELETE
 * statement keyed on videoId. Writes run inside a begin, mark-successful, end transaction, so a
 * failure rolls back. Reads acquire a pooled query, run it through DBUtil and copy each cursor row
 * into a new DownloadedEntry. The column names in the insert and in the read loops must stay in
 * step with the entity's getters and setters.
 */
package com.evdevia.bamboomobileui.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdevia.bamboomobileui.db.entity.DownloadedEntry;

import java.util.ArrayList;
import java.util.List;

public final class DownloadedDao_Impl implements DownloadedDao {
  /**
   * Every statement and query runs on this database, which also supplies the transactions that
   * wrap the two writes.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert.
   */
  private final EntityInsertionAdapter<DownloadedEntry> __insertionAdapterOfDownloadedEntry;

  /**
   * One DELETE statement reused across calls. delete acquires it and binds the videoId, then must
   * release it so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Both statement holders are created here, once per DAO instance, and are shared by all later
   * calls.
   */
  public DownloadedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadedEntry = new EntityInsertionAdapter<DownloadedEntry>(__db) {
      @Override
      public String createQuery() {
        // The 18 columns are listed in the order that bind fills the placeholders. nullif(?, 0)
        // stores NULL instead of 0 for uid, so an entry whose uid is still 0 is written with a
        // NULL uid, while uid 7 is written as 7. OR ABORT makes a constraint conflict fail the
        // statement with an exception instead of replacing the row.
        return "INSERT OR ABORT INTO `DownloadedEntry` (`uid`,`videoId`,`name`,`tags`,`description`,`dataUrl`,`duration`,`mediaType`,`height`,`plays`,`views`,`width`,`creatorId`,`downloadUrl`,`thumbnailUrl`,`thumbnailLocalPath`,`videoLocalPath`,`categories`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadedEntry value) {
        // Placeholder indexes are 1-based and must match the column order in createQuery: 1 is
        // uid, 18 is categories.
        stmt.bindLong(1, value.uid);
        // bindString does not accept null, so every String field is checked first and a null is
        // written as SQL NULL.
        if (value.getVideoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVideoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getTags() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTags());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getDataUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDataUrl());
        }
        // The numeric fields take no null branch and go straight to bindLong.
        stmt.bindLong(7, value.getDuration());
        stmt.bindLong(8, value.getMediaType());
        stmt.bindLong(9, value.getHeight());
        stmt.bindLong(10, value.getPlays());
        stmt.bindLong(11, value.getViews());
        stmt.bindLong(12, value.getWidth());
        if (value.getCreatorId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreatorId());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDownloadUrl());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getThumbnailUrl());
        }
        if (value.getThumbnailLocalPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getThumbnailLocalPath());
        }
        if (value.getVideoLocalPath() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVideoLocalPath());
        }
        if (value.getCategories() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCategories());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on videoId, so it removes every row carrying that id, not just one.
        final String _query = "DELETE FROM DownloadedEntry WHERE videoId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(DownloadedEntry downloadedEntry) {
    // This is Room's guard that throws if this blocking call would clash with a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadedEntry.insert(downloadedEntry);
      // Without this mark, endTransaction rolls the insert back, so an exception from insert
      // leaves the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is not left open.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String videoId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement; the finally block hands it back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null videoId is bound as NULL. Because videoId = NULL is never true in SQL, that call
    // deletes nothing.
    if (videoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, videoId);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded, so deleting a videoId that is not stored is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, even when execution throws, so a failed call does not keep
      // the statement.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Reads every row with no filter or ORDER BY, so row order is whatever SQLite returns. An empty
   * table gives an empty list, never null.
   */
  @Override
  public List<DownloadedEntry> getAll() {
    final String _sql = "SELECT * FROM DownloadedEntry";
    // Pooled query with zero bound arguments; it must be released once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null passes no cancellation signal. The read
    // runs outside any transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the result lacks one of these columns.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDataUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dataUrl");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfPlays = CursorUtil.getColumnIndexOrThrow(_cursor, "plays");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbnailLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailLocalPath");
      final int _cursorIndexOfVideoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLocalPath");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      // Sized to the row count so that adding rows does not grow the list.
      final List<DownloadedEntry> _result = new ArrayList<DownloadedEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadedEntry _item;
        _item = new DownloadedEntry();
        // uid and mediaType are read as int and the other numeric columns as long. getString gives
        // null for a NULL column, which mirrors the null handling in bind.
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.setVideoId(_cursor.getString(_cursorIndexOfVideoId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setTags(_cursor.getString(_cursorIndexOfTags));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setDataUrl(_cursor.getString(_cursorIndexOfDataUrl));
        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
        _item.setHeight(_cursor.getLong(_cursorIndexOfHeight));
        _item.setPlays(_cursor.getLong(_cursorIndexOfPlays));
        _item.setViews(_cursor.getLong(_cursorIndexOfViews));
        _item.setWidth(_cursor.getLong(_cursorIndexOfWidth));
        _item.setCreatorId(_cursor.getString(_cursorIndexOfCreatorId));
        _item.setDownloadUrl(_cursor.getString(_cursorIndexOfDownloadUrl));
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item.setThumbnailLocalPath(_cursor.getString(_cursorIndexOfThumbnailLocalPath));
        _item.setVideoLocalPath(_cursor.getString(_cursorIndexOfVideoLocalPath));
        _item.setCategories(_cursor.getString(_cursorIndexOfCategories));
        _result.add(_item);
      }
      // The list holds values copied out of the cursor, so it stays valid after the finally block
      // closes the cursor.
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds the IN list to fit the array: three ids give SELECT * FROM DownloadedEntry WHERE uid IN
   * (?,?,?). A null array throws NullPointerException at ids.length. An empty array gives IN (),
   * which SQLite accepts and which matches no rows.
   */
  @Override
  public List<DownloadedEntry> getAllByIds(int[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM DownloadedEntry WHERE uid IN (");
    final int _inputSize = ids.length;
    // Writes one ? per id, separated by commas.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per id; this sizes the argument slots of the pooled query.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in array order to placeholders 1 to n. Duplicate ids still match each row
    // once, and results come back in table order, not in the order of ids.
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same column lookup and row copy as getAll, including the int and long reads.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDataUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dataUrl");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfPlays = CursorUtil.getColumnIndexOrThrow(_cursor, "plays");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbnailLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailLocalPath");
      final int _cursorIndexOfVideoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLocalPath");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final List<DownloadedEntry> _result = new ArrayList<DownloadedEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadedEntry _item_1;
        _item_1 = new DownloadedEntry();
        _item_1.uid = _cursor.getInt(_cursorIndexOfUid);
        _item_1.setVideoId(_cursor.getString(_cursorIndexOfVideoId));
        _item_1.setName(_cursor.getString(_cursorIndexOfName));
        _item_1.setTags(_cursor.getString(_cursorIndexOfTags));
        _item_1.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item_1.setDataUrl(_cursor.getString(_cursorIndexOfDataUrl));
        _item_1.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        _item_1.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
        _item_1.setHeight(_cursor.getLong(_cursorIndexOfHeight));
        _item_1.setPlays(_cursor.getLong(_cursorIndexOfPlays));
        _item_1.setViews(_cursor.getLong(_cursorIndexOfViews));
        _item_1.setWidth(_cursor.getLong(_cursorIndexOfWidth));
        _item_1.setCreatorId(_cursor.getString(_cursorIndexOfCreatorId));
        _item_1.setDownloadUrl(_cursor.getString(_cursorIndexOfDownloadUrl));
        _item_1.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item_1.setThumbnailLocalPath(_cursor.getString(_cursorIndexOfThumbnailLocalPath));
        _item_1.setVideoLocalPath(_cursor.getString(_cursorIndexOfVideoLocalPath));
        _item_1.setCategories(_cursor.getString(_cursorIndexOfCategories));
        _result.add(_item_1);
      }
      // Unmatched ids add no rows, so the list can be shorter than ids.
      return _result;
    } finally {
      // As in getAll, the cursor and the query are freed on every exit path.
      _cursor.close();
      _statement.release();
    }
  }
}
