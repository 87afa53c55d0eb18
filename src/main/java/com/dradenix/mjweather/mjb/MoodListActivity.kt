/*
 * Shows a mood archive screen: three horizontal calendar rows (day, month, year) above a vertical
 * list of detail entries that loads more pages as the user scrolls. onCreate builds the title bar
 * and lists before setData, which creates MoodListViewModel, observes its two results and makes
 * the first request. Table results go through handleArchiveTable to the three calendar adapters,
 * and detail results go through handleArchiveDetail to MoodDetailListAdapter and its footer
 * status. Scrolling the day row moves the month and year rows by the same horizontal amount. Item
 * changes arriving over EventBus update the detail adapter and can trigger a fresh table request.
 */
package com.dradenix.mjweather.mjb

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.credit.util.nonNullObserver
import com.dradenix.mjweather.mjb.adapter.MoodDayAdapter
import com.dradenix.mjweather.mjb.adapter.MoodDetailListAdapter
import com.dradenix.mjweather.mjb.adapter.MoodMonthAdapter
import com.dradenix.mjweather.mjb.adapter.MoodYearAdapter
import com.dradenix.mjweather.mjb.entity.ArchiveDetailEntity
import com.dradenix.mjweather.mjb.entity.ArchiveTableEntity
import com.dradenix.mjweather.mjb.entity.ItemMoodDataChange
import com.dradenix.mjweather.mjb.viewmodel.MoodListViewModel
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG_MJB
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.Utils
import moji.com.mjweather.R

import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MoodListActivity : MJShareBaseActivity() {

    private lateinit var mMoodDayAdapter: MoodDayAdapter
    private lateinit var mMoodMonthAdapter: MoodMonthAdapter
    private lateinit var mMoodYearAdapter: MoodYearAdapter

    private lateinit var mDataViewModel: MoodListViewModel
    private lateinit var mMoodDetailAdapter: MoodDetailListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_list)
        initTitleBar()
        initUI()
        // setData must run after initUI, because the observers it registers call into the adapters
        // that initUI assigns to the lateinit fields.
        setData()
    }

    private fun initTitleBar() {
        findViewById<MJTitleBar>(R.id.mMoodListTitle).addAction(object :
            MJTitleBar.ActionIcon(R.drawable.mjb_setting) {
            override fun performAction(view: View?) {
                // Returns before both the navigation and the analytics event whenever
                // Utils.canClick() is false.
                if (!Utils.canClick()) return
                MJRouter.getInstance().build("setting/main").start(this@MoodListActivity)
                EventManager.getInstance()
                    .notifEvent(EVENT_TAG_MJB.UGMOOD_APP_HOME_SET_CK)
            }
        })
    }

    private fun initUI() {

        findViewById<RecyclerView>(R.id.mRvDayList).run {
            // With HORIZONTAL orientation the span count sets rows, so each column of the day grid
            // holds seven cells.
            layoutManager = GridLayoutManager(this@MoodListActivity, 7, RecyclerView.HORIZONTAL, false)
            mMoodDayAdapter = MoodDayAdapter(this@MoodListActivity)
            adapter = mMoodDayAdapter
        }

        findViewById<RecyclerView>(R.id.mRvMonthList).run {
            layoutManager = LinearLayoutManager(this@MoodListActivity, RecyclerView.HORIZONTAL, false)
            mMoodMonthAdapter = MoodMonthAdapter(this@MoodListActivity)
            adapter = mMoodMonthAdapter
        }

        findViewById<RecyclerView>(R.id.mRvYearList).run {
            layoutManager = LinearLayoutManager(this@MoodListActivity, RecyclerView.HORIZONTAL, false)
            mMoodYearAdapter = MoodYearAdapter(this@MoodListActivity)
            adapter = mMoodYearAdapter
        }
        // The day calendar drives the month and year rows horizontally
        findViewById<RecyclerView>(R.id.mRvDayList).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Set when a drag starts and cleared on the next onScrolled, so the calendar event
            // fires once per drag rather than on every scroll callback.
            private var isDragging: Boolean = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragging = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only the day list has this listener, so the month and year rows follow it pixel
                // for pixel, but scrolling either of them directly does not move the day list.
                findViewById<RecyclerView>(R.id.mRvMonthList).scrollBy(dx, 0)
                findViewById<RecyclerView>(R.id.mRvYearList).scrollBy(dx, 0)
                if (isDragging) {
                    isDragging = false
                    EventManager.getInstance()
                        .notifEvent(EVENT_TAG_MJB.UGMOOD_MENO_MOODHOME_CALENDAR_SD, if (dx > 0) "1" else "2")
                }

            }
        })

        findViewById<RecyclerView>(R.id.mRvDetailList).run {
            layoutManager = LinearLayoutManager(this@MoodListActivity, RecyclerView.VERTICAL, false)
            mMoodDetailAdapter = MoodDetailListAdapter(this@MoodListActivity)
            adapter = mMoodDetailAdapter
        }
        findViewById<RecyclerView>(R.id.mRvDetailList).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Updated in onScrolled and read in onScrollStateChanged; it is reset once it has
            // triggered a load, so each arrival near the end asks for at most one page.
            private var isNearEnd = false
            private var isDragging = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragging = true
                }
                // A load starts when the list either stops or begins a fling while near the end,
                // so a fling toward the bottom can request the next page before it settles.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING)
                    && isNearEnd
                ) {
                    isNearEnd = false
                    // 1: footer is already loading
                    if (mMoodDetailAdapter.footerStatus != 1) {
                        getMoodList()
                    }
                }
            }

            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = view.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                if (isDragging) {
                    isDragging = false
                    EventManager.getInstance()
                        .notifEvent(EVENT_TAG_MJB.UGMOOD_MENO_MOODHOME_TIMER_SD, if (dy > 0) "1" else "2")
                }
                // findLastVisibleItemPosition returns a non-null Int, so this block always runs.
                lastVisibleItemPosition?.let {
                    // Near end means the last visible position is within the final six items: with
                    // 20 items the threshold is 14, so position 14 or later sets the flag. With an
                    // empty list, -1 >= -6 still sets it.
                    isNearEnd = it >= layoutManager.itemCount - 5 - 1
                }
            }
        })

        findViewById<Button>(R.id.mBtnRecord).setOnClickListener {
            finish()
        }
    }

    /**
     * When no detail result has arrived yet, value is null and a request is made. Only a known
     * result with hasMore false stops requests, setting the footer to 4 instead.
     */
    fun getMoodList() {
        val value = mDataViewModel.moodArchiveDetailResult.value
        if (value != null && !value.hasMore) {
            mMoodDetailAdapter.refreshFooterStatus(4)
        } else {
            mMoodDetailAdapter.refreshFooterStatus(1)
            // Footer 1 is set before requesting, so the footerStatus check in the scroll listener
            // skips further loads until a result resets the footer.
            mDataViewModel.requestMoodArchive(false)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onItemMoodDataChange(itemMoodDataChange: ItemMoodDataChange) {
        mMoodDetailAdapter.updateItem(itemMoodDataChange.type, itemMoodDataChange.position, itemMoodDataChange.moodEntity)
        // This unbraced if covers the request below. Only type 1 changes re-request the archive,
        // while every type updates the detail adapter first.
        if (itemMoodDataChange.type == 1)

        //更新 day month year 表
            mDataViewModel.requestMoodArchive(true, false)
    }

    override fun onResume() {
        super.onResume()
        EventManager.getInstance()
            .notifEvent(EVENT_TAG_MJB.UGMOOD_APP_HOME_SET_SW)
    }

    override fun onStart() {
        super.onStart()
        EventManager.getInstance()
                .notifEvent(EVENT_TAG_MJB.UGMOOD_MENO_MOODHOME_PAGE_SW)
    }

    /**
     * Returning true here opts this activity into EventBus delivery for onItemMoodDataChange.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    fun setData() {
        // ViewModelProviders.of(this) returns the same ViewModel instance across configuration
        // changes, so already loaded results are delivered again to the new observers.
        mDataViewModel = ViewModelProviders.of(this).get(MoodListViewModel::class.java)
        mDataViewModel.moodArchiveDetailResult.observe(this, nonNullObserver {
            handleArchiveDetail(it)
        })
        mDataViewModel.moodArchiveTableResult.observe(this, nonNullObserver {
            handleArchiveTable(it)
        })
        // Called after both observers are registered so the first results reach the handlers.
        loadMoodArchive()
    }

    private fun handleArchiveDetail(archiveDetail: ArchiveDetailEntity) {
        if (archiveDetail.code == 0) {
            // The footer is set to 3 before the null check, so a success with no cntData still
            // leaves the footer at 3 and changes nothing else.
            mMoodDetailAdapter.refreshFooterStatus(3)

            val detailData = archiveDetail.cntData ?: return
            // When restart is set, the list is replaced or the empty state is shown. Otherwise the
            // page is passed to updateData to join the existing items.
            if (archiveDetail.restart) {
                if (detailData.isNullOrEmpty()) {
                    findViewById<RecyclerView>(R.id.mRvDetailList).visibility = View.INVISIBLE
                    findViewById<ConstraintLayout>(R.id.mClEmpty).visibility = View.VISIBLE
                    // Calendar.MONTH counts from zero, so one is added: in March it yields 2,
                    // shown as "3月".
                    findViewById<TextView>(R.id.mTvEmptyMonth).text = ((Calendar.getInstance()[Calendar.MONTH]) + 1).toString() + "月"
                } else {
                    findViewById<RecyclerView>(R.id.mRvDetailList).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.mClEmpty).visibility = View.GONE
                    mMoodDetailAdapter.setData(detailData)
                }
            } else {
                mMoodDetailAdapter.updateData(detailData)
            }
        } else
            when (archiveDetail.code) {
                // Codes 600 to 602 set footer 2. Every other non-zero code, including 1001 and
                // 1002, sets footer 5.
                600, 601, 602 -> {
                    mMoodDetailAdapter.refreshFooterStatus(2)
                }
                1001, 1002 -> {
                    mMoodDetailAdapter.refreshFooterStatus(5)
                }
                else -> {
                    mMoodDetailAdapter.refreshFooterStatus(5)
                }
            }
    }

    private fun handleArchiveTable(archiveTable: ArchiveTableEntity) {
        if (archiveTable.code == 0) {
            // Content is shown before binding, so if bindArchiveTable finds an empty list, the
            // content view stays visible with the previous rows.
            findViewById<MJMultipleStatusLayout>(R.id.mMultiArchive).showContentView()
            bindArchiveTable(archiveTable)
            return
        } else
            when (archiveTable.code) {
                // Each error view gets a retry listener that calls loadMoodArchive, which shows
                // the loading view again and repeats the request.
                600, 601, 602 -> {

                    findViewById<MJMultipleStatusLayout>(R.id.mMultiArchive).showServerErrorView(View.OnClickListener {
                        loadMoodArchive()
                    })
                }
                1001, 1002 -> {

                    findViewById<MJMultipleStatusLayout>(R.id.mMultiArchive).showNetworkUnaviable(View.OnClickListener {
                        loadMoodArchive()
                    })
                }
                else -> {

                    findViewById<MJMultipleStatusLayout>(R.id.mMultiArchive).showNoNetworkView(View.OnClickListener {
                        loadMoodArchive()
                    })
                }
            }
    }

    /**
     * All three rows update together or not at all: a null or empty day, month or year list
     * returns before any adapter is touched.
     */
    private fun bindArchiveTable(archiveTable: ArchiveTableEntity) {
        if (archiveTable.code != 0) return

        val dayData = archiveTable.moodDays
        if (dayData.isNullOrEmpty()) return

        val monthData = archiveTable.moodMonths
        if (monthData.isNullOrEmpty()) return

        val yearData = archiveTable.moodYears

        if (yearData.isNullOrEmpty()) return

        (findViewById<RecyclerView>(R.id.mRvDayList).adapter as MoodDayAdapter).setDays(dayData)
        (findViewById<RecyclerView>(R.id.mRvMonthList).adapter as MoodMonthAdapter).setMonth(monthData)
        (findViewById<RecyclerView>(R.id.mRvYearList).adapter as MoodYearAdapter).setYears(yearData)
    }

    /**
     * Used for the first load and for every retry from the status layout, always requesting with
     * true.
     */
    private fun loadMoodArchive() {

        findViewById<MJMultipleStatusLayout>(R.id.mMultiArchive).showLoadingView()
        mDataViewModel.requestMoodArchive(true)
    }
}
