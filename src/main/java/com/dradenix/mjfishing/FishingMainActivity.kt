/*
 * Shows a city-specific fishing home screen: one RecyclerView whose head content comes from
 * FishingHomeModel's home data, followed by a paged list of topic posts. onCreate copies the
 * current area into the shared cityInfo and coordinates, then loadData asks the view model for
 * home data and the first dynamics page. The LiveData observers push the results into
 * FishingMainAdapter. refreshDynamicList sets the refresh and postRefresh flags before each
 * request, and listObserver reads them to decide between replacing and appending, and whether to
 * scroll to the user's own post. Scroll callbacks drive one-shot exposure statistics, the
 * go-to-top arrow and load-more, while other handlers cover the city picker, login-gated posting
 * and praising, bus events, share images and page duration.
 */
package com.dradenix.mjfishing

import android.animation.Animator
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.account.data.AccountProvider
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.ISwitchFrontAndBack
import com.dradenix.base.MJActivity
import com.dradenix.bus.Bus
import com.dradenix.common.area.AreaInfo
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.forum.event.NewTopicSuccessEvent
import com.dradenix.forum.event.TopAttentionEvent
import com.dradenix.forum.event.TopCommentEvent
import com.dradenix.forum.ui.NewTopicActivity
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.http.fishing.entity.FishlingDynamicList
import com.dradenix.http.mqn.entity.TopicPraise
import com.dradenix.mjcitypicker.CityPickerViewModel
import com.dradenix.mjfishing.adapter.FishingMainAdapter
import com.dradenix.mjfishing.model.FishingHomeModel
import com.dradenix.mjfishing.utils.FishingLayoutManager
import com.dradenix.mjfishing.view.HotFishermenView
import com.dradenix.mjfishing.view.HotFishingDynamicView
import com.dradenix.mjfishing.view.NearbyFishingSpotView
import com.dradenix.newliveview.rank.AttentionEvent
import com.dradenix.router.MJRouter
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
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FilePathUtil
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.tool.toast.PatchedToast
import com.dradenix.weatherprovider.city.MJCityNameFormat

import kotlinx.android.synthetic.main.act_fishing_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with MJRouter under the annotation's path; as ISwitchFrontAndBack it gets the
 * foreground and background callbacks that pause and restart the page-duration timer.
 */
@Router(path = "finshing/main")
class FishingMainActivity : MJActivity(), ISwitchFrontAndBack {

    /**
     * Lazily built the first time initView attaches it; the three callbacks route row clicks to
     * onItemClick, praise taps to onPraise and the adapter's load-more request to loadMore.
     */
    private val fishingMainAdapter: FishingMainAdapter by lazy {
        FishingMainAdapter(this, { onItemClick(it) }, { onPraise(it) }, { loadMore() })
    }
    /**
     * Adapter index of the row last praised; praiseObserver refreshes this row when a praise
     * request comes back null.
     */
    private var praisePosition: Int = 0
    /**
     * Latitude and longitude stay 0.0 unless the current area is a located one, and are sent with
     * every home-data request.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private val mLayoutManager: FishingLayoutManager by lazy { FishingLayoutManager(this) }
    private val viewModel: FishingHomeModel by lazy { ViewModelProviders.of(this).get(FishingHomeModel::class.java) }
    /**
     * Running sum of vertical scroll deltas from onScrolled; every code path that jumps to
     * position 0 resets it to 0, so the go-to-top arrow logic keeps matching the real position.
     */
    private var scrollOffset = 0
    /**
     * 200dp converted to pixels; once scrollOffset reaches it, the go-to-top arrow appears.
     */
    private val scrollThreshold = DeviceTool.dp2px(200.0f)
    /**
     * Exposure flags: true means the next sighting of that section is reported, after which the
     * flag turns false; checkExposure or a full list refresh turns it back to true.
     */
    private var trendsExposed = true
    private var placeExposed = true
    private var famousFisherExposed = true
    private var hourExposed = true
    private var gearExposed = true
    /**
     * The head row's shareLayout, captured 200 ms after tabIndex changes; while it is null,
     * buildShareConfig reports a failed image preparation.
     */
    private var shareView: View? = null
    /**
     * Start of the current timing span, or 0 when nothing is being timed; reportPageDuration
     * zeroes it after each report.
     */
    private var pageStartTime = 0L
    /**
     * True only for a refresh triggered by a successful new post; listObserver then scrolls to the
     * user's post and clears it.
     */
    private var postRefresh: Boolean = false
    /**
     * At most one login dialog is tracked; its dismiss listener clears the reference.
     */
    private var loginDialog: MJDialog<MJDialogDefaultControl.Builder>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_fishing_main)
        if (intent != null) {
            // The caller's "from" extra is sent along with the page-show event.
            val fromType = intent.getStringExtra("from")
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_PAGE_SW, fromType)
        }
        mISwitchFrontAndBack = this
        pageStartTime = System.currentTimeMillis()
        // Registered here so the @Subscribe handlers below receive bus events; onDestroy
        // unregisters.
        Bus.getInstance().register(this)
        // Without a current area, only the empty view is shown: no adapter, listeners, observers
        // or loading are set up.
        MJAreaManager.getCurrentArea()?.let { area ->
            mCityPickerViewModel.setSelectedCity(area)
            cityInfo.mCurrentIsLocation = area.isLocation
            // A located area stores its cityId as the district id, any other area as the city id;
            // loadData sends the district id only when it is above -1.
            if (cityInfo.mCurrentIsLocation) {
                cityInfo.mCurrentDistrictId = area.cityId.toLong()
            } else {
                cityInfo.mCurrentCityId = area.cityId.toLong()
            }
            cityInfo.mCurrentCityName = area.cityName
            //有定位，获取经纬度
            if (cityInfo.mCurrentIsLocation) {
                // getCityLocation's result holds latitude at index 0 and longitude at index 1.
                com.dradenix.mjfishing.utils.Utils.getCityLocation(area).let {
                    longitude = it[1]
                    latitude = it[0]
                }
            }
            // initView attaches the adapter before initEvent registers scroll listeners and
            // observers, and loadData runs last so its results find the observers in place.
            updateTitle(area)
            initView()
            initEvent()
            loadData()
        } ?: statusLayout.showEmptyView()
    }

    /**
     * Reports the span so far and zeroes pageStartTime, which lets onBackToForeground start a new
     * span.
     */
    override fun onForeToBackground() {
        reportPageDuration()
    }

    override fun onBackToForeground() {
        // 切到前台
        if (pageStartTime == 0L) {
            pageStartTime = System.currentTimeMillis()
        }
    }

    override fun onDestroy() {
        // If the page was backgrounded just before, pageStartTime is already 0 and nothing is
        // reported twice.
        reportPageDuration()
        super.onDestroy()
        Bus.getInstance().unRegister(this)
    }

    /**
     * Used after a manual city pick, so the location tag drawable is left off.
     */
    private fun setCityTitle(cityName: String?) {
        mjTitleBar.setTitleDrawables(R.drawable.icon_change_city, 0, 0, 0)
        mjTitleBar.setTitleText(cityName)
        mjTitleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE)
    }

    private fun updateTitle(area: AreaInfo) {
        // Located areas get the location tag as the right-hand drawable next to the city name.
        if (cityInfo.mCurrentIsLocation) {
            mjTitleBar.setTitleDrawables(R.drawable.icon_change_city, 0, R.drawable.location_tag, 0)
        } else {
            mjTitleBar.setTitleDrawables(R.drawable.icon_change_city, 0, 0, 0)
        }
        mjTitleBar.setTitleText(MJCityNameFormat.getFormatCityName(area))
        mjTitleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE)
    }


    override fun onResume() {
        super.onResume()
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_POSTING_SW)
    }

    private fun initView() {
        mCityPickerViewModel.setCallType(1)
        // Must run before initEvent, whose scroll listener casts the layout manager to
        // LinearLayoutManager.
        ryLayout.adapter = fishingMainAdapter
        ryLayout.layoutManager = mLayoutManager
    }

    private fun initEvent() {
        ryLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.layoutManager != null) {
                    checkFirstChild()
                }
                // Exposure and load-more checks run only when scrolling settles, so rows passed
                // during a fling are not counted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    layoutManager.apply {
                        val firstVisibleItem = findFirstVisibleItemPosition()
                        val lastVisibleItem = findLastVisibleItemPosition()
                        // The trends event fires once when any row at position 1 or later is
                        // visible; it is re-armed only when just row 0 is visible.
                        if (1 <= lastVisibleItem) {
                            if (trendsExposed) {
                                trendsExposed = false
                                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_TRANDS__SW)
                            }
                        }
                        if (lastVisibleItem < 1) {
                            trendsExposed = true
                        }
                        // When row 0 is the first visible item, it is also child 0, and each
                        // section inside it counts as exposed when checkExposure returns false,
                        // i.e. the section is fully shown below the title bar.
                        if (firstVisibleItem == 0) {
                            val itemView = getChildAt(firstVisibleItem)
                            val nearbyFishingSpotView = itemView?.findViewById<NearbyFishingSpotView>(R.id.nearbyFishingSpotView)
                            if (!checkExposure(nearbyFishingSpotView, 0)) {
                                if (placeExposed) {
                                    placeExposed = false
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_FISHPLACE_SW)
                                }
                            }
                            val hotFishermenView = itemView?.findViewById<HotFishermenView>(R.id.hotFishermenView)
                            if (!checkExposure(hotFishermenView, 1)) {
                                if (famousFisherExposed) {
                                    famousFisherExposed = false
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_FAMOUSFISHER_SW)
                                }
                            }
                            val hourWeatherView = itemView?.findViewById<LinearLayout>(R.id.hourWeatherView)
                            if (!checkExposure(hourWeatherView, 2)) {
                                if (hourExposed) {
                                    hourExposed = false
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_24HOURS_SW)
                                }
                            }
                            val fishingGearView = itemView?.findViewById<LinearLayout>(R.id.fishingGearView)
                            if (!checkExposure(fishingGearView, 3)) {
                                if (gearExposed) {
                                    gearExposed = false
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_SALE_SW)
                                }
                            }
                            val hotFishingDynamicView = itemView?.findViewById<HotFishingDynamicView>(R.id.hotDynamic)
                            val mCardView = hotFishingDynamicView?.findViewById<RelativeLayout>(R.id.mCardView)
                            // The hot-dynamic card gets true when fully visible below the title
                            // bar, and false otherwise.
                            if (!checkExposure(mCardView, 4)) {
                                hotFishingDynamicView?.isRecordChange(true)
                            } else {
                                hotFishingDynamicView?.isRecordChange(false)
                            }
                        }
                        // Load-more starts when the last fully visible row is within the last
                        // three; for example, with 20 items it starts at position 17 or later,
                        // provided the adapter still has more.
                        val completelyVisibleItemPosition = findLastCompletelyVisibleItemPosition()
                        if (completelyVisibleItemPosition >= fishingMainAdapter.itemCount - 3 && fishingMainAdapter.hasMore()) {
                            loadDynamics(isRefresh = false)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
                //处理向上箭头
                if (scrollOffset < scrollThreshold) {
                    if (ivGoTop.visibility == View.VISIBLE) {
                        ivGoTop.visibility = View.GONE
                    }
                }
                if (scrollOffset >= scrollThreshold) {
                    if (ivGoTop.visibility == View.GONE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_TOP_SW)
                        ivGoTop.visibility = View.VISIBLE
                    }
                }
            }
        })

        viewModel.mData.observe(this, homeObserver())

        viewModel.mFishingDynamicList.observe(this, listObserver())

        viewModel.mTopicPraise.observe(this, praiseObserver())


        // A manual pick sets the location flag to false, with pId as the city id and id as the
        // district id; scroll state resets and everything reloads. Offline, only a toast is shown,
        // and the picker closes in both cases.
        mCityPickerViewModel.mAreaSelectedData.observe(this, Observer {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_LOCATIONSWITCHSUCCESS_CK)
            it.area?.let { area ->
                if (DeviceTool.isConnected()) {
                    cityInfo.mCurrentIsLocation = false
                    cityInfo.mCurrentCityId = area.pId.toLong()
                    cityInfo.mCurrentDistrictId = area.id.toLong()
                    cityInfo.mCurrentCityName = area.name
                    scrollOffset = 0
                    ryLayout.scrollToPosition(0)
                    setCityTitle(area.name)
                    loadData()
                } else {
                    ToastTool.showToast(R.string.no_network)
                }
                toggleCityPicker(false)
            }
        })

        // The event is logged even for rejected taps; the picker opens only when the click
        // throttle allows it and the picker data has loaded.
        mjTitleBar.setOnTitleClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_LOCATION_CK)
            if (!Utils.canClick()) {
                return@setOnTitleClickListener
            }
            if (mCityPickerViewModel.isGetSuccess.value != true) {
                ToastTool.showToast("地点获取数据异常，请稍后再试")
                return@setOnTitleClickListener
            }
            if (mCityPickerView.visibility != View.VISIBLE) {
                toggleCityPicker(true)
            } else {
                toggleCityPicker(false)
            }
        }

        ivGoTop.setOnClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_TOP_CK)
            scrollOffset = 0
            ryLayout.scrollToPosition(0)
        }

        // After a tab change, the share source is looked up from the row at position 0 after 200
        // ms; if that row is not laid out then, shareView keeps its previous value.
        viewModel.tabIndex.observe(this, Observer {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    mLayoutManager.findViewByPosition(0)?.let {
                        shareView = it.findViewById<View>(R.id.shareLayout)
                    }
                }
            }, 200)
        })

        mShadowView.setOnClickListener {
            if (Utils.canClick()) {
                toggleCityPicker(false)
            }
        }
        // Logged-in users go straight to the editor. Otherwise any open login dialog is dismissed
        // before a new one is built, and a successful login comes back through onActivityResult
        // with REQUEST_CODE_POST_LOGIN, which opens the editor.
        ivPost.setOnClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_POSTING_CK)
            if (AccountProvider.getInstance().isLogin) {
                openNewTopic()
            } else {
                loginDialog?.dismiss()
                loginDialog = MJDialogDefaultControl.Builder(this)
                        .content(R.string.fishing_login_dialog_msg)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .negativeText(R.string.fishing_login_dialog_negative)
                        .onNegative { dialog, _ ->
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_POSTINGLOGNO_CK)
                            dialog.dismiss()
                        }
                        .positiveText(R.string.fishing_login_dialog_positive)
                        .onPositive { dialog, _ ->
                            dialog.dismiss()
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_POSTINGLOGYES_CK)
                            AccountProvider.getInstance().loginForResultWithSource(this, REQUEST_CODE_POST_LOGIN, 31)
                        }.build()
                        .apply {
                            setOnDismissListener {
                                loginDialog = null
                            }
                        }
                loginDialog?.show()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_POSTINGLOG_SW)
            }
        }
    }

    private fun checkFirstChild() {
        val linearLayoutManager = ryLayout.layoutManager as LinearLayoutManager
        linearLayoutManager.apply {
            val firstViewHolder = getChildAt(0) ?: return
            val top = firstViewHolder.top
            val childAdapterPosition = getPosition(firstViewHolder)

        }
    }

    /**
     * Opens the topic editor with a fixed square id and circle name, and with topic_jumppage set
     * to false.
     */
    private fun openNewTopic() {
        val intent = Intent(this, NewTopicActivity::class.java)
        intent.putExtra("square_id", "472")
        intent.putExtra("coterie_name", "钓鱼日记")
        intent.putExtra("topic_jumppage", false)
        startActivity(intent)
    }


    internal fun loadMore() = loadDynamics(false)


    /**
     * position indexes adapter.data directly, and the topic is opened through the forum/topic
     * route using its id.
     */
    internal fun onItemClick(position: Int) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_FISHTRANDS_CK)
        val dynamic = fishingMainAdapter.data[position]
        MJRouter.getInstance().build("forum/topic")
                .withString("topic_id", dynamic.id.toString())
                .start()
    }

    private var fishingDynamic: FishlingDynamicList.FishlingDynamic? = null


    /**
     * The row and its item are stored before any login step so that praiseObserver can roll them
     * back later.
     */
    private fun onPraise(position: Int) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_TRANDSPRAISE_CK)
        praisePosition = position
        fishingDynamic = fishingMainAdapter.data[position]
        if (AccountProvider.getInstance().isLogin) {
            dynamicPraise()
        } else {
            AccountProvider.getInstance().openLoginActivityForResult(this, REQUEST_CODE_PRAISE_LOGIN)
        }
    }


    /**
     * Sends the praise for the stored item; without a stored item, nothing is sent.
     */
    private fun dynamicPraise() {
        if (fishingDynamic != null) {
            viewModel.dynamicPraise(fishingDynamic!!.id.toString())
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PRAISE_LOGIN) {
            if (AccountProvider.getInstance().isLogin) {
            }
        }
        // A successful login from the attention flow reloads the whole page; a successful login
        // from posting opens the editor.
        if (requestCode == REQUEST_CODE_ATTENTION_LOGIN) {
            if (AccountProvider.getInstance().isLogin) {
                loadData()
            }
        }
        if (requestCode == REQUEST_CODE_POST_LOGIN) {
            if (AccountProvider.getInstance().isLogin) {
                openNewTopic()
            }
        }
    }


    /**
     * After a new post, the list refreshes with isPost set to true, so listObserver scrolls to the
     * user's post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postEvent(newTopicSuccessEvent: NewTopicSuccessEvent) {
        refreshDynamicList(true, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAttentionEvent(attentionEvent: AttentionEvent) {
        // Forwards follow changes into the view model's LiveData for whatever observes it there.
        viewModel.attentionEvent.value = attentionEvent
    }

    /**
     * Only the first row with a matching id is changed, and only when the event says it is
     * praised: the item is marked praised, its count goes up by one and only that row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPraiseEvent(topAttentionEvent: TopAttentionEvent) {
        if (fishingMainAdapter == null) {
            return
        }
        if (fishingMainAdapter.data == null || fishingMainAdapter.data.isEmpty()) {
            return
        }
        var position = 0
        for (topicDetail in fishingMainAdapter.data) {
            if (topicDetail.id == topAttentionEvent.id && topAttentionEvent.isAttentioned) {
                topicDetail.is_praise = true
                topicDetail.praise_count++
                fishingMainAdapter.refreshItem(position, topicDetail)
                break
            }
            position++
        }
    }

    /**
     * The matching row is redrawn only if the event's comment count differs from the stored one;
     * the search stops at the first id match either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTopicCommentEvent(topCommentEvent: TopCommentEvent) {
        if (fishingMainAdapter == null) {
            return
        }
        if (fishingMainAdapter.data == null || fishingMainAdapter.data.isEmpty()) {
            return
        }
        var position = 0
        for (topicDetail in fishingMainAdapter.data) {
            if (topicDetail.id == topCommentEvent.id) {
                if (topCommentEvent.commentCount != topicDetail.comment_count) {
                    topicDetail.comment_count = topCommentEvent.commentCount
                    fishingMainAdapter.refreshItem(position, topicDetail)
                }
                break
            }
            position++
        }
    }

    override fun getPageTag(): String = "fish"


    /**
     * The hidden share title bar is made visible only while the bitmap is captured, then hidden
     * again. Adding the QR code runs on an IO thread, and prepareSuccess reports the outcome,
     * including false for any Throwable.
     */
    private fun buildShareConfig(): ShareContentConfig? {
        val picPath = FilePathUtil.getDirShare() + "/picture_fishing_home.png"
        if (shareView != null) {
            val mjShareMainTitleBar = shareView!!.findViewById<MJTitleBar>(R.id.mjShareTitleBar)
            mjShareMainTitleBar.visibility = View.VISIBLE
            val bmp = ShareImageManager.loadBitmapFromView(shareView!!, shareView!!.width, shareView!!.height, true)
            mjShareMainTitleBar.visibility = View.INVISIBLE
            MJThreadManager.getInstance().execute(object : MJRunnable(ThreadPriority.BACKGROUND) {
                override fun run() {
                    try {
                        val result = ShareImageManager.addQR2Share(ShareImageControl(bmp, BackgroundColorStyle.WHITE, picPath))
                        mShareManager.prepareSuccess(result)
                    } catch (e: Throwable) {
                        mShareManager.prepareSuccess(false)
                    }

                }
            }, ThreadType.IO_THREAD)
        } else {
            mShareManager.prepareSuccess(false)
        }
        // The config is built right away and points at the same picPath that the background task
        // writes; channels get a picture, picture with text, or text only.
        return ShareContentConfig.Builder("钓鱼", viewModel.shareMainContent.value)
                .localImagePath(picPath)
                .shareUrl(String.format("https://promo.weatherapp.example/app_download/download.html"))
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .putShareType(ShareChannelType.MESSAGE, ShareContentType.TEXT)
                .build()
    }

    private val mShareManager: MJThirdShareManager by lazy {
        MJThirdShareManager(this, null)
    }

    /**
     * The share action stays hidden while loading, and homeObserver shows or adds it once valid
     * data arrives; the picker data is fetched only if it has not loaded yet.
     */
    private fun loadData() {
        if (mjTitleBar.actionCount > 0) {
            mjTitleBar.hideActionAt(0)
        }
        statusLayout.showLoadingView()
        if (DeviceTool.isConnected()) {
            if (mCityPickerViewModel.isGetSuccess.value != true) {
                mCityPickerViewModel.loadData()
            }
            // The district id is preferred when above -1, falling back to the city id; the
            // location flag is sent as 1 or 0 together with the stored coordinates.
            viewModel.getFishingHomeData(if (cityInfo.mCurrentDistrictId > -1) cityInfo.mCurrentDistrictId else cityInfo.mCurrentCityId, if (cityInfo.mCurrentIsLocation) 1 else 0, latitude, longitude)
            loadDynamics(true)
        } else statusLayout.showNoNetworkView { loadData() }
    }

    /**
     * A null response or an empty fishing_info_list leads to the server-error view with retry;
     * otherwise the share action is added the first time and re-shown after that.
     */
    private fun homeObserver() = Observer<FishingHomeResp> { fishingHomeResp ->
        if (fishingHomeResp == null || fishingHomeResp.fishing_info_list == null || fishingHomeResp.fishing_info_list.isEmpty()) {
            statusLayout.showServerErrorView { loadData() }
            return@Observer
        }
        if (mjTitleBar.actionCount < 1) {
            addShareAction()
        } else {
            mjTitleBar.showActionAt(0)
        }
        statusLayout.showContentView()
        // Each response gets the shared cityInfo and isRefreshHead set to true before the adapter
        // rebuilds its head.
        fishingHomeResp.cityInfo = cityInfo
        fishingHomeResp.isRefreshHead = true
        fishingMainAdapter.refreshHead(fishingHomeResp)
    }

    /**
     * Set by refreshDynamicList before each request; listObserver reads it to choose between
     * replacing and appending.
     */
    private var refresh = true

    /**
     * A non-empty page replaces or appends rows; an empty page sets adapter status 4; a null
     * result sets status 5, the same status used when offline.
     */
    private fun listObserver() = Observer<FishlingDynamicList> { fishlingDynamicList ->
        if (fishlingDynamicList != null) {
            if (fishlingDynamicList.topic_list?.isNotEmpty() == true) {

                if (refresh) {
                    // A full refresh re-arms every exposure flag, so sections count again once
                    // seen in the new content.
                    trendsExposed = true
                    placeExposed = true
                    famousFisherExposed = true
                    hourExposed = true
                    gearExposed = true
                    //下拉刷新
                    fishingMainAdapter.replaceData(fishlingDynamicList.topic_list)
                    val login = AccountProvider.getInstance().snsId
                    if (postRefresh && !TextUtils.isEmpty(login)) {
                        //获取用户动态位置
                        var index = 1
                        // The scroll target defaults to 1; the user's first post at list index i
                        // gives i + 2, so a post at index 0 scrolls to position 2.
                        for ((i, fishlingDynamic) in fishlingDynamicList.topic_list.withIndex()) {
                            if (fishlingDynamic.sns_id.toString() == login) {
                                index = i + 1 + 1
                                break
                            }
                        }
                        (ryLayout.layoutManager as FishingLayoutManager).smoothScrollToPositionCenter(ryLayout, RecyclerView.State(), index)
                    }
                    postRefresh = false
                } else {
                    //加载更多
                    fishingMainAdapter.appendData(fishlingDynamicList.topic_list)

                }
            } else {
                fishingMainAdapter.refreshStatus(4)
            }
        } else {
            fishingMainAdapter.refreshStatus(5)
        }
    }

    /**
     * A null result means the praise did not go through, so the stored item is set back to not
     * praised, its count is lowered by one and that row is redrawn; onPraise must have stored the
     * item first.
     */
    private fun praiseObserver() = Observer<TopicPraise> { topicPraise ->
        if (topicPraise == null) {
            //刷新当前的点赞item
            fishingDynamic!!.is_praise = false
            fishingDynamic!!.praise_count = fishingDynamic!!.praise_count - 1
            fishingMainAdapter.refreshItem(praisePosition, fishingDynamic!!)
        }
    }


    /**
     * 刷新动态
     */
    private fun loadDynamics(isRefresh: Boolean) {
        refreshDynamicList(isRefresh, false)
    }

    /**
     * Added once; loadData and homeObserver hide and show this same action at index 0 after that.
     */
    private fun addShareAction() {
        mjTitleBar.addAction(object : MJTitleBar.ActionIcon(R.drawable.share_selector) {
            override fun performAction(view: View) {
                if (Utils.canClick()) {
                    doShare()
                }
            }
        })
    }

    /**
     * Taps pass through the same click throttle as the title before a share starts.
     */
    private fun doShare() {
        val config = buildShareConfig()
        if (null != config) {
            mShareManager.doShare(ShareFromType.FishingSpot, config, true)
        } else {
            PatchedToast.makeText(this, R.string.share_data_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Both flags are set before the request so that the asynchronous result is read correctly. A
     * refresh clears the rows first, status 1 shows loading, and page argument 0 fetches the first
     * page while 1 fetches the next.
     */
    private fun refreshDynamicList(isRefresh: Boolean, isPost: Boolean) {
        postRefresh = isRefresh && isPost
        refresh = isRefresh
        if (refresh) {
            fishingMainAdapter.replaceData(null)
        }
        fishingMainAdapter.refreshStatus(1)
        if (DeviceTool.isConnected()) {
            if (isRefresh)
                viewModel.getFishingDynamicList(0, -1)
            else
            //加载更多
                viewModel.getFishingDynamicList(1, -1)
        } else {
            fishingMainAdapter.refreshStatus(5)
        }
    }

    /**
     * 城市选取弹窗的高度，用于弹窗动画
     */
    private val mPickerHeight: Float by lazy {
        // Height in pixels of the picker panel, used as the slide distance.
        AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x232).toFloat()
    }


    /**
     * When showing, the shadow fades from 0 to 1 and the panel slides from -height to 0 while its
     * alpha goes from 0.6 to 1, over 100 ms; hiding runs the reverse. For example, with a 300 px
     * height, translationY goes from -300 to 0. The container becomes visible when either
     * animation starts and is hidden only when a hide animation ends.
     */
    private fun toggleCityPicker(show: Boolean) {
        if (show) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_LOCATIONSWITCH_SW)
        }
        val start = if (show) 0f else 1f
        val end = if (show) 1f else 0f

        val scaleStart = if (show) -mPickerHeight else 0f
        val scaleEnd = if (show) 0f else -mPickerHeight

        val showStart = if (show) 0.6f else 1f
        val showEnd = if (show) 1f else 0.6f
        mShadowView.alpha = start
        mShadowView.animate().alpha(end).setDuration(100).start()

        mPickerView.alpha = showStart
        mPickerView.translationY = scaleStart
        mPickerView.animate()
                .translationY(scaleEnd)
                .alpha(showEnd)
                .setDuration(100)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        mCityPickerView.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        if (!show) mCityPickerView.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationRepeat(animation: Animator?) {}
                }).start()
    }


    /**
     * Lazy, so onCreate can use it before initView runs.
     */
    private val mCityPickerViewModel: CityPickerViewModel  by lazy { ViewModelProviders.of(this).get(CityPickerViewModel::class.java) }

    /**
     * 构建钓鱼首页信息协议实体类
     */
    private val cityInfo: FishingHomeResp.CityInfo by lazy { FishingHomeResp.CityInfo() }


    /**
     * Returns false only when the view is fully visible with its top at or below the status bar
     * plus the 48dp title bar. A null or partly hidden view returns true. Example: status bar 72
     * px and 48dp as 144 px gives a 216 px line, so a rect with bottom 200 re-arms the flag, while
     * a full-size rect with top 220 counts as exposed.
     */
    private fun checkExposure(view: View?, position: Int): Boolean {
        if (view == null) return true
        val rect = Rect()
        // 获取当前View的可见范围，View没有完全显示在标题栏下方时返回true
        val localVisibleRect = view.getGlobalVisibleRect(rect)
        // 不可见或被标题栏遮住，重置对应的曝光标记
        if (!localVisibleRect || (localVisibleRect && rect.bottom <= DeviceTool.getStatusBarHeight() + DeviceTool.dp2px(48f))) {
            when (position) {
                0 -> placeExposed = true
                1 -> famousFisherExposed = true
                2 -> hourExposed = true
                3 -> gearExposed = true
                4 -> {
                }
            }
        }
        // 部分可见
        if (!(localVisibleRect && rect.width() >= view.measuredWidth && rect.top >=
                        DeviceTool.getStatusBarHeight() + DeviceTool.dp2px(48f) && rect.height() >= view.measuredHeight)) {
            return true
        }
        return !localVisibleRect
    }

    private fun reportPageDuration() {
        // Sends the elapsed milliseconds since the span began, then zeroes the start so the same
        // span is never reported again.
        if (pageStartTime != 0L) {
            val pageDuration = System.currentTimeMillis() - pageStartTime
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_PAGE_DU, "", pageDuration)
            pageStartTime = 0
        }
    }

    /**
     * The request codes let onActivityResult tell apart logins started for attention, posting and
     * praising.
     */
    companion object {
        const val PAGE_TAG = "fish"
        const val REQUEST_CODE_ATTENTION_LOGIN = 100
        const val REQUEST_CODE_POST_LOGIN = 101
        const val REQUEST_CODE_PRAISE_LOGIN = 11
    }

}
