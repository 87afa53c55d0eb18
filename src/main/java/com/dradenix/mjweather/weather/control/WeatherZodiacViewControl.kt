/*
 * Hosts a list of twelve zodiac entries and reports which one is shown. ZodiacListControl, created
 * lazily from a FragmentActivity context, fills the list when bound data is flagged isUpdate. Each
 * time the inner RecyclerView stops scrolling, recordZodiacExposure checks that the whole card
 * lies between the title bar and the bottom tab. It then reports the first fully visible entry
 * once, and clears the marks of entries outside the visible range so they report again when they
 * come back. setRecordedZodiac lets outside code mark an entry as already reported.
 */
package com.dradenix.mjweather.weather.control

import android.content.Context
import android.util.SparseBooleanArray
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.mjweather.weather.entity.ZodiacCard
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.zodiac.entrance.ZodiacListControl

import moji.com.mjweather.R

class WeatherZodiacViewControl(context: Context) : MJWhetherViewControl<ZodiacCard>(context) {

    companion object {
        const val TAG = "ZodiacControl"
    }

    private val mZodiacControl by lazy {
        ZodiacListControl(
                context as FragmentActivity)
    }

    override fun getResLayoutId(): Int {
        return R.layout.homepage_zodiac
    }

    /**
     * -1 means not yet computed. The first exposure check fills both bounds, and they are then
     * kept for the controller's lifetime.
     */
    private var maxVisibleBottom = -1
    private var minVisibleTop = -1

    /**
     * Maps an entry position to whether its show event was sent; missing keys read as false.
     */
    private val recordedZodiacs = SparseBooleanArray()

    /**
     * Read once at construction and used to tell whether the last visible item starts off screen.
     */
    private val screenWidth = DeviceTool.getScreenWidth()

    override fun onCreatedView(view: View) {
        val activity = (view.context as FragmentActivity)
        view.findViewById<RecyclerView>(R.id.mRecyclerView)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                            recyclerView: RecyclerView,
                            newState: Int) {
                        // Only the idle state triggers recording, so positions passed during a
                        // drag or fling are not reported.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            recordZodiacExposure()
                        }
                    }
                })
        // The lifecycle is handed over here, after the scroll listener is attached.
        mZodiacControl.setLifecycle(activity.lifecycle)
    }

    override fun onBindView(view: View?) {
    }

    private fun recordZodiacExposure() {
        if (maxVisibleBottom == -1) {
            maxVisibleBottom = (DeviceTool.getScreenHeight() - DeviceTool.getDeminVal(
                    R.dimen.main_fragment_tab_height)).toInt()
            minVisibleTop = (DeviceTool.getDeminVal(R.dimen.main_title_bar_height)
                    + DeviceTool.getStatusBarHeight()).toInt()
        }
        val view = view
        val viewToScreenLocation = IntArray(2)
        view.getLocationOnScreen(viewToScreenLocation)
        // Example: screen height 2340 and tab 150 give maxVisibleBottom 2190. A card at y 1900
        // with height 400 ends at 2300 > 2190, so nothing is recorded.
        if (viewToScreenLocation[1] + view.height <= maxVisibleBottom && viewToScreenLocation[1] >= minVisibleTop) {
            val recyclerView = view.findViewById<RecyclerView>(R.id.mRecyclerView)
            val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            var firstCompletelyVisibleItemPosition: Int = mLayoutManager
                    .findFirstCompletelyVisibleItemPosition()
            // With no fully visible item, the check falls back to the first partly visible one.
            // That item is kept only if its left edge is at screen x 0 or beyond; one cut off on
            // the left, or with no view, yields -1.
            if (firstCompletelyVisibleItemPosition == -1) {
                val itemViewToScreenLocation = IntArray(2)
                firstCompletelyVisibleItemPosition = mLayoutManager
                        .findFirstVisibleItemPosition()
                val firstCompletelyVisibleItemView = mLayoutManager
                        .findViewByPosition(firstCompletelyVisibleItemPosition)
                if (firstCompletelyVisibleItemView != null) {
                    firstCompletelyVisibleItemView.getLocationOnScreen(
                            itemViewToScreenLocation)
                    if (itemViewToScreenLocation[0] < 0) {
                        firstCompletelyVisibleItemPosition = -1
                    }
                } else {
                    firstCompletelyVisibleItemPosition = -1
                }
            } else {
                // Positions outside 0..11 are discarded, so only the twelve entries are ever
                // reported.
                if (firstCompletelyVisibleItemPosition < 0 || 11 < firstCompletelyVisibleItemPosition) {
                    firstCompletelyVisibleItemPosition = -1
                }
            }
            if (firstCompletelyVisibleItemPosition != -1 && !recordedZodiacs.get(
                            firstCompletelyVisibleItemPosition)) {
                // The event carries the adapter position as a string, for example "3".
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_CONSTELLATIONS_SHOW,
                        firstCompletelyVisibleItemPosition.toString()
                )
                recordedZodiacs.put(firstCompletelyVisibleItemPosition, true)
            }
            var first = mLayoutManager.findFirstVisibleItemPosition()
            // last is capped at 11 to match the twelve entries.
            var last = Math.min(mLayoutManager.findLastVisibleItemPosition(), 11)
            val itemViewToScreenLocation = IntArray(2)
            val lastItem = mLayoutManager.findViewByPosition(last)
            if (lastItem != null) {
                lastItem.getLocationOnScreen(itemViewToScreenLocation)
                MJLogger.d(
                        TAG,
                        "recordZodiacHori: last " + itemViewToScreenLocation[0] + " sw=" + screenWidth
                )
                // Example: first 2 and last 5, where item 5 starts at x 1080 with screenWidth
                // 1080, shrinks the range to 2..4.
                if (itemViewToScreenLocation[0] >= screenWidth) {
                    last -= 1
                }
                MJLogger.d(TAG, "recordZodiacHori: range ${first}----${last}")
                // Range 2..4 clears 0, 1 and 5..11 so they can report again. No reset happens when
                // the last item's view is null or the range is empty.
                if (first <= last) {
                    for (i in 0..11) {
                        if (i > last || i < first) {
                            recordedZodiacs.put(i, false)
                        }
                    }
                }
            }
        }
    }

    fun setRecordedZodiac(pos: Int) {
        // Marks the entry without sending an event, so the next idle check will not report that
        // position.
        recordedZodiacs.put(pos, true)
    }

    override fun onBindViewData(indexCard: ZodiacCard) {
        // Runs only when isUpdate is set, then clears it, so rebinding the same card does not
        // reinitialize the list. Text sizes are applied in pixels.
        if (indexCard.isUpdate) {
            mZodiacControl.init(view)
            view.findViewById<TextView>(R.id.mDateView).setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceTool.getDeminVal(
                    R.dimen.main_day15_control_text_size))
            view.findViewById<TextView>(R.id.mDescView).setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceTool.dp2px(13f).toFloat())
            mZodiacControl.getZodiac()
            indexCard.isUpdate = false
        }
    }

}
