/*
 * Shows a dialog where the user picks one of five moods, writes a note, can mark it for sharing,
 * and submits it. A single MoodEntity is the shared state. onViewCreated seeds its type from the
 * arguments, the mood icons and share checkbox update it, and the finish button fills in text,
 * address, weather and coordinates. The finish button then publishes it through
 * MoodSubmitViewModel.needAddNewMood and dismisses. Each mood change replays a short press
 * animation on the tapped icon and swaps the large Lottie animation chosen by type.
 */
package com.dradenix.shorttime.shorttimedetail.feed

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjweather.helper.UIHelper
import com.dradenix.mjweather.mjb.http.MoodEntity
import com.dradenix.mjweather.mjb.utils.MjbLottieAsset
import com.dradenix.mjweather.mjb.utils.MoodUtil
import com.dradenix.mjweather.mjb.viewmodel.MoodSubmitViewModel
import com.dradenix.statistics.EVENT_TAG_MJB
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.provider.WeatherProvider

import kotlinx.android.synthetic.main.fragment_dialog_record.*

import moji.com.mjweather.R

/**
 * 记录心情的弹窗
 */
class RecordDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * The record being built; because it is created once per fragment, values set by earlier taps
     * persist until submission, and this same object is the one published on finish.
     */
    private val addNewMoodEntity: MoodEntity by lazy {
        MoodEntity()
    }


    /**
     * Shrinks the view to 90% around its bottom-right corner (pivot 1.0, 1.0 relative to itself)
     * over 60 ms, then reverses once, so a tap gives a 120 ms dip back to full size.
     */
    val scaleAnimation: ScaleAnimation by lazy {
        val scaleAnimation = ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f)
        scaleAnimation.duration = 60
        scaleAnimation.repeatMode = Animation.REVERSE
        scaleAnimation.repeatCount = 1
        scaleAnimation
    }

    /**
     * Updates the label and entity type for the tapped mood icon, then replays the press dip on
     * that icon and the Lottie animation for the new type. A view matching no branch keeps the
     * type but still replays both animations.
     */
    override fun onClick(p0: View?) {
        when (p0) {
            mIvMoodRecordAngry -> {
                mTvCurrentRecordMood.text = "此刻你的心情是「生气」"
                addNewMoodEntity.type = MoodUtil.MOOD_HAPPY_ANGRY
            }
            mIvMoodRecordHappy -> {
                mTvCurrentRecordMood.text = "此刻你的心情是「开心」"
                addNewMoodEntity.type = MoodUtil.MOOD_HAPPY_TYPE
            }
            mIvMoodRecordNormal -> {
                mTvCurrentRecordMood.text = "此刻你的心情是「一般」"
                addNewMoodEntity.type = MoodUtil.MOOD_HAPPY_NORMAL
            }
            mIvMoodRecordSad -> {
                mTvCurrentRecordMood.text = "此刻你的心情是「悲伤」"
                addNewMoodEntity.type = MoodUtil.MOOD_HAPPY_SAD
            }
            mIvMoodRecordCry -> {
                mTvCurrentRecordMood.text = "此刻你的心情是「伤心」"
                addNewMoodEntity.type = MoodUtil.MOOD_HAPPY_CRY
            }
        }
        // Cancelling the shared animation and clearing the view first lets a rapid second tap
        // restart the dip from full size.
        scaleAnimation.cancel()
        p0?.clearAnimation()
        p0?.startAnimation(scaleAnimation)
        // The running Lottie animation is stopped before its assets folder and file are replaced,
        // so the new mood's animation starts from the beginning.
        if (mIvMoodRecord.isAnimating) mIvMoodRecord.cancelAnimation()
        mIvMoodRecord.imageAssetsFolder = MjbLottieAsset.getMoodRecordLottieAsset(addNewMoodEntity.type)
        mIvMoodRecord.setAnimation(MjbLottieAsset.getMoodRecordLottieFileName(addNewMoodEntity.type))
        mIvMoodRecord.playAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RecordDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return RecordDialog(this.activity!!, R.style.RecordDialogS)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_record, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mViewModel =
                if (parentFragment != null)
                    ViewModelProviders.of(parentFragment?.parentFragment ?: parentFragment!!).get(
                            MoodSubmitViewModel::class.java
                    )
                else null
        // With no arguments or no MOOD_SELECT_TYPE key the type falls back to 0, which then drives
        // the initial animation and label.
        addNewMoodEntity.type = arguments?.getInt("MOOD_SELECT_TYPE") ?: 0
        mIvMoodRecord.imageAssetsFolder = MjbLottieAsset.getMoodRecordLottieAsset(addNewMoodEntity.type)
        mIvMoodRecord.setAnimation(MjbLottieAsset.getMoodRecordLottieFileName(addNewMoodEntity.type))
        mIvMoodRecord.playAnimation()
        mTvCurrentRecordMood.text = "此刻你的心情是${MoodUtil.getMoodLabelByType(addNewMoodEntity.type)}"

        mIvMoodRecordAngry.setOnClickListener(this)
        mIvMoodRecordHappy.setOnClickListener(this)
        mIvMoodRecordNormal.setOnClickListener(this)
        mIvMoodRecordSad.setOnClickListener(this)
        mIvMoodRecordCry.setOnClickListener(this)

        // Toggles the mood picker panel; the arrow points down when the panel is hidden and up
        // when it is shown, and each direction logs its own statistics event.
        mTvChooseRecordMood.setOnClickListener {
            if (mClSelectRecordMood.visibility == View.VISIBLE) {
                mTvChooseRecordMood.text = "重新选择心晴"
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MARK_MOODPOPUP_CLOSE_CK)
                val drawable = DeviceTool.getDrawableByID(R.drawable.mjb_arrow_down)
                // setCompoundDrawables draws nothing for a drawable without bounds, so its
                // intrinsic size is applied first.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                mTvChooseRecordMood.setCompoundDrawables(null, null, drawable, null)
                mClSelectRecordMood.visibility = View.GONE
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MARK_MOODPOPUP_OPEN_CK)
                val drawable = DeviceTool.getDrawableByID(R.drawable.mjb_arrow_up)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                mTvChooseRecordMood.setCompoundDrawables(null, null, drawable, null)
                mTvCurrentRecordMood.text = "此刻你的心情是${MoodUtil.getMoodLabelByType(addNewMoodEntity.type)}"
                mClSelectRecordMood.visibility = View.VISIBLE
            }
        }

        // Mirrors the checkbox into needShare and logs the choice, sending "2" when checked and
        // "1" when unchecked.
        mCbShare.setOnCheckedChangeListener { buttonView, isChecked ->
            addNewMoodEntity.needShare = isChecked
            EventManager.getInstance().notifEvent(
                    EVENT_TAG_MJB.UGMOOD_SHARE_MOODPOPUP_SHARE_CK,
                    if (isChecked) "2" else "1"
            )
        }
        // Completes the entity from the note text, the current area and that area's weather, then
        // hands it to observers of MoodSubmitViewModel.needAddNewMood and closes the dialog.
        mTvRecordFinish.setOnClickListener {
            val content = mEtMoodLetter.text.toString()
            addNewMoodEntity.cnt = content
            val areaInfo = MJAreaManager.getCurrentArea()
            // A located area gets an address formatted from weather data; any other area uses its
            // city name, and no area yields an empty string.
            val address = if (areaInfo?.isLocation ?: false) {

                UIHelper.formatLocationAddressUseWeatherData()

            } else {
                areaInfo?.cityName ?: ""
            }
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            addNewMoodEntity.address = address
            // Missing weather or condition data falls back to icon 0 and an empty condition text.
            addNewMoodEntity.cID = weather?.mDetail?.mCondition?.mIcon ?: 0
            addNewMoodEntity.condition = weather?.mDetail?.mCondition?.mCondition ?: ""
            addNewMoodEntity.condition = weather?.mDetail?.mCondition?.mCondition ?: ""
            val locationInfo = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
            // Coordinates come from the last stored AMap location only for a located area that has
            // one; otherwise both lon and lat stay 0.0.
            addNewMoodEntity.lon = if (areaInfo?.isLocation == true && locationInfo != null) {
                locationInfo.longitude
            } else {
                0.0
            }
            addNewMoodEntity.lat = if (areaInfo?.isLocation == true && locationInfo != null) {
                locationInfo.latitude
            } else {
                0.0
            }
            addNewMoodEntity.cityId = (areaInfo?.cityId ?: 0).toLong()
            MoodSubmitViewModel.needAddNewMood.value = addNewMoodEntity
            dismiss()
        }


        // Tapping the full-screen frame outside the content closes the dialog without submitting.
        mFlDialog.setOnClickListener {
            dismiss()
        }
        // 吞掉内容区域的点击，避免触发背景的关闭
        mClDialogCOntent.setOnClickListener {

        }
    }

}
