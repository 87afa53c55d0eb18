/*
 * Runs a forecast screen for the user's current area. It stacks a probability view, a map view and
 * a contribution view above a two-tab pager of picture fragments. Loads go through reloadData,
 * which asks SunglowViewModel for rank and page data; two LiveData observers push the results into
 * the view controls. Changing area goes through AreaManageActivity and then onActivityResult,
 * which either uses cached weather at once or lets updateHandler fetch it before handleWeather
 * reloads the page. The flags isRefreshing and isAreaSwitched are set before a load and cleared by
 * the page observer, and they decide how failures are shown. initEvent must run before initData,
 * because reloadData dereferences viewModel with !!.
 */
package com.dradenix.sunglow

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.mapbox.mapboxsdk.Mapbox
import com.dradenix.api.APIManager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.mapbox.MapboxLoader
import com.dradenix.camera.PhotoActivity
import com.dradenix.common.area.AreaInfo
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.http.sunglow.GlowCityRankBean
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.iapi.push.IPushSwitch
import com.dradenix.location.entity.MJLocation
import com.dradenix.newliveview.camera.activity.EditLableActivity
import com.dradenix.router.annotation.Router
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.image.ShareImageControl
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.sunglow.adapter.TabPagerFragmentAdapter
import com.dradenix.sunglow.model.SunglowViewModel
import com.dradenix.sunglow.utils.DateUtils
import com.dradenix.sunglow.utils.SunglowPrefer
import com.dradenix.sunglow.viewcontrol.SunglowContributionViewControl
import com.dradenix.sunglow.viewcontrol.SunglowMapViewControl
import com.dradenix.sunglow.viewcontrol.SunglowProbabilityViewControl
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout
import com.dradenix.tablayout.TabLayout
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.tool.toast.PatchedToast
import com.dradenix.weatherprovider.city.MJCityNameFormat
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.Result
import com.dradenix.weatherprovider.update.WeatherUpdateListener
import com.dradenix.weatherprovider.update.WeatherUpdater
import com.garvenia.area.AreaManageActivity
import kotlinx.android.synthetic.main.activity_sunglow_main.*

@Router(path = "sunglow/main")
class SunglowMainActivity : SunglowBaseActivity() {

    // Assigned only inside doStarShare, just before shareSunglow runs, so the map callback and
    // composeShareImage may only run after that assignment; a new manager is created for every
    // share.
    private lateinit var shareManager: MJThirdShareManager
    // Null until initEvent obtains it; reloadData and the observers depend on it with !!.
    private var viewModel: SunglowViewModel? = null
    // Set in initView and replaced in handleWeather; most methods use it with !!, which holds
    // because initView finishes the activity when no area exists.
    private var currArea: AreaInfo? = null

    // Keys are the tab positions 0 and 1. It is filled in initView and handed to the pager
    // adapter, and loadCurrentTab expects both keys to be present.
    private val fragmentMap = ArrayMap<Int, SunglowPicFragment>()

    // True only for a pull-to-refresh load. The page observer uses it to stop the spinner and to
    // choose a toast over the full-screen error view, then resets it.
    private var isRefreshing = false
    // Timestamp from onResume, so onPause can report the time spent on screen in milliseconds.
    private var resumeTime = 0L
    // Copied from the latest page bean and forwarded to EditLableActivity when a photo comes back.
    private var activityId = 0L
    private var activityName: String? = null
    // Set by handleWeather after a successful area change and cleared by the page observer; while
    // it is true, failures show the full-screen error view and the page is marked with
    // loadDataType 2.
    private var isAreaSwitched = false

    // Built once in onActivityResult and reused; handleWeather or showCityChangeFailure dismisses
    // it.
    private var loadingDialog: MJDialog<MJDialogDefaultControl.Builder>? = null
    // The updater and listener are created once by updateHandler on the first cache miss, and both
    // openAreaManage and onDestroy cancel the pending request.
    private var weatherUpdater: WeatherUpdater? = null
    private var weatherUpdateListener: WeatherUpdateListener? = null
    // The view controls are created on first access through the getters at the end of the class;
    // the contribution control gets the application context, while the other two get the activity.
    private val probabilityLazy by lazy {
        SunglowProbabilityViewControl(this)
    }
    private val contributionLazy by lazy {
        SunglowContributionViewControl(AppDelegate.getAppContext())
    }
    private val mapLazy by lazy {
        SunglowMapViewControl(this)
    }
    // Used only to delay finish() after the map fails to load; its messages are cleared in
    // onDestroy.
    private val handler: Handler = Handler()

    // Stops any pending weather lookup from an earlier switch, then opens the area manager for a
    // result that onActivityResult matches by REQUEST_CODE_CHANGE_AREA.
    private fun openAreaManage() {
        updateHandler?.removeCallbacksAndMessages(null)
        weatherUpdater?.let { updater ->
            weatherUpdateListener?.let {
                updater.cancel(it)
            }
        }
        val intent = Intent(this, AreaManageActivity::class.java)
        intent.putExtra("caller", AreaManageActivity.CALLER.SUNGLOW_VIEW.ordinal)
        startActivityForResult(intent, REQUEST_CODE_CHANGE_AREA)
        overridePendingTransition(
            com.garvenia.area.R.anim.activity_open_top_in,
            com.garvenia.area.R.anim.empty_instead
        )
    }

    // Shared failure path for a city switch: it closes the loading dialog if it is up and shows a
    // toast, leaving the current page as it is.
    private fun showCityChangeFailure() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        ToastTool.showToast("切换城市失败，重新切换试一试哦～")
    }

    // Draws a detached TextView, screen-wide and 48 dp tall, into a bitmap that becomes the top
    // strip of the share image. It is never attached to a window, so it is measured and laid out
    // by hand to give the drawing cache a size.
    private fun createShareTitleBitmap(): Bitmap {
        val tv = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                DeviceTool.getScreenWidth(),
                DeviceTool.dp2px(48f)
            )
            gravity = Gravity.CENTER
            text = "朝霞晚霞预报"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(Color.parseColor("#ffffff"))
            isDrawingCacheEnabled = true
            measure(
                View.MeasureSpec.makeMeasureSpec(DeviceTool.getScreenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                    DeviceTool.dp2px(48f), View.MeasureSpec.EXACTLY
                )
            )
            layout(
                0,
                DeviceTool.dp2px(16f),
                measuredWidth,
                measuredHeight
            )
        }

        // The bitmap is taken from the drawing cache before the cache is destroyed.
        return Bitmap.createBitmap(tv.drawingCache).also {
            tv.destroyDrawingCache()
        }
    }

    // Hides the contribution view when no rank data arrives. Otherwise it stamps the bean with the
    // current city name and area before filling, so a failed rank request leaves no stale data on
    // screen.
    private fun createCityRankObserver(): Observer<GlowCityRankBean?> {
        return object :
            Observer<GlowCityRankBean?> {
            override fun onChanged(glowCityRankBean: GlowCityRankBean?) {
                if (glowCityRankBean == null) {
                    contributionControl.hideView()
                } else {
                    contributionControl.showView()
                    glowCityRankBean.apply {
                        cityName = currArea!!.cityName
                        userAreaInfo = currArea
                    }
                    contributionControl.fillData(glowCityRankBean)
                }
            }
        }
    }

    // Central handler for page data; it decides between toast, error view and content, and it is
    // the only place that resets both load flags.
    private fun createPageObserver(): Observer<GlowPageBean?> {
        return object :
            Observer<GlowPageBean?> {
            override fun onChanged(glowPageBean: GlowPageBean?) {
                // The spinner runs only for pull-to-refresh, so it is finished only in that case,
                // whether the result succeeded or failed.
                if (isRefreshing) {
                    pullRefresh.onComplete()
                }
                if (glowPageBean == null) {
                    // Only a plain pull-to-refresh gets a toast and keeps the old content. An
                    // initial load, a retry or an area switch replaces the page with the error
                    // view, whose retry calls reloadData(false); the share icon is hidden so an
                    // empty page cannot be shared.
                    if (isRefreshing && !isAreaSwitched) {
                        //下拉刷新，并且不是切换地区时服务器异常才toast
                        ToastTool.showToast("服务器异常，请稍后重试")
                    } else {
                        if (mTitleBar.actionCount > 0) {
                            mTitleBar.hideActionAt(0)
                        }
                        statusLayout.setBackgroundColor(Color.WHITE)
                        statusLayout.showServerErrorView(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                reloadData(false)
                            }
                        })
                    }

                } else {
                    // The share icon is added on the first successful load and only shown again
                    // afterwards, so it always sits at action index 0.
                    if (mTitleBar.actionCount < 1) {
                        addShareAction()
                    } else {
                        mTitleBar.showActionAt(0)
                    }

                    if (!statusLayout.isShowContent) {
                        statusLayout.setBackgroundColor(Color.TRANSPARENT)
                        statusLayout.showContentView()
                    }

                    activityId = glowPageBean.activityId
                    activityName = glowPageBean.activityName
                    glowPageBean.userAreaInfo = currArea
                    probabilityControl.fillData(glowPageBean)
                    // An area switch wins over a refresh: when both flags are true, the type is 2.
                    // A refresh alone gives 1 and any other load gives 0.
                    if (isAreaSwitched) {
                        glowPageBean.loadDataType = 2
                    } else if (isRefreshing) {
                        glowPageBean.loadDataType = 1
                    } else {
                        glowPageBean.loadDataType = 0
                    }
                    mapControl.fillData(glowPageBean)
                }
                // The flags are cleared after every page result, success or failure, so the next
                // load starts clean; the rank observer leaves them untouched.
                isAreaSwitched = false
                isRefreshing = false
            }

        }
    }

    // The photo result comes back to onActivityResult, where any request code other than
    // REQUEST_CODE_CHANGE_AREA is treated as the camera.
    private fun takePhoto() {
        PhotoActivity.takePhoto(
            this,
            1
        )
    }

    // Registers the share content first, then captures the screen asynchronously. prepareSuccess
    // later reports the outcome: false on any capture failure, otherwise the result of
    // addQR2Share.
    private fun shareSunglow() {
        val dir = FileTool.getFilesDir(AppDelegate.getAppContext(), "share")
        val filePath = dir.absolutePath + "/picture_sunglow.png"
        // Element 0 becomes the title and the text is "#" + element 0 + "#" + element 1; for
        // example, ["A","B"] gives the text "#A#B".
        val stringArr = DateUtils.getSunglowShowTime(currArea!!.cityName, currArea!!)

        val basicConfig = ShareContentConfig.Builder(stringArr[0], "#${stringArr[0]}#${stringArr[1]}")
            .localImagePath(filePath)
            .shareUrl(String.format("https://promo.app.example/app_download/download.html"))

            .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
            .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
            .putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT)
            .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
            .putShareType(ShareChannelType.MESSAGE, ShareContentType.TEXT)
            .build()
        shareManager.doShare(ShareFromType.Sunglow, basicConfig, true)

        // The map control renders its bitmap asynchronously and hands back null when it cannot.
        mapControl.getMapShareBitmap(object : SunglowMainActivity.ShareCallback {
            override fun onBack(bitmaps: Bitmap?) {
                if (bitmaps == null) {
                    ToastTool.showToast(R.string.share_data_failed)
                    shareManager.prepareSuccess(false)
                } else {
                    // The back and share icons are hidden before the title bar is cached, so they
                    // do not appear in the image; the finally block restores them.
                    mTitleBar.hideBackView()
                    mTitleBar.hideActionAt(0)
                    mTitleBar.destroyDrawingCache()
                    mTitleBar.buildDrawingCache()
                    var titleBitmap = mTitleBar.drawingCache
                    val statusBarHeight = mTitleBar.getStatusBarHeight()
                    // Crops the status-bar strip off the top. For example, a 300 px cache with a
                    // 72 px status bar gives a 228 px bitmap starting at y=72. With no status bar,
                    // the cache is copied so the bitmap survives destroyDrawingCache below.
                    if (statusBarHeight > 0) {
                        titleBitmap = Bitmap.createBitmap(
                            titleBitmap,
                            0,
                            statusBarHeight,
                            titleBitmap.width,
                            titleBitmap.height - statusBarHeight
                        )
                    } else {
                        titleBitmap = titleBitmap.copy(titleBitmap.config, false)
                    }
                    mTitleBar.destroyDrawingCache()
                    // OutOfMemoryError is caught separately because it is not an Exception; both
                    // paths report failure to the share manager.
                    try {
                        val probabilityBitmap = ShareImageManager.loadBitmapFromView(
                            probabilityControl.getView(),
                            probabilityControl.getView().width, probabilityControl.getView().height, true
                        )
                        val contributionBitmap = ShareImageManager.loadBitmapFromView(
                            contributionControl.getView(),
                            contributionControl.getView().width, contributionControl.getView().height, true
                        )
                        // The bitmaps go in this order: rendered header, title bar, probability,
                        // map, contribution. composeShareImage drops any null entries.
                        composeShareImage(
                            filePath, createShareTitleBitmap(),
                            titleBitmap, probabilityBitmap, bitmaps, contributionBitmap
                        )
                    } catch (e: Exception) {
                        MJLogger.e("SunglowMainActivity", e)
                        toast(R.string.share_content_failed)
                        shareManager.prepareSuccess(false)
                    } catch (e: OutOfMemoryError) {
                        MJLogger.e("SunglowMainActivity", e)
                        toast(R.string.share_content_failed)
                        shareManager.prepareSuccess(false)
                    } finally {
                        mTitleBar.showBackView()
                        mTitleBar.showActionAt(0)
                    }
                }
            }
        })
    }

    // Loads the selected tab for the current city and resets the other, on the assumption that
    // exactly two fragments exist at keys 0 and 1.
    private fun loadCurrentTab() {
        val currentItem = vIndicator.selectedTabPosition
        val fragment = fragmentMap.get(currentItem)!!
        fragment.loadData(true, currArea!!.cityId)
        if (currentItem == 0) {
            fragmentMap.get(1)!!.resetData(currArea!!.cityId)
        } else {
            fragmentMap.get(0)!!.resetData(currArea!!.cityId)
        }
    }

    // Shows the notification prompt at most once. It is skipped when the push-switch API is
    // missing, when the prompt was already shown, or when push and system notifications are both
    // on. Every way of dismissing it marks the preference, and since the dialog is not cancelable
    // only its buttons can close it.
    private fun showNotifyDialog() {
        if (getPushSwitch() == null) {
            return
        }
        if (SunglowPrefer.getSunglowPrefer().notifyDialogShow) {
            return
        }

        if (getPushSwitch()!!.pushSwitchStatus() && DateUtils.isNotificationEnabled(this)) {
            return
        }

        val builder = MJDialogCustomControl.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_sunglow_notify, null)
        builder.customView(view).setTheme(R.style.MJ_Dialog_Transparent)

        val closeIcon = view.findViewById<ImageView>(R.id.notify_close)
        val positiveTV = view.findViewById<TextView>(R.id.notify_positive)
        val negativeTV = view.findViewById<TextView>(R.id.notify_negative)


        builder.cancelable(false).canceledOnTouchOutside(false)
        builder.needBg(false)
        val dialog = builder.build()
        negativeTV.setOnClickListener {
            dialog.dismiss()
        }
        positiveTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Turns push on only if it is off, and opens the system notification settings only
                // when notifications are disabled there.
                if (!getPushSwitch()!!.pushSwitchStatus()) {
                    getPushSwitch()!!.pushSwitch(true)
                }
                if (!DateUtils.isNotificationEnabled(this@SunglowMainActivity)) {
                    DateUtils.gotoNotificationSet(this@SunglowMainActivity)
                }
                dialog.dismiss()
            }
        })
        closeIcon.setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener {
            SunglowPrefer.getSunglowPrefer().notifyDialogShow = true
        }
        dialog.show()
    }

    // The share icon becomes action 0; every hideActionAt(0) and showActionAt(0) call in this
    // class relies on that position.
    private fun addShareAction() {
        mTitleBar.addAction(
            object :
                MJTitleBar.ActionIcon(
                    R.drawable.share_selector
                ) {
                override fun performAction(view: View) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_SHARE_CK)
                    doStarShare()
                }
            })
    }

    // Looked up once; it may be null, which showNotifyDialog checks first.
    private val pushSwitchLazy by lazy { APIManager.getLocal(IPushSwitch::class.java) }

    private fun getPushSwitch(): IPushSwitch? {
        return pushSwitchLazy
    }

    // Runs on an IO thread and skips null bitmaps. It composes the rest, adds the background
    // resource, white style and target path, and passes the result of addQR2Share to
    // prepareSuccess.
    private fun composeShareImage(
        filePath: String?,
        vararg bitmaps: Bitmap?
    ) {
        MJThreadManager.getInstance()
            .execute(object :
                MJRunnable(ThreadPriority.NORMAL) {
                override fun run() {
                    val datas = ArrayList<ShareImageManager.BitmapCompose>()
                    bitmaps.forEach {
                        if (it != null) {
                            datas.add(
                                ShareImageManager.BitmapCompose.getInstance(
                                    it
                                )
                            )
                        }
                    }
                    val control = ShareImageControl(
                        com.dradenix.share.ShareImageManager.composeBitmap(datas),
                        getResourceUri(R.drawable.sunglow_share_bg),
                        BackgroundColorStyle.WHITE, filePath
                    )

                    shareManager.prepareSuccess(ShareImageManager.addQR2Share(control))
                }
            }, ThreadType.IO_THREAD)
    }

    private fun getResourceUri(resourceId: Int): Uri {
        return Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + resources.getResourcePackageName(resourceId)
                    + '/' + resources.getResourceTypeName(resourceId) + '/' + resources.getResourceEntryName(
                resourceId
            )
        )
    }

    // Resets the map view, then waits 500 ms before creating the share manager and capturing, so
    // the capture follows the reset.
    fun doStarShare() {
        mapControl.mapReset()
        viewNested.postDelayed({
            shareManager = MJThirdShareManager(
                this,
                null
            )
            shareSunglow()
        }, 500)
    }

    // Does nothing when initView found no area. Otherwise it reports the page view with the
    // caller's "from" extra, sets the title and starts a full-screen load.
    override fun initData() {
        currArea?.let {
            val fr = intent.getStringExtra("from")
            EventManager.getInstance()
                .notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_PAGE_SW, fr)
            updateTitle(it)
            reloadData(false)
        }
    }

    override fun initEvent() {
        mTitleBar.setOnTitleClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openAreaManage()
            }

        })
        mTakePhotoView.setOnClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_CAMERA_CK)
            takePhoto()
        }

        // Before reloading, a pull-to-refresh jumps to the tab for the current rank type; type 2,
        // for example, selects tab 1.
        pullRefresh.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                val tab = vIndicator.getTabAt(DateUtils.getSunglowCityRankType(currArea!!) - 1)
                tab!!.select()
                reloadData(true)
                loadCurrentTab()
            }
        })
        vIndicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Observers are bound to this activity's lifecycle, so results arriving after destruction
        // are not delivered.
        viewModel = ViewModelProviders.of(this).get(SunglowViewModel::class.java)
        viewModel!!.mGlowCityRankBean.observe(this, createCityRankObserver())
        viewModel!!.mGlowPageBean.observe(this, createPageObserver())
    }

    // With no current area, the activity shows a toast and finishes; otherwise it assembles the
    // three stacked controls and the two-tab pager.
    override fun initView(savedInstanceState: Bundle?) {
        currArea = MJAreaManager.getCurrentArea()
        currArea?.let {
            topLayout.addView(probabilityControl.createView())
            // A map that builds but leaves Mapbox without an access token counts as a failure. The
            // user sees a toast, Mapbox is initialised again, and the activity finishes after 500
            // ms while the remaining views are still built.
            try {
                val mapView = mapControl.createView()
                topLayout.addView(mapView)
                if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                    throw IllegalStateException("mapbox not initialized")
                }
            } catch (e: Throwable) {
                PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show()
                MapboxLoader.initMapbox(this, MJLogger.isDevelopMode())
                handler.postDelayed({
                    finish()
                }, 500)
            }

            topLayout.addView(contributionControl.createView())
            mapControl.onMapCreate(savedInstanceState)
            contributionControl.hideView()

            pullRefresh.addSwipeRefreshController(viewpager)
            val typeArr = resources.getStringArray(R.array.sunglow_type)
            viewpager.setReduceHeight(DeviceTool.getStatusHeight() + DeviceTool.dp2px(92))
            // Adds one tab per entry in the sunglow_type array, while fragmentMap always holds two
            // fragments.
            typeArr.forEach {
                vIndicator.addTab(vIndicator.newTab())
            }
            vIndicator.setupWithViewPager(viewpager, false)
            // Each fragment's first argument is its tab position plus one, the same offset used
            // below to turn a rank type into a tab index.
            fragmentMap.put(
                0,
                SunglowPicFragment.newInstance(1, currArea!!.cityId, 1)
            )
            fragmentMap.put(
                1,
                SunglowPicFragment.newInstance(2, currArea!!.cityId, 1)
            )
            val adapter = TabPagerFragmentAdapter(
                supportFragmentManager,
                fragmentMap
            )
            viewpager.adapter = adapter
            vIndicator.getTabAt(DateUtils.getSunglowCityRankType(currArea!!) - 1)!!.select()
            showNotifyDialog()

        } ?: run {
            PatchedToast.makeText(this, "请选择城市后再试～", Toast.LENGTH_LONG).show()
            finish()
        }

    }

    // The area result is handled whatever the resultCode, so even a cancelled return re-reads the
    // current area. Cached weather is applied at once; otherwise a loading dialog appears and
    // updateHandler checks again after 500 ms.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_CHANGE_AREA) {
            val currentWeather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea())
            currentWeather?.let {
                handleWeather(it)
            } ?: run {
                loadingDialog ?: run {
                    loadingDialog = MJDialogLoadingControl.Builder(this)
                        .loadingMsg("城市切换中...")
                        .cancelable(true)
                        .canceledOnTouchOutside(false)
                        .build()
                }
                if (loadingDialog?.isShowing == false) {
                    loadingDialog?.show()
                }
                updateHandler.sendEmptyMessageDelayed(0, 500)
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            //拍照页面回来
            val parcelableArrayListExtra =
                data.getParcelableArrayListExtra<Parcelable>("result_extra_data")
            // Forwards the images from the camera together with the last page's activity id and
            // name, and the source value 5, to the label editor.
            val intent = Intent(this, EditLableActivity::class.java).apply {
                putParcelableArrayListExtra("extra_data_image", parcelableArrayListExtra)
                putExtra("extra_data_activity_id", activityId)
                putExtra("extra_data_activity_name", activityName)
                putExtra("extra_data_source", 5)
            }
            startActivity(intent)
        }
    }


    // Releases the map, drops delayed messages and cancels any pending weather request so no
    // callback touches the destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        mapControl.onMapDestroy()
        handler?.removeCallbacksAndMessages(null)
        updateHandler?.removeCallbacksAndMessages(null)
        weatherUpdater?.let { updater ->
            weatherUpdateListener?.let {
                updater.cancel(it)
            }
        }
        if (probabilityControl != null) {
            probabilityControl.onDestroy()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapControl.onMapLowMemory()
    }

    override fun onPause() {
        super.onPause()
        // Reports milliseconds since the last onResume as the visit duration.
        EventManager.getInstance()
            .notifEvent(
                EVENT_TAG2.MAIN_SUNSET_HOME_PAGE_DU,
                "",
                (System.currentTimeMillis() - resumeTime)
            )
        mapControl.onMapPause()
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        mapControl.onMapResume()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapControl.onMapSaveInstanceState(outState)
    }


    // A failed map start shows a toast and initialises Mapbox again, but, unlike initView, it does
    // not finish the activity.
    override fun onStart() {
        super.onStart()
        try {
            mapControl.onMapStart()
        } catch (e: Throwable) {
            PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show()
            MapboxLoader.initMapbox(this, MJLogger.isDevelopMode())
        }
    }

    override fun onStop() {
        super.onStop()
        mapControl.onMapStop()
    }

    // A pull-to-refresh keeps the current content on screen; every other load swaps in the loading
    // view first.
    fun reloadData(isRefresh: Boolean) {
        isRefreshing = isRefresh
        if (!isRefresh) {
            statusLayout.setBackgroundColor(Color.WHITE)
            statusLayout.showLoadingView()
        }
        // Both requests are fired together and answer independently through the two observers;
        // nothing here waits for them.
        if (DeviceTool.isConnected()) {
            viewModel!!.getGlowCityRank(
                DateUtils.getSunglowCityRankType(currArea!!),
                DateUtils.getSunglowCityRankTime(
                    currArea!!
                ), currArea!!.cityId
            )
            // The first two elements of the location array become the first two arguments of
            // getGlowPageBean.
            val location: DoubleArray = DateUtils.getCityLocation(
                currArea!!
            )
            viewModel!!.getGlowPageBean(
                location[0],
                location[1],
                DateUtils.getSunglowShowType(currArea!!)
            )
        } else {
            if (isRefresh) {
                pullRefresh.onComplete()
            }

            // The offline path mirrors the page observer: only a plain pull-to-refresh gets a
            // toast, and every other case shows the no-network view with a retry.
            if (isRefresh && !isAreaSwitched) {
                //下拉刷新，并且不是切换地区是网络异常才toast
                ToastTool.showToast("网络异常，请检查网络后重试")
            } else {
                if (mTitleBar.actionCount > 0) {
                    mTitleBar.hideActionAt(0)
                }
                statusLayout.setBackgroundColor(Color.WHITE)
                statusLayout.showNoNetworkView(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        reloadData(false)
                    }
                })
            }
        }
    }

    // Re-reads the cache when a message arrives. On a miss, it creates the updater and listener
    // once and requests the weather; otherwise it applies the cached weather. Returning false lets
    // the Handler's own handleMessage run as well.
    private val updateHandler = Handler(Handler.Callback {
        var currAreaWeatherByDb = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea())
        if (currAreaWeatherByDb == null) {
            //没有在数据库查询到天气，需要联网请求一次
            weatherUpdater ?: let {
                weatherUpdater = WeatherUpdater(false)
            }
            weatherUpdateListener ?: let {
                weatherUpdateListener = object : WeatherUpdateListener {
                    override fun onLocated(info: AreaInfo?, location: MJLocation?) {}

                    override fun onFailure(infos: MutableList<AreaInfo>?, result: Result?) {
                        //请求失败
                        showCityChangeFailure()
                    }

                    override fun onSuccess(weathers: MutableList<Weather>?, result: Result?) {
                        result?.run {
                            // A success is accepted only when every part succeeded and the first
                            // weather and its detail are non-null; anything else is handled as a
                            // failure.
                            if (this.isAllSuccess && weathers != null && !weathers.isEmpty() && weathers[0] != null && weathers[0].mDetail != null) {
                                //仅当请求城市天气信息成功时，刷新首页，否则吐司提示
                                currAreaWeatherByDb = weathers[0]
                                handleWeather(weathers[0])
                            } else {
                                showCityChangeFailure()
                                //请求失败，吐司
                            }
                        } ?: let {
                            // 请求结果为空，吐司
                            showCityChangeFailure()
                        }
                    }
                }
            }
            weatherUpdater?.updateWeather(MJAreaManager.getCurrentArea(), weatherUpdateListener)
        } else {
            currAreaWeatherByDb?.run {
                handleWeather(this)
            }

        }
        false
    })

    // Skipped for a null area or an empty city name; located areas get the location tag on the
    // right, and long names are shortened in the middle.
    private fun updateTitle(areaInfo: AreaInfo?) {
        areaInfo?.let {
            if (!TextUtils.isEmpty(it.cityName)) {
                mTitleBar.setTitleText(MJCityNameFormat.getFormatCityName(it))
                val drawableRight = if (it.isLocation) R.drawable.location_tag else 0
                mTitleBar.setTitleDrawables(R.drawable.sunglow_phase_change_city, 0, drawableRight, 0)
                mTitleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE)
            }
        }
    }

    // Dismisses the loading dialog, then accepts only weather whose detail has country 0. Anything
    // else, including a null detail, shows a dialog whose confirm button reopens the area manager.
    private fun handleWeather(weather: Weather) {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        val detail = weather.mDetail
        if (detail != null && detail.country == 0) {
            currArea = MJAreaManager.getCurrentArea()
            updateTitle(currArea)
            isAreaSwitched = true
            // With content already on screen it goes through the pull-refresh control; otherwise
            // it runs a full-screen load plus a tab reload.
            if (statusLayout.isShowContent) {
                pullRefresh.doRefresh()
            } else {
                reloadData(false)
                loadCurrentTab()
            }
        } else {
            MJDialogDefaultControl.Builder(this)
                .content("目前该功能仅支持国内朝霞晚霞预测，请切换到国内城市。")
                .positiveText("确认")
                .contentGravity(Gravity.CENTER)
                .onPositive { _, _ -> openAreaManage() }
                .show()
        }
    }

    // The map control answers through this with the map bitmap, or null when it cannot produce
    // one.
    interface ShareCallback {
        fun onBack(bitmaps: Bitmap?)
    }

    // These getters expose the lazy controls, so the first access creates them.
    private val contributionControl: SunglowContributionViewControl
        get() = contributionLazy

    private val mapControl: SunglowMapViewControl
        get() = mapLazy

    private val probabilityControl: SunglowProbabilityViewControl
        get() = probabilityLazy

    companion object {
        /**
         * Tells an area-manager result apart from the camera result in onActivityResult.
         */
        const val REQUEST_CODE_CHANGE_AREA: Int = 2379
    }
}
