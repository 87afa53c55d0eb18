package com.dradenix.mjweather.tabme;

import com.dradenix.http.me.MeServiceEntity;

import java.util.List;

/** Told the entrances a grid shows once ads are merged into them. */
public interface IUpdateTabView {
    void updateCurrentItems(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items);
}
