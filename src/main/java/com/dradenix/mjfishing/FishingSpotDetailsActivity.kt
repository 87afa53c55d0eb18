/*
 * Shows one fishing spot's page: a header built from the spot's details and a paged list of posts
 * about that spot, both fed by LiveData from two ViewModels scoped to this activity. onCreate
 * reads the spot id and city info from the intent, then runs initView, initEvent and loadDetail in
 * that order, so the observers are attached before the first requests go out. Scrolling switches
 * the title bar style, shows or hides the go-to-top button and asks for the next page near the
 * list's end. Praises go through the ViewModel and an event bus, and sharing composes a title
 * bitmap with the header's share layout into an image file on a background thread.
 */
package com.dradenix.mjfishing

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.account.data.AccountProvider
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.bus.Bus
import com.dradenix.forum.event.TopAttentionEvent
import com.dradenix.forum.event.TopCommentEvent
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.http.fishing.entity.FishingPlaceBean
import com.dradenix.http.fishing.entity.FishingPlaceDetailResp
import com.dradenix.http.fishing.entity.FishlingDynamicList
import com.dradenix.http.fishing.entity.FishlingDynamicList.FishlingDynamic
import com.dradenix.http.mqn.entity.TopicPraise
import com.dradenix.mjfishing.adapter.FishingSpotDetailsAdapter
import com.dradenix.mjfishing.model.FishingHomeModel
import com.dradenix.mjfishing.model.FishingSpotModel
import com.dradenix.mjfishing.utils.Utils
import com.dradenix.popupwindow.BasePopupWindow
import com.dradenix.router.MJRouter
import com.dradenix.router.annotation.Router
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.ShareImageManager
import com.dradenix.share.ShareImageManager.BitmapCompose
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.image.ShareImageControl
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FilePathUtil
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.tool.toast.PatchedToast

import kotlinx.android.synthetic.main.act_fishing_spot_details.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Router(path = "finshing/spotdetails")
class FishingSpotDetailsActivity : MJActivity() {
    /**
     * True while the dark title bar is shown; onScrolled checks it so the bar is restyled only
     * when the offset crosses titleThreshold, not on every scroll event.
     */
    private var isTitleShown = false
    /**
     * Set by loadDynamics and read by dynamicListObserver to decide whether a response replaces or
     * extends the list, so it reflects whichever request was started last.
     */
    private var isRefresh = true
    private var activityTitle: String = "钓场详情"
    /**
     * The adapter calls back into onItemClick, onPraise and loadMore, all of which index
     * adapter.data by the position it passes.
     */
    private val adapter by lazy { FishingSpotDetailsAdapter(this, this::onItemClick, this::onPraise, this::loadMore) }
    private val layoutManager by lazy { LinearLayoutManager(this) }
    private val spotModel by lazy { ViewModelProviders.of(this).get(FishingSpotModel::class.java) }
    private val homeModel by lazy { ViewModelProviders.of(this).get(FishingHomeModel::class.java) }
    /**
     * Stays 0L when the intent carries no spot id extra.
     */
    private var fishingSpotId: Long = 0L
    private var placeBean: FishingPlaceBean? = null
    /**
     * Thresholds are converted to pixels once, so they can be compared directly with scrollOffset,
     * which sums pixel dy values.
     */
    private val titleThreshold = DeviceTool.dp2px(200f)
    private val goTopThreshold = DeviceTool.dp2px(360f)
    /**
     * Running sum of vertical scroll since the activity started; only the go-to-top click resets
     * it.
     */
    private var scrollOffset = 0
    private val shareManager by lazy { MJThirdShareManager(this@FishingSpotDetailsActivity, null) }
    /**
     * The post being praised and its row; praiseObserver uses both to update or roll back that row
     * when the response arrives.
     */
    private var selectedDynamic: FishlingDynamic? = null

    /**
     * The header's share layout, looked up 200 ms after the header is refreshed; while it is null,
     * buildShareConfig reports a failed image preparation.
     */
    private var shareView: View? = null
    /**
     * Coordinates stay 0.0 unless the city info says the current city is the located one.
     */
    private var longitude: Double = 0.0
    private var latitude: Double = 0.0
    private var currentCityName: String = ""
    private var isCurrentLocation: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_fishing_spot_details)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_PLACEDETAIL_SW)
        intent?.apply {
            fishingSpotId = getLongExtra(FISHING_SPOT_ID, 0L)
            (getSerializableExtra(CURRENT_CITYINFO) as FishingHomeResp.CityInfo?)?.let {
                currentCityName = it.mCurrentCityName
                isCurrentLocation = it.mCurrentIsLocation
            }
            if (isCurrentLocation) {
                val currentArea = MJAreaManager.getCurrentArea()
                // Index 1 of the returned pair goes to longitude and index 0 to latitude.
                Utils.getCityLocation(currentArea).let {
                    longitude = it[1]
                    latitude = it[0]
                }
            }
        }
        // Registered before loading so bus events are handled while data arrives; onDestroy
        // unregisters it.
        Bus.getInstance().register(this@FishingSpotDetailsActivity)
        initView()
        initEvent()
        loadDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().unRegister(this@FishingSpotDetailsActivity)
    }

    private fun initEvent() {
        ryLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.layoutManager != null) {
                    checkTopItemPosition()
                }
                // Paging check on idle: with itemCount 20, a last fully visible position of 17 or
                // more asks for the next page, but only if the adapter reports more data.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    layoutManager.findLastVisibleItemPosition()
                    if (lastVisibleItemPosition >= adapter.itemCount - 3) {
                        if (adapter.hasMore()) {
                            loadDynamics(false)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example at density 3: titleThreshold is 600 px, so the bar turns dark once the
                // summed dy reaches 600 and turns transparent again when it drops below.
                scrollOffset += dy
                if (scrollOffset < titleThreshold && isTitleShown) {
                    setTransparentTitleBar()
                } else if (scrollOffset >= titleThreshold && !isTitleShown) {
                    setDarkTitleBar()
                }
                // The visibility checks make each switch happen once per crossing, so the show
                // event is logged only when the button actually appears.
                if (scrollOffset < goTopThreshold && ivGoTop.visibility == View.VISIBLE) {
                    ivGoTop.visibility = View.GONE
                } else if (scrollOffset >= goTopThreshold && ivGoTop.visibility == View.GONE) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_DETAILTOP_SW)
                    ivGoTop.visibility = View.VISIBLE
                }
            }
        })

        ivGoTop.setOnClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_DETAILTOP_CK)
            // The jump to the top is not added up through dy, so the offset is zeroed by hand to
            // keep the title and button thresholds in step with the list.
            scrollOffset = 0
            ryLayout.scrollToPosition(0)
        }
        // Observers are bound to this activity's lifecycle, so responses are delivered only while
        // it is active.
        spotModel.fishingPlaceDetail.observe(this@FishingSpotDetailsActivity, placeDetailObserver())
        homeModel.mFishingDynamicList.observe(this@FishingSpotDetailsActivity, dynamicListObserver())
        homeModel.mTopicPraise.observe(this@FishingSpotDetailsActivity, praiseObserver())
    }

    private fun initView() {
        mjTitleBar.setTitleText(activityTitle)
        // The bar starts dark while loading; placeDetailObserver switches it to transparent once
        // the header content is shown.
        setDarkTitleBar()
        ryLayout.adapter = adapter
        ryLayout.layoutManager = layoutManager
    }

    private fun loadDetail() {
        // Hides the "more" action during loading; placeDetailObserver shows it again or adds it if
        // none exists.
        if (mjTitleBar.actionCount > 0) {
            mjTitleBar.hideActionAt(0)
        }
        // Cleared so that sharing while a reload is pending builds an empty title and text.
        placeBean = null
        statusLayout.showLoadingView()
        if (DeviceTool.isConnected()) {
            // The flag is 1 when the located city is current, 0 otherwise, sent with the
            // coordinates read in onCreate.
            spotModel.getFishingPlaceDetail(fishingSpotId, if (isCurrentLocation) 1 else 0, latitude, longitude)
            // The post list is refreshed in parallel with the detail request, not after it.
            loadDynamics(true)
        } else {
            // The retry callback reruns the whole load, detail and list.
            statusLayout.showNoNetworkView { loadDetail() }
        }
    }

    private fun placeDetailObserver(): Observer<FishingPlaceDetailResp> {
        return Observer { fishingPlaceDetailResp ->
            if (fishingPlaceDetailResp?.detail == null) {
                statusLayout.showServerErrorView { loadDetail() }
            } else {
                if (mjTitleBar.actionCount < 1)
                    addMoreAction(R.drawable.title_bar_more_white)
                else
                    mjTitleBar.showActionAt(0)
                statusLayout.showContentView()
                setTransparentTitleBar()
                // Stores the city name in the detail so the share text can fall back to it when
                // the address is empty.
                fishingPlaceDetailResp.detail.mCurrentCityName = currentCityName
                placeBean = fishingPlaceDetailResp.detail
                adapter.refreshHead(fishingPlaceDetailResp.detail)
                // The delay gives the adapter time to lay out the refreshed header at position 0;
                // if that view is not attached by then, shareView keeps its previous value.
                Handler().postDelayed((object : Runnable {
                    override fun run() {
                        layoutManager.findViewByPosition(0)?.let { shareView = it.findViewById(R.id.shareLayout) }
                    }
                }), 200)
            }
        }
    }

    private fun loadDynamics(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        if (this.isRefresh) {
            // A refresh empties the list first, so the observer's replaceData starts from nothing.
            adapter.replaceData(null)
        }
        // Status 1 is set before every request; 5 is set here when offline and by the observer on
        // a null response, 4 on an empty page.
        adapter.refreshStatus(1)
        if (DeviceTool.isConnected()) {
            if (isRefresh) {
                // The first argument is 0 for a fresh first page and 1 for the next page.
                homeModel.getFishingDynamicList(0, fishingSpotId)
            } else {
                homeModel.getFishingDynamicList(1, fishingSpotId)
            }
        } else {
            adapter.refreshStatus(5)
        }
    }

    private fun dynamicListObserver(): Observer<FishlingDynamicList> {
        return Observer { it ->
            if (it != null) {
                // A null or empty topic list leaves the data as it is and only sets status 4.
                if (it.topic_list.isNullOrEmpty()) {
                    adapter.refreshStatus(4)
                } else {
                    if (isRefresh) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_DETAILTRANDS__SW)
                        adapter.replaceData(it.topic_list!!)
                    } else {
                        adapter.appendData(it.topic_list!!)
                    }
                }
            } else {
                adapter.refreshStatus(5)
            }
        }
    }

    private fun checkTopItemPosition() {
        ryLayout.let {
            val layoutManager = it.layoutManager as LinearLayoutManager
            layoutManager.getChildAt(0)?.apply {
                val scrolledY = this.top
                val position = layoutManager.getPosition(this)
            }
        }
    }

    /**
     * Removes every action and re-adds "more" with the white icon, since the icon colour differs
     * between the two bar styles.
     */
    private fun setTransparentTitleBar() {
        isTitleShown = false
        mjTitleBar.setBackIconResource(R.drawable.title_back_white)
        mjTitleBar.setTitleColor(Color.WHITE)
        mjTitleBar.removeAllActions()
        addMoreAction(R.drawable.title_bar_more_white)
        mjTitleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.transparent))
        mjTitleBar.setStatusBarMaskBgColor(Color.TRANSPARENT)
        mjTitleBar.hideBottomLine()
        mjTitleBar.invalidate()
    }

    /**
     * Called by the adapter; always fetches the next page, never a refresh.
     */
    fun loadMore() {
        loadDynamics(false)
    }

    /**
     * Opens the post by its id, passed as a string route parameter.
     */
    fun onItemClick(position: Int) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_DETAILFISHTRANDS_CK)
        MJRouter.getInstance().build("forum/topic").withString("topic_id", adapter.data[position].id.toString()).start()
    }

    private var praisePosition: Int = 0

    /**
     * Remembers the row before the login check, so a later praise call still knows which post and
     * position it concerns.
     */
    fun onPraise(position: Int) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_DETAILTRANDSPRAISE_CK)
        praisePosition = position
        selectedDynamic = adapter.data[position]
        if (AccountProvider.getInstance().isLogin) {
            praiseDynamic()
        } else {
            AccountProvider.getInstance().openLoginActivityForResult(this, REQUEST_CODE_PRAISE_LOGIN)
        }
    }

    private fun addMoreAction(id: Int) {
        // The action is a RelativeLayout holding the icon, given a width of 35 dp.
        mjTitleBar.addAction(object : MJTitleBar.ActionView(RelativeLayout(this).apply {
            addView(ImageView(this@FishingSpotDetailsActivity).apply {
                setImageResource(id)
            }, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        }, DeviceTool.dp2px(35f)) {
            override fun performAction(view: View) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_PLACEDETAILMORE_CK)
                showMorePopup()
            }
        })
    }

    private fun showMorePopup() {
        val popupWindow = BasePopupWindow(this, 0.88f)
        val popupView = layoutInflater.inflate(R.layout.view_fishing_spot_detail_more, null, false).apply {
            findViewById<LinearLayout>(R.id.layoutShare).setOnClickListener {
                doShare()
                popupWindow.dismiss()
            }
            findViewById<LinearLayout>(R.id.layoutError).setOnClickListener {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_PLACEDETAILFEEDBACK_CK)
                MJRouter.getInstance().build("finshing/spotReportError").withLong("fishing_spotid", fishingSpotId).start()
                popupWindow.dismiss()
            }
        }
        popupWindow.contentView = popupView
        // Places the popup near the right edge below the title bar: at density 3, 1080 screen px
        // minus a 600 px popup minus 24 px gives x 456, and y is raised by 30 px.
        popupWindow.showAsDropDown(mjTitleBar, DeviceTool.getScreenWidth() - popupView.measuredWidth - DeviceTool.dp2px(8f), DeviceTool.dp2px(-10f))
    }

    private fun doShare() {
        // buildShareConfig returns at once; the image is prepared in the background and reported
        // through prepareSuccess.
        val shareConfig = buildShareConfig()
        if (shareConfig != null) {
            shareManager.doShare(ShareFromType.FishingHome, shareConfig, true)
        } else
            PatchedToast.makeText(this@FishingSpotDetailsActivity, R.string.share_data_failed, Toast.LENGTH_SHORT).show()

    }

    private fun buildShareConfig(): ShareContentConfig? {
        // Each share writes to the same file name in the share directory.
        val shareImage = FilePathUtil.getDirShare() + "/picture_fishing_spot.png"
        if (shareView != null) {
            // Both bitmaps are captured from views on the calling thread; only composing and the
            // QR step run on the IO thread.
            val titlePicMap = createTitleBitmap()
            val loadBitmapFromView = ShareImageManager.loadBitmapFromView(shareView!!, shareView!!.width, shareView!!.height, true)
            MJThreadManager.getInstance().execute(object : MJRunnable(ThreadPriority.BACKGROUND) {
                override fun run() {
                    try {
                        val bitmapComposeList = ArrayList<BitmapCompose>()
                        bitmapComposeList.add(BitmapCompose.getInstance(titlePicMap))
                        bitmapComposeList.add(BitmapCompose.getInstance(loadBitmapFromView))
                        val composedBitmap = ShareImageManager.composeBitmap(bitmapComposeList)
                        val control = ShareImageControl(composedBitmap, BackgroundColorStyle.WHITE, shareImage)
                        val success = ShareImageManager.addQR2Share(control)
                        shareManager.prepareSuccess(success)
                    } catch (e: Throwable) {
                        shareManager.prepareSuccess(false)
                    }
                }

            }, ThreadType.IO_THREAD)
        } else {
            shareManager.prepareSuccess(false)
        }

        var shareTitle = ""
        var title = ""
        if (placeBean != null) {
            // Falls back to the city name copied into the detail when the spot has no address.
            val places = if (placeBean?.address.isNullOrEmpty())
                placeBean?.mCurrentCityName
            else
                placeBean?.address
            title = "#心情天气#${placeBean?.name}，地址为$places，更多钓场相关信息请下载云帆app查看："
            shareTitle = "钓鱼"
        }
        // Message sharing uses text only, Weibo uses picture and text, and the other channels use
        // the composed picture.
        return ShareContentConfig.Builder(shareTitle, title)
                .localImagePath(shareImage)
                .shareUrl(String.format("https://promo.example/app_download/download.html"))
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .putShareType(ShareChannelType.MESSAGE, ShareContentType.TEXT)
                .build()
    }

    /**
     * Renders the title layout off screen: it is measured at exactly screen width by 48 dp and
     * laid out before its drawing cache is read.
     */
    private fun createTitleBitmap(): Bitmap {
        val titleView = LayoutInflater.from(this@FishingSpotDetailsActivity).inflate(R.layout.view_share_fishing_spot_title, null)
        titleView.findViewById<TextView>(R.id.tvTitle).text = activityTitle
        titleView.isDrawingCacheEnabled = true
        titleView.measure(View.MeasureSpec.makeMeasureSpec(DeviceTool.getScreenWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceTool.dp2px(48f), View.MeasureSpec.EXACTLY))
        titleView.layout(0, 0, titleView.measuredWidth, titleView.measuredHeight)
        // A new bitmap is made from the cache before destroyDrawingCache releases it.
        val bitmap = Bitmap.createBitmap(titleView.drawingCache)
        titleView.destroyDrawingCache()
        return bitmap
    }

    /**
     * Sets isTitleShown and swaps in the black back and "more" icons for the white background.
     */
    private fun setDarkTitleBar() {
        isTitleShown = true
        mjTitleBar.setTitleColor(Color.parseColor("#202325"))
        mjTitleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.white))
        mjTitleBar.setStatusBarMaskDefaultBgColor()
        mjTitleBar.setBackIconResource(R.drawable.icon_title_black_back)
        mjTitleBar.removeAllActions()
        addMoreAction(R.drawable.title_bar_more_black)
        mjTitleBar.showBottomLine()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PRAISE_LOGIN) {
            AccountProvider.getInstance().isLogin
        }
    }

    private fun praiseDynamic() {
        // Nothing is sent when no post has been selected.
        if (selectedDynamic != null)
            homeModel.dynamicPraise(selectedDynamic!!.id.toString())
    }

    private fun praiseObserver(): Observer<TopicPraise> {
        // On success a TopAttentionEvent is posted with this activity's tag; on a null response
        // the selected post is marked unpraised, its count lowered by one and its row redrawn at
        // praisePosition.
        return Observer {
            if (it != null) {
                Bus.getInstance().post(TopAttentionEvent(selectedDynamic!!.id, true, "FishingSpotDetailsActivity"))
            } else {
                selectedDynamic!!.apply {
                    this.is_praise = false
                    this.praise_count--
                }
                adapter.refreshItem(praisePosition, selectedDynamic!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPraiseEvent(topAttentionEvent: TopAttentionEvent) {
        // Events posted by this activity are skipped, so a praise it sent is not counted twice.
        if (topAttentionEvent.tag == "FishingSpotDetailsActivity")
            return
        if (adapter != null && adapter.data != null) {
            for ((position, item) in adapter.data.withIndex()) {
                // Only praise events are applied, to the first row with a matching id; its count
                // goes up by one.
                if (item.id == topAttentionEvent.id && topAttentionEvent.isAttentioned) {
                    item.is_praise = true
                    item.praise_count++
                    adapter.refreshItem(position, item)
                    break
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTopicCommentEvent(topCommentEvent: TopCommentEvent) {
        if (adapter != null && adapter.data != null) {
            for ((position, item) in adapter.data.withIndex()) {
                if (item.id == topCommentEvent.id) {
                    // The row is redrawn only when the count actually changed, and the search
                    // stops at the first matching id.
                    if (topCommentEvent.commentCount != item.comment_count) {
                        item.comment_count = topCommentEvent.commentCount
                        adapter.refreshItem(position, item)
                    }
                    break
                }
            }
        }
    }

    companion object {
        const val CURRENT_CITYINFO = "current_cityinfo"
        const val FISHING_SPOT_ID = "fishingSpotId"
        /**
         * Request code for the login screen opened from onPraise; onActivityResult matches on it.
         */
        const val REQUEST_CODE_PRAISE_LOGIN = 0x000b
    }

}
