/*
 * Supplies a pager of calendar week fragments, one per week, cut from a forecast list. setData
 * works out the week count from the first day's weekday and the list length, then creates or
 * updates one fragment per index in fragmentMap. getItem reads from that map, so setData must run
 * before any page is requested. setPrimaryItem tracks the fragment on screen for
 * getCurrentFragment().
 */
package com.dradenix.mj40dayforecast.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dradenix.mj40dayforecast.data.ForecastDay
import com.dradenix.mj40dayforecast.fragment.Days40CalenderWeekFragment
import com.dradenix.tool.DateFormatTool

class Days40WeekPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private var weekCount = 0

    private var currentFragment: Days40CalenderWeekFragment? = null

    private val fragmentMap = HashMap<Int, Days40CalenderWeekFragment>()

    fun clearMap(){
        fragmentMap.clear()
    }

    override fun getCount(): Int {
        return weekCount
    }

    fun getCurrentFragment(): Days40CalenderWeekFragment? {
        return currentFragment
    }

    override fun getItem(position: Int): Fragment {
        return fragmentMap[position] as Fragment
    }

    fun setData(mForecastList: ArrayList<ForecastDay>, originList: ArrayList<ForecastDay>) {
        // With 40 days and a weekday index of 2, 40 - 5 = 35 divides evenly by 7, giving 5 + 1 = 6
        // weeks. With index 3, 36 leaves a remainder, giving 5 + 2 = 7.
        val weekDayIndex = DateFormatTool.getDayOfWeek(originList[0].predictDate)
        // the first, possibly partial week plus the weeks covering the remaining days
        weekCount = if ((originList.size - (7 - weekDayIndex)) % 7 == 0) {
            (originList.size - (7 - weekDayIndex)) / 7 + 1
        } else {
            (originList.size - (7 - weekDayIndex)) / 7 + 2
        }

        for (index in 0 until weekCount) {
            val fragmentList = arrayListOf<ForecastDay>()
            // Each week is a copied seven-entry slice of mForecastList, so that list needs at
            // least weekCount * 7 entries, e.g. 49 for 7 weeks.
            fragmentList.addAll(mForecastList.subList(index * 7, (index + 1) * 7))
            if (fragmentMap[index] == null)
                fragmentMap[index] = Days40CalenderWeekFragment.newInstance(fragmentList, index)
            else {
                fragmentMap[index]?.updateData(fragmentList)
            }
        }
        notifyDataSetChanged()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        currentFragment = `object` as Days40CalenderWeekFragment
        super.setPrimaryItem(container, position, `object`)
    }

    fun getCurrentFragment(position: Int): Days40CalenderWeekFragment? {
        return fragmentMap[position]
    }
}
