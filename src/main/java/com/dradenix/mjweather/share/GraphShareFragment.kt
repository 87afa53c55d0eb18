/*
 * Builds the weather-graph share image and shows its preview. onCreateView takes the bitmap list
 * from IMainShareAPI; onActivityCreated then runs opImage on an IO thread and loads PREVIEW_PATH
 * with Picasso on the main thread. opImage adds a title bitmap and the list's entries to a share
 * image, splits the list's last entries off into a QR image, and places both on a background. It
 * writes one result to two output paths. mImgDone makes sure the list is taken apart only once.
 */
package com.dradenix.mjweather.share

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dradenix.api.APIManager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.mjweather.helper.UIHelper
import com.dradenix.share.ShareImageManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.MJSceneManager
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.io.InputStream

import moji.com.mjweather.R

class GraphShareFragment : ShareBaseFragment() {
    private var shareCity: String? = null

    /**
     * The city fills the title's status text, so it must be set before opImage runs in the
     * background for it to appear.
     */
    fun setShareCity(city: String?) {
        shareCity = city
    }

    // 图片数据
    private var bitmapList: MutableList<ShareImageManager.BitmapCompose>? = null

    companion object {
        const val TAG = "GraphShareFragment"
        /**
         * Evaluated once, when the companion is initialised. The first addQR2ShareMainWeather call
         * in opImage writes this file, and onActivityCreated reads it back for the preview.
         */
        var PREVIEW_PATH: String = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath + File.separator + "share_preview.png"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Emits one item only after opImage has finished. Any exception thrown by opImage reaches
        // the error callback and is logged.
        Observable.create<String> {
            opImage("", "", "")
            it.onNext("")
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe({
                    // NO_CACHE below keeps Picasso from showing a preview it cached in memory on
                    // an earlier run. The same file path is reloaded each time.
                    val imageView = view?.findViewById<ShadowImageView>(R.id.mImageView)
                    if (imageView == null) {
                        view?.let {
                            val requestCreator = Picasso.get().load(File(PREVIEW_PATH))
                                    .error(R.drawable.share_default)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                            requestCreator.into(it.findViewById<ImageView>(R.id.mImageView))
                        }
                    } else {
                        Picasso.get().load(File(PREVIEW_PATH))
                                .error(R.drawable.share_default)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(imageView)
                    }
                }, {
                    MJLogger.e(TAG, it.message)
                })
        // requireView throws if the view is gone, so this line relies on onCreateView having
        // returned a view. Clicks on the preview go to this fragment.
        requireView().findViewById<ShadowImageView>(R.id.mImageView).setOnClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When the API is missing or gives no list, a toast is shown and opImage composes only the
        // title.
        val api: IMainShareAPI? = APIManager.getLocal(IMainShareAPI::class.java)
        api?.let {
            this.bitmapList = it.bitmapList
        }
        if (bitmapList == null) {
            ToastTool.showToast(R.string.error_unknown)
        }
        MJLogger.d(TAG, "bitmap list size: ${bitmapList?.size}")
        return inflater.inflate(R.layout.fragment_graphic, container, false)
    }

    override fun opImage(path: String, wXPath: String, wxMiniPath: String) {
        // Guards against a second run, which would strip more entries from the already-shortened
        // list.
        if (mImgDone) return
        val bitmapList = bitmapList
        //分享模板
        val shareList = ArrayList<ShareImageManager.BitmapCompose>()
        //二维码模板
        val qRList = ArrayList<ShareImageManager.BitmapCompose>()
        val title = createTitleBitmap()
        //添加头部标题模板
        title?.let {
            if (!title.isRecycled) {
                // The title is the first piece of the share image, with a 10dp value and 0 as its
                // two offsets.
                shareList.add(ShareImageManager.BitmapCompose.getInstance(title, DeviceTool.dp2px(10f), 0))
            }
        }
        // The last one or two entries become the QR image. With [A,B,C,D], D is taken first, then
        // C is put in front, giving qRList [C,D] and shareList title+A+B. With [A,B], only B moves
        // because size 1 is not >1, so A stays in shareList. With [A], A goes to QR.
        if (null != bitmapList && bitmapList.size > 0) {
            qRList.add(bitmapList[bitmapList.size - 1])
            bitmapList.removeAt(bitmapList.size - 1)
            if (bitmapList.size > 1) {
                qRList.add(0, bitmapList[bitmapList.size - 1])
                bitmapList.removeAt(bitmapList.size - 1)
            }
            if (bitmapList.isNotEmpty()) {
                shareList.addAll(bitmapList)
            }
        }
        val shareImg: Bitmap? = ShareImageManager.composeBitmap(shareList)
        val qrImg: Bitmap? = ShareImageManager.composeBitmap(qRList)
        var bgWithAvatarBitmap: Bitmap? = null /*背景图*/
        var blurBgBitmap: Bitmap? = null /*模糊背景图*/
        var inputStream: InputStream? = null
        try {
            // A failure to decode either background only logs and leaves that bitmap null. The
            // stream is closed in finally in both cases.
            inputStream = ShareImageManager.getInputStreamFromUri(MJSceneManager.getInstance().blurPath)
            val backGroundWithAvatar = MJSceneManager.getInstance().backGroundWithAvatar
            bgWithAvatarBitmap = BitmapFactory.decodeFile(backGroundWithAvatar)
            blurBgBitmap = BitmapFactory.decodeStream(inputStream)
        } catch (e: Exception) {
            MJLogger.e("GraphShareFragment", e.message)
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close()
                }
            } catch (e: IOException) {
                MJLogger.e("GraphShareFragment", e.message)
            }
        }
        if (bgWithAvatarBitmap == null) {
            try {
                // Picasso's get() loads synchronously and must not run on the main thread. Here it
                // runs on the IO scheduler.
                bgWithAvatarBitmap = Picasso.get().load(MJSceneManager.getInstance().mainPageShareBgPath).get()
                // The image is drawn shifted upward onto a bitmap of the same size, which cuts off
                // its top. For a 1080x1920 image, y=-471 puts source rows 471..1919 into rows
                // 0..1448 and leaves the rows below empty.
                val startHeight = if (bgWithAvatarBitmap!!.height > 1700) {
                    -471f
                } else {
                    -268f
                }
                val albumCroppedBitmap = Bitmap.createBitmap(bgWithAvatarBitmap.width, bgWithAvatarBitmap.height, Bitmap.Config.RGB_565)
                val canvas = Canvas(albumCroppedBitmap)
                canvas.drawBitmap(bgWithAvatarBitmap, 0f, startHeight, null)
                bgWithAvatarBitmap = albumCroppedBitmap
            } catch (e: IOException) {
                MJLogger.e("GraphShareFragment", e.message)
            }
        }
        // The first call also writes PREVIEW_PATH. The second writes GRAPH_WX_PATH with no
        // preview, passes true for both flags, and reuses the same pieces.
        ShareImageManager.addQR2ShareMainWeather(shareImg, qrImg, MainShareActivity.GRAPH_PATH,
                bgWithAvatarBitmap, blurBgBitmap, PREVIEW_PATH, false, false)
        ShareImageManager.addQR2ShareMainWeather(shareImg, qrImg, MainShareActivity.GRAPH_WX_PATH,
                bgWithAvatarBitmap, blurBgBitmap, null, true, true)
        // Set only after both outputs are written.
        mImgDone = true
    }

    override fun checkImg() {
    }

    /**
     * Returns null when there is no current area or when inflating or rendering throws. opImage
     * then composes without a title.
     */
    private fun createTitleBitmap(): Bitmap? {
        var titleBitmap: Bitmap? = null
        try {
            val currentArea = MJAreaManager.getCurrentArea()
            @SuppressLint("InflateParams")
            val titleLayout = View.inflate(activity, R.layout.share_title_layout, null)
            val statusText = titleLayout.findViewById<TextView>(R.id.status_text)
            val areaNameTv = titleLayout.findViewById<TextView>(R.id.area_name_tv)
            if (currentArea == null) {
                return null
            }
            if (!TextUtils.isEmpty(shareCity)) {
                statusText.visibility = View.VISIBLE
                statusText.text = shareCity
            } else {
                statusText.visibility = View.GONE
            }
            // A located area gets the location tag drawable at its right with 6dp padding, and its
            // name comes from UIHelper.
            if (currentArea.isLocation) {
                areaNameTv.compoundDrawablePadding = DeviceTool.getDeminVal(R.dimen._6dp).toInt()
                areaNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_tag, 0)
                areaNameTv.text = UIHelper.formatLocationAddressUseWeatherData()
            } else {
                areaNameTv.text = currentArea.cityName
            }
            // The title is rendered at the screen width minus 92dp and a height of 45dp.
            titleBitmap = ShareImageManager.loadBitmapFromView(titleLayout, DeviceTool.getScreenWidth() - DeviceTool.dp2px(92f), DeviceTool.getDeminVal(R.dimen._45dp).toInt()
                    , false)
        } catch (e: Throwable) {
            // 此处产生的异常，用户无知无感
        }
        return titleBitmap
    }
}
