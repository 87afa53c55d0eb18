package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;

/** The zodiac card; isUpdate asks its control to set itself up again on the next bind. */
public class ZodiacCard extends BaseCard {
    public boolean isUpdate;
}
