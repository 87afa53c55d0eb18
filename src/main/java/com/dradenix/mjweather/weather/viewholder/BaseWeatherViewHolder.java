package com.dradenix.mjweather.weather.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweather.weather.control.MJWhetherViewControl;

/**
 * A row of the weather page's list, holding the card's view control: binding a card tells the
 * control its row and fills it.
 */
public class BaseWeatherViewHolder<T, V extends MJWhetherViewControl<T>> extends RecyclerView.ViewHolder {
    private final V viewControl;

    public BaseWeatherViewHolder(V viewControl) {
        super(viewControl.createView());
        this.viewControl = viewControl;
    }

    public V getViewControl() {
        return viewControl;
    }

    public void bindItem(T item, int position) {
        viewControl.setViewPosition(position);
        viewControl.fillData(item);
    }
}
