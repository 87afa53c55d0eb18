/*
 * Shows a 40-day forecast for one city, with a drop-down city picker, a share action and
 * page-duration statistics. onCreate reads the current area, sets the title, and observes
 * Days40ViewModel.mUiStatus to switch between content and error views. It then requests data. A
 * city chosen in CityPickerViewModel triggers a new request for that city. Sharing snapshots the
 * content view, writes three image files on an IO thread and hands a ShareContentConfig to
 * MJThirdShareManager. pageStartTime holds the start of the current visible period, closed by
 * background events or onDestroy.
 */
package com.dradenix.mj40dayforecast

import android.animation.Animator
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.base.event.AppIntoBackground
import com.dradenix.mj40dayforecast.fragment.Days40CalenderFragment
import com.dradenix.mj40dayforecast.util.Days40Utils
import com.dradenix.mjcitypicker.CityPickerViewModel
import com.dradenix.router.annotation.Router
import com.dradenix.scrollview.NestedScrollMonitor
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.image.ShareImageControl
import com.dradenix.share.listener.ShareListener
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.BitmapTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.tool.toast.MJTipView
import com.dradenix.tool.toast.PatchedToast
import kotlinx.android.synthetic.main.activity_40days_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.Lazy

/**
 * Implements ScrollCallback so the calendar fragment can read the scroll position through
 * getScrollY and move it through scrollByY.
 */
@Router(path = "days40/main")
class Days40MainActivity : MJActivity(), Days40CalenderFragment.ScrollCallback {

    companion object {
        /**
         * Returned by getPageTag.
         */
        const val PAGE_TAG = "40day_weather"
    }

    /**
     * The picker's own height is the offset it slides in from, so it starts fully above its
     * resting place. The resource is read once, on the first toggle.
     */
    private var mPickerHeightLazy: Lazy<Float> = lazy {
        AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x232).toFloat()
    }

    /**
     * Epoch milliseconds when the current visible period began. 0 means the period was already
     * reported on going to background, so onDestroy skips a second report.
     */
    private var pageStartTime = 0L

    //状态栏高度
    private var statusBarHeight = 0


    /**
     * Set from the current area in onCreate and replaced by picker selections; it feeds data
     * requests, the location check and the mini-program path.
     */
    private var cityId = 0

    /**
     * Filled from the selected city's name, while the title shows the area name, so the two can
     * differ after a picker selection.
     */
    private var cityName = ""
    /**
     * Both view models are fetched through ViewModelProviders on this activity, so every getter
     * call returns the same instance.
     */
    private val viewModelLazy: Lazy<Days40ViewModel> = lazy {
        ViewModelProviders.of(this).get(Days40ViewModel::class.java)
    }

    private val cityPickerViewModelLazy: Lazy<CityPickerViewModel> = lazy {
        ViewModelProviders.of(this).get(CityPickerViewModel::class.java)
    }


    /**
     * Created on the first share. The listener callbacks are empty, so share results do not change
     * this page.
     */
    private val shareManagerLazy: Lazy<MJThirdShareManager> = lazy {
        MJThirdShareManager(this, object : ShareListener {
            override fun onCancel(shareType: ShareChannelType?) {
            }

            override fun onError(shareType: ShareChannelType?) {
            }

            override fun onSuccess(shareType: ShareChannelType?) {
            }

        })
    }

    /**
     * False when there is no location area, so the location tag is only shown when a location
     * exists and its cityId matches.
     */
    private fun isLocationCity(): Boolean {
        return MJAreaManager.getLocationArea()?.let {
            cityId == it.cityId
        } ?: false
    }

    private fun getShareManager(): MJThirdShareManager {
        return shareManagerLazy.value
    }

    private fun getViewModel(): Days40ViewModel {
        return viewModelLazy.value
    }

    private fun getCityPickerViewModel(): CityPickerViewModel {
        return cityPickerViewModelLazy.value
    }

    override fun getPageTag(): String {
        return PAGE_TAG
    }

    /**
     * Returns null, which makes doShare show a failure toast, when content is not shown or either
     * description is missing. The returned config does not wait for the image files; their
     * readiness is reported only through prepareSuccess.
     */
    private fun buildShareContent(): ShareContentConfig? {
        if (!mStatusView.isShowContent) {//没有数据的时候不分享
            return null
        }
        val temVariationDesc = getViewModel().mLiveData.value?.temVariationDesc
        val trendDesc = getViewModel().mLiveData.value?.trendDesc
        if (temVariationDesc == null || trendDesc == null) {
            return null
        }
        val path = Days40Utils.generateShareImagePath()
        val wechatPath = Days40Utils.generateWechatImagePath()
        val weiboPath = Days40Utils.generateWeiBoImagePath()

        //合成图片 start
        mDays40TitleBar.setVisibility(View.VISIBLE)
        // The second title bar is made visible just for this capture and hidden right after, so
        // the snapshot carries a title that the live layout keeps invisible.
        val bitmap = ShareImageManager.loadBitmapFromView(mContentView, mContentView.width, mContentView.height, true)
        val targetBmp = BitmapTool.cropBitmap(bitmap, statusBarHeight)
        // Only the cropped copy is used afterwards, so the full snapshot is recycled at once.
        bitmap.recycle()
        mDays40TitleBar.setVisibility(View.INVISIBLE)


        //异步合成原图和转换图片存盘
        val backgroundRunnable = object : MJRunnable(ThreadPriority.BACKGROUND) {
            // Writes the WeChat image with its custom logo and QR code, the Weibo image as a plain
            // bitmap at quality 100, and the general image with a QR code. prepareSuccess is true
            // only when all three succeed, and any Throwable reports false.
            override fun run() {
                try {
                    val wechatShareImageControl = ShareImageControl(targetBmp, BackgroundColorStyle.WHITE, wechatPath)
                    wechatShareImageControl.setCustomShareLogo(R.drawable.share_wx_logo_40days_blue)
                    wechatShareImageControl.setCustomQrCode(R.drawable.days40_wechat_qr_code)
                    val isSuccessWechat = ShareImageManager.addQR2Share(wechatShareImageControl)
                    val isSuccessWeibo = FileTool.writeBitmap(weiboPath, targetBmp, 100)
                    val shareImageControl = ShareImageControl(targetBmp, BackgroundColorStyle.WHITE, path)
                    val isSuccessFriend = ShareImageManager.addQR2Share(shareImageControl)
                    getShareManager().prepareSuccess(isSuccessWechat && isSuccessFriend && isSuccessWeibo)
                } catch (e: Throwable) {
                    getShareManager().prepareSuccess(false)
                }
            }
        }
        MJThreadManager.getInstance().execute(backgroundRunnable, ThreadType.IO_THREAD)

        //合成图片 end


        val shareTittle = Days40Utils.getShareTitle(cityName, temVariationDesc, trendDesc)
        val shareContent = Days40Utils.getShareContent(cityName, temVariationDesc, trendDesc)
        // The title is passed as both builder arguments. WX_FRIEND is switched to mini-program
        // content, and the thumbnail reuses the WeChat image path.
        val builder = ShareContentConfig.Builder(shareTittle, shareTittle)
                .shareNoQQUrl("https://promo.weather.example/app_download/download.html")
                .localImagePath(path)
                .weiboImagePath(weiboPath)
                .wechatImagePath(wechatPath)
                .wbFriendContent(shareContent)
                .messageContent(shareContent)
                .miniProgramName(getString(R.string.days40_mini_program_name))
                .miniProgramPath(getString(R.string.days40_mini_program_path, cityId, cityName))
                .wechatFriendNetPath("https://cdn.weather.example/app_share/20190902_days40.png")
                .wechatFriendLocalImagePath("")
                .thumbImagePath(wechatPath)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM)
        return builder.build()
    }

    /**
     * Both title bars get the same drawables and text, so the capture bar in a share image matches
     * the visible one. Only the main bar is set to ellipsize at the end.
     */
    private fun updateTitle(title: String) {
        if (isLocationCity()) {
            mTitleBar.setTitleDrawables(R.drawable.moon_phase_change_city, 0, R.drawable.location_tag, 0)
            mDays40TitleBar.setTitleDrawables(R.drawable.moon_phase_change_city, 0, R.drawable.location_tag, 0)
        } else {
            mTitleBar.setTitleDrawables(R.drawable.moon_phase_change_city, 0, 0, 0)
            mDays40TitleBar.setTitleDrawables(R.drawable.moon_phase_change_city, 0, 0, 0)
        }
        mTitleBar.setTitleText(title)
        mDays40TitleBar.setTitleText(title)
        mTitleBar.setTitleEllipsize(TextUtils.TruncateAt.END)
    }

    private fun doShare() {
        val shareContentConfig = buildShareContent()
        if (shareContentConfig != null) {
            getShareManager().doShare(ShareFromType.Days40Forecast, shareContentConfig, true)
        } else {
            PatchedToast.makeText(this, R.string.share_data_failed, Toast.LENGTH_SHORT).show()
        }
    }


    //布局: 浮框的动画处理
    private fun createPickerAnimatorListener(isShow: Boolean) = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            if (!isShow) {
                mCityPickerView.visibility = View.INVISIBLE
            }
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {
            mCityPickerView.visibility = View.VISIBLE
        }
    }

    private fun getPickerHeight(): Float {
        return mPickerHeightLazy.value
    }


    /**
     * Show example with picker height h: translationY runs from -h to 0 and alpha from 0.6 to 1
     * over 300 ms. Hide snaps translationY to 0 and only fades alpha from 1 to 0 over 250 ms. The
     * shadow fades in or out over 250 ms either way.
     */
    private fun togglePicker(isShow: Boolean) {

        val startPickerY: Float
        val startPickerAlpha: Float
        val endPickerY: Float
        val endPickerAlpha: Float
        val startShadowAlpha: Float
        val endShadowAlpha: Float

        if (isShow) {
            startPickerY = -getPickerHeight()
            startPickerAlpha = 0.6f
            endPickerY = 0f
            endPickerAlpha = 1f

            startShadowAlpha = 0f
            endShadowAlpha = 1f
        } else {
            startPickerY = 0f
            startPickerAlpha = 1f
            endPickerY = -getPickerHeight()
            endPickerAlpha = 0f


            startShadowAlpha = 1f
            endShadowAlpha = 0f
        }

        mShadowView.alpha = startShadowAlpha
        mShadowView.animate()
                .alpha(endShadowAlpha)
                .setDuration(250)
                .start()
        // Start values are applied before animate() so every run starts from a known state, even
        // if an earlier animation was cut short.
        mPickerView.alpha = startPickerAlpha
        mPickerView.translationY = startPickerY
        val animate = mPickerView.animate()

        animate.apply {
            if (isShow) {
                translationY(endPickerY)
                        .alpha(endPickerAlpha)
                        .setDuration(300)
            } else {
                alpha(endPickerAlpha)
                        .setDuration(250)
            }
        }
                .setListener(createPickerAnimatorListener(isShow))
                .start()
    }

    private fun initView() {
        // Checks run in order: click debounce; the city list must be loaded, where null means
        // still loading and returns silently and false shows a server or network error tip;
        // forecast data must be loaded; only then does the picker toggle.
        mTitleBar.setOnTitleClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!Utils.canClick()) {
                    return
                }
                if (true != getCityPickerViewModel().isGetSuccess.value) {
                    if (false == getCityPickerViewModel().isGetSuccess.value) {
                        val message = if (DeviceTool.isConnected()) {
                            R.string.days40_picker_server_error
                        } else {
                            R.string.days40_picker_network_error
                        }
                        MJTipView.Builder(this@Days40MainActivity).message(message).show()
                    }
                    return
                }
                if (true != getViewModel().mUiStatus.value) {
                    return
                }
                if (mCityPickerView.visibility != View.VISIBLE) {
                    // Both the click and the picker-shown events are sent only when opening, not
                    // when closing.
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_PLACE_CK)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_PLACE_SW)
                    togglePicker(true)
                } else {
                    togglePicker(false)
                }
            }
        })
        // The share icon stays hidden until mUiStatus turns true, so sharing is offered only with
        // data on screen.
        mTitleBar.addAction(object : MJTitleBar.ActionIcon(R.drawable.share_selector) {
            override fun performAction(view: View?) {
                if (!Utils.canClick()) {
                    return
                }
                doShare()
            }
        })
        mTitleBar.hideRightLayout()
        // Tapping the dimmed shadow closes the picker.
        mShadowView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!Utils.canClick()) {
                    return

                }

                togglePicker(false)
            }
        })

        // Shared between the two callbacks: onScroll stores the latest offset and onScrollStopped
        // reads it.
        var scrollY = 0
        mScrollView.setOnScrollStop(object : NestedScrollMonitor.OnScrollListener {
            override fun onScroll(scrolly: Int) {
                scrollY = scrolly
            }

            override fun onScrollStopped() {
                // Bottom reached means offset plus viewport equals the child height, e.g. 1200 +
                // 800 = 2000 for a 2000 px child; only then is the introduction exposure event
                // sent.
                val bottom = scrollY + mScrollView.height
                if (bottom == mScrollView.getChildAt(0).measuredHeight) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_INTRODUCTION_SW)
                }
            }
        })

        // Lifting the finger starts the scroller task that detects when scrolling stops. Returning
        // false leaves normal touch handling to the scroll view.
        mScrollView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> mScrollView.startScrollerTask()
            }
            false
        }

    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Going to background reports the elapsed time and clears pageStartTime. Returning restarts
     * the timer, so time in background is never counted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventSyncClientID(event: AppIntoBackground?) {
        event?.let {
            pageStartTime = if (it.mIsBackground) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_PAGE_DU, "", System.currentTimeMillis() - pageStartTime)
                0L
            } else {
                System.currentTimeMillis()
            }

        }

    }


    /**
     * Returns 0 when the scroll view is not available.
     */
    override fun getScrollY(): Int {
        return mScrollView?.scrollY ?: 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageStartTime = System.currentTimeMillis()
        setContentView(R.layout.activity_40days_main)
        // 状态栏高度取自窗口 insets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarHeight = DeviceTool.getMaxStatusHeight(mTitleBar.rootWindowInsets)
        } else if (DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight()
        }
        val currentArea = MJAreaManager.getCurrentArea()
        // Without a current area, cityId stays 0, the empty view is shown and the title is set
        // from an empty name.
        currentArea?.let {
            cityId = it.cityId
            cityName = it.cityName
            getCityPickerViewModel().setSelectedCity(it)
        } ?: kotlin.run {//取不到默认城市的时候显示emptyView
            mStatusView.showEmptyView()
        }
        initView()
        updateTitle(cityName)
        val source = intent?.getStringExtra("source") ?: ""
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_PAGE_SW, source)
        // True shows content and the share icon. False or null hides the icon and shows the error
        // view.
        getViewModel().mUiStatus.observe(this, Observer {
            if (it == true) {
                mTitleBar.showRightLayout()
                mStatusView.showContentView()
            } else {
                mTitleBar.hideRightLayout()
                mStatusView.showStatusView(R.drawable.view_icon_empty, R.string.days40_main_error_message,
                        R.string.days40_main_error_sub_message)
            }
        })
        // With no area nothing is requested. When offline, the retry click acts only once
        // connected and also reloads the city list unless it already loaded.
        if (currentArea == null) {
            // 取不到默认城市时保持 emptyView
        } else if (!DeviceTool.isConnected()) {
            mStatusView.showNoNetworkView(View.OnClickListener {
                if (DeviceTool.isConnected()) {
                    getViewModel().requestData(cityId)
                    mStatusView.showLoadingView()
                    if (true != getCityPickerViewModel().isGetSuccess.value) {
                        getCityPickerViewModel().loadData()
                    }
                }
            })
        } else {
            getViewModel().requestData(cityId)
            mStatusView.showLoadingView()
        }

        // The picker always closes on a selection. When offline the old city is kept and a toast
        // is shown. When online the city, title and data switch and a 3000 ms success tip appears.
        // The click event fires in both cases.
        getCityPickerViewModel().mAreaSelectedData.observe(this, Observer { selectedArea ->
            val area = selectedArea!!.area
            togglePicker(false)
            if (DeviceTool.isConnected()) {
                cityId = area.id
                cityName = selectedArea.city.name
                updateTitle(area.name)
                getViewModel().requestData(area.id)
                mStatusView.showLoadingView()
                MJTipView.Builder(this@Days40MainActivity)
                        .message("切换成功")
                        .duration(3000)
                        .showMode(MJTipView.TipMode.SUCCESS)
                        .show()
            } else {
                ToastTool.showToast(R.string.no_network)
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_PALCE_CK)

        })
    }


    /**
     * Reports the final duration unless it was already reported on going to background.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (pageStartTime != 0L) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_PAGE_DU, "", System.currentTimeMillis() - pageStartTime)
        }
    }

    /**
     * Scrolls only when the scroll view is available; the fragment drives this through
     * ScrollCallback.
     */
    override fun scrollByY(y: Int) {
        mScrollView?.scrollBy(0, y)

    }
}
