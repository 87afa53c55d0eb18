/*
 * An MVP view contract that extends the map contract with the calls needed for a full air-quality
 * page. The presenter pushes city info, monitoring points, rank, forecast, pollutant params, top
 * circles, banner, live tips and reminders in through fill methods, and hides sections through
 * hide methods. It can also reach the title bar and the multi-status layout directly.
 */
package com.dradenix.aqi.view;

import androidx.annotation.ColorRes;

import com.dradenix.aqi.ForecastDataEntity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.weather.entity.AqiBean;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.titlebar.MJTitleBar;

import java.util.List;

public interface IAqiView extends IAqiMapView {
    void showLocationedCityInfo(AreaInfo current);

    void showCityInfo(AreaInfo areaInfo);

    void showOrHideCamera(boolean isShow);

    void fillPointListView(List<AqiDetailEntity.ResultBean.PointListBean> pull, boolean isScrollMap);

    void fillAqiRankView(AqiDetailEntity.ResultBean.CityAqiBean aqi, AreaInfo areaInfo, long updataTime);

    void fillForecast(ForecastDataEntity forecast);

    void fillAqiParam(AqiBean aqi);

    void fillTopCircleView(List<AqiDetailEntity.ResultBean.CityAqiBean> nation_aqi);

    void fillBannerView(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance);

    void hideBannerView();

    void hadFillAllViews();

    void setSummaryTips(String summary_tip);

    MJTitleBar getTitleBar();

    void fillTitleBarBgColor(@ColorRes int color);

    void fillLiveTipView(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entranceResListBeanList);

    void hideLiveTipView();

    void fillRemindData(AqiDetailEntity.ResultBean.TipsInfoBeen tips_info);

    MJMultipleStatusLayout getStatusLayout();
}
