/*
 * Shows a two-column staggered grid of nearby live pictures for one city, loaded page by page
 * through NearLiveViewModel. A refresh first picks where to load from. If the current area is a
 * located one, the view model is asked for a location and locationObserver loads by coordinates;
 * otherwise the stored area's city id is used with zero coordinates. Results reach
 * nearLiveObserver, which replaces or appends adapter data and updates the footer and status
 * layout. The scroll listener asks for the next page once the end is fully visible. cityId,
 * latitude, longitude, pageCursor and mType are shared state read by every load call.
 */
package com.dradenix.newliveview.near

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.account.data.AccountProvider
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.camera.PhotoFragmentActivity
import com.dradenix.camera.model.CropOptions
import com.dradenix.camera.model.GalleryOptions
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.snsforum.entity.NearLiveResult
import com.dradenix.location.entity.MJLocation
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.LoadMoreAdapter
import com.dradenix.newliveview.base.view.WaterFallItemDecoration
import com.dradenix.newliveview.home.ui.AbsLiveViewHomeFragment
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.garvenia.area.AddAreaActivity

/**
 * near live fragment
 */
class LiveViewNearFragment : AbsLiveViewHomeFragment(), View.OnClickListener {
    /**
     * Created in init; both observers are registered there against this fragment's lifecycle, so
     * callbacks stop when it is destroyed.
     */
    private var nearLiveViewModel: NearLiveViewModel? = null
    /**
     * City, coordinates, cursor and type here are the parameters of every loadNearLiveData call; a
     * load-more reuses whatever the last refresh left in them.
     */
    private var cityId = 0
    private var cityName: String? = null
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Replaced only by a non-empty result, so an empty page leaves the previous cursor in place.
     */
    private var pageCursor: String? = null
    /**
     * Either TYPE_NEW or TYPE_NEAR; sent with each request and pushed to the adapter through
     * setStatusType.
     */
    private var mType = 0
    private var mStaggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    private var adapter: NearLiveAdapter? = null
    /**
     * Wraps adapter to add a footer; the RecyclerView is given this wrapper, so scroll and notify
     * positions are counted in its item space.
     */
    private var loadMoreAdapter: LoadMoreAdapter? = null
    private var vRoot: View? = null
    /**
     * Snapshot of the area taken in init; refreshIfAreaChanged and onActivityResult compare
     * against it to decide whether to reload.
     */
    private var currentArea: AreaInfo? = null
    /**
     * Built on first access and reused afterwards, so the drawable is loaded at most once.
     */
    private val locationDrawableLazy = lazy { DeviceTool.getDrawableByID(R.drawable.liveview_nearlive_loacation) }
    /**
     * Guards the card exposure event so it fires once per list; pull-to-refresh resets it.
     */
    private var cerCardExposed = false


    override fun init() {
        nearLiveViewModel = ViewModelProviders.of(this).get(NearLiveViewModel::class.java)
        nearLiveViewModel!!.nearLiveData.observe(this, nearLiveObserver)
        nearLiveViewModel!!.locationData.observe(this, locationObserver)
        // Function references let the adapter ask the fragment to notify ranges, drop an item type
        // or switch the list type.
        adapter = NearLiveAdapter(activity!!, this, ::notifyItem, ::removeItem, ::changeType)
        adapter!!.showDistance(true)
        adapter!!.showTime(true)
        loadMoreAdapter = LoadMoreAdapter(activity!!, adapter)
        // Missing arguments give city id 0; cityName is null when there are no arguments at all.
        cityId = arguments?.getInt(KEY_CITY_ID, 0) ?: 0
        cityName = arguments?.getString(KEY_CITY_NAME, "")
        currentArea = MJAreaManager.getCurrentArea()
    }

    /**
     * A null result means the request failed; a non-null one is either a refresh or a further
     * page, told apart by isRefresh.
     */
    private val nearLiveObserver = Observer<NearLiveResult?> { result ->
        if (result != null) {
            adapter?.showDistance(result.showDistance)
            // The refresh spinner is stopped in both branches, so a failed pull never leaves it
            // spinning.
            vRoot!!.findViewById<SwipeRefreshLayout>(R.id.vRefreshLayout).onComplete()
            vRoot!!.findViewById<MJMultipleStatusLayout>(R.id.statusLayout).showContentView()
            // The `!= false` test also treats a null picture_list as empty.
            if (result.picture_list?.isEmpty() != false) { //如果为空
                // An empty refresh, or an empty list on screen, shows the full empty view; an
                // empty extra page only sets footer status 4 and keeps the items already shown.
                if (adapter!!.itemCount == 0 || result.isRefresh) { //是第一次
                    showEmptyView()
                } else { //是加载更多
                    loadMoreAdapter!!.refreshFooterStatus(4)
                }
            } else {
                if (result.isRefresh) {
                    // Old items are cleared before addData and the layout animation is replayed
                    // for the new set.
                    adapter!!.clear()
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scheduleLayoutAnimation()
                }
                pageCursor = result.page_cursor
                adapter!!.setStatusType(mType)
                // A position of 0 or below is ignored, leaving whatever position the adapter
                // already holds.
                if (result.cer_card_position > 0) {
                    adapter!!.setCerCardPosition(result.cer_card_position)
                }
                adapter!!.addData(
                    result.isRefresh,
                    result.picture_list
                )
                // is_more above 0 lets the scroll listener request another page; otherwise paging
                // stops.
                loadMoreAdapter!!.setHasMore(result.is_more > 0)
                if (result.isRefresh) {
                    loadMoreAdapter!!.notifyDataSetChanged()
                } else {
                    // Notifies only the appended tail: with 30 items after adding 10, positions 20
                    // to 29 are notified.
                    val count = result.picture_list.size
                    loadMoreAdapter!!.notifyItemRangeChanged(
                        adapter!!.itemCount - count,
                        count
                    )
                }
            }
        } else { //如果网络请求失败
            vRoot!!.findViewById<SwipeRefreshLayout>(R.id.vRefreshLayout).onComplete()
            // With items on screen a failure changes only the footer (5 when connected, 2 when
            // not); with none, a full-screen error with retry is shown.
            if (adapter!!.itemCount > 0) {
                if (DeviceTool.isConnected()) {
                    loadMoreAdapter!!.refreshFooterStatus(5)
                } else {
                    loadMoreAdapter!!.refreshFooterStatus(2)
                }
            } else {
                if (DeviceTool.isConnected()) {
                    vRoot!!.findViewById<MJMultipleStatusLayout>(R.id.statusLayout)
                        .showServerErrorView(retryClickListener)
                } else {
                    vRoot!!.findViewById<MJMultipleStatusLayout>(R.id.statusLayout).showNetworkUnaviable(retryClickListener)
                }
            }
        }
    }

    /**
     * Success needs a non-null location, errorCode 0 and a positive city id; any other case goes
     * to the fallback branch.
     */
    private val locationObserver = Observer<MJLocation?> { location ->
        if (location != null && location.errorCode == 0 && location.mjCityID > 0) {
            //定位成功

            cityId = location.mjCityID
            // The composed address from buildAddress is shown instead of the bare city name.
            cityName = buildAddress(location)
            latitude = location.latitude
            longitude = location.longitude
            // The type switch view is shown for a successful location, since nearby results depend
            // on coordinates.
            adapter!!.showTypeChangeView(true)
            nearLiveViewModel!!.loadNearLiveData(cityId, latitude, longitude, true, pageCursor, mType)
            val tvAddress = requireView().findViewById<TextView>(R.id.tvAddress)
            tvAddress.text = cityName
            // setCompoundDrawables draws using the drawable's own bounds, so they must be set
            // first or the icon is not shown.
            locationDrawable.setBounds(
                0,
                0,
                locationDrawable.minimumWidth,
                locationDrawable.minimumHeight
            )
            requireView().findViewById<TextView>(R.id.tvAddress).setCompoundDrawables(locationDrawable, null, null, null)
        } else {
            //拿不到定位
            if (!DeviceTool.isConnected()) {
                vRoot!!.findViewById<SwipeRefreshLayout>(R.id.vRefreshLayout).onComplete()
                vRoot!!.findViewById<MJMultipleStatusLayout>(R.id.statusLayout).showNoNetworkView(retryClickListener)
            } else { //切换加载当前城市数据
                latitude = 0.0
                longitude = 0.0
                loadCurrentAreaData(true)
            }
        }
    }

    /**
     * Retry restarts from a full refresh, which runs the location or area choice again.
     */
    private val retryClickListener = View.OnClickListener { loadData(true) }


    /**
     * Loads by the stored area's city id with zero coordinates and removes the location icon; with
     * no stored area it shows the error view and sends no request.
     */
    private fun loadCurrentAreaData(isRefresh: Boolean) {
        if (currentArea != null) {
            cityId = currentArea!!.cityId
            cityName = currentArea!!.cityName
            vRoot!!.findViewById<TextView>(R.id.tvAddress).text = cityName
            view?.findViewById<TextView>(R.id.tvAddress)?.setCompoundDrawables(null, null, null, null)
            // The type switch view follows whether the stored area is a located one.
            adapter!!.showTypeChangeView(currentArea!!.isLocation)
            nearLiveViewModel!!.loadNearLiveData(cityId, 0.0, 0.0, isRefresh, pageCursor, mType)
        } else {
            vRoot!!.findViewById<MJMultipleStatusLayout>(R.id.statusLayout).showErrorView()
        }
    }

    private fun scrollToTopAndRefresh() {
        // Posting runs the block after the RecyclerView's pending work, then scrolls to the top,
        // shows loading and reloads.
        vRoot!!.findViewById<RecyclerView>(R.id.recyclerView).post {
            vRoot!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            vRoot!!.findViewById<MJMultipleStatusLayout>(R.id.statusLayout).showLoadingView()
            loadData(true)
        }
    }

    /**
     * 加载列表数据
     */
    private fun loadData(isRefresh: Boolean) {
        // Checks the connection first; offline, only the no-network view is shown and no request
        // or location starts.
        if (!DeviceTool.isConnected()) {
            vRoot!!.findViewById<MJMultipleStatusLayout>(R.id.statusLayout).showNoNetworkView(retryClickListener)
            return
        }
        if (isRefresh) {
            // The full-screen loading view appears only for an empty list that is not being
            // pulled, so two indicators never show at once.
            if (adapter!!.itemCount == 0 && !vRoot!!.findViewById<SwipeRefreshLayout>(R.id.vRefreshLayout).isRefreshing) {
                vRoot!!.findViewById<MJMultipleStatusLayout>(R.id.statusLayout).showLoadingView()
            }
            // Coordinates are cleared so an area-based load never carries stale ones;
            // locationObserver sets them again on success.
            latitude = 0.0
            longitude = 0.0
            if (currentArea != null) {
                if (currentArea!!.isLocation) { //如果当前城市是定位
                    // The request is made later by locationObserver once the location arrives.
                    nearLiveViewModel!!.startLocation()
                } else {
                    loadCurrentAreaData(isRefresh)
                }
            } else { //如果当前城市不存在
                loadCurrentAreaData(isRefresh)
            }
        } else {
            // A load-more reuses the city, coordinates, cursor and type left by the last refresh.
            nearLiveViewModel!!.loadNearLiveData(cityId, latitude, longitude, isRefresh, pageCursor, mType)
        }
    }

    /**
     * open camera to take photo
     */
    private fun openCamera() {
        // Camera only, with at most 9 photos.
        val galleryOptions = GalleryOptions.Builder()
            .setSingle(false)
            .setLimit(9)
            .useGallery(false)
            .create()
        val cropOptions = CropOptions.Builder()
            .setAspectX(0)
            .setAspectY(0)
            .setOutputX(0)
            .setOutputY(0)
            .create()
        PhotoFragmentActivity.takePhoto(
            this,
            DeviceTool.getStringById(R.string.please_select),
            galleryOptions,
            cropOptions,
            0,
            0
        )
    }

    /**
     * show empty view
     */
    private fun showEmptyView() {
        // The action button opens the camera, with Utils.canClick guarding against repeated taps.
        vRoot!!.findViewById<MJMultipleStatusLayout>(R.id.statusLayout).showStatusView(
            R.drawable.view_icon_empty_no_picture,
            DeviceTool.getStringById(R.string.no_upload_picture),
            "",
            DeviceTool.getStringById(R.string.upload_picture_at_once)
        ) { _ -> if (Utils.canClick()) openCamera() }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        // loadMoreAdapter must already exist from init, since it is attached as the RecyclerView
        // adapter below.
        vRoot = inflater.inflate(R.layout.fragment_home_near, container, false)
        // Two vertical spans; the scroll listener relies on exactly two entries in its position
        // arrays.
        mStaggeredGridLayoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        vRoot!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            mStaggeredGridLayoutManager
        // The 4.5dp spacing is converted to pixels for the decoration.
        vRoot!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(WaterFallItemDecoration(DeviceTool.dp2px(4.5f)))
        vRoot!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(scrollListener)
        vRoot!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = loadMoreAdapter
        vRoot!!.findViewById<RecyclerView>(R.id.recyclerView).layoutAnimation =
            AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom)
        vRoot!!.findViewById<ImageView>(R.id.btnChange).setOnClickListener(this)
        // Resetting cerCardExposed lets the card exposure be reported again after the list
        // reloads.
        vRoot!!.findViewById<SwipeRefreshLayout>(R.id.vRefreshLayout).setOnRefreshListener { cerCardExposed = false;loadData(true) }
        return vRoot!!
    }

    /**
     * 切换列表类型
     */
    private fun changeType(type: Int) {
        // Any type other than TYPE_NEAR means TYPE_NEW; choosing the current type again does
        // nothing, so there is no reload and no event.
        if (type == TYPE_NEAR) {
            if (mType != TYPE_NEAR) {
                mType = TYPE_NEAR
                scrollToTopAndRefresh()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_AROUND_SWITCH_CK, "0")
            }
        } else {
            if (mType != TYPE_NEW) {
                mType = TYPE_NEW
                scrollToTopAndRefresh()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_AROUND_SWITCH_CK, "1")
            }
        }
    }

    /**
     * Handles paging when scrolling stops and reports the card exposure while scrolling.
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (adapter == null) {
                return
            }
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                // 获取最后一个完全显示的itemPosition
                if (recyclerView.layoutManager != null) {
                    // The larger of the two columns' last fully visible positions is compared with
                    // the footer-inclusive count: with a count of 21, reaching position 20 asks
                    // for more.
                    val lastVisibleItemPositions = layoutManager.findLastCompletelyVisibleItemPositions(IntArray(2))
                    val lastVisibleItemPosition = lastVisibleItemPositions[0].coerceAtLeast(lastVisibleItemPositions[1])
                    val itemCount =
                        loadMoreAdapter!!.itemCount
                    if (lastVisibleItemPosition >= itemCount - 1) {
                        // hasMore comes from is_more, so no request is made after the last page.
                        if (loadMoreAdapter!!.hasMore()) {
                            loadData(false)
                        }
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (adapter == null || mStaggeredGridLayoutManager == null) {
                return
            }
            if (!cerCardExposed) {
                val staggeredGridLayoutManager: StaggeredGridLayoutManager = mStaggeredGridLayoutManager!!
                // Passing null lets the layout manager allocate an array with one entry per span,
                // two here.
                val lastVisibleItemPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null)
                val cerCardPositionIndex: Int = adapter!!.cerCardAdapterPosition
                // Only a positive card position counts; the event fires once when either column
                // fully shows it, with "1" when logged in and "0" otherwise.
                if (cerCardPositionIndex > 0) {
                    if (!cerCardExposed && (
                        lastVisibleItemPositions.get(0) >= cerCardPositionIndex || lastVisibleItemPositions.get(
                            1
                        ) >= cerCardPositionIndex
                        )
                    ) {
                        cerCardExposed = true
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_MOMENT_CARD_SW, if (AccountProvider.getInstance().isLogin) "1" else "0")
                    }
                }
            }
        }

    }

    /**
     * The first load is a refresh, and the page show event is reported with it.
     */
    override fun loadDataFirst() {
        loadData(true)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_AROUND_PAGE_SW)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A city switch returns early when there is no data, no area, or the same area by equals;
        // those early returns also skip the adapter forwarding below.
        if (requestCode == REQUEST_CODE_SWITCH_CITY) {
            if (data == null) {
                return
            }
            val newAreaInfo = data.getParcelableExtra<AreaInfo>("area_info")
            if (newAreaInfo == null) {
                return
            }
            if (currentArea == newAreaInfo) {
                return
            }
            cityId = newAreaInfo.cityId
            // A null or empty name becomes "".
            cityName = if (TextUtils.isEmpty(newAreaInfo.cityName)) "" else newAreaInfo.cityName
            vRoot!!.findViewById<TextView>(R.id.tvAddress).text = cityName
            adapter!!.showTypeChangeView(newAreaInfo.isLocation)
            if (newAreaInfo.isLocation) {
                locationDrawable.setBounds(
                    0,
                    0,
                    locationDrawable.minimumWidth,
                    locationDrawable.minimumHeight
                )
                requireView().findViewById<TextView>(R.id.tvAddress).setCompoundDrawables(locationDrawable, null, null, null)
            } else {
                requireView().findViewById<TextView>(R.id.tvAddress).setCompoundDrawables(null, null, null, null)
            }
            // Resets to 0, which is TYPE_NEW, before reloading the new city.
            mType = 0
            adapter?.setStatusType(mType)
            currentArea = newAreaInfo

            scrollToTopAndRefresh()
        }
        // Every other request code, and a handled city switch, is passed on to the adapter.
        adapter?.onActivityResult(requestCode, resultCode, data)
    }


    override fun onClick(view: View) {
        // Only btnChange has this listener; the chosen area comes back through onActivityResult
        // with REQUEST_CODE_SWITCH_CITY.
        if (view == vRoot!!.findViewById<ImageView>(R.id.btnChange)) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_AROUND_CITY_CK)
            val intent = Intent(activity, AddAreaActivity::class.java)
            intent.putExtra("request_from", 17)
            startActivityForResult(intent, REQUEST_CODE_SWITCH_CITY)
            activity!!.overridePendingTransition(
                com.garvenia.area.R.anim.activity_open_top_in,
                com.garvenia.area.R.anim.empty_instead
            )
        }
    }

    override fun onDestroy() {
        // Location updates are stopped so locationObserver gets no further callbacks.
        nearLiveViewModel?.stopLocation()
        adapter?.onDestroy()
        super.onDestroy()
    }

    override fun onTabClick(currentSelect: Boolean): Boolean {
        // Returns true only when the tab is newly selected after the first load, after checking
        // for an area change; otherwise returns false.
        if (!currentSelect && isFirstLoad) {
            refreshIfAreaChanged()
            return true
        }
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible after the first load picks up an area changed elsewhere.
        if (isVisibleToUser && isFirstLoad) {
            refreshIfAreaChanged()
        }
    }

    private fun removeItem(index: Int) {
        if (adapter != null && loadMoreAdapter != null) {
            // Drops the item type at index and notifies from index over the remaining count.
            val itemTypes: ArrayList<Int> = adapter!!.itemTypes
            itemTypes.removeAt(index)
            loadMoreAdapter!!.notifyItemRangeChanged(index, itemTypes.size)
        }
    }

    private fun notifyItem(index: Int, itemCount: Int) {
        loadMoreAdapter?.notifyItemRangeChanged(index, itemCount)
    }

    /**
     * Joins parts without separators: province; city only when it differs from province; district;
     * then aoi, or street if aoi is empty. Province "A", city "A", district "B", street "C" and no
     * aoi give "ABC"; an empty result falls back to mjCityName.
     */
    private fun buildAddress(location: MJLocation): String {
        val cityBuilder = StringBuilder()
        val province = location.province
        val city = location.city
        val district = location.district
        val aoi = location.aoiName
        if (!TextUtils.isEmpty(province)) {
            cityBuilder.append(province)
            if (province != city && !TextUtils.isEmpty(city)) {
                cityBuilder.append(city)
            }
        }
        if (!TextUtils.isEmpty(district)) {
            cityBuilder.append(district)
        }
        if (!TextUtils.isEmpty(aoi)) {
            cityBuilder.append(aoi)
        } else if (!TextUtils.isEmpty(location.street)) {
            cityBuilder.append(location.street)
        }
        var name = cityBuilder.toString()
        if (TextUtils.isEmpty(name)) {
            name = location.mjCityName
        }
        return name
    }

    /**
     * Does nothing if either area is null; reloads as TYPE_NEW when the areas differ by equals or
     * by city id.
     */
    private fun refreshIfAreaChanged() {
        val newArea = MJAreaManager.getCurrentArea()
        if (currentArea == null || newArea == null) {
            return
        }
        if (currentArea != newArea || currentArea!!.cityId != newArea.cityId) {
            currentArea = newArea
            cityId = newArea.cityId
            cityName = newArea.cityName
            mType = TYPE_NEW
            adapter?.setStatusType(mType)
            scrollToTopAndRefresh()
        }
    }

    /**
     * Getter that keeps the drawable lazy.
     */
    private val locationDrawable: Drawable
        get() = locationDrawableLazy.value


    companion object {
        const val KEY_CITY_ID = "key_city_id"
        const val KEY_CITY_NAME = "key_city_name"
        /**
         * Request code matched in onActivityResult for the city picker.
         */
        const val REQUEST_CODE_SWITCH_CITY = 300
        const val TYPE_NEW = 0 //最新
        const val TYPE_NEAR = 1 //附近
    }
}
