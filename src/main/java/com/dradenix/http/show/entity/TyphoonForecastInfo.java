package com.dradenix.http.show.entity;

import java.io.Serializable;

/** One forecast point of a typhoon's track. */
public class TyphoonForecastInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public double lat;
	public double lon;
	public String typhoon_type;
	public long update_time;
	/** m/s. */
	public double speed;
	/** hPa. */
	public int mslp;
}
