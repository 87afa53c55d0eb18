package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/** The red leaves home of a city: spots near it and the country's hot spots. */
public class LeafResult extends MJBaseRespRc {
    public String city_name;
    public ArrayList<Spot> near_attractions;
    public ArrayList<Spot> hot_attractions;
}
