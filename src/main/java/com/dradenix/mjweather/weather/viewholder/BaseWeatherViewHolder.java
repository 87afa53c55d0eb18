package com.dradenix.mjweather.weather.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;

/** A row of the weather page's list: its view is the view of the card's control. */
public class BaseWeatherViewHolder<T extends BaseCard, C extends MJWhetherViewControl<T>> extends RecyclerView.ViewHolder {
    protected final C mViewControl;

    public BaseWeatherViewHolder(C viewControl) {
        super(viewControl.createView());
        mViewControl = viewControl;
    }

    public C getViewControl() {
        return mViewControl;
    }

    /** Shows card at position: the control learns its row and is handed its view, then takes the data. */
    public void bindItem(T card, int position) {
        mViewControl.setViewPosition(position);
        mViewControl.onBindView(mViewControl.getView());
        mViewControl.fillData(card);
    }
}
