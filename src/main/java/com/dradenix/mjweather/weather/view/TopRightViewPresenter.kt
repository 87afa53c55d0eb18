/*
 * Shows a clickable top-right block holding an image and a line of text, filled either by an
 * operation event for the bound city or by a forecast card fetched from the network. bindData is
 * the entry point: it records the bound city and uses the event's first entrance resource when it
 * has both a picture and a name, otherwise it falls back to loadForecast. loadForecast and its
 * callbacks share three fields: requesting allows one request at a time, lastForecastCityId skips
 * cities whose card already arrived, and boundCityId drops answers for a city that is no longer
 * bound.
 */
package com.dradenix.mjweather.weather.view

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dradenix.account.data.AccountProvider
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.card.ForecastRequest
import com.dradenix.http.card.ForecastResp
import com.dradenix.imageview.FourCornerImageView
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.drawable.MJStateColor
import com.dradenix.tool.drawable.MJStateDrawable
import com.dradenix.tool.drawable.MJStateImageViewTarget
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.squareup.picasso.Picasso

import moji.com.mjweather.R

class TopRightViewPresenter(private val rootView: View) {
    /**
     * Set just before the forecast request and cleared in both callbacks or when weather data is
     * missing, so while it is true any other loadForecast call returns at once and leaves the view
     * as it is.
     */
    private var requesting = false
    private val conditionImage: ImageView
    private val conditionText: TextView
    /**
     * Written only by a successful answer for the still-bound city, even when that answer has no
     * cards, so later binds of that city neither request again nor change the view.
     */
    private var lastForecastCityId = 0
    /**
     * The city of the latest bindData call. A forecast answer for any other city is not shown.
     */
    private var boundCityId = 0

    init {
        rootView.background = MJStateDrawable(R.drawable.main_weather_right_block)
        // The cast fails at runtime if the layout puts another view type under this id.
        conditionImage = rootView.findViewById(R.id.main_condition_top_right_iv) as FourCornerImageView
        conditionText = rootView.findViewById(R.id.main_condition_top_right_tv) as TextView
        conditionText.setTextColor(MJStateColor.statusColor(Color.WHITE))
    }

    private fun loadForecast(areaInfo: AreaInfo) {
        if (requesting) {
            return
        }
        if (lastForecastCityId == areaInfo.cityId) {
            return
        }
        // The view is hidden before the location check, so a city that is not the location city
        // ends up with the block hidden.
        rootView.visibility = View.GONE
        if (!areaInfo.isLocation) {
            return
        }
        requesting = true
        val weatherInfo = WeatherProvider.getInstance().getWeather(areaInfo)
        // The flag is cleared here as well, or every later call would be stopped by the requesting
        // check.
        if (weatherInfo == null || weatherInfo.mDetail == null) {
            requesting = false
            return
        }
        weatherInfo.run {
            // logged-in VIP users request level 0, everyone else level 2
            val level = if (AccountProvider.getInstance().isLogin) {
                if (AccountProvider.getInstance().isVip) {
                    0
                } else {
                    2
                }
            } else {
                2
            }
            // The request takes the city id as a Long, the parent city id from the cached weather
            // detail and the level chosen above.
            val request = ForecastRequest(areaInfo.cityId.toLong(), weatherInfo.mDetail.pCityId, level)
            request.execute(object : MJBaseHttpCallback<ForecastResp>() {
                override fun onSuccess(forecastResp: ForecastResp?) {
                    requesting = false
                    // An answer for a city that was unbound in the meantime is dropped without
                    // recording lastForecastCityId, so that city is requested again when it is
                    // bound later.
                    if (boundCityId != areaInfo.cityId) {
                        return
                    }
                    lastForecastCityId = areaInfo.cityId
                    // Only the first card is shown; a null response, null cards or an empty list
                    // hides the block.
                    if (forecastResp != null && forecastResp.cards != null && forecastResp.cards.isNotEmpty()) {
                        val card = forecastResp.cards[0]
                        Picasso.get().load(card.picUrl).into(conditionImage)
                        conditionText.text = card.cardDesc
                        rootView.visibility = View.VISIBLE
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_VIP_FORECAST_SW)
                        // This listener replaces any earlier one, including one set by bindData
                        // for an operation event.
                        rootView.setOnClickListener {
                            EventJumpTool.processJump(card.linkType, card.linkSubType, card.linkParam)
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_VIP_FORECAST_CK)
                        }
                        return
                    }
                    rootView.visibility = View.GONE
                }

                override fun onFailed(e: MJException?) {
                    requesting = false
                    // A failure hides the block only for the bound city and leaves
                    // lastForecastCityId alone, so the next bind of this city retries.
                    if (boundCityId == areaInfo.cityId) {
                        rootView.visibility = View.GONE
                    }
                }
            })
        }
    }

    fun bindData(areaInfo: AreaInfo) {
        boundCityId = areaInfo.cityId
        val event = OperationEventManager.getInstance().getEventByPosition(OperationEventPosition(areaInfo.cityId,
                OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_RIGHT_BANNER))
        // The event is used only when it exists and has at least one entrance resource.
        if (event?.entrance_res_list != null && event.entrance_res_list.size > 0) {
            event.entrance_res_list[0].apply {
                // Both the picture path and the entrance name must be non-empty; if either is
                // missing the forecast path is used instead.
                if (TextUtils.isEmpty(picture_path) || TextUtils.isEmpty(entrance_name)) {
                    loadForecast(areaInfo)
                } else {
                    Picasso.get().load(picture_path)
                            .into(MJStateImageViewTarget(conditionImage))
                    conditionText.text = entrance_name
                    rootView.visibility = View.VISIBLE
                    rootView.setOnClickListener {
                        EventJumpTool.processJump(event.link_type, event.link_sub_type, event.link_param)
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_TOPOPERATE_CK)
                    }
                }
            }
            // This show event is sent whenever the event has resources, including when the first
            // one was incomplete and the forecast path was taken.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_TOPOPERATE_SW)
        } else {
            loadForecast(areaInfo)
        }
    }
}
