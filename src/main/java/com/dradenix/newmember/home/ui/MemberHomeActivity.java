/*
 * Shows the member home page: a list of sections filled by MemberHomeAdapter, a bottom buy button,
 * and a status overlay for the loading, empty, error and no-network states. onCreate first reads
 * the "source" extra, which the adapter, the bottom button and the statistics events all receive,
 * then builds the views, wires the listeners and starts loading. loadData requests a
 * MemberHomeResult and, on success, hides the overlay and hands the result to both the adapter and
 * the bottom button. It runs again on retry and on login, logout and purchase events, which arrive
 * on the main thread. Separately, an operation event for the member page can pop up a picture
 * dialog, and the picture path is stored in MemberPrefer so the same picture does not pop up
 * again.
 */
package com.dradenix.newmember.home.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.member.MemberHomeRequest;
import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberPrefer;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.view.BottomBuyButtonView;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "member/main")
public class MemberHomeActivity extends MJActivity {

    private MJTitleBar titleBar;
    private RecyclerView recyclerView;
    private BottomBuyButtonView bottomBuyButtonView;

    private MemberHomeAdapter adapter;
    private FrameLayout statusContainer;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Stays -1 when the intent or its "source" extra is missing; it is read before initView
     * because the adapter constructor takes it.
     */
    private int source = -1;

    /**
     * Switches the title bar from transparent to dark, with a white title and back icon, once the
     * list has scrolled 20dp. The titleBarDark flag makes each setter do work only on a real state
     * change, not on every scroll frame.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Computed once, in pixels, when the listener is created; the flag below starts false to
        // match the transparent title bar of a fresh page.
        private final int scrollThreshold = DeviceTool.dp2px(20);
        private boolean titleBarDark = false;//false:默认透明

        private void setTitleBarTransparent() {
            if (titleBarDark) {
                titleBarDark = false;
                titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.transparent));
                titleBar.setStatusBarMaskBgColor(Color.TRANSPARENT);
                titleBar.setTitleColor(Color.BLACK);
                titleBar.setBackIconResource(R.drawable.mj_title_back);
            }
        }

        private void setTitleBarDark() {
            if (!titleBarDark) {
                titleBarDark = true;
                titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.d_2A292E));
                titleBar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2A292E));
                titleBar.setTitleColor(Color.WHITE);
                titleBar.setBackIconResource(R.drawable.title_back_white);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // computeVerticalScrollOffset is the total distance scrolled from the top, not the
            // per-frame dy, so scrolling back above 20dp turns the bar transparent again and a
            // fling straight to the bottom still turns it dark.
            if (recyclerView.computeVerticalScrollOffset() >= scrollThreshold) {
                setTitleBarDark();
            } else {
                setTitleBarTransparent();
            }
        }
    };

    /**
     * Login, logout and a completed purchase each change what the server returns for this user, so
     * each handler reloads the page without showing the loading view; the old content stays until
     * the new result arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyMemberSuccess(BuyMemberSuccessEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(BusEventCommon.LogoutSuccessEvent event) {
        loadData();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmember_home);
        // The order matters: initArgs sets source before initView passes it to the adapter, and
        // initView finds titleBar, statusLayout and recyclerView before initEvent and initData use
        // them.
        initArgs();
        initView();
        initEvent();
        initData();
        // The page-shown event carries the VIP status as a string together with the launch source.
        int vipStatus = MemberUtils.getVipStatus();
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_PAGE_SW, String.valueOf(vipStatus), source);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
    }

    /**
     * The loading overlay covers the list until loadData switches to content or to a status view;
     * the popup request runs alongside it and never changes the overlay.
     */
    private void initData() {
        showLoading();
        loadData();
        requestHomeBlockEvent();
    }

    /**
     * 加载首页弹窗eventvip_home_block
     */
    private void requestHomeBlockEvent() {
        // Captured as final so the callback looks up the event for the same city that the update
        // was requested for.
        final AreaInfo areaInfo = MJAreaManager.getCurrentArea(); //当前地址
        OperationEventManager.getInstance().requestEventUpdate(areaInfo, OperationEventPage.P_MEMBER.getPageStr(), new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                OperationEvent operationEvent = OperationEventManager.getInstance().
                        getEventByPosition(new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_MEMBER, OperationEventRegion.R_VIP_MEMBER_HOME_BLOCK));
                // When the page is closing, or there is no event or no picture, nothing is shown and
                // the stored path stays unchanged.
                if (isFinishing() || operationEvent == null || TextUtils.isEmpty(operationEvent.picture_path)) {
                    return;
                }
                // A path equal to the stored one means this picture was already shown, so each
                // distinct picture pops up only once; a new path shows the dialog and then
                // replaces the stored value.
                String homeBlockingUrl = MemberPrefer.getInstance().getHomeBlockingUrl();
                if (operationEvent.picture_path.equals(homeBlockingUrl)) {
                    return;
                }
                showBlockingDialog(operationEvent);
                MemberPrefer.getInstance().setHomeBlockingUrl(operationEvent.picture_path);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Without a connection no request is sent and the no-network view is shown at once; loadData
     * never shows the loading view itself, so callers that want it call showLoading first.
     */
    private void loadData() {
        if (!DeviceTool.isConnected()) {
            showNoNetworkView();
            return;
        }
        new MemberHomeRequest().execute(new MJSimpleCallback<MemberHomeResult>() {
            @Override
            protected void onSuccess(MemberHomeResult result) {
                // A non-null result replaces every adapter section, so the whole list is refreshed
                // at once, and the bottom button gets the same result and source; a null result
                // shows the empty view.
                if (result != null) {
                    showContentView();
                    adapter.setData(result);
                    adapter.notifyDataSetChanged();
                    bottomBuyButtonView.refreshData(result, source);
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onFailed(int errorCode, @NonNull String errorMsg) {
                // 198 and 1001 are network failures
                if (errorCode == 198 || errorCode == 1001) {
                    showNoNetworkView();
                } else {
                    showErrorView(errorMsg);
                }
            }
        });
    }

    private void initArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getIntExtra("source", -1);
        }
    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        bottomBuyButtonView = findViewById(R.id.view_bottom);
        statusContainer = findViewById(R.id.fl_status);
        statusLayout = findViewById(R.id.mj_status_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberHomeAdapter(this, source);
        recyclerView.setAdapter(adapter);
    }

    private void initEvent() {
        titleBar.setTitleText("墨卡会员");
        // The retry button switches back to the loading view before reloading, because loadData
        // does not do this on its own.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadData();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Each show* helper makes the overlay container visible and picks the state in statusLayout;
     * showContentView only hides the container, and the next show* call sets a fresh state anyway.
     */
    private void showEmptyView() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showEmptyView();
        }
    }

    private void showLoading() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showLoadingView();
        }
    }

    private void showErrorView(String msg) {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showErrorView(msg);
        }
    }

    private void showNoNetworkView() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showNoNetworkView();
        }
    }

    private void showContentView() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Touching outside the dialog does not dismiss it. Tapping the picture follows the event's
     * link and logs a click with "1" but leaves the dialog open. Any dismissal, including the
     * close button, logs "2".
     */
    private void showBlockingDialog(final OperationEvent operationEvent) {
        final Dialog dialog = new Dialog(this, R.style.Theme_alarm_alert);
        dialog.setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_member_blocking, null);
        ImageView ivBlocking = rootView.findViewById(R.id.iv_blocking);
        View ivClose = rootView.findViewById(R.id.iv_close);
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, which halves the
        // bitmap memory but drops alpha; fit() sizes the image to the ImageView once it has been
        // laid out.
        Picasso.get().load(operationEvent.picture_path).centerCrop().fit().config(Bitmap.Config.RGB_565).into(ivBlocking);
        ivBlocking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_HOME_BLOCKING_CK, "1");
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_HOME_BLOCKING_CK, "2");
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is the screen width minus 100dp: if 100dp is 300px on a 1080px-wide screen,
        // the picture is 780px wide and its height wraps.
        params.width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(100);
        dialog.setContentView(rootView, params);
        dialog.show();
        // The shown event is logged only after show() has been called, so it is sent once for each
        // dialog that actually appears.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_HOME_BLOCKING_SW);
    }


}
