/*
 * Fetches a list of cities and groups them by province name, keeping the order in which each
 * province first appears, then reports either the grouped map or a failure through MainCallback.
 * showChooseDialog builds two linked wheel pickers from that map. The province wheel's adapter is
 * built once and then reused, while the city wheel is rebuilt on every call and whenever the
 * province wheel moves. Confirming stores the chosen city, its province name and both wheel
 * positions in fields, so the next dialog reopens on that province and those positions, and then
 * passes the city to changeCity.
 */
package com.dradenix.mjstargaze.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.sunstroke.SunstrokeCitysRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;
import com.dradenix.mjstargaze.R;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.webview.pickcity.CityWheelAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StarCitysPresenter extends MJPresenter<StarCitysPresenter.MainCallback> {
    private LocalCityDBHelper.CityInfo cityItem;
    private ArrayList<LocalCityDBHelper.CityInfo> provinceList;
    private ArrayList<LocalCityDBHelper.CityInfo> cityList;
    private CityWheelAdapter provinceAdapter;
    private CityWheelAdapter cityAdapter;
    /**
     * Last confirmed choice; its provinceName decides which province's cities fill the city wheel
     * the next time the dialog is shown.
     */
    private LocalCityDBHelper.CityInfo selectedCity;
    /**
     * Wheel positions saved on confirm and restored when the dialog is next shown; both start at
     * 0.
     */
    private int provinceIndex;
    private int cityIndex;


    public StarCitysPresenter(MainCallback callback) {
        super(callback);
    }

    public void getCitys() {
        SunstrokeCitysRequest request = new SunstrokeCitysRequest();
        request.execute(new MJBaseHttpCallback<SunstrokeCitysBean>() {
            @Override
            protected void onSuccess(SunstrokeCitysBean info) {
                // LinkedHashMap keeps provinces in the order their first city arrives, e.g. cities
                // A(P1), B(P2), C(P1) give P1 -> [A, C], P2 -> [B], and the province wheel lists
                // P1 then P2.
                LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> provincesCityMap = new LinkedHashMap<>();
                // A null body, a nonzero code or an empty list all end in getCitysFail, just like
                // a network failure.
                if (info != null && info.getCode() == 0 && info.citys != null && info.citys.size() > 0) {
                    List<SunstrokeCitysBean.CityInfo> citys = info.citys;
                    for (int i = 0; i < citys.size(); i++) {
                        SunstrokeCitysBean.CityInfo cityInfo = citys.get(i);
                        List<SunstrokeCitysBean.CityInfo> cityList = provincesCityMap.get(cityInfo.province);
                        if (cityList == null) {
                            cityList = new ArrayList<>();
                        }
                        cityList.add(cityInfo);
                        // Re-putting an existing key stores the same list again and does not move
                        // that key in the LinkedHashMap's order.
                        provincesCityMap.put(cityInfo.province, cityList);
                    }
                    mCallback.getCitysSuccess(provincesCityMap);
                } else {
                    mCallback.getCitysFail();
                }

            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getCitysFail();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showChooseDialog(Context context, final LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> provincesCityMap) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_city, null);

        final WheelView pickProvince = (WheelView) view.findViewById(R.id.pick_province);
        final WheelView pickCity = (WheelView) view.findViewById(R.id.pick_city);

        pickProvince.setCenterTextSize(16);
        pickCity.setCenterTextSize(16);
        pickProvince.setOuterTextSize(14);
        pickCity.setOuterTextSize(14);

        // Built only on the first call, so later calls with a different map still show the first
        // map's province names.
        if (provinceAdapter == null) {
            provinceList = new ArrayList<>();
            for (String s : provincesCityMap.keySet()) {
                cityItem = new LocalCityDBHelper.CityInfo();
                cityItem.cityName = s;
                provinceList.add(cityItem);
            }
            provinceAdapter = new CityWheelAdapter(provinceList);
        }
        pickProvince.setAdapter(provinceAdapter);
        pickProvince.setCurrentItem(provinceIndex);

        List<SunstrokeCitysBean.CityInfo> _drawList = null;
        cityList = new ArrayList<>();
        // Uses the saved province if a city was confirmed earlier, otherwise the map's first
        // entry; the map must not be empty here, since iterator().next() throws on an empty map.
        if (selectedCity != null && !TextUtils.isEmpty(selectedCity.provinceName)) {
            _drawList = provincesCityMap.get(selectedCity.provinceName);
        } else {
            _drawList = provincesCityMap.entrySet().iterator().next().getValue();
        }

        // A saved province that is missing from the map makes the method return before any dialog
        // is shown.
        if (_drawList == null) {
            return;
        }

        for (SunstrokeCitysBean.CityInfo cityInfo : _drawList) {
            // Entries with id 0 or no name are skipped, so wheel positions can differ from indices
            // in the source list; cityId is narrowed to int below.
            if (cityInfo == null || cityInfo.cityId == 0 || TextUtils.isEmpty(cityInfo.cityName)) {
                continue;
            }
            LocalCityDBHelper.CityInfo info = new LocalCityDBHelper.CityInfo();
            info.cityId = (int) cityInfo.cityId;
            info.cityName = cityInfo.cityName;
            cityList.add(info);
        }

        cityAdapter = new CityWheelAdapter(cityList);
        pickCity.setAdapter(cityAdapter);
        // cityIndex was saved against this same province's list, rebuilt here with the same
        // filter.
        pickCity.setCurrentItem(cityIndex);

        pickProvince.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (provinceList == null || cityList == null) {
                    return;
                }

                // Indexes outside the province list are ignored; otherwise the city wheel goes
                // back to its first item before it is refilled.
                if (index < provinceList.size() && index >= 0) {
                    pickCity.setCurrentItem(0);
                } else {
                    return;
                }

                if (provinceList.get(index) == null) {
                    return;
                }

                String province = provinceList.get(index).cityName;
                List<SunstrokeCitysBean.CityInfo> list = provincesCityMap.get(province);
                // Cleared before the null check, so a province with no map entry leaves the city
                // list empty.
                cityList.clear();
                if (list == null) {
                    return;
                }
                for (SunstrokeCitysBean.CityInfo cityInfo : list) {
                    if (cityInfo == null || cityInfo.cityId == 0 || TextUtils.isEmpty(cityInfo.cityName)) {
                        continue;
                    }
                    cityItem = new LocalCityDBHelper.CityInfo();
                    cityItem.cityId = (int) cityInfo.cityId;
                    cityItem.cityName = cityInfo.cityName;
                    cityList.add(cityItem);
                }
                // A fresh adapter over the refilled list makes the city wheel show the new
                // province's cities.
                cityAdapter = new CityWheelAdapter(cityList);
                pickCity.setAdapter(cityAdapter);
            }
        });


        new MJDialogCustomControl.Builder(context)
                .customView(view)
                .title(pad.aqi.cnemc.com.mjallergymodule.R.string.map_choose_city)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // Reads whatever items sit at the current wheel positions in the adapters
                        // installed at that moment.
                        LocalCityDBHelper.CityInfo provinceInfo = (LocalCityDBHelper.CityInfo) pickProvince.getAdapter().getItem(pickProvince.getCurrentItem());
                        LocalCityDBHelper.CityInfo cityInfo = (LocalCityDBHelper.CityInfo) pickCity.getAdapter().getItem(pickCity.getCurrentItem());
                        selectedCity = cityInfo;
                        // For the city with id 33, both saved positions reset to 0 and the city's
                        // own name becomes its province name; for any other city the current
                        // positions and the province wheel's name are kept.
                        if (cityInfo.cityId == 33) {
                            provinceIndex = 0;
                            cityIndex = 0;
                            selectedCity.provinceName = cityInfo.cityName;
                        } else {
                            provinceIndex = pickProvince.getCurrentItem();
                            cityIndex = pickCity.getCurrentItem();
                            selectedCity.provinceName = provinceInfo.cityName;
                        }
                        mCallback.changeCity(selectedCity);
                    }
                })
                .show();
    }


    /**
     * getCitysSuccess receives the province-to-cities map that showChooseDialog expects, and
     * changeCity receives the confirmed city with provinceName filled in.
     */
    public interface MainCallback extends ICallback {
        void getCitysSuccess(LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> info);

        void getCitysFail();

        void changeCity(LocalCityDBHelper.CityInfo info);
    }

}
