/*
 * Answer of the warned city list: scene_remind_list holds each city's id and coordinates, and each
 * RemindCity is Serializable.
 */
package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** The cities the user is warned about. */
public class RemindCityListResult extends MJBaseRespRc {
	public List<RemindCity> scene_remind_list;

	public static class RemindCity implements Serializable {
		private static final long serialVersionUID = 1L;

		public long city_id;
		public double lat;
		public double lng;
	}
}
