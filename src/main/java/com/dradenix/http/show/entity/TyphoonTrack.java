package com.dradenix.http.show.entity;

import java.io.Serializable;
import java.util.List;

/** One observed point of a typhoon's track, with its wind circles. */
public class TyphoonTrack implements Serializable {
	private static final long serialVersionUID = 1L;

	public double lat;
	public double lon;
	/** The strength class: TD, TS, STS, TY, STY or SuperTY. */
	public String typhoon_type;
	public long update_time;
	/** Wind speed near the centre, m/s. */
	public double cent_speed;
	/** Pressure at the centre, hPa. */
	public int mslp;
	/** km/h. */
	public double move_speed;
	public String move_direction;
	/** From the strongest wind's circle to the weakest, the widest last. */
	public List<WindCircles> wind_circles;

	/** The reach of one wind level in each quarter, km. */
	public static class WindCircles implements Serializable {
		private static final long serialVersionUID = 1L;

		public int level;
		public double ne;
		public double se;
		public double sw;
		public double nw;

		public double maxRadius() {
			return Math.max(Math.max(ne, se), Math.max(sw, nw));
		}
	}
}
