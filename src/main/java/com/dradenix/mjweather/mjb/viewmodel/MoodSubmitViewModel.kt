/*
 * Drives mood submission for the current area: every public entry point funnels into
 * startMoodEdit, which first needs cached weather for that area and then either only refreshes the
 * mood list or sends a MoodModifyRequest. Entities with an empty id are treated as new moods, and
 * their outcome goes to moodAddResult; entities with an id report to moodModifyResult. The
 * companion's needAddNewMood and addMoodNeedShare are shared by all instances, so a pending new
 * mood set elsewhere is still there for retry or pull-only calls.
 */
package com.dradenix.mjweather.mjb.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.mjweather.mjb.entity.MoodModifyAndPullResult
import com.dradenix.mjweather.mjb.entity.MoodModifyResult
import com.dradenix.mjweather.mjb.http.HomeMoodResp
import com.dradenix.mjweather.mjb.http.MoodEntity
import com.dradenix.mjweather.mjb.http.MoodModifyRequest
import com.dradenix.mjweather.mjb.http.MoodModifyResp
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.weatherprovider.provider.WeatherProvider

class MoodSubmitViewModel : MoodWeatherViewModel() {
    /**
     * Receives the combined result for new moods; success paths set both codes, while failures set
     * only moodModifyResultCode.
     */
    val moodAddResult by lazy { MutableLiveData<MoodModifyAndPullResult>() }
    val moodModifyResult by lazy { MutableLiveData<MoodModifyResult>() }
    /**
     * With onlyPull true and an empty id, no modify request is sent and only the mood list is
     * refreshed.
     */
    fun addNewMood(moodEntity: MoodEntity, onlyPull: Boolean = false) {
        startMoodEdit(moodEntity, moodEntity.needShare, onlyPull)
    }

    /**
     * Works on the pending mood in needAddNewMood; if none is set, both codes are reported as 199
     * and nothing is requested.
     */
    fun addNewMoodOnlyPull() {
        val needPullMood = needAddNewMood.value
        if (needPullMood == null) {
            moodAddResult.value = MoodModifyAndPullResult().apply {
                moodModifyResultCode = 199
                moodPullResultCode = 199
            }
            return
        }
        startMoodEdit(needPullMood, needPullMood.needShare, true)
    }

    fun changeMood(moodEntity: MoodEntity) {
        startMoodEdit(moodEntity, false, false)
    }

    fun deleteMood(moodEntity: MoodEntity) {
        startMoodEdit(moodEntity, false, false)
    }

    /**
     * Same as addNewMoodOnlyPull except that the modify request is sent again, so a pending mood
     * with an empty id is resubmitted.
     */
    fun reAddNewMood() {
        //发布失败点击重试
        val needPullMood = needAddNewMood.value
        if (needPullMood == null) {
            moodAddResult.value = MoodModifyAndPullResult().apply {
                moodModifyResultCode = 199
                moodPullResultCode = 199
            }
            return
        }
        startMoodEdit(needPullMood, needPullMood.needShare, false)
    }

    /**
     * Without weather for the current area, nothing is sent and 199 goes to whichever LiveData
     * matches the mood's id.
     */
    private fun startMoodEdit(mood: MoodEntity, needShare: Boolean, onlyPullMood: Boolean) {
        val weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea())
        if (weather == null) {
            reportLocalError(mood, 199)
            return
        }
        //不需要修改且仅需要获取心情
        if (TextUtils.isEmpty(mood.id) && onlyPullMood) {
            requestMood(weather, true) { pullCode: Int, resp: HomeMoodResp? ->
                moodAddResult.value = MoodModifyAndPullResult().apply {
                    moodPullResultCode = if (resp != null) resp.code else pullCode
                    // A modify code of 0 marks that no modify request ran on this path.
                    moodModifyResultCode = 0
                    // Keeps the cnt from the previous add result, or an empty string, because no
                    // submit happened to return a new one.
                    moodCntWithCheck = moodAddResult.value?.moodCntWithCheck ?: ""
                }
                addMoodNeedShare.value = needShare
            }
            return
        }
        val moodModifyRequest =
            MoodModifyRequest(
                mood.type,
                mood.cID,
                mood.cityId,
                mood.lon,
                mood.lat,
                mood.address,
                mood.cnt,
                mood.id
            )
        moodModifyRequest.execute(object : MJBaseHttpCallback<MoodModifyResp>() {
            override fun onFailed(e: MJException?) {
                reportLocalError(mood, e?.code)
            }

            override fun onSuccess(result: MoodModifyResp?) {
                if (result != null && result.OK()) {
                    if (TextUtils.isEmpty(mood.id)) {
                        // Copies the server's cnt and the current time in seconds onto the pending
                        // companion mood; for example, 12345678 ms becomes 12345.
                        needAddNewMood.value?.cnt = result.cnt ?: ""
                        needAddNewMood.value?.tm = (System.currentTimeMillis() / 1000)
                        // The mood list is pulled only after the add succeeds, and moodAddResult
                        // is posted from the pull callback, so observers see both codes together.
                        requestMood(weather, true) { pullCode: Int, resp: HomeMoodResp? ->
                            moodAddResult.value = MoodModifyAndPullResult().apply {
                                moodPullResultCode = if (resp != null) resp.code else pullCode
                                moodModifyResultCode = result.code
                                moodCntWithCheck = result.cnt ?: ""
                            }
                            addMoodNeedShare.value = needShare
                        }
                    } else {
                        moodModifyResult.value = MoodModifyResult().apply {
                            moodModifyResultCode = result.code
                            moodCntWithCheck = result.cnt ?: ""
                        }
                    }
                    return
                }
                // A null result or one failing OK() is reported with its code, or with 199 when
                // the result itself is null.
                reportLocalError(mood, result?.code)
                return
            }
        })
    }

    /**
     * An empty id means a new mood, so the error goes to moodAddResult; otherwise it goes to
     * moodModifyResult. A null code becomes 199.
     */
    private fun reportLocalError(mood: MoodEntity, code: Int?) {
        if (TextUtils.isEmpty(mood.id)) {
            moodAddResult.value =
                MoodModifyAndPullResult().apply { moodModifyResultCode = code ?: 199 }
        } else {
            moodModifyResult.value = MoodModifyResult().apply { moodModifyResultCode = code ?: 199 }
        }
    }

    companion object {
        /**
         * Lives in the companion, so the value outlives any single ViewModel and is read by the
         * retry and pull-only entry points.
         */
        val needAddNewMood: MutableLiveData<MoodEntity> by lazy { MutableLiveData<MoodEntity>() }
        /**
         * Set after each pull for a new mood completes, carrying the needShare flag that was
         * passed to startMoodEdit.
         */
        val addMoodNeedShare: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    }
}
