/*
 * Room database with one table, flipper_record, keyed by entrance_id and holding an updated_at
 * value. createOpenHelper builds a RoomOpenHelper delegate at schema version 1 that creates and
 * drops the table and runs registered callbacks; after a migration it checks that the table on
 * disk matches the expected columns and index. The invalidation tracker watches flipper_record,
 * and the DAO is created lazily, once per database instance.
 */
package com.dradenix.mjweather.weather.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class FlipperDatabase_Impl extends FlipperDatabase {
  /**
   * volatile so that the double-checked creation in flipperRecordDao hands other threads a fully
   * built DAO.
   */
  private volatile FlipperRecordDao recordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 and the two hashes passed after it let RoomOpenHelper tell whether
    // an existing database file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `flipper_record` (`entrance_id` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`entrance_id`))");
        // validateMigration expects this index by name, so it must match the index listed there.
        _db.execSQL("CREATE  INDEX `index_flipper_record_entrance_id` ON `flipper_record` (`entrance_id`)");
        // Stores the schema identity hash so that later opens can compare it against the expected
        // one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"14b638ec4f2ebabb6982228aa0731e74\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only flipper_record; the master table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `flipper_record`");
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
        // The database is stored and the invalidation tracker set up before the callbacks run, so
        // callbacks see a fully wired database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Describes the expected table: two non-null INTEGER columns with entrance_id as primary key
      // position 1, no foreign keys and one non-unique index. Any difference from what
      // TableInfo.read finds throws and stops the open.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFlipperRecord = new HashMap<String, TableInfo.Column>(2);
        _columnsFlipperRecord.put("entrance_id", new TableInfo.Column("entrance_id", "INTEGER", true, 1));
        _columnsFlipperRecord.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlipperRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFlipperRecord = new HashSet<TableInfo.Index>(1);
        _indicesFlipperRecord.add(new TableInfo.Index("index_flipper_record_entrance_id", false, Arrays.asList("entrance_id")));
        final TableInfo _infoFlipperRecord = new TableInfo("flipper_record", _columnsFlipperRecord, _foreignKeysFlipperRecord, _indicesFlipperRecord);
        final TableInfo _existingFlipperRecord = TableInfo.read(_db, "flipper_record");
        if (! _infoFlipperRecord.equals(_existingFlipperRecord)) {
          throw new IllegalStateException("Migration didn't properly handle flipper_record(com.dradenix.mjweather.weather.data.FlipperRecord).\n"
                  + " Expected:\n" + _infoFlipperRecord + "\n"
                  + " Found:\n" + _existingFlipperRecord);
        }
      }
    }, "14b638ec4f2ebabb6982228aa0731e74", "302073a2c3ccb49997bbb645bb9293f3");
    // Hands the configured name and the callback above to the configured factory, which chooses
    // the actual SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Only flipper_record is tracked for change notifications.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "flipper_record");
  }

  /**
   * Must run off the main thread. Deletes all rows in a transaction, then in finally checkpoints
   * the WAL, and vacuums only when no outer transaction is still open, because SQLite refuses
   * VACUUM inside a transaction.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `flipper_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * After the first creation, the fast path returns without locking; the synchronized recheck
   * makes concurrent first callers share one DAO.
   */
  @Override
  public FlipperRecordDao flipperRecordDao() {
    if (recordDao != null) {
      return recordDao;
    } else {
      synchronized(this) {
        if(recordDao == null) {
          recordDao = new FlipperRecordDao_Impl(this);
        }
        return recordDao;
      }
    }
  }
}
