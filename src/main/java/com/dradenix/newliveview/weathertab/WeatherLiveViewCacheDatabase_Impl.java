/*
 * Sets up the SQLite side of the weather cache: table creation, schema checks after migration,
 * change tracking and a single shared DAO. createOpenHelper passes a RoomOpenHelper delegate for
 * schema version 2 to the configured open-helper factory. The delegate's onOpen stores the
 * database and starts the invalidation tracker that WeatherLiveViewCacheDao_Impl observes. The
 * tracker watches only weather_lives, the single user table here, and weatherLiveViewCacheDao
 * lazily creates one DAO bound to this database.
 */
package com.dradenix.newliveview.weathertab;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class WeatherLiveViewCacheDatabase_Impl extends WeatherLiveViewCacheDatabase {
  private volatile WeatherLiveViewCacheDao _weatherLiveViewCacheDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Making city_id the primary key is what lets the DAO's INSERT OR REPLACE keep one row per
        // city; picture_list is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weather_lives` (`picture_list` TEXT, `source_type` INTEGER NOT NULL, `city_id` INTEGER NOT NULL, PRIMARY KEY(`city_id`))");
        // room_master_table holds the identity hash that RoomOpenHelper checks on open to detect a
        // stored schema that does not match this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d492b23c7a86f0474d31f3b09cb9186b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only weather_lives; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `weather_lives`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks registered on the database builder, run in registration
        // order; it is null when none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before internalInitInvalidationTracker so that the tracker works
        // on this open connection.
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
        // The expected schema is rebuilt by hand. The third argument marks NOT NULL and the fourth
        // is the position in the primary key (0 means not part of it). It must mirror
        // createAllTables exactly, or every migration fails this check.
        final HashMap<String, TableInfo.Column> _columnsWeatherLives = new HashMap<String, TableInfo.Column>(3);
        _columnsWeatherLives.put("picture_list", new TableInfo.Column("picture_list", "TEXT", false, 0));
        _columnsWeatherLives.put("source_type", new TableInfo.Column("source_type", "INTEGER", true, 0));
        _columnsWeatherLives.put("city_id", new TableInfo.Column("city_id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherLives = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherLives = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherLives = new TableInfo("weather_lives", _columnsWeatherLives, _foreignKeysWeatherLives, _indicesWeatherLives);
        final TableInfo _existingWeatherLives = TableInfo.read(_db, "weather_lives");
        // Any difference in column type, nullability or primary key throws, and the message dumps
        // both the expected and the found schema.
        if (! _infoWeatherLives.equals(_existingWeatherLives)) {
          throw new IllegalStateException("Migration didn't properly handle weather_lives(com.dradenix.http.snsforum.entity.WeatherLiveView).\n"
                  + " Expected:\n" + _infoWeatherLives + "\n"
                  + " Found:\n" + _existingWeatherLives);
        }
      }
    }, "d492b23c7a86f0474d31f3b09cb9186b", "1f3001d4404170f6784fce5718059ad6");
    // The database name comes from configuration; by SQLiteOpenHelper convention a null name gives
    // an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers can subscribe only to tables listed here, so a new table must be added here too.
    return new InvalidationTracker(this, "weather_lives");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM below all do disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `weather_lives`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the delete into the main file. VACUUM, which SQLite rejects
      // inside a transaction, then runs only if no outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WeatherLiveViewCacheDao weatherLiveViewCacheDao() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built DAO, and
    // the synchronized re-check stops two threads from creating two instances.
    if (_weatherLiveViewCacheDao != null) {
      return _weatherLiveViewCacheDao;
    } else {
      synchronized(this) {
        if(_weatherLiveViewCacheDao == null) {
          _weatherLiveViewCacheDao = new WeatherLiveViewCacheDao_Impl(this);
        }  
        return _weatherLiveViewCacheDao;
      }
    }
  }
}
