/*
 * Stores one WeatherLiveView per city in the weather_lives SQLite table through Room and exposes
 * it as LiveData. Writes go through an insertion adapter that turns picture_list into a string
 * with WeatherLiveViewTypeConverter, and reads turn it back with the same converter instance, so
 * both directions must stay symmetric. addCache and deleteCache each run in their own transaction
 * on the shared RoomDatabase. getCache registers an invalidation observer on weather_lives, so any
 * committed write to that table makes active LiveData run its query again.
 */
package com.dradenix.newliveview.weathertab;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dradenix.http.snsforum.entity.WeatherLiveView;

import java.util.Set;

@SuppressWarnings("unchecked")
public final class WeatherLiveViewCacheDao_Impl implements WeatherLiveViewCacheDao {
  /**
   * One converter serves both insert binding and cursor reading, and the string it produces is
   * exactly what picture_list stores.
   */
  private final WeatherLiveViewTypeConverter typeConverter = new WeatherLiveViewTypeConverter();
  private final RoomDatabase __db;

  /**
   * Raw type here, but the constructor builds it for WeatherLiveView.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWeatherLiveView;

  /**
   * A reusable compiled DELETE; the acquire/release pair in deleteCache lets Room hand the same
   * statement out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCache;

  public WeatherLiveViewCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeatherLiveView = new EntityInsertionAdapter<WeatherLiveView>(__db) {
      @Override
      public String createQuery() {
        // city_id is the table's primary key, so INSERT OR REPLACE overwrites an existing row for
        // the same city and each city keeps at most one row.
        return "INSERT OR REPLACE INTO `weather_lives`(`picture_list`,`source_type`,`city_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherLiveView value) {
        final String _tmp;
        _tmp = typeConverter.dataList2Str(value.picture_list);
        // Bind positions 1 to 3 follow the column order in createQuery; a null converted list is
        // stored as SQL NULL, which only picture_list allows.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.source_type);
        stmt.bindLong(3, value.cityID);
      }
    };
    this.__preparedStmtOfDeleteCache = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM weather_lives WHERE city_id=?";
        return _query;
      }
    };
  }

  @Override
  public void addCache(final WeatherLiveView data) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeatherLiveView.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteCache(final int cityID) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCache.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, cityID);
      // Returns the deleted row count: 1 when the city had a cached row and 0 otherwise, because
      // city_id is unique.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, so the next caller can reuse
      // it.
      __preparedStmtOfDeleteCache.release(_stmt);
    }
  }

  @Override
  public LiveData<WeatherLiveView> getCache(final int cityID) {
    final String _sql = "SELECT * FROM weather_lives WHERE city_id=?";
    // One bind slot; cityID is bound once here and reused by every later recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cityID);
    return new ComputableLiveData<WeatherLiveView>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected WeatherLiveView compute() {
        // The observer is created on the first compute and added as a weak observer, so this
        // object must keep the reference; onInvalidated calls invalidate(), which schedules
        // compute again on the query executor.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("weather_lives") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPictureList = _cursor.getColumnIndexOrThrow("picture_list");
          final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("source_type");
          final int _cursorIndexOfCityID = _cursor.getColumnIndexOrThrow("city_id");
          final WeatherLiveView _result;
          // Only the first row is read, and the unique city_id allows at most one; an empty result
          // emits null, so observers must handle a missing cache.
          if(_cursor.moveToFirst()) {
            _result = new WeatherLiveView();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPictureList);
            _result.picture_list = typeConverter.str2DataList(_tmp);
            _result.source_type = _cursor.getInt(_cursorIndexOfSourceType);
            _result.cityID = _cursor.getInt(_cursorIndexOfCityID);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // compute may run many times, so the pooled query goes back to Room only when this object
        // is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
