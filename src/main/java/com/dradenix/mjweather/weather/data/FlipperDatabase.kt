/*
 * Room database named weather_flipper that holds only the flipper_record table and hands out its
 * DAO.
 */
package com.dradenix.mjweather.weather.data

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dradenix.tool.AppDelegate

@Database(entities = [FlipperRecord::class], version = 1)
abstract class FlipperDatabase : RoomDatabase() {

    companion object {
        /**
         * Built once on first access; raising the version without a migration wipes all stored
         * click records.
         */
        val instance: FlipperDatabase by lazy {
            Room.databaseBuilder(
                AppDelegate.getAppContext(),
                FlipperDatabase::class.java,
                "weather_flipper"
            ).fallbackToDestructiveMigration().build()
        }
    }

    abstract fun flipperRecordDao(): FlipperRecordDao
}
