package com.dradenix.http.fishing.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One fishing spot, as listed on the home page and the spot list and as the detail of one spot.
 * Serializable like the home response that holds it.
 */
public class FishingPlaceBean implements Serializable {
    public long id;
    public String name;
    public String address;
    public String distance;
    public List<String> photos;
    public String phone_num;
    public double latitude;
    public double longitude;
    /**
     * Not sent by the server: the detail screen copies the current city name here, shown when the
     * address is empty.
     */
    public String mCurrentCityName;
}
