package com.dradenix.http.show.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** A typhoon: its track so far, its forecast and a short text about where it goes. */
public class TyphoonDetail extends MJBaseRespRc {
	public String typhoon_code;
	public String typhoon_name;
	public String draf;
	public List<TyphoonTrack> tracks;
	public List<TyphoonForecastInfo> forecasts;
}
