/*
 * Implements the flipper_record DAO: it upserts records, deletes those older than a cutoff, and
 * looks up whether an entrance id is stored. Each write runs in its own transaction on the shared
 * RoomDatabase. The insert adapter and the delete statement are built once in the constructor and
 * reused.
 */
package com.dradenix.mjweather.weather.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FlipperRecordDao_Impl implements FlipperRecordDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public FlipperRecordDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<FlipperRecord>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means saving an entrance_id that is already present overwrites its updated_at
        // instead of failing on the primary key.
        return "INSERT OR REPLACE INTO `flipper_record`(`entrance_id`,`updated_at`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FlipperRecord value) {
        // Binding positions 1 and 2 follow the column order in the insert query.
        stmt.bindLong(1, value.getEntranceId());
        stmt.bindLong(2, value.getUpdatedAt());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The comparison is strictly less than, so with expireTime 1000 a row at 999 is removed
        // and a row at 1000 is kept.
        final String _query = "DELETE FROM flipper_record WHERE updated_at < ?";
        return _query;
      }
    };
  }

  @Override
  public void saveFlipperRecord(FlipperRecord record) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed. The transaction is ended and the pooled statement released
   * in finally, even when execution throws.
   */
  @Override
  public int delete(long expireTime) {
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.bindLong(1, expireTime);
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  /**
   * Returns the stored id when a row matches and null when none does, so the result serves as an
   * existence check; the cursor and the pooled query are released in finally.
   */
  @Override
  public Long findRecordByEntranceId(long entranceId) {
    final String _sql = "SELECT entrance_id FROM flipper_record WHERE entrance_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, entranceId);
    final Cursor _cursor = database.query(_statement);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        }
        else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      }
      else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
