/*
 * Renders one page of the 40-day forecast calendar as a seven-column grid of four weeks. Each cell
 * shows a date, a weather icon and an optional precipitation or high-temperature label.
 * newInstance packs the page's days and page index into arguments, onCreate reads them back, and
 * onCreateView builds the adapter over that list. Tapping a cell writes a row index and the day
 * into the activity-scoped Days40ViewModel, then setCurrentItem moves the highlight by rebinding
 * the old and new cells. updateData swaps the list and redraws every cell.
 */
package com.dradenix.mj40dayforecast.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.base.MJFragment
import com.dradenix.base.WeatherDrawable
import com.dradenix.mj40dayforecast.Days40ViewModel
import com.dradenix.mj40dayforecast.R
import com.dradenix.mj40dayforecast.data.ForecastDay
import com.dradenix.mj40dayforecast.data.SelectedDay
import com.dradenix.mj40dayforecast.util.Days40Utils
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import kotlinx.android.synthetic.main.fragment_40days_item_recycler.view.*

/**
 * 月视图fragment
 */
class Days40CalenderMonthFragment : MJFragment() {
    private var startDate: Long = 0
    private var adapter: CalenderRecyclerAdapter? = null
    // Adapter position of the highlighted cell; -1 means nothing on this page is highlighted.
    private var selectPosition: Int = -1
    private lateinit var model: Days40ViewModel
    private var forecastDays: ArrayList<ForecastDay>? = null
    // Zero-based page index taken from the arguments, used to turn a cell's grid row into a row
    // index across all pages.
    private var currentPage: Int = 0


    private fun initView(view: View) {
        // Seven columns put one week on each grid row.
        val layoutManager = GridLayoutManager(context!!, 7)
        view.mCalenderRecycler.layoutManager = layoutManager
        // With no item animator, the rebinds requested by setCurrentItem repaint at once instead
        // of running the default change animation.
        view.mCalenderRecycler.itemAnimator = null
        adapter = CalenderRecyclerAdapter(forecastDays!!)
        view.mCalenderRecycler.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            forecastDays = it.getParcelableArrayList("param1")
            currentPage = it.getInt("param2")
        }
        // Expects the arguments to carry a non-empty list under param1; a missing or empty list
        // throws here.
        startDate = forecastDays!![0].predictDate
        // The view model is scoped to the activity, so every calendar page and the hosting screen
        // read and write the same selection.
        model = ViewModelProviders.of(activity!!).get(Days40ViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_40days_item_recycler,
            container, false
        )
        initView(view)
        return view
    }


    // Rebinding both the new and the previous position lets bindData paint the new highlight and
    // clear the old one.
    fun setCurrentItem(monthItem: Int) {
        val oldSelectPosition = selectPosition
        selectPosition = monthItem
        adapter?.notifyItemChanged(monthItem)
        adapter?.notifyItemChanged(oldSelectPosition)
    }

    fun updateData(arrayList: ArrayList<ForecastDay>) {
        forecastDays = arrayList
        adapter?.updateData(arrayList)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the days under param1 and the page index under param2, the keys onCreate reads.
         */
        fun newInstance(forecastDay: ArrayList<ForecastDay>, index: Int) =
            Days40CalenderMonthFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("param1", forecastDay)
                    putInt("param2", index)
                }
            }
    }


    inner class CalenderRecyclerAdapter(mList: ArrayList<ForecastDay>) :
        RecyclerView.Adapter<CalenderRecyclerAdapter.CalenderItemHolder>() {
        private var dataList = mList

        fun updateData(arrayList: ArrayList<ForecastDay>) {
            dataList = arrayList
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: CalenderItemHolder, position: Int) {
            holder.bindData(position, dataList[position])
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalenderItemHolder {
            return CalenderItemHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.fragment_40days_item_calender, parent, false)
            )
        }

        override fun getItemCount(): Int {
            // The count is fixed at 28 cells (four weeks of seven days), whatever the list size,
            // and bindData indexes dataList by position, so each page's list needs at least 28
            // entries.
            return 28
        }


        inner class CalenderItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val dateView: TextView = itemView.findViewById(R.id.tvItemCalenderDate)
            private val iconView: ImageView = itemView.findViewById(R.id.ivItemCalenderIcon)
            private val labelView: TextView = itemView.findViewById(R.id.tvItemCalenderLabel)
            /**
             * Captured once, in pixels, from the inflated layout so a reused holder can undo the
             * 14sp month-label size.
             */
            private val defaultTextSize: Float = dateView.textSize
            private val defaultTypeface: Typeface? = dateView.typeface

            fun bindData(position: Int, forecastDay: ForecastDay) {
                if (selectPosition == position) {
                    dateView.setBackgroundResource(R.drawable.bg_calender_item_select)
                    dateView.setTextColor(
                        ContextCompat.getColor(
                            AppDelegate.getAppContext(),
                            R.color.moji_theme_blue
                        )
                    )
                } else {
                    dateView.setBackgroundResource(R.color.white)
                    dateView.setTextColor(
                        ContextCompat.getColor(
                            AppDelegate.getAppContext(),
                            R.color.black_color_212223
                        )
                    )
                }
                // The first day of a month shows the month number with a month suffix instead of
                // 1, in 14sp bold. Other days restore the original size and typeface because
                // holders are recycled.
                var text = DateFormatTool.getDayOfMonth(forecastDay.predictDate).toString()
                if (text == "1") {
                    text = "${DateFormatTool.getMonth(forecastDay.predictDate)}月"
                    dateView.setTextSize(14f)
                    dateView.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize)
                    dateView.setTypeface(defaultTypeface)
                }
                dateView.text = text
                // An iconDay of -1 marks a day without a forecast. The icon is hidden, the cell is
                // made unclickable and the date is greyed, which overrides the color chosen above.
                if (forecastDay.iconDay == -1) {
                    iconView.setVisibility(View.GONE)
                    itemView.setClickable(false)
                    dateView.setTextColor(DeviceTool.getColorById(R.color.c_cccccc))

                } else {
                    iconView.setVisibility(View.VISIBLE)
                    iconView.setImageResource(
                        WeatherDrawable.getWeatherIconResourceId(
                            forecastDay.iconDay,
                            true
                        )
                    )
                    itemView.setOnClickListener {
                        // Converts the cell into a row index across pages at four rows per page;
                        // for example, position 17 on page 2 gives 17 / 7 + 2 * 4 = 10.
                        model.selectedIndex = position / 7 + currentPage * 4
                        model.selectedDay = SelectedDay(forecastDay)
                        setCurrentItem(position)
                    }
                }

                // Rain or snow gets the blue precipitation label, and extreme weather otherwise
                // gets the yellow high-temperature label. Because of this order, precipitation
                // wins when both apply.
                if (Days40Utils.isRain(forecastDay.weatherType) || Days40Utils.isSnow(forecastDay.weatherType)) {
                    labelView.visibility = View.VISIBLE
                    labelView.text = "降水"
                    labelView.setBackgroundResource(R.drawable.bg_40days_label_blue)
                } else if (Days40Utils.isExtremeWeather(forecastDay.weatherType)) {
                    labelView.visibility = View.VISIBLE
                    labelView.text = "高温"
                    labelView.setBackgroundResource(R.drawable.bg_40days_label_yellow)
                } else {
                    labelView.visibility = View.GONE
                }
            }
        }

    }
}
