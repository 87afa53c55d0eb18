/*
 * Drives the home discovery tab: a two-column staggered list whose top comes from a home-page load
 * and whose tail is a paged feed of world-moment pictures. init must run before initView, because
 * initView uses the adapter that init creates. loadDataFirst shows the JSON cached in
 * LiveViewPrefer while the network load runs, and the cache is ignored once network data has
 * arrived. LiveData observers push view-model results into the adapter and switch the status
 * layout between loading, content and error views. The scroll listener and EventBus handlers start
 * further loads, sharing isLoading, pageIndex and mulCallback.
 */
package com.dradenix.newliveview.home.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.GsonBuilder
import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.event.FreeAdUserLoginEvent
import com.dradenix.base.event.VipUserLoginEvent
import com.dradenix.bus.event.BusEventCommon
import com.dradenix.http.snsforum.entity.City
import com.dradenix.http.snsforum.entity.HomePageInfoV8
import com.dradenix.http.snsforum.entity.OpenMessageActivityEvent
import com.dradenix.http.snsforum.entity.WorldNowWaterFallPictureResult
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.LiveViewPrefer
import com.dradenix.newliveview.base.view.WaterFallItemDecoration
import com.dradenix.newliveview.channel.ChannelChangeEvent
import com.dradenix.newliveview.home.adapter.LiveViewDiscoverAdapter
import com.dradenix.newliveview.home.event.DiscoverDataLoadSuccessEvent
import com.dradenix.newliveview.home.module.DiscoverViewModel
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.task.MJAsyncTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页-发现
 */
class LiveViewDiscoverFragment : AbsLiveViewHomeFragment(), View.OnClickListener {

    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var statusLayout: MJMultipleStatusLayout
    private lateinit var goTopView: View

    private var viewModel: DiscoverViewModel? = null
    private var layoutManager: StaggeredGridLayoutManager? = null
    private var adapter: LiveViewDiscoverAdapter? = null
    /**
     * Set only by a successful network home load, so a cache read that finishes later cannot
     * overwrite fresher data.
     */
    private var isDataLoaded = false
    /**
     * onTabClick uses this to drop taps that come less than 500 ms after the previous one.
     */
    private var lastTabClickTime = 0L
    private var createTime = 0L
    /**
     * Set before each home or moment request and cleared by the matching observer. Login events,
     * tab clicks and scroll paging check it so they do not start overlapping loads.
     */
    private var isLoading = false
    private var isLoggedIn = false// 是否登录
    /**
     * Each exposure event below is sent at most once, until a pull-to-refresh resets both flags.
     */
    private var momentCardExposed = false
    private var loginCardExposed = false
    /**
     * Page number sent with the next moment request. loadData and a detected login change reset it
     * to 1.
     */
    private var pageIndex: Int = 1
    /**
     * Cursor from the last home or moment response, which loadWordMoment sends back with the next
     * page request.
     */
    private var mulCallback: String = ""

    /**
     * Observers are bound to the fragment's lifecycle, so LiveData stops delivering once it is
     * destroyed. The EventBus registration made here is undone in onDestroy.
     */
    override fun init() {
        EventBus.getDefault().register(this)
        adapter = LiveViewDiscoverAdapter(activity!!, this, childFragmentManager)
        viewModel = ViewModelProviders.of(this).get(DiscoverViewModel::class.java)
        viewModel?.context(activity!!)// 把当前的上下文绑定给viewModel
        viewModel!!.homePageInfoV8.observe(this, homePageObserver)
        viewModel!!.wordMomentData.observe(this, wordMomentObserver)

        viewModel?.bannerList?.observe(this, bannerObserver)
        viewModel?.iconList?.observe(this, iconObserver)
        viewModel?.cityList?.observe(this, cityObserver)
    }

    /**
     * 数据首页请求数据
     */
    private val homePageObserver = Observer<HomePageInfoV8?> { v ->
        isLoading = false
        // A null result means the load failed. If the list already has items, only a toast is
        // shown; otherwise the whole page switches to a network or server error view with
        // retryListener attached.
        if (v == null) {
            refreshLayout.onComplete()
            if (!DeviceTool.isConnected()) {
                if (adapter!!.itemCount > 0) {
                    ToastTool.showToast(R.string.network_connect_fail)
                } else {
                    statusLayout.showNetworkUnaviable(retryListener)
                }
            } else {
                if (adapter!!.itemCount > 0) {
                    ToastTool.showToast(R.string.server_error)
                } else {
                    statusLayout.showServerErrorView(retryListener)
                }
            }
        } else {
            isDataLoaded = true
            refreshLayout.onComplete()
            statusLayout.showContentView()
            // As in the cache path, setPullDownRefresh is called before setData. The list then
            // jumps to the top because its content has been replaced.
            adapter!!.setPullDownRefresh()
            adapter?.apply {
                setData(v, viewModel?.mLiveHomePageAdPresenter?.mTopBannerMap, viewModel?.mLiveHomePageAdPresenter?.mCityAdMap, viewModel?.mLiveHomePageAdPresenter?.mIconAdMap)
            }
            recyclerView.scrollToPosition(0)
            mulCallback = v.mul_callback
            // loadData resets pageIndex to 1, so a successful home load leaves it at 2. The first
            // loadWordMoment then requests page 2, and its pictures bump it to 3.
            pageIndex++

            EventBus.getDefault().post(DiscoverDataLoadSuccessEvent(v.camera_icon_url, v.isFirstLoad, v.background))
        }
    }

    /**
     * The banner, icon and city observers each ignore null or empty lists, so the adapter keeps
     * what it already shows. Each passes the matching ad map from the ad presenter.
     */
    private val bannerObserver = Observer<List<HomePageInfoV8.Banner>?> {
        if (!it.isNullOrEmpty()) {
            adapter?.apply {
                updateTopBannerData(it, viewModel?.mLiveHomePageAdPresenter?.mTopBannerMap)
            }
        }
    }

    private val iconObserver = Observer<List<HomePageInfoV8.Module>?> {
        if (!it.isNullOrEmpty()) {
            adapter?.apply {
                setModuleList(it, viewModel?.mLiveHomePageAdPresenter?.mIconAdMap)
            }
        }
    }

    private val cityObserver = Observer<List<City>?> {
        if (!it.isNullOrEmpty()) {
            adapter?.apply {
                setCityList(it, viewModel?.mLiveHomePageAdPresenter?.mCityAdMap)
            }
        }
    }

    /**
     * 世界时刻瀑布流数据
     */
    private val wordMomentObserver = Observer<WorldNowWaterFallPictureResult?> { result ->
        isLoading = false
        // Failure and empty pages only change the moment footer, with separate codes for no
        // network, other failures and an empty list. pageIndex and the cursor stay as they are, so
        // the next scroll to the bottom asks for the same page again.
        if (result == null) {
            if (!DeviceTool.isConnected()) {
                adapter!!.refreshMomentFooter(5)
            } else {
                adapter!!.refreshMomentFooter(2)
            }
        } else {
            if (result.world_picture_list == null || result.world_picture_list.isEmpty()) {
                adapter!!.refreshMomentFooter(4)
            } else {
                mulCallback = result.mul_callback
                pageIndex++
                adapter!!.apply {
                    addWordMoment(result.world_picture_list, result.multimode_list)
                    // The notified range starts at itemCount minus the picture count after the
                    // add. For example, 30 items after adding 20 pictures refreshes positions 10
                    // through 29.
                    val size = itemCount
                    notifyItemRangeChanged(size - result.world_picture_list.size, result.world_picture_list.size)
                }
            }
        }
    }

    /**
     * Attached to the network, server and no-network error views. Unlike loadData, it reloads home
     * data without resetting pageIndex or setting isLoading.
     */
    private val retryListener = View.OnClickListener {
        statusLayout.showLoadingView()
        viewModel!!.loadHomeData(false)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PAGE_LD, "4")
    }

    /**
     * Builds a two-span vertical staggered grid. The adapter must already exist from init, because
     * it is handed the RecyclerView here.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        rootView = inflater.inflate(R.layout.fragment_home_discover, container, false)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        statusLayout = rootView.findViewById(R.id.statusLayout)
        refreshLayout = rootView.findViewById(R.id.vRefreshLayout)
        adapter!!.setRecyclerView(recyclerView)
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(WaterFallItemDecoration(DeviceTool.dp2px(4.5f)))
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(scrollListener)
        val drawable = recyclerView.background
        // Alpha 0 hides the layout's background until the scroll listener swaps in a white or
        // transparent drawable.
        drawable.alpha = 0
        // Pull-to-refresh reloads from page 1 and re-arms both card exposure reports.
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData(false)
                momentCardExposed = false
                loginCardExposed = false
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PAGE_LD, "1")
            }
        })
        goTopView = rootView.findViewById(R.id.vGoTop)
        goTopView.setOnClickListener(this)
        return rootView
    }

    /**
     * 滑动到顶部
     */
    private fun scrollToTop() {
        recyclerView.scrollToPosition(0)
        goTopView.visibility = View.GONE
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_WORLDTOP_CK)
    }

    /**
     * 登录状态有变化时，重新加载首页数据
     */
    private fun refreshIfLoginChanged() {
        // 登录状态是否变化
        val isLoggedIn = AccountProvider.getInstance().isLogin
        // Compares the current state with the one recorded in loadDataFirst or at the last change.
        // With an empty adapter, the new state is recorded but nothing is cleared or reloaded.
        if (isLoggedIn != this.isLoggedIn) {
            this.isLoggedIn = isLoggedIn
            // 将所有格子数据置为空
            val localDiscoverAdapter = adapter
            if (localDiscoverAdapter != null && localDiscoverAdapter.itemCount > 0) {
                // The scroll is posted to the view's queue, so it runs after clearData and the
                // loading view in this call have been applied.
                recyclerView.post { recyclerView.scrollToPosition(0) }
                localDiscoverAdapter.clearData()
                statusLayout.showLoadingView()
                pageIndex = 1
                viewModel!!.loadHomeData(false)//重新加载数据
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PAGE_LD, "2")
            }
        }
        // Ad data is refreshed on every call, whether or not the login state changed.
        updateAdData()
    }

    /**
     * 读取缓存
     */
    private fun loadCachedHomeData() {
        // Reads the last saved home response on an IO thread. A zero save time, empty JSON or a
        // parse failure all produce null, meaning there is no cache.
        object : MJAsyncTask<Void, Void, HomePageInfoV8?>(ThreadPriority.HIGH) {
            override fun doInBackground(vararg params: Void?): HomePageInfoV8? {
                var pageInfo: HomePageInfoV8? = null
                val time = LiveViewPrefer.getInstance().homeResponseTime.toLong()
                if (time != 0L) {
                    val rjson = LiveViewPrefer.getInstance().homeResponseData
                    if (!TextUtils.isEmpty(rjson)) {
                        val gson = GsonBuilder().create()
                        try {
                            pageInfo = gson.fromJson(rjson, HomePageInfoV8::class.java)
                        } catch (e: Exception) {
                            //ignore
                        }
                    }
                }
                return pageInfo
            }

            override fun onPostExecute(pageInfo: HomePageInfoV8?) {
                if (pageInfo == null) {
                    // With no cache and no network, the no-network view replaces the loading view.
                    // With no cache but a connection, the loading view stays until the network
                    // result arrives.
                    if (!DeviceTool.isConnected()) statusLayout.showNoNetworkView(retryListener)
                } else if (!isDataLoaded) {
                    adapter!!.setPullDownRefresh()
                    adapter!!.setData(pageInfo)
                    adapter!!.notifyDataSetChanged()
                    statusLayout.showContentView()
                }
            }
        }.execute(ThreadType.IO_THREAD)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun channelChange(event: ChannelChangeEvent) {
        // Cancels any in-flight home or moment request before reloading from page 1. Unlike the
        // login handlers, it does not wait for isLoading to clear.
        statusLayout.showLoadingView()
        viewModel?.apply {
            if (mLiveHomePageV8RequestLoading) {
                cancelLiveHomePageV8Request()
            }
            if (mWorldNowRequestV8Loading) {
                cancelWorldNowRequestV8()
            }
        }
        loadData(false)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PAGE_LD, "2")
    }

    /**
     * Shared entry point for full reloads: marks loading, restarts paging at page 1 and refreshes
     * the index banner ad. In this file isFirstLoad is true only from loadDataFirst.
     */
    fun loadData(isFirstLoad: Boolean) {
        isLoading = true
        pageIndex = 1
        viewModel!!.loadHomeData(isFirstLoad)
        adapter?.updateIndexBannerAd()
    }

    override fun loadDataFirst() {
        // Records the login state that refreshIfLoginChanged later compares against. The cache
        // read and the network load then run at the same time.
        isLoggedIn = AccountProvider.getInstance().isLogin
        statusLayout.showLoadingView()
        loadCachedHomeData() // 第一次进入先加载本地数据
        loadData(true)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PAGE_LD, "0")
    }


    fun loadWordMoment() {
        // Setting isLoading here stops the scroll listener from asking for the same page twice
        // while this request is pending.
        isLoading = true
        // Requests 20 pictures per page with the current cursor. The page advances when a page of
        // pictures arrives.
        viewModel!!.loadWordMomentData(20, pageIndex, mulCallback)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(event: BusEventCommon.LoginSuccessEvent) {
        // Login and logout events are dropped while any load is running; the pending load is not
        // restarted.
        if (!isLoading) {
            loadData(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutSuccess(event: BusEventCommon.LogoutSuccessEvent) {
        if (!isLoading) {
            loadData(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks for a login change only while logged in and idle. A logout is left to the logout
        // event and to the tab visibility checks.
        if (!isLoading && AccountProvider.getInstance().isLogin) {
            refreshIfLoginChanged()
        }
        adapter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View) {
        if (!Utils.canClick()) {
            return
        }
        when (view) {
            goTopView -> scrollToTop()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        adapter?.apply {
            // Item bind state is reset and every item rebound so the items lay out again for the
            // new configuration.
            resetItemBindStatus()
            notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Start time for the page-duration value reported in onDestroy.
        createTime = System.currentTimeMillis()
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PAGE_SW)
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.onDestroy()
        EventBus.getDefault().unregister(this)
        // Reports the fragment's lifetime in milliseconds since onCreate.
        val duration = System.currentTimeMillis() - createTime
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PAGE_DU, duration.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFreeAdStateChangedEvent(openMemberSuccess: FreeAdUserLoginEvent) {
        // Reloads only when the ad-free flag read from ProcessPrefer is on. Unlike the login
        // handlers, it ignores isLoading.
        val isFreeAd = ProcessPrefer().isFreeAd
        MJLogger.d("cccccc_vip", "onFreeAdStateChangedEvent: $isFreeAd")
        if (isFreeAd) {
            loadData(false)
        }
    }

    override fun onPause() {
        super.onPause()
        adapter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        adapter?.onResume()
    }

    override fun onTabClick(currentSelect: Boolean): Boolean {
        val currentTime = System.currentTimeMillis()
        // Taps within 500 ms of the previous one return false. On the already selected tab, an
        // idle list that is not refreshing jumps to the top if scrolled, and otherwise starts a
        // refresh; both cases return true.
        if (currentTime - lastTabClickTime < 500) {
            return false
        }
        lastTabClickTime = currentTime
        if (currentSelect) {
            if (!isLoading) {
                if (refreshLayout.isRefreshing) {
                    return false
                }
                if (recyclerView.canScrollVertically(-1)) {
                    recyclerView.scrollToPosition(0)
                    goTopView.visibility = View.GONE
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_TOP_CLICK)
                    return true
                }
                refreshLayout.doRefresh()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PAGE_LD, "3")
                return true
            }
            return false
        }
        // Selecting this tab from another one only re-checks the login state.
        refreshIfLoginChanged() // 登录状态是否变化
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipLoginEvent(vipUserLoginEvent: VipUserLoginEvent) {
        val mIsVip = vipUserLoginEvent.mIsVip
        MJLogger.d("cccccc_vip", "onVipLoginEvent: $mIsVip")
        // Only an event reporting VIP status triggers a reload; other events are ignored.
        if (mIsVip) {
            loadData(false)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible re-checks the login state, which may clear and reload the list.
        if (isVisibleToUser) {
            refreshIfLoginChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openMessageActivitySuccess(event: OpenMessageActivityEvent) {
        adapter?.deleteMessageItem()
    }


    /**
     * Paging and the go-top button are evaluated only when scrolling stops. The background swap
     * and card exposure checks run on every scroll step.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // True while the transparent drawable is set. The drawable is replaced only when the
        // offset crosses the threshold, not on every scroll event.
        private var whiteBackground = true

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (adapter == null) {
                return
            }
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
            if (recyclerView.layoutManager == null) {
                return
            }
            // 计算第一个位置的item
            val firstVisibleItemPositions: IntArray = layoutManager.findFirstVisibleItemPositions(IntArray(2))
            // Takes the smaller of the two column positions; for example, columns at 12 and 9 give
            // 9.
            val firstItemPosition: Int = firstVisibleItemPositions[0].coerceAtMost(firstVisibleItemPositions[1])
            // Compares that position with the moment title's adapter position, so the button shows
            // once the title has scrolled out of view.
            val firstVisibleItemIsWorldNow = firstItemPosition >= adapter!!.getMomentTitleAdapterPosition()

            // 滑动到时刻标题下方后，显示悬浮按钮。
            if (firstVisibleItemIsWorldNow) {
                goTopView.visibility = View.VISIBLE
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_WORLDTOP_SW)
            } else {
                goTopView.visibility = View.GONE
            }
            // 查看完全显示的item位置的数组
            val lastVisibleItemPositions: IntArray = layoutManager.findLastCompletelyVisibleItemPositions(IntArray(2))
            // 获取当前最后一条展示的item的位置
            val lastCompletelyVisibleItemPosition: Int = lastVisibleItemPositions[0].coerceAtLeast(lastVisibleItemPositions[1])
            // Pages when the later column's last fully visible item is the final adapter item. For
            // example, with 40 items, positions 39 and 37 give 39 and trigger a load if the
            // adapter has more and nothing is loading.
            if (lastCompletelyVisibleItemPosition >= adapter!!.itemCount - 1 && adapter!!.hasMore() && !isLoading) {
                // 滚动到底部时加载下一页
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_WORLD_LD)
                loadWordMoment()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // 背景由透明变为白色
            val scrollY = recyclerView.computeVerticalScrollOffset()
            if (scrollY > WHITE_BACKGROUND_HEIGHT) {
                if (whiteBackground) {
                    recyclerView.background = DeviceTool.getDrawableByID(R.drawable.white)
                    whiteBackground = false
                }
            } else {
                if (!whiteBackground) {
                    recyclerView.background = DeviceTool.getDrawableByID(R.drawable.transparent)
                    whiteBackground = true
                }
            }
            if (adapter == null) {
                return
            }
            if (layoutManager == null) {
                return
            }
            // Skips the lookup once both cards have been reported. Passing null lets the layout
            // manager allocate an array with one entry per span.
            if (!momentCardExposed || !loginCardExposed) {
                val lastVisibleItems: IntArray = layoutManager!!.findLastCompletelyVisibleItemPositions(null)
                val certificationCardPosition = adapter!!.certificationPosition

                // A position of 0 or less means the card is absent. The card counts as seen once
                // either column's last fully visible item reaches its position.
                if (!momentCardExposed && certificationCardPosition > 0
                    && (lastVisibleItems[0] >= certificationCardPosition
                            || lastVisibleItems[1] >= certificationCardPosition)
                ) {
                    momentCardExposed = true
                    //认证卡数据上报
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_MOMENT_CARD_SW, if (AccountProvider.getInstance().isLogin) "1" else "0")
                }

                val loginCardPosition = adapter!!.loginBeltPosition
                // Uses the same rule as the certification card, with its own once-only flag.
                if (!loginCardExposed && loginCardPosition > 0
                    && (lastVisibleItems[0] >= loginCardPosition
                            || lastVisibleItems[1] >= loginCardPosition)
                ) {
                    loginCardExposed = true
                    // 登录卡片曝光
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_HOME_LOGINCARD_SW)
                }
            }
        }
    }

    /**
     * Refreshes the presenter's ad data and the adapter's index banner ad. refreshIfLoginChanged
     * calls it on every run.
     */
    fun updateAdData() {
        viewModel?.mLiveHomePageAdPresenter?.updateAdData()
        adapter?.updateIndexBannerAd()
    }

    companion object {
        /**
         * Scroll offset in pixels above which the list switches to a white background.
         */
        private const val WHITE_BACKGROUND_HEIGHT = 1500
    }
}
