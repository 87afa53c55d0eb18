package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjweather.weather.control.WeatherAdViewControl;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;

import java.util.Map;

/** A row holding an ad slot; an ad view loaded ahead for the card's position is used when there. */
public class BaseWeatherAdViewHolder<C extends WeatherAdViewControl> extends BaseWeatherViewHolder<WeatherAdCard, C> {

    public BaseWeatherAdViewHolder(C viewControl) {
        super(viewControl);
    }

    public void bindView(Map<AdCommonInterface.AdPosition, FeedAdView> adViews, WeatherAdCard card, int position, AreaInfo areaInfo) {
        C control = getViewControl();
        control.setViewPosition(position);
        control.onBindView(control.getView());
        control.onBindViewData(adViews, card, areaInfo);
    }
}
