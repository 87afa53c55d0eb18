/*
 * Loads the heat-stroke city list over HTTP, groups it by province into an insertion-ordered map
 * and hands the map to the callback, or reports failure. showChooseDialog turns that map into two
 * linked wheels, provinces and the cities of the current province. The presenter's fields carry
 * state across dialog openings: the province wheel data, the last confirmed city and the wheel
 * positions to restore. Confirming reports the chosen city through changeCity.
 */
package com.dradenix.mjsunstroke.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.dradenix.mjsunstroke.R;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.webview.pickcity.CityWheelAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CitysPresenter extends MJPresenter<CitysPresenter.MainCallback> {
    /**
     * Last confirmed city; its provinceName picks which province's cities fill the city wheel when
     * the dialog opens next.
     */
    private LocalCityDBHelper.CityInfo selectedCity;

    /**
     * Province wheel items, one per map key, with only cityName set to the province name; built
     * once together with provinceAdapter.
     */
    private ArrayList<LocalCityDBHelper.CityInfo> provinces;
    /**
     * City wheel items for the province currently shown; rebuilt in place by the province wheel's
     * selection listener.
     */
    private ArrayList<LocalCityDBHelper.CityInfo> cities;
    /**
     * Scratch object reused while building province and city items; each add gets a fresh
     * instance, so no two list entries share one.
     */
    private LocalCityDBHelper.CityInfo tempCity;
    private CityWheelAdapter provinceAdapter;
    private CityWheelAdapter cityAdapter;
    /**
     * Set by any touch on the province wheel; until a city is selected after that touch, confirm
     * does nothing.
     */
    private boolean provinceScrolled;//省份滚轮是否滑动过
    private boolean cityScrolled;//城市滚轮是否滑动
    /**
     * Wheel positions saved on confirm and restored when the dialog opens next.
     */
    private int provinceIndex;
    private int cityIndex;

    public CitysPresenter(MainCallback callback) {
        super(callback);
    }

    public void getCitys() {
        // The request result arrives asynchronously; exactly one of getCitysSuccess or
        // getCitysFail is called per request.
        new SunstrokeCitysRequest().execute(new MJBaseHttpCallback<SunstrokeCitysBean>() {
            @Override
            protected void onFailed(MJException e) {
                mCallback.getCitysFail();
            }

            @Override
            protected void onSuccess(SunstrokeCitysBean response) {

                // LinkedHashMap keeps provinces in the order they first appear, so the wheel lists
                // them in server order.
                LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> datas = new LinkedHashMap<>();
                // A null response, a nonzero code, or a null or empty city list all end in
                // getCitysFail below.
                if (response != null && response.getCode() == 0) {
                    List<SunstrokeCitysBean.CityInfo> citysList = response.citys;
                    if (citysList != null && citysList.size() > 0) {
                        //按省份分组
                        List<SunstrokeCitysBean.CityInfo> citys = response.citys;
                        for (int i = 0; i < citys.size(); i++) {
                            SunstrokeCitysBean.CityInfo cityInfo = citys.get(i);
                            // Example: cities A(p1), B(p2), C(p1) give {p1:[A, C], p2:[B]};
                            // putting an existing key again does not move it in a LinkedHashMap.
                            List<SunstrokeCitysBean.CityInfo> cityList = datas.get(cityInfo.province);
                            if (cityList == null) {
                                cityList = new ArrayList<>();
                            }
                            cityList.add(cityInfo);
                            datas.put(cityInfo.province, cityList);

                        }
                        mCallback.getCitysSuccess(datas);
                        return;
                    }
                }
                mCallback.getCitysFail();
            }
        });
    }


    //显示选择城市弹窗
    @SuppressLint("ClickableViewAccessibility")
    public void showChooseDialog(Context context, LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> datas) {
        final MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_city, null);
        final WheelView provincePicker = view.findViewById(R.id.pick_province);
        final WheelView cityPicker = view.findViewById(R.id.pick_city);
        provincePicker.setCenterTextSize(16);
        cityPicker.setCenterTextSize(16);
        provincePicker.setOuterTextSize(14);
        cityPicker.setOuterTextSize(14);
        //省份
        if (provinceAdapter == null) {
            provinces = new ArrayList<>();
            for (String province : datas.keySet()) {
                tempCity = new LocalCityDBHelper.CityInfo();
                tempCity.cityName = province;
                provinces.add(tempCity);
            }
            provinceAdapter = new CityWheelAdapter(provinces);
        }
        provincePicker.setAdapter(provinceAdapter);
        provincePicker.setCurrentItem(provinceIndex);
        // 城市
        cities = new ArrayList<>();
        String provinceKey;
        // Without a remembered province, the first key of the map is used. An empty map makes
        // next() throw, so callers pass a non-empty one.
        if (selectedCity != null && !TextUtils.isEmpty(selectedCity.provinceName)) {
            provinceKey = selectedCity.provinceName;
        } else {
            Iterator<Map.Entry<String, List<SunstrokeCitysBean.CityInfo>>> it = datas.entrySet().iterator();
            Map.Entry<String, List<SunstrokeCitysBean.CityInfo>> entry = it.next();
            provinceKey = entry.getKey(); // 获取键
        }
        List<SunstrokeCitysBean.CityInfo> citys = datas.get(provinceKey);
        // Entries that are null, have id 0 or have an empty name are skipped; the id is narrowed
        // to int for LocalCityDBHelper.CityInfo.
        for (SunstrokeCitysBean.CityInfo city : citys) {
            if (city == null || city.cityId == 0 || TextUtils.isEmpty(city.cityName)) {
                continue;
            }
            LocalCityDBHelper.CityInfo cityInfo = new LocalCityDBHelper.CityInfo();
            cityInfo.cityId = (int) city.cityId;
            cityInfo.cityName = city.cityName;
            cities.add(cityInfo);
        }
        cityAdapter = new CityWheelAdapter(cities);
        cityPicker.setAdapter(cityAdapter);
        // cityIndex was saved against the city list of the province confirmed last time, so it
        // matches the rebuilt list.
        cityPicker.setCurrentItem(cityIndex);
        // Both flags are reset on every opening, so a touch from an earlier dialog cannot block
        // confirm.
        provinceScrolled = false;
        cityScrolled = false;
        //记录滚轮是否被拨动，确认时省份拨动后城市未选则不关闭弹窗
        provincePicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                provinceScrolled = true;
                cityScrolled = false;
                // Returning false leaves the event unconsumed, so the wheel still scrolls; the
                // listener only records the touch.
                return false;
            }
        });
        cityPicker.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                cityScrolled = true;
            }
        });
        provincePicker.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Ignores positions outside the province list.
                if (provinces == null || cities == null || position >= provinces.size() || position < 0) {
                    return;
                }
                // The city wheel is moved to its first item before the new city list is put in.
                cityPicker.setCurrentItem(0);
                if (provinces.get(position) == null) {
                    return;
                }
                String province = provinces.get(position).cityName;
                List<SunstrokeCitysBean.CityInfo> citys = datas.get(province);
                // cities is cleared and refilled rather than replaced, so the field keeps
                // referring to the list behind the current adapter.
                cities.clear();
                for (SunstrokeCitysBean.CityInfo city : citys) {
                    if (city != null && city.cityId != 0 && !TextUtils.isEmpty(city.cityName)) {
                        tempCity = new LocalCityDBHelper.CityInfo();
                        tempCity.cityId = (int) city.cityId;
                        tempCity.cityName = city.cityName;
                        cities.add(tempCity);
                    }
                }
                cityAdapter = new CityWheelAdapter(cities);
                cityPicker.setAdapter(cityAdapter);

            }
        });
        // autoDismiss(false) leaves dismissing to the button callbacks, which lets the positive
        // button keep the dialog open.
        builder.customView(view)
                .title(R.string.choose_city)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .autoDismiss(false)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // Confirm is held back only when the province wheel was touched and no
                        // city was selected after that touch.
                        if (provinceScrolled && !cityScrolled) {
                            return;
                        }
                        dialog.dismiss();
                        // The chosen items are read from the adapters' current positions, not from
                        // the selection callbacks.
                        LocalCityDBHelper.CityInfo province = (LocalCityDBHelper.CityInfo) provincePicker.getAdapter().getItem(provincePicker.getCurrentItem());
                        LocalCityDBHelper.CityInfo city = (LocalCityDBHelper.CityInfo) cityPicker.getAdapter().getItem(cityPicker.getCurrentItem());
                        selectedCity = city;
                        // When the selected city's id is 33, the saved positions go back to 0 and
                        // the city's own name is stored as its provinceName; otherwise the current
                        // wheel positions and the province's name are kept.
                        if (selectedCity.cityId == 33) {
                            provinceIndex = 0;
                            cityIndex = 0;
                            selectedCity.provinceName = city.cityName;
                        } else {
                            provinceIndex = provincePicker.getCurrentItem();
                            cityIndex = cityPicker.getCurrentItem();
                            selectedCity.provinceName = province.cityName;
                        }
                        mCallback.changeCity(selectedCity);
                    }
                })
                .build()
                .show();
    }


    /**
     * Implemented by the view; getCitysSuccess and getCitysFail answer getCitys, and changeCity
     * answers a confirmed dialog.
     */
    public interface MainCallback extends MJPresenter.ICallback {
        void getCitysSuccess(LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> datas);

        void getCitysFail();

        void changeCity(LocalCityDBHelper.CityInfo cityInfo);
    }
}
