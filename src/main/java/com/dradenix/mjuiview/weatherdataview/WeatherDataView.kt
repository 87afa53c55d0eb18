/*
 * Shows weather data items from a WeatherDataViewAdapter in one of two layouts inflated from
 * view_weather_data. One is a single-item row (oneLayout) filled directly from position 0. The
 * other is a two-column, non-scrolling grid (rvLayoutWeatherDataInfo) driven by
 * WeatherDataInnerAdapter. The constructor inflates the layout and calls initViews, which wires up
 * the grid and shows it by default. setAdapter must come after that, and on each call it picks one
 * layout from the item count and hides the other.
 */
package com.dradenix.mjuiview.weatherdataview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.dradenix.mjuiview.weatherdataview.adapter.WeatherDataViewAdapter
import com.dradenix.widget.R
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.view_weather_data.view.*

class WeatherDataView : LinearLayout {
    // Created once in initViews and kept so that setAdapter can pass it each later multi-item
    // adapter.
    private var innerAdapter: WeatherDataInnerAdapter? = null
    private var layoutManager : GridLayoutManager ?= null
    constructor(context : Context?, attrs : AttributeSet?) : super(context, attrs){
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_weather_data, this, true)
        initViews(contentView)
    }


    private fun initViews(view : View){
        val context: Context = getContext()
        // Vertical scrolling is turned off so the grid lays out every row inside the surrounding
        // layout instead of scrolling on its own; with 2 spans, 5 items take 3 rows.
        layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        rvLayoutWeatherDataInfo.layoutManager = layoutManager
        innerAdapter =
            WeatherDataInnerAdapter(
                getContext()
            )
        rvLayoutWeatherDataInfo.adapter = innerAdapter

        rvLayoutWeatherDataInfo.visibility = View.VISIBLE
        oneLayout.visibility = View.GONE
    }

    // A null adapter leaves the current layout and contents untouched. Only a count of exactly 1
    // takes the single-item path; 0 or 2 and more go to the grid.
    fun setAdapter(adapter: WeatherDataViewAdapter?){
        if (adapter == null) {
            return
        }
        if (adapter.getSize() == 1) {
            rvLayoutWeatherDataInfo.visibility = View.GONE
            oneLayout.visibility = View.VISIBLE

            // Every getter here is called with position 0 and that position's item type; an icon
            // type outside the four constants sets no icon.
            when(adapter.getIconType(0, adapter.getItemType(0))){
                WeatherDataViewAdapter.Companion.ICON_TYPE_RES -> {
                    val iconRes = adapter.getIconRes(0, adapter.getItemType(0))
                    if (iconRes != 0) {
                        weatherIcon.setImageResource(iconRes)
                    }
                }
                WeatherDataViewAdapter.Companion.ICON_TYPE_BITMAP -> {
                    val iconBitmap = adapter.getIconBitmap(0, adapter.getItemType(0)) ?: return
                    weatherIcon.setImageBitmap(iconBitmap)
                }
                WeatherDataViewAdapter.Companion.ICON_TYPE_DRAWABLE -> {
                    val iconDrawable = adapter.getIconDrawable(0, adapter.getItemType(0)) ?: return
                    weatherIcon.setImageDrawable(iconDrawable)
                }
                WeatherDataViewAdapter.Companion.ICON_TYPE_URL -> {
                    val url = adapter.getIconUrl(0, adapter.getItemType(0)) ?: return
                    Picasso.get().load(url).into(weatherIcon)
                }
            }
            tvWeatherType.text = adapter.getName(0, adapter.getItemType(0))
            tvWeatherTypeValue.text = adapter.getValue(0, adapter.getItemType(0))
            val valueRightDrawable = adapter.getValueRightDrawable(0, adapter.getItemType(0))
            // 0 is the adapter's default for no drawable, so the image is hidden instead of
            // loading resource 0.
            if(valueRightDrawable != 0){
                tvWeatherTypeValueDrawable.setImageDrawable(ContextCompat.getDrawable(context, valueRightDrawable))
                tvWeatherTypeValueDrawable.visibility = View.VISIBLE
            }else{
                tvWeatherTypeValueDrawable.visibility = View.GONE
            }
        } else {
            rvLayoutWeatherDataInfo.visibility = View.VISIBLE
            oneLayout.visibility = View.GONE
            innerAdapter?.setRealAdapter(adapter)
        }
    }

}
