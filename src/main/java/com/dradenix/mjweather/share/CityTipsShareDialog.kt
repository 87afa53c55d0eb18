/*
 * Shows a two-page dialog that compares a previous city (from a CityTipsLoc) with the current
 * located city, and lets the user share either page. setDate must run first: it fills shareTipBean
 * and picks mDistanceRange, and the adapter reads both whenever it builds a page. The share button
 * starts TravelTipsShareActivity with the bean and the current page's range value. The dialog
 * closes itself when that activity returns RESULT_OK.
 */
package com.dradenix.mjweather.share

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dradenix.base.WeatherDrawable
import com.dradenix.common.area.AreaInfo
import com.dradenix.dialog.DialogViewHolder
import com.dradenix.dialog.specific.MJSpecificDialog
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.tool.AppDelegate
import com.dradenix.viewpagerindicator.CirclePageIndicator
import com.dradenix.weatherprovider.data.Detail
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.garvenia.area.CityTipsLoc

import kotlinx.android.synthetic.main.dialog_different_city_tips.*

import moji.com.mjweather.R

class CityTipsShareDialog : MJSpecificDialog(), ViewPager.OnPageChangeListener {
    var viewPager: ViewPager? = null
    var viewPagerIndicator: CirclePageIndicator? = null
    var mAdapter: TipsFragmentAdapter? = null
    // 传递给TravelTipsShareActivity的分享数据
    private val shareTipBean by lazy {
        ShareTipBean()
    }
    /**
     * Starts as the far pair and is replaced only by setDate. Whichever pair is set decides the
     * value each pager page receives.
     */
    private var mDistanceRange: Pair<Int, Int> = sFarDistanceRange
    /**
     * Lazy, so the dimension is read on the first getWidth call rather than at construction.
     */
    private val mDialogWidth by lazy {
        AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x288)
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_different_city_tips
    }

    override fun initView(view: View) {
        super.initView(view)
        viewPager = view.findViewById(R.id.city_tips_viewpager)
        viewPager?.setOnPageChangeListener(this)
        viewPagerIndicator = view.findViewById(R.id.city_tips_indicator)
        mAdapter = TipsFragmentAdapter(childFragmentManager)
        viewPager?.adapter = mAdapter
        viewPagerIndicator?.setViewPager(viewPager)
        mCloseView.setOnClickListener { dismissAllowingStateLoss() }
        // Both the dialog and its window are asserted non-null here, so this expects initView to
        // run after the dialog exists.
        dialog!!.window!!.setWindowAnimations(R.style.CityTipsDialogStyle)
    }

    // 优先使用pCityName，为空白时使用mCityName
    private fun getDisplayCityName(detail: Detail): String {
        val pCityName = detail.pCityName
        // Blank or null falls back to mCityName. Either name is trimmed before abbreviation,
        // unlike the names used in setDate.
        return if (pCityName.isNullOrBlank()) {
            abbreviateName(detail.mCityName.trim())
        } else {
            abbreviateName(pCityName.trim())
        }
    }

    /**
     * 填充分享数据，距离小于100时不展示
     *
     * @param cityTipsLoc
     * @param mLocationArea
     * @return 是否已填充数据
     */
    fun setDate(cityTipsLoc: CityTipsLoc, mLocationArea: AreaInfo): Boolean {
        val mAmapLoc = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),
                MJLocationSource.AMAP_LOCATION)
        val weather = WeatherProvider.getInstance().getWeather(mLocationArea)
        if (weather?.mDetail != null && mAmapLoc != null) {
            val distance = LocationUtil.getDistance(cityTipsLoc.lat,
                    cityTipsLoc.lon, mAmapLoc.latitude,
                    mAmapLoc.longitude).toInt()
            if (distance < 100) {
                return false
            }
            shareTipBean.distance = distance
            mDistanceRange = if (distance > 1000) sFarDistanceRange else sNearDistanceRange
            // Here the name is checked only for emptiness and is not trimmed.
            shareTipBean.mLastCityName = if (cityTipsLoc.pCityName.isNotEmpty()) {
                abbreviateName(cityTipsLoc.pCityName)
            } else {
                abbreviateName(cityTipsLoc.cityName)
            }
            shareTipBean.mLastWeatherIcon = WeatherDrawable(cityTipsLoc.icon).getWeatherDrawable(cityTipsLoc.isDay)
            shareTipBean.mLastWeatherTemp = cityTipsLoc.tem.toString() + "℃"
            shareTipBean.mCurCityName = getDisplayCityName(weather.mDetail)
            shareTipBean.mCurWeatherIcon = WeatherDrawable(weather.mDetail.mCondition.mIcon).getWeatherDrawable(weather.mDetail.isDay)
            shareTipBean.mCurWeatherTemp = weather.mDetail.mCondition.mTemperature.toString() + "℃"
        } else {
            return false
        }
        return true
    }

    /**
     * Names shorter than 3 characters are returned as-is, with no suffix removed. Longer names
     * lose one trailing suffix character. If more than 4 characters remain, only the first 3 are
     * kept and "..." is appended. A 6-character name ending in 市 becomes 5 characters, so the
     * result is 3 characters plus "...". A 5-character name with the suffix becomes 4 characters
     * and is kept whole.
     */
    private fun abbreviateName(orginName: String): String {
        if (orginName.length < 3) {
            return orginName
        }
        val name = stripCitySuffix(orginName)
        return if (name.length > 4) {
            name.substring(0, 3) + "..."
        } else {
            name
        }
    }

    /**
     * Removes at most one trailing character, and only when it is 市, 区 or 县.
     */
    private fun stripCitySuffix(s: String): String {
        return when {
            s.endsWith("市") -> {
                s.substring(0, s.length - 1)
            }
            s.endsWith("区") -> {
                s.substring(0, s.length - 1)
            }
            s.endsWith("县") -> {
                s.substring(0, s.length - 1)
            }
            else -> s
        }
    }

    /**
     * Position 0 maps to the pair's first value and any other position to the second. With the
     * near pair (2, 1), page 0 yields 2 and page 1 yields 1.
     */
    private fun getRangeValue(clickItem: Int): Int {
        return if (clickItem == 0) {
            mDistanceRange.first
        } else {
            mDistanceRange.second
        }
    }

    override fun onPageScrolled(pos: Int, posOffset: Float, posOffsetPiexls: Int) {}
    override fun onPageSelected(pos: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Always provides exactly two pages. The empty restoreState discards saved page state, so
     * pages are always rebuilt through getItem from the current bean and range.
     */
    inner class TipsFragmentAdapter(fragmentManager: FragmentManager) :
            FragmentStatePagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            val distance = getRangeValue(position)
            val bean = shareTipBean
            return TipsOneItemFragment.newInstance(distance, bean)
        }

        override fun getCount(): Int {
            return 2
        }

        override fun restoreState(savedState: Parcelable?, classLoader: ClassLoader?) {}
    }

    private fun shareTravelTips() {
        val activity = activity ?: return
        val intent = Intent(activity, TravelTipsShareActivity::class.java)
        intent.putExtra("shareTipBean", shareTipBean)
        // A null pager falls back to page 0, so type is the value of the page in view, or of the
        // first page.
        intent.putExtra("type", getRangeValue(viewPager?.currentItem ?: 0))
        startActivityForResult(intent, 156)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 156 must match the request code used in shareTravelTips. Other results leave the dialog
        // open.
        if (156 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun getOnClickListener(): MJSpecificDialog.OnViewClickListener? {
        return object : MJSpecificDialog.OnViewClickListener {
            override fun onClick(viewHolder: DialogViewHolder, view: View, dialog: MJSpecificDialog) {
                when (view.id) {
                    R.id.mShareTravelView -> {
                        shareTravelTips()
                    }
                }
            }
        }
    }

    /**
     * This set and the listener above both name only mShareTravelView, so that view is the only
     * path into shareTravelTips.
     */
    override fun getViewClick(): MutableSet<Int> {
        return mutableSetOf(R.id.mShareTravelView)
    }

    override fun getWidth(): Int {
        return mDialogWidth
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }

    companion object {
        /**
         * The two pairs hold the same values in swapped order. Switching between them reverses
         * which value appears on which page.
         */
        private val sFarDistanceRange = Pair(1, 2)
        private val sNearDistanceRange = Pair(2, 1)
    }
}
