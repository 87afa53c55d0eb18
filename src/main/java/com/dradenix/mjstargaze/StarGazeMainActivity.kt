/*
 * Shows a stargazing screen for one city as a vertical stack of section views inside a scroll
 * container. Data comes from a view model: one request fills the star sections, and a separate
 * operation request fills the banner, moon and zodiac sections. Both requests report back through
 * LiveData observers. Picking a city in the header starts a reload in a lighter dialog mode and
 * rolls the city id back if that reload fails. Stopping a scroll sends one exposure event per
 * section. Sharing captures the visible sections as bitmaps and composes them on an IO thread.
 */
package com.dradenix.mjstargaze

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.account.data.AccountProvider
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.areamanagement.db.LocalCityDBHelper
import com.dradenix.base.MJActivity
import com.dradenix.base.event.VipUserLoginEvent
import com.dradenix.common.area.AreaInfo
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.http.stargaze.StarGazeMainBean
import com.dradenix.member.event.VipSubscribeEvent
import com.dradenix.mjstargaze.viewcontrol.StarBannerViewControl
import com.dradenix.mjstargaze.viewcontrol.StarCurveViewControl
import com.dradenix.mjstargaze.viewcontrol.StarHeadViewControl
import com.dradenix.mjstargaze.viewcontrol.StarMoonViewControl
import com.dradenix.mjstargaze.viewcontrol.StarSubViewControl
import com.dradenix.mjstargaze.viewcontrol.StarTrendViewControl
import com.dradenix.mjstargaze.viewcontrol.StarZodicViewControl
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newmember.MemberUtils
import com.dradenix.router.MJRouter
import com.dradenix.router.annotation.Router
import com.dradenix.scrollview.ScrollViewMonitor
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
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.weathersence.MJSceneManager
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reached through the router path "starry/main". It receives city picks from the header control
 * and scroll callbacks from the ScrollViewMonitor.
 */
@Router(path = "starry/main")
class StarGazeMainActivity : MJActivity(), StarHeadViewControl.OnChangeCityListener, ScrollViewMonitor.OnScrollListener {
    /**
     * Created on first use in showLoadingDialog. It is only shown while changeCity is true, so a
     * first load never uses it.
     */
    private var loadingDialog: MJDialog<*>? = null
    private var viewModel: StarMainViewModel? = null
    /**
     * The sections are created lazily. initView calls createView on each in the order they appear
     * on screen, which is also the order the share image stacks them. The head and zodiac controls
     * get the activity, and the rest get the application context.
     */
    private val headViewControl: StarHeadViewControl by lazy { StarHeadViewControl(this) }
    private val subViewControl: StarSubViewControl by lazy { StarSubViewControl(AppDelegate.getAppContext()) }
    private val curveViewControl: StarCurveViewControl by lazy { StarCurveViewControl(AppDelegate.getAppContext()) }
    private val trendViewControl: StarTrendViewControl by lazy { StarTrendViewControl(AppDelegate.getAppContext()) }
    private val bannerViewControl: StarBannerViewControl by lazy { StarBannerViewControl(AppDelegate.getAppContext()) }
    private val moonViewControl: StarMoonViewControl by lazy { StarMoonViewControl(AppDelegate.getAppContext()) }
    private val zodicViewControl: StarZodicViewControl by lazy { StarZodicViewControl(this) }
    /**
     * Holds the city picked in the header, so the title can switch to it only after its data
     * loads.
     */
    private var city: LocalCityDBHelper.CityInfo? = null
    /**
     * Set to true by the header callback, and no shown code clears it. After the first switch,
     * every later load and failure, retries included, takes the dialog and toast path instead of
     * the full-page status views.
     */
    private var changeCity = false
    /**
     * City id sent with the star request. preCityId keeps the previous value so a failed switch
     * can restore it.
     */
    private var mCityId = 0
    private var preCityId = 0
    /**
     * Assigned in initData before loadData runs. Both observers and getOperationEvent read it, so
     * it must be set before any data arrives.
     */
    private lateinit var userAreaInfo: AreaInfo
    /**
     * Title bar height plus status bar height. onScrollStopped subtracts this from a section's
     * window y, so a top of 0 means the section sits just below the title bar.
     */
    private var titleBarTotalHeight = 0
    override fun useEventBus(): Boolean {
        return true
    }

    //分享
    private lateinit var mShareManager: MJThirdShareManager
    /**
     * Sections are added before initData, so loadData can switch the status layout and the
     * observers fill views that already exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stargaze_main)
        initView()
        initData()
    }

    /**
     * Picks the city id, registers observers, measures the title bar and starts the first load.
     */
    private fun initData() {
        val intent = intent
        // Defaults to 0 when the launch intent has no "cityId" extra.
        val cityIdFromPush = intent.getIntExtra("cityId", 0)
        val from = intent.getStringExtra("from")
        // The located area is preferred. The current area is used only when no location area
        // exists. Operation data and the moon section use it on every launch.
        userAreaInfo = MJAreaManager.getLocationArea() ?: MJAreaManager.getCurrentArea()
        // A push launch uses the pushed city id and does not set the header title from the user's
        // area. Any other launch takes both from userAreaInfo.
        if (TextUtils.equals(from, "push")) {
            mCityId = cityIdFromPush
        } else {
            mCityId = userAreaInfo.cityId
            headViewControl.setTitle(userAreaInfo)
        }
        // The observers are attached before loadData, so the first responses reach them.
        viewModel = ViewModelProviders.of(this).get(StarMainViewModel::class.java)
        viewModel!!.operationLiveData.observe(this, createOperationObserver())
        viewModel!!.mStarLiveData.observe(this, createStarObserver())
        titleBarTotalHeight = findViewById<MJTitleBar>(R.id.mTitleBar).titleBarHeight + findViewById<MJTitleBar>(R.id.mTitleBar).statusBarHeight
        loadData()
    }

    /**
     * 星空数据观察者
     */
    private fun createStarObserver(): Observer<StarGazeMainBean> {
        // A null bean or a nonzero code is a failure. During a city switch, a failure restores
        // preCityId and shows a toast. On a first load it shows a full-page view: code -2 gives
        // the "no data" view, and anything else, for example code 1 or null, gives a server error
        // view with retry. On success the star sections are filled, and the header title changes
        // only if this load was a switch.
        return Observer { starMainBean ->
            if (starMainBean == null || starMainBean.code != 0) {
                if (changeCity) {
                    mCityId = preCityId
                    hideLoadingDialog()
                    ToastTool.showToast("切换失败")
                } else {
                    if (starMainBean != null && starMainBean.code == -2) {
                        findViewById<MJMultipleStatusLayout>(R.id.multipleStatusLayout).showStatusView(R.drawable.view_icon_empty, "很遗憾", "该地区暂无数据")
                    } else {
                        findViewById<MJMultipleStatusLayout>(R.id.multipleStatusLayout).showServerErrorView(View.OnClickListener { loadData() })
                    }
                }
            } else {
                if (changeCity) {
                    hideLoadingDialog()
                    headViewControl.changeCityTitle(city)
                } else {
                    findViewById<MJMultipleStatusLayout>(R.id.multipleStatusLayout).showContentView()
                }
                val mTitleBar = findViewById<MJTitleBar>(R.id.mTitleBar)
                val count = mTitleBar.actionCount
                // Title actions are added on the first success only, so later reloads do not add
                // the icons again.
                if (count < 1) {
                    addTitleBarActions()
                }
                subViewControl.fillData(starMainBean)
                curveViewControl.fillData(starMainBean)
                // The trend section is shown only when the bean has a non-empty image.
                if (TextUtils.isEmpty(starMainBean.image)) {
                    trendViewControl.hideView()
                } else {
                    trendViewControl.showView()
                    trendViewControl.fillData(starMainBean.image)
                }
                // Always fills the moon section from the user's own area, not from the switched
                // city.
                moonViewControl.fillData(userAreaInfo)
            }
        }
    }

    /**
     * 运营数据接口观察者
     */
    private fun createOperationObserver(): Observer<StarGazeTotleBean> {
        // A null result hides all three operation sections. Each section then needs its own data:
        // the banner needs both link_param and picture_path, the zodiac needs zodiacData,
        // zodiacBean and a non-empty fortunes list, and the moon needs moonData.
        return Observer { starGazeBanner ->
            if (starGazeBanner == null) {
                bannerViewControl.hideView()
                moonViewControl.hideView()
                zodicViewControl.hideView()
            } else {
                if (starGazeBanner.bannerData == null || TextUtils.isEmpty(starGazeBanner.bannerData.link_param)) {
                    bannerViewControl.hideView()
                } else {
                    if (TextUtils.isEmpty(starGazeBanner.bannerData.picture_path)) {
                        bannerViewControl.hideView()
                    } else {
                        bannerViewControl.showView()
                        bannerViewControl.fillData(starGazeBanner.bannerData)
                    }
                }

                if (starGazeBanner.zodiacData == null || starGazeBanner.zodiacBean == null || starGazeBanner.zodiacBean.fortunes.isNullOrEmpty()) {
                    zodicViewControl.hideView()
                } else {
                    zodicViewControl.showView()
                    zodicViewControl.fillData(starGazeBanner.zodiacBean)
                }

                if (starGazeBanner.moonData == null) {
                    moonViewControl.hideView()
                } else {
                    moonViewControl.showView()
                    moonViewControl.fillData(userAreaInfo)
                }
            }
        }
    }

    /**
     * Sends both requests only when a network is available. The star request uses mCityId with a
     * second argument of 0 for VIP accounts and 2 for others. The operation request always uses
     * userAreaInfo, so switching city leaves the banner, moon and zodiac data unchanged.
     */
    private fun loadData() {
        if (DeviceTool.isConnected()) {
            if (changeCity) {
                showLoadingDialog()
            } else {
                findViewById<MJMultipleStatusLayout>(R.id.multipleStatusLayout).showLoadingView()
            }
            val instance = AccountProvider.getInstance()
            if (instance.isVip) {
                viewModel!!.getStarDate(mCityId, 0)
            } else {
                viewModel!!.getStarDate(mCityId, 2)
            }
            viewModel!!.getOperationEvent(userAreaInfo)
        } else {
            // Offline during a switch restores the previous city id, like a failed response does.
            // Offline on a first load shows the no-network view with a retry that calls loadData
            // again.
            if (changeCity) {
                mCityId = preCityId
                hideLoadingDialog()
                ToastTool.showToast("切换失败")
            } else {
                findViewById<MJMultipleStatusLayout>(R.id.multipleStatusLayout).showNoNetworkView(View.OnClickListener { loadData() })
            }
        }
    }

    /**
     * Adds two actions in a fixed order: subscribe at index 0 and share at index 1.
     * buildShareConfig hides and shows actions by these two indices.
     */
    private fun addTitleBarActions() {
        findViewById<MJTitleBar>(R.id.mTitleBar).addAction(object : MJTitleBar.ActionIcon(R.drawable.subscribe_white_icon) {
            override fun performAction(view: View) {
                // Acts only when Utils.canClick() allows it. It sets isClickSub before opening the
                // subscription list, and onResume sets it back to false.
                if (Utils.canClick()) {
                    subViewControl.isClickSub = true
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_SUBSCRIBEBUTTON_CK)
                    MJRouter.getInstance().build("member/sublist")
                            .withInt("source", MemberUtils.SubType.TYPE_STAR_GAZE.ordinal)
                            .start()
                }
            }
        })
        findViewById<MJTitleBar>(R.id.mTitleBar).addAction(object : MJTitleBar.ActionIcon(R.drawable.share_selector) {
            override fun performAction(view: View) {
                doStarShare()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_SHAREBUTTON_CK)
            }
        })
    }

    /**
     * Clears the subscribe-click flag whenever the screen returns to the foreground, including
     * after the subscription list closes.
     */
    override fun onResume() {
        super.onResume()
        subViewControl.isClickSub = false
    }

    /**
     * viewModel is always set by initData in onCreate, so the non-null assertions hold here.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel!!.operationLiveData.removeObservers(this)
        viewModel!!.mStarLiveData.removeObservers(this)
    }

    /**
     * Swaps in new observers. LiveData delivers its latest value to a newly attached observer
     * while the owner is active, so the sections are filled again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel!!.operationLiveData.removeObservers(this)
        viewModel!!.mStarLiveData.removeObservers(this)

        viewModel!!.operationLiveData.observe(this, createOperationObserver())
        viewModel!!.mStarLiveData.observe(this, createStarObserver())
    }

    /**
     * Loads the blurred scene image as the background, or a bundled blur image if loading fails.
     * It then stacks the seven sections and hooks up scroll tracking.
     */
    private fun initView() {
        val picasso: Picasso = Picasso.get()
        val instance = MJSceneManager.getInstance()
        val path = instance.blurPath
        picasso.load(path).error(R.drawable.fake_scene_preview_blur).into(findViewById<ImageView>(R.id.ivWeatherBg))
        headViewControl.setOnChangeListener(this)
        findViewById<LinearLayout>(R.id.starMainContainer).addView(headViewControl.createView())
        findViewById<LinearLayout>(R.id.starMainContainer).addView(subViewControl.createView())
        findViewById<LinearLayout>(R.id.starMainContainer).addView(curveViewControl.createView())
        findViewById<LinearLayout>(R.id.starMainContainer).addView(trendViewControl.createView())
        findViewById<LinearLayout>(R.id.starMainContainer).addView(bannerViewControl.createView())
        findViewById<LinearLayout>(R.id.starMainContainer).addView(moonViewControl.createView())
        findViewById<LinearLayout>(R.id.starMainContainer).addView(zodicViewControl.createView())
        findViewById<ScrollViewMonitor>(R.id.starryScrollView).setOnScrollListener(this)
        // When the finger lifts, it calls performClick and startScrollerTask on the monitor.
        // Returning false leaves normal scrolling unchanged.
        findViewById<ScrollViewMonitor>(R.id.starryScrollView).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    v.performClick()
                    findViewById<ScrollViewMonitor>(R.id.starryScrollView).startScrollerTask()
                }
                return false
            }
        })
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_NIGHTSKYTOP_SW)
    }

    /**
     * 切换城市回调监听
     * @param city 城市信息
     */
    override fun changeCity(city: LocalCityDBHelper.CityInfo) {
        preCityId = mCityId
        mCityId = city.cityId
        this.city = city
        changeCity = true
        loadData()
    }

    /**
     * Dismisses only when a dialog exists and is showing, so calling it without a dialog does
     * nothing.
     */
    private fun hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Builds the dialog once and reuses it. It never shows the dialog twice at the same time.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = MJDialogLoadingControl.Builder(this).build()
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * Each flag makes sure its section's exposure event is sent once per visit. The flag resets
     * when the section leaves the visible area. The arrays are reused for every
     * getLocationInWindow call.
     */
    private var bannerEventSent = false
    private var moonEventSent = false
    private var constellationEventSent = false
    private val bannerLocation = IntArray(2)
    private val moonLocation = IntArray(2)
    private val zodicLocation = IntArray(2)
    override fun onScroll(scrollY: Int) {}
    /**
     * Each visible section follows the same rule. top is its window y minus titleBarTotalHeight. A
     * negative top, or a top past the scroll view height, resets the flag. A top below the scroll
     * height minus the section height sends the event once. Example: title 200, scroll height
     * 1600, banner height 300. A window y of 900 gives top 700, which is below 1300, so the event
     * is sent. A window y of 1700 gives top 1500, so the banner is only partly visible and nothing
     * changes.
     */
    override fun onScrollStopped() {
        if (bannerViewControl.getView().visibility == View.VISIBLE) {
            bannerViewControl.getView().getLocationInWindow(bannerLocation)
            var top = bannerLocation[1]
            top -= titleBarTotalHeight
            if (top < 0) {
                bannerEventSent = false
            } else {
                if (top > findViewById<ScrollViewMonitor>(R.id.starryScrollView).height) {
                    bannerEventSent = false
                } else {
                    if (top < findViewById<ScrollViewMonitor>(R.id.starryScrollView).height - bannerViewControl.getView().height) {
                        if (!bannerEventSent) {
                            bannerEventSent = true
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_BANNER_SW)
                        }
                    }
                }
            }
        }
        if (moonViewControl.getView().visibility == View.VISIBLE) {
            moonViewControl.getView().getLocationInWindow(moonLocation)
            var top = moonLocation[1]
            top -= titleBarTotalHeight
            if (top < 0) {
                moonEventSent = false
            } else {
                if (top > findViewById<ScrollViewMonitor>(R.id.starryScrollView).height) {
                    moonEventSent = false
                } else {
                    if (top < findViewById<ScrollViewMonitor>(R.id.starryScrollView).height - moonViewControl.getView().height) {
                        if (!moonEventSent) {
                            moonEventSent = true
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_MOON_SW)
                        }
                    }
                }
            }
        }
        if (zodicViewControl.getView().visibility == View.VISIBLE) {
            zodicViewControl.getView().getLocationInWindow(zodicLocation)
            var top = zodicLocation[1]
            top -= titleBarTotalHeight
            if (top < 0) {
                constellationEventSent = false
                // When the zodiac section is off screen, in either direction,
                // zodicViewControl.scrollPos() is called as well as the flag reset.
                zodicViewControl.scrollPos()
            } else {
                if (top > findViewById<ScrollViewMonitor>(R.id.starryScrollView).height) {
                    constellationEventSent = false
                    zodicViewControl.scrollPos()
                } else {
                    if (top < findViewById<ScrollViewMonitor>(R.id.starryScrollView).height - zodicViewControl.getView().height) {
                        if (!constellationEventSent) {
                            constellationEventSent = true
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_CONSTELLATION_SW)
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses a new share manager for each share. If no config could be built, it shows a failure
     * toast instead of sharing.
     */
    fun doStarShare() {
        mShareManager = MJThirdShareManager(this, null)
        val shareContentConfig = buildShareConfig()
        if (shareContentConfig != null) {
            mShareManager.doShare(ShareFromType.StarGaze, shareContentConfig, true)
        } else {
            toast(R.string.share_content_failed)
        }
    }


    /**
     * 构建分享 config
     */
    private fun buildShareConfig(): ShareContentConfig? {
        val appContext = AppDelegate.getAppContext()
        val dir = FileTool.getFilesDir(appContext, "share")
        val picPath = dir.absolutePath + "/picture_star_gaze.png"
        val shareContentConfig = ShareContentConfig.Builder("星空", "星空")
                .localImagePath(picPath)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .removeShareType(ShareChannelType.MESSAGE)
                .build()

        //先隐藏返回和标题栏按钮，然后获取图片
        findViewById<MJTitleBar>(R.id.mTitleBar).hideBackView()
        findViewById<MJTitleBar>(R.id.mTitleBar).hideActionAt(0)
        findViewById<MJTitleBar>(R.id.mTitleBar).hideActionAt(1)
        try {
            // The head, curve and trend sections are captured without a visibility check. The sub,
            // banner, moon and zodiac sections are captured only while visible, and are null
            // otherwise.
            val titleBar = ShareImageManager.loadBitmapFromView(findViewById<MJTitleBar>(R.id.mTitleBar), findViewById<MJTitleBar>(R.id.mTitleBar).width, findViewById<MJTitleBar>(R.id.mTitleBar).height, true)
            val headViewBitmap = ShareImageManager.loadBitmapFromView(headViewControl.view, headViewControl.view.width, headViewControl.view.height, true)
            var subViewBitmap: Bitmap? = null
            if (subViewControl.view.visibility == View.VISIBLE) {
                subViewBitmap = ShareImageManager.loadBitmapFromView(subViewControl.view, subViewControl.view.width, subViewControl.view.height, true)
            }
            val curveViewBitmap = ShareImageManager.loadBitmapFromView(curveViewControl.view, curveViewControl.view.width, curveViewControl.view.height, true)
            val trendViewBitmap = ShareImageManager.loadBitmapFromView(trendViewControl.view, trendViewControl.view.width, trendViewControl.view.height, true)
            var bannerViewBitmap: Bitmap? = null
            if (bannerViewControl.view.visibility == View.VISIBLE) {
                bannerViewBitmap = ShareImageManager.loadBitmapFromView(bannerViewControl.view, bannerViewControl.view.width, bannerViewControl.view.height, true)
            }
            var moonViewBitmap: Bitmap? = null
            if (moonViewControl.view.visibility == View.VISIBLE) {
                moonViewBitmap = ShareImageManager.loadBitmapFromView(moonViewControl.view, moonViewControl.view.width, moonViewControl.view.height, true)
            }
            var zodicViewBitmap: Bitmap? = null
            if (zodicViewControl.view.visibility == View.VISIBLE) {
                zodicViewBitmap = ShareImageManager.loadBitmapFromView(zodicViewControl.view, zodicViewControl.view.width, zodicViewControl.view.height, true)
            }
            composeShareImage(picPath, titleBar, headViewBitmap, subViewBitmap, curveViewBitmap, trendViewBitmap, bannerViewBitmap,
                    moonViewBitmap, zodicViewBitmap)
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
            return null
        } catch (e: OutOfMemoryError) {
            MJLogger.e(TAG, e)
            return null
        } finally {
            findViewById<MJTitleBar>(R.id.mTitleBar).showBackView()
            findViewById<MJTitleBar>(R.id.mTitleBar).showActionAt(0)
            findViewById<MJTitleBar>(R.id.mTitleBar).showActionAt(1)
        }
        return shareContentConfig
    }

    /**
     * 合成分享图
     */
    private fun composeShareImage(picPath: String, vararg viewBitmapArray: Bitmap?) {
        val shareManager = mShareManager
        MJThreadManager.getInstance().execute(object : MJRunnable(ThreadPriority.NORMAL) {
            override fun run() {
                val bitmapComposeList = ArrayList<ShareImageManager.BitmapCompose>()
                for (bitmap in viewBitmapArray) {
                    if (null == bitmap) {
                        continue
                    }
                    val bitmapCompose = ShareImageManager.BitmapCompose.getInstance(bitmap)
                    bitmapComposeList.add(bitmapCompose)
                }
                val shareImageBitmap = ShareImageManager.composeBitmap(bitmapComposeList)
                val control = ShareImageControl(shareImageBitmap, MJSceneManager.getInstance().blurPath, BackgroundColorStyle.BLACK, picPath)
                val addQR2Share = ShareImageManager.addQR2Share(AppDelegate.getAppContext(), control)
                // The manager is captured when the task is queued, so each image goes to the share
                // that started it.
                shareManager.prepareSuccess(addQR2Share)
            }
        }, ThreadType.IO_THREAD)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVIPStatusChange(vipUserLoginEvent: VipUserLoginEvent) {
        subViewControl.onVIPStatusChange(vipUserLoginEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipSubscribeChange(vipSubscribeEvent: VipSubscribeEvent) {
        val instance = AccountProvider.getInstance()
        if (instance.isVip) {
            MJRouter.getInstance().build("starry/main").start()
            subViewControl.onVipSubscribeChange(vipSubscribeEvent)
        }
    }

    companion object {
        /**
         * Log tag used when share image capture fails.
         */
        private const val TAG = "StarGazeMainActivity"
    }
}
