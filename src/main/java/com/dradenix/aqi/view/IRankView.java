/*
 * An MVP view contract with a single call that hands a city rank list and an int tag to the view.
 */
package com.dradenix.aqi.view;

import com.dradenix.http.weather.entity.CityRankEntity;
import com.dradenix.mvpframe.IMJMvpView;

import java.util.List;

public interface IRankView extends IMJMvpView {

    void fillRankList(List<CityRankEntity.ResultBean> result, int tag);
}
