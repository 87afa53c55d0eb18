/*
 * Draws the 40-day temperature trend from the ForecastOptimize held in the activity's
 * Days40ViewModel. onViewCreated logs an exposure event, wires the arrow and details text to open
 * Days40DetailsActivity, and observes mLiveData. Each non-null value goes to showOptimize, which
 * updates the curve view, chooses title and description text by temVariationDesc.type, and labels
 * four dates under the curve.
 */
package com.dradenix.mj40dayforecast.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJFragment
import com.dradenix.mj40dayforecast.Days40DetailsActivity
import com.dradenix.mj40dayforecast.Days40ViewModel
import com.dradenix.mj40dayforecast.R
import com.dradenix.mj40dayforecast.data.ForecastOptimize
import com.dradenix.mj40dayforecast.view.Days40CurveView
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils

class Days40CurveFragment : MJFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_40days_curve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_TEMPERATURETREND_SW)
        // When the fragment has no activity, nothing is wired or observed.
        activity?.let { activity ->
            val viewModel = ViewModelProviders.of(activity)[Days40ViewModel::class.java]
            val listener = View.OnClickListener {
                // When Utils.canClick() is false the click is dropped, and no event is logged.
                if (!Utils.canClick()) {
                    return@OnClickListener
                }
                //埋点
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_HOTDATE_CK)
                // The list is read when the click happens; if the value or its list is null, the
                // click only logs the event.
                viewModel.mLiveData.value?.forecastList?.let {
                    Days40DetailsActivity.start(activity, 1, it)
                }
            }
            requireView().findViewById<ImageView>(R.id.rightArrow).setOnClickListener(listener)
            requireView().findViewById<TextView>(R.id.mDetailsView).setOnClickListener(listener)
            // Observing with viewLifecycleOwner runs showOptimize only while the view exists,
            // which requireView needs.
            viewModel.mLiveData.observe(viewLifecycleOwner, Observer { optimize ->
                if (optimize == null) return@Observer
                showOptimize(optimize)
            })
        }
    }

    private fun showOptimize(optimize: ForecastOptimize) {
        val view = requireView()
        view.findViewById<Days40CurveView>(R.id.mCurveView).update(optimize)
        // temVariationDesc must be non-null, or this throws.
        val desc = optimize.temVariationDesc!!
        // Type "1" shows the details link, the arrow and the title. Type "2" hides the link and
        // arrow. Type "3" also hides the title. Any other type leaves these views as they were,
        // but the dates below still update.
        if ("1" == desc.type) {
            //高温埋点
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_HOTDATE_SW)
            view.findViewById<TextView>(R.id.mDetailsView).visibility = View.VISIBLE//详情
            view.findViewById<ImageView>(R.id.rightArrow).visibility = View.VISIBLE//箭头
            view.findViewById<TextView>(R.id.mDetailsView).text =
                    DeviceTool.getStringById(R.string.days40_high_temperature_date)
            view.findViewById<TextView>(R.id.mCurveTitle).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.mCurveTitle).text = getSpanningString(desc.detail1)
            // detail2 "A" and detail3 "B" give "A，B"; an empty detail3 gives just "A".
            val se: String = if (desc.detail3.isNotEmpty()) "${desc.detail2}，${desc.detail3}" else desc.detail2
            view.findViewById<TextView>(R.id.mCurveDes).text = se
        } else if ("2" == desc.type) {
            //高温埋点
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_HOTDATE_SW)
            view.findViewById<TextView>(R.id.mDetailsView).visibility = View.GONE//详情
            view.findViewById<ImageView>(R.id.rightArrow).visibility = View.GONE//箭头
            view.findViewById<TextView>(R.id.mCurveTitle).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.mCurveTitle).text = getSpanningString(desc.detail1)
            view.findViewById<TextView>(R.id.mCurveDes).text = desc.detail2
        } else if ("3" == desc.type) {
            view.findViewById<TextView>(R.id.mDetailsView).visibility = View.GONE//详情
            view.findViewById<ImageView>(R.id.rightArrow).visibility = View.GONE//箭头
            view.findViewById<TextView>(R.id.mCurveTitle).visibility = View.GONE
            // Type "3" puts detail1 into the description rather than the title.
            view.findViewById<TextView>(R.id.mCurveDes).text = desc.detail1
        }
        //曲线底部日期
        view.findViewById<TextView>(R.id.curveDate1).text =
                DateFormatTool.format(optimize.forecastList!![0].predictDate, "MM.dd")
        // The four labels use indices 0, 13, 26 and 39, which are spaced 13 apart from the first
        // to the fortieth day, so forecastList must hold at least 40 entries.
        view.findViewById<TextView>(R.id.curveDate2).text =
                DateFormatTool.format(optimize.forecastList!![13].predictDate, "MM.dd")
        view.findViewById<TextView>(R.id.curveDate3).text =
                DateFormatTool.format(optimize.forecastList!![26].predictDate, "MM.dd")
        view.findViewById<TextView>(R.id.curveDate4).text =
                DateFormatTool.format(optimize.forecastList!![39].predictDate, "MM.dd")
    }

    /**
     * Shows the first character at 35dp and the rest at 21dp; the true flag makes the sizes dip.
     * "ABC" gives "A" at 35dp and "BC" at 21dp. The content must be non-empty, or the span range 0
     * to 1 is invalid.
     */
    private fun getSpanningString(content: String): SpannableStringBuilder {
        val length = content.length
        val builder = SpannableStringBuilder(content)
        //设置字体大小
        builder.setSpan(AbsoluteSizeSpan(35, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(21, true), 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
