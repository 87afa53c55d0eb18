package com.dradenix.snow.viewmodel;

import com.dradenix.common.bean.snow.SnowDepthMaps;

import java.util.List;

/** The stations of the snow map and its time; no stations when the map could not be loaded. */
public class SnowMapInfo {
    public List<SnowDepthMaps.snow_depth_maps.snow_depth_map> map;
    public long pubTime;
}
