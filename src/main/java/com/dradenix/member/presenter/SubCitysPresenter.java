/*
 * Runs the subscription screen's logic: it sends add, cancel and edit subscription requests, loads
 * the city list grouped by province, and shows wheel-picker dialogs for city, people group and
 * level, reporting every outcome through MainCallback. The city map produced by getCitys reaches
 * the view through getCitysSuccess and must be passed back into showChooseDialog. The presenter
 * keeps state between dialog openings: adapters built once, saved wheel positions, the last
 * confirmed city, and a dialog field that holds only the level dialog, which successful add or
 * edit responses dismiss. Cancelling a picker when isForced is false opens a confirmation dialog
 * that either reopens the same picker or reports chooseCancel.
 */
package com.dradenix.member.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.msc.entity.MemberSubList;
import com.dradenix.http.msc.entity.ScenicListBean;
import com.dradenix.http.msc.subscribe.SubSiriasisAddRequest;
import com.dradenix.http.msc.subscribe.SubSiriasisDeleteRequest;
import com.dradenix.http.msc.subscribe.SubSiriasisEditRequest;
import com.dradenix.http.sunstroke.SunstrokeCitysRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.webview.pickcity.CityWheelAdapter;
import com.dradenix.webview.pickcity.ScenicWheelAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SubCitysPresenter extends MJPresenter<SubCitysPresenter.MainCallback> {

    /**
     * Tags passed to showUnfinishedDialog so that its continue button reopens the matching picker;
     * they are instance fields, not static constants.
     */
    public final int SUB_CITY = 1;
    public final int SUB_PEOPLE = 2;
    public final int SUB_LEVEL = 3;


    /**
     * provinceAdapter is built once, from the first city map shown, and reused afterwards;
     * cityAdapter is rebuilt whenever the province wheel changes.
     */
    private CityWheelAdapter provinceAdapter, cityAdapter;

    /**
     * Saved wheel positions, restored when the city dialog opens again; the OK handler writes
     * them, and sets both to 0 for cityId 33.
     */
    private int provinceIndex;
    private int cityIndex ;

    /**
     * Cities shown in the city wheel for the current province; it is rebuilt on each opening and
     * cleared and refilled on province change, and the OK handler checks it for emptiness.
     */
    private ArrayList<LocalCityDBHelper.CityInfo> cityList;
    private ArrayList<LocalCityDBHelper.CityInfo> provinceList;
    /**
     * Last confirmed city; its provinceName decides which province's cities are loaded the next
     * time the city dialog opens.
     */
    private LocalCityDBHelper.CityInfo selectedCity;
    /**
     * Scratch reference reassigned for every entry built; its value is not read elsewhere.
     */
    private LocalCityDBHelper.CityInfo tempCity;
    private ScenicWheelAdapter peopleAdapter, levelAdapter;
    /**
     * Updated by the wheel listeners and reset to the first item each time the matching dialog
     * opens, so OK without scrolling picks item 0.
     */
    private ScenicListBean.ScenicInfo selectedPeople, selectedLevel;

    private List<ScenicListBean.ScenicInfo> peopleList, levelList;
    /**
     * Holds the level dialog only; add and edit successes dismiss it if showing, and
     * showPickLevelDialog uses it to avoid opening a second one.
     */
    private MJDialog dialog;

    public SubCitysPresenter(MainCallback callback) {
        super(callback);
    }

    /**
     * 添加订阅
     */
    public void addSunstrokeSub(int area, String province, int city, final ScenicListBean.ScenicInfo scenicInfo) {
        // scenicInfo is dereferenced before the request is built, so it must not be null; its id
        // is sent as the subscription id.
        new SubSiriasisAddRequest(area, province, city, scenicInfo.id).execute(new MJBaseHttpCallback<MemberSubList.SiriasisRes>() {
            @Override
            protected void onSuccess(MemberSubList.SiriasisRes param) {
                // Code 0 toasts success and closes the level dialog, code 13 shows the server's
                // own description, and any other code shows a generic message.
                if (param.getCode() == 0) {
                    ToastTool.showToast(com.dradenix.member.R.string.subscribe_success);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else if (param.getCode() == 13) {
                    ToastTool.showToast(param.getDesc());
                } else {
                    ToastTool.showToast(com.dradenix.member.R.string.sub_no_date);
                }

                // Called for every response code, not only 0, so the receiver must check param's
                // code itself; a network failure only toasts and never reaches the callback.
                mCallback.addStubCallBack(param, scenicInfo);
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(com.dradenix.member.R.string.sub_fail);
            }
        });
    }

    /**
     * 取消订阅
     */
    public void deleteSunstrokeSub(int area, String province, int city, int id) {
        // Unlike add and edit, deleteStub is called only on code 0; a null response, a non-zero
        // code or a failure all end in the same failure toast.
        new SubSiriasisDeleteRequest(area, province, city, id).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc param) {
                // Success is reported only when the response code is 0.
                if (param == null || param.getCode() != 0) {
                    ToastTool.showToast(com.dradenix.member.R.string.cancel_subscribe_fail);
                    return;
                }
                ToastTool.showToast(com.dradenix.member.R.string.cancel_subscribe_success);
                mCallback.deleteStub(param);
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(com.dradenix.member.R.string.cancel_subscribe_fail);
            }
        });
    }


    /**
     * 编辑订阅
     */
    public void editSunstrokeSub(final int type, String province, String cityName, int city, int status, final int subID, final int levelID, final String levelName) {
        // Only type, province, cityName, city and status are sent; subID, levelID and levelName
        // are not part of the request and are only handed back through editStubCallBack.
        new SubSiriasisEditRequest(type, province, cityName, city, status).execute(new MJBaseHttpCallback<MemberSubList.SiriasisRes>() {
            @Override
            protected void onSuccess(MemberSubList.SiriasisRes param) {
                if (param.getCode() == 0) {
                    ToastTool.showToast(com.dradenix.member.R.string.edit_sub_success);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else if (param.getCode() == 13) {
                    ToastTool.showToast(param.getDesc());
                } else {
                    ToastTool.showToast(com.dradenix.member.R.string.sub_no_date);
                }

                // Called for every response code; subID arrives as the callback's eventId
                // parameter.
                mCallback.editStubCallBack(param, subID, levelID, levelName);
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(com.dradenix.member.R.string.sub_fail);
            }
        });
    }

    /**
     * 获取所有城市
     */
    public void getCitys() {
        new SunstrokeCitysRequest().execute(new MJBaseHttpCallback<SunstrokeCitysBean>() {
            @Override
            protected void onSuccess(SunstrokeCitysBean param) {
                LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> cityMap = new LinkedHashMap<>();
                // A null response, a non-zero code or an empty city list all report getCitysFail,
                // so getCitysSuccess always receives at least one province.
                if (param == null || param.getCode() != 0 || param.citys == null || param.citys.size() <= 0) {
                    mCallback.getCitysFail();
                    return;
                }
                List<SunstrokeCitysBean.CityInfo> lisCityInfos = param.citys;

                // Groups cities by province, keeping provinces in first-seen order; for example
                // cities A in P1, B in P2, C in P1 give P1 with A and C, then P2 with B.
                for (int i = 0; i < lisCityInfos.size(); i++) {
                    SunstrokeCitysBean.CityInfo cityInfo = lisCityInfos.get(i);
                    List<SunstrokeCitysBean.CityInfo> list = cityMap.get(cityInfo.province);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(cityInfo);
                    // Putting an existing list back under the same key stores the same reference,
                    // so the province keeps its original position.
                    cityMap.put(cityInfo.province, list);
                }
                mCallback.getCitysSuccess(cityMap);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getCitysFail();
            }
        });
    }

    //弹出城市Dialog
    @SuppressLint("ClickableViewAccessibility")
    public void showChooseDialog(final Context mcontext, final LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> cityMap, final boolean isForced) {
        final MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(mcontext);
        View view = LayoutInflater.from(mcontext).inflate(com.dradenix.member.R.layout.dialog_choose_city, null);

        final WheelView pick_province = (WheelView) view.findViewById(com.dradenix.member.R.id.pick_province);
        final WheelView pick_city = (WheelView) view.findViewById(com.dradenix.member.R.id.pick_city);


        pick_province.setCenterTextSize(16);
        pick_city.setCenterTextSize(16);
        pick_province.setOuterTextSize(14);
        pick_city.setOuterTextSize(14);


        // Because the adapter is built only once, a later call with a map holding different
        // provinces still shows the first map's provinces.
        if (provinceAdapter == null) {
            provinceList = new ArrayList<>();
            for (String k : cityMap.keySet()) {
                tempCity = new LocalCityDBHelper.CityInfo();
                tempCity.cityName = k;
                provinceList.add(tempCity);
            }
            provinceAdapter = new CityWheelAdapter(provinceList);

        }
        pick_province.setAdapter(provinceAdapter);
        pick_province.setCurrentItem(provinceIndex);

        List<SunstrokeCitysBean.CityInfo> lstCity = null;
        cityList = new ArrayList<>();
        // The city wheel starts with the cities of the last confirmed province, or of the first
        // map entry; iterator().next() requires cityMap to be non-empty.
        if(selectedCity !=null && !TextUtils.isEmpty(selectedCity.provinceName)){
            lstCity = cityMap.get(selectedCity.provinceName);
        }else{
            // 默认取第一个省份
            lstCity = cityMap.entrySet().iterator().next().getValue();
        }

        // Returns before the dialog is built, so nothing is shown when the starting province has
        // no cities.
        if (lstCity == null || lstCity.isEmpty()) {
            return;
        }
        for (SunstrokeCitysBean.CityInfo lm : lstCity) {
            // Entries that are null, have cityId 0 or an empty name are skipped, so a wheel index
            // need not match the same index in the source list.
            if (lm == null || lm.cityId == 0 || TextUtils.isEmpty(lm.cityName)) {
                continue;
            }
            LocalCityDBHelper.CityInfo cityInfo =new LocalCityDBHelper.CityInfo();
            // cityId is narrowed to int for the local city record.
            cityInfo.cityId = (int)lm.cityId ;
            cityInfo.cityName = lm.cityName;
            cityList.add(cityInfo);
        }
        cityAdapter = new CityWheelAdapter(cityList);
        pick_city.setAdapter(cityAdapter);
        // cityIndex must fit the rebuilt list; it is the position saved at the last confirmation.
        pick_city.setCurrentItem(cityIndex);


        pick_province.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                if (provinceList == null || cityList == null || index >= provinceList.size() || index < 0) {
                    return;
                }
                // The city wheel is moved to 0 before its list changes so that its position cannot
                // point past the end of a shorter new list.
                pick_city.setCurrentItem(0);

                if (provinceList.get(index) == null) {
                    return;
                }

                String province = provinceList.get(index).cityName;
                List<SunstrokeCitysBean.CityInfo> lstCity = cityMap.get(province);
                // The list is cleared before the empty check, so a province with no usable cities
                // leaves cityList empty and the OK handler then returns without choosing.
                cityList.clear();
                if (lstCity == null || lstCity.isEmpty()) {
                    return;
                }

                for (SunstrokeCitysBean.CityInfo lm : lstCity) {
                    if (lm == null || lm.cityId == 0 || TextUtils.isEmpty(lm.cityName)) {
                        continue;
                    }

                    tempCity = new LocalCityDBHelper.CityInfo();
                    tempCity.cityId = (int)lm.cityId ;
                    tempCity.cityName = lm.cityName;
                    cityList.add(tempCity);
                }
                cityAdapter = new CityWheelAdapter(cityList);
                pick_city.setAdapter(cityAdapter);
            }
        });


        MJDialog dialog = builder.customView(view).title(com.dradenix.member.R.string.choose_city).positiveText
                (com.dradenix.member.R.string.ok).negativeText(com.dradenix.member.R.string.cancel).onPositive(new
                                                                                                               MJDialogDefaultControl.SingleButtonCallback() {
                                                                                                                   @Override
                                                                                                                   public void onClick(@NonNull
                                                                                                                                               MJDialog dialog, @NonNull
                                                                                                                                               ETypeAction which) {
                                                                                                                       // Reads the province and city under the wheels'
                                                                                                                       // current positions, then stores both positions so
                                                                                                                       // the next opening starts at the same place.
                                                                                                                       LocalCityDBHelper.CityInfo selectedProvince = (LocalCityDBHelper.CityInfo) pick_province
                                                                                                                               .getAdapter().getItem(pick_province.getCurrentItem());
                                                                                                                       if (cityList == null || cityList.isEmpty()) {
                                                                                                                           return;
                                                                                                                       }
                                                                                                                       LocalCityDBHelper.CityInfo cityInfo = (LocalCityDBHelper.CityInfo) pick_city.getAdapter()
                                                                                                                               .getItem(pick_city.getCurrentItem());

                                                                                                                       selectedCity = cityInfo;

                                                                                                                       // 直辖市的cityID = 33;
                                                                                                                       if (cityInfo.cityId == 33) {
                                                                                                                           provinceIndex = 0;
                                                                                                                           cityIndex = 0;
                                                                                                                           selectedCity.provinceName = cityInfo.cityName;
                                                                                                                       } else {
                                                                                                                           provinceIndex = pick_province.getCurrentItem();
                                                                                                                           cityIndex = pick_city.getCurrentItem();
                                                                                                                           selectedCity.provinceName = selectedProvince.cityName;

                                                                                                                       }

                                                                                                                       // selectedCity is the same object the callback
                                                                                                                       // receives, so it should be treated as shared
                                                                                                                       // presenter state.
                                                                                                                       mCallback.changeCity(selectedCity);


                                                                                                                   }
                                                                                                               }).onNegative(new
                                                                                                                                     MJDialogDefaultControl.SingleButtonCallback() {
                                                                                                                   @Override
                                                                                                                   public void onClick(@NonNull
                                                                                                                                               MJDialog dialog, @NonNull
                                                                                                                                               ETypeAction which) {
                                                                                                                       // With isForced true, cancel just closes; otherwise
                                                                                                                       // the confirmation dialog is shown with the same map
                                                                                                                       // so the picker can be reopened.
                                                                                                                       if (!isForced) {
                                                                                                                           showUnfinishedDialog(mcontext, cityMap, SUB_CITY);
                                                                                                                       }

                                                                                                                   }
                                                                                                               }).build();

        // Outside touches are ignored so the user must choose OK or cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //弹出级别
    public void showPickLevelDialog(final Context context, final boolean isForced) {
        MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(context);
        View view = LayoutInflater.from(context).inflate(com.dradenix.member.R.layout.dialog_sub_pick_people, null);
        TextView choose_people_title = view.findViewById(com.dradenix.member.R.id.choose_city_title);
        choose_people_title.setText("选择级别");
        TextView choose_people_cancel = (TextView) view.findViewById(com.dradenix.member.R.id.choose_city_cancel);
        TextView choose_people_ok = (TextView) view.findViewById(com.dradenix.member.R.id.choose_city_ok);

        final WheelView wheelView = (WheelView) view.findViewById(com.dradenix.member.R.id.pick_people);
        wheelView.setCenterTextSize(16);
        wheelView.setOuterTextSize(14);
        if (levelAdapter == null) {
            levelList = new ArrayList<>();
            String[] array = AppDelegate.getAppContext().getResources().getStringArray(com.dradenix.member.R.array.sub_list_level);


            // 级别 id 从 3 开始
            for (int i = 0; i < array.length; i++) {
                ScenicListBean.ScenicInfo scenicInfo = new ScenicListBean.ScenicInfo();
                scenicInfo.id = i + 3;
                scenicInfo.name = array[i];
                levelList.add(scenicInfo);
            }

            levelAdapter = new ScenicWheelAdapter(levelList);
        }
        wheelView.setAdapter(levelAdapter);
        wheelView.setCurrentItem(0);

        // selectedLevel is reset before the duplicate check, so it points at the first level even
        // when an existing dialog stays open.
        selectedLevel = levelList.get(0);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                selectedLevel = levelList.get(i);
            }
        });
        //防止重复添加dialog
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Stored in the field so that successful add and edit responses can dismiss it.
        dialog = builder.customView(view).build();
        dialog.setCanceledOnTouchOutside(false);

        choose_people_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!isForced) {
                    showUnfinishedDialog(context, null, SUB_LEVEL);
                }
            }
        });

        choose_people_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does not close the dialog; it is passed to changeLevel, which, or a later
                // successful add or edit, is left to dismiss it.
                mCallback.changeLevel(selectedLevel,dialog);
            }
        });
        dialog.show();
    }

    //弹出人群
    public void showPickPeopleDialog(final Context context, final boolean isForced) {
        MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(context);
        View view = LayoutInflater.from(context).inflate(com.dradenix.member.R.layout.dialog_sub_pick_people, null);
        TextView choose_people_cancel = (TextView) view.findViewById(com.dradenix.member.R.id.choose_city_cancel);
        TextView choose_people_ok = (TextView) view.findViewById(com.dradenix.member.R.id.choose_city_ok);

        final WheelView wheelView = (WheelView) view.findViewById(com.dradenix.member.R.id.pick_people);
        wheelView.setCenterTextSize(16);
        wheelView.setOuterTextSize(14);
        if (peopleAdapter == null) {
            peopleList = new ArrayList<>();
            String[] array = AppDelegate.getAppContext().getResources().getStringArray(com.dradenix.member.R.array.sub_list_people);
            for (int i = 0; i < array.length; i++) {
                ScenicListBean.ScenicInfo scenicInfo = new ScenicListBean.ScenicInfo();

                scenicInfo.name = array[i];
                scenicInfo.id = i;
                peopleList.add(scenicInfo);
            }

            peopleAdapter = new ScenicWheelAdapter(peopleList);

        }
        wheelView.setAdapter(peopleAdapter);
        wheelView.setCurrentItem(0);

        selectedPeople = peopleList.get(0);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                selectedPeople = peopleList.get(i);
            }
        });
        final MJDialog dialog = builder.customView(view).build();
        dialog.setCanceledOnTouchOutside(false);

        choose_people_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!isForced) {
                    showUnfinishedDialog(context, null, SUB_PEOPLE);
                }
            }
        });

        choose_people_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the choice before closing, so the callback sees the final wheel
                // selection.
                mCallback.changePeople(selectedPeople);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //填写未完成dialog
    private void showUnfinishedDialog(final Context context, final LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> cityMap, final int subType) {
        new MJDialogDefaultControl.Builder(context).content("中途取消后无法保存哦").contentGravity(Gravity.CENTER_HORIZONTAL).positiveText("继续填")
                .negativeText("不填了").onPositive(new MJDialogDefaultControl.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                dialog.dismiss();
                //继续填写
                if (subType == SUB_CITY) {

                    showChooseDialog(context, cityMap, false);
                } else if (subType == SUB_PEOPLE) {
                    showPickPeopleDialog(context, false);
                } else if (subType == SUB_LEVEL) {
                    showPickLevelDialog(context, false);
                }
            }
        }).onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                dialog.dismiss();
                // Giving up reports chooseCancel, so the view decides what happens to the
                // unfinished subscription.
                mCallback.chooseCancel();
            }
        }).show();
    }


    /**
     * Receives every network result and dialog choice from the presenter; none of these methods is
     * called for a failed add, edit or delete except through toasts.
     */
    public interface MainCallback extends MJPresenter.ICallback {
        void addStubCallBack(MemberSubList.SiriasisRes param, ScenicListBean.ScenicInfo scenicInfo);

        void deleteStub(MJBaseRespRc param);

        /**
         * eventId receives the subID passed to editSunstrokeSub, and levelId and levelName are
         * echoed back unchanged.
         */
        void editStubCallBack(MemberSubList.SiriasisRes param ,int eventId,int levelId,String levelName);

        void getCitysFail();

        void getCitysSuccess(LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> cityMap);

        void changeCity(LocalCityDBHelper.CityInfo city);

        void changePeople(ScenicListBean.ScenicInfo subID);

        /**
         * The level dialog is passed along because the presenter does not close it on OK.
         */
        void changeLevel(ScenicListBean.ScenicInfo subID,MJDialog dialog);

        void chooseCancel();
    }
}
