/*
 * Hosts a three-page ViewPager linked to a TabLayout and restyles the title bar, tab text, icons,
 * float button and background image whenever the visible page changes. Page changes arrive through
 * pageChangeListener and tabSelectedListener, and both call updatePageChrome; currentPosition
 * keeps the previous page so the background fades only on moves into or out of the home page. An
 * EventBus subscription to DiscoverDataLoadSuccessEvent chooses between a network camera entry,
 * the plain photo button or a once-a-day fly-in animation, and loads a background bitmap. onShow,
 * onHide and page selection stamp homeShowTime and pageShowTime so stay durations can be reported
 * through EventManager, and initView must run once the view exists because nearly every method
 * looks views up through requireView().
 */
package com.dradenix.mjweather

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.dradenix.account.data.AccountProvider
import com.dradenix.camera.PhotoFragmentActivity
import com.dradenix.camera.model.CropOptions
import com.dradenix.camera.model.GalleryOptions
import com.dradenix.mjad.tab.TabAdRequestManager
import com.dradenix.newliveview.base.LiveViewPrefer
import com.dradenix.newliveview.home.adapter.LiveViewHomePageAdapter
import com.dradenix.newliveview.home.event.DiscoverDataLoadSuccessEvent
import com.dradenix.newliveview.rank.view.NoScrollerViewPage
import com.dradenix.newliveview.search.ui.SearchActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tablayout.TabLayout
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import moji.com.mjweather.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

class TabLiveViewFragment : TabFragment(), View.OnClickListener {
    
    /**
     * Set in onCreateView and read with !! in initView, so initView depends on onCreateView having
     * returned this view.
     */
    private var rootView: View? = null
    /**
     * Created from the activity on the first tab selection and reused for every custom tab label
     * after that.
     */
    private var layoutInflater: LayoutInflater? = null
    /**
     * Built in initView; onTabClick also forwards bottom-tab clicks to it.
     */
    private var homePageAdapter: LiveViewHomePageAdapter? = null
    
    /**
     * Measured in initView from vTakePhotoScale's layout bounds; the path animation uses half of
     * each to convert between the view's top-left corner and its center.
     */
    private var mStartWidth = 0
    private var mStartHeight = 0
    
    private var homeShowTime: Long = 0 //展示首页开始事件，用于计算停留时间
    private var pageShowTime: Long = 0 //展示发现页开始事件，用于计算停留时间
    
    /**
     * True between onShow and onHide; the first-load photo animation in discoverDataLoadSuccess
     * only runs while it is true.
     */
    private var isHomeShowing = false
    /**
     * Still holds the previous page while onPageSelected runs, because it is only overwritten
     * after the fade decisions.
     */
    private var currentPosition = 0 // 记录当前Tab位置
    private var backgroundTarget: Target? = null // Picasso holds targets weakly; this keeps the background's alive

    /**
     * Each colour is resolved from resources on first read through the matching mColor getter
     * below, then cached for the fragment's lifetime.
     */
    private val color333Lazy = lazy { DeviceTool.getColorById(R.color.c_333333) }
    private val color999Lazy = lazy { DeviceTool.getColorById(R.color.c_999999) }
    private val colorWhiteLazy = lazy { DeviceTool.getColorById(R.color.white) }
    private val colorWhite50pLazy = lazy { DeviceTool.getColorById(R.color.c_white_50) }
    private val color4a90e2Lazy = lazy { DeviceTool.getColorById(R.color.c_4a90e2) }

    /**
     * Registered on the ViewPager in initView; it restyles the header for the new page, fades the
     * background and reports stay time and tab-switch events.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        

        override fun onPageSelected(position: Int) {
            val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
            // The recoloured tab is found through the TabLayout's selected position rather than
            // the position argument, and only a tab whose custom view is a TextView is recoloured.
            val tab = tabLayout.getTabAt(requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
            val view: TextView? = tab?.customView as? TextView
            when (position) {
                // Home page: light text and icons over the background image, no divider, float
                // button shown, and the discovery stay timer restarted.
                TAB_HOME_POSITION -> {
                    requireView().findViewById<View>(R.id.vLine).visibility = View.GONE
                    requireView().findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(mColorWhite50p, mColorWhite)
                    view?.setTextColor(mColorWhite)
                    requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(mColorWhite)
                    requireView().findViewById<ImageView>(R.id.vSearch).setImageResource(R.drawable.liveview_ic_home_search_white)
                    requireView().findViewById<ImageView>(R.id.vUserCenter).setImageResource(R.drawable.liveview_ic_home_user_center_white)
                    pageShowTime = System.currentTimeMillis()
                    mDragFloatButton.visibility = View.VISIBLE
                    // Fades in only on an actual switch, e.g. moving from page 2 to page 0 runs
                    // alpha 0→255, while re-selecting page 0 does nothing.
                    if(currentPosition != position) animateBackgroundAlpha(0, 255)
                }
                
                else -> {
                    // Every other page uses dark text, a blue indicator and a visible divider
                    // line.
                    mDragFloatButton.visibility = View.GONE
                
                    requireView().findViewById<View>(R.id.vLine).visibility = View.VISIBLE
                    requireView().findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(mColor999, mColor333)
                    view?.setTextColor(mColor333)
                    requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(mColor4a90e2)
                    requireView().findViewById<ImageView>(R.id.vSearch).setImageResource(R.drawable.liveview_ic_home_search_black)
                    requireView().findViewById<ImageView>(R.id.vUserCenter).setImageResource(R.drawable.liveview_ic_home_user_center_balck)
                    // Fades out only when leaving home, so moving from page 1 to page 2 leaves the
                    // already transparent background untouched.
                    if(currentPosition == TAB_HOME_POSITION) animateBackgroundAlpha(255, 0)
                    //只处理有效时长
                    if (pageShowTime > 0) {
                        // For example, pageShowTime stamped at 10,000 ms and a switch at 25,000 ms
                        // reports 15,000 ms.
                        val pageStayTime = System.currentTimeMillis() - pageShowTime
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PAGE_DU, "", pageStayTime)
                    }
                    // Cleared so a later switch between two non-home pages fails the pageShowTime
                    // > 0 check and reports nothing.
                    pageShowTime = 0
                }
            }
            
            // Updated only after both fade checks, which compare the old page with the new one.
            currentPosition = position
            // 更新状态栏和拍照按钮
            updatePageChrome(position)
            
            // 事件通知
            when (position) {
                // The reported codes do not follow the page index: home sends "2", discover "0"
                // and the remaining page "1".
                TAB_HOME_POSITION -> EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_HOME_TOPTAB_SD, "2")
                TAB_DISCOVER_POSITION -> EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_HOME_TOPTAB_SD, "0")
                TAB_MJ_POSITION -> EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_HOME_TOPTAB_SD, "1")
            }
        }
    }
    
    /**
     * 根据当前页面更新状态栏（遮罩背景色）和拍照按钮显隐
     * - position=0：状态栏透明 + 显示拍照按钮
     * - position=1：状态栏默认色 + 隐藏拍照按钮
     * - position=2：状态栏默认色 + 显示拍照按钮
     */
    private fun updatePageChrome(position: Int) {
        // Any position outside 0..2 changes nothing; calling it twice for the same page gives the
        // same result, so it is harmless that both listeners call it.
        when (position) {
            TAB_HOME_POSITION -> {
                // 状态栏透明
                requireView().findViewById<MJTitleBar>(R.id.mjTitleBar).setStatusBarMaskBgColor(Color.TRANSPARENT)
                // 显示拍照按钮
                requireView().findViewById<FrameLayout>(R.id.vTakePhotoParent)?.visibility = View.VISIBLE
            }
            TAB_DISCOVER_POSITION -> {
                // 状态栏默认色
                requireView().findViewById<MJTitleBar>(R.id.mjTitleBar).setStatusBarMaskDefaultBgColor()
                // 隐藏拍照按钮
                requireView().findViewById<FrameLayout>(R.id.vTakePhotoParent)?.visibility = View.GONE
            }
            TAB_MJ_POSITION -> {
                // 状态栏默认色
                requireView().findViewById<MJTitleBar>(R.id.mjTitleBar).setStatusBarMaskDefaultBgColor()
                // 显示拍照按钮
                requireView().findViewById<FrameLayout>(R.id.vTakePhotoParent)?.visibility = View.VISIBLE
            }
        }
    }


    // 每天是否已经展示过，保证每天只展示一次
    private val isAnimationShownToday: Boolean
        get() {
            // The timestamp is written at the end of every discoverDataLoadSuccess call.
            val lastShowTime = LiveViewPrefer.getInstance().getLong(LiveViewPrefer.KeyConstant.KEY_LAST_LIVE_HOME_ANIMATION)
            val today = Calendar.getInstance()
            today.timeInMillis = System.currentTimeMillis()
            // Truncates the current time to local midnight so the comparison below is per calendar
            // day.
            today.set(Calendar.HOUR_OF_DAY, 0)
            today.set(Calendar.MINUTE, 0)
            today.set(Calendar.SECOND, 0)
            today.set(Calendar.MILLISECOND, 0)
            // For example, a stored 08:15 today is later than today's midnight and returns true; a
            // stored 23:00 yesterday returns false, letting the animation play again.
            return lastShowTime > today.timeInMillis
        }
    
    /**
     * Kept so tabSelectedListener can cancel a running fly-in when page 1 is selected.
     */
    private var mAnimatorSet: AnimatorSet? = null
    /**
     * All animators are played together and sequenced only by start delays: 0–120 ms grow 0→2 with
     * fade-in, 120–240 shrink to 1.6, 240–360 grow to 1.7, 360–640 hold, 640–920 shrink to 0.2,
     * 920–1520 fly along the curve, and 1360–1520 grow back to 1 while still landing.
     */
    private fun playTakePhotoAnimation() {
        // 先显示动画视图
        val scalePhoto = requireView().findViewById<LottieAnimationView>(R.id.vTakePhotoScale)
        scalePhoto.visibility = View.VISIBLE
        val wm = scalePhoto.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        
        // 第一阶段：从 0 放大到 2 倍
        val scaleXAnim1 = ObjectAnimator.ofFloat(scalePhoto, "scaleX", 0f, 2f).apply {
            duration = 120
        }
        val scaleYAnim1 = ObjectAnimator.ofFloat(scalePhoto, "scaleY", 0f, 2f).apply {
            duration = 120
        }
        val alphaAnim = ObjectAnimator.ofFloat(scalePhoto, "alpha", 0f, 1f).apply {
            duration = 120
        }
        
        // 第二阶段：快速缩小到 1.6 倍大小
        val scaleXAnim2 = ObjectAnimator.ofFloat(scalePhoto, "scaleX", 2f, 1.6f).apply {
            duration = 120
            startDelay = 120
        }
        val scaleYAnim2 = ObjectAnimator.ofFloat(scalePhoto, "scaleY", 2f, 1.6f).apply {
            duration = 120
            startDelay = 120
        }
        
        // 第三阶段：放大到 1.7 倍
        val scaleXAnim3 = ObjectAnimator.ofFloat(scalePhoto, "scaleX", 1.6f, 1.7f).apply {
            duration = 120
            startDelay = 240
        }
        val scaleYAnim3 = ObjectAnimator.ofFloat(scalePhoto, "scaleY", 1.6f, 1.7f).apply {
            duration = 120
            startDelay = 240
        }
        
        // 第四阶段：保持静止
        val scaleXAnim4 = ObjectAnimator.ofFloat(scalePhoto, "scaleX", 1.7f, 1.7f).apply {
            duration = 280
            startDelay = 360
        }
        val scaleYAnim4 = ObjectAnimator.ofFloat(scalePhoto, "scaleY", 1.7f, 1.7f).apply {
            duration = 280
            startDelay = 360
        }
        
        // 第五阶段：缩小到 0.2 倍
        val scaleXAnim5 = ObjectAnimator.ofFloat(scalePhoto, "scaleX", 1.7f, 0.2f).apply {
            duration = 280
            startDelay = 640
        }
        val scaleYAnim5 = ObjectAnimator.ofFloat(scalePhoto, "scaleY", 1.7f, 0.2f).apply {
            duration = 280
            startDelay = 640
        }
        
        // 路径动画（从缩放视图位置沿曲线移动到按钮位置）
        val centerX = scalePhoto.left + mStartWidth / 2
        val centerY = scalePhoto.top + mStartHeight / 2
        val destCenterX = requireView().findViewById<FrameLayout>(R.id.vTakePhotoParent).left + mStartWidth / 2
        val destCenterY = requireView().findViewById<FrameLayout>(R.id.vTakePhotoParent).top + mStartHeight / 2
        
        val pos = FloatArray(2)
        val linePath = Path().apply {
            moveTo(centerX.toFloat(), centerY.toFloat())
            // The control point sits 100 px left of the start and 100 px above the destination,
            // bowing the curve; for a start of (500, 800) and a destination of (900, 1600) it is
            // (400, 1500).
            quadTo((centerX - 100).toFloat(), (destCenterY - 100).toFloat(), destCenterX.toFloat(), destCenterY.toFloat())
        }
        val pathMeasure = PathMeasure(linePath, false)
        // The animated value is a distance along the curve; getPosTan turns it into a point, and
        // subtracting half the size turns that center into the view's x and y.
        val pathAnim = ValueAnimator.ofFloat(0f, pathMeasure.length).apply {
            duration = 600
            // 920 ms is where stage five ends (640 + 280), and 920 + 600 = 1520 ms matches the end
            // of the final scale stage (1360 + 160).
            startDelay = 920
            addUpdateListener { animation ->
                pathMeasure.getPosTan((animation.animatedValue as Float).toFloat(), pos, null)
                // The view is looked up through view?, so frames that arrive after the fragment's
                // view is gone change nothing.
                view?.findViewById<LottieAnimationView>(R.id.vTakePhotoScale)?.x = pos[0] - mStartWidth / 2
                view?.findViewById<LottieAnimationView>(R.id.vTakePhotoScale)?.y = pos[1] - mStartHeight / 2
            }
        }
        
        // 最终阶段：从 0.2 倍恢复到 1 倍
        val scaleXAnim6 = ObjectAnimator.ofFloat(scalePhoto, "scaleX", 0.2f, 1.0f).apply {
            duration = 160
            startDelay = 1360
        }
        val scaleYAnim6 = ObjectAnimator.ofFloat(scalePhoto, "scaleY", 0.2f, 1.0f).apply {
            duration = 160
            startDelay = 1360
        }
        
        // 创建动画集合
        mAnimatorSet = AnimatorSet()
        mAnimatorSet?.apply {
            // An AnimatorSet interpolator is applied to every child animator, so all stages run at
            // constant speed.
            interpolator = LinearInterpolator()
            playTogether(
                scaleXAnim1, scaleYAnim1, alphaAnim,
                scaleXAnim2, scaleYAnim2,
                scaleXAnim3, scaleYAnim3,
                scaleXAnim4, scaleYAnim4,
                scaleXAnim5, scaleYAnim5,
                pathAnim,
                scaleXAnim6, scaleYAnim6
            )
            start()
        }
        // 设置拍照按钮动画标志为true
        TabAdRequestManager.isShowLiveViewPhotoAnimation = true
        // An AnimatorSet calls onAnimationEnd after a cancel as well, so cancelling from
        // tabSelectedListener also clears the flag and hides the flying view.
        mAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view?.findViewById<LottieAnimationView>(R.id.vTakePhotoScale)?.visibility = View.VISIBLE
            }
            
            override fun onAnimationEnd(animation: Animator) {
                // 拍照按钮动画结束后设置标志为false
                TabAdRequestManager.isShowLiveViewPhotoAnimation = false
                view?.findViewById<LottieAnimationView>(R.id.vTakePhotoScale)?.visibility = View.GONE
                // Setting x and y during the flight moved the view through its translation, so
                // zeroing translation returns it to its layout position for the next run.
                view?.findViewById<LottieAnimationView>(R.id.vTakePhotoScale)?.translationX = 0f
                view?.findViewById<LottieAnimationView>(R.id.vTakePhotoScale)?.translationY = 0f
                
                // 不在第 2 个 Tab 时显示拍照按钮并播放 lottie 动画
                view?.findViewById<NoScrollerViewPage>(R.id.viewPager)?.let { pager ->
                    if (pager.currentItem != TAB_DISCOVER_POSITION) {
                        view?.findViewById<FrameLayout>(R.id.vTakePhotoParent)?.visibility = View.VISIBLE
                        view?.findViewById<LottieAnimationView>(R.id.vTakePhoto)?.playAnimation()
                    }
                }
            }
        })
        
    }
    
    /**
     * These getters only read the lazy holders above, so each colour is looked up at most once.
     */
    private val mColor333: Int
        get() = color333Lazy.value
    private val mColor999: Int
        get() = color999Lazy.value
    private val mColorWhite: Int
        get() = colorWhiteLazy.value
    private val mColorWhite50p: Int
        get() = colorWhite50pLazy.value
    private val mColor4a90e2: Int
        get() = color4a90e2Lazy.value

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        // The titles are read once, when the listener is created, and indexed by tab position.
        private val titles = DeviceTool.getStringArray(com.dradenix.newliveview.R.array.live_home_tab)
        override fun onTabSelected(tab: TabLayout.Tab) {
            // A fresh TextView becomes the selected tab's label; onTabUnselected removes it again,
            // so only the selected tab carries a custom view.
            updatePageChrome(tab.position)
            if (layoutInflater == null) {
                layoutInflater = LayoutInflater.from(activity)
            }
            val tv = layoutInflater!!.inflate(R.layout.liveview_tablayout_item, null) as TextView
            tv.text = titles[tab.position]
            tv.setTextColor(if (tab.position == TAB_HOME_POSITION) mColorWhite else mColor333)
            tab.customView = tv
            // Page 0 uses c_70_ffffff for unselected text and white for selected; the other pages
            // use c_333333 for both states.
            if (tab.position == 0) {
                requireView().findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(
                    DeviceTool.getColorById(R.color.c_70_ffffff),
                    DeviceTool.getColorById(R.color.white)
                )
            } else {
                requireView().findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(
                    DeviceTool.getColorById(R.color.c_333333),
                    DeviceTool.getColorById(R.color.c_333333)
                )
            }
            // Cancelling runs the set's end listener, which clears the photo animation flag and
            // hides the flying view.
            if (tab.position == 1) {
                mAnimatorSet?.let {
                    if (it.isRunning) {
                        it.cancel()
                    }
                }
            }
        }
        
        override fun onTabUnselected(tab: TabLayout.Tab) {
            // Dropping the custom view lets the tab fall back to its default text label.
            tab.customView = null
        }
        
        override fun onTabReselected(tab: TabLayout.Tab) {}
    }
    
    /**
     * Called once from onActivityCreated; listeners are added before the adapter is set, and
     * setupWithViewPager then creates the tabs from that adapter.
     */
    private fun initView() {
        requireView().findViewById<MJTitleBar>(R.id.mjTitleBar).hideBackView()
        requireView().findViewById<MJTitleBar>(R.id.mjTitleBar).hideBottomLine()
        requireView().findViewById<MJTitleBar>(R.id.mjTitleBar).background = DeviceTool.getDrawableByID(R.drawable.transparent)
        // 默认占用状态栏，且背景色为透明色（0）
        requireView().findViewById<MJTitleBar>(R.id.mjTitleBar).setStatusBarMaskBgColor(Color.TRANSPARENT)
        rootView!!.findViewById<View>(R.id.vUserCenter).setOnClickListener(this)
        rootView!!.findViewById<View>(R.id.vSearch).setOnClickListener(this)
        
        val viewTitle = rootView!!.findViewById<View>(R.id.view_title)
        val mParams = viewTitle.layoutParams as RelativeLayout.LayoutParams
        val statusBarHeight = DeviceTool.getStatusBarHeight()
        // The title bar is transparent and drawn under the status bar, so the title row is pushed
        // down by exactly the status bar height.
        mParams.topMargin = statusBarHeight
        requireView().findViewById<NoScrollerViewPage>(R.id.viewPager).addOnPageChangeListener(pageChangeListener)
        requireView().findViewById<TabLayout>(R.id.tabLayout).setRoundConnerIndicator(true)
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(tabSelectedListener)
        homePageAdapter = LiveViewHomePageAdapter(childFragmentManager)
        // With three pages, a limit of 3 keeps every page alive whichever one is current.
        requireView().findViewById<NoScrollerViewPage>(R.id.viewPager).offscreenPageLimit = 3
        requireView().findViewById<NoScrollerViewPage>(R.id.viewPager).adapter = homePageAdapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<NoScrollerViewPage>(R.id.viewPager))
        homePageAdapter?.notifyDataSetChanged()
        
        // 记录缩放视图的初始宽高
        mStartWidth = requireView().findViewById<LottieAnimationView>(R.id.vTakePhotoScale).right - requireView().findViewById<LottieAnimationView>(R.id.vTakePhotoScale).left
        mStartHeight = requireView().findViewById<LottieAnimationView>(R.id.vTakePhotoScale).bottom - requireView().findViewById<LottieAnimationView>(R.id.vTakePhotoScale).top
        requireView().findViewById<LottieAnimationView>(R.id.vTakePhoto).setOnClickListener(this)
        
        // Starts fully opaque to match the home page being page 0, where the background is
        // visible.
        requireView().findViewById<ImageView>(R.id.ivBg)?.background?.alpha = 255
        
        mDragFloatButton = rootView!!.findViewById(R.id.dfb_live_button)
        // The bottom limit is two tab heights plus the status bar; for example, a 50 px tab height
        // and a 24 px status bar give 124 px.
        mDragFloatButton.setBottomDistance(2 * DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height).toInt() + DeviceTool.getStatusBarHeight())
        mDragFloatButton.setDistanceXY(true)
        
        requireView().findViewById<ImageView>(R.id.ivNetCamera)?.setOnClickListener(this)
    }
    
    /**
     * Starts photo capture with up to 9 images, the gallery switched off and all crop values set
     * to 0.
     */
    private fun openCamera() {
        val galleryOptions = GalleryOptions.Builder()
            .setSingle(false)
            .setLimit(9) //最大选择图片数量
            .useGallery(false)// 是否使用相册
            .create()
        val cropOptions = CropOptions.Builder()
            .setAspectX(0) //输入图片宽高比
            .setAspectY(0)
            .setOutputX(0)
            .setOutputY(0)
            .create()
        PhotoFragmentActivity.takePhoto(this, DeviceTool.getStringById(com.dradenix.newliveview.R.string.please_select), galleryOptions, cropOptions, 0, 0)
    }
    
    
    /**
     * 发现页数据加载成功时更新摄像头入口、拍照按钮和背景
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun discoverDataLoadSuccess(event: DiscoverDataLoadSuccessEvent) {
        // The subscription lasts from onCreate to onDestroy, so events can arrive while no view
        // exists; returning here avoids requireView() throwing.
        if (view == null) return
        // A non-empty cameraUrl shows the network camera entry instead of the phone photo button.
        if (!TextUtils.isEmpty(event.cameraUrl)) { //网络摄像头数据不为空时显示，同时不显示手机摄像头
            requireView().findViewById<ImageView>(R.id.ivNetCamera)?.visibility = View.VISIBLE
            val dp = DeviceTool.dp2px(63f)
            // The thumbnail is cropped to a 63 dp square and decoded as RGB_565, which uses 2
            // bytes per pixel instead of 4.
            Picasso.get().load(event.cameraUrl).resize(dp, dp).centerCrop().config(Bitmap.Config.RGB_565).into(requireView().findViewById<ImageView>(
                        R.id.ivNetCamera), object : Callback {
                override fun onSuccess() {
                    // The photo button is hidden only after the thumbnail has loaded; on error
                    // both entries keep their current state.
                    view?.findViewById<FrameLayout>(R.id.vTakePhotoParent)?.visibility = View.INVISIBLE
                }
                
                override fun onError(e: Exception?) {
                }
            })
        } else {
            //  不显示网络摄像头
            requireView().findViewById<ImageView>(R.id.ivNetCamera)?.visibility = View.GONE
            // 如果是firstLoad且Fragment已显示，立即显示拍照按钮
            if (isHomeShowing && event.isFirstLoad
                && requireView().findViewById<NoScrollerViewPage>(R.id.viewPager).currentItem != TAB_DISCOVER_POSITION) { // 不在第 2 个 Tab
                // The fly-in plays at most once per calendar day and never over a visible ad
                // dialog; otherwise the button appears at once with its Lottie animation.
                if (!isAnimationShownToday && (mAdBlockDialog == null || !mAdBlockDialog.isShowing)) { // 今天未展示过且广告弹窗未展示时播放动画，否则直接显示
                    requireView().findViewById<FrameLayout>(R.id.vTakePhotoParent)?.visibility = View.INVISIBLE
                    playTakePhotoAnimation()
                } else { // 已显示过或者ad弹窗在展示，显示按钮并执行动画
                    requireView().findViewById<FrameLayout>(R.id.vTakePhotoParent)?.visibility = View.VISIBLE
                    requireView().findViewById<LottieAnimationView>(R.id.vTakePhoto).playAnimation()
                }
            } else if (requireView().findViewById<NoScrollerViewPage>(R.id.viewPager).currentItem != 1) { // 不在第 2 个 Tab
                requireView().findViewById<ImageView>(R.id.ivNetCamera)?.visibility = View.INVISIBLE
                requireView().findViewById<FrameLayout>(R.id.vTakePhotoParent)?.visibility = View.VISIBLE
            }
        }
        event.background?.let {
            // Stored in a field so the Target stays reachable until Picasso delivers the bitmap.
            backgroundTarget = object : Target {
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    // The bitmap may arrive after the view is destroyed, in which case it is
                    // dropped.
                    val root = view ?: return
                    root.findViewById<ImageView>(R.id.ivBg).background = BitmapDrawable(context?.resources, bitmap).apply {
                        // Off the home page the new background starts at alpha 0, so it stays
                        // hidden until animateBackgroundAlpha fades it in on return to page 0.
                        if (root.findViewById<NoScrollerViewPage>(R.id.viewPager).currentItem != TAB_HOME_POSITION) alpha = 0
                    }
                }
            }
            Picasso.get().load(it).into(backgroundTarget!!)
        }
        // Written on every event, whichever branch ran, so isAnimationShownToday becomes true
        // after the day's first event even when the fly-in did not play.
        LiveViewPrefer.getInstance().setLong(LiveViewPrefer.KeyConstant.KEY_LAST_LIVE_HOME_ANIMATION, System.currentTimeMillis())
    }
    
    /**
     * The view exists by now, so initView can look views up through requireView().
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }
    
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vSearch -> {
                startActivity(Intent(activity, SearchActivity::class.java))
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_HOME_SEARCH_CK) // 事件通知
            }
            R.id.vUserCenter -> {
                if (AccountProvider.getInstance().isLogin) {
                    // activity!! throws if the fragment is no longer attached when the click is
                    // handled.
                    AccountProvider.getInstance().openUserCenterActivity(activity!!, AccountProvider.getInstance().snsId)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_HOME_HOMEPAGE_CK, "1") // 事件通知
                } else {
                    AccountProvider.getInstance().openLoginActivity(activity!!)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_HOME_HOMEPAGE_CK, "0") // 事件通知
                }
            }
            R.id.vTakePhoto, R.id.ivNetCamera -> {
                openCamera()
                // The camera click event is reported only while page 0 is current.
                if (requireView().findViewById<NoScrollerViewPage>(R.id.viewPager).currentItem == 0) { //  发现 tab、摄像头埋点
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_CAMERA_CK) // 事件通知
                }
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole lifetime rather than the view's, which is why the
        // event handler checks view first.
        EventBus.getDefault().register(this)
    }
    
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Kept in rootView so initView can reach the same view tree.
        rootView = inflater.inflate(R.layout.fragment_tab_liveview, container, false)
        return rootView
    }
    
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    
    /**
     * 首页隐藏
     */
    override fun onHide() {
        isHomeShowing = false
        // For example, shown at 1,000 ms and hidden at 61,000 ms reports 60,000 ms.
        val homeEstimateTime = System.currentTimeMillis() - homeShowTime
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_HOME_ALL_DU, "", homeEstimateTime) // 事件通知
        homeShowTime = 0 //隐藏时回调，需要清0
        // Discovery stay time is reported here only when a view with the pager exists.
        if (view?.findViewById<NoScrollerViewPage>(R.id.viewPager) != null) { //只处理有效时长
            // While the home tab is current, the time since the home tab was shown is reported as
            // the home page's stay.
            if (requireView().findViewById<NoScrollerViewPage>(R.id.viewPager).currentItem == TAB_HOME_POSITION) EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PAGE_DU, "", System.currentTimeMillis() - pageShowTime) // 事件通知
        }
    }
    
    override fun onPause() {
        super.onPause()
        // A dialog still showing when the fragment pauses is cancelled.
        mAdBlockDialog?.let {
            if (it.isShowing) {
                it.cancel()
            }
        }
    }
    
    /**
     * 首页，Fragment显示
     */
    override fun onShow() {
        isHomeShowing = true
        homeShowTime = System.currentTimeMillis()
        // Before the view exists the pager can only be on its default page 0, so the discovery
        // timer is started unconditionally.
        if (view?.findViewById<NoScrollerViewPage>(R.id.viewPager) == null) {
            pageShowTime = System.currentTimeMillis()
        } else {
            if (requireView().findViewById<NoScrollerViewPage>(R.id.viewPager).currentItem == TAB_HOME_POSITION) {
                pageShowTime = System.currentTimeMillis()
            } else {
                // The float button belongs only to the home page.
                mDragFloatButton.visibility = View.GONE
            }
        }
    }
    
    /**
     * 底部 Tab 点击时回调
     */
    fun onTabClick(currentSelect: Boolean) {
        MJLogger.d("mj_ad_tab&block", "currentSelect is $currentSelect")
        // The adapter receives every bottom-tab click, whether or not this tab was already
        // selected.
        homePageAdapter?.onTabClick(currentSelect)
        //二次展示拍照按钮组件动画
        if (!currentSelect) {
            // When this tab was not already selected, the photo button's Lottie animation is
            // replayed.
            view?.findViewById<LottieAnimationView>(R.id.vTakePhoto)?.playAnimation()
        }
    }
    
    // 执行背景透明度渐变动画
    private fun animateBackgroundAlpha(startAlpha: Int, endAlpha: Int) {
        // For example, 0→255 over 300 ms reaches about 127 at 150 ms; the alpha is written to
        // ivBg's current background on every frame.
        val valueAnimator = ValueAnimator.ofInt(startAlpha, endAlpha).apply {
            duration = 300
            addUpdateListener { animator ->
                val alpha = animator.animatedValue as Int
                requireView().findViewById<ImageView>(R.id.ivBg).background.alpha = alpha;
            }
        }
        valueAnimator.start()
    }
    
    companion object {
        //Tab 位置标记
        private const val TAB_HOME_POSITION = 0
        private const val TAB_DISCOVER_POSITION = 1
        private const val TAB_MJ_POSITION = 2
    }
}
