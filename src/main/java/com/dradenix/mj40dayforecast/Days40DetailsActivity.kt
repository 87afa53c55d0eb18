/*
 * Shows a filtered list of days from a 40-day forecast, with the filter and title chosen by a type
 * passed in the launching Intent. The start helper packs the type and the day list into the
 * Intent, and onCreate reads them back, filters the days and binds the result to a RecyclerView.
 */
package com.dradenix.mj40dayforecast

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradenix.base.MJActivity
import com.dradenix.mj40dayforecast.adapter.Days40DetailsAdapter
import com.dradenix.mj40dayforecast.data.ForecastDay
import com.dradenix.mj40dayforecast.util.Days40Utils
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.log.MJLogger
import kotlinx.android.synthetic.main.activity_40days_details.*

/**
 * 描述：40天天气预报详情
 */
class Days40DetailsActivity : MJActivity() {

    companion object {
        //温度趋势
        const val TYPE_TEMPERATURE = 1

        //降雨概率
        const val TYPE_PRECIPITATION = 2

        const val KEY_TYPE = "TYPE"
        const val KEY_FORECAST_DAY_LIST = "FORECAST_DAY_LIST"

        /**
         * 跳转到40天的预报详情
         *
         * @param type 跳转逻辑，TYPE_TEMPERATURE-温度趋势，TYPE_PRECIPITATION - 降雨概率
         * @param list 需进展示的数据集合
         */
        fun start(activity: Activity, type: Int, list: ArrayList<ForecastDay>) {
            // Callers must use the KEY_TYPE and KEY_FORECAST_DAY_LIST keys that onCreate reads, so
            // ForecastDay must be Parcelable to travel in the Intent.
            with(Intent(activity, Days40DetailsActivity::class.java)) {
                putExtra(KEY_TYPE, type)
                putParcelableArrayListExtra(KEY_FORECAST_DAY_LIST, list)
                activity.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_40days_details)
        // A missing or null Intent gives type 0, which the check below treats as bad input.
        val type = intent?.getIntExtra(KEY_TYPE, 0) ?: 0
        val forecastList = intent?.getParcelableArrayListExtra<ForecastDay>(KEY_FORECAST_DAY_LIST)
        val list = ArrayList<ForecastDay>() //最终被展示的列表
        //根据条件筛选出需要展示的数据集合
        if (type == TYPE_TEMPERATURE) {
            forecastList?.forEach { bean ->
                if (Days40Utils.isExtremeWeather(bean.weatherType)) {
                    list.add(bean)
                }
            }
        } else {
            forecastList?.forEach { bean ->
                if (Days40Utils.isRain(bean.weatherType) || Days40Utils.isSnow(bean.weatherType)) {
                    list.add(bean)
                }
            }
        }
        // This tests the unfiltered input, not the filtered list. A non-empty input whose days all
        // fail the filter still takes the content branch and shows an empty adapter.
        if (forecastList.isNullOrEmpty() || type == 0) {
            finish()
            MJLogger.i("Days40DetailsActivity", "参数异常")
            mStatusView.showEmptyView()
        } else {
            mListView.layoutManager = LinearLayoutManager(this)
            mListView.adapter = Days40DetailsAdapter(list)
            mStatusView.showContentView()
        }

        // An unknown type gets the temperature title, so the title always resolves to a string
        // resource.
        mTitleBar.setTitleText(
            when (type) {
                TYPE_TEMPERATURE -> R.string.days40_details_title_temperature
                TYPE_PRECIPITATION -> R.string.days40_details_title_precipitation
                else -> R.string.days40_details_title_temperature
            }
        )
    }
}
