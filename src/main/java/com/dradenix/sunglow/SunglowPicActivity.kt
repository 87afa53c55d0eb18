/*
 * Shows a city's glow pictures in two tabs, each backed by a SunglowPicFragment. initView reads
 * the optional cityRank extra for the city id and name. It then builds one tab per sunglow_type
 * entry, stores fragments under tab positions 0 and 1 in fragmentMap, and attaches them through
 * TabPagerFragmentAdapter. When an areaInfo extra is present, the tab matching its rank type is
 * preselected. A pull-to-refresh reloads only the fragment under the currently selected tab.
 */
package com.dradenix.sunglow

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.collection.ArrayMap
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.sunglow.GlowCityRankBean
import com.dradenix.router.annotation.Router
import com.dradenix.sunglow.adapter.TabPagerFragmentAdapter
import com.dradenix.sunglow.utils.DateUtils
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout
import com.dradenix.tablayout.TabLayout
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import com.dradenix.viewpager.CeilViewPager

@Router(path = "rosyclouds/sunglowpic")
class SunglowPicActivity : SunglowBaseActivity() {
    /**
     * Stays 0 when no cityRank extra is supplied.
     */
    private var cityID: Long = 0
    private var cityRank: GlowCityRankBean.CityRank? = null
    /**
     * Keys are tab positions, which the refresh listener uses to find the visible fragment.
     */
    private var fragmentMap = ArrayMap<Int, SunglowPicFragment>()
    private var cityName = ""
    override fun initEvent() {
        val pullRefresh = findViewById<SwipeRefreshLayout>(R.id.pullRefresh)
        pullRefresh.setOnRefreshListener {
            val position = findViewById<TabLayout>(R.id.vIndicator).selectedTabPosition
            // The position must be 0 or 1, the only keys stored; onComplete runs as soon as
            // loadData returns.
            fragmentMap[position]!!.loadData(true, cityID)
            pullRefresh.onComplete()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val mTitleBar = findViewById<MJTitleBar>(R.id.mTitleBar)
        val mTakePhotoView = findViewById<ImageView>(R.id.mTakePhotoView)
        val pullRefresh = findViewById<SwipeRefreshLayout>(R.id.pullRefresh)
        val viewpager = findViewById<CeilViewPager>(R.id.viewpager)
        val vIndicator = findViewById<TabLayout>(R.id.vIndicator)
        val intent = intent
        val areaInfo = intent.getParcelableExtra<AreaInfo>("areaInfo")
        cityRank = intent.getParcelableExtra("cityRank")
        if (cityRank != null) {
            cityID = cityRank!!.city_id
            cityName = cityRank!!.city_name
        }
        // Without cityRank, cityName is empty and the title is just the suffix.
        mTitleBar.setTitleText("$cityName" + "朝晚霞图片")
        mTakePhotoView.visibility = View.GONE
        pullRefresh.addSwipeRefreshController(viewpager)
        val strings = resources.getStringArray(R.array.sunglow_type)
        // Reduces the pager's height by the status bar height plus 92dp.
        viewpager.setReduceHeight(
            DeviceTool.getStatusHeight() +
                    DeviceTool.dp2px(92)
        )
        // The tab count comes from the string array, while only two fragments are created, so the
        // array is expected to hold two entries.
        for (i in strings.indices) {
            vIndicator.addTab(vIndicator.newTab())
        }
        vIndicator.setupWithViewPager(viewpager, false)
        // Position 0 uses first argument 1 and position 1 uses 2, so the tab position equals that
        // argument minus one.
        fragmentMap[0] = SunglowPicFragment.newInstance(1, cityID, 2)
        fragmentMap[1] =
            SunglowPicFragment.newInstance(2, cityID, 2)
        val adapter =
            TabPagerFragmentAdapter(supportFragmentManager, fragmentMap)
        viewpager.adapter = adapter
        if (areaInfo != null) {
            // A rankType of 1 selects tab 0 and 2 selects tab 1; any other value gives a null tab
            // and the !! throws.
            val rankType = DateUtils.getSunglowCityRankType(areaInfo)
            val tab: TabLayout.Tab? = vIndicator.getTabAt(rankType - 1)
            tab!!.select()
        }
    }

    /**
     * Loading is left to the fragments.
     */
    override fun initData() {}
}
