/*
 * Shows one week of forecast days as a single seven-cell grid row and lets the user pick a day.
 * newInstance stores the day list and the week index in the fragment arguments, onCreate reads
 * them back, and the inner adapter binds one cell per weekday. Selecting a day that has an icon
 * writes the week index and the chosen day into the activity-wide Days40ViewModel, then moves the
 * highlight through setCurrentItem. updateData swaps in a new list and rebinds every cell.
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
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool

class Days40CalenderWeekFragment : MJFragment() {

    /**
     * Index of the highlighted cell, where -1 means none; holders compare it with their position
     * on every bind.
     */
    var selectPosition = -1 //选中item

    private var adapter: CalenderRecyclerAdapter? = null
    private var viewModel: Days40ViewModel? = null
    private var forecastList: ArrayList<ForecastDay>? = null
    /**
     * Week index read from "week_page"; a click copies it into viewModel.selectedIndex.
     */
    private var page = 0

    private fun initView(view: View) {
        // Seven columns, so the seven cells of one week fill one row.
        val manager = GridLayoutManager(context!!, 7)
        val recyclerView = view.findViewById<RecyclerView>(R.id.mCalenderRecycler)
        recyclerView.layoutManager = manager
        // With no item animator, the notifyItemChanged calls in setCurrentItem rebind cells
        // without a change animation.
        recyclerView.itemAnimator = null
        // This requires onCreate to have read a list from the arguments, as newInstance provides;
        // otherwise it throws.
        adapter = CalenderRecyclerAdapter(forecastList!!)
        recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            forecastList = arguments!!.getParcelableArrayList("forecastList")
            page = arguments!!.getInt("week_page")
        }
        // Scoping the view model to the activity gives every week page the same Days40ViewModel
        // instance.
        viewModel = ViewModelProviders.of(activity!!)
                .get<Days40ViewModel>(Days40ViewModel::class.java!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_40days_item_recycler, container, false)
        initView(view)
        return view
    }

    /**
     * Rebinds the new cell and the old one so that only one stays highlighted; moving from 2 to 5
     * rebinds cells 5 and 2.
     */
    fun setCurrentItem(currentItem: Int) {
        val oldPosition = selectPosition
        selectPosition = currentItem
        adapter?.notifyItemChanged(selectPosition)
        adapter?.notifyItemChanged(oldPosition)
    }

    /**
     * Before onCreateView the adapter is null, so only the field changes and initView later builds
     * the adapter from it.
     */
    fun updateData(arrayList: ArrayList<ForecastDay>) {
        this.forecastList = arrayList
        adapter?.updateData(arrayList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class CalenderRecyclerAdapter(private var mList: ArrayList<ForecastDay>) :
            RecyclerView.Adapter<CalenderRecyclerAdapter.CalenderItemHolder>() {

        fun updateData(arrayList: ArrayList<ForecastDay>) {
            this.mList = arrayList
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: CalenderItemHolder, position: Int) {
            holder.bindData(mList[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalenderItemHolder {
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.fragment_40days_item_calender, parent, false)
            return CalenderItemHolder(view)
        }

        /**
         * The count is fixed at seven, so mList must hold at least seven days, because bindData
         * reads mList[position] for positions 0 to 6.
         */
        override fun getItemCount(): Int {
            return 7
        }

        inner class CalenderItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val dateView = itemView.findViewById<TextView>(R.id.tvItemCalenderDate)
            private val iconView = itemView.findViewById<ImageView>(R.id.ivItemCalenderIcon)
            private val labelView = itemView.findViewById<TextView>(R.id.tvItemCalenderLabel)
            /**
             * The size and typeface are captured from the inflated layout so that a recycled cell
             * that showed a month label can be reset; the size is in pixels, matching the unit
             * used in the reset branch.
             */
            private val defaultTextSize = dateView.textSize
            private val defaultTypeface = dateView.typeface

            /**
             * Each property is set in both branches because holders are recycled and would
             * otherwise keep the previous day's look.
             */
            fun bindData(forecastDay: ForecastDay, position: Int) {
                //选中处理
                if (selectPosition == position) {//选中背景颜色处理
                    dateView.setBackgroundResource(R.drawable.bg_calender_item_select)
                    dateView.setTextColor(DeviceTool.getColorById(R.color.moji_theme_blue))
                } else {
                    dateView.setBackgroundResource(R.color.white)
                    dateView.setTextColor(DeviceTool.getColorById(R.color.black_color_212223))
                }

                // On the first day of a month the cell shows the DateFormatTool.getMonth value
                // followed by "月" instead of the day number.
                var days = DateFormatTool.getDayOfMonth(forecastDay.predictDate).toString()
                //第一天，处理月份显示，并修改字体大小
                if (days == "1") {
                    days = DateFormatTool.getMonth(forecastDay.predictDate).toString() + "月"
                    // setTextSize(float) uses sp units, while the reset branch restores the
                    // default in pixels.
                    dateView.textSize = 14F
                    dateView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else {
                    dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize)
                    dateView.typeface = defaultTypeface
                }
                dateView.text = days

                //icon数据处理
                if (forecastDay.iconDay == -1) {
                    iconView.visibility = View.GONE
                    itemView.isClickable = false
                    dateView.setTextColor(DeviceTool.getColorById(R.color.c_cccccc))
                } else {
                    itemView.setOnClickListener {
                        // The view model is updated before the highlight moves.
                        viewModel?.selectedIndex = page
                        viewModel?.selectedDay = SelectedDay(forecastDay)
                        //刷新页面！！
                        setCurrentItem(position)
                    }
                    iconView.visibility = View.VISIBLE
                    iconView.setImageResource(WeatherDrawable.getWeatherIconResourceId(forecastDay.iconDay, true))
                }

                // Rain and snow are checked first, so a day that is also extreme weather gets the
                // blue label, not the yellow one.
                if (Days40Utils.isRain(forecastDay.weatherType) || Days40Utils.isSnow(forecastDay.weatherType)) {
                    labelView.visibility = View.VISIBLE
                    labelView.text = "降水"
                    labelView.setBackgroundResource(R.drawable.bg_40days_label_blue)
                } else if (Days40Utils.isExtremeWeather(forecastDay.weatherType)) {
                    labelView.visibility = View.VISIBLE
                    labelView.text = "高温"
                    labelView.setBackgroundResource(R.drawable.bg_40days_label_yellow)
                } else{
                    labelView.visibility = View.GONE
                }
            }
        }
    }

    companion object {

        fun newInstance(forecastDay: ArrayList<ForecastDay>, position: Int): Days40CalenderWeekFragment {
            val fragment = Days40CalenderWeekFragment()
            val args = Bundle()
            args.putParcelableArrayList("forecastList", forecastDay)
            args.putInt("week_page", position)
            fragment.arguments = args
            return fragment
        }
    }
}
