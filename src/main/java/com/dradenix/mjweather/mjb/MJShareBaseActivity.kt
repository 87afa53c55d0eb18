/*
 * Opens MoodShareActivity for a newly added mood when MoodSubmitViewModel flags one for sharing,
 * but only while the activity is resumed. The LiveData observer catches flag changes while the
 * activity is active, and onResume catches a flag set while it was paused. Each path clears the
 * flag before sharing, so the other path does not share the same mood again.
 */
package com.dradenix.mjweather.mjb

import android.os.Bundle

import androidx.lifecycle.Observer

import com.dradenix.base.MJActivity
import com.dradenix.mjweather.mjb.http.MoodEntity
import com.dradenix.mjweather.mjb.viewmodel.MoodSubmitViewModel

open class MJShareBaseActivity : MJActivity() {

    /**
     * True between onResume and onPause; canShare reads it.
     */
    private var resumed = false
    /**
     * Request code passed to MoodShareActivity.start.
     */
    val SHARE_REQUEST = 18

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MoodSubmitViewModel.addMoodNeedShare.observe(this, Observer {
            if (it && canShare()) {
                MoodSubmitViewModel.addMoodNeedShare.value = false
                // Relies on needAddNewMood holding a mood whenever the share flag is true.
                val mood = MoodSubmitViewModel.needAddNewMood.value!!
                doShare(mood)
            }
        })
    }

    /**
     * Open, so subclasses can add their own conditions to the resumed check.
     */
    open fun canShare(): Boolean = resumed


    fun doShare(mood: MoodEntity) {
        MoodShareActivity.start(
            this,
            SHARE_REQUEST,
            MoodShareActivity.ShareEntity(
                mood.address ?: "",
                mood.cID,
                mood.tm,
                mood.type,
                mood.condition,
                mood.cnt,
                mood.cityId
            )
        )
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        if (MoodSubmitViewModel.addMoodNeedShare.value == true && canShare()) {
            MoodSubmitViewModel.addMoodNeedShare.value = false
            doShare(MoodSubmitViewModel.needAddNewMood.value!!)
        }
    }

}
