/*
 * Shows a paged list of fishing spots for one city or district, with a title-bar city picker and a
 * back-to-top button. onCreate reads a CityInfo from the intent, then runs initView, initEvent and
 * initData in that order: the title and picker are seeded, listeners and LiveData observers are
 * registered, and a first refresh load starts. loadSpotList records in the shared refresh flag
 * whether a request is a refresh, and the observer built by createSpotListObserver reads that flag
 * to replace the list, append to it, or set an adapter status. Picking an area rewrites cityInfo
 * and reloads from the top.
 */
package com.dradenix.mjfishing

import android.animation.Animator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.http.fishing.entity.FishlingSpotList
import com.dradenix.mjcitypicker.CityPickerViewModel
import com.dradenix.mjcitypicker.data.SelectedArea
import com.dradenix.mjfishing.adapter.FishingSpotListAdapter
import com.dradenix.mjfishing.model.FishingSpotModel
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.weatherprovider.city.MJCityNameFormat
import kotlinx.android.synthetic.main.act_fishing_spot_list.*

/**
 * 钓点列表
 */
@Router(path = "finshing/spotlist")
class FishingSpotListActivity : MJActivity() {
    companion object {
        /**
         * Intent extra key under which callers pass a serializable FishingHomeResp.CityInfo.
         */
        const val CURRENT_CITYINFO = "current_cityinfo"
    }

    // Slide distance of the picker panel in pixels, read from the x232 dimension. The panel starts
    // at -mPickerHeight when hidden and moves to 0 when shown.
    private val mPickerHeight: Float by lazy {
        AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x232).toFloat()
    }

    private val fishingSpotListAdapter: FishingSpotListAdapter by lazy {
        FishingSpotListAdapter(this, { loadMore() })
    }

    private val mLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    // Both view models are scoped to this activity through ViewModelProviders.of(this).
    private val viewModel: FishingSpotModel by lazy {
        ViewModelProviders.of(this).get(FishingSpotModel::class.java)
    }

    // Tells the spot-list observer whether the pending response belongs to a refresh (true) or a
    // load-more (false). It is set in loadSpotList before each request.
    private var refresh: Boolean = true

    private val mCityPickerViewModel: CityPickerViewModel by lazy {
        ViewModelProviders.of(this).get(CityPickerViewModel::class.java)
    }

    // Running sum of vertical scroll deltas, compared against scrollThreshold to show or hide
    // ivGoTop.
    private var scrollOffset = 0
    private val scrollThreshold = DeviceTool.dp2px(200f)
    // Coordinates sent with every spot-list request. They stay 0.0 unless initView fills them for
    // a located city.
    private var cityLatitude = 0.0
    private var cityLongitude = 0.0

    // Mutable selection state read by every request. It is rewritten in place when the user picks
    // an area.
    private var cityInfo: FishingHomeResp.CityInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_fishing_spot_list)
        if (intent != null) {
            // A missing extra falls back to a default CityInfo, so the later !! dereferences find
            // an object.
            cityInfo = intent.getSerializableExtra(CURRENT_CITYINFO) as FishingHomeResp.CityInfo?
            if (cityInfo == null) {
                cityInfo = FishingHomeResp.CityInfo()
            }
        }
        // setContentView must come first because these methods touch synthetic views. initEvent
        // registers observers before initData starts the first request.
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        // For a located city, the picker is seeded with the current area and its coordinates are
        // taken from it. Otherwise the picker is seeded with the stored city and district ids, and
        // the stored name becomes the title.
        if (cityInfo!!.mCurrentIsLocation) {
            var areaInfo = MJAreaManager.getCurrentArea()
            if (areaInfo != null) {
                mCityPickerViewModel.setSelectedCity(areaInfo)
            }
            val cityLocation = com.dradenix.mjfishing.utils.Utils.getCityLocation(areaInfo)
            // getCityLocation returns latitude at index 0 and longitude at index 1.
            cityLongitude = cityLocation[1]
            cityLatitude = cityLocation[0]
            updateTitle(areaInfo)
        } else {
            mCityPickerViewModel.setSelectedCity(cityInfo!!.mCurrentCityId, cityInfo!!.mCurrentDistrictId)
            showTitleText(cityInfo!!.mCurrentCityName)
        }
        ryLayout.adapter = fishingSpotListAdapter
        ryLayout.layoutManager = mLayoutManager
    }

    private fun loadMore() {
        loadSpotList(false)
    }

    private fun createSpotListObserver(): Observer<FishlingSpotList> {
        // A null value is handled as a failed request. A non-null value with a null or empty
        // place_list is handled as no more results.
        return Observer {
            when {
                it != null -> {
                    val data = it.place_list
                    if (data == null || data.isEmpty()) {
                        // On a refresh, an empty result shows the empty view. On a load-more, it
                        // only passes status 4 to the adapter, so the rows already loaded stay
                        // visible.
                        if (refresh) {
                            statusLayout.showEmptyView()
                        } else {
                            //加载更多
                            fishingSpotListAdapter.refreshStatus(4)
                        }
                    } else {
                        // A refresh replaces the adapter data and also passes the current cityInfo
                        // to the adapter, while a load-more appends rows.
                        if (refresh) {
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_PLACELIST_SW)
                            statusLayout.showContentView()
                            fishingSpotListAdapter.setCityInfo(cityInfo)
                            fishingSpotListAdapter.replaceData(data)
                        } else {
                            fishingSpotListAdapter.appendData(data)
                        }
                    }
                }
                // A failed refresh shows the server-error view, whose retry starts a new refresh.
                // A failed load-more only passes status 5 to the adapter.
                refresh -> statusLayout.showServerErrorView {
                    loadSpotList(true)
                }
                else -> {
                    //加载更多 网络异常
                    fishingSpotListAdapter.refreshStatus(5)
                }
            }
        }
    }

    // The location tag drawable is added only when the current city comes from location. The name
    // is ellipsized in the middle.
    private fun updateTitle(info: AreaInfo) {
        if (cityInfo!!.mCurrentIsLocation) {
            mjTitleBar.setTitleDrawables(
                R.drawable.icon_change_city_black,
                0,
                R.drawable.location_tag_black, 0
            )
        } else {
            mjTitleBar.setTitleDrawables(
                R.drawable.icon_change_city_black,
                0,
                0, 0
            )
        }
        mjTitleBar.setTitleText(MJCityNameFormat.getFormatCityName(info))
        mjTitleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE)
    }

    // Title for a city chosen by hand: the change-city icon only, with no location tag.
    private fun showTitleText(text: String) {
        mjTitleBar.setTitleDrawables(
            R.drawable.icon_change_city_black,
            0,
            0, 0
        )
        mjTitleBar.setTitleText(text)
        mjTitleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE)
    }

    private fun loadSpotList(isRefresh: Boolean) {
        if (isRefresh) {
            // The full loading view appears only when the list is empty, so refreshing a populated
            // list keeps its rows on screen.
            if (fishingSpotListAdapter.data.isNullOrEmpty()) {
                statusLayout.showLoadingView()
            }
        }
        refresh = isRefresh
        fishingSpotListAdapter.refreshStatus(1)
        if (DeviceTool.isConnected()) {
            //重新拉取地点数据
            if (mCityPickerViewModel.isGetSuccess.value != true) {
                mCityPickerViewModel.loadData()
            }
            //拉取钓点列表
            viewModel.getFishingSpotList(
                if (cityInfo!!.mCurrentDistrictId > -1) cityInfo!!.mCurrentDistrictId else cityInfo!!.mCurrentCityId,
                if (isRefresh) 0 else 1,
                if (cityInfo!!.mCurrentIsLocation) 1 else 0,
                cityLatitude,
                cityLongitude
            )
        } else {
            // With no connection, a refresh shows the no-network view with a retry, and a
            // load-more passes status 5 to the adapter.
            if (isRefresh) {
                statusLayout.showNoNetworkView {
                    loadSpotList(true)
                }
            } else
                fishingSpotListAdapter.refreshStatus(5)
        }
    }

    // Animates the picker open or closed over 100 ms. When opening, the panel slides from
    // -mPickerHeight to 0 and its alpha goes from 0.6 to 1, while the shadow fades from 0 to 1.
    // Closing runs the same values in reverse.
    private fun toggleCityPicker(show: Boolean) {
        val curPickerStartPos: Float
        val curPickerEndPos: Float
        val curShadowStartAlpha: Float
        val curShadowEndAlpha: Float
        val curPickerStartAlpha: Float
        val curPickerEndAlpha: Float
        if (show) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_PLACELISTLOCATIONSWITCH_SW)
            curPickerStartPos = -mPickerHeight
            curPickerEndPos = 0f
            curShadowStartAlpha = 0f
            curShadowEndAlpha = 1f
            curPickerStartAlpha = 0.6f
            curPickerEndAlpha = 1f
        } else {
            curPickerStartPos = 0f
            curPickerEndPos = -mPickerHeight
            curShadowStartAlpha = 1f
            curShadowEndAlpha = 0f
            curPickerStartAlpha = 1f
            curPickerEndAlpha = 0.6f
        }
        mShadowView.apply {
            alpha = curShadowStartAlpha
            animate().alpha(curShadowEndAlpha).setDuration(100).start()
        }

        mPickerView.apply {
            alpha = curPickerStartAlpha
            translationY = curPickerStartPos
            animate()
                .translationY(curPickerEndPos)
                .alpha(curPickerEndAlpha)
                .setDuration(100)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    // mCityPickerView becomes visible at the start of both directions and is
                    // hidden only after a close finishes, so it stays on screen while it slides
                    // out.
                    override fun onAnimationEnd(animation: Animator?) {
                        if (!show) {
                            mCityPickerView.visibility = View.INVISIBLE
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                        // The title click reads this visibility to choose between opening and
                        // closing.
                        mCityPickerView.visibility = View.VISIBLE
                    }
                })
                .start()
        }
    }

    private fun initData() {
        loadSpotList(true)
    }

    private fun initEvent() {
        // cityInfo, the title and the list change only when a connection is present.
        mCityPickerViewModel.mAreaSelectedData.observe(this, Observer<SelectedArea> {
            if (DeviceTool.isConnected()) {
                cityInfo!!.mCurrentIsLocation = false
                // The picked area's pId becomes the city id and its id the district id. Because
                // the district id is then set, loadSpotList requests by district.
                cityInfo!!.mCurrentCityId = it.area.pId.toLong()
                cityInfo!!.mCurrentDistrictId = it.area.id.toLong()
                cityInfo!!.mCurrentCityName = it.area.name
                // The offset is reset together with the jump to the top so that ivGoTop's show and
                // hide state matches the new position.
                scrollOffset = 0
                ryLayout.scrollToPosition(0)
                showTitleText(it.area.name)
                loadSpotList(true)
            } else {
                ToastTool.showToast(R.string.no_network)
            }
            // The picker closes whether or not the reload could start.
            toggleCityPicker(false)
        })

        mjTitleBar.setOnTitleClickListener(View.OnClickListener {
            // The click event is logged before the Utils.canClick() check, so clicks rejected by
            // that check are still counted.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_PLACELISTLOCATION_CK)
            if (!Utils.canClick()) return@OnClickListener
            if (mCityPickerViewModel.isGetSuccess.value != true) {
                ToastTool.showToast("地点获取数据异常，请稍后再试")
                return@OnClickListener
            }
            if (mCityPickerView.visibility != View.VISIBLE) {
                toggleCityPicker(true)
            } else {
                toggleCityPicker(false)
            }
        })
        ryLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A load-more is tried only when scrolling stops. It starts when the last fully
                // visible position is within three of the item count, for example position 17 or
                // later with 20 items, and the adapter reports hasMore.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisible = (ryLayout.layoutManager as LinearLayoutManager)
                        .findLastCompletelyVisibleItemPosition()
                    if (lastVisible >= fishingSpotListAdapter.itemCount - 3) {
                        if (fishingSpotListAdapter.hasMore()) {
                            loadSpotList(false)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is added on every scroll, so ivGoTop appears once the sum reaches 200dp in
                // pixels and hides again when it drops below that.
                scrollOffset += dy
                if (scrollOffset < scrollThreshold && ivGoTop.visibility == View.VISIBLE) {
                    ivGoTop.visibility = View.GONE
                }
                if (scrollOffset >= scrollThreshold && ivGoTop.visibility == View.GONE) {
                    ivGoTop.visibility = View.VISIBLE
                }
            }
        })
        ivGoTop.setOnClickListener(View.OnClickListener {
            // Jumping to the top resets the offset, which hides ivGoTop on the next scroll check.
            scrollOffset = 0
            ryLayout.scrollToPosition(0)
        })
        // Tapping the shadow behind the picker closes it.
        mShadowView.setOnClickListener(View.OnClickListener {
            toggleCityPicker(false)
        })

        // The spot-list results from every request arrive through this single observer.
        viewModel.mData.observe(this, createSpotListObserver())
    }
}
