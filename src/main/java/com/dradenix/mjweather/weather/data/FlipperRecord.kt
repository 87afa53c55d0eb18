/*
 * Room row marking that an entrance was clicked, keyed by entrance id, with the click time in
 * milliseconds.
 */
package com.dradenix.mjweather.weather.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "flipper_record")
data class FlipperRecord(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "entrance_id", index = true)
    val entranceId: Long,

    @ColumnInfo(name = "updated_at")
    val updatedAt: Long
)
