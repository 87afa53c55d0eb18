package com.dradenix.ski.viewmodel;

import com.dradenix.common.bean.spot.SpotMaps;

import java.util.List;

/** The resorts of the ski map; null when the map could not be loaded. */
public class SkiMapInfo {
    public List<SpotMaps.spot_maps.spot_map> map;
}
