/*
 * Member tab screen: after its view is created it shows a loading state, requests the member tab
 * data for the user's city and fills a list adapter, switching a status overlay between loading,
 * content, empty, no-network and error. It separately asks the operation-event service for a
 * blocking promotion image and shows it in a dialog once per new image URL. It is registered on
 * the default EventBus from onViewCreated to onDestroyView, and city, login, logout, purchase and
 * index events reload the data. A scroll listener darkens the title bar once the list has scrolled
 * 20dp.
 */
package com.dradenix.mjweather.tabmember;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.member.MemberTabRequest;
import com.dradenix.http.member.entity.MemberTabResult;
import com.dradenix.iapi.member.EventBusSubscribeCityChange;
import com.dradenix.mjweather.TabFragment;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberPrefer;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.ui.MemberHomeAdapter;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.newmember.personal.event.EventBusFunctionMove;
import com.dradenix.newmember.personal.event.EventBusShowIndexChanged;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabMemberFragment extends TabFragment {
    private MJTitleBar titlebar;
    private RecyclerView rv;
    private MemberHomeAdapter mAdapter;
    /**
     * Tracks the applied title style so the scroll listener changes the background only when it
     * flips, not on every scroll event.
     */
    private boolean isTitleDark = false;

    /**
     * Overlay holding the status layout; GONE reveals the list, VISIBLE shows one of the status
     * views.
     */
    private FrameLayout statusContainer;
    private MJMultipleStatusLayout multipleStatusLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_member, container, false);
    }

    @Override
    protected void onShow() {
        // Reported on every tab show; onCreate also reports it once.
        reportVipStatus();
    }

    @Override
    protected void onHide() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first, then listeners, then data is requested; EventBus registration
        // comes last, so no event can call loadData before the adapter and status views exist.
        initView(view);
        initEvent();
        initData();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        showLoading();
        loadData();
        // Runs alongside loadData and does not wait for the member data.
        requestTabBlocking();
    }

    private void initEvent() {
        titlebar.setTitleText(R.string.tab_member_title);

        // Retry shows the loading overlay again before reloading.
        multipleStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });

        // A new view starts with a transparent title bar.
        isTitleDark = false;
        rv.addOnScrollListener(scrollListener);
    }

    private void initView(@NonNull View view) {
        Context context = view.getContext();
        titlebar = view.findViewById(R.id.title_bar);
        titlebar.hideBackView();
        rv = view.findViewById(R.id.rv);
        statusContainer = view.findViewById(R.id.fl_status);
        multipleStatusLayout = view.findViewById(R.id.mj_status_layout);

        rv.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new MemberHomeAdapter(context, 30);
        rv.setAdapter(mAdapter);
    }

    /**
     * Collects city details for the request: the location city is preferred and the current city
     * is the fallback for name and coordinates, while the two ids are sent separately. E.g. no
     * location and current city id 5 gives referLocationCityId 0, referSelCityId 5 and the current
     * city's name; coordinates and searchCityId stay 0 if that city has no cached weather detail.
     */
    private void loadData() {
        // Offline, no request is made and the no-network view is shown at once.
        if (!DeviceTool.isConnected()) {
            showNoNetworkState();
            return;
        }
        AreaInfo locationArea = MJAreaManager.getLocationArea();
        int referLocationCityId = locationArea == null ? 0 : locationArea.cityId;
        String cityAddress = "";
        long searchCityId = 0;
        double searchLon = 0;
        double searchLat = 0;
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        int referSelCityId = (currentArea == null) ? 0 : currentArea.cityId;
        if (locationArea == null) {
            // The fallback is taken after referLocationCityId is read, so that id stays 0.
            locationArea = currentArea;
        }
        if (locationArea != null) {
            cityAddress = locationArea.cityName;
            Weather weather = WeatherProvider.getInstance().getWeather(locationArea);
            Detail detail;
            if (weather != null && (detail = weather.mDetail) != null) {
                searchCityId = detail.pCityId;
                searchLon = detail.lon;
                searchLat = detail.lat;
            }
        }
        new MemberTabRequest(cityAddress, referLocationCityId, referSelCityId, searchCityId, searchLon, searchLat).execute(new MJSimpleCallback<MemberTabResult>() {
            @Override
            protected void onSuccess(MemberTabResult o) {
                // A null result is treated as empty; a non-null one replaces the adapter data and
                // rebinds every row.
                if (o != null) {
                    showContentView();
                    mAdapter.setData(o);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errDesc) {
                // These two codes show the no-network view; any other failure shows its
                // description in the error view.
                if (errCode == 198 || errCode == 1001) {
                    showNoNetworkState();
                } else {
                    showErrorState(errDesc);
                }
            }
        });
    }

    /**
     * Switches the title bar by absolute scroll offset, not direction: an offset of at least 20dp
     * gives a dark background with a matching status-bar mask, anything less returns to
     * transparent.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private final int threshold = DeviceTool.dp2px(20.0F);

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 根据列表偏移切换标题栏背景
            if (recyclerView.computeVerticalScrollOffset() >= threshold) {
                setDarkTitle();
            } else {
                setTransparentTitle();
            }

        }

        private void setTransparentTitle() {
            if (isTitleDark) {
                isTitleDark = false;
                titlebar.setBackground(DeviceTool.getDrawableByID(R.drawable.transparent));
                titlebar.setStatusBarMaskBgColor(Color.TRANSPARENT);
            }
        }

        private void setDarkTitle() {
            if (!isTitleDark) {
                isTitleDark = true;
                titlebar.setBackground(DeviceTool.getDrawableByID(R.drawable.d_2A292E));
                titlebar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2A292E));
            }
        }
    };

    /**
     * City subscriptions, additions, removals and switches all reload the whole tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeCityChange(EventBusSubscribeCityChange event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainCityChange(AddCityEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainCityChange(DeleteAreaEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainCityChange(ChangeCityEvent event) {
        loadData();
    }

    public void onTabClick() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyMemberSuccess(BuyMemberSuccessEvent event) {
        loadData();
    }

    /**
     * Login and logout both reload the tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LogoutSuccessEvent event) {
        loadData();
    }

    /**
     * Only this event updates the adapter in place instead of reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myFunctionMove(EventBusFunctionMove event) {
        if (null != mAdapter) {
            mAdapter.onMyFunctionMove(event.mList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showIndexChanged(EventBusShowIndexChanged event) {
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the page-show event with the VIP status as text, then the home-page event through
        // reportVipStatus.
        int vipStatus = MemberUtils.getVipStatus();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_PAGE_SW, vipStatus + "");
        reportVipStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is only created in onViewCreated, so lifecycle calls before that are skipped.
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated, so events stop reaching the fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds all rows after a configuration change.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showContentView() {
        // The null checks cover calls made before the views are bound.
        if (statusContainer != null) {
            statusContainer.setVisibility(View.GONE);
        }
    }

    private void showNoNetworkState() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            multipleStatusLayout.showNoNetworkView();
        }
    }

    private void showErrorState(String errorMsg) {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            multipleStatusLayout.showErrorView(errorMsg);
        }
    }

    private void showEmptyView() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            multipleStatusLayout.showEmptyView();
        }
    }

    private void showLoading() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            multipleStatusLayout.showLoadingView();
        }
    }

    /**
     * Reports the VIP status together with the fixed value 30 and its converted source.
     */
    private void reportVipStatus() {
        int vipStatus = MemberUtils.getVipStatus();
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_PAGE_SW, String.valueOf(vipStatus), 30, MemberUtils.convertSource(30));
    }


    /**
     * Requests operation events for the city current at call time; the captured area is the one
     * used in the callback even if the city changes meanwhile.
     */
    private void requestTabBlocking() {
        final AreaInfo currentArea = MJAreaManager.getCurrentArea();
        OperationEventManager.getInstance().requestEventUpdate(currentArea, OperationEventPage.P_MEMBER.getPageStr(), new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                if (currentArea == null) {
                    return;
                }
                OperationEvent blockingEvent = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(currentArea.cityId, OperationEventPage.P_MEMBER, OperationEventRegion.R_VIP_MEMBER_TAB_BLOCK));
                // Shows the dialog only when the event has an image whose URL differs from the
                // single stored URL, then stores it; e.g. images A, A, B, A show on the first,
                // third and fourth calls.
                if (blockingEvent != null && !TextUtils.isEmpty(blockingEvent.picture_path)) {
                    String url = MemberPrefer.getInstance().getTabBlockingUrl();
                    // getContext is null if the fragment is detached by the time the callback
                    // runs.
                    if (!blockingEvent.picture_path.equals(url) && getContext() != null) {
                        showBlockingDialog(blockingEvent);
                        MemberPrefer.getInstance().setTabBlockingUrl(blockingEvent.picture_path);
                    }
                }

            }

            // Failure is ignored and no dialog is shown.
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Builds a dialog that outside touches can't cancel: tapping the image follows the event's
     * link and logs click type 1 without closing, the close button dismisses, and every dismissal
     * logs type 2.
     */
    private void showBlockingDialog(final OperationEvent blockingEvent) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.Theme_alarm_alert);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_member_blocking, null);
        ImageView ivBlocking = view.findViewById(R.id.iv_blocking);
        View ivClose = view.findViewById(R.id.iv_close);
        // fit waits for the view's size and centerCrop fills it; RGB_565 uses half the memory of
        // ARGB_8888 and has no alpha.
        Picasso.get().load(blockingEvent.picture_path).centerCrop().fit().config(Bitmap.Config.RGB_565).into(ivBlocking);
        ivBlocking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventJumpTool.processJump(blockingEvent.link_type, blockingEvent.link_sub_type, blockingEvent.link_param);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_BLOCKING_CK, "1");

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_BLOCKING_CK, "2");
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is the screen width minus 100dp; the height wraps the content.
        layoutParams.width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(100.0F);
        dialog.setContentView(view, layoutParams);
        dialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_BLOCKING_SW);
    }
}
