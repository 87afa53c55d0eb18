package com.dradenix.mjsnowmodule.bean;

import com.dradenix.location.poi.MJPoiItem;

/** One place found by the search, and whether it is the chosen one. */
public class PoiSearchResultBean {
    public MJPoiItem poiItem;
    public boolean is_select;
}
