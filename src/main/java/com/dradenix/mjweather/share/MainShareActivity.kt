/*
 * Shows one to three shareable pages (motto, days, graph) in a pager, then lets the user send or
 * save the page in view. onCreate asks SharePresenter for copy text, backgrounds and page order,
 * and either result leads to initData, which builds the pages and sets up the share pane. When the
 * pane asks for data, the current page renders its images into fixed files on an IO thread, and
 * each channel is then pointed at the file that suits it. The save-image channel writes to the
 * gallery after storage permission is granted, and a reported share success earns credit on the
 * next onResume.
 */
package com.dradenix.mjweather.share

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore

import androidx.collection.ArrayMap

import com.dradenix.base.MJActivity
import com.dradenix.http.weather.entity.MainShare
import com.dradenix.iapi.credit.ICreditApi
import com.dradenix.mjweather.TabWeatherFragment
import com.dradenix.share.ChannelShareHandler
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.entity.ShareRealContent
import com.dradenix.share.pane.OnPaneShareMutual
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.permission.EasyPermissions
import com.dradenix.tool.permission.group.PermissionGroupCompat

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_main_share.*

import moji.com.mjweather.R

import org.json.JSONObject

class MainShareActivity : MJActivity() {

    /**
     * Local image path of the content last picked for the save-image channel; saveImage reads it
     * and treats null or blank as a failure.
     */
    private var imagePath: String? = null

    // 分享成功后在 onResume 中做积分操作
    private var hasSuccess = false
    /**
     * Holds the prepare-share subscriptions so onDestroy can stop any that are still pending.
     */
    private val disposables = CompositeDisposable()
    /**
     * Index of the page being prepared; it is set on the main thread before the background source
     * and the main-thread consumer read it.
     */
    private var pageIndex = 0
    /**
     * Copy text picked at random from the server drafts; it stays null if the request fails or
     * returns no drafts.
     */
    var mText: String? = null
    // 分享用户城市
    private var shareCity: String? = null
    // 分享页面的背景
    var mBackground = "empty"
    /**
     * Background for the days page; it stays "empty" unless the response has images.
     */
    var mBackgroundDays = "empty"
    // credit
    private val creditApiLazy: Lazy<ICreditApi> = lazy(MCreditApiInitializer())

    /**
     * Gallery title is made unique by the current time in milliseconds.
     */
    private fun generateFileName(): String {
        return "share_${System.currentTimeMillis()}.png"
    }

    /**
     * Only the save-image channel is handled here; a click on it records that channel's local
     * image path and starts the permission check.
     */
    private fun setupShareHandler() {
        mShareView.setMChannelShareHandler(object : ChannelShareHandler() {
            override fun onChannelClick(
                shareChannelType: ShareChannelType,
                contentConfig: ShareContentConfig,
                shareContent: ShareRealContent
            ) {
                if (ShareChannelType.SAVE_IMAGE == shareChannelType) {
                    this@MainShareActivity.imagePath = shareContent.mShareLocalImage
                    requestSaveImage()
                }
            }
        })
    }

    /**
     * Copied to a local val so the null and blank checks and the insert all see the same value.
     */
    private fun saveImage() {
        val imgPath = imagePath
        if (imgPath != null && imgPath.isNotBlank()) {
            try {
                //保存图片到系统相册
                val savedUri: String? = MediaStore.Images.Media.insertImage(contentResolver, imgPath, generateFileName(), null)
                // insertImage returns null when the gallery insert fails, so that result shows the
                // failure toast too.
                ToastTool.showToast(if (savedUri != null) "保存成功" else "保存失败")
            } catch (exception: Throwable) {
                ToastTool.showToast("保存失败")
                MJLogger.e(
                    "MainShareActivity",
                    "Save image failed.",
                    exception
                )
            }
        } else {
            ToastTool.showToast("保存失败")
        }
    }

    /**
     * Request code 11 is matched again in onPermissionsDenied and onPermissionsGranted, so the
     * three must stay equal.
     */
    private fun requestSaveImage() {
        if (EasyPermissions.hasPermissions(
                this@MainShareActivity,
                *PermissionGroupCompat.STORAGE_GROUP
            )
        ) {
            saveImage()
        } else {
            EasyPermissions.requestPermissions(
                this@MainShareActivity,
                DeviceTool.getStringById(R.string.request_permission_storage),
                11,
                *PermissionGroupCompat.STORAGE_GROUP
            )
        }
    }

    // 创建一个分享 fragment
    private fun createFragment(order: String): ShareBaseFragment = when (order) {
        "0" -> {
            MottoShareFragment()
        }
        "1" -> {
            DaysShareFragment()
        }
        else -> {
            // Any order other than "0" or "1" makes a graph page; initData passes only "2" this
            // way. It gets the city read in onCreate.
            GraphShareFragment().apply { setShareCity(shareCity) }
        }
    }

    /**
     * Builds pages from a dash-separated order: "2-0-x" gives a graph page and then a motto page,
     * and unknown tokens are dropped. Repeated tokens make repeated pages, and an empty order
     * gives no pages.
     */
    fun initData(order: String) {
        val orderList = order.split("-")
        val dataList = arrayListOf<ShareBaseFragment>()
        orderList.forEach {
            if (it == "0" || it == "1" || it == "2") {
                dataList.add(createFragment(it))
            }
        }

        // dataList keeps the adapter's order, so the pager's current item also indexes dataList in
        // onPrepareShareData.
        mViewPager.adapter = SharePagerAdapter(supportFragmentManager, dataList)
        mIndicator.setViewPager(mViewPager)

        // onCreate returns early when this extra is missing, so initData is reached only when it
        // is present.
        val shareContentConfig = intent.getSerializableExtra("share_config") as ShareContentConfig

        //初始化 ShareView
        val shareMap = shareContentConfig.mShareType ?: ArrayMap()
        // The poster channel is removed, and save-image is always offered as a picture channel.
        if (shareMap.containsKey(ShareChannelType.GENERATE_POSTER)) {
            shareMap.remove(ShareChannelType.GENERATE_POSTER)
        }
        if (!shareMap.containsKey(ShareChannelType.SAVE_IMAGE)) {
            shareMap[ShareChannelType.SAVE_IMAGE] = ShareContentType.PIC
        }
        shareContentConfig.mShareType = shareMap
        mShareView.initData(
            this,
            shareContentConfig,
            object : OnPaneShareMutual() {

                // property2 is the 1-based page position: the second page gives "2".
                override fun getStatBackupPro(pro1: String): JSONObject? {
                    var jsonProperty: JSONObject? = null
                    try {
                        jsonProperty = JSONObject()
                        jsonProperty.put("property1", pro1)
                        jsonProperty.put("property2", (mViewPager.currentItem + 1).toString())
                    } catch (e: Exception) {
                        MJLogger.e("PaneShareView", e)
                    }

                    return jsonProperty
                }

                override fun getStatPro(): JSONObject? {
                    var jsonProperty: JSONObject? = null
                    try {
                        jsonProperty = JSONObject()
                        jsonProperty?.put("property1", (mViewPager.currentItem + 1).toString())
                    } catch (e: Exception) {
                        MJLogger.e("PaneShareView", e)
                    }

                    return jsonProperty
                }

                // checkImg runs on the main thread before rendering; the image files are then
                // written on an IO thread and the result is handled on the main thread. Any error
                // logs and reports the preparation as failed.
                override fun onPrepareShareData() {
                    pageIndex = mViewPager.currentItem
                    dataList[pageIndex].checkImg()
                    disposables.add(
                        Observable.create(PrepareShareDataSource(this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(PrepareShareDataConsumer(this), Consumer {
                                MJLogger.e("MainShareActivity", it)
                                mShareView.prepareSuccess(false)
                            })
                    )
                }

                // Only sets a flag; the credit operation waits until the activity resumes after
                // the share.
                override fun onSuccess() {
                    hasSuccess = true
                }

            },
            EVENT_TAG.WEATHER_INDIVIDUATION_SHARE_CLICK,
            ShareFromType.WeatherMainAct
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main_share)
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_INDIVIDUATION_SHARE_SHOW)
        mStatusLayout.showLoadingView()

        // Keeps two pages alive on each side of the current one, so with three pages every
        // fragment stays created while pages are swiped.
        mViewPager.offscreenPageLimit = 2

        // Without a share config the toast is shown and setup stops, leaving the loading view and
        // sending no request.
        if (intent?.getSerializableExtra("share_config") == null) {
            ToastTool.showToast(DeviceTool.getStringById(R.string.share_content_error))
            return
        } else {
            shareCity = intent?.getStringExtra("share_city")
        }

        mCancel.setOnClickListener {
            finish()
        }

        setupShareHandler()

        SharePresenter(object : SharePresenter.Callback {

            override fun onSuccess(resp: MainShare) {
                mStatusLayout.hideStatusView()

                // 在返回数据中随机获取一条列表中数据作为文案
                if (resp.drafts != null && resp.drafts.isNotEmpty()) {
                    // The page index is the time in milliseconds modulo the list size: at
                    // 1,000,000,001 ms with three drafts the index is 2.
                    mText = resp.drafts[(System.currentTimeMillis() % resp.drafts.size).toInt()]
                }

                resp.images?.let {
                    if (it.isEmpty()) return@let
                    val index = (System.currentTimeMillis() % it.size).toInt()
                    val size = it.size
                    // mBackground stays "empty" when images are null or empty, because the let
                    // block returns early.
                    mBackground = resp.images[index]

                    // 刷新天数页背景
                    // 1.随机获取天数页背景  2.删掉获取的背景后再随机一次
                    mBackgroundDays = if (size == 1) {
                        mBackground
                    } else {
                        resp.images.removeAt(index)
                        resp.images[(System.currentTimeMillis() % resp.images.size).toInt()]
                    }
                }

                // The server's order string decides which pages appear and in what order.
                val order = resp.order

                initData(order)
            }

            override fun onFailure() {
                mStatusLayout.hideStatusView()
                // On failure all three pages are shown in the default order, and the text and
                // backgrounds keep their defaults.
                initData("0-1-2")
            }

        }).request()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a pending prepare result from reaching the views after the activity
        // is destroyed.
        disposables.dispose()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsDenied(requestCode, perms)

        if (11 == requestCode) {
            ToastTool.showToast("保存失败")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsGranted(requestCode, perms)
        if (11 == requestCode) {
            saveImage()
        }
    }

    /**
     * Each reported success is counted once: the flag is cleared after the credit call.
     */
    override fun onResume() {
        super.onResume()
        // 只有当用户分享成功的时候才去做积分操作
        if (hasSuccess) {
            // 魔豆相关
            getCreditApi()?.opCredit(11)
            // 重置
            hasSuccess = false
        }
    }

    private fun getCreditApi(): ICreditApi? {
        // The credit API is only resolved by the lazy initializer the first time it is needed.
        return creditApiLazy.value
    }

    /** Writes the images of the page in view, off the main thread; emits whether they exist. */
    inner class PrepareShareDataSource(private val mutual: OnPaneShareMutual) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            // This runs on an IO thread and reads pageIndex, which was set on the main thread just
            // before subscribing.
            val page = (mViewPager.adapter as SharePagerAdapter).getPage(pageIndex)
            val paths = sharePaths(page)
            // The page writes its general, WeChat and mini-program images to the three paths; the
            // graph page's third path is empty.
            page.opImage(paths[0], paths[1], paths[2])
            // Only the general image's existence is checked; the page is counted as ready as soon
            // as that file is on disk.
            emitter.onNext(File(paths[0]).exists())
        }
    }

    /** Points each channel at the page's images, then tells the pane whether they are ready. */
    inner class PrepareShareDataConsumer(private val mutual: OnPaneShareMutual) : Consumer<Boolean> {
        override fun accept(ready: Boolean) {
            val paths = sharePaths((mViewPager.adapter as SharePagerAdapter).getPage(pageIndex))
            val config = intent.getSerializableExtra("share_config") as ShareContentConfig
            config.mShareType?.keys?.forEach {
                // The WeChat friend channel takes the mini-program image when there is one and
                // otherwise the WeChat image, so the graph page falls back to GRAPH_WX_PATH. Every
                // other channel, save-image included, gets the general image.
                config.getRealContent(it)?.mShareLocalImage = when (it) {
                    ShareChannelType.WX_FRIEND -> if (paths[2].isEmpty()) paths[1] else paths[2]
                    ShareChannelType.WX_TIMELINE -> paths[1]
                    else -> paths[0]
                }
            }
            // Runs on the main thread, so the pane is told the result only after every channel's
            // path is set.
            mShareView.prepareSuccess(ready)
        }
    }

    /** The page's image, WeChat image and mini-program image paths. */
    private fun sharePaths(page: ShareBaseFragment): Array<String> = when (page) {
        is MottoShareFragment -> arrayOf(MOTTO_PATH, MOTTO_WX_PATH, MOTTO_WX_MINI_PATH)
        is DaysShareFragment -> arrayOf(DAYS_PATH, DAYS_WX_PATH, DAYS_WX_MINI_PATH)
        else -> arrayOf(GRAPH_PATH, GRAPH_WX_PATH, "")
    }

    /**
     * These paths are fixed file names under the app's "share" files folder, built once when the
     * class loads. Each new render of the same page type overwrites the same file.
     */
    companion object {
        var MOTTO_PATH =
            "${FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath}${File.separator}share_motto.png"
        var MOTTO_WX_PATH =
            "${FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath}${File.separator}share_wx_motto.png"
        var MOTTO_WX_MINI_PATH =
            "${FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath}${File.separator}share_wx_mini_motto.png"
        var DAYS_PATH =
            "${FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath}${File.separator}share_days.png"
        var DAYS_WX_PATH =
            "${FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath}${File.separator}share_wx_days.png"
        var DAYS_WX_MINI_PATH =
            "${FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath}${File.separator}share_wx_mini_days.png"
        var GRAPH_WX_PATH =
            "${FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath}${File.separator}graph_wx.png"
        var GRAPH_PATH =
            "${FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath}${File.separator}graph_path.png"

        /**
         * Launches this activity for a result from the weather tab. It passes the share config,
         * which onCreate requires, and the city used by the graph page.
         */
        fun start(context: TabWeatherFragment, data: ShareContentConfig, code: Int, mShareImgPath: String, city: String) {
            val intent = Intent(context.context, MainShareActivity::class.java)
            intent.putExtra("share_config", data)
            intent.putExtra(GRAPH_PATH, mShareImgPath)
            intent.putExtra("share_city", city)
            context.startActivityForResult(intent, code)
        }
    }
}
