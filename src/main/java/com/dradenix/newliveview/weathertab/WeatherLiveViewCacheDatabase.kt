/*
 * Opens one process-wide Room database that caches WeatherLiveView rows. It is built lazily on the
 * first getDatabase() call, and the synchronized lazy makes concurrent callers share that single
 * instance.
 */
package com.dradenix.newliveview.weathertab

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.dradenix.http.snsforum.entity.WeatherLiveView
import com.dradenix.tool.AppDelegate

@Database(entities = [WeatherLiveView::class], version = 2)
@TypeConverters(WeatherLiveViewTypeConverter::class)
abstract class WeatherLiveViewCacheDatabase : RoomDatabase() {

    abstract fun weatherLiveViewCacheDao(): WeatherLiveViewCacheDao

    companion object {
        fun getDatabase(): WeatherLiveViewCacheDatabase = loadInstance()

        private fun loadInstance(): WeatherLiveViewCacheDatabase = lazyInstance.value

        /**
         * The database is built once, on first access. fallbackToDestructiveMigration means a
         * schema version change with no migration drops and recreates the tables, so cached rows
         * are lost.
         */
        private val lazyInstance: Lazy<WeatherLiveViewCacheDatabase> = lazy(LazyThreadSafetyMode.SYNCHRONIZED)
        {
            val databaseBuilder = Room.databaseBuilder(
                AppDelegate.getAppContext(),
                WeatherLiveViewCacheDatabase::class.java,
                "weather_liveview_cache"
            )
            databaseBuilder
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
