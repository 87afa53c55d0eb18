/*
 * Drives a card that shows two lines of a 40-day forecast description, opens the 40-day screen on
 * click, and reports exposure events. onCreatedView finds the card view and clears the flags, and
 * onBindViewData fills in the text. eventShow is called from outside with the list view and bottom
 * tab height, and compares the card's position against the list's visible rect. Three flags,
 * shared by eventShow and the two check helpers, keep each exposure kind ("0" full, "1" top edge,
 * "2" bottom edge) reported once until the card leaves that state.
 */
package com.dradenix.mjweather.weather.control

import android.content.Context
import android.graphics.Rect
import android.view.View

import com.dradenix.days40.Days40CardView
import com.dradenix.mjweather.weather.entity.Days40Card
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils

import moji.com.mjweather.R

class WeatherDays40ViewControl(context: Context) : MJWhetherViewControl<Days40Card>(context), View.OnClickListener {

    /**
     * Null until onCreatedView runs; while null, binding and exposure checks do nothing.
     */
    private var cardView: Days40CardView? = null

    // 当前卡片是否已经上报全量曝光
    private var exposedFully = false
    // 当前卡片是否已上报上部刚好曝光
    private var exposedTopReported = false
    // 当前卡片是否已上报下部刚好曝光
    private var exposedBottomReported = false
    // 卡片在窗口中的位置
    private val screenLocation = intArrayOf(0, 0)
    // 当前可视区域范围
    private val visibleRect = Rect()

    override fun getResLayoutId() = R.layout.homepage_weather_item_days40

    override fun onCreatedView(view: View) {
        cardView = view.findViewById(R.id.mCardView)
        resetExposureFlags()
    }

    override fun onBindViewData(data: Days40Card) {
        val forecast40 = data.forecast40
        // A missing forecast, a missing list or a list shorter than two entries gives empty
        // strings; a one-element list yields text2 "".
        val text1 = forecast40?.mDesc?.getOrNull(0) ?: ""
        val text2 = forecast40?.mDesc?.getOrNull(1) ?: ""
        cardView?.apply {
            setupData(text1, text2)
            setClickHandler(this@WeatherDays40ViewControl::onClick)
        }
    }

    override fun onBindView(view: View) {}

    override fun onClick(v: View?) {
        // When canClick returns false the click is dropped entirely: no navigation and no
        // statistic.
        if (!Utils.canClick()) {
            return
        }
        // Routing failures are swallowed, so the click statistic below is still sent.
        try {
            MJRouter.getInstance().build("days40/main")
                    .withString("source", "1")
                    .start()
        } catch (ignore: Throwable) {

        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_40DAYFORECAST_CK)
    }

    /**
     * 检查并上报卡片的曝光事件
     * @param tabHeight 底部Tab的高度
     */
    fun eventShow(listView: View?, tabHeight: Float) {
        val card = cardView
        // Any of these conditions clears all three flags, so every exposure kind can report again
        // once the card is visible.
        if (card == null || listView == null || card.visibility != View.VISIBLE || !card.isAttachedToWindow) {
            resetExposureFlags()
            return
        }
        // 卡片曝光处理
        val width = card.width
        val height = card.height
        // 卡片宽高还没有计算出来，不做计算
        if (width <= 0 || height <= 0) {
            // 重置曝光标志位
            resetExposureFlags()
            return
        }
        // 卡片在窗口中的位置
        card.getLocationInWindow(screenLocation)
        val cardX = screenLocation[0]
        val cardY = screenLocation[1]
        val cardBottom = cardY + height
        // 可视区域
        listView.getGlobalVisibleRect(visibleRect)
        // 去掉底部Tab所占的高度
        visibleRect.bottom = (visibleRect.bottom - tabHeight - 1).toInt()
        // 处理上下曝光的
        checkTopExposure(cardY)
        checkBottomExposure(cardBottom)
        // 判断卡片是否全量曝光
        if (cardX >= visibleRect.left && cardY >= visibleRect.top && cardX + width <= visibleRect.right // 右侧
                && cardBottom <= visibleRect.bottom) {// 注意边界处理，刚好完全显示，那也是完全显示，不然会出现刚好完成显示，导致不上报。
            // 需要上报未曝光Card的曝光事件
            if (!exposedFully) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_40DAYFORECAST_SW, "0")
                exposedFully = true
            }
        } else {
            // The full flag is cleared only when the card is wholly outside the range. A partly
            // visible card keeps it, so scrolling halfway out and back does not report again.
            if (cardBottom < visibleRect.top || cardY > visibleRect.bottom) {
                // 卡片完全不可见时重置，以便再次上报全量曝光
                exposedFully = false
            }
        }
    }

    /**
     * 处理顶部可视的刚好曝光
     * @param cardY 卡片的Y坐标
     */
    private fun checkTopExposure(cardY: Int) {
        // The top edge must lie strictly inside the visible range. cardY equal to visibleRect.top
        // counts as not exposed and clears the flag.
        if (cardY <= visibleRect.top || cardY >= visibleRect.bottom) {
            // 非顶部刚好曝光，将其状态变为false
            exposedTopReported = false
            return
        }
        if (!exposedTopReported) {
            // 需要上报顶部
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_40DAYFORECAST_SW, "1")
            exposedTopReported = true
        }
    }

    /**
     * 处理底部可视的刚好曝光
     * @param cardBottom 卡片底部的Y坐标
     */
    private fun checkBottomExposure(cardBottom: Int) {
        // Same strict rule for the bottom edge: cardBottom equal to either bound clears the flag
        // without reporting.
        if (cardBottom <= visibleRect.top || cardBottom >= visibleRect.bottom) {
            // 非底部刚好曝光，将其状态变为false
            exposedBottomReported = false
            return
        }
        if (!exposedBottomReported) {
            // 需要上报底部
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_40DAYFORECAST_SW, "2")
            exposedBottomReported = true
        }
    }

    /**
     * 重置曝光标志位
     */
    private fun resetExposureFlags() {
        // Also called from onCreatedView, so a newly created view starts unreported.
        exposedFully = false
        exposedTopReported = false
        exposedBottomReported = false
    }
}
