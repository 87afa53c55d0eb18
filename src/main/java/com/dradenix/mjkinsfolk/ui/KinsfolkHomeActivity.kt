/*
 * Shows a family page as a RecyclerView list whose data loads in a chain of LiveData callbacks.
 * loadData requests the banner, bannerObserver starts location, locationObserver requests the main
 * data with coordinates, and kinsfolkDataObserver fills the adapter. After that, each time
 * scrolling stops at the bottom of the list, loadMoreFeeds requests the next feed page, and
 * feedObserver appends it and updates the footer. The scroll listener also swaps the title bar
 * between a transparent style and an opaque style at a fixed offset, and reports two item
 * exposures once each.
 */
package com.dradenix.mjkinsfolk.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.dialog.LoadingViewDelegate
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.location.entity.MJLocation
import com.dradenix.mjkinsfolk.R
import com.dradenix.mjkinsfolk.model.KinsfolkDataResult
import com.dradenix.mjkinsfolk.model.KinsfolkModel
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import kotlinx.android.synthetic.main.activity_kinsfolk_main.*

@Router(path = "kinsfolk/home")
class KinsfolkHomeActivity : MJActivity() {

    private var mWeather: Weather? = null
    private var mDataLoadSuccess = false
    // Index of the feed page last requested. It is reset to 0 on every location result, raised
    // before each request and rolled back when a request fails.
    private var mFeedPage = 0
    // Set in loadMoreFeeds and cleared in feedObserver, so at most one feed request is in flight
    // at a time.
    private var mFeedDataLoading = false
    // Coordinates passed for the main data and reused for every feed page, so pages match the data
    // they extend.
    private var longitude: Double? = null
    private var latitude: Double? = null
    // Stays 0 until a successful main result carries a birthStamp. It is sent with every feed page
    // request.
    private var mBirthStamp: Long = 0
    private var mLinearLayoutManager: LinearLayoutManager? = null

    /**
     * 滑动切换标题栏样式的距离
     */
    private val scrollThresholdPx = DeviceTool.dp2px(30f)
    private val adapter by lazy { KinsfolkHomeAdapter(this) }
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(KinsfolkModel::class.java)
    }
    private val currentArea by lazy {
        MJAreaManager.getCurrentArea()
    }
    // True while the opaque title style is applied. The scroll listener checks it so each style is
    // applied only when the threshold is crossed, not on every scroll event.
    private var mTitleIsShowed = true
    private val mLoadingView by lazy {
        LoadingViewDelegate(this)
    }
    // Cleared when a page returns fewer than FEED_REQUEST_PAGE_LENGTH items, which stops paging
    // until the next location result.
    private var hasMoreFeeds = true

    companion object {
        const val PAGE_TAG = "baby"
        /**
         * Request codes matched in onActivityResult. Each one restarts loading at the location
         * step.
         */
        const val REQUEST_CODE_FOR_EDIT_BABY_INFO = 100
        const val REQUEST_CODE_FOR_LOGIN_INFO = 101
        const val REQUEST_CODE_FOR_LOGIN_WRITE = 102

        /**
         * 每页实况数据
         */
        const val FEED_REQUEST_PAGE_LENGTH = 10
    }

    /**
     * 定位数据获取完毕
     */
    private val locationObserver = Observer<MJLocation?> {
        // A new location restarts feed paging from the first page.
        mFeedPage = 0
        hasMoreFeeds = true
        longitude = it?.longitude
        latitude = it?.latitude
        var fromLocation = true
        // Null or exactly 0.0 counts as no fix. For example, a latitude of 0.0 falls back to the
        // weather detail coordinates with fromLocation false. Both coordinates can still be null
        // when no weather is available.
        if (longitude == null || longitude == 0.toDouble() || latitude == null || latitude == 0.toDouble()) {
            longitude = mWeather?.mDetail?.lon
            latitude = mWeather?.mDetail?.lat
            fromLocation = false
        }
        mViewModel.loadKinsFolkData(currentArea, longitude, latitude, mWeather, fromLocation)

    }

    /**
     * 加载实况数据完毕
     */
    private val feedObserver = Observer<KinsfolkDataResult?> {
        // Cleared before the result is checked, so the next scroll to the bottom can request again
        // after either a success or a failure.
        mFeedDataLoading = false
        if (it != null && it.success) {
            val feedsList = it.data?.feeds?.feedsList
            if (feedsList.isNullOrEmpty()) {
                // An empty page ends paging in the footer but leaves hasMoreFeeds unchanged.
                adapter.refreshFooterStatus(4)
                adapter.notifyDataSetChanged()
            } else {
                // A full page implies more may follow. For example, 10 items gives true and footer
                // status 3, while 7 items gives false and footer status 4.
                hasMoreFeeds = feedsList.size >= FEED_REQUEST_PAGE_LENGTH
                adapter.addFeedData(feedsList)
                adapter.refreshFooterStatus(if (hasMoreFeeds) 3 else 4)
                adapter.notifyDataSetChanged()
            }
        } else {
            // Undoes the increment from loadMoreFeeds so the next attempt requests the same page.
            // The guard keeps the index at 0 or above.
            if (mFeedPage > 0) {
                mFeedPage--
            }
            if (DeviceTool.isConnected()) {
                adapter.refreshFooterStatus(2)
            } else {
                adapter.refreshFooterStatus(5)
            }
        }
    }

    /**
     * 运营位数据获取完毕
     */
    private val bannerObserver = Observer<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean?> {
        if (it != null) {
            adapter.setBannerInfo(it)
        }
        // Location starts even when the banner is null, so a missing banner does not block the
        // main data.
        mViewModel.startLocation(this, currentArea, mWeather)
    }


    /**
     * 请求数据结果回调
     */
    private val kinsfolkDataObserver = Observer<KinsfolkDataResult?> {
        // Hides the dialog that onActivityResult shows before reloading.
        mLoadingView.hideLoading()
        if (it != null && it.success && it.data != null) {
            mDataLoadSuccess = true
            statusLayout.showContentView()
            // mWeather can be null when WeatherProvider has nothing for the area. The adapter then
            // keeps whatever weather it already had.
            if (mWeather != null) {
                adapter.setWeather(mWeather!!)
            }
            showTransparentTitleBar()
            // Without a new birthStamp, the previous value stays in use for feed requests.
            if (it.data?.baby?.birthStamp != null) {
                mBirthStamp = it.data!!.baby.birthStamp
            }
            adapter.setData(it.data!!, it.lat, it.lon, it.isLocateLatLon)
            adapter.notifyDataSetChanged()
        } else {
            // If items are already shown, a failed refresh only shows a toast and keeps the list.
            // An empty list gets a full-page error view with retry instead.
            if (adapter.itemCount > 0) {
                ToastTool.showToast(R.string.kinsfolk_data_refresh_fail)
            } else {
                if (!DeviceTool.isConnected()) {
                    statusLayout.showNetworkUnaviable(retryClickListener)
                } else {
                    statusLayout.showServerErrorView(retryClickListener)
                }
            }
        }
    }

    // Retry reruns the whole chain, starting from the banner request.
    private val retryClickListener = View.OnClickListener {
        loadData()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // These flags live as long as the listener, so each exposure event is sent at most once
        // per activity instance.
        private var childPlayReported = false
        private var childBannerReported = false
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mLinearLayoutManager?.let {
                    // Checked only when scrolling settles. Reaching the last adapter position
                    // counts as hitting the bottom.
                    if (it.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                        // 加载更多feed
                        if (hasMoreFeeds) {
                            loadMoreFeeds()
                        }
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            //滚动距离
            if (recyclerView.computeVerticalScrollOffset() >= scrollThresholdPx) {
                //切换为标准标题栏
                if (!mTitleIsShowed) {
                    showDarkTitleBar()
                }
            } else {
                if (mTitleIsShowed) {
                    showTransparentTitleBar()
                }
            }
            // 上报儿童票运营位 曝光
            if (mLinearLayoutManager != null && !childPlayReported) {
                val childPlayModelPosition = adapter.getChildPlayModelPosition()
                // A negative position means the item is absent. It is marked reported so the
                // lookup is not repeated on every scroll.
                if (childPlayModelPosition < 0) {
                    childPlayReported = true
                } else if (mLinearLayoutManager!!.findLastCompletelyVisibleItemPosition() >= childPlayModelPosition) {
                    childPlayReported = true
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_TICKET_SW)
                    adapter.childPlayItemShow()
                }
            }
            // 上报儿童横幅 曝光
            if (mLinearLayoutManager != null && !childBannerReported) {
                val childBannerPosition = adapter.getChildBannerPosition()
                if (childBannerPosition < 0) {
                    childBannerReported = true
                } else if (mLinearLayoutManager!!.findLastCompletelyVisibleItemPosition() >= childBannerPosition) {
                    childBannerReported = true
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_BANNER_SW)
                }
            }

        }

    }

    /**
     * 透明titleBar
     */
    private fun showTransparentTitleBar() {
        mTitleIsShowed = false
        mjTitleBar.background = DeviceTool.getDrawableByID(R.drawable.transparent)
        mjTitleBar.setStatusBarMaskBgColor(Color.TRANSPARENT)
        mjTitleBar.setBackIconResource(R.drawable.kinsfolk_ic_white_back)
        mjTitleBar.setTitleColor(DeviceTool.getColorById(R.color.white))
        mjTitleBar.hideBottomLine()
        mjTitleBar.invalidate()
    }

    /**
     * 显示标准的title
     */
    private fun showDarkTitleBar() {
        mTitleIsShowed = true
        mjTitleBar.background = DeviceTool.getDrawableByID(R.drawable.d_white)
        mjTitleBar.setStatusBarMaskDefaultBgColor()
        mjTitleBar.setBackIconResource(R.drawable.kinsfolk_ic_black_back)
        mjTitleBar.setTitleColor(DeviceTool.getColorById(R.color.black))
        mjTitleBar.showBottomLine()
    }

    // Observers are registered here, before loadData in onCreate, so that the first results reach
    // them.
    private fun initData() {
        mViewModel.bannerLiveData.observe(this, bannerObserver)
        //亲子数据回调
        mViewModel.kinsfolkData.observe(this, kinsfolkDataObserver)
        //实况数据回调
        mViewModel.kinsfolkFeedData.observe(this, feedObserver)
        //定位信息回调
        mViewModel.locationData.observe(this, locationObserver)
        // Weather is read once for the current area. It is used both for the coordinate fallback
        // and for the adapter header.
        mWeather = WeatherProvider.getInstance().getWeather(currentArea)
    }

    private fun initView() {
        showTransparentTitleBar()
        mLinearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = mLinearLayoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(scrollListener)
    }

    // When offline, no request is made and the network-unavailable view with retry is shown.
    private fun loadData() {
        if (!DeviceTool.isConnected()) {
            statusLayout.showNetworkUnaviable(retryClickListener)
            return
        }
        statusLayout.showLoadingView()
        mViewModel.getOperationEvent(currentArea)
    }

    // Returns early while a page is loading, so repeated idle events at the bottom send no
    // duplicate requests.
    private fun loadMoreFeeds() {
        if (mFeedDataLoading) {
            return
        }
        mFeedDataLoading = true
        adapter.refreshFooterStatus(1)
        ++mFeedPage
        // Uses the coordinates from the last location result, not a fresh location.
        mViewModel.loadKinsFolkFeedData(currentArea, longitude, latitude, mBirthStamp, mFeedPage)
    }

    // Every branch skips the banner step and restarts from location. The edit code requires
    // RESULT_OK, while both login codes reload only if the user is now logged in, whatever the
    // result code.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_FOR_EDIT_BABY_INFO && resultCode == Activity.RESULT_OK) {
            mLoadingView.showLoading(DeviceTool.getStringById(R.string.loading))
            mViewModel.startLocation(this, currentArea, mWeather)
        } else if (requestCode == REQUEST_CODE_FOR_LOGIN_INFO) {
            if (AccountProvider.getInstance().isLogin()) {
                mLoadingView.showLoading(DeviceTool.getStringById(R.string.loading))
                mViewModel.startLocation(this, currentArea, mWeather)
            }
        } else if (requestCode == REQUEST_CODE_FOR_LOGIN_WRITE) {
            if (AccountProvider.getInstance().isLogin()) {
                mLoadingView.showLoading(DeviceTool.getStringById(R.string.loading))
                mViewModel.startLocation(this, currentArea, mWeather)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kinsfolk_main)
        initView()
        initData()
        showTransparentTitleBar()
        loadData()
        // 上报进入儿童票页面
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_PAGE_SW)
    }


    // Returns the PAGE_TAG value "baby" as this screen's page tag.
    override fun getPageTag(): String {
        return PAGE_TAG
    }


}
