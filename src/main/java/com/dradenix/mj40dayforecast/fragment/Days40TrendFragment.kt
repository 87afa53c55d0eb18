/*
 * Shows the rain-trend page of the 40-day forecast, fed by a Days40ViewModel that is scoped to the
 * host activity. Once the view exists, onViewCreated logs a show event and observes the view
 * model's live data. Each non-null emission fills the description card through showTrendDesc, then
 * stores the forecast list and draws the chart and four date labels through renderTrend. The
 * stored list is what the details click hands to Days40DetailsActivity, so a click before any list
 * has arrived does nothing.
 */
package com.dradenix.mj40dayforecast.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJFragment
import com.dradenix.mj40dayforecast.Days40DetailsActivity
import com.dradenix.mj40dayforecast.Days40ViewModel
import com.dradenix.mj40dayforecast.R
import com.dradenix.mj40dayforecast.data.ForecastDay
import com.dradenix.mj40dayforecast.data.TrendDesc
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DateFormatTool
import kotlinx.android.synthetic.main.fragment_40days_trend.*

class Days40TrendFragment : MJFragment() {
    // Holds the latest list from the view model; it stays null until an emission carries a list,
    // and the details click is ignored while it is null.
    private var forecastList: ArrayList<ForecastDay>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_40days_trend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no activity attached, the event log, the observer and the click listener are all
        // skipped.
        activity?.also { fragmentActivity ->
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_RAINTREND_SW)
            val viewModel = ViewModelProviders.of(fragmentActivity).get(Days40ViewModel::class.java)
            // The view model is scoped to the activity and shared with it. Observing with the
            // fragment's view as owner stops updates once the view is destroyed.
            viewModel.mLiveData.observe(viewLifecycleOwner, Observer { data ->
                if (data == null) return@Observer

                showTrendDesc(data.trendDesc)

                // This is replaced on every emission, even with null, so the click handler always
                // works on the most recent list.
                forecastList = data.forecastList
                forecastList?.also { list -> renderTrend(list) }
            })


            mDetailsView.setOnClickListener {
                forecastList?.also { list ->
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_RAINDATE_CK)
                    Days40DetailsActivity.start(fragmentActivity, 2, list)
                }
            }
        }
    }

    // Labels come from indexes 0, 13, 26 and 39: with a 40-day list that is the first day, two
    // marks 13 days apart and the last day. getOrNull leaves a label empty when the list is
    // shorter, so a 20-day list fills only the first two labels.
    private fun renderTrend(list: List<ForecastDay>) {
        mTrendView.setupData(list)
        mStartDateView.text = formatDate(list.getOrNull(0))
        mSecondDateView.text = formatDate(list.getOrNull(13))
        mThirdDateView.text = formatDate(list.getOrNull(26))
        mStopDateView.text = formatDate(list.getOrNull(39))
    }

    private fun formatDate(day: ForecastDay?): String {
        if (day == null) return ""
        return DateFormatTool.format(day.predictDate, "MM.dd")
    }

    // A null desc hides the whole card. Otherwise each text view is shown only for non-empty text,
    // and the card stays visible when at least one of them is.
    private fun showTrendDesc(desc: TrendDesc?) {
        if (desc == null) {
            mDescCardView.visibility = View.GONE
        } else {
            mDescView.visibility = bindTextVisibility(mDescView, desc.desc)
            val descLength = desc.desc.length
            // This guard also keeps getSpanningString from ever running on an empty string.
            if (descLength > 0) {
                mDescView.text = getSpanningString(desc.desc)
            }

            mDescDetailsView.visibility = bindTextVisibility(mDescDetailsView, desc.details)
            if (desc.details.length > 0) {
                mDescDetailsView.text = desc.details
            }

            if (mDescView.visibility == View.VISIBLE || mDescDetailsView.visibility == View.VISIBLE) {
                mDescCardView.visibility = View.VISIBLE
            } else {
                mDescCardView.visibility = View.GONE
            }
            // Type "1" hides the details entry and its arrow. Any other type shows them and logs a
            // show event on every emission that reaches here.
            if ("1" == desc.type) {
                mDetailsView.visibility = View.GONE
                mDetailsArrowView.visibility = View.GONE
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_RAINDATE_SW)
                mDetailsView.visibility = View.VISIBLE
                mDetailsArrowView.visibility = View.VISIBLE
            }
        }
    }

    private fun bindTextVisibility(view: TextView?, s: String?): Int {
        return if (s != null && s.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Text before the first "天" is drawn at 35dp and the rest at 21dp; without that character only
    // the first character is large. For "12天..." the split falls at index 2, and if "天" comes
    // first the large span is empty.
    private fun getSpanningString(content: String): SpannableStringBuilder {
        val length = content.length
        val ssb = SpannableStringBuilder(content)
        var endIndex = 1
        if (content.contains("天")) {
            endIndex = content.indexOf("天")
        }

        ssb.setSpan(AbsoluteSizeSpan(35, true), 0, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(AbsoluteSizeSpan(21, true), endIndex, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return ssb
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
