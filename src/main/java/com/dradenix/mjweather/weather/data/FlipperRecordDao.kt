/*
 * Room access to flipper_record: save a click, look up an id, and purge rows older than a cutoff.
 */
package com.dradenix.mjweather.weather.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FlipperRecordDao {

    /**
     * REPLACE lets a repeat click overwrite the row, which refreshes updated_at.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveFlipperRecord(record: FlipperRecord)

    @Query("SELECT entrance_id FROM flipper_record WHERE entrance_id = :entranceId")
    fun findRecordByEntranceId(entranceId: Long): Long?

    @Query("DELETE FROM flipper_record WHERE updated_at < :timestamp")
    fun delete(timestamp: Long): Int
}
