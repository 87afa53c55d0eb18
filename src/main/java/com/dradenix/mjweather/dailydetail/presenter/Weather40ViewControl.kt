/*
 * Binds a 40-day forecast card found inside a given view. createCalendaView first caches the card,
 * then fills it. With no forecast the card is hidden; otherwise it shows the first two description
 * strings, and a click opens the 40-day page and records a statistics event. initView must run
 * before initData, because initData only acts through the cached card and does nothing while it is
 * null.
 */
package com.dradenix.mjweather.dailydetail.presenter

import android.view.View
import com.dradenix.days40.Days40CardView
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import com.dradenix.weatherprovider.data.Forecast40
import moji.com.mjweather.R

class Weather40ViewControl() {
    private var cardView: Days40CardView? = null

    /**
     * 初始化View和数据
     *
     * @param [view]
     * @param [bean]
     */
    fun createCalendaView(view: View, bean: Forecast40?) {
        initView(view)
        initData(bean)
    }

    /**
     * 初始化数据
     *
     * @param [forecast40]
     */
    fun initData(forecast40: Forecast40?) {
        if (null != forecast40) {
            cardView?.visibility = View.VISIBLE
            // A missing or short mDesc list gives empty strings, so setupData always receives two
            // non-null values.
            val dateStr = forecast40.mDesc?.getOrNull(0) ?: ""
            val monthStr = forecast40.mDesc?.getOrNull(1) ?: ""
            cardView?.setupData(dateStr, monthStr)
            cardView?.setClickHandler {
                // The route and the event only run when Utils.canClick() allows the click.
                if (Utils.canClick()) {
                    try {
                        MJRouter.getInstance().build("days40/main")
                            .withString("source", "1")
                            .start()
                    } catch (e: Throwable) {
                        // 跳转失败时忽略，仍然上报点击事件
                    }
                    // This sits outside the try, so the click is still reported when navigation
                    // throws.
                    EventManager.getInstance()
                        .notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_40DAYS_CK)
                }
            }
        } else {
            cardView?.visibility = View.GONE
        }
    }

    /**
     * 初始化View
     *
     * @param [view]
     */
    fun initView(view: View) {
        cardView = view.findViewById(R.id.mDays40CardView)
    }


    fun eventDays40Card(
        topOtherHeight: Int,
        weatherHeight: Int,
        totalScrolled: Int,
        visible: Boolean,
    ) {
    }

}
