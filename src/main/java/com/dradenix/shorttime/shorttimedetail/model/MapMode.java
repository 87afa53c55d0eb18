package com.dradenix.shorttime.shorttimedetail.model;

//地图 展示模式
public enum MapMode {
	/**
	 * 雷达
	 */
	RADAR,
	FEED,

	/**
	 * 降雪展示
	 */
	SNOW
}
