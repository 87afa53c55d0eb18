package com.dradenix.weatherprovider.data;

import java.io.Serializable;
import java.util.List;

/** The 40-day trend of a city: its days and the lines that describe it. */
public class Forecast40 implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<String> mDesc;
	public List<ForecastDayList.ForecastDay> mItems;
}
