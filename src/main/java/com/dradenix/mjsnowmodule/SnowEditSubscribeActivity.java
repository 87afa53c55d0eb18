/*
 * Screen showing a subscribed snow alert place and toggling its push on or off. Its SubPush comes
 * from the intent's "push_site" extra, or, when there are no extras, from a detail request made
 * through SnowEditSubscribePresenter; the status layout covers the loading, error and empty
 * states. The SubPush status drives the toggle: 0 shows the close action and 1 the open action,
 * and openSuccess and closeSuccess flip it locally after each request. Editing the place reopens
 * SnowCreateSubscribeActivity with the current SubPush.
 */
package com.dradenix.mjsnowmodule;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.mjsnowmodule.presenter.SnowEditSubscribePresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;

/**
 * @desc function:编辑降雪提醒地点
 */
public class SnowEditSubscribeActivity extends MJActivity implements View.OnClickListener, SnowEditSubscribePresenter.EditSubscribeCallback {
    // 地址
    private TextView addressText;

    // 开启/关闭 提醒
    private TextView pushButton;
    /**
     * Switches between loading, content, error and empty views for the detail request.
     */
    private MJMultipleStatusLayout statusLayout;

    /**
     * Current place; it is replaced on every refresh from extras and by each successful detail
     * request.
     */
    private SnowPushDetail.SubPush subPush;
    private SnowEditSubscribePresenter presenter;
    private ProcessPrefer processPrefer;
    /**
     * Icons for the toggle button; initData gives them bounds because setCompoundDrawables draws a
     * drawable at its set bounds.
     */
    private Drawable openIcon, closeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_push_location);
        initViews();
        // Both init steps finish before onResume, which is the first to use presenter and
        // statusLayout.
        initData();
    }

    /**
     * The new intent replaces getIntent(), so onResume, which runs after this, re-applies its
     * extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        Bundle extras = intent.getExtras();
        refreshFromExtras(extras);
    }

    @Override
    protected void onResume() {
        // Refreshes on every resume, so without extras each return to this screen sends a new
        // detail request and shows the loading view.
        super.onResume();
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        refreshFromExtras(extras);
    }

    private void initViews() {
        MJTitleBar title = (MJTitleBar) findViewById(R.id.edit_push_title);
        title.setTitleText(R.string.open_push_remind);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.edit_push_mjmultiplestatuslayout);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two 0 arguments are passed as given, the same as in refreshFromExtras.
                presenter.getSubScribeDetail(0, 0);
                statusLayout.showLoadingView();
            }
        });
        addressText = (TextView) findViewById(R.id.tv_subscribe_site);
        RelativeLayout reEdit = (RelativeLayout) findViewById(R.id.rl_edit_site_again);
        reEdit.setBackgroundDrawable(new MJStateDrawable(R.color.white, 1));
        reEdit.setOnClickListener(this);
        RelativeLayout changeState = (RelativeLayout) findViewById(R.id.rl_control_push_layout);
        changeState.setBackgroundDrawable(new MJStateDrawable(R.color.white, 1));
        changeState.setOnClickListener(this);
        pushButton = (TextView) findViewById(R.id.tv_control_push);
    }

    private void initData() {
        presenter = new SnowEditSubscribePresenter(this);
        processPrefer = new ProcessPrefer();
        openIcon = getResources().getDrawable(R.drawable.open_snow_push_icon);
        // Bounds are set to the minimum size; with no bounds, setCompoundDrawables would draw the
        // icon at zero size.
        openIcon.setBounds(0, 0, openIcon.getMinimumWidth(), openIcon.getMinimumHeight());

        closeIcon = getResources().getDrawable(R.drawable.close_snow_push_icon);
        closeIcon.setBounds(0, 0, closeIcon.getMinimumWidth(), closeIcon.getMinimumHeight());

    }

    /**
     * Only the address text is updated from extras; the toggle's text and icon change only in
     * getSubscribeSuccess, openSuccess and closeSuccess. A SubPush without an address leaves the
     * previous text in place.
     */
    private void refreshFromExtras(Bundle extras) {
        if (extras != null) {
            // 更新地点信息
            subPush = (SnowPushDetail.SubPush) extras.getSerializable("push_site");
            if (subPush != null && !TextUtils.isEmpty(subPush.address)) {
                addressText.setText(subPush.address);
            }
        } else {
            //通过网络请求获取地址
            presenter.getSubScribeDetail(0, 0);
            statusLayout.showLoadingView();
        }
    }


    @Override
    public void closeFailed(MJException e) {
        MJLogger.e("SnowEditSubscribeActivity", getResources().getString(R.string.close_push_fail) + e);
        ToastTool.showToast(R.string.close_push_fail);
    }

    /**
     * Marks the local SubPush as cancelled (status 1) so the next toggle tap subscribes again; the
     * server is not queried again.
     */
    @Override
    public void closeSuccess(MJBaseRespRc mjBaseRespRc) {
        ToastTool.showToast(R.string.close_push_success);
        if (subPush != null) {
            subPush.status = 1;
        }
        pushButton.setText(R.string.open_push);
        pushButton.setCompoundDrawables(openIcon, null, null, null);

    }

    @Override
    public void getSubscribeFailed(MJException e) {
        MJLogger.e("SnowEditSubscribeActivity", getString(R.string.get_subscribe_fail) + e);
        statusLayout.showErrorView(R.string.get_subscribe_fail);
    }

    /**
     * A null result or a missing sub_push shows the empty view instead of the content.
     */
    @Override
    public void getSubscribeSuccess(SnowPushDetail mjResult) {
        if (mjResult != null && mjResult.sub_push != null) {
            statusLayout.showContentView();
            if (subPush == null) {
                subPush = new SnowPushDetail.SubPush();
            }
            // The returned SubPush replaces the current one, so later toggles use the server's
            // coordinates, address and status.
            subPush = mjResult.sub_push;
            addressText.setText(subPush.address);
            //订阅状态 0 订阅 1 取消订阅
            if (mjResult.sub_push.status == 0) {
                pushButton.setText(R.string.close_push);
                pushButton.setCompoundDrawables(closeIcon, null, null, null);
            } else {
                // Any status other than 0, not only 1, shows the open action.
                pushButton.setText(R.string.open_push);
                pushButton.setCompoundDrawables(openIcon, null, null, null);
            }
        } else {
            //数据为空
            statusLayout.showEmptyView(R.string.get_subscribe_fail);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Toggle taps do nothing while subPush is null, for instance before a detail request has
     * returned.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_edit_site_again) {
            //重新编辑
            EventManager.getInstance().notifEvent(EVENT_TAG.SNOW_PUSH_CHANGEADDERESS);
            // The create screen uses these extras as its starting SubPush; if subPush is null it
            // starts with no place and asks the user to add one.
            Intent intent=new Intent(this, SnowCreateSubscribeActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("push_site",subPush);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.rl_control_push_layout) {
            //开启关闭提醒
            if (subPush != null) {
                // For example, after closeSuccess sets status 1, a tap here subscribes;
                // openSuccess then sets 0, so the next tap cancels.
                if (subPush.status == 1) {
                    //设置了地址，但是订阅取消
                    presenter.subScribePush(0,subPush.lat, subPush.lon,subPush.address,processPrefer.getClientId());
                } else {
                    // Any status other than 1 is treated as subscribed and is cancelled.
                    presenter.cancelSubscribePush(0,subPush);
                }
            }
        }
    }

    @Override
    public void openFailed(MJException e) {
        MJLogger.e("SnowEditSubscribeActivity", getString(R.string.open_push_fail) + e);
        ToastTool.showToast(R.string.open_push_fail);
    }

    /**
     * Mirrors closeSuccess: status 0 makes the next toggle tap cancel.
     */
    @Override
    public void openSuccess(MJBaseRespRc mjBaseRespRc) {
        ToastTool.showToast(R.string.open_push_success);
        if (subPush != null) {
            subPush.status = 0;
        }
        pushButton.setText(R.string.close_push);
        pushButton.setCompoundDrawables(closeIcon, null, null, null);
    }


}
