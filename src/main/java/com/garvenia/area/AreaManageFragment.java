/*
 * Runs a city-management screen that lists the stored areas with their cached weather and lets the
 * user reorder, delete, label, locate, sync and pick the current city. Two index-aligned lists,
 * areaList and weatherList, are filled from MJAreaManager and WeatherProvider and shown through
 * CityManageAdapter in a DragSortListView, so every insert or removal is made on both lists at the
 * same position. Edit mode removes the location placeholder and enables drag and remove; leaving
 * it puts the placeholder back, stores the order and push city, and posts DeleteAreaEvent.
 * onCreateView must run first, because it creates the handler, controllers, views and adapter that
 * every other method uses.
 */
package com.garvenia.area;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dragsortlistview.DragSortController;
import com.dradenix.dragsortlistview.DragSortListView;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjad.common.view.CityMangerAdView;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.AfterPermissionGranted;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.adapter.CityManageAdapter;
import com.garvenia.area.controller.AddAreaLabelController;
import com.garvenia.area.controller.AreaMgrLocController;
import com.garvenia.area.controller.LocatingCallback;
import com.garvenia.area.controller.SyncAreasController;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener for the add, edit and done buttons and LocatingCallback for results
 * from AreaMgrLocController.
 */
public class AreaManageFragment extends MJFragment implements View.OnClickListener, LocatingCallback {

    //handler message what
    protected static final int HANDLER_FINISH_DELETE_AREA_STATUS = 103;
    /**
     * Message what that AreaHandler turns into a locating timeout on locController.
     */
    private static final int LOC_TIME_OUT = 111;
    private static final String TAG = "AreaManageFragment";
    private static final int REQUEST_PERMISSION_LOCATION = 128;
    /**
     * There are two sets of add, edit and done controls: a fixed container below the list and a
     * footer inside the list. updateFooterVisibility shows only one of them.
     */
    private LinearLayout fixedAddCityButton;

    private LinearLayout fixedEditCityButton;

    private TextView fixedExecuteCityEdit;
    private View fixedAddCityContainer;
    private LinearLayout floatingAddCityButton;
    private LinearLayout floatingEditCityButton;
    private TextView floatingExecuteCityEdit;
    private View addCityFooterView;
    private DragSortListView listView;
    private DragSortController dragController;
    private CityMangerAdView adView;
    private View bottomAreaView;
    private Handler handler;

    private CityManageAdapter adapter;
    private AreaInfo notificationInfo;
    private AreaMgrLocController locController;
    private AddAreaLabelController addLabelController;
    private SyncAreasController syncAreasController;
    /**
     * When true, notifyCurrentAreaChanged posts nothing. It is read here but not assigned in this
     * class.
     */
    public boolean mHasAddedArea;
    /**
     * Stays -1 until selectArea or the remove listener sets it.
     */
    private int currentIndex = -1;
    private AreaInfo currentArea;
    /**
     * The current area captured when the view is created, compared with the live current area in
     * notifyCurrentAreaChanged.
     */
    private AreaInfo initialArea;
    private MJTitleBar titleBar;
    private View syncAreasActionView;
    /**
     * Set by drag and remove. Cleared on entering delete mode and by updateWeatherFragment once
     * DeleteAreaEvent is posted, so each batch of edits is reported once.
     */
    private boolean hasAreaChanged;

    /**
     * Set by the VIP and free-ad events so that onResume reloads the ad once, then it is cleared.
     */
    private boolean needsAdRefresh;
    private AreaManageActivity activity;
    /**
     * True while addCityFooterView is attached as a list footer. It decides which view isListFull
     * measures and whether updateFooterVisibility must add or remove the footer.
     */
    private boolean footerAdded;

    /**
     * Index-aligned with weatherList: position n of both lists describes the same row in the
     * adapter.
     */
    private List<AreaInfo> areaList = new ArrayList<>();
    private List<Weather> weatherList = new ArrayList<>();
    //条目点击监听事件
    private CityManageAdapter.OnItemViewClickedListener itemViewClickListener = new CityManageAdapter.OnItemViewClickedListener() {
        // Opens the label flow for one area, then refreshes the list when a label is added.
        @Override
        public void onAddAreaLabel(AreaInfo info) {
            // The callback is replaced on each call, so only the latest request refreshes the
            // adapter.
            addLabelController.setOnAddLabelListener(new AddAreaLabelController.Callback() {
                @Override
                public void onAddLabel() {
                    adapter.notifyDataSetChanged();
                }
            });
            addLabelController.addAreaLabel(info, AreaManageFragment.this.getContext());
        }

        @Override
        public void onChangeNotification(AreaInfo info) {
            // Changes the push city in memory only. It is persisted by syncPushInfo in
            // finishDeletingMode, or in onFinish while still in deleting mode. Nothing happens
            // without a network, apart from a toast.
            if (info != null) {
                if (DeviceTool.isConnected()) {
                    notificationInfo = info;
                    // isSetByManual keeps onLocSuccess from overwriting this choice with the
                    // located city.
                    notificationInfo.isSetByManual = true;
                    adapter.setmNotificationInfo(notificationInfo);
                    adapter.notifyDataSetChanged();
                    EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PUSHSETTINGS_CLICK);
                } else {
                    ToastTool.showToast(R.string.network_unaviable);
                }
            }
        }
    };
    //拖动监听事件
    private final DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        // Moves one row. Out-of-range or equal positions are ignored. Both lists are changed with
        // the same remove/add pair. Example: [A,B,C] with from 2 and to 0 becomes [C,A,B].
        @Override
        public void drop(int from, int to) {
            if (from >= 0 && from < weatherList.size() && to >= 0 && to < weatherList.size() && from != to) {
                // Marks the order as dirty so onPause or finishDeletingMode writes city_index back
                // to storage.
                hasAreaChanged = true;
                // 改变天气列表的位置
                final Weather item = weatherList.remove(from);
                // 改变城市数据的位置
                final AreaInfo itemArea = areaList.remove(from);
                weatherList.add(to, item);
                areaList.add(to, itemArea);

                // Stops adapter animation before the refresh so rows redraw at their new
                // positions.
                adapter.stopAnimation();
                adapter.notifyDataSetChanged();
                EventManager.getInstance().notifEvent(EVENT_TAG.CITY_EDIT_CLICK, "3");
            }
        }
    };
    //删除监听事件
    private final DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        // Deletes a row from both lists and from storage, then fixes the pin, the push city, the
        // current city and the sync state.
        @Override
        public void remove(int which) {
            // 先判断一下当前的状态
            if (adapter.mLastCityId == -1) {
                // While the adapter's mLastCityId is -1, removal is a no-op and the lists are left
                // untouched.
                return;
            }

            // An out-of-range index is ignored, which keeps the two lists and storage from
            // diverging.
            if (which >= 0 && which < areaList.size()) {// 防止崩溃
                // The current index is read before removing, so the later comparison with which
                // uses the current city's position before the list shifts.
                currentIndex = getCurrentIndex();
                hasAreaChanged = true;
                adapter.stopAnimation();
                weatherList.remove(which);
                AreaInfo area = areaList.remove(which);

                //如果删除的是定位城市的话，就变成不定位
                if (area.isLocation) {
                    // Removing the located city drops the pinned top row. onResume pins one row
                    // again only while a location area exists.
                    listView.setFixItem(0);
                }

                // 同步要设置推送的城市列表
                //删除掉的是当前设置推送的城市
                if (area.equals(notificationInfo) && !areaList.isEmpty()) {
                    //设置第一个城市为通知城市
                    notificationInfo = areaList.get(0);
                    // The push city falls back to the first remaining entry. If the list is now
                    // empty, notificationInfo still holds the deleted area.
                    adapter.setmNotificationInfo(notificationInfo);
                }

                // 删除城市天气数据
                WeatherProvider.getInstance().deleteWeather(area);
                // 删除城市记录
                MJAreaManager.deleteArea(area);

                //删除城市统计
                EventManager.getInstance().notifEvent(EVENT_TAG.CITY_DELETE, area.cityId + "");
                if (area.isFootStep) {
                    //足迹城市删除统计
                    EventManager.getInstance().notifEvent(EVENT_TAG.CITY_DELETE_FOOTPRINT);
                }
                // When the current city was deleted, the first entry becomes current. Example:
                // current at 2 and row 2 removed, so index 0 is selected. selectArea also
                // refreshes the adapter, so only the other branch calls notifyDataSetChanged.
                if (currentIndex == which) {// 当前删除的是当前城市的处理
                    currentIndex = 0;
                    selectArea(currentIndex);
                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                //同步地区删除
                if (syncAreasController == null) {
                    // The sync controller is created lazily here and in syncAreas.
                    initSyncController();
                }
                // Passes the deleted area to the sync controller.
                syncAreasController.updateSyncAreas(area);
            }
        }
    };

    /**
     * 获取当前城市地址
     */
    private int getCurrentIndex() {
        // Linear search with equals. It returns 0 both when there is no current area and when it
        // is not in the list, so a missing city is treated as the first row.
        AreaInfo curArea = MJAreaManager.getCurrentArea();
        if (curArea == null) {
            return 0;
        }

        for (int index = 0; index < areaList.size(); index++) {
            if (areaList.get(index).equals(curArea)) {
                return index;
            }
        }

        return 0;
    }

    /**
     * Listener for the full weather refresh started in initData.
     */
    private WeatherUpdateListener weatherUpdateListener = new WeatherUpdateListener() {
        @Override
        public void onFailure(List<AreaInfo> failedList, Result result) {
            MJLogger.i(TAG, "InScroll update onFailure");
        }

        @Override
        public void onSuccess(List<Weather> weatherList, Result result) {
            // An empty outer list means nothing was loaded, and the result is ignored. The
            // parameter shadows the field, hence the qualified name.
            if (AreaManageFragment.this.weatherList == null || AreaManageFragment.this.weatherList.isEmpty()) {
                return;
            }

            if (weatherList != null && !weatherList.isEmpty()) {
                MJLogger.i(TAG, "InScroll update onSuccess");
                // Both lists are cleared and rebuilt from storage, not merged with the returned
                // weather. loadAreas re-adds the placeholder, which keeps the lists aligned.
                areaList.clear();
                AreaManageFragment.this.weatherList.clear();
                loadAreas();
                adapter.notifyDataSetChanged();
                adapter.initNotificationCity();
            }
        }

        @Override
        public void onLocated(AreaInfo area, MJLocation location) {

        }

    };

    /**
     * 初始化城市列表数据
     */
    private void initData() {
        // 读取推送城市的信息
        notificationInfo = SettingNotificationPrefer.getInstance().getSettingPushCityInfo();
        // initView must already have created the adapter. notificationInfo is read from
        // preferences before initNotificationCity so the adapter can mark the push city.
        loadAreas();
        adapter.initNotificationCity();
        adapter.notifyDataSetChanged();
        // 加载广告
        adView.loadPositionData(getAdViewHeight());
        AdStatistics.getInstance().sendCommonStatistics(1001);

        // 请求城市列表
        CityManager.instance().request();

        // 更新城市基本信息和实时天气
        listView.post(new Runnable() {
            @Override
            public void run() {
                WeatherUpdater.updateAllWeather(true, false, weatherUpdateListener);
            }
        });

        // Runs after loadAreas, because the tip needs more than one area.
        checkShowTips();
    }

    public void checkShowTips() {
        // The sync guide is considered only with more than one area and when
        // AreaManagePrefer.getHasSyncedAreas() is true.
        if (syncAreasActionView != null && areaList.size() > 1 && AreaManagePrefer.getInstance().getHasSyncedAreas()) {
            //同步提示检测
            syncAreasActionView.post(new Runnable() {
                @Override
                public void run() {
                    if (syncAreasActionView != null) {
                        int loc[] = new int[2];
                        syncAreasActionView.getLocationInWindow(loc);
                        // A zero coordinate on either axis is treated as not yet laid out, and the
                        // guide is skipped.
                        if (loc[0] != 0 && loc[1] != 0) {
                            // Builds the guide rectangle from window coordinates and the action
                            // view's current size.
                            Rect rect = new Rect(loc[0], loc[1], loc[0] + syncAreasActionView.getWidth(), loc[1] + syncAreasActionView.getHeight());
                            GuideShowManager.showSyncAreasGuide(rect, activity);
                        }
                    }
                }
            });
        }
    }


    /**
     * Reloads the ad at once if the view exists, and also flags a reload for the next onResume.
     */
    public void doOnFreeAdStateChanged(FreeAdUserLoginEvent event) {
        MJLogger.v("vipstate", "          onFreeAdStateChangedEvent city " + new ProcessPrefer().getIsVip());
        if (event != null && adView != null) {
            adView.loadPositionData(getAdViewHeight());
        }
        needsAdRefresh = true;
    }


    /**
     * Same handling as the free-ad event: an immediate reload plus a reload flagged for onResume.
     */
    public void doOnOpenMemberSuccess(VipUserLoginEvent event) {
        MJLogger.v("vipstate", "          onOpenMemberSuccessEvent city " + new ProcessPrefer().getIsVip());
        if (event != null && adView != null) {
            adView.loadPositionData(getAdViewHeight());
        }
        needsAdRefresh = true;
    }

    /**
     * Wires item click and long click. It must run after initView, because it uses listView and
     * the footer.
     */
    protected void initEvent() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps within 700 ms of the previous accepted click are dropped.
                if (!Utils.canClick(700L)) {
                    return;
                }
                // 删除模式中点击条目不做响应
                if (adapter.isDeletingMode()) {
                    return;
                }
                // Positions past either list, such as the footer row, are ignored.
                if (position >= weatherList.size()) {//防止崩溃
                    return;
                }
                if (position >= areaList.size()) {//防止崩溃
                    return;
                }
                EventManager.getInstance()
                        .notifEvent(EVENT_TAG.CITY_MANAGE_CLICK, "" + (position + 1), areaList.get(position).cityId);
                // The placeholder row starts locating only when checkLocPerm returns true. Any
                // other row becomes the current city, and the host finishes with RESULT_OK.
                if (areaList.get(position).cityId == -199) {
                    if (locController.checkLocPerm()) {
                        locController.requestLocWeather();
                    }
                } else {
                    selectArea(position);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // 如果是添加城市按钮被长按，则不响应创建删除按钮事件
                if (view == addCityFooterView) {
                    // A long press on the add footer returns false, which leaves the event
                    // unconsumed.
                    return false;
                }
                // A long press only enters delete mode. Returning true consumes it so the item
                // click does not also fire. When already deleting, it returns false.
                if (!adapter.isDeletingMode()) {
                    toggleDeletingMode();
                    EventManager.getInstance().notifEvent(EVENT_TAG.CITY_EDIT_CLICK, "2");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Captures the current area as initialArea before anything can change it, then binds both
     * control sets to this fragment as click listener.
     */
    protected void initView(View rootView) {
        currentArea = MJAreaManager.getCurrentArea();
        initialArea = currentArea;
        bottomAreaView = rootView.findViewById(R.id.bottom_area);
        adView = (CityMangerAdView) rootView.findViewById(R.id.cmav_ad);
        fixedAddCityContainer = rootView.findViewById(R.id.fixed_add_city);
        fixedAddCityButton = (LinearLayout) fixedAddCityContainer.findViewById(R.id.tv_add_city);
        fixedEditCityButton = (LinearLayout) fixedAddCityContainer.findViewById(R.id.tv_edit_city);
        fixedExecuteCityEdit = (TextView) fixedAddCityContainer.findViewById(R.id.tv_execute_city_edit);
        // The footer is inflated without a parent and uses the same ids as the fixed container, so
        // onClick handles both sets by id.
        addCityFooterView = LayoutInflater.from(activity).inflate(R.layout.add_city_btn, null, false);
        floatingAddCityButton = (LinearLayout) addCityFooterView.findViewById(R.id.tv_add_city);
        floatingEditCityButton = (LinearLayout) addCityFooterView.findViewById(R.id.tv_edit_city);
        floatingExecuteCityEdit = (TextView) addCityFooterView.findViewById(R.id.tv_execute_city_edit);

        floatingExecuteCityEdit.setOnClickListener(this);
        fixedExecuteCityEdit.setOnClickListener(this);

        // setClickListener
        floatingAddCityButton.setOnClickListener(this);
        fixedAddCityButton.setOnClickListener(this);

        // 点击编辑
        fixedEditCityButton.setOnClickListener(this);
        floatingEditCityButton.setOnClickListener(this);

        titleBar = rootView.findViewById(R.id.mj_title_bar);
        titleBar.setBackIconResource(R.drawable.city_manage_close);
        titleBar.showBackView();
        // The returned action view is kept so checkShowTips can place the sync guide over it.
        syncAreasActionView = titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.sync_areas) {
            @Override
            public void performAction(View view) {
                syncAreas();
            }
        });
        // Runs last, because the list needs the already inflated footer.
        initListView(rootView);
    }

    /**
     * Called after the location permission is granted through the annotation, and directly from
     * onLocPermGranted.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_LOCATION)
    public void onAddArea() {
        // Marks the locating request as user-started before asking for location weather.
        locController.isUserSelectedLocation = true;
        locController.requestLocWeather();
    }

    @Override
    public void onClick(View clickView) {
        // Uses Utils.canClick with its default interval to drop rapid repeated clicks.
        if (!Utils.canClick()) {
            return;
        }
        if (clickView.getId() == R.id.tv_add_city) {//点击添加
            // Adding is allowed below MAX_AREA_NUM, or at exactly MAX_AREA_NUM when the first row
            // is the placeholder, because the placeholder is not a stored city.
            if (areaList.size() < MJAreaManager.MAX_AREA_NUM || (areaList.size() == MJAreaManager.MAX_AREA_NUM && areaList.get(0).cityId == -199)) {
                openAddArea();
            } else {
                ToastTool.showToast(DeviceTool.getStringById(R.string.add_city_over_max, MJAreaManager.MAX_AREA_NUM));
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD_CLICK);
        } else if (clickView.getId() == R.id.tv_edit_city || clickView.getId() == R.id.tv_execute_city_edit) {//点击编辑
            toggleDeletingMode();
            EventManager.getInstance().notifEvent(EVENT_TAG.CITY_EDIT_CLICK, "1");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_city_manage, container, false);
        activity = (AreaManageActivity) getActivity();
        handler = new AreaHandler(this);
        locController = new AreaMgrLocController(this, handler);
        locController.setLocatingListener(this);
        addLabelController = new AddAreaLabelController();
        initView(rootView);
        initEvent();
        initData();
        // Transparent full-screen status bar with light-mode icons.
        setStatusBar(getActivity(), true, true, R.color.white);
        EventManager.getInstance()
                .notifEvent(EVENT_TAG2.MAIN_CITY_HOME_IDENTICAL_SW,
                        AccountProvider.getInstance().isLogin() ? "1" : "0");
        return rootView;
    }

    /**
     * The push city is synced here only while still deleting, because finishDeletingMode syncs
     * otherwise. Clearing the handler drops the pending delayed sync and finish runnables before
     * the current-area change is posted.
     */
    public void onFinish() {
        locController.doOnFinish();
        if (adapter.isDeletingMode()) {
            MJAreaManager.syncPushInfo(notificationInfo);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        notifyCurrentAreaChanged();
    }

    @Override
    public void onLocFailed() {
        // Lets the controller pick the error shown for the current locating state.
        locController.showLocatingErrorByLocState();
    }

    @Override
    public void onLocPermDenied(int requestCode, List<String> perms) {
        onPermissionsDenied(requestCode, perms);
    }

    /**
     * Forwards the grant to the base fragment, then starts locating.
     */
    @Override
    public void onLocPermGranted(int requestCode, List<String> list) {
        onPermissionsGranted(requestCode, list);
        onAddArea();
    }

    /**
     * Replaces any placeholder with the located city at index 0, persists it, makes it current and
     * may make it the push city. It announces the addition, then finishes the host after 1000 ms.
     * It does nothing when the list is empty.
     */
    @Override
    public void onLocSuccess(Weather weather) {
        if (areaList.isEmpty()) {
            return;
        }
        // 清除所有的定位
        for (int index = areaList.size() - 1; index >= 0; index--) {
            if (areaList.get(index).cityId == -199) {
                areaList.remove(index);
            }
        }
        // 构造当前定位信息
        AreaInfo locArea = new AreaInfo();

        locArea.cityName = weather.mDetail.mCityName;
        locArea.streetName = weather.mDetail.mStreetName;
        locArea.cityId = (int) weather.mDetail.mCityId;
        locArea.isLocation = true;
        // The timestamp is stored as a millisecond string.
        locArea.timestamp = System.currentTimeMillis() + "";
        areaList.add(0, locArea);
        weatherList.set(0, weather);
        // 存入数据库
        MJAreaManager.addArea(locArea);

        selectArea(0);

        //自动定位时如果没有手动设置推送城市，那么推送城市就为定位城市
        if (notificationInfo != null && !notificationInfo.isSetByManual) {
            notificationInfo = locArea;
            adapter.setmNotificationInfo(notificationInfo);
            MJAreaManager.syncPushInfo(notificationInfo);
        }

        //发布添加城市出来
        Bus.getInstance().post(new AddCityEvent(0/*所在下标*/, locArea, locArea.cityName));
        // This delayed finish goes through handler, so onFinish's removeCallbacksAndMessages would
        // cancel it if onFinish ran first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 1000);
    }

    /**
     * Persists the order and notifies other screens only when rows moved or were deleted.
     * updateWeatherFragment clears the flag, so this does not repeat.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 如果地区位置发生改变，则需要遍历出地区列表顺序存入数据库
        if (hasAreaChanged) {
            saveAreaOrder();
            updateWeatherFragment();
            adapter.clearStatus();
            // The ad is reloaded only when it is currently hidden.
            if (adView != null && adView.getVisibility() == View.GONE) {
                adView.loadPositionData(getAdViewHeight());
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        locController.doOnPermissionDenied(requestCode);
    }

    /**
     * Pins the location row while a location area is stored, and applies any ad reload flagged by
     * the VIP events.
     */
    @Override
    public void onResume() {
        super.onResume();
        //如果有定位城市，则定位城市卡片是固定在最上面的
        if (MJAreaManager.hasLocationArea()) {
            listView.setFixItem(1);
        }
        if (needsAdRefresh && adView != null) {
            adView.loadPositionData(getAdViewHeight());
        }
        needsAdRefresh = false;
    }

    /**
     * Leaves delete mode if active. The return value is the mode after the call.
     */
    public boolean resetDeleteMode() {
        if (adapter.isDeletingMode()) {
            toggleDeletingMode();
        }
        return adapter.isDeletingMode();
    }

    //同步地区信息
    public void syncAreasAfterLogin() {
        //延迟同步地区
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncAreas();
            }
        }, 3000);
    }

    /**
     * 同步更新 weatherFragment 界面
     */
    public void updateWeatherFragment() {
        // Posts DeleteAreaEvent once per batch of changes and then clears the flag.
        if (hasAreaChanged) {
            Bus.getInstance().post(new DeleteAreaEvent());
            hasAreaChanged = false;
        }
    }

    /**
     * 静态handler类，统一维护handler类
     */
    public static class AreaHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the fragment alive.
         */
        WeakReference<AreaManageFragment> fragmentRef;

        AreaHandler(AreaManageFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after the fragment has been collected are dropped.
            if (fragmentRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case LOC_TIME_OUT://定位超时
                    fragmentRef.get().locController.doTimeout();
                    break;
                case HANDLER_FINISH_DELETE_AREA_STATUS:
                    // msg.obj must be an Integer city id, because it is cast directly.
                    fragmentRef.get().quitDeleteStatusForTag((int) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 删除定位地址
     */
    private void removeLocationPlaceholder() {
        // Scans from the top and stops at the first placeholder, which is removed from both lists
        // and unpins the top row, or at the first real location area, which pins one row.
        for (int index = 0; index < areaList.size(); index++) {
            if (areaList.get(index).cityId == -199) {
                areaList.remove(index);
                weatherList.remove(index);
                listView.setFixItem(0);
                break;
            }
            if (areaList.get(index).isLocation) {
                listView.setFixItem(1);
                break;
            }
        }
    }

    /**
     * Turns on adapter delete state, sorting, removal and dragging together.
     */
    private void enterDeletingMode() {
        setDeletingMode(true);
    }

    /**
     * 保存地区顺序
     */
    private void saveAreaOrder() {
        // city_index is the list position, so a leading placeholder shifts the real cities.
        // Example: [placeholder, A, B] stores A as 1 and B as 2. The placeholder itself is never
        // written.
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_MANAGE_MOVE);
        for (int index = 0; index < areaList.size(); index++) {
            AreaInfo area = areaList.get(index);
            if (area.cityId == -199) {//过滤定位占位地址
                continue;
            }
            area.city_index = index;
            // 存入数据库
            MJAreaManager.updateAreaInfo(area, true);
        }
    }

    /**
     * 加载城市数据
     */
    private List<AreaInfo> loadAllAreas() {
        // Returns whatever MJAreaManager holds, which may be null; loadAreas handles that case.
        return MJAreaManager.getAllAreas();
    }

    /**
     * 根据不同的城市数量高度计算广告的位置高度
     */
    private int getAdViewHeight() {
        // The item height times (area count + 1), plus the title bar, the status bar and 10dp.
        // Example: 3 rows give four item heights plus those fixed parts.
        return (int) (DeviceTool.getDeminVal(R.dimen.city_item_height) * (areaList.size() + 1)
                + DeviceTool.getDeminVal(R.dimen.title_bar_height_48) + DeviceTool.getStatusHeight()
                + DeviceTool.getDeminVal(R.dimen._10dp));
    }

    /**
     * 初始化SyncController
     */
    private void initSyncController() {
        // Both callbacks refresh the adapter. Only the area-list callback also closes the sync
        // loading view.
        syncAreasController = new SyncAreasController(activity);
        syncAreasController.setSyncAreasCallback(new SyncAreasController.SyncAreasCallback() {

            @Override
            public void onSyncedAreasRefreshAreaList() {
                adapter.notifyDataSetChanged();
                syncAreasController.dismissSyncAreasLoading();
            }

            @Override
            public void onSyncedAreasRefreshWeather() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 检测地区列表是否被固定UI撑满
     */
    private boolean isListFull() {
        // Decides whether the rows reach the bottom controls. It compares the bottom of the last
        // visible row plus the add-button height against the summed tops of the bottom area and
        // the ad. If that sum is zero, the screen height is used instead.
        boolean result = false;

        if (listView == null) {
            return result;
        }

        int listBottom;
        if (listView.getChildCount() <= 0) {
            listBottom = listView.getBottom();
        } else {
            View childView = listView.getChildAt(listView.getChildCount() - 1);
            if (childView == null) {
                listBottom = listView.getBottom();
            } else {
                // A child's bottom is relative to the list, so the list's top converts it to
                // parent coordinates.
                listBottom = childView.getBottom() + listView.getTop();
            }
        }
        int emptyViewTop = bottomAreaView == null ? 0 : bottomAreaView.getTop();
        int adViewTop = adView == null ? 0 : adView.getTop();

        int totalTop = emptyViewTop + adViewTop;

        int cmvHeight = 0;
        if (footerAdded) {
            if (addCityFooterView != null) {
                cmvHeight = addCityFooterView.getMeasuredHeight();
            }
        } else {
            if (fixedAddCityContainer != null) {
                cmvHeight = fixedAddCityContainer.getMeasuredHeight();
            }
        }

        // Before the first measure pass the height is 0, so 73dp is used instead.
        if (cmvHeight == 0) {
            cmvHeight = DeviceTool.dp2px(73.0F);
        }
        if (footerAdded) {
            // With the footer attached, the last child is the footer itself, so its height is
            // taken off to measure the last city row.
            listBottom -= cmvHeight;
        } else {
            totalTop += cmvHeight;
            // Without the footer, the fixed container's height is added to the limit, which is
            // capped at the screen height.
            if (totalTop > DeviceTool.getScreenHeight()) {
                totalTop = DeviceTool.getScreenHeight();
            }
        }
        if (totalTop != 0) {
            // Example: last row at 900, control height 200 and limit 1000 give 1100 ≥ 1000, so the
            // list counts as full.
            if (listBottom + cmvHeight >= totalTop) {
                result = true;
            }
        } else {
            if (listBottom + cmvHeight >= DeviceTool.getScreenHeight()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 切换删除模式的开关
     */
    private void toggleDeletingMode() {
        // Entering resets hasAreaChanged so only this session's edits count, and removes the
        // placeholder so it cannot be dragged or deleted. Leaving puts the placeholder back before
        // the order is saved; saveAreaOrder skips it.
        if (!adapter.isDeletingMode()) {// enable deleting mode
            hasAreaChanged = false;

            // 清除定位
            enterEditLayout();
            removeLocationPlaceholder();
            enterDeletingMode();
        } else {// disable deleting mode
            exitEditLayout();
            addLocationPlaceholder();
            finishDeletingMode();
        }
    }

    /**
     * 结束删除模式，保存地区位置设置以及添加定位
     */
    private void finishDeletingMode() {
        //更新推送城市列表
        MJAreaManager.syncPushInfo(notificationInfo);
        // The row count may have changed, so the choice between footer and fixed container is made
        // again.
        updateFooterVisibility();

        // The order is saved before DeleteAreaEvent is posted, then drag and remove are disabled
        // and the adapter state is cleared.
        saveAreaOrder();
        updateWeatherFragment();
        exitDeletingMode();
        adapter.clearStatus();
        if (adView != null && adView.getVisibility() == View.GONE) {
            adView.loadPositionData(getAdViewHeight());
        }
    }

    private void openAddArea() {
        Intent intent = new Intent(activity, AddAreaActivity.class);
        intent.putExtras(new Bundle());
        // Opens the add screen with request code 200 and an empty extras bundle.
        startActivityForResult(intent, 200);
        activity.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
    }

    private void syncAreas() {
        if (syncAreasController == null) {
            initSyncController();
        }
        // Passes the fragment's own lists to the sync controller.
        syncAreasController.syncAreas(areaList, weatherList);
    }

    private void enterEditLayout() {
        // In edit mode the back and title actions, including sync, are hidden, and only the done
        // buttons stay visible.
        titleBar.hideBackView();
        titleBar.hideRightLayout();
        floatingExecuteCityEdit.setVisibility(View.VISIBLE);
        fixedExecuteCityEdit.setVisibility(View.VISIBLE);
        fixedAddCityButton.setVisibility(View.GONE);
        fixedEditCityButton.setVisibility(View.GONE);
        floatingAddCityButton.setVisibility(View.GONE);
        floatingEditCityButton.setVisibility(View.GONE);
    }

    private void exitEditLayout() {
        // Restores the title bar and both add/edit control sets and hides the done buttons.
        titleBar.showBackView();
        titleBar.showRightLayout();
        floatingExecuteCityEdit.setVisibility(View.GONE);
        fixedExecuteCityEdit.setVisibility(View.GONE);
        fixedAddCityButton.setVisibility(View.VISIBLE);
        fixedEditCityButton.setVisibility(View.VISIBLE);
        floatingAddCityButton.setVisibility(View.VISIBLE);
        floatingEditCityButton.setVisibility(View.VISIBLE);
    }

    private void notifyCurrentAreaChanged() {
        // Nothing is posted after an area was added or when the list is empty.
        if (mHasAddedArea || areaList.isEmpty()) {
            return;
        }
        currentArea = MJAreaManager.getCurrentArea();
        if (currentArea == null) {
            return;
        }
        if (initialArea == null) {
            initialArea = currentArea;
        }
        // Example: [placeholder, A, B] with current B found at 2 posts ChangeCityEvent(1), because
        // the index is reduced by one when a placeholder leads the list.
        if (!currentArea.equals(initialArea)) {
            MJLogger.d(TAG, "Current area has changed, perform updateCurWeatherIndex");
            int index = 0;
            for (; index < areaList.size(); index++) {
                if (areaList.get(index).equals(currentArea)) {
                    currentIndex = index;
                    if (areaList.get(0).cityId == -199) {
                        index--;
                        Bus.getInstance().post(new ChangeCityEvent(index));
                    } else {
                        Bus.getInstance().post(new ChangeCityEvent(index));
                    }
                    break;
                }
            }
        }
    }

    /**
     * 加载所有地区
     */
    private void loadAreas() {
        // Appends to the lists, so callers start with empty lists; the weather listener clears
        // them first.
        List<AreaInfo> areas = loadAllAreas();
        if (areas == null) {
            return;
        }
        areaList.addAll(areas);
        for (int index = 0; index < areaList.size(); index++) {
            Weather weather = WeatherProvider.getInstance().getWeather(areaList.get(index));
            // A city without cached weather gets an empty Weather with a null mDetail, which keeps
            // both lists the same length.
            if (weather == null) {
                weather = new Weather();
                weather.mDetail = null;
            }
            weatherList.add(weather);
        }

        // 添加定位数据
        addLocationPlaceholder();
    }

    /**
     * 退出清除城市操作
     */
    private void quitDeleteStatusForTag(int cityID) {
        // getCount includes rows that are not on screen, but getChildAt returns null past the
        // visible children, and those are skipped. Each row's first child carries an Integer city
        // id as its tag.
        for (int index = 0; index < listView.getCount(); index++) {
            ViewGroup viewGroup = (ViewGroup) listView.getChildAt(index);
            if (viewGroup == null || viewGroup.getChildCount() == 0) {
                continue;
            }
            View dragView = viewGroup.getChildAt(0);
            if (dragView == null || dragView.getTag() == null || !(dragView.getTag() instanceof Integer)) {
                continue;
            }
            int currentId = (int) dragView.getTag();
            if (cityID != currentId) {
                continue;
            }
            // Every visible row whose tag equals cityID leaves its delete state.
            adapter.quitDeleteStatus(dragView);
        }
    }

    /**
     * 退出删除模式
     */
    private void exitDeletingMode() {
        setDeletingMode(false);
    }

    /**
     * 设置状态栏
     */
    private void setStatusBar(Activity activity, boolean isFullScreen, boolean darkStatus, @ColorRes int resId) {
        // From API 23 the decor view gets the light-status and layout-fullscreen flags and the bar
        // colour. Below that, the title bar's status mask colour is used.
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decorView.setSystemUiVisibility((darkStatus ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) | (isFullScreen ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0));
            window.setStatusBarColor(isFullScreen ? Color.TRANSPARENT : ContextCompat.getColor(activity, resId));
        } else {
            titleBar.setStatusBarMaskDefaultBgColor();
        }
    }

    /**
     * Only one control set is visible at a time. A full list drops the footer and shows the fixed
     * container; otherwise the footer is attached and the fixed container is hidden.
     */
    private void updateFooterVisibility() {
        if (addCityFooterView == null || fixedAddCityContainer == null) {
            return;
        }
        if (isListFull()) {
            if (footerAdded) {
                footerAdded = false;
                listView.removeFooterView(addCityFooterView);
                adapter.notifyDataSetChanged();
            }
            fixedAddCityContainer.setVisibility(View.VISIBLE);
        } else {
            if (!footerAdded) {
                footerAdded = true;
                listView.addFooterView(addCityFooterView);
                addCityFooterView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
            addCityFooterView.setVisibility(View.VISIBLE);
            fixedAddCityContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The footer is attached before setAdapter, which older ListView versions require, and
     * footerAdded starts true to match.
     */
    private void initListView(View rootView) {
        // 初始化列表
        listView = (DragSortListView) rootView.findViewById(R.id.city_mgr_list);
        listView.addFooterView(addCityFooterView);
        addCityFooterView.setVisibility(View.VISIBLE);
        footerAdded = true;
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);

        adapter = new CityManageAdapter(activity, weatherList, areaList, handler, itemViewClickListener);
        adapter.setCurArea(currentArea);
        listView.setAdapter(adapter);

        // 创建列表拖拽控制器
        initDragController(listView);
        // 动画控制
        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(dragController);

        // Dragging stays off until setDeletingMode enables it.
        listView.setDragEnabled(false);
        listView.setScrollContainer(false);
        // Footer placement is decided after layout, when the child rows and views have positions.
        listView.post(new Runnable() {
            @Override
            public void run() {
                updateFooterVisibility();
            }
        });
    }

    /**
     * Dragging starts from the drag handle and removal from the item delete button.
     * setDeletingMode later switches sort and remove on or off.
     */
    private void initDragController(DragSortListView dragListView) {
        dragController = new DragSortController(dragListView);
        dragController.setSortEnabled(true);
        dragController.setRemoveEnabled(true);
        dragController.setDragHandleId(R.id.btn_drag_handle);
        dragController.setClickRemoveId(R.id.item_delete_button);
        dragController.setDragInitMode(0);
        dragController.setRemoveMode(0);
        dragController.setBackgroundColor(Color.TRANSPARENT);
        dragController.setToastListener(new DragSortController.DSLToastListener() {
            @Override
            public void onToast(int stringId) {
                ToastTool.showToast(stringId);
            }
        });
    }

    /**
     * 添加定位地址
     */
    private void addLocationPlaceholder() {
        // No placeholder is added when a location area is stored or the list is already at
        // MAX_AREA_NUM.
        if (MJAreaManager.hasLocationArea() || areaList.size() >= MJAreaManager.MAX_AREA_NUM) {// 如果有定位位置,或者地区数量已满
            return;
        }
        AreaInfo midInfo = new AreaInfo();
        midInfo.city_index = 0;
        // This cityId marks the placeholder row. Click handling, saveAreaOrder, onLocSuccess and
        // the event index all test for it.
        midInfo.cityId = -199;
        midInfo.cityName = DeviceTool.getStringById(R.string.location_at_once);
        areaList.add(0, midInfo);
        Weather weather = new Weather();
        weather.mDetail = null;
        // A blank Weather keeps weatherList aligned with the new first row.
        weatherList.add(0, weather);
    }

    /**
     * 设置当前地区
     */
    private void selectArea(int index) {
        // The index is not bounds-checked, so callers pass a valid position. The choice is stored
        // through MJAreaManager and mirrored in the adapter.
        currentIndex = index;
        currentArea = areaList.get(currentIndex);
        MJAreaManager.setCurrentArea(currentArea);
        if (adapter != null) {
            adapter.setCurArea(currentArea);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置界面状态
     */
    private void setDeletingMode(boolean isDeletingMode) {
        // Adapter state, controller sort and remove, and list dragging are switched together so
        // they stay consistent.
        adapter.updateDeletingMode(isDeletingMode);
        dragController.setSortEnabled(isDeletingMode);
        dragController.setRemoveEnabled(isDeletingMode);
        listView.setDragEnabled(isDeletingMode);
        adapter.notifyDataSetChanged();
    }
}
