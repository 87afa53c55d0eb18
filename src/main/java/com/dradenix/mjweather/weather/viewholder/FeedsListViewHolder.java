package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjweather.weather.control.IFeedsControl;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;

/** The feeds row at the end of the weather page. */
public class FeedsListViewHolder extends BaseWeatherViewHolder<BaseCard, MJWhetherViewControl<BaseCard>> {

    @SuppressWarnings("unchecked")
    public FeedsListViewHolder(MJWhetherViewControl viewControl) {
        super(viewControl);
    }

    /** Called each time the row is shown; the feeds control refreshes its view. */
    public void uploadView() {
        if (getViewControl() instanceof IFeedsControl) {
            ((IFeedsControl) getViewControl()).uploadView();
        }
    }
}
