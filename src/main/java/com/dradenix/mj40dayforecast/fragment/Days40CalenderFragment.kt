/*
 * Shows a forecast calendar: an eight-week grid that can be expanded into two four-week month
 * pages or collapsed into a single week strip, with a details panel for the selected day below it.
 * The activity-scoped Days40ViewModel drives everything through three LiveData streams. The
 * forecast list fills both pager adapters, the selected day fills the details panel and the
 * highlights, and the selected index keeps the pagers on matching pages. The toggle checkbox
 * animates between the two layouts with several 300 ms animators that run together. Scroll
 * restoration is optional and works only when the host activity implements ScrollCallback.
 */
package com.dradenix.mj40dayforecast.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.util.ObjectsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.dradenix.base.MJFragment
import com.dradenix.mj40dayforecast.Days40ViewModel
import com.dradenix.mj40dayforecast.R
import com.dradenix.mj40dayforecast.adapter.Days40MonthPageAdapter
import com.dradenix.mj40dayforecast.adapter.Days40WeekPageAdapter
import com.dradenix.mj40dayforecast.data.ForecastDay
import com.dradenix.mj40dayforecast.data.SelectedDay
import com.dradenix.mj40dayforecast.util.Days40Utils
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.viewpagerindicator.CirclePageIndicator

/**
 * Acts as the toggle's listener, so onCheckedChanged runs on every checked change, including the
 * changes made in code from the LiveData observers.
 */
class Days40CalenderFragment : MJFragment(), CompoundButton.OnCheckedChangeListener {
    private val mDetailsDateFormat by lazy { DeviceTool.getStringById(R.string.days40_calendar_details_date) }
    /**
     * The top margin of the details panel, and the calendar height, when the calendar is expanded.
     */
    private val mDetailsMaxMargin by lazy { AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x342) }
    /**
     * The height of one week row; it is the unit used to shift the month view so that the selected
     * week sits at the top.
     */
    private val mWeekViewpagerHeight by lazy { AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x80) }
    private val mCalendarMinHeight by lazy { AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x256) }

    /**
     * Moves the month view by its top margin; a negative value scrolls earlier weeks out of view
     * above the calendar frame.
     */
    private val monthHeightAnimator = ValueAnimator().apply {
        duration = 300
        addUpdateListener {
            val api = it.animatedValue as? Int ?: return@addUpdateListener
            view?.findViewById<LinearLayout>(R.id.mMonthView)?.setViewTopMargin(api)
        }
    }
    private val calendarHeightAnimator = ValueAnimator().apply {
        duration = 300
        addUpdateListener {
            val api = it.animatedValue as? Int ?: return@addUpdateListener
            view?.findViewById<FrameLayout>(R.id.mCalendarView)?.let { calendarView ->
                calendarView.layoutParams?.let { lp ->
                    lp.height = api
                    calendarView.layoutParams = lp
                }
            }
        }
    }
    /**
     * Animates the details panel's top margin, and its listener swaps which calendar view is
     * visible, so it must run alongside monthHeightAnimator.
     */
    private val statusMarginAnimator = ValueAnimator().apply {
        duration = 300
        addUpdateListener {
            val api = it.animatedValue as? Int ?: return@addUpdateListener
            view?.findViewById<MJMultipleStatusLayout>(R.id.mDetailsStatusView)?.setViewTopMargin(api)
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // Only a collapse ends at a margin equal to one week row, so only then is the month
            // view replaced by the week pager; an expand leaves the month view showing.
            override fun onAnimationEnd(animation: Animator?) {
                val statusView = view?.findViewById<MJMultipleStatusLayout>(R.id.mDetailsStatusView)
                val topMargin = statusView.getViewTopMargin()
                if (topMargin == mWeekViewpagerHeight) {
                    val weekViewPager = requireView().findViewById<ViewPager>(R.id.mWeekViewpager)
                    weekViewPager.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.mMonthView)?.visibility = View.INVISIBLE
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            // Keeps the month view visible while it slides, whichever direction the animation
            // runs.
            override fun onAnimationStart(animation: Animator?) {
                requireView().findViewById<ViewPager>(R.id.mWeekViewpager).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.mMonthView)?.visibility = View.VISIBLE
            }
        })
    }
    /**
     * Animates from 0 to a total offset and scrolls the host by the change since the last frame,
     * so the sum of the steps equals the total: for 0→300 with frames at 120 and 300, it scrolls
     * by 120 and then by 180.
     */
    private val scrollAnimator = ValueAnimator().apply {
        duration = 300
        addUpdateListener {
            val api = it.animatedValue as? Int ?: return@addUpdateListener
            (activity as? ScrollCallback)?.scrollByY(api - lastScrollValue)
            lastScrollValue = api
        }
    }

    private lateinit var mAdapter: Days40MonthPageAdapter
    private lateinit var mWeekAdapter: Days40WeekPageAdapter
    /**
     * Host scroll position recorded on collapse; 0 means nothing is recorded.
     */
    private var savedScrollY = 0
    private var lastScrollValue = 0

    private lateinit var viewModel: Days40ViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_40days_calender, container, false)
    }

    /**
     * Clears the adapters' maps so that they do not keep fragments from the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mAdapter.clearMap()
        mWeekAdapter.clearMap()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an activity there is no shared ViewModel to observe, so setup is skipped
        // entirely.
        val activity = activity ?: return
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_CALENDAR_SW)
        viewModel = ViewModelProviders.of(activity).get(Days40ViewModel::class.java)
        requireView().findViewById<ViewPager>(R.id.mMonthViewpager).offscreenPageLimit = 2
        mAdapter = Days40MonthPageAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.mMonthViewpager).adapter = mAdapter
        // Logs a month swipe only while the toggle is checked, which is when the month grid is
        // expanded.
        requireView().findViewById<ViewPager>(R.id.mMonthViewpager)
            .addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    if (requireView().findViewById<CheckBox>(R.id.mToggleView).isChecked) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_CALENDARSWITCH_SD, "1")
                    }
                }
            })
        requireView().findViewById<ViewPager>(R.id.mWeekViewpager).offscreenPageLimit = 6
        requireView().findViewById<ViewPager>(R.id.mWeekViewpager)
            .addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // Each week page is one row of the 56-cell grid, so positions 0–3 belong to month
                // page 0 and positions 4–7 to month page 1; the month pager is kept on the
                // matching page.
                override fun onPageSelected(position: Int) {
                    if (requireView().findViewById<ViewPager>(R.id.mWeekViewpager).visibility == View.VISIBLE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_CALENDARSWITCH_SD, "2")
                    }
                    if (position > 3) {
                        requireView().findViewById<ViewPager>(R.id.mMonthViewpager).currentItem = 1
                    } else {
                        requireView().findViewById<ViewPager>(R.id.mMonthViewpager).currentItem = 0
                    }
                    viewModel.selectedIndex = position
                }
            })
        mWeekAdapter = Days40WeekPageAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.mWeekViewpager).adapter = mWeekAdapter
        requireView().findViewById<CirclePageIndicator>(R.id.calenderIndicator).setStrokeFill()
        requireView().findViewById<CirclePageIndicator>(R.id.calenderIndicator).setViewPager(requireView().findViewById<ViewPager>(R.id.mMonthViewpager))
        requireView().findViewById<CheckBox>(R.id.mToggleView).setOnCheckedChangeListener(this)
        viewModel.mLiveData.observe(viewLifecycleOwner, Observer {
            // Null data, a missing list or an empty list leaves the calendar unchanged.
            it ?: return@Observer
            var list = it.forecastList ?: return@Observer
            if (list.isEmpty()) {
                return@Observer
            }
            // If getDayOfWeek returns 3 for the first forecast day, three placeholder days are
            // added at −3, −2 and −1 days, so that the first real day lands in column 3 of the
            // first row.
            val dayOfWeek = DateFormatTool.getDayOfWeek(list[0].predictDate)
            val asList = ArrayList<ForecastDay>()
            // pad the grid with placeholder days before the first forecast day
            for (index in 0 until dayOfWeek) {
                asList.add(ForecastDay(predictDate = list[0].predictDate - (dayOfWeek - index) * 86400000L))
            }
            asList.addAll(list)
            list = asList
            // fill the remaining cells of the 8-week grid
            while (list.size < 56) {
                list.add(ForecastDay(predictDate = list.last().predictDate + 86400000L))
            }
            // The month adapter gets only the padded grid, while the week adapter also gets the
            // unpadded forecast list.
            mAdapter.setData(list)
            mWeekAdapter.setData(list, it.forecastList)
            // New data clears any selection and checks the toggle, which expands the month view if
            // it was collapsed.
            viewModel.selectedIndex = -1
            viewModel.selectedDay = null
            requireView().findViewById<CheckBox>(R.id.mToggleView).isChecked = true
        })
        viewModel.mSelectedLiveData.observe(viewLifecycleOwner, Observer<SelectedDay> { it ->
            if (it == null) {
                // With no selection, the toggle and arrow are hidden and the highlight is cleared
                // on every attached week page and on both month pages.
                requireView().findViewById<CheckBox>(R.id.mToggleView).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.mArrowView).visibility = View.INVISIBLE
                for (index in 0 until requireView().findViewById<ViewPager>(R.id.mWeekViewpager).childCount) {
                    mWeekAdapter.getCurrentFragment(index)?.setCurrentItem(-1)
                }
                for (index in 0..1) {
                    mAdapter.getCurrentFragment(index)?.setCurrentItem(-1)
                }
            } else {
                // Logs "1" for a rain or snow day and "2" for any other day.
                EventManager.getInstance()
                    .notifEvent(
                        EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_CALENDAR_CK,
                        if (!Days40Utils.isRain(it.forecastDay.weatherType)
                            && !Days40Utils.isSnow(it.forecastDay.weatherType)
                        ) "2" else "1"
                    )
                showDayDetails(it.forecastDay)
                requireView().findViewById<CheckBox>(R.id.mToggleView).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.mArrowView).visibility = View.VISIBLE
                // Unchecking the toggle collapses the calendar to the week strip that contains the
                // selected day.
                requireView().findViewById<CheckBox>(R.id.mToggleView).isChecked = false
                val currentItem = requireView().findViewById<ViewPager>(R.id.mWeekViewpager).currentItem
                val dayOfWeek = DateFormatTool.getDayOfWeek(it.forecastDay.predictDate)
                mWeekAdapter.getCurrentFragment()?.setCurrentItem(dayOfWeek)
                for (index in 0 until requireView().findViewById<ViewPager>(R.id.mWeekViewpager).childCount) {
                    if (index != currentItem) {
                        mWeekAdapter.getCurrentFragment(index)?.setCurrentItem(-1)
                    }
                }
                // The selected day's cell on its month page is its row within the page times 7,
                // plus its weekday. For example, selectedIndex 5 and weekday 2 give 2 + 1 × 7 = 9,
                // the 10th cell.
                val index = dayOfWeek + viewModel.selectedIndex % 4 * 7
                mAdapter.getCurrentFragment(requireView().findViewById<ViewPager>(R.id.mMonthViewpager).currentItem)?.setCurrentItem(index)
                // The month pager has two pages, so 1 − current is the other page, and its
                // highlight is cleared.
                mAdapter.getCurrentFragment(1 - requireView().findViewById<ViewPager>(R.id.mMonthViewpager).currentItem)
                    ?.setCurrentItem(-1)
            }
        })
        viewModel.mSelectedIndexLiveData.observe(viewLifecycleOwner, Observer<Int> {
            // Negative indexes, such as the −1 set on new data, are ignored.
            if (it < 0) return@Observer
            // While the week strip is visible, the user is moving it directly, so it is
            // repositioned only while it is hidden.
            if (requireView().findViewById<ViewPager>(R.id.mWeekViewpager).visibility != View.VISIBLE) {
                requireView().findViewById<ViewPager>(R.id.mWeekViewpager).currentItem = it
            }
            requireView().findViewById<ViewPager>(R.id.mMonthViewpager).currentItem = it / 4
        })
    }

    /**
     * Works out start and end values for the margin, height and rotation and then starts every
     * animator at once. Expanding slides the month view from the selected week's offset back to 0
     * and grows the calendar to mDetailsMaxMargin. Collapsing slides it up by selectedWeek rows,
     * for example −2 × row height for week 2, and shrinks it to mCalendarMinHeight.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val selectedWeek = viewModel.selectedIndex % 4
        val scrollCallback = activity as? ScrollCallback
        val monthStartY: Int
        val monthEndY: Int
        val statusEndY: Int
        val calendarEndHeight: Int
        val arrowDirection: Float
        if (isChecked) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_CALENDAROPEN_CK)
            monthStartY = -mWeekViewpagerHeight * selectedWeek
            monthEndY = 0
            statusEndY = mDetailsMaxMargin
            calendarEndHeight = mDetailsMaxMargin
            arrowDirection = 0f
            requireView().findViewById<CheckBox>(R.id.mToggleView).setText(R.string.days40_calendar_collapse)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_CALENDARCLOSE_SW)
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_CALENDARCLOSE_CK)
            monthStartY = requireView().findViewById<LinearLayout>(R.id.mMonthView).getViewTopMargin()
            monthEndY = -selectedWeek * mWeekViewpagerHeight
            statusEndY = mWeekViewpagerHeight
            calendarEndHeight = mCalendarMinHeight
            arrowDirection = 180f
            requireView().findViewById<CheckBox>(R.id.mToggleView).setText(R.string.days40_calendar_expand)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_CALENDAROPEN_SW)
            // Records the scroll position on collapse so that a later expand can return to it.
            scrollCallback?.let { savedScrollY = it.getScrollY() }
        }
        monthHeightAnimator.setIntValues(monthStartY, monthEndY)
        monthHeightAnimator.start()
        statusMarginAnimator.setIntValues(requireView().findViewById<MJMultipleStatusLayout>(R.id.mDetailsStatusView).getViewTopMargin(), statusEndY)
        statusMarginAnimator.start()
        calendarHeightAnimator.setIntValues(requireView().findViewById<FrameLayout>(R.id.mCalendarView).height, calendarEndHeight)
        calendarHeightAnimator.start()
        // On collapse the saved value equals the current scroll, so this only triggers on a later
        // expand after the user has scrolled. For example, saved 400 and current 100 animate a
        // scroll of 300, and the saved value is then reset.
        if (scrollCallback != null && scrollCallback.getScrollY() != savedScrollY && savedScrollY != 0) {
            scrollAnimator.setIntValues(0, savedScrollY - scrollCallback.getScrollY())
            lastScrollValue = 0
            scrollAnimator.start()
            savedScrollY = 0
        }
        requireView().findViewById<ImageView>(R.id.mArrowView).animate()
            .rotation(arrowDirection)
            .setDuration(300)
            .start()
    }

    /**
     * A null day shows the empty status with its icon and messages in place of the details
     * content.
     */
    private fun showDayDetails(day: ForecastDay?) {
        if (day == null) {
            requireView().findViewById<MJMultipleStatusLayout>(R.id.mDetailsStatusView)
                .showStatusView(R.drawable.view_icon_empty, R.string.days40_calendar_details_empty_message, R.string.days40_calendar_details_empty_sub_message)
        } else {
            bindDetails(day)
            requireView().findViewById<MJMultipleStatusLayout>(R.id.mDetailsStatusView).showContentView()
        }
    }

    /**
     * Fills the date (formatted date plus lunar date), the high and low temperatures, the weather
     * text and the wind text, and makes the weather and wind rows visible.
     */
    private fun bindDetails(day: ForecastDay) {
        val date = DateFormatTool.format(day.predictDate, mDetailsDateFormat) +
                " " + day.lunarDate
        requireView().findViewById<TextView>(R.id.mDateView).text = date
        val temperature = DeviceTool.getStringById(
            R.string.days40_calendar_details_temp,
            getTemperature(day.temperatureHigh),
            getTemperature(day.temperatureLow)
        )
        requireView().findViewById<TextView>(R.id.mTempView).text = temperature
        val weather = Days40Utils.getWeatherDesc(day.conditionDay, day.conditionNight)
        requireView().findViewById<TextView>(R.id.mWeatherView).text = weather
        requireView().findViewById<TextView>(R.id.mWeatherView).visibility = View.VISIBLE
        val wind = buildWeatherWindDesc(day.windDirDay, day.windDirNight, day.windLevelDay, day.windLevelNight)
        requireView().findViewById<TextView>(R.id.mWindView).text = wind
        requireView().findViewById<TextView>(R.id.mWindView).visibility = View.VISIBLE
    }

    /**
     * Converts a temperature through UNIT_TEMP into the user's current temperature unit.
     */
    private fun getTemperature(tem: Int): String {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(tem.toDouble(), false)
    }

    /**
     * Returns the empty-condition text when the day direction, night direction or day level is
     * null, blank or the literal "null" in any letter case. Otherwise it appends the level suffix
     * used in the code to each level. A night level that differs from the day level and is not
     * empty gives a day/night level pair, for example "3" and "4" both formatted into the
     * template. A day direction equal to the night direction is written once before the level.
     */
    private fun buildWeatherWindDesc(dayDir: String?, nightDir: String?, dayLevel: String?, nightLevel: String?): String {
        dayDir ?: return DeviceTool.getStringById(R.string.weather_condition_empty)
        nightDir ?: return DeviceTool.getStringById(R.string.weather_condition_empty)
        dayLevel ?: return DeviceTool.getStringById(R.string.weather_condition_empty)
        if (dayDir.isBlank() || nightDir.isBlank() || dayLevel.isBlank() || "null".equals(dayDir, true)
            || "null".equals(nightDir, true) || "null".equals(dayLevel, true)
        ) return DeviceTool.getStringById(R.string.weather_condition_empty)
        val level = if (!ObjectsCompat.equals(dayLevel, nightLevel) && !nightLevel.isNullOrEmpty()) {
            if (dayLevel.isNullOrEmpty()) {
                "${nightLevel}级"
            } else {
                DeviceTool.getStringById(R.string.days40_weather_desc_day_night, "${dayLevel}级", "${nightLevel}级")
            }
        } else {
            "${dayLevel}级"
        }
        return if (ObjectsCompat.equals(dayDir, nightDir)) {
            "$dayDir $level"
        } else {
            DeviceTool.getStringById(R.string.days40_wind_desc_day_night, dayDir, nightDir, level)
        }
    }

    /**
     * Returns 0 for a null view or for layout params without margins, so callers never need a null
     * check.
     */
    private fun View?.getViewTopMargin(): Int {
        val layoutParams = this?.layoutParams
        return if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin
        } else 0
    }

    /**
     * Besides setting the margin, this sets the calendar frame's height to the margin plus one
     * week row. For example, a margin of −2 rows gives a frame height of −1 row.
     */
    private fun View.setViewTopMargin(margin: Int) {
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = margin
            this.layoutParams = layoutParams
            requireView().findViewById<FrameLayout>(R.id.mCalendarView)?.layoutParams?.let {
                it.height = margin + mWeekViewpagerHeight
            }
        }
    }

    /**
     * Implemented by a host activity that owns the scrolling container. getScrollY is read to save
     * and restore the position, and scrollByY is applied in relative steps.
     */
    interface ScrollCallback {
        fun getScrollY(): Int
        fun scrollByY(y: Int)
    }

    companion object
}
