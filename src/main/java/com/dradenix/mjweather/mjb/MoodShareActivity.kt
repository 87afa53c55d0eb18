/*
 * Shows one saved mood entry, passed in the launching Intent, as a read-only card and lets the
 * user share a snapshot of that card or save it to the gallery. onCreate fills the views, attaches
 * a channel handler and gives PaneShareView a share config. When the pane asks for data, the
 * centre layout is drawn into a bitmap on an IO thread, handed with a QR drawable to
 * ShareImageManager for mShareImgPath, and the pane is told whether this worked. buildShareContent
 * sets mShareImgPath, so it has to run before the pane requests data. Saving goes through a
 * storage permission check that uses request code 11 to route back here.
 */
package com.dradenix.mjweather.mjb

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.dradenix.base.MJActivity
import com.dradenix.mjweather.mjb.utils.MjbLottieAsset
import com.dradenix.mjweather.mjb.utils.MoodPrefer
import com.dradenix.mjweather.mjb.utils.MoodUtil
import com.dradenix.mjweather.mjb.utils.NumberUtils
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.ChannelShareHandler
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.entity.ShareRealContent
import com.dradenix.share.image.ShareImageControl
import com.dradenix.share.pane.OnPaneShareMutual
import com.dradenix.share.pane.PaneShareView
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG_MJB
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.permission.EasyPermissions
import com.dradenix.tool.permission.group.PermissionGroupCompat

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.Serializable

import moji.com.mjweather.R

import org.json.JSONObject

class MoodShareActivity : MJActivity() {
    companion object {
        private const val TAG = "MainShareActivity"
        private const val SHARE_DATA = "SHARE_DATA"
        /**
         * Serializes the entity under SHARE_DATA and starts for result, so the caller's code comes
         * back in its onActivityResult; the fade pairs with the exit animation in finish.
         */
        fun start(context: MJShareBaseActivity, code: Int, mood: ShareEntity) {
            val starter = Intent(context, MoodShareActivity::class.java)
            starter.putExtra(SHARE_DATA, mood)
            context.startActivityForResult(starter, code)
            context.overridePendingTransition(R.anim.dialog_alpha_in, R.anim.dialog_alpha_out)
        }
    }

    /**
     * Local image path taken from the SAVE_IMAGE channel click; it stays null until then, and
     * saveImageToGallery treats null or blank as a failed save.
     */
    private var mImagePath: String? = null
    /**
     * Set by the pane's onSuccess callback and cleared again in onResume.
     */
    private var mHasSuccess = false
    /**
     * Holds the bitmap-rendering subscription so that onDestroy can dispose it before its
     * main-thread callback reaches the pane view.
     */
    private val mDisposables = CompositeDisposable()

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsGranted(requestCode, perms)
        // 11 is the request code passed in checkStoragePermissionAndSave; results for other codes
        // are handled only by the base class.
        if (11 == requestCode) {
            saveImageToGallery()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsDenied(requestCode, perms)
        if (11 == requestCode) {
            ToastTool.showToast("保存失败")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_share)
        val moodData = intent?.getSerializableExtra(SHARE_DATA)
        // On a missing or wrongly typed extra, the layout is shown but nothing is filled, no
        // handler is attached and the share pane is never initialized.
        if (null == moodData || moodData !is ShareEntity) {
            ToastTool.showToast(DeviceTool.getStringById(R.string.share_content_error))
            return
        }
        findViewById<MJTitleBar>(R.id.mMoodShareTitle).setOnClickBackListener(object : MJTitleBar.OnClickBack {
            override fun onClick(pView: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.mCancel).setOnClickListener {
            finish()
        }
        initView(moodData)

        setupShareHandler()
        initData()

        EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_SHARE_HOME_SHAREALERT_SW)
    }

    /**
     * Reuses the mood page layout in a display-only state: it hides the add tips, label list,
     * today texts and selection panel, and shows the saved-mood panel, city and time instead.
     */
    fun initView(mood: ShareEntity) {
        // 隐藏添加心情提示
        findViewById<TextView>(R.id.mTvMoodAddTips).visibility = View.GONE
        findViewById<ImageView>(R.id.mTvMoodAddTipsArrow).visibility = View.GONE

        // 截掉心情列表
        findViewById<RecyclerView>(R.id.mRvMoodLabels).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.mTvTodayMooth).visibility = View.INVISIBLE
        // 替换日期
        findViewById<TextView>(R.id.mTvTodayDate).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.mTvCurrentMoodCity).visibility = View.VISIBLE

        val condition = mood.condition
        // 未获取到天气情况时，使用对应心情的默认天气状况
        val weatherCondition = if (TextUtils.isEmpty(condition)) {
            MoodUtil.getDefaultMoodWeatherCondition(mood.iconId)
        } else {
            condition
        }
        findViewById<TextView>(R.id.mTvCurrentWeatherCondition).text = weatherCondition

        findViewById<LottieAnimationView>(R.id.mWeatherLottie).imageAssetsFolder = MjbLottieAsset.getWeatherLottieYellowAsset(mood.iconId)
        findViewById<LottieAnimationView>(R.id.mWeatherLottie).setAnimation(MjbLottieAsset.getWeatherLottieYellowFileName(mood.iconId))
        // With RESTART and repeatCount 1, Lottie plays the animation twice in total and then
        // stops.
        findViewById<LottieAnimationView>(R.id.mWeatherLottie).repeatCount = 1
        findViewById<LottieAnimationView>(R.id.mWeatherLottie).repeatMode = LottieDrawable.RESTART
        findViewById<LottieAnimationView>(R.id.mWeatherLottie).playAnimation()

        // 未读到配置使用天气状况描述时，使用默认描述
        val weatherDesc = MoodPrefer().getMoodConfRes()?.wDesc?.get(mood.iconId)
        val weatherDes = if (TextUtils.isEmpty(weatherDesc)) {
            MoodUtil.getDefaultMoodWeatherDes(mood.iconId)
        } else {
            weatherDesc
        }
        findViewById<TextView>(R.id.mTvCurrentWeatherLabel).text = weatherDes

        findViewById<ConstraintLayout>(R.id.mClMoodData).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.mClMoodSelect).visibility = View.GONE

        // 心情日期: tm is in seconds
        findViewById<TextView>(R.id.mTvCurrentMoodDate).visibility = View.VISIBLE
        // tm is converted to milliseconds, so tm = 90 formats 90000 ms; a tm of zero or less shows
        // the current time.
        findViewById<TextView>(R.id.mTvCurrentMoodDate).text = DateFormatTool.formatHourMinTime(
                if (mood.tm > 0) {
                    mood.tm * 1000
                } else {
                    System.currentTimeMillis()
                })
        findViewById<TextView>(R.id.mTvMood).text = MoodUtil.getMoodLabelByType(mood.type)
        findViewById<View>(R.id.mMoodIcon).setBackgroundResource(MoodUtil.getMoodIconResByType(mood.type))
        findViewById<TextView>(R.id.mTvCurrentMoodLabel).text = if (TextUtils.isEmpty(mood.moodContent)) {
            "心情如图"
        } else {
            mood.moodContent
        }

        // The city is capped at 6 ems on one line, and any longer name is cut with a trailing
        // ellipsis.
        findViewById<TextView>(R.id.mTvCurrentMoodCity).maxEms = 6
        findViewById<TextView>(R.id.mTvCurrentMoodCity).text = mood.address
        findViewById<TextView>(R.id.mTvCurrentMoodCity).setSingleLine()
        findViewById<TextView>(R.id.mTvCurrentMoodCity).ellipsize = TextUtils.TruncateAt.END

        // INVISIBLE rather than GONE keeps the button's space, so the card keeps the same layout
        // as the mood page.
        findViewById<View>(R.id.mMoodShare).visibility = View.INVISIBLE

        // The date and weekday both come from mood.tm scaled by 1000, or from the current time
        // when tm is not set.
        val shareTime = if (mood.tm > 0) mood.tm * 1000 else System.currentTimeMillis()
        findViewById<TextView>(R.id.mMoodShareDate).text = DateFormatTool.format(shareTime, "yyyy-MM-dd") + " 星期" + NumberUtils.toChinese(DateFormatTool.getDayOfWeek(shareTime), false)
    }

    /**
     * Builds the config and shows the error toast if building threw. The channel map drops
     * GENERATE_POSTER and makes sure SAVE_IMAGE is present as PIC. A config without a map gets a
     * new ArrayMap, which is written back before the pane sees it.
     */
    fun initData() {
        val shareContent = buildShareContent()
        if (null == shareContent) {
            ToastTool.showToast(DeviceTool.getStringById(R.string.share_content_error))
            return
        }
        val shareType = shareContent.mShareType ?: ArrayMap()
        if (shareType.containsKey(ShareChannelType.GENERATE_POSTER)) {
            shareType.remove(ShareChannelType.GENERATE_POSTER)
        }
        if (!shareType.containsKey(ShareChannelType.SAVE_IMAGE)) {
            shareType[ShareChannelType.SAVE_IMAGE] = ShareContentType.PIC
        }
        shareContent.mShareType = shareType
        findViewById<PaneShareView>(R.id.mShareView).initData(this, shareContent, object : OnPaneShareMutual() {
            override fun onPrepareShareData() {
                // The block runs on an IO thread and emits one empty string, whose arrival alone
                // triggers prepareSuccess(true) on the main thread. Any exception thrown after the
                // bitmap step goes to the error consumer and leads to prepareSuccess(false).
                mDisposables.add(Observable.create<String> {
                    var bitmap: Bitmap? = null
                    try {
                        // The bitmap uses the layout's measured size. If creation or drawing
                        // throws, for example at a zero width, the exception is only logged, and
                        // bitmap stays null when passed on.
                        bitmap = Bitmap.createBitmap(findViewById<ConstraintLayout>(R.id.mMainCenterPart).getMeasuredWidth(), findViewById<ConstraintLayout>(R.id.mMainCenterPart).getMeasuredHeight(), Bitmap.Config.ARGB_8888)
                        val c = Canvas(bitmap)
                        findViewById<ConstraintLayout>(R.id.mMainCenterPart).draw(c)
                    } catch (e: Throwable) {
                        MJLogger.e(TAG, e)
                    }
                    // For an empty mShareImgPath, File("").parent is null, so the folder clearing
                    // and directory creation are skipped.
                    val parent = File(mShareImgPath).parent
                    if (parent != null) {
                        FileTool.deleteFileInFolder(parent)
                        FileTool.makeDirs(mShareImgPath)
                    }
                    // The control carries the bitmap, a white background, the target path and the
                    // app QR drawable into ShareImageManager.addQR2Share.
                    val control = ShareImageControl(bitmap, BackgroundColorStyle.WHITE, mShareImgPath)
                    control.setCustomQrCode(R.drawable.app_qr)
                    ShareImageManager.addQR2Share(AppDelegate.getAppContext(), control)
                    it.onNext("")
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            findViewById<PaneShareView>(R.id.mShareView).prepareSuccess(true)
                        }, { e ->
                            MJLogger.e(TAG, e)
                            findViewById<PaneShareView>(R.id.mShareView).prepareSuccess(false)
                        }))
            }

            override fun onSuccess() {
                mHasSuccess = true
            }

            // Supplies the statistics properties with property1 set to "mood"; it returns null
            // only if building the JSON threw.
            override fun getStatPro(): JSONObject? {
                var pro: JSONObject? = null
                try {
                    pro = JSONObject()
                    pro.put("property1", "mood")
                } catch (e: Exception) {
                    MJLogger.e("PaneShareView", e)
                }
                return pro
            }

            // Same as getStatPro, but property1 takes the value the pane passes in.
            override fun getStatBackupPro(pro1: String): JSONObject? {
                var pro: JSONObject? = null
                try {
                    pro = JSONObject()
                    pro?.put("property1", pro1)
                } catch (e: Exception) {
                    MJLogger.e("PaneShareView", e)
                }
                return pro
            }
        }, EVENT_TAG.WEATHER_INDIVIDUATION_SHARE_CLICK, ShareFromType.WeatherMainAct)
    }

    /**
     * A timestamped png path under the app's "share" files folder, set by buildShareContent. It
     * stays empty until then and is read by the prepare callback.
     */
    var mShareImgPath: String = ""

    private fun setupShareHandler() {
        // 设置分享监听器
        findViewById<PaneShareView>(R.id.mShareView).setMChannelShareHandler(object : ChannelShareHandler() {
            // Only SAVE_IMAGE is acted on here; this handler does nothing for any other channel.
            override fun onChannelClick(channel: ShareChannelType, config: ShareContentConfig, content: ShareRealContent) {
                if (ShareChannelType.SAVE_IMAGE == channel) {
                    mImagePath = content.mShareLocalImage
                    checkStoragePermissionAndSave()
                }
            }
        })
    }

    /**
     * Saves at once when storage access is already granted. Otherwise it asks for it with code 11,
     * and the answer arrives in onPermissionsGranted or onPermissionsDenied.
     */
    private fun checkStoragePermissionAndSave() {
        if (EasyPermissions.hasPermissions(this@MoodShareActivity, *PermissionGroupCompat.STORAGE_GROUP)) {
            saveImageToGallery()
        } else {
            EasyPermissions.requestPermissions(this@MoodShareActivity, DeviceTool.getStringById(R.string.request_permission_storage), 11, *PermissionGroupCompat.STORAGE_GROUP)
        }
    }


    /**
     * Builds a config for picture sharing to WX_FRIEND, WX_TIMELINE and SAVE_IMAGE, for example
     * with the image at <files>/share/MJSharePicMood1234.png. If anything throws, null is
     * returned, though mShareImgPath may already have been set.
     */
    private fun buildShareContent(): ShareContentConfig? {
        var shareContent: ShareContentConfig.Builder? = null
        try {
            val shareDirectory = FileTool.getFilesDir(this, "share")
            mShareImgPath = shareDirectory.absolutePath + File.separator + "MJSharePicMood" + System.currentTimeMillis() + ".png"
            val title = "心情天气"
            val content: String = "心情天气——你若安好，我便晴天"
            shareContent = ShareContentConfig.Builder(title, content)
                    .wbFriendContent(content)
                    .wxFriendTitle(content)
                    .wxFriendContent(content)
                    .messageContent(content)
                    .messageContent(content)
                    .localImagePath(mShareImgPath)
                    .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                    .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                    .putShareType(ShareChannelType.SAVE_IMAGE, ShareContentType.PIC)
            MJLogger.i(TAG, "share image create getShareBitmap")
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
        }
        return shareContent?.build()
    }

    private fun saveImageToGallery() {
        // A null or blank path ends with the failure toast, and no insert is tried.
        if (null == mImagePath || mImagePath?.isBlank()!!) {
            ToastTool.showToast("保存失败")
            return
        }
        try {
            // insertImage copies the file into MediaStore under a generated title with no
            // description and returns null when the insert fails; thrown errors are logged and
            // also lead to the failure toast.
            val inserted = MediaStore.Images.Media.insertImage(contentResolver, mImagePath!!, generateImageName(), null)
            if (null == inserted) {
                ToastTool.showToast("保存失败")
                return
            }
            ToastTool.showToast("保存成功")
        } catch (t: Throwable) {
            ToastTool.showToast("保存失败")
            MJLogger.e(TAG, "Save image failed.", t)
        }
    }

    /**
     * Uses the current millisecond time, for example share_1234.png, so two saves within the same
     * millisecond get the same name.
     */
    private fun generateImageName(): String {
        return "share_" + System.currentTimeMillis() + ".png"
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposables.dispose()
    }

    override fun onResume() {
        super.onResume()
        if (mHasSuccess) {
            mHasSuccess = false
        }
    }

    /**
     * Applies the fade-out on every close path, the title-bar back, Cancel and system finish
     * alike, with no enter animation for the screen below.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.dialog_alpha_out)
    }

    /**
     * Serializable so it can travel as an Intent extra. A tm of zero or less means the current
     * time is shown, and a null or empty moodContent shows the fallback label text.
     */
    data class ShareEntity(val address: String, val iconId: Int, val tm: Long, val type: Int, val condition: String, val moodContent: String?, val cityId: Long) : Serializable
}
