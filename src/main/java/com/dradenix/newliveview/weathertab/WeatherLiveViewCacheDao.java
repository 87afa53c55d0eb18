/*
 * A Room DAO for the weather_lives table, looked up by city_id.
 */
package com.dradenix.newliveview.weathertab;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dradenix.http.snsforum.entity.WeatherLiveView;

/**
 * The weather_lives cache: one row per city (WeatherLiveViewCacheDao_Impl does the work).
 */
@Dao
public interface WeatherLiveViewCacheDao {

    /**
     * A row that clashes with the new one is replaced rather than failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addCache(WeatherLiveView data);

    /**
     * Returns how many rows were removed, 0 when the city had none.
     */
    @Query("DELETE FROM weather_lives WHERE city_id=:cityID")
    int deleteCache(int cityID);

    /**
     * The LiveData emits again whenever the table changes.
     */
    @Query("SELECT * FROM weather_lives WHERE city_id=:cityID")
    LiveData<WeatherLiveView> getCache(int cityID);
}
