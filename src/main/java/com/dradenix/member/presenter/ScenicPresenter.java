/*
 * Sends subscribe and unsubscribe requests for four kinds of subscription (allergy, red leaf,
 * flowers and sakura). It loads scenic lists grouped by province, and it shows a two-wheel dialog
 * for picking a province and then a spot. Results go back through MainCallback. The red-leaf,
 * flowers and sakura handlers also post SubscribeEvent objects on the default EventBus. The map
 * that getScenicSuccess delivers is the exact shape showChooseDialog takes. The picker fields keep
 * their values between dialog openings, so a reopened dialog starts at the last confirmed province
 * and spot.
 */
package com.dradenix.member.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.msc.entity.ScenicListBean;
import com.dradenix.http.msc.subscribe.ScenicListRequest;
import com.dradenix.http.msc.subscribe.SubAllergyAddRequest;
import com.dradenix.http.msc.subscribe.SubAllergyDeleteRequest;
import com.dradenix.http.msc.subscribe.SubRFlowersAddRequest;
import com.dradenix.http.msc.subscribe.SubRFlowersDeleteRequest;
import com.dradenix.http.msc.subscribe.SubRedleafAddRequest;
import com.dradenix.http.msc.subscribe.SubRedleafDeleteRequest;
import com.dradenix.http.msc.subscribe.SubSakuraAddRequest;
import com.dradenix.http.msc.subscribe.SubSakuraDeleteRequest;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.member.R;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;
import com.dradenix.webview.pickcity.ScenicWheelAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * mCallback, inherited from MJPresenter, is the single receiver of every result this class
 * produces.
 */
public class ScenicPresenter extends MJPresenter<ScenicPresenter.MainCallback> {
    /**
     * Province wheel items: one ScenicInfo per map key with only name set, built on the first
     * dialog opening and then kept.
     */
    private ArrayList<ScenicListBean.ScenicInfo> provinceList;//省标签数据
    //地点标签data
    private ArrayList<ScenicListBean.ScenicInfo> cityList;
    /**
     * Once non-null this adapter is never rebuilt, so province keys from a later, different
     * dataMap do not reach the province wheel.
     */
    private ScenicWheelAdapter provinceAdapter;//省标签适配器
    private ScenicWheelAdapter cityAdapter;
    /**
     * Scratch object reused by the loops in showChooseDialog; after a loop it just holds the last
     * item created.
     */
    private ScenicListBean.ScenicInfo tempScenic;
    /**
     * Saved on confirm and restored on the next opening, together with cityIndex.
     */
    private int provinceIndex;//省
    private int cityIndex;//地点
    /**
     * The spot last confirmed, with its province name filled in; on reopening, its province
     * decides which spot list is loaded.
     */
    private ScenicListBean.ScenicInfo selectedScenic;

    public ScenicPresenter(MainCallback pCallback) {
        super(pCallback);
    }

    /**
     * 过敏体质订阅添加接口
     *
     * @param cityID   订阅地区id
     * @param scenicID 订阅景区id
     * @param mScenic  景点信息
     */
    public void allergyAddRequest(int cityID, final int scenicID, final ScenicListBean.ScenicInfo mScenic) {
        // mScenic.name is read while the request is built, so mScenic must be non-null before
        // anything is sent.
        new SubAllergyAddRequest(cityID, scenicID, mScenic.name).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc response) {
                // Forwarded whatever the response code is, so the callback has to check the code
                // itself; a network failure only shows a toast and never reaches mCallback.
                mCallback.addStubCallback(response, mScenic);
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.sub_fail);
            }
        });
    }


    /**
     * 过敏体质订阅删除接口
     *
     * @param scenicID 删除的景区ID
     */
    public void allergyDeleteRequest(final int scenicID) {
        new SubAllergyDeleteRequest(scenicID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc response) {
                // A response that is not OK produces neither a callback nor a toast.
                if (response.OK()) {
                    mCallback.deleteSuccess();
                    ToastTool.showToast(R.string.cancel_subscribe_success);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.cancel_subscribe_fail);
            }
        });
    }

    /**
     * 获取城市选择数据
     *
     * @param code 景区列表请求参数
     */
    public void getCitys(final int code) {
        // Groups the flat scenic list by province, keeping first-seen order, e.g. [A(P), B(Q),
        // C(P)] becomes {P:[A,C], Q:[B]}.
        new ScenicListRequest(code).execute(new MJBaseHttpCallback<ScenicListBean>() {
            @Override
            protected void onSuccess(ScenicListBean response) {
                ScenicListBean.ScenicInfo temp;
                LinkedHashMap<String, List<ScenicListBean.ScenicInfo>> map = new LinkedHashMap<>();
                // A null response, a non-zero code or an empty list is reported as failure, the
                // same as a network error.
                if (response != null && response.getCode() == 0 && response.list != null && response.list.size() > 0) {
                    List<ScenicListBean.ScenicInfo> scenicInfoList = response.list;
                    for (int i = 0; i < scenicInfoList.size(); i++) {
                        temp = scenicInfoList.get(i);
                        List<ScenicListBean.ScenicInfo> resultList = map.get(temp.province);
                        if (resultList == null) {
                            resultList = new ArrayList<>();
                        }
                        resultList.add(temp);
                        map.put(temp.province, resultList);
                    }
                    mCallback.getScenicSuccess(map);
                } else {
                    mCallback.getScenicFail();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getScenicFail();
            }
        });
    }

    /**
     * Same request as getCitys, but each item carries its own spot list in temp.list, and that
     * list becomes the value for its province.
     */
    public void getOptimizeCitys(final int code) {
        new ScenicListRequest(code).execute(new MJBaseHttpCallback<ScenicListBean>() {
            @Override
            protected void onSuccess(ScenicListBean response) {
                ScenicListBean.ScenicInfo temp;
                LinkedHashMap<String, List<ScenicListBean.ScenicInfo>> map = new LinkedHashMap<>();
                if (response != null && response.getCode() == 0 && response.list != null && response.list.size() > 0) {
                    List<ScenicListBean.ScenicInfo> scenicInfoList = response.list;
                    for (int i = 0; i < scenicInfoList.size(); i++) {
                        temp = scenicInfoList.get(i);
                        List<ScenicListBean.ScenicInfo> resultList = map.get(temp.province);
                        // Only the first item seen for a province counts: with [X(P, [a,b]), Y(P,
                        // [c])] the result is {P:[a,b]}, and Y's list is dropped.
                        if (resultList == null) {
                            resultList = new ArrayList<>(temp.list);
                            map.put(temp.province, resultList);
                        }
                    }
                    mCallback.getScenicSuccess(map);
                } else {
                    mCallback.getScenicFail();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getScenicFail();
            }
        });
    }


    /**
     * 发送红叶网络请求,订阅
     *
     * @param cityID   订阅所在城市id
     * @param scenicID 订阅所在景区id
     * @param mScenic  景点信息
     */
    public void redleafAddRequest(final int cityID, final int scenicID, final String scenicName, final ScenicListBean.ScenicInfo mScenic) {
        // scenicName is used only to label the removal event for scenicID.
        new SubRedleafAddRequest(cityID, scenicID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc response) {
                // The view is told before any event is posted, and it is told on non-zero codes
                // too.
                mCallback.addStubCallback(response, mScenic);
                // On success the removal event for scenicID is posted before the addition event
                // for mScenic, so subscribers see the old spot go before the new one appears.
                if (response.getCode() == 0) {
                    if (scenicID != 0) {//景点id非0时，先发布该景点的取消订阅事件
                        Spot sub = new Spot();
                        sub.sub_state = 1;
                        sub.attraction_id = scenicID;
                        sub.attraction_name = scenicName;
                        EventBus.getDefault().post(new SubscribeEvent(false, sub));
                    }
                    // The addition event describes mScenic (its id and name), not scenicID.
                    Spot add = new Spot();
                    add.sub_state = 0;
                    add.attraction_id = mScenic.id;
                    add.attraction_name = mScenic.name;
                    EventBus.getDefault().post(new SubscribeEvent(true, add));
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.sub_fail);
            }
        });
    }


    /**
     * 发送红叶网络请求,解除订阅
     *
     * @param scenicID 订阅所在景区id
     */
    public void redleafDeleteRequest(final int scenicID, final String scenicName) {
        new SubRedleafDeleteRequest(scenicID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc response) {
                // Code 0 posts a removal event, shows a toast and then calls deleteSuccess; any
                // other code shows the server's description text instead.
                if (response.getCode() == 0) {
                    Spot spot = new Spot();
                    spot.sub_state = 1;
                    spot.attraction_id = scenicID;
                    spot.attraction_name = scenicName;
                    EventBus.getDefault().post(new SubscribeEvent(false, spot));
                    ToastTool.showToast(R.string.cancel_subscribe_success);
                    mCallback.deleteSuccess();
                } else {
                    ToastTool.showToast(response.getDesc());
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.cancel_subscribe_fail);
            }
        });
    }


    /**
     * 花卉订阅添加接口
     *
     * @param cityID   订阅地区id
     * @param scenicID 订阅景区id
     * @param mScenic  景点信息
     */
    public void rflowersAddRequest(final int cityID, final int scenicID, final ScenicListBean.ScenicInfo mScenic) {
        // The event is posted before addStubCallback, the reverse of the order in
        // redleafAddRequest.
        new SubRFlowersAddRequest(cityID, scenicID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc response) {
                if (response.OK()) {
                    Spot spot = new Spot();
                    // The posted Spot has only attraction_id set, and it is set to cityID.
                    spot.attraction_id = cityID;
                    EventBus.getDefault().post(new SubscribeEvent(true, spot));
                }
                mCallback.addStubCallback(response, mScenic);
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.sub_fail);
            }
        });
    }

    /**
     * 花卉订阅删除接口
     *
     * @param scenicID 删除的景区ID
     */
    public void rflowersDeleteRequest(final int scenicID) {
        new SubRFlowersDeleteRequest(scenicID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc response) {
                // On OK the removal event carrying only scenicID goes out before deleteSuccess; a
                // response that is not OK is ignored.
                if (response.OK()) {
                    Spot spot = new Spot();
                    spot.attraction_id = scenicID;
                    EventBus.getDefault().post(new SubscribeEvent(false, spot));
                    mCallback.deleteSuccess();
                    ToastTool.showToast(R.string.cancel_subscribe_success);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.cancel_subscribe_fail);
            }
        });
    }


    /**
     * 发送樱花网络请求,订阅
     *
     * @param cityID   订阅所在城市id
     * @param scenicID 订阅所在景区id
     * @param mScenic  景点信息
     */
    public void sakuraAddRequest(final int cityID, final int scenicID, final ScenicListBean.ScenicInfo mScenic) {
        new SubSakuraAddRequest(cityID, scenicID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc response) {
                if (response.OK()) {
                    Spot sub = new Spot();
                    // As with flowers, the event Spot carries cityID as attraction_id and nothing
                    // else.
                    sub.attraction_id = cityID;
                    EventBus.getDefault().post(new SubscribeEvent(true, sub));
                }
                mCallback.addStubCallback(response, mScenic);
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.sub_fail);
            }
        });
    }

    /**
     * 樱花订阅删除接口
     *
     * @param scenicID 删除的景区ID
     */
    public void sakuraDeleteRequest(final int scenicID) {
        // Same flow as rflowersDeleteRequest: event, then deleteSuccess and a toast, and only on
        // OK.
        new SubSakuraDeleteRequest(scenicID).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc response) {
                if (response.OK()) {
                    Spot spot = new Spot();
                    spot.attraction_id = scenicID;
                    EventBus.getDefault().post(new SubscribeEvent(false, spot));
                    mCallback.deleteSuccess();
                    ToastTool.showToast(R.string.cancel_subscribe_success);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.cancel_subscribe_fail);
            }
        });
    }

    /**
     * Implemented by the view; every method is called from the presenter's HTTP or dialog
     * callbacks.
     */
    public interface MainCallback extends ICallback {
        void getScenicSuccess(LinkedHashMap<String, List<ScenicListBean.ScenicInfo>> map);

        void getScenicFail();

        /**
         * Receives the raw response for every add request that reaches the server, including
         * non-zero codes.
         */
        void addStubCallback(MJBaseRespRc response, ScenicListBean.ScenicInfo mScenic);

        /**
         * Called on confirm with the chosen spot, whose province field has been set, plus the code
         * that was passed to showChooseDialog.
         */
        void changeScenic(ScenicListBean.ScenicInfo mScenic, int code);

        void deleteSuccess();

        /**
         * Called only from the negative button.
         */
        void cancelDialog();

    }

    
    /**
     * 城市选择器点击显示方法
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showChooseDialog(Context context, final LinkedHashMap<String, List<ScenicListBean.ScenicInfo>> dataMap, final int code) {
        // A null or empty map shows nothing and reports nothing.
        if (dataMap != null && !dataMap.isEmpty()) {
            MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_city, null);
            final WheelView provinceSc = (WheelView) view.findViewById(R.id.pick_province);
            final WheelView citySc = (WheelView) view.findViewById(R.id.pick_city);
            provinceSc.setCenterTextSize(16);
            citySc.setCenterTextSize(16);
            provinceSc.setOuterTextSize(14);
            citySc.setOuterTextSize(14);
            // Only the first call builds the province list, from the map's keys in insertion
            // order.
            if (provinceAdapter == null) {
                provinceList = new ArrayList<>();
                for (String key : dataMap.keySet()) {
                    tempScenic = new ScenicListBean.ScenicInfo();
                    tempScenic.name = key;
                    provinceList.add(tempScenic);
                }
                provinceAdapter = new ScenicWheelAdapter(provinceList);
            }
            provinceSc.setAdapter(provinceAdapter);
            provinceSc.setCurrentItem(provinceIndex);
            // Spot items are copies holding only id and name, so later writes to them leave
            // dataMap's entries unchanged.
            cityList = new ArrayList<>();
            // First opening: selectedScenic is null, so the first province's spots load. After
            // confirming a spot in province Q, the next opening loads dataMap.get(Q), matching the
            // restored provinceIndex.
            List<ScenicListBean.ScenicInfo> list = selectedScenic != null && ! TextUtils.isEmpty(selectedScenic.province) ? dataMap.get(selectedScenic.province) : dataMap.entrySet().iterator().next().getValue();
            // If the chosen province has no entry or an empty list, no dialog is shown.
            if (list != null && ! list.isEmpty()) {
                for (ScenicListBean.ScenicInfo scenic : list) {
                    ScenicListBean.ScenicInfo info = new ScenicListBean.ScenicInfo();
                    info.id = scenic.id;
                    info.name = scenic.name;
                    cityList.add(info);
                }
                cityAdapter = new ScenicWheelAdapter(cityList);
                citySc.setAdapter(cityAdapter);
                citySc.setCurrentItem(cityIndex);
                provinceSc.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // The bounds check guards indexes coming from the wheel; an out-of-range
                        // index leaves both wheels unchanged.
                        if (provinceList != null && cityList != null && index < provinceList.size() && index >= 0) {
                            // The spot wheel is reset to the top before its list is swapped, so a
                            // stale index never points past a shorter new list.
                            citySc.setCurrentItem(0);
                            if (provinceList.get(index) == null) {
                                return;
                            }
                            String province = provinceList.get(index).name;
                            List<ScenicListBean.ScenicInfo> list = dataMap.get(province);
                            // A province with no spots keeps the previous spot list on the wheel.
                            if (list != null && ! list.isEmpty()) {
                                cityList.clear();
                                for (ScenicListBean.ScenicInfo info : list) {
                                    // Unlike the initial fill, this rebuild skips null entries,
                                    // entries with id 0 and entries with an empty name.
                                    if (info != null && info.id != 0 && ! TextUtils.isEmpty(info.name)) {
                                        tempScenic = new ScenicListBean.ScenicInfo();
                                        tempScenic.id = info.id;
                                        tempScenic.name = info.name;
                                        cityList.add(tempScenic);
                                    }
                                }
                                cityAdapter = new ScenicWheelAdapter(cityList);
                                citySc.setAdapter(cityAdapter);
                            }
                        }
                    }
                });
                MJDialog dialog = builder.customView(view)
                        .title(R.string.choose_city)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                // Items are read from the adapters at the wheels' current
                                // positions, so the province and spot shown are what gets
                                // confirmed.
                                ScenicListBean.ScenicInfo provinceInfo = (ScenicListBean.ScenicInfo) provinceSc.getAdapter().getItem(provinceSc.getCurrentItem());
                                selectedScenic = (ScenicListBean.ScenicInfo) citySc.getAdapter().getItem(citySc.getCurrentItem());
                                provinceIndex = provinceSc.getCurrentItem();
                                cityIndex = citySc.getCurrentItem();
                                selectedScenic.province = provinceInfo.name;
                                mCallback.changeScenic(selectedScenic, code);
                            }
                        })
                        .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                mCallback.cancelDialog();
                            }
                        }).build();
                // An outside tap cannot close the dialog, so closing it is left to the two
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }
}
