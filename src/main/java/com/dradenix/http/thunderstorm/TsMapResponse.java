package com.dradenix.http.thunderstorm;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** Rain around a place on a grid: each cell a ring of points and its rain level. */
public class TsMapResponse extends MJBaseRespRc {
	/** A line that says what the rain around does. */
	public String shower_desc;
	public List<GridPointList> grid_point_list;

	public static class GridPointList implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 4: raining now; 2 or 3: rain soon; else no rain. */
		public int level;
		public List<Coordinate> coordinate_list;
	}

	public static class Coordinate implements Serializable {
		private static final long serialVersionUID = 1L;

		public double lat;
		public double lon;
	}
}
