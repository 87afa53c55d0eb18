/*
 * Binds one city's snow record into the detail card. `update` fills in the title, publish time,
 * depth text and history curve, then scrolls the curve's horizontal container. Scroll events from
 * that container pass the scroll offset to the curve view. When scrolling stops, the holder
 * reports a statistics event whose tag depends on whether the card is on the more page. The holder
 * keeps the last bound city id and name so the more button can open the more page for that city,
 * and `getShareBitmap` takes a snapshot of the card with that button hidden.
 */
package com.dradenix.snow.adapter

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.scrollview.HorizontalScrollViewMonitor
import com.dradenix.snow.R
import com.dradenix.snow.SnowMoreActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool

import kotlinx.android.synthetic.main.layout_snow_detail.view.*

class SnowDetailHolder(val view: View, private val isMorePage: Boolean) : RecyclerView.ViewHolder(view) {
    // The last bound city, read by the more-button click. It stays 0 and empty until `update` sees
    // a non-null cityinfo.
    private var mCityId = 0
    private var mCityName: String = ""

    init {
        view.mHoriScrollView.setOnScrollListener(object : HorizontalScrollViewMonitor.OnScrollListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                view.mCurveView.update(scrollX)
            }
        })
        view.mHoriScrollView.setOnScrollStopListener(object : HorizontalScrollViewMonitor.OnScrollStopListener {
            override fun onScrollStopped() {
                if (isMorePage) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_DETAILSCURVERIGHT_SD)
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_CURVERIGHT_SD)
                }
            }
        })
        // On the more page the title, more button and divider are removed, and no click listener
        // is attached.
        if (isMorePage) {
            view.mAreaView.visibility = View.GONE
            view.mAreaMore.visibility = View.GONE
            view.mDividerView.visibility = View.GONE
        } else {
            view.mAreaMore.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    EventManager.getInstance().notifEvent(
                            EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_RECORDSEEMORE_CK
                    )
                    SnowMoreActivity.start(this@SnowDetailHolder.view.context, mCityId, mCityName)
                }
            })
        }
    }

    // The fraction is dropped only when the value is whole: 12.0 becomes "12", while 12.5 stays
    // "12.5".
    private fun formatDepth(d: Double): String {
        val i = d.toLong()
        return if (d == i.toDouble()) {
            String.format("%d", i)
        } else {
            String.format("%s", d)
        }
    }

    fun getShareBitmap(): Bitmap? {
        if (!isMorePage) {
            view.mAreaMore.visibility = View.GONE
        }
        // The cache is destroyed first so the rebuilt bitmap reflects the hidden more button. The
        // button is shown again only after the bitmap has been read.
        view.destroyDrawingCache()
        view.buildDrawingCache()
        val snapshot: Bitmap? = view.drawingCache

        if (!isMorePage) {
            view.mAreaMore.visibility = View.VISIBLE
        }
        return snapshot
    }

    fun update(data: SnowRecordInfo?) {
        if (data == null) return
        val cityinfo = data.cityinfo ?: return
        mCityId = cityinfo.city_id
        mCityName = cityinfo.city_name
        view.mAreaView.text = "$mCityName ${DeviceTool.getStringById(R.string.snow_record)}"
        view.mPubTimeView.text = DateFormatTool.format(
                cityinfo.pb_time,
                DeviceTool.getStringById(R.string.snow_pub_time))

        // A negative depth means there is no data. A zero draft_type or an empty draft_type_str
        // falls back to the formatted depth; otherwise the draft text is shown as given.
        view.mThickView.text = if (cityinfo.snow_depth < 0) {
            DeviceTool.getStringById(R.string.snow_today_error)//积雪无数据
        } else if (cityinfo.draft_type == 0 || TextUtils.isEmpty(cityinfo.draft_type_str)) {
            String.format(DeviceTool.getStringById(R.string.snow_deep_detail), formatDepth(cityinfo.snow_depth.toDouble()))
        } else {
            cityinfo.draft_type_str
        }


        // With no history the whole curve block is hidden, so the source line is set only when a
        // curve is shown.
        if (data!!.histories == null || data!!.histories.isEmpty()) {
            view.mCurveContainer.visibility = View.GONE
        } else {
            view.mCurveContainer.visibility = View.VISIBLE
            view!!.mCurveView.setData(data!!.histories)
            view!!.mSourceView.text = String.format(DeviceTool.getStringById(R.string.snow_form), mCityName)
        }

        // Posted so the scroll runs after the new content has been laid out.
        view!!.mHoriScrollView.post(object : Runnable {
            override fun run() {
                view!!.mHoriScrollView.scrollTo(30000, 0)
            }
        })
    }


}
