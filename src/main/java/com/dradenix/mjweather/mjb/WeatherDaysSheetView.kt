/*
 * Shows a five-day forecast sheet and two ad slots. On init it inflates its layout, looks up a
 * tagged fragment and observes that fragment's MoodWeatherViewModel. Each successful result trims
 * the forecast to at most five days from today, hands the same list to mView5 and both horizontal
 * lists, and then reloads both ads. Each ad slot puts a fresh hidden FeedAdView in its container
 * and loads it by city and position. Its listener may retry with a locally cached ad before
 * setViewVisibility shows or hides the ad and its container and records the show.
 */
package com.dradenix.mjweather.mjb

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.dradenix.MjbAdManager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.credit.util.nonNullObserver
import com.dradenix.launchserver.AdCommonInterface
import com.dradenix.mjad.cache.data.LocalAdHolder
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl
import com.dradenix.mjad.common.view.FeedAdView
import com.dradenix.mjad.enumdata.MojiAdGoneType
import com.dradenix.mjweather.mjb.adapter.Day5BottomAdapter
import com.dradenix.mjweather.mjb.adapter.Day5TopAdapter
import com.dradenix.mjweather.mjb.viewmodel.MoodWeatherViewModel
import com.dradenix.statistics.EVENT_TAG_MJB
import com.dradenix.statistics.EventManager
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.provider.WeatherProvider

import kotlinx.android.synthetic.main.view_weather_days_sheet.view.*

import moji.com.mjweather.R

class WeatherDaysSheetView : FrameLayout, LifecycleObserver {
    /**
     * Cached by getFragment. It stays null when the context is not a FragmentActivity or no
     * fragment has the tag, and then no view model is obtained or observed.
     */
    private var fragment: Fragment? = null
    /**
     * Assigned only inside the fragment branch of init, so any use outside that branch must first
     * make sure a fragment was found.
     */
    private lateinit var dataViewModel: MoodWeatherViewModel

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Inflating with attachToRoot true makes the synthetic accessors (mRv5Top, mFlAdBottom and
        // the rest) resolve against this view, so this must run before they are touched below.
        LayoutInflater.from(context).inflate(R.layout.view_weather_days_sheet, this, true)
        getFragment(context)
        fragment?.let { f ->
            dataViewModel = ViewModelProviders.of(f).get(MoodWeatherViewModel::class.java)
            // The observer is tied to the fragment's view lifecycle, so results stop arriving once
            // the fragment's view is destroyed.
            dataViewModel.requestResult.observe(f.viewLifecycleOwner, nonNullObserver {
                showWeatherResult(it)
            })
        }
        // Both lists scroll horizontally and start with empty adapters; showWeatherResult later
        // casts them back to these exact adapter types to fill them.
        mRv5Top.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRv5Top.adapter = Day5TopAdapter(context)

        mRv5Bottom.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRv5Bottom.adapter = Day5BottomAdapter(context)
    }

    private fun showWeatherResult(result: MoodWeatherResult) {
        // A non-zero code returns before the ads are reloaded, so a failed request leaves the
        // lists and both ad slots as they were.
        if (result.resultCode != 0) return
        // The comparison with false holds only when every link in the chain is non-null and the
        // list is non-empty; otherwise the forecast is skipped but the ads below are still
        // reloaded.
        if (result.weather?.mDetail?.mForecastDayList?.isEmpty() == false) {
            var daysList = result.weather!!.mDetail.mForecastDayList.mForecastDay
            // Both subList calls start at todayIndex, so days before today are dropped.
            val todayIndex = WeatherProvider.getInstance().getTodayIndex(result.weather)
            // Example: with 15 days and todayIndex 1 the list becomes subList(1, 6), five days.
            // With 4 days and todayIndex 1 it becomes subList(1, 4), three days.
            if (daysList.size >= (todayIndex + 5)) daysList =
                daysList.subList(todayIndex, todayIndex + 5)
            else if (daysList.size > 0) daysList = daysList.subList(todayIndex, daysList.size)
            // mView5 and both adapters receive the same trimmed list, so they always show the same
            // days.
            mView5.setData(daysList)
            (mRv5Top.adapter as Day5TopAdapter).setForecastDays(
                daysList,
                result.weather!!.mDetail.timeZone
            )
            (mRv5Bottom.adapter as Day5BottomAdapter).setForecastDays(daysList)
        }

        replaceBottomAd()
        replaceAbove15DaysAd()
    }

    /**
     * 获取Fragment
     */
    fun getFragment(context: Context): Fragment? {
        // Looks up the host's fragment tagged main_fragment only while none is cached. A context
        // that is not a FragmentActivity finds none.
        if (fragment == null && context is FragmentActivity) {
            fragment = context.supportFragmentManager.findFragmentByTag("main_fragment")
        }
        return fragment
    }

    fun replaceMiddleAd() {
    }

    /**
     * Collapsing only reports an event; the ad slots are left untouched.
     */
    fun onCollapsed() {
        EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_WEATHER_HOME_5DAYCLOSE_CK)
    }

    /**
     * Expanding reloads both ad slots before reporting the open event, just as a new weather
     * result does.
     */
    fun onExpanded() {
        replaceBottomAd()
        replaceAbove15DaysAd()
        EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_WEATHER_HOME_5DAYOPEN_CK)
    }


    /**
     * With no current area it returns before touching the container, so any earlier ad stays.
     * Otherwise each call discards the container's old views, and the new view starts GONE so
     * nothing shows until a listener callback runs.
     */
    private fun replaceBottomAd() {
        val currentArea = MJAreaManager.getCurrentArea() ?: return
        val adView = FeedAdView(context)
        mFlAdBottom.removeAllViews()
        mFlAdBottom.addView(adView)
        adView.visibility = View.GONE
        adView.loadPositionData(
            currentArea.cityId,
            AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM,
            object : AbsCommonViewVisibleListenerImpl(adView) {
                override fun onAdCommonViewGone(mGoneType: MojiAdGoneType?) {
                    // When MjbAdManager reports ads closed, a failure hides the slot with no
                    // cached fallback.
                    if (!MjbAdManager.isAdOpen()) {
                        setViewVisibility(mGoneType, false, adView, mFlAdBottom)
                    } else {
                        // on a show or network error, fall back to a locally cached ad
                        if (mGoneType != null && (mGoneType === MojiAdGoneType.GONE_WITH_SHOW_ERROR || mGoneType === MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                            MJLogger.v("zdxcache", "   首页底部广告展示失败 检查打底广告 ")
                            // Looks up a cached ad for this area and position; null means nothing
                            // is cached and the slot is hidden.
                            val localAdHolder = LocalAdHolder(currentArea).getLocalAdHolder(
                                AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM
                            )
                            if (localAdHolder != null) {
                                // The fallback reuses the same adView and container but has its
                                // own listener, so its result alone decides visibility. It passes
                                // the holder's sessionId.
                                adView.loadAdData(
                                    localAdHolder,
                                    object : AbsCommonViewVisibleListenerImpl(adView) {
                                        override fun onAdCommonViewGone(mGoneType: MojiAdGoneType) {
                                            MJLogger.v("zdxcache", "   首页底部打底广告  展示失败")
                                            setViewVisibility(mGoneType, false, adView, mFlAdBottom)
                                        }

                                        override fun onAdCommonViewVisible() {
                                            MJLogger.v("zdxcache", "   首页底部打底广告  展示成功")
                                            setViewVisibility(null, true, adView, mFlAdBottom)
                                        }
                                    },
                                    localAdHolder.sessionId
                                )
                            } else {
                                MJLogger.v("zdxcache", "   首页底部广告展示失败 本地无缓存 ")
                                setViewVisibility(mGoneType, false, adView, mFlAdBottom)
                            }
                        } else {
                            // Any other gone type lands here. A null type makes setViewVisibility
                            // do nothing, leaving the new adView hidden while the container keeps
                            // its earlier visibility.
                            setViewVisibility(mGoneType, false, adView, mFlAdBottom)
                        }
                    }
                }

                override fun onAdCommonViewVisible() {
                    setViewVisibility(null, true, adView, mFlAdBottom)
                }
            })
    }

    /**
     * Mirrors replaceBottomAd for mFlAdMiddle and the 15-day forecast top banner position,
     * including the cached-ad fallback and its log tags. Unlike the bottom slot, it is public.
     */
    fun replaceAbove15DaysAd() {
        val currentArea = MJAreaManager.getCurrentArea() ?: return
        val adView = FeedAdView(context)
        mFlAdMiddle.removeAllViews()
        mFlAdMiddle.addView(adView)
        adView.visibility = View.GONE
        adView.loadPositionData(
            currentArea.cityId,
            AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER,
            object : AbsCommonViewVisibleListenerImpl(adView) {
                override fun onAdCommonViewGone(mGoneType: MojiAdGoneType?) {
                    if (!MjbAdManager.isAdOpen()) {
                        setViewVisibility(mGoneType, false, adView, mFlAdMiddle)
                    } else {
                        // on a show or network error, fall back to a locally cached ad
                        if (mGoneType != null && (mGoneType === MojiAdGoneType.GONE_WITH_SHOW_ERROR || mGoneType === MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                            MJLogger.v("zdxcache", "   15上方广告展示失败 检查打底广告 ")
                            val localAdHolder = LocalAdHolder(currentArea).getLocalAdHolder(
                                AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER
                            )
                            if (localAdHolder != null) {
                                adView.loadAdData(
                                    localAdHolder,
                                    object : AbsCommonViewVisibleListenerImpl(adView) {
                                        override fun onAdCommonViewGone(mGoneType: MojiAdGoneType) {
                                            MJLogger.v("zdxcache", "   15天预报上方打底广告  展示失败")
                                            setViewVisibility(mGoneType, false, adView, mFlAdMiddle)
                                        }

                                        override fun onAdCommonViewVisible() {
                                            MJLogger.v("zdxcache", "   15天预报上方打底广告  展示成功")
                                            setViewVisibility(null, true, adView, mFlAdMiddle)
                                        }
                                    },
                                    localAdHolder.sessionId
                                )
                            } else {
                                MJLogger.v("zdxcache", "   15天预报上方广告展示失败 本地无缓存 ")
                                setViewVisibility(mGoneType, false, adView, mFlAdMiddle)
                            }
                        } else {
                            setViewVisibility(mGoneType, false, adView, mFlAdMiddle)
                        }
                    }
                }

                override fun onAdCommonViewVisible() {
                    setViewVisibility(null, true, adView, mFlAdMiddle)
                }

            })
    }

    /**
     * The second argument reads the view's current visibility. setViewVisibility always sets that
     * before calling here, so it is true on the show path and false on the hide path.
     */
    fun recordAdShow(adView: FeedAdView, isAuto: Boolean) {
        MJLogger.d("sea", "sea---WeatherAdViewControl---recordShow--")
        adView.recordShow(true, adView.visibility == View.VISIBLE, isAuto, true)
    }

    /**
     * Showing always makes both views visible and records the show. Hiding happens only with a
     * non-null goneType. For example, (null, false) changes nothing and records nothing, while
     * (GONE_WITH_NET_ERROR, false) hides both views and records the hide.
     */
    fun setViewVisibility(goneType: MojiAdGoneType?, isVisibility: Boolean, adView: FeedAdView, fLAdView: View) {
        if (isVisibility) {
            adView.visibility = View.VISIBLE
            fLAdView.visibility = View.VISIBLE
            recordAdShow(adView, true)
            return
        }
        if (goneType != null) {
            // The container is hidden along with the ad so an empty slot takes no space in the
            // sheet.
            fLAdView.visibility = View.GONE
            adView.visibility = View.GONE
            recordAdShow(adView, false)
        }
    }
}
