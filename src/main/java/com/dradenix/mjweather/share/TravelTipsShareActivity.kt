/*
 * Hosts one TipsOneItemFragment in share mode and offers two ways to export it: saving to the
 * gallery from the title bar, and sending through the share pane. Both ways call opImage, which
 * screenshots mShareContainer and writes two PNG files. The imageReady flag makes sure this work
 * is done at most once successfully for each activity instance. The save path goes through a
 * permission check and then a background task that inserts the image into MediaStore. The share
 * path builds the images on an IO thread and then tells the pane it is ready on the main thread.
 * Both a save tap and a successful share set RESULT_OK.
 */
package com.dradenix.mjweather.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.core.content.ContextCompat
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.router.annotation.Router
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.image.ShareImageControl
import com.dradenix.share.pane.OnPaneShareMutual
import com.dradenix.share.pane.PaneShareView
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.FileTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.permission.EasyPermissions
import com.dradenix.tool.permission.group.PermissionGroupCompat
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.task.MJAsyncTask
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_travel_tips_share.*
import moji.com.mjweather.R

@Router(path = "travel/share")
class TravelTipsShareActivity : MJActivity() {

    companion object

    /**
     * Both file names are fixed under the app's "share" files directory, so every instance of this
     * activity writes to the same two files.
     */
    private val picturePath = FileTool.getFilesDir(AppDelegate.getAppContext(), "share")
            .absolutePath + "/picture_weather_travel_tips.png"
    private val qqPicturePath = FileTool.getFilesDir(AppDelegate.getAppContext(), "share")
            .absolutePath + "/picture_weather_travel_tips_qq.png"

    private var imageReady = false

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_travel_tips_share)

        // A missing "shareTipBean" extra makes this cast throw, and a missing "type" falls back to
        // 1, which is TYPE_PLANE.
        val shareTipBean = intent.getSerializableExtra("shareTipBean") as ShareTipBean
        val type = intent.getIntExtra("type", 1)

        // VALUE_FROM_SHARE makes the fragment use the large layout, the "me" prefix and a
        // zero-length count.
        supportFragmentManager.beginTransaction().replace(R.id.mFragmentContainer, TipsOneItemFragment.newInstance(type, shareTipBean, TipsOneItemFragment.VALUE_FROM_SHARE))
            .commit()

        travelTipsTitleBar.setActionTextColor(ContextCompat.getColor(this, R.color.moji_theme_blue))
        travelTipsTitleBar.addAction(object : MJTitleBar.ActionText("保存图片") {
            override fun performAction(view: View) {

                // The progress bar shown here is hidden again either in the save task's
                // onPostExecute or in onPermissionsDenied.
                mProgressBar.visibility = View.VISIBLE
                checkStoragePermission()

                //统计保存图片被点击
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_TIPSHARE_CK,"5")

                // RESULT_OK is set on the tap itself, before the save result is known.
                setResult(Activity.RESULT_OK)
            }
        })

        mShareView.initData(this, buildShareConfig(), object : OnPaneShareMutual() {
            override fun onPrepareShareData() {
                // opImage does the screenshot and file writes on Schedulers.io, and prepareSuccess
                // is delivered on the main thread. Adding the subscription to disposables lets
                // onDestroy stop a delivery that arrives after the screen is gone.
                disposables.add(Observable.create(object : ObservableOnSubscribe<Unit> {
                    override fun subscribe(e: ObservableEmitter<Unit>) {
                        opImage(picturePath)//生成分享所用的截图
                        e.onNext(Unit)
                    }
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { mShareView.prepareSuccess(true) })
            }

            override fun onSuccess() {
                super.onSuccess()
                setResult(Activity.RESULT_OK)
            }
        }, EVENT_TAG2.MAIN_WEATHER_HOME_TIPSHARE_CK, ShareFromType.TravelTips
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // This disposes every pending share-preparation subscription added in onCreate.
        disposables.dispose()
    }

    private fun buildShareConfig(): ShareContentConfig {
        // When there is no location area or no city name, the text is just the fixed suffix.
        val content = StringBuilder().apply {
            // cityName is nullable, and a null name is appended as an empty string.
            append(MJAreaManager.getLocationArea()?.cityName ?: "").append("，我来了")
        }.toString()


        // The same text is passed as both builder arguments. The QQ image path goes to
        // localImagePath and the main image path goes to wechatImagePath.
        return ShareContentConfig.Builder(content, content).apply {
            localImagePath(qqPicturePath)
            wechatImagePath(picturePath)

            putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
            putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
            putShareType(ShareChannelType.QQ, ShareContentType.PIC)
            putShareType(ShareChannelType.WB, ShareContentType.PIC)
            // WeChat friend, WeChat timeline, QQ and Weibo share the picture, and the MESSAGE
            // channel is taken out of the pane.
            removeShareType(ShareChannelType.MESSAGE)
        }.build()
    }

    private fun checkStoragePermission() {
        if (EasyPermissions.hasPermissions(this, *PermissionGroupCompat.STORAGE_GROUP)) {
            saveImageToGallery()
        } else {
            // Request code 11 is matched in onPermissionsGranted and onPermissionsDenied to resume
            // or end the save.
            EasyPermissions.requestPermissions(this, null, 11, *PermissionGroupCompat.STORAGE_GROUP)
        }
    }

    private fun saveImageToGallery() {
        object : MJAsyncTask<Void, Int?, Boolean>(ThreadPriority.NORMAL) {
            override fun doInBackground(vararg params: Void): Boolean? {
                // The millisecond timestamp gives each saved gallery entry its own display name.
                val displayName = "travel_tips_" + System.currentTimeMillis() + ".png"

                // If the share pane has already generated the images, this returns at once and the
                // existing files are reused.
                opImage(picturePath)

                //保存到图库
                try {
                    // If the insert throws or fails, false is returned and the scan broadcast is skipped.
                    MediaStore.Images.Media.insertImage(
                        contentResolver, picturePath,
                        displayName, null
                    ) ?: return false
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
                // The scan broadcast makes the media scanner index the file at picturePath. It is
                // only reached after a non-null insert.
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$picturePath")
                    )
                )
                return true
            }

            /**
             * Hides the progress bar that was shown on tap and reports success or failure with a
             * toast.
             */
            override fun onPostExecute(result: Boolean) {
                super.onPostExecute(result)

                mProgressBar.visibility = View.GONE
                ToastTool.showToast(if (result) R.string.pic_save_successed else R.string.pic_save_failed)
            }
        }.execute(ThreadType.IO_THREAD)
    }

    @Synchronized
    private fun opImage(imagePath: String) {
        if (imageReady) {
            return
        }

        //截屏
        val bitmapShare = ShareImageManager.loadBitmapFromView(mShareContainer, mShareContainer.width,
            mShareContainer.height, true)

        //分享的原始图片信息
        val shareImageControl =
            ShareImageControl(
                bitmapShare, BackgroundColorStyle.WHITE,
                imagePath
            )

        val shareImageControlQQ = ShareImageControl(
            bitmapShare, BackgroundColorStyle.WHITE,
            qqPicturePath
        )
        // Only the image at imagePath gets this custom QR drawable.
        shareImageControl.setCustomQrCode(R.drawable.main_share_qr)

        //生成图片
        val ready_qq = ShareImageManager.addQR2Share(shareImageControl)
        val ready_wx = ShareImageManager.addQR2Share(shareImageControlQQ)
        // Both images must succeed for the flag to become true, so if either fails, the next call
        // rebuilds both.
        imageReady = ready_qq && ready_wx

    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        super.onPermissionsGranted(requestCode, perms)

        if (11 == requestCode) {
            saveImageToGallery()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        super.onPermissionsDenied(requestCode, perms)

        if (11 == requestCode) {
            mProgressBar.visibility = View.GONE
            ToastTool.showToast(R.string.pic_save_failed)
        }
    }
}
