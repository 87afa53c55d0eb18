/*
 * Screen for choosing a place and turning on snow push alerts for it. It starts with a SubPush
 * passed under "push_site", or, without extras, one built from the last stored location. Tapping
 * the location row opens SnowPoiKeywordSearchActivity, whose result replaces that SubPush. Tapping
 * the open button checks the network and the address, then asks SnowCreateSubscribePresenter to
 * subscribe. On success it opens SnowEditSubscribeActivity with the same SubPush and finishes; on
 * failure it logs and shows a toast.
 */
package com.dradenix.mjsnowmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjsnowmodule.presenter.SnowCreateSubscribePresenter;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;

/**
 * @desc function: 创建降雪提醒地点
 */
public class SnowCreateSubscribeActivity extends MJActivity implements View.OnClickListener, SnowCreateSubscribePresenter.CreateSubscribeCallback {
    // 请求码
    private int requestCode = 10;
    // 地区信息
    private TextView addressText;
    /**
     * The place being subscribed; it is null when extras were present without a "push_site" entry,
     * which the open button reports as a missing location.
     */
    private SnowPushDetail.SubPush subPush;

    /**
     * Reused for launching both the search screen and the edit screen.
     */
    private Intent intent;
    private SnowCreateSubscribePresenter presenter;
    /**
     * Source of the client id sent with the subscribe request.
     */
    private ProcessPrefer processPrefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_push_location);
        initViews();
        // initViews must run first because initData writes into addressText.
        initData();

    }

    private void initViews() {
        MJTitleBar title = (MJTitleBar) findViewById(R.id.create_subscribe_title);
        title.setTitleText(R.string.open_push_remind);
        RelativeLayout setLocationLayout = (RelativeLayout) findViewById(R.id.rl_set_push_location);
        setLocationLayout.setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.tv_set_push_location);
        TextView openPush = (TextView) findViewById(R.id.tv_open_push);

        openPush.setBackgroundDrawable(new MJStateDrawable(R.color.color_gold, 1));

        openPush.setOnClickListener(this);
    }

    private void initData() {
        presenter = new SnowCreateSubscribePresenter(this);
        processPrefer = new ProcessPrefer();

        //默认地址为当前地址
        MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(this, MJLocationSource.AMAP_LOCATION);

        Bundle bundle = getIntent().getExtras();
        // Extras take priority: any passed SubPush, even one without an address, is used as is,
        // and the stored location is ignored.
        if (bundle != null) {
            subPush = (SnowPushDetail.SubPush) bundle.getSerializable("push_site");
            if (subPush != null && !TextUtils.isEmpty(subPush.address)) {
                addressText.setText(subPush.address);
            }

        } else {
            // Reached only without extras, so this placeholder SubPush is filled from the stored
            // location when that location has an address.
            if (subPush == null) {
                subPush = new SnowPushDetail.SubPush();
            }
            String address = mjLocation != null ? mjLocation.getAddress() : null;
            if (!TextUtils.isEmpty(address)) {
                addressText.setText(address);
                subPush.address = address;
                // mjLocation is non-null here because a non-empty address can only have come from
                // it.
                subPush.lat = mjLocation.getLatitude();
                subPush.lon = mjLocation.getLongitude();
            } else {
                // Without a usable address the text shows a prompt and is dimmed to 0.4 alpha;
                // onActivityResult restores it once a place is picked.
                addressText.setText(R.string.please_choose_location);
                addressText.setEnabled(false);
                addressText.setAlpha(0.4f);
            }
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Both the request code and the search screen's result code must match, so any other
        // result is ignored.
        if (reqCode == requestCode && resultCode == SnowPoiKeywordSearchActivity.poiSearchResult) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // 获取地址
                subPush = (SnowPushDetail.SubPush) bundle.getSerializable("push_site");
                // The returned SubPush replaces the current one entirely, including its
                // coordinates.
                if (subPush != null) {
                    addressText.setText(subPush.address);
                    addressText.setEnabled(true);
                    addressText.setAlpha(1f);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_set_push_location) {
            // 跳转到设置地址界面
            EventManager.getInstance().notifEvent(EVENT_TAG.SNOW_PUSH_EDITADDERESS);
            intent = new Intent(this, SnowPoiKeywordSearchActivity.class);
            // The chosen place comes back through onActivityResult.
            startActivityForResult(intent, requestCode);
        } else if (id == R.id.tv_open_push) {
            // Checks run in order: network, then a SubPush, then a non-empty address. Each failed
            // check shows its own toast, and no request is sent.
            if (DeviceTool.isConnected()) {
                if (subPush != null) {
                    if (TextUtils.isEmpty(subPush.address)) {
                        ToastTool.showToast(R.string.choose_location_warn);
                        return;
                    }
                    // The leading 0 is passed as given; the coordinates, address and client id
                    // come from the current SubPush.
                    presenter.subScribePush(0,subPush.lat, subPush.lon,subPush.address, processPrefer.getClientId());
                } else {
                    ToastTool.showToast(R.string.add_location_warn);
                }
            } else {
                ToastTool.showToast(R.string.network_unaviable);
            }
        }
    }

    @Override
    public void openFailed(MJException e) {
        MJLogger.e("SnowCreateSubscribeActivity", getString(R.string.open_fail) + e);
        ToastTool.showToast(R.string.open_fail);
    }

    /**
     * Hands the subscribed SubPush to the edit screen under the same "push_site" key that screen
     * reads, then finishes so Back does not return here.
     */
    @Override
    public void openSuccess(MJBaseRespRc mjBaseRespRc) {
        ToastTool.showToast(R.string.open_success);
        EventManager.getInstance().notifEvent(EVENT_TAG.SNOW_PUSH_SAVE);
        intent = new Intent(this, SnowEditSubscribeActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("push_site", subPush);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }
}
