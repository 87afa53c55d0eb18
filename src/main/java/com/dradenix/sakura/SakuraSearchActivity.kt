/*
 * Shows a list of sakura spots filtered by an area and a month/day, loaded page by page through
 * SakuraSearchViewModel. requestList clears the list and starts a fresh request with the current
 * filters. The scroll listener and the load-more footer call requestMore with the same filters to
 * append further pages. Each result arrives in onChanged through the view model's LiveData, which
 * chooses between the empty, error and content views and decides whether more pages remain. The
 * area picker fetches city names once over HTTP and caches them in mCityData, and both pickers
 * call requestList only when the confirmed choice differs from the current filter.
 */
package com.dradenix.sakura

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJActivity
import com.dradenix.base.event.VipUserLoginEvent
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.http.sakura.SakuraCityRequest
import com.dradenix.http.sakura.entity.SakuraCity
import com.dradenix.http.sakura.entity.SakuraListContentInfo
import com.dradenix.http.sakura.entity.SakuraSpotListInfo
import com.dradenix.newmember.MemberUtils
import com.dradenix.pickerview.lib.WheelView
import com.dradenix.pickerview.listener.OnItemSelectedListener
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.router.MJRouter
import com.dradenix.sakura.adapter.SakuraListAdapter
import com.dradenix.sakura.adapter.SakuraPickAdapter
import com.dradenix.sakura.detail.SakuraDetailActivity
import com.dradenix.snow.viewmodel.SakuraSearchViewModel
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger
import kotlinx.android.synthetic.main.activity_sakura_search.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SakuraSearchActivity : MJActivity(), Observer<SakuraSpotListInfo?>, SakuraListAdapter.SakuraListClickListener, View.OnClickListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SakuraSearchActivity::class.java))
        }

        const val TAG = "SakuraSearch"

        /**
         * Shared zero value meaning no filter: curMonth and curDay both use it, and chooseDate
         * compares either against it.
         */
        const val NO_MONTH = 0
    }

    /**
     * Set after the first successful city request; after that the picker opens straight from
     * mCityData without another request.
     */
    private var cityLoaded = false
    /**
     * Index into mCityData, not a server id; index 0 is the placeholder entry and means no area
     * filter, as constrainArea shows.
     */
    private var mCurCityId = 0
    /**
     * Either NO_MONTH or the calendar month picked in chooseDate, which is 3 or 4 with the current
     * month list.
     */
    private var curMonth = 0
    /**
     * One-based day of the month, or NO_MONTH when no date filter is set.
     */
    private var curDay = 0
    /**
     * True when the last page held at least 20 spots; it gates the automatic load on scroll.
     */
    private var mHashMore = false

    private val mAdapter: SakuraListAdapter by lazy { SakuraListAdapter(spotList, false, false) }
    private val mPrefer: ProcessPrefer by lazy { ProcessPrefer() }
    private val mViewModel: SakuraSearchViewModel by lazy {
        ViewModelProviders.of(this).get(SakuraSearchViewModel::class.java)
    }

    /**
     * Backing list handed to mAdapter, so it is changed in place: requestList clears it and
     * onChanged appends each page to it.
     */
    private val spotList = ArrayList<SakuraListContentInfo>()

    private val onScrollListener= object : RecyclerView.OnScrollListener(){
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition()
            // The next page loads only once scrolling stops, more pages are expected and the last
            // fully visible position is the adapter's final item. For example, with itemCount 21
            // the request fires when position 20 is completely shown. Footer state 1 is set before
            // the request goes out.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&  mHashMore && (lastVisibleItem + 1) == mAdapter.itemCount) {
                mAdapter.refreshFooter(1)
                mViewModel.requestMore(constrainArea(), curMonth, curDay)
            }
        }
    }

    /**
     * Besides showing progress, its visibility marks a city request in flight, which
     * loadCitiesAndShowPicker checks to avoid sending a second request.
     */
    private val mLoadingDialog: MJDialog<MJDialogDefaultControl.Builder> by lazy {
        MJDialogLoadingControl.Builder(this)
                .loadingMsg("加载中...")
                .build()
    }

    /**
     * Starts with a single placeholder entry at index 0, so fetched city names begin at index 1
     * and a city's list index equals its wheel index.
     */
    private val mCityData= arrayListOf<String>(
            "不限"
    )

    private fun chooseCity(){
        val dialog = MJDialogCustomControl.Builder(this)

        val view = LayoutInflater.from(this).inflate(R.layout.sakura_area_pick, null)

        val mProvince = view.findViewById<WheelView>(R.id.pick_province)
        mProvince.setCenterTextSize(16f)
        mProvince.setOuterTextSize(14f)
        val alAdapter = SakuraPickAdapter(mCityData)
        mProvince.adapter = alAdapter
        mProvince.currentItem = mCurCityId
        // Follows the wheel while the dialog is open; confirming without scrolling keeps the
        // current index.
        var selectedProvince: Int = mCurCityId
        mProvince.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectedProvince = index
            }
        })
        dialog.customView(view)
                .title(R.string.sakura_search_pick_city)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive {_,_ ->
                    mCityView.text = if (selectedProvince == 0) "选择地区" else mCityData[selectedProvince]
                    // Only a changed area reloads the list; the label is updated either way.
                    if (selectedProvince != mCurCityId){
                        mCurCityId = selectedProvince
                        MJLogger.d("SakuraSearchActivity", "chooseCity change: $mCurCityId   ${mCityData[selectedProvince]}")
                        requestList()
                    }
                }.build().show()

    }

    private fun loadCitiesAndShowPicker(){
        if (cityLoaded){
            chooseCity()
            return
        }else if (mLoadingDialog.isShowing){
            return
        }
        mLoadingDialog.show()
        val cityRequest = SakuraCityRequest(0)
        cityRequest.execute(object : MJBaseHttpCallback<SakuraCity>() {
            override fun onFailed(e: MJException?) {
                mLoadingDialog.dismiss()
                ToastTool.showToast(R.string.server_exception)
            }

            override fun onSuccess(result: SakuraCity?) {
                if (result?.OK() == true) {
                    // The cityLoaded check keeps the cities from being appended twice if two
                    // successful responses arrive.
                    if (!cityLoaded && !result.citys.isNullOrEmpty()){
                        mCityData.addAll(result.citys)
                    }
                    cityLoaded = true
                    // The picker opens only while the loading dialog is still up, and only after
                    // that dialog is dismissed.
                    if (mLoadingDialog.isShowing){
                        mLoadingDialog.dismiss()
                        chooseCity()
                    }
                } else {
                    // A response that is not OK is handled like a network failure: the dialog is
                    // dismissed and a toast is shown.
                    onFailed(null)
                }
            }
        })
    }

    private val mYears: List<String> by lazy {
        listOf(
                "不限"
        )
    }

    private val mMonths: List<String> by lazy {
        listOf(
                "不限",
                "3月",
                "4月"
        )
    }

    private val m0Days: List<String> by lazy {
        listOf(
                "不限"
        )
    }

    private val m31Days: List<String> by lazy {
        listOf(
                "1日",
                "2日",
                "3日",
                "4日",
                "5日",
                "6日",
                "7日",
                "8日",
                "9日",
                "10日",
                "11日",
                "12日",
                "13日",
                "14日",
                "15日",
                "16日",
                "17日",
                "18日",
                "19日",
                "20日",
                "21日",
                "22日",
                "23日",
                "24日",
                "25日",
                "26日",
                "27日",
                "28日",
                "29日",
                "30日",
                "31日"
        )
    }

    /**
     * Days 1 to 30, used for the month at wheel index 2; subList returns a view over m31Days
     * rather than a copy.
     */
    private val m30Days: List<String> by lazy { m31Days.subList(0, 30)}

    override fun onChanged(t: SakuraSpotListInfo?) {
        // A null or failed result falls to the else branch and shows the server error view, with a
        // retry that reruns requestList. An empty result shows the empty view. An intercepted one
        // only sets footer state 2 and leaves spotList unchanged.
        if (t?.isFailure == false){
            if (t.isEmpty)
                mStatusView.showEmptyView()
            else if (t.intercept)
                mAdapter.refreshFooter(2)
            else {
                mStatusView.showContentView()
                spotList.addAll(t.spot_list)
                // Elvis binds tighter than >=, so a null spot_list counts as 0 items. A page of 20
                // sets more-pages and adapter status 3; a page of 15 clears it and gives status 4.
                mHashMore = t.spot_list?.size?:0 >= 20
                mAdapter.setStatus(if (mHashMore) 3 else 4)
                mAdapter.notifyDataSetChanged()
                addSubscribeAction()
            }
        }else
            mStatusView.showServerErrorView {
                requestList()
            }

    }

    private fun addSubscribeAction(){
        // The subscribe icon is added on the first content result only; later pages find
        // actionCount above 0 and add nothing.
        if (mTitle.actionCount == 0) {
            val subAction = object: MJTitleBar.ActionIcon(R.drawable.subscribe_icon) {
                override fun performAction(view: View) {
                    MJRouter.getInstance()
                            .build("member/sublist")
                            .withInt("source", MemberUtils.SubType.TYPE_SAKURA.ordinal)
                            .start(this@SakuraSearchActivity)
                }
            }
            mTitle.addAction(subAction)
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sakura_search)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SAKURASEARCH_LIST_SW)
        // The observer is registered before the first requestList below, so the first result
        // reaches onChanged.
        mViewModel.mLiveData.observe(this, this)
        mRecyclerView.addOnScrollListener(onScrollListener)
        mAdapter.setFrom(51)
        mRecyclerView.adapter = mAdapter
        mCityView.setOnClickListener(this)
        mDateView.setOnClickListener(this)
        mAdapter.setOnItemClickListener(this)

        mAdapter.setOnLoadMoreClickListener(object : SakuraListAdapter.SakuraLoadMoreClickListener {
            override fun onLoadMoreClick() {
                 // The footer's load-more button fetches the next page with the same filters as
                 // the scroll listener, but without the mHashMore check.
                 mViewModel.requestMore(constrainArea(), curMonth, curDay)
            }
        })
        mPrefer.isVip
        requestList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVIPStatusChange(vipUserLoginEvent: VipUserLoginEvent) {
        // A VIP login change reloads the list from the first page with the current filters.
        requestList()
    }

    private fun requestList(){
        MJLogger.d("SakuraSearchActivity", "request222: $curMonth  $curDay $mCurCityId  ${constrainArea()}")
        // The list is emptied and scrolled to the top before the request, so the new first page
        // starts from an empty list. This also runs when offline, leaving the list empty behind
        // the network view.
        spotList.clear()
        mAdapter.notifyDataSetChanged()
        mRecyclerView.scrollToPosition(0)
        if (!DeviceTool.isConnected()) {
            mStatusView.showNetworkUnaviable {
                requestList()
            }
        } else {
            mStatusView.showLoadingView()
            mViewModel.request(constrainArea(), curMonth, curDay)
        }
    }

    /**
     * Maps the area index to the filter string: index 0 gives an empty string, and any other index
     * gives the city name at that position in mCityData.
     */
    fun constrainArea() = if (mCurCityId == 0) "" else mCityData[mCurCityId]

    override fun onClick(v: View?) {
        // Returns early when Utils.canClick() is false, so for that tap neither picker opens and
        // no event is sent.
        if (!Utils.canClick()) return
        val id = v?.id
        when (id) {
            R.id.mCityView -> {
                // The second argument tells the area tab ("0") from the date tab ("1") within the
                // same click event.
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SAKURASEARCH_TAB_CK, "0")
                loadCitiesAndShowPicker()
            }
            R.id.mDateView -> {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SAKURASEARCH_TAB_CK, "1")
                chooseDate()
            }
        }
    }

    override fun onClick(info: SakuraListContentInfo?) {
        if (info != null){
            SakuraDetailActivity.startSakuraDetailActivity(info.spot_id, info.spot_type, this)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SAKURASEARCH_LIST_CK)
        }

    }

    private fun chooseDate(){
        var dialog = MJDialogCustomControl.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.sakura_date_pick, null)
        val mYearView = view.findViewById<WheelView>(R.id.mYearView)
        val mMonthView = view.findViewById<WheelView>(R.id.mMonthView)
        val mDayView = view.findViewById<WheelView>(R.id.mDayView)
        mYearView.setCenterTextSize(16f)
        mYearView.setOuterTextSize(14f)
        val yearAdapter = SakuraPickAdapter(mYears)
        mYearView.adapter = yearAdapter
        mMonthView.setCenterTextSize(16f)
        mMonthView.setOuterTextSize(14f)
        val monthAdapter = SakuraPickAdapter(mMonths)
        mMonthView.adapter = monthAdapter
        // wheel index 0 means no month, index n stands for month n + 2
        var ntMonth = if (curMonth == NO_MONTH) {
            0
        } else {
            curMonth - 2
        }
        mMonthView.currentItem = ntMonth
        mDayView.setCenterTextSize(16f)
        mDayView.setOuterTextSize(14f)
        var dayAdapter = SakuraPickAdapter(
                when (ntMonth) {
                    0 -> m0Days
                    2 -> m30Days
                    1, 3 -> m31Days
                    else -> m0Days
                }
        )
        mDayView.adapter = dayAdapter
        MJLogger.d("SakuraSearchActivity", "chooseDate: $curMonth   $curDay")
        // The day wheel index is the day minus one: curDay 15 puts the wheel at index 14, and
        // NO_MONTH puts it at the first entry.
        mDayView.currentItem = if (curDay == NO_MONTH) 0 else curDay - 1
        // Stays at curDay until the day or month wheel reports a selection, so confirming without
        // scrolling keeps the current day.
        var selectedDay: Int = curDay

        mDayView.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Wheel index 0 is day 1.
                selectedDay = index + 1
            }
        })
        var selectedMonth: Int = curMonth
        mMonthView.setOnItemSelectedListener(object :OnItemSelectedListener{
            override fun onItemSelected(index: Int) {
                // Changing the month swaps in that month's day list and resets the day wheel to
                // its first entry, so the tracked day stays within the new month's length.
                mDayView.currentItem = 0
                dayAdapter = SakuraPickAdapter(
                        when (index) {
                            0 -> m0Days
                            2 -> m30Days
                            1, 3 -> m31Days
                            else -> m31Days
                        }
                )
                mDayView.adapter = dayAdapter
                // For example, index 1 gives month 3 and day 1, while index 0 sets both to
                // NO_MONTH, which drops the date filter.
                selectedMonth = if (index == 0) 0 else index+2
                selectedDay = if (index == 0) NO_MONTH else 1
                MJLogger.d("SakuraSearchActivity", "chooseDate month: $selectedMonth")
            }
        })
        dialog.customView(view)
                .title(R.string.sakura_search_pick_date)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive{_,_ ->
                    mDateView.text =  if (selectedMonth == 0) "选择日期" else selectedMonth.toString()+"月"+selectedDay+"日"
                    // The list reloads only if the month or day differs from the current filter;
                    // choosing no month while one was set also triggers a reload.
                    if (selectedMonth != curMonth || selectedDay != curDay){
                        curDay = selectedDay
                        curMonth = selectedMonth
                        requestList()
                        MJLogger.d("SakuraSearchActivity", "chooseDate changed: $curDay $curMonth")
                    }
                }.build().show()
    }
}
