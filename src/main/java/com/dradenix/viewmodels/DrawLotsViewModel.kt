/*
 * Forwards lot-drawing, calendar and zodiac requests to one DrawLotsRepository and exposes that
 * repository's own result LiveData objects; callers observe the liveData properties and then call
 * the matching request method, whose result arrives there.
 */
package com.dradenix.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.http.sch.DailyDetailEntity
import com.dradenix.http.zodiac.ZodiacListResp
import com.dradenix.repositories.DrawLotsRepository

class DrawLotsViewModel : ViewModel() {
    /**
     * 抽签
     */
    fun requestLots(md5: String) {
        mDrawLotsRepository.getLots(md5)
    }

    fun requestLunarCalendar(is_constell: Int, is_calendar: Int, constell_id: String, calendar_day: Long, city_id: String) {
        mDrawLotsRepository.getLunarCalendar(is_constell, is_calendar, constell_id, calendar_day, city_id)
    }

    /**
     * 生肖
     */
    fun requestZodiac(today: Long) {
        mDrawLotsRepository.getZodiac(today)
    }

    /**
     * Lazy, so it is built on first use by any method or property, which lets the functions above
     * reference it despite its later declaration.
     */
    private val mDrawLotsRepository by lazy {
        DrawLotsRepository()
    }

    val liveDataLots: MutableLiveData<String> by lazy {
        mDrawLotsRepository.resultDrawLots
    }

    val liveDataLunarCalendar: MutableLiveData<DailyDetailEntity> by lazy {
        mDrawLotsRepository.resultCalendar
    }

    val liveDataZodiac: MutableLiveData<ZodiacListResp> by lazy {
        mDrawLotsRepository.resultZodiac
    }
}
