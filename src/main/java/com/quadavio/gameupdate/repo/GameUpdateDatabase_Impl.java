package com.quadavio.gameupdate.repo;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class GameUpdateDatabase_Impl extends GameUpdateDatabase {
  private volatile GameUpdateTaskDao _gameUpdateTaskDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `update_task_record` (`taskId` TEXT NOT NULL, `appCode` TEXT NOT NULL, `downloadId` INTEGER NOT NULL, `localVersion` TEXT NOT NULL, `localApkPath` TEXT NOT NULL, `targetVersion` TEXT NOT NULL, `status` INTEGER NOT NULL, `updateType` INTEGER NOT NULL, `downloadFileMd5` TEXT NOT NULL, `apkPath` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"305e27aeec968816df697f0b004ad2d7\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `update_task_record`");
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
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUpdateTaskRecord = new HashMap<String, TableInfo.Column>(11);
        _columnsUpdateTaskRecord.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 0));
        _columnsUpdateTaskRecord.put("appCode", new TableInfo.Column("appCode", "TEXT", true, 0));
        _columnsUpdateTaskRecord.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0));
        _columnsUpdateTaskRecord.put("localVersion", new TableInfo.Column("localVersion", "TEXT", true, 0));
        _columnsUpdateTaskRecord.put("localApkPath", new TableInfo.Column("localApkPath", "TEXT", true, 0));
        _columnsUpdateTaskRecord.put("targetVersion", new TableInfo.Column("targetVersion", "TEXT", true, 0));
        _columnsUpdateTaskRecord.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsUpdateTaskRecord.put("updateType", new TableInfo.Column("updateType", "INTEGER", true, 0));
        _columnsUpdateTaskRecord.put("downloadFileMd5", new TableInfo.Column("downloadFileMd5", "TEXT", true, 0));
        _columnsUpdateTaskRecord.put("apkPath", new TableInfo.Column("apkPath", "TEXT", true, 0));
        _columnsUpdateTaskRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUpdateTaskRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUpdateTaskRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUpdateTaskRecord = new TableInfo("update_task_record", _columnsUpdateTaskRecord, _foreignKeysUpdateTaskRecord, _indicesUpdateTaskRecord);
        final TableInfo _existingUpdateTaskRecord = TableInfo.read(_db, "update_task_record");
        if (! _infoUpdateTaskRecord.equals(_existingUpdateTaskRecord)) {
          throw new IllegalStateException("Migration didn't properly handle update_task_record(com.quadavio.gameupdate.repo.GameUpdateTaskEntity).\n"
                  + " Expected:\n" + _infoUpdateTaskRecord + "\n"
                  + " Found:\n" + _existingUpdateTaskRecord);
        }
      }
    }, "305e27aeec968816df697f0b004ad2d7", "305e27aeec968816df697f0b004ad2d7");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "update_task_record");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `update_task_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GameUpdateTaskDao updateTaskDao() {
    if (_gameUpdateTaskDao != null) {
      return _gameUpdateTaskDao;
    } else {
      synchronized(this) {
        if(_gameUpdateTaskDao == null) {
          _gameUpdateTaskDao = new GameUpdateTaskDao_Impl(this);
        }
        return _gameUpdateTaskDao;
      }
    }
  }
}
