package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The next page of hot cities of the discover page and the cursor of the page after it. */
public class CityChangeResult extends MJBaseRespRc {
    public List<City> city_list;
    public String page_cursor;
}
