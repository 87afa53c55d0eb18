/*
 * Builds the header of a fishing home list from a FishingHomeResp: a strip of day tabs, a
 * ViewPager with one FishTopFragment per daily entry, and several section views that are shown
 * only when their lists hold data. bindData calls initData, which rebuilds only when the
 * response's isRefreshHead flag is true and then clears it, so binding the same response again
 * changes nothing. Selecting a tab restyles it, posts share text and the tab index to a
 * FishingHomeModel scoped to the activity, refreshes the title bar and the hourly weather view,
 * and fires statistics events. Weekday labels come from two string arrays, both indexed by the
 * Calendar day of week minus one.
 */
package com.dradenix.mjfishing.adapter.holder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.mjfishing.FishingMainActivity
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.adapter.FishTopViewPagerAdapter
import com.dradenix.mjfishing.fragment.FishTopFragment
import com.dradenix.mjfishing.model.FishingHomeModel
import com.dradenix.mjfishing.view.HourWeatherView
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tablayout.TabLayout
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import kotlinx.android.synthetic.main.item_fishing_main_head.view.*
import java.util.Calendar
import java.util.Date

/**
 * The context must be a FishingMainActivity: otherwise model stays null and the cast made when the
 * pager adapter is set up throws.
 */
class FishingMainHeadViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mContext: Context? = context

    private var model: FishingHomeModel? = null

    init {
        if (context is FishingMainActivity) {
            // The activity-scoped provider hands this holder the same model instance that the
            // activity uses, so the values posted here reach the activity's observers.
            model = ViewModelProviders.of(context).get(FishingHomeModel::class.java)
        }
    }

    private fun initData(fishingHomeResp: FishingHomeResp?, selectedIndex: Int?) {
        if (fishingHomeResp?.isRefreshHead == true) {
            // The flag is cleared before anything else, so a later bind with the same response
            // object skips the rebuild instead of adding a second set of tabs and fragments.
            fishingHomeResp.isRefreshHead = false
            // Listeners are added again on every rebuild, so the old ones are cleared first.
            // Without this, each tab selection would fire its events more than once.
            itemView.vIndicator.removeAllTabs()
            itemView.vIndicator.clearOnTabSelectedListeners()
            itemView.fishViewpager.clearOnPageChangeListeners()

            val itemList = ArrayList<String>()
            val fragmentList = ArrayList<FishTopFragment>()
            itemView.placeIndexView.placeSetting()

            //增加topView数据
            for (i in 0 until fishingHomeResp!!.daily.size) {
                itemView.vIndicator.addTab(itemView.vIndicator.newTab())

                // Index 0 is labelled today and 1 tomorrow. Later days get a weekday name from
                // predictDate, which is in seconds and is multiplied by 1000 to give the
                // milliseconds that Date expects.
                if (i == 0) {//第一天判断
                    itemList.add("今天")
                } else if (i == 1) {
                    itemList.add("明天")
                } else {
                    itemList.add(getWeekName(fishingHomeResp.daily[i].predictDate.toLong() * 1000))
                }
                // Fragment i matches tab i and daily[i]. The tab listener below relies on this to
                // look up daily and fishing_info_list by the tab position.
                val fragment = FishTopFragment.newInstance(fishingHomeResp, i, itemView.fishViewpager)
                fragmentList.add(fragment)
            }
            for (i in itemList.indices) {
                val tab = itemView.vIndicator.getTabAt(i)
                tab?.setCustomView(R.layout.item_fishtablayout)

                val textView = tab?.customView?.findViewById<TextView>(R.id.tabText)
                //默认选中的任务
                if (selectedIndex != null && i == selectedIndex) {
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    textView?.setTextColor(Color.parseColor("#FFFFFF"))
                    textView?.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                }
                textView?.text = itemList[i]
            }

            itemView.vIndicator.setupWithViewPager(itemView.fishViewpager, false)
            //监听左右横滑tab的选中
            itemView.vIndicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // The selected style (15dp, opaque white, medium weight) mirrors the initial
                // styling above. position is forced non-null, and it indexes daily and
                // fishing_info_list, so both lists need an entry at every tab index.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val textView = tab?.customView?.findViewById<TextView>(R.id.tabText)
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    textView?.setTextColor(Color.parseColor("#FFFFFF"))
                    textView?.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))

                    //监听tab被选中
                    val position = tab?.position
                    //通知页面切换时间点击
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_DATE_CK)
                    //通知页面往后滑动
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_DATEPAGE_SW, getWeekStr(fishingHomeResp.daily[position!!].predictDate.toLong() * 1000))

                    model?.apply {
                        val shareContent = shareMainContent
                        // The share text joins a fixed prefix, the city name, the tab's text (or
                        // the fallback when the tab has none), and that day's points_desc.
                        shareContent?.postValue("#心情天气#" + fishingHomeResp.cityInfo.mCurrentCityName + "，预计" + (tab?.text
                                ?: "今天") + fishingHomeResp.fishing_info_list[position].points_desc + "钓鱼，更多钓鱼服务信息请下载示例app查看：")
                    }

                    // postValue delivers the value on the main thread later, not during this
                    // callback.
                    model?.tabIndex?.postValue(position)

                    //切换标题栏
                    itemView.mjShareTitleBar.hideBackView()

                    updateTitleBar(itemView.mjShareTitleBar, fishingHomeResp.cityInfo)

                    // Hourly data exists only for the first tab. Any other tab gets null, which
                    // hides the hourly section.
                    val hourDataList = if (position == 0) {
                        fishingHomeResp.hourly
                    } else {
                        null
                    }
                    // Old children are removed so that at most one HourWeatherView is present
                    // after each selection.
                    itemView.hourWeatherView.removeAllViews()

                    if (hourDataList.isNullOrEmpty()) {//有数据则展示
                        itemView.hourWeatherView.visibility = View.GONE
                    } else {
                        //逐小时天气
                        itemView.hourWeatherView.visibility = View.VISIBLE
                        val hourWeatherView = HourWeatherView(mContext, null)
                        hourWeatherView.setData(hourDataList)
                        itemView.hourWeatherView.addView(hourWeatherView)
                    }

                    val dayFishingInfo = fishingHomeResp.daily[position]
                    // The tide event fires only for days whose entry marks the tide as shown.
                    if (dayFishingInfo != null && dayFishingInfo.isShowTide) {
                        //通知页面预计切换到今天以后，有潮汐按钮
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_TTIDE_SW)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val textView = tab?.customView?.findViewById<TextView>(R.id.tabText)
                    // Unselected tabs drop back to 13dp with a CC alpha on white, which is roughly
                    // 80% opacity.
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                    textView?.setTextColor(Color.parseColor("#CCFFFFFF"))
                    textView?.setTypeface(Typeface.DEFAULT)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            itemView.vIndicator.setDrawIndicatorListener(object : TabLayout.DrawIndicatorListener {

                private var indicatorRect: RectF? = null

                override fun drawIndicator(canvas: Canvas?, indicatorLeft: Int, indicatorRight: Int,
                                           tabHeight: Int, indicatorHeight: Int, indicatorWidth: Int, indicatorPaint: Paint?) {
                    // The indicator is a fixed width centred under the tab. For example, left 100,
                    // right 300 and width 40 give a midpoint of 200 and a span of 180 to 220.
                    // Integer halving makes an odd width one pixel narrower. If the width is not
                    // positive, both edges stay at 0.
                    var left = 0
                    var right = 0
                    if (indicatorWidth > 0) {
                        val mId = (indicatorLeft + indicatorRight) / 2
                        left = mId - indicatorWidth / 2
                        right = mId + indicatorWidth / 2
                    }

                    // One RectF is reused across draws so that no new object is allocated each
                    // frame.
                    indicatorRect = indicatorRect ?: RectF()
                    // The bar's bottom edge sits 7dp above the tab's bottom, and its top is
                    // indicatorHeight above that.
                    indicatorRect!!.set(left.toFloat(), tabHeight.toFloat() - indicatorHeight - DeviceTool.dp2px(7f), right.toFloat(), tabHeight.toFloat() - DeviceTool.dp2px(7f))
                    // Rounded corners with a radius of 20 are drawn on API 21 and above. Older
                    // versions get a plain rectangle.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        canvas!!.drawRoundRect(indicatorRect!!, 20f, 20f, indicatorPaint!!)
                    } else {
                        //解决5.0以下的版本
                        canvas!!.drawRect(indicatorRect!!, indicatorPaint!!)
                    }
                }
            })
            itemView.fishViewpager.adapter = FishTopViewPagerAdapter((mContext as FishingMainActivity).supportFragmentManager, fragmentList, itemList)
            itemView.fishViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    itemView.fishViewpager.resetHeight(position)
                }
            })

            val nearbyFishingSpotView = itemView.nearbyFishingSpotView
            // Each section is set to GONE when it has no data, so it takes no space. For sale
            // goods, a null wrapper and an empty list both count as no data.
            if (fishingHomeResp.fishing_place_list.isNullOrEmpty()) {
                nearbyFishingSpotView.visibility = View.GONE
            } else {
                nearbyFishingSpotView.visibility = View.VISIBLE
                nearbyFishingSpotView.setData(fishingHomeResp)
            }
            val hotFishermenView = itemView.hotFishermenView
            if (fishingHomeResp.fishing_man_list.isNullOrEmpty()) {
                hotFishermenView.visibility = View.GONE
            } else {

                hotFishermenView.visibility = View.VISIBLE
                itemView.hotFishermenView.setData(fishingHomeResp.fishing_man_list)
            }

            val saleGoods = fishingHomeResp.sale_goods
            val fishingGearView = itemView.fishingGearView
            if (saleGoods == null || saleGoods.list.isNullOrEmpty()) {
                fishingGearView.visibility = View.GONE
            } else {
                fishingGearView.visibility = View.VISIBLE
                itemView.fishingGearView.setData(saleGoods)
            }
            //热门文章
            val hotDynamic = itemView.hotDynamic
            if (fishingHomeResp.fishing_hot_articles.isNullOrEmpty()) {
                hotDynamic.visibility = View.GONE
            } else {
                hotDynamic.visibility = View.VISIBLE
                itemView.hotDynamic.setData(fishingHomeResp.fishing_hot_articles)
            }
        }
    }

    /**
     * Both lookups use the same weekday index, so each string array needs seven entries starting
     * with Sunday.
     */
    private fun getWeekName(dt: Long): String {
        return getWeekArray()[getWeekIndex(dt)]
    }

    private fun getWeekStr(dt: Long): String {
        return getWeekStrs()[getWeekIndex(dt)]
    }

    fun bindData(fishingHomeResp: FishingHomeResp?) {
        initData(fishingHomeResp, 0)
    }

    private fun getWeekIndex(time: Long): Int {
        val cal = Calendar.getInstance()
        cal.time = Date(time)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) in the device's default time zone, so
        // subtracting one gives 0 to 6. The clamp below only guards against a negative value.
        var index = cal.get(Calendar.DAY_OF_WEEK)
        index -= 1
        if (index < 0) {
            index = 0
        }
        return index
    }

    private fun updateTitleBar(mjShareTitleBar: MJTitleBar, cityInfo: FishingHomeResp.CityInfo?) {
        // A null city leaves the title bar as it is.
        cityInfo ?: return
        if (cityInfo.mCurrentIsLocation) {
            // The location tag is shown only for a city that comes from the device's location. The
            // change-city icon is shown in both cases.
            mjShareTitleBar.setTitleDrawables(R.drawable.icon_change_city, 0, R.drawable.location_tag, 0)
        } else {
            mjShareTitleBar.setTitleDrawables(R.drawable.icon_change_city, 0, 0, 0)
        }
        mjShareTitleBar.setTitleText(cityInfo.mCurrentCityName)
        // Long city names are shortened in the middle.
        mjShareTitleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE)
    }

    /**
     * Each array is read once per holder, on first use, through the application context rather
     * than the holder's context. Kotlin's default lazy is synchronized.
     */
    private val weekArrayLazy: Lazy<Array<String>> = lazy { AppDelegate.getAppContext().resources.getStringArray(R.array.day_week) }
    private val weekStrsLazy: Lazy<Array<String>> = lazy { AppDelegate.getAppContext().resources.getStringArray(R.array.day_week_format1) }

    private fun getWeekArray(): Array<String> {
        return weekArrayLazy.value
    }

    private fun getWeekStrs(): Array<String> {
        return weekStrsLazy.value
    }

}
