/*
 * Maps rows of the update_task_record table to GameUpdateTaskEntity objects and back, through
 * Room's RoomDatabase API. Each write (insert, per-task updates, delete, clear) runs one SQL
 * statement inside its own transaction, and each read binds its arguments, runs a SELECT * and
 * copies every column of each row into a new entity. The insertion adapter and the five shared
 * statements are built once in the constructor and reused on every call. No results are cached, so
 * each query reflects the table at the moment it runs.
 */
package com.quadavio.gameupdate.repo;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements GameUpdateTaskDao over a single RoomDatabase handed in by the caller. All state is
 * the database handle plus reusable statement holders, so one instance can serve many calls in any
 * order.
 */
public class GameUpdateTaskDao_Impl implements GameUpdateTaskDao {
  /**
   * Database every method runs against. It opens and ends transactions for writes and executes
   * cursors for reads.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT OR REPLACE statement for update_task_record and binds one entity's
   * eleven fields into it per insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGameUpdateTaskEntity;

  /**
   * Reusable holder for the status update. Room hands out its cached statement when it is free and
   * compiles a fresh one when it is busy, so callers must release what they acquire.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusByTaskId;

  /**
   * Reusable holder for the downloadId update, acquired and released per call in the same way.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadIdByTaskId;

  /**
   * Reusable holder for deleting rows with a given taskId.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTaskRecord;

  /**
   * Reusable holder for the apkPath update, keyed on taskId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateApkPathByTaskId;

  /**
   * Reusable holder for the unconditional DELETE that empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Only stores the database and defines the SQL text of each holder. The statements themselves
   * are compiled later, when a method first acquires them.
   */
  public GameUpdateTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGameUpdateTaskEntity = new EntityInsertionAdapter<GameUpdateTaskEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list and the bind indices in bind() must stay in the same order: taskId is
        // placeholder 1 and id is placeholder 11. nullif(?, 0) turns an id of 0 into NULL. If id
        // is an INTEGER PRIMARY KEY, SQLite then picks a new rowid, so a fresh entity with id 0
        // gets a new row instead of overwriting row 0. OR REPLACE deletes any row that clashes on
        // a unique key before inserting.
        return "INSERT OR REPLACE INTO `update_task_record`(`taskId`,`appCode`,`downloadId`,`localVersion`,`localApkPath`,`targetVersion`,`status`,`updateType`,`downloadFileMd5`,`apkPath`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      // Fills placeholders 1 to 11 from the entity. String fields go through a null check because
      // bindString rejects null, while primitive long and int fields are bound directly.
      @Override
      public void bind(SupportSQLiteStatement stmt, GameUpdateTaskEntity value) {
        // A null taskId is stored as SQL NULL. Such a row can never be found again by the "taskId
        // = ?" queries, because NULL = anything is never true.
        if (value.getTaskId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskId());
        }
        if (value.getAppCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppCode());
        }
        // downloadId is a primitive long, so it is always bound as a number and never as NULL.
        stmt.bindLong(3, value.getDownloadId());
        if (value.getLocalVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalVersion());
        }
        if (value.getLocalApkPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalApkPath());
        }
        if (value.getTargetVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTargetVersion());
        }
        // status and updateType are ints widened to long for binding. Their values are stored
        // unchanged and are what queryTaskByStatus and queryResumeTaskRecord later match on.
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getUpdateType());
        if (value.getDownloadFileMd5() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDownloadFileMd5());
        }
        if (value.getApkPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getApkPath());
        }
        // The id is bound as a plain number here; the nullif in the SQL is what decides whether 0
        // becomes NULL.
        stmt.bindLong(11, value.getId());
      }
    };
    // Placeholder 1 is the new status and placeholder 2 is the taskId, which matches the bind
    // order in updateStatusByTaskId.
    this.__preparedStmtOfUpdateStatusByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE update_task_record SET status = ? WHERE taskId = ?";
        return _query;
      }
    };
    // Placeholder 1 is the new downloadId and placeholder 2 the taskId. The update changes every
    // row sharing that taskId, not just one.
    this.__preparedStmtOfUpdateDownloadIdByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE update_task_record SET downloadId = ? WHERE taskId = ?";
        return _query;
      }
    };
    // Deletes every row whose taskId equals the bound value. Zero matching rows is not an error.
    this.__preparedStmtOfDeleteTaskRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM update_task_record WHERE taskId = ?";
        return _query;
      }
    };
    // Sets apkPath only; localApkPath is a separate column and is left untouched.
    this.__preparedStmtOfUpdateApkPathByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE update_task_record SET apkPath = ? WHERE taskId = ?";
        return _query;
      }
    };
    // Has no WHERE clause, so it removes every row in update_task_record.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM update_task_record";
        return _query;
      }
    };
  }

  /**
   * Empties the table in its own transaction. If the delete throws, setTransactionSuccessful is
   * skipped and endTransaction rolls the delete back.
   */
  @Override
  public void clearAll() {
    // Acquire happens before the try, and release in the finally returns the statement to its
    // holder even when execution fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    // Same write pattern as every update method: begin, execute, mark successful, then end in
    // finally. Calling endTransaction without the success mark rolls back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs before release so the statement is not handed to another caller while
      // its transaction is still open.
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  /**
   * Removes all rows with this taskId in one transaction. A null taskId binds NULL and, under
   * SQL's = rules, deletes nothing.
   */
  @Override
  public void deleteTaskRecord(String taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskRecord.acquire();
    __db.beginTransaction();
    try {
      // bindString does not accept null, so null is bound explicitly as SQL NULL instead.
      if (taskId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, taskId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTaskRecord.release(_stmt);
    }
  }

  /**
   * Wraps the adapter's insert in a transaction so the delete-and-insert done by OR REPLACE
   * commits or rolls back as one unit.
   */
  @Override
  public void insert(GameUpdateTaskEntity record) {
    __db.beginTransaction();
    try {
      // The adapter acquires and releases its own statement and runs bind() with this record
      // before executing.
      __insertionAdapterOfGameUpdateTaskEntity.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row as a new entity list, in whatever order SQLite yields (no ORDER BY). An
   * empty table gives an empty list, never null.
   */
  @Override
  public List<GameUpdateTaskEntity> queryAllTask() {
    final String _sql = "SELECT * FROM update_task_record";
    // RoomSQLiteQuery objects are pooled. The 0 is the number of bind arguments, and release() in
    // the finally returns the object to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs outside any transaction opened here. Nothing below writes, so no transaction
    // is needed for consistency of this single SELECT.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so the order of columns produced by SELECT * does not
      // matter. A renamed or missing column throws IllegalArgumentException before any row is
      // read.
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfLocalVersion = _cursor.getColumnIndexOrThrow("localVersion");
      final int _cursorIndexOfLocalApkPath = _cursor.getColumnIndexOrThrow("localApkPath");
      final int _cursorIndexOfTargetVersion = _cursor.getColumnIndexOrThrow("targetVersion");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUpdateType = _cursor.getColumnIndexOrThrow("updateType");
      final int _cursorIndexOfDownloadFileMd5 = _cursor.getColumnIndexOrThrow("downloadFileMd5");
      final int _cursorIndexOfApkPath = _cursor.getColumnIndexOrThrow("apkPath");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // getCount presizes the list so that adding each row does not regrow it.
      final List<GameUpdateTaskEntity> _result = new ArrayList<GameUpdateTaskEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so every row is visited exactly once and an empty
      // cursor skips the loop.
      while(_cursor.moveToNext()) {
        final GameUpdateTaskEntity _item;
        _item = new GameUpdateTaskEntity();
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpAppCode;
        _tmpAppCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.setAppCode(_tmpAppCode);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final String _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getString(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpLocalApkPath;
        _tmpLocalApkPath = _cursor.getString(_cursorIndexOfLocalApkPath);
        _item.setLocalApkPath(_tmpLocalApkPath);
        final String _tmpTargetVersion;
        _tmpTargetVersion = _cursor.getString(_cursorIndexOfTargetVersion);
        _item.setTargetVersion(_tmpTargetVersion);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpUpdateType;
        _tmpUpdateType = _cursor.getInt(_cursorIndexOfUpdateType);
        _item.setUpdateType(_tmpUpdateType);
        final String _tmpDownloadFileMd5;
        _tmpDownloadFileMd5 = _cursor.getString(_cursorIndexOfDownloadFileMd5);
        _item.setDownloadFileMd5(_tmpDownloadFileMd5);
        final String _tmpApkPath;
        _tmpApkPath = _cursor.getString(_cursorIndexOfApkPath);
        _item.setApkPath(_tmpApkPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, and both always run, even if a
      // getter above throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows for this targetVersion whose status equals the literal 2105 written into the SQL.
   * Only targetVersion is a bind argument.
   */
  @Override
  public List<GameUpdateTaskEntity> queryCompleteTaskByVersion(String targetVersion) {
    // The status value is fixed in the query text, so a change to it must be made here rather than
    // by the caller.
    final String _sql = "SELECT * FROM update_task_record WHERE targetVersion = ? and status = 2105";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null targetVersion binds NULL, and "targetVersion = NULL" matches no row, so the result is
    // an empty list.
    if (targetVersion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetVersion);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfLocalVersion = _cursor.getColumnIndexOrThrow("localVersion");
      final int _cursorIndexOfLocalApkPath = _cursor.getColumnIndexOrThrow("localApkPath");
      final int _cursorIndexOfTargetVersion = _cursor.getColumnIndexOrThrow("targetVersion");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUpdateType = _cursor.getColumnIndexOrThrow("updateType");
      final int _cursorIndexOfDownloadFileMd5 = _cursor.getColumnIndexOrThrow("downloadFileMd5");
      final int _cursorIndexOfApkPath = _cursor.getColumnIndexOrThrow("apkPath");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<GameUpdateTaskEntity> _result = new ArrayList<GameUpdateTaskEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GameUpdateTaskEntity _item;
        _item = new GameUpdateTaskEntity();
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpAppCode;
        _tmpAppCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.setAppCode(_tmpAppCode);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final String _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getString(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpLocalApkPath;
        _tmpLocalApkPath = _cursor.getString(_cursorIndexOfLocalApkPath);
        _item.setLocalApkPath(_tmpLocalApkPath);
        final String _tmpTargetVersion;
        _tmpTargetVersion = _cursor.getString(_cursorIndexOfTargetVersion);
        _item.setTargetVersion(_tmpTargetVersion);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpUpdateType;
        _tmpUpdateType = _cursor.getInt(_cursorIndexOfUpdateType);
        _item.setUpdateType(_tmpUpdateType);
        final String _tmpDownloadFileMd5;
        _tmpDownloadFileMd5 = _cursor.getString(_cursorIndexOfDownloadFileMd5);
        _item.setDownloadFileMd5(_tmpDownloadFileMd5);
        final String _tmpApkPath;
        _tmpApkPath = _cursor.getString(_cursorIndexOfApkPath);
        _item.setApkPath(_tmpApkPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose stored targetVersion is at or below the given one. Rows with a NULL
   * targetVersion never match.
   */
  @Override
  public List<GameUpdateTaskEntity> queryOutDatedTask(String targetVersion) {
    // When both sides are text, SQLite compares them character by character under the default
    // BINARY collation. For example, "1.10" <= "1.9" is true because '1' sorts before '9' at the
    // third character, and "2" <= "10" is false.
    final String _sql = "SELECT * FROM update_task_record WHERE targetVersion <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null binds NULL; comparing with NULL is never true, so every row is excluded.
    if (targetVersion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetVersion);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfLocalVersion = _cursor.getColumnIndexOrThrow("localVersion");
      final int _cursorIndexOfLocalApkPath = _cursor.getColumnIndexOrThrow("localApkPath");
      final int _cursorIndexOfTargetVersion = _cursor.getColumnIndexOrThrow("targetVersion");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUpdateType = _cursor.getColumnIndexOrThrow("updateType");
      final int _cursorIndexOfDownloadFileMd5 = _cursor.getColumnIndexOrThrow("downloadFileMd5");
      final int _cursorIndexOfApkPath = _cursor.getColumnIndexOrThrow("apkPath");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<GameUpdateTaskEntity> _result = new ArrayList<GameUpdateTaskEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GameUpdateTaskEntity _item;
        _item = new GameUpdateTaskEntity();
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpAppCode;
        _tmpAppCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.setAppCode(_tmpAppCode);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final String _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getString(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpLocalApkPath;
        _tmpLocalApkPath = _cursor.getString(_cursorIndexOfLocalApkPath);
        _item.setLocalApkPath(_tmpLocalApkPath);
        final String _tmpTargetVersion;
        _tmpTargetVersion = _cursor.getString(_cursorIndexOfTargetVersion);
        _item.setTargetVersion(_tmpTargetVersion);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpUpdateType;
        _tmpUpdateType = _cursor.getInt(_cursorIndexOfUpdateType);
        _item.setUpdateType(_tmpUpdateType);
        final String _tmpDownloadFileMd5;
        _tmpDownloadFileMd5 = _cursor.getString(_cursorIndexOfDownloadFileMd5);
        _item.setDownloadFileMd5(_tmpDownloadFileMd5);
        final String _tmpApkPath;
        _tmpApkPath = _cursor.getString(_cursorIndexOfApkPath);
        _item.setApkPath(_tmpApkPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by taskId and returns null when there is none.
   */
  @Override
  public GameUpdateTaskEntity queryRecordByTaskId(String taskId) {
    final String _sql = "SELECT * FROM update_task_record WHERE taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfLocalVersion = _cursor.getColumnIndexOrThrow("localVersion");
      final int _cursorIndexOfLocalApkPath = _cursor.getColumnIndexOrThrow("localApkPath");
      final int _cursorIndexOfTargetVersion = _cursor.getColumnIndexOrThrow("targetVersion");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUpdateType = _cursor.getColumnIndexOrThrow("updateType");
      final int _cursorIndexOfDownloadFileMd5 = _cursor.getColumnIndexOrThrow("downloadFileMd5");
      final int _cursorIndexOfApkPath = _cursor.getColumnIndexOrThrow("apkPath");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final GameUpdateTaskEntity _result;
      // Only the first row is read. If several rows share the taskId, the one returned depends on
      // SQLite's scan order, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new GameUpdateTaskEntity();
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _result.setTaskId(_tmpTaskId);
        final String _tmpAppCode;
        _tmpAppCode = _cursor.getString(_cursorIndexOfAppCode);
        _result.setAppCode(_tmpAppCode);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final String _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getString(_cursorIndexOfLocalVersion);
        _result.setLocalVersion(_tmpLocalVersion);
        final String _tmpLocalApkPath;
        _tmpLocalApkPath = _cursor.getString(_cursorIndexOfLocalApkPath);
        _result.setLocalApkPath(_tmpLocalApkPath);
        final String _tmpTargetVersion;
        _tmpTargetVersion = _cursor.getString(_cursorIndexOfTargetVersion);
        _result.setTargetVersion(_tmpTargetVersion);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpUpdateType;
        _tmpUpdateType = _cursor.getInt(_cursorIndexOfUpdateType);
        _result.setUpdateType(_tmpUpdateType);
        final String _tmpDownloadFileMd5;
        _tmpDownloadFileMd5 = _cursor.getString(_cursorIndexOfDownloadFileMd5);
        _result.setDownloadFileMd5(_tmpDownloadFileMd5);
        final String _tmpApkPath;
        _tmpApkPath = _cursor.getString(_cursorIndexOfApkPath);
        _result.setApkPath(_tmpApkPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        // Both branches assign the final _result, so the method returns null exactly when the
        // cursor is empty.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds rows that match all four values at once. The Java parameters list targetVersion before
   * downloadFileMd5, but the SQL has them the other way round, and the bind indices follow the
   * SQL.
   */
  @Override
  public List<GameUpdateTaskEntity> queryResumeTaskRecord(String appCode, int updateType,
      String targetVersion, String downloadFileMd5) {
    // All four conditions are joined with AND, so a null in any string argument makes that
    // condition NULL and the whole query returns an empty list.
    final String _sql = "SELECT * FROM update_task_record WHERE appCode = ? and updateType = ? and downloadFileMd5 = ? and targetVersion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (appCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appCode);
    }
    // updateType is an int and is always bound as a number at placeholder 2.
    _argIndex = 2;
    _statement.bindLong(_argIndex, updateType);
    // Placeholder 3 is downloadFileMd5 because that is the third "?" in the SQL, even though it is
    // the fourth Java parameter.
    _argIndex = 3;
    if (downloadFileMd5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, downloadFileMd5);
    }
    // Placeholder 4 is targetVersion, the third Java parameter. Swapping these two bind calls
    // would silently compare each column against the other's value.
    _argIndex = 4;
    if (targetVersion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetVersion);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfLocalVersion = _cursor.getColumnIndexOrThrow("localVersion");
      final int _cursorIndexOfLocalApkPath = _cursor.getColumnIndexOrThrow("localApkPath");
      final int _cursorIndexOfTargetVersion = _cursor.getColumnIndexOrThrow("targetVersion");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUpdateType = _cursor.getColumnIndexOrThrow("updateType");
      final int _cursorIndexOfDownloadFileMd5 = _cursor.getColumnIndexOrThrow("downloadFileMd5");
      final int _cursorIndexOfApkPath = _cursor.getColumnIndexOrThrow("apkPath");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<GameUpdateTaskEntity> _result = new ArrayList<GameUpdateTaskEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GameUpdateTaskEntity _item;
        _item = new GameUpdateTaskEntity();
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpAppCode;
        _tmpAppCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.setAppCode(_tmpAppCode);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final String _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getString(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpLocalApkPath;
        _tmpLocalApkPath = _cursor.getString(_cursorIndexOfLocalApkPath);
        _item.setLocalApkPath(_tmpLocalApkPath);
        final String _tmpTargetVersion;
        _tmpTargetVersion = _cursor.getString(_cursorIndexOfTargetVersion);
        _item.setTargetVersion(_tmpTargetVersion);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpUpdateType;
        _tmpUpdateType = _cursor.getInt(_cursorIndexOfUpdateType);
        _item.setUpdateType(_tmpUpdateType);
        final String _tmpDownloadFileMd5;
        _tmpDownloadFileMd5 = _cursor.getString(_cursorIndexOfDownloadFileMd5);
        _item.setDownloadFileMd5(_tmpDownloadFileMd5);
        final String _tmpApkPath;
        _tmpApkPath = _cursor.getString(_cursorIndexOfApkPath);
        _item.setApkPath(_tmpApkPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row with this appCode, possibly several across versions or update types. Null
   * binds NULL and yields an empty list.
   */
  @Override
  public List<GameUpdateTaskEntity> queryTaskByAppCode(String appCode) {
    final String _sql = "SELECT * FROM update_task_record WHERE appCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfLocalVersion = _cursor.getColumnIndexOrThrow("localVersion");
      final int _cursorIndexOfLocalApkPath = _cursor.getColumnIndexOrThrow("localApkPath");
      final int _cursorIndexOfTargetVersion = _cursor.getColumnIndexOrThrow("targetVersion");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUpdateType = _cursor.getColumnIndexOrThrow("updateType");
      final int _cursorIndexOfDownloadFileMd5 = _cursor.getColumnIndexOrThrow("downloadFileMd5");
      final int _cursorIndexOfApkPath = _cursor.getColumnIndexOrThrow("apkPath");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<GameUpdateTaskEntity> _result = new ArrayList<GameUpdateTaskEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GameUpdateTaskEntity _item;
        _item = new GameUpdateTaskEntity();
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpAppCode;
        _tmpAppCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.setAppCode(_tmpAppCode);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final String _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getString(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpLocalApkPath;
        _tmpLocalApkPath = _cursor.getString(_cursorIndexOfLocalApkPath);
        _item.setLocalApkPath(_tmpLocalApkPath);
        final String _tmpTargetVersion;
        _tmpTargetVersion = _cursor.getString(_cursorIndexOfTargetVersion);
        _item.setTargetVersion(_tmpTargetVersion);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpUpdateType;
        _tmpUpdateType = _cursor.getInt(_cursorIndexOfUpdateType);
        _item.setUpdateType(_tmpUpdateType);
        final String _tmpDownloadFileMd5;
        _tmpDownloadFileMd5 = _cursor.getString(_cursorIndexOfDownloadFileMd5);
        _item.setDownloadFileMd5(_tmpDownloadFileMd5);
        final String _tmpApkPath;
        _tmpApkPath = _cursor.getString(_cursorIndexOfApkPath);
        _item.setApkPath(_tmpApkPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all rows whose status equals the given int. As a primitive it is always bound as a
   * number, so there is no null case.
   */
  @Override
  public List<GameUpdateTaskEntity> queryTaskByStatus(int status) {
    final String _sql = "SELECT * FROM update_task_record WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is widened to long for binding; a value such as 2105 is stored and compared
    // unchanged.
    _statement.bindLong(_argIndex, status);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfLocalVersion = _cursor.getColumnIndexOrThrow("localVersion");
      final int _cursorIndexOfLocalApkPath = _cursor.getColumnIndexOrThrow("localApkPath");
      final int _cursorIndexOfTargetVersion = _cursor.getColumnIndexOrThrow("targetVersion");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUpdateType = _cursor.getColumnIndexOrThrow("updateType");
      final int _cursorIndexOfDownloadFileMd5 = _cursor.getColumnIndexOrThrow("downloadFileMd5");
      final int _cursorIndexOfApkPath = _cursor.getColumnIndexOrThrow("apkPath");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<GameUpdateTaskEntity> _result = new ArrayList<GameUpdateTaskEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GameUpdateTaskEntity _item;
        _item = new GameUpdateTaskEntity();
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpAppCode;
        _tmpAppCode = _cursor.getString(_cursorIndexOfAppCode);
        _item.setAppCode(_tmpAppCode);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final String _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getString(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpLocalApkPath;
        _tmpLocalApkPath = _cursor.getString(_cursorIndexOfLocalApkPath);
        _item.setLocalApkPath(_tmpLocalApkPath);
        final String _tmpTargetVersion;
        _tmpTargetVersion = _cursor.getString(_cursorIndexOfTargetVersion);
        _item.setTargetVersion(_tmpTargetVersion);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpUpdateType;
        _tmpUpdateType = _cursor.getInt(_cursorIndexOfUpdateType);
        _item.setUpdateType(_tmpUpdateType);
        final String _tmpDownloadFileMd5;
        _tmpDownloadFileMd5 = _cursor.getString(_cursorIndexOfDownloadFileMd5);
        _item.setDownloadFileMd5(_tmpDownloadFileMd5);
        final String _tmpApkPath;
        _tmpApkPath = _cursor.getString(_cursorIndexOfApkPath);
        _item.setApkPath(_tmpApkPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets apkPath on every row with this taskId in one transaction. Placeholder 1 is the path and
   * placeholder 2 the key.
   */
  @Override
  public void updateApkPathByTaskId(String taskId, String apkPath) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateApkPathByTaskId.acquire();
    __db.beginTransaction();
    try {
      // A null apkPath is allowed and writes SQL NULL into the column, which queries later read
      // back as null.
      int _argIndex = 1;
      if (apkPath == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, apkPath);
      }
      _argIndex = 2;
      // A null taskId binds NULL, so no row is updated and the call still commits without error.
      if (taskId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, taskId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateApkPathByTaskId.release(_stmt);
    }
  }

  /**
   * Sets downloadId on every row with this taskId. If no row matches, nothing changes and no error
   * is raised.
   */
  @Override
  public void updateDownloadIdByTaskId(String taskId, long downloadId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadIdByTaskId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // downloadId goes to placeholder 1 because "downloadId = ?" appears before "taskId = ?" in
      // the SQL.
      _stmt.bindLong(_argIndex, downloadId);
      _argIndex = 2;
      if (taskId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, taskId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadIdByTaskId.release(_stmt);
    }
  }

  /**
   * Sets status on every row with this taskId. Writing 2105 here is what makes a row visible to
   * queryCompleteTaskByVersion, provided its targetVersion matches.
   */
  @Override
  public void updateStatusByTaskId(String taskId, int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByTaskId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      if (taskId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, taskId);
      }
      // executeUpdateDelete returns the number of changed rows, but the count is discarded, so
      // callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusByTaskId.release(_stmt);
    }
  }
}
