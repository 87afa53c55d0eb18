/*
 * Card holding a 40-day forecast; its constructor sets the inherited card type to the DAYS_40
 * ordinal.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.weatherprovider.data.Forecast40;

public class Days40Card extends BaseCard {

    public Forecast40 forecast40;

    public Days40Card(){
        card_type = CardType.DAYS_40.ordinal();
    }
}
