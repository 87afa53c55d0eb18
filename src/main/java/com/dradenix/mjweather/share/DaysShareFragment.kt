/*
 * Builds the days share page in two steps: onCreateView inflates the layout and keeps the
 * inherited content container and the background image view, then onActivityCreated fills in the
 * city name and one forecast line per day from the weather provider and loads the background.
 * checkImg later turns the laid-out content into the share bitmap, only once, and records where
 * the background sits for the crop.
 */
package com.dradenix.mjweather.share

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.share.ShareImageManager
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.squareup.picasso.Picasso
import moji.com.mjweather.R

/**
 * Share page of the coming days: the current city's daily forecast, one line a day, over the days
 * background that MainShareActivity picked.
 */
class DaysShareFragment : ShareBaseFragment() {

    private var mImageView: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_share_days, container, false)
        mShareContent = view.findViewById(R.id.mShareContent)
        mImageView = view.findViewById(R.id.mImageView)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val root = requireView()
        // Without weather or detail for the current area the method stops here, so the page keeps
        // the layout's own texts and the background is never loaded or made tappable.
        val detail = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea())?.mDetail ?: return
        // The short city name wins; the full name is used only when the short one is null.
        root.findViewById<TextView>(R.id.mAreaView).text = detail.cityBriefName ?: detail.mCityName
        val daysLayout = root.findViewById<LinearLayout>(R.id.mDaysLayout)
        detail.mForecastDayList?.mForecastDay?.forEach {
            val line = TextView(context)
            // Each day becomes its own TextView in date order as the list gives it, with the date
            // as two-digit month and day.
            line.text = getString(R.string.share_days_line, DateFormat.format("MM/dd", it.mPredictDate),
                it.mConditionDay, it.mTemperatureLow, it.mTemperatureHigh)
            daysLayout.addView(line)
        }
        val background = (activity as? MainShareActivity)?.mBackgroundDays
        mImageView?.let {
            // A null, empty or literal "empty" background all mean the bundled default picture.
            if (background.isNullOrEmpty() || background == "empty") {
                it.setImageResource(R.drawable.share_default)
            } else {
                // A failed download also ends on the default picture.
                Picasso.get().load(background).error(R.drawable.share_default).into(it)
            }
            // Taps on the background go to the fragment's own click handling.
            it.setOnClickListener(this)
        }
    }

    /** Captures the page once, keeping the picture's bounds for the mini-program crop. */
    override fun checkImg() {
        val content = mShareContent ?: return
        // The size check keeps the capture from running before layout, and the null check means
        // later calls reuse the first bitmap.
        if (mBitmap == null && content.width > 0 && content.height > 0) {
            mBitmap = ShareImageManager.loadBitmapFromView(content, content.width, content.height, true)
            // The rectangle is in the image view's parent's coordinates, taken at capture time.
            mImageView?.let { mImageRect.set(it.left, it.top, it.left + it.width, it.top + it.height) }
        }
    }
}
