/*
 * Shows a province and city picker as two wheels in a dialog, and reports the confirmed city
 * through the callback's changeCity. The province wheel is filled once from the map's keys, and
 * its adapter is reused on later calls. The city wheel is rebuilt on each call from the map entry
 * of the last confirmed province, or from the first entry when nothing has been confirmed yet.
 * Picking a province refills the city wheel in place, and two touch flags decide whether OK may
 * proceed. The confirmed indexes and city stay on the single shared instance, so the next dialog
 * opens at the same position.
 */
package com.dradenix.redleaves.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.redleaves.R;
import com.dradenix.webview.pickcity.CityWheelAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CitysPresenter extends MJPresenter<CitysPresenter.MainCallback> {
    /**
     * Shared instance. Only the callback from the first getInstance call is kept, until
     * distroyPresenter clears this field.
     */
    private static CitysPresenter instance;
    private ArrayList<LocalCityDBHelper.CityInfo> provinceList;
    private ArrayList<LocalCityDBHelper.CityInfo> cityList;
    private MJDialog dialog;
    private CityWheelAdapter provinceAdapter;
    private CityWheelAdapter cityAdapter;
    /**
     * Wheel positions restored when the dialog opens. They change only when OK succeeds.
     */
    private int provinceIndex;
    private int cityIndex;
    /**
     * Set by any touch on the province wheel and reset for each new dialog. With cityItemSelected
     * it decides whether OK goes ahead.
     */
    private boolean provinceTouched;
    private boolean cityItemSelected;
    /**
     * Scratch field. Each loop assigns a fresh object to it before adding it to a list, so list
     * entries are never shared.
     */
    private LocalCityDBHelper.CityInfo tempCity;
    /**
     * City confirmed last. Its provinceName picks which map entry fills the city wheel on the next
     * call.
     */
    private LocalCityDBHelper.CityInfo selectedCity;

    private CitysPresenter(MainCallback callback) {
        super(callback);

    }

    /**
     * Returns the existing instance when there is one, so a different callback passed later is
     * ignored.
     */
    public static CitysPresenter getInstance(MainCallback callback) {
        if (instance == null) {
            instance = new CitysPresenter(callback);
        }
        return instance;
    }

    public void distroyPresenter() {
        instance = null;
    }

    public interface MainCallback extends ICallback {

        void changeCity(LocalCityDBHelper.CityInfo cityInfo);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showChooseDialog(Context context, final LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> map) {
        MJDialogCustomControl.Builder chooseDialog = new MJDialogCustomControl.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_choose_city, null);
        WheelView wheelViewProvince = view.findViewById(R.id.pick_province);
        WheelView wheelViewCity = view.findViewById(R.id.pick_city);
        wheelViewProvince.setCenterTextSize(16);
        wheelViewCity.setCenterTextSize(16);
        wheelViewProvince.setOuterTextSize(14);
        wheelViewCity.setOuterTextSize(14);
        // The province list is built once per instance. A map with other keys passed on a later
        // call does not change the province wheel.
        if (provinceAdapter == null) {
            provinceList = new ArrayList<>();
            for (String item : map.keySet()) {
                tempCity = new LocalCityDBHelper.CityInfo();
                tempCity.cityName = item;
                provinceList.add(tempCity);
            }
            provinceAdapter = new CityWheelAdapter(provinceList);
        }
        wheelViewProvince.setAdapter(provinceAdapter);
        wheelViewProvince.setCurrentItem(provinceIndex);

        cityList = new ArrayList<>();
        List<SunstrokeCitysBean.CityInfo> citys = null;
        // With no confirmed province, the LinkedHashMap's first entry in insertion order is used.
        // The map must hold at least one entry, or next() throws NoSuchElementException.
        if (selectedCity == null || TextUtils.isEmpty(selectedCity.provinceName)) {
            citys = map.entrySet().iterator().next().getValue();
        } else {
            citys = map.get(selectedCity.provinceName);
        }

        for (SunstrokeCitysBean.CityInfo item : citys) {
            // Null entries, entries with id 0 and entries with a blank name are dropped, so wheel
            // positions can differ from positions in the raw list.
            if (item == null || item.cityId == 0 || TextUtils.isEmpty(item.cityName)) {
                continue;
            }
            LocalCityDBHelper.CityInfo cityInfo = new LocalCityDBHelper.CityInfo();
            cityInfo.cityId = (int) item.cityId;
            cityInfo.cityName = item.cityName;
            cityList.add(cityInfo);
        }

        cityAdapter = new CityWheelAdapter(cityList);
        wheelViewCity.setAdapter(cityAdapter);
        wheelViewCity.setCurrentItem(cityIndex);

        // Resetting here stops a touch from an earlier dialog from affecting this one.
        provinceTouched = false;
        cityItemSelected = false;
        wheelViewProvince.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                provinceTouched = true;
                cityItemSelected = false;
                // Returning false leaves the event to the wheel, so it still scrolls.
                return false;
            }
        });

        wheelViewCity.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                cityItemSelected = true;
            }
        });

        wheelViewProvince.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                if (provinceList == null || cityList == null || index >= provinceList.size() || index < 0) {
                    return;
                }
                // Moving to the top first keeps the city index inside the new list, which may be
                // shorter than the old one.
                wheelViewCity.setCurrentItem(0);
                if (provinceList.get(index) == null) {
                    return;
                }
                String key = provinceList.get(index).cityName;
                List<SunstrokeCitysBean.CityInfo> temp = map.get(key);
                // cityList is cleared and refilled in place, then wrapped in a new adapter for the
                // wheel.
                cityList.clear();
                for (SunstrokeCitysBean.CityInfo item : temp) {
                    if (item == null || item.cityId == 0 || TextUtils.isEmpty(item.cityName)) {
                        continue;
                    }
                    tempCity = new LocalCityDBHelper.CityInfo();
                    tempCity.cityId = (int) item.cityId;
                    tempCity.cityName = item.cityName;
                    cityList.add(tempCity);
                }
                cityAdapter = new CityWheelAdapter(cityList);
                wheelViewCity.setAdapter(cityAdapter);
            }

        });

        // A dialog still showing from an earlier call is closed before the field is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // autoDismiss(false) leaves closing to the button callbacks, so OK can keep the dialog
        // open when its check fails.
        dialog = chooseDialog.customView(view).title(R.string.choose_city).positiveText(R.string.ok)
                .negativeText(R.string.cancel).autoDismiss(false)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // OK does nothing while the province wheel was touched and the city
                        // wheel has not reported a selection since.
                        if (provinceTouched && !cityItemSelected) {
                            return;
                        }
                        dialog.dismiss();
                        // These locals shadow the fields. The fields are written through
                        // CitysPresenter.this further down.
                        int provinceIndex = wheelViewProvince.getCurrentItem();
                        int cityIndex = wheelViewCity.getCurrentItem();
                        LocalCityDBHelper.CityInfo province = (LocalCityDBHelper.CityInfo) wheelViewProvince.getAdapter().getItem(provinceIndex);
                        LocalCityDBHelper.CityInfo city = (LocalCityDBHelper.CityInfo) wheelViewCity.getAdapter().getItem(cityIndex);
                        // selectedCity and city are the same object, so the provinceName set below
                        // is carried by the object passed to changeCity.
                        selectedCity = city;
                        // For city id 33, both stored indexes go back to 0 and the city's own name
                        // becomes provinceName. Otherwise the picked positions and the province's
                        // name are kept for the next dialog.
                        if (city.cityId == 33) {
                            CitysPresenter.this.provinceIndex = 0;
                            CitysPresenter.this.cityIndex = 0;
                            selectedCity.provinceName = city.cityName;
                        } else {
                            CitysPresenter.this.provinceIndex = provinceIndex;
                            CitysPresenter.this.cityIndex = cityIndex;
                            selectedCity.provinceName = province.cityName;
                        }
                        mCallback.changeCity(selectedCity);
                    }
                })
                .build();
        dialog.show();
    }
}
