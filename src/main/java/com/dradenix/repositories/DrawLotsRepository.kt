/*
 * Fetches draw-lots data, daily calendar details and zodiac info through async requests. Each
 * result, or null on failure, is published into its own LiveData for observers. Each callback sets
 * the value directly, so observers see only the latest response. getLots also caches the raw lots
 * JSON and the returned md5 in DrawLotsPrefer.
 */
package com.dradenix.repositories

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.dradenix.entity.DrawLotsPrefer
import com.dradenix.http.drawlots.DrawLotsRequest
import com.dradenix.http.sch.ConstellationRequest
import com.dradenix.http.sch.DailyDetailEntity
import com.dradenix.http.zodiac.ZodiacDayRequest
import com.dradenix.http.zodiac.ZodiacListResp
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.log.MJLogger

import org.json.JSONException
import org.json.JSONObject

class DrawLotsRepository {
    /**
     * Created lazily on first access. Setting value instead of calling postValue means callbacks
     * must arrive on the main thread.
     */
    val resultCalendar by lazy { MutableLiveData<DailyDetailEntity>() }
    val resultZodiac by lazy { MutableLiveData<ZodiacListResp>() }
    val resultDrawLots by lazy { MutableLiveData<String>() }


    /**
     * The md5 argument goes to the request, but the md5 read from the response is the one stored.
     */
    fun getLots(md5: String) {
        DrawLotsRequest(md5).execute(object : MJBaseHttpCallback<String>() {
            override fun onFailed(e: MJException?) {
                resultDrawLots.value = null
            }

            override fun onSuccess(s: String?) {
                if (s != null) {
                    // Malformed JSON publishes null and returns before the prefs are touched.
                    val detailJosn = try { JSONObject(s) } catch (e: JSONException) { resultDrawLots.value = null; return }
                    // Without an md5 key nothing is published, so observers keep the previous
                    // value.
                    if (detailJosn.has("md5")) {
                        val resdata = detailJosn.getString("md5")
                        if (DrawLotsPrefer.getInstance().lotsMd5 != resdata) {
                            DrawLotsPrefer.getInstance().lotsMd5 = resdata
                        }
                        // For example, {"md5":"a","types":"t"} publishes and caches the raw
                        // string, while {"md5":"a"} publishes null but still stores md5 "a".
                        if (!TextUtils.isEmpty(detailJosn.optString("types"))) {
                            resultDrawLots.value = s
                            DrawLotsPrefer.getInstance().lots = s
                        } else {
                            resultDrawLots.value = null
                        }
                    }
                } else {
                    resultDrawLots.value = null
                }
            }
        })
    }

    /**
     * 签筒 每日一签 信息(运势、签文)
     */
    fun getLunarCalendar(is_constell: Int, is_calendar: Int, constell_id: String, calendar_day: Long, city_id: String) {
        // All five arguments pass straight to ConstellationRequest, and the entity, possibly null,
        // is published unchanged.
        ConstellationRequest(is_constell, is_calendar, constell_id, calendar_day, city_id).execute(object : MJHttpCallback<DailyDetailEntity>() {
            override fun onFailed(e: MJException?) {
                resultCalendar.value = null
                MJLogger.e("LunarCalendarRepository", e)
            }

            override fun onSuccess(dailyDetailEntity: DailyDetailEntity?) {
                resultCalendar.value = dailyDetailEntity

            }
        })
    }

    /**
     * 签筒 -- 星座信息
     */
    fun getZodiac(today: Long) {
        ZodiacDayRequest(today).execute(object : MJBaseHttpCallback<ZodiacListResp>() {
            override fun onFailed(e: MJException?) {
                resultZodiac.value = null
                MJLogger.e(TAG, e)
            }

            override fun onSuccess(zodiacListResp: ZodiacListResp?) {
                resultZodiac.value = zodiacListResp
            }
        })
    }

    companion object {
        /**
         * Tag
         */
        const val TAG = "DrawLotsRepository"
    }
}
