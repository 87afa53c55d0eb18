/*
 * Serializable holder for the map screen's operation events: a thunderstorm-entry flag, a rain
 * event and a list of entrance entries. All are public; the flag starts false and the others start
 * null.
 */
package com.dradenix.shorttime.shorttimedetail.model;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.opevent.model.OperationEvent;

import java.io.Serializable;
import java.util.ArrayList;

public class EventModel implements Serializable {

	// 是否有雷暴入口
	public boolean mHasThunderStormEntry = false;
	// 雨
	public OperationEvent mRain;
	// 常规运营数据(集合数据)
	public ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> mEvents;
}
