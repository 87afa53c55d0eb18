/*
 * Supplies a two-page pager of calendar month fragments built from one forecast list. The first
 * setData creates both fragments, and later calls push new slices into the same instances before
 * notifying the pager. setPrimaryItem records each page as it becomes primary, so
 * getCurrentFragment finds only pages shown since the last clearMap.
 */
package com.dradenix.mj40dayforecast.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dradenix.mj40dayforecast.data.ForecastDay
import com.dradenix.mj40dayforecast.fragment.Days40CalenderMonthFragment

class Days40MonthPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private var forecastList= arrayListOf<ForecastDay>()
    private var firstMonthFragment: Days40CalenderMonthFragment? = null
    private var secondMonthFragment: Days40CalenderMonthFragment? = null

    private val fragmentMap = HashMap<Int, Days40CalenderMonthFragment>()

    fun clearMap(){
        fragmentMap.clear()
    }

    override fun getCount(): Int {
        // There are zero pages until setData supplies a non-empty list, so getItem's non-null
        // assertions are not reached before then.
        return if (forecastList.isNullOrEmpty()) 0 else 2
    }

    fun getCurrentFragment(position: Int): Days40CalenderMonthFragment? {
        return fragmentMap[position]
    }

    override fun getItem(position: Int): Fragment {
        return if (position == 0) firstMonthFragment!! else secondMonthFragment!!
    }

    fun setData(forecastList: ArrayList<ForecastDay>) {
        this.forecastList.clear()
        this.forecastList = forecastList

        if (firstMonthFragment == null) {
            // Page 0 takes the first 28 days and page 1 the last 28. With 40 days these are
            // indices 0–27 and 12–39, which overlap by 16 days.
            firstMonthFragment = Days40CalenderMonthFragment.newInstance(this.forecastList.take(28) as ArrayList<ForecastDay>, 0)
        } else {
            firstMonthFragment!!.updateData(this.forecastList.take(28) as ArrayList<ForecastDay>)
        }

        if (secondMonthFragment == null) {
            secondMonthFragment = Days40CalenderMonthFragment.newInstance(this.forecastList.takeLast(28) as ArrayList<ForecastDay>, 1)
        } else {
            secondMonthFragment!!.updateData(this.forecastList.takeLast(28) as ArrayList<ForecastDay>)
        }
        notifyDataSetChanged()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        fragmentMap[position] = `object` as Days40CalenderMonthFragment
        super.setPrimaryItem(container, position, `object`)
    }
}
