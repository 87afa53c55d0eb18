/*
 * Shows the user's sunstroke subscriptions in one of three panels picked by showLayout: a prompt
 * for non-VIP users, the list, or an empty state. For VIP users the list comes from a bean passed
 * as an intent extra, or else from a server request. A successful request with no items opens
 * SunstrokeSubscribeActivity and closes this screen. Deleting goes through a confirm dialog and a
 * cancel request, then removes the row from the adapter and switches to the empty panel once
 * nothing is left. The add button shows only while at most one subscription exists.
 */
package com.dradenix.mjsunstroke;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.sunstroke.CancelSubscribeRequest;
import com.dradenix.http.sunstroke.SunstrokeSublistRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.mjsunstroke.adapter.SunstrokeSubscribeAdapter;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.List;

public class SubscribeListActivity extends MJActivity implements View.OnClickListener, SunstrokeSubscribeAdapter.CancelSubscribeListener {

    /**
     * Intent extra key for a serialized SunstrokeSubscribeBean, which lets the list appear without
     * a request.
     */
    public static final String SUNSTROKE_SUBSCRIBE_BEAN = "SunstrokeSubscribeBean";
    private View noVipLayout;
    private RelativeLayout listLayout, addLayout;
    private RelativeLayout emptyLayout;
    private RelativeLayout emptyAddButton;
    private SunstrokeSubscribeAdapter subscribeAdapter;
    private RecyclerView recyclerView;
    private SunstrokeSubscribeBean subscribeBean;
    private ProcessPrefer processPrefer;
    /**
     * Status codes compared in showLayout; each one matches exactly one panel.
     */
    private int noVipState = 1;
    private int listState = 2;
    private int emptyState = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_subscribe_list);
        initView();
        // initView must run first, because loadData uses the views it looks up.
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from the server rather than reading any extra on the new intent.
        getSubscribeList();
    }

    private void loadData() {
        processPrefer = new ProcessPrefer();
        // VIP status is read from ProcessPrefer; non-VIP users see only the prompt and nothing is
        // loaded.
        if (!processPrefer.getIsVip()) {
            showLayout(noVipState);
        } else {
            showLayout(listState);
            if (getIntent() != null) {
                subscribeBean = (SunstrokeSubscribeBean) getIntent().getSerializableExtra(SUNSTROKE_SUBSCRIBE_BEAN);
            }
            if (subscribeBean != null) {
                subscribeAdapter = new SunstrokeSubscribeAdapter(subscribeBean.mSubInfoList, this);
                recyclerView.setAdapter(subscribeAdapter);
                // Hidden once two or more subscriptions exist: size 1 shows the add button, size 2
                // hides it.
                addLayout.setVisibility(subscribeBean.mSubInfoList.size() > 1 ? View.GONE : View.VISIBLE);
            } else {
                getSubscribeList();
            }

        }
    }

    private void initView() {
        noVipLayout = findViewById(R.id.no_vip_layout);
        TextView tvOpenVip = (TextView) findViewById(R.id.tv_open_vip);
        tvOpenVip.setOnClickListener(this);
        listLayout = (RelativeLayout) findViewById(R.id.subscribe_list_layout);
        addLayout = (RelativeLayout) findViewById(R.id.list_add_subscribe);
        MJStateDrawable answerButtonDrawable = new MJStateDrawable(R.drawable.shape_feedbak_allergy);
        addLayout.setBackgroundDrawable(answerButtonDrawable);
        addLayout.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.subscribe_empty_layout);
        emptyAddButton = (RelativeLayout) findViewById(R.id.empty_add_subscribe);
        MJStateDrawable emptyButtonDrawable = new MJStateDrawable(R.drawable.shape_feedbak_allergy);
        emptyAddButton.setBackgroundDrawable(emptyButtonDrawable);
        emptyAddButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.subscribe_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppDelegate.getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void showLayout(int status) {
        // Exactly one panel is visible for a known status; any other value hides all three.
        noVipLayout.setVisibility(status == noVipState ? View.VISIBLE : View.GONE);
        listLayout.setVisibility(status == listState ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(status == emptyState ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.list_add_subscribe || id == R.id.empty_add_subscribe) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_ADD_CLICK);
            Intent intent = new Intent(SubscribeListActivity.this, SunstrokeSubscribeActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_open_vip) {
            // The buy-click event carries "0" here and "1" when onActivityResult later finds the
            // user is VIP.
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_BUY_CLICK, "0");
            MemberUtils.startMemberOrderActivityForResult(SubscribeListActivity.this, 7, 1);
        }
    }

    @Override
    public void cancelSubscribe(final SunstrokeSubscribeBean.SubScraibeInfo subScraibeInfo, final int position) {
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_DELETE_CLICK);
        new MJDialogDefaultControl.Builder(this)
                .title(R.string.sunstorke_confirm_delete)
                .content(R.string.sunstorke_dialog_content)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .contentGravity(Gravity.CENTER_HORIZONTAL)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        deleteSubscribe(subScraibeInfo, position);
                    }
                })
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    @Override
    public void editSubscribe(SunstrokeSubscribeBean.SubScraibeInfo subScraibeInfo) {
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_EDIT_CLICK);
        Intent intent = new Intent(SubscribeListActivity.this, SunstrokeSubscribeActivity.class);
        // The edit screen receives the tapped item under the "subscraibeInfo" extra.
        intent.putExtra("subscraibeInfo", subScraibeInfo);
        startActivity(intent);
    }

    public void getSubscribeList() {
        SunstrokeSublistRequest request = new SunstrokeSublistRequest(0);
        // onFailed is empty, so a network error leaves the current panel and list as they are.
        request.execute(new MJBaseHttpCallback<SunstrokeSubscribeBean>() {
            @Override
            protected void onSuccess(SunstrokeSubscribeBean subscribeBean) {
                // The parameter shadows the subscribeBean field, which this callback leaves
                // unchanged.
                if (subscribeBean.getCode() == 0 && subscribeBean.mSubInfoList != null && subscribeBean.mSubInfoList.size() > 0) {
                    showLayout(listState);
                    // The adapter is created on the first load only; later loads hand it the new
                    // list through updateDate.
                    if (subscribeAdapter == null) {
                        subscribeAdapter = new SunstrokeSubscribeAdapter(subscribeBean.mSubInfoList, SubscribeListActivity.this);
                        recyclerView.setAdapter(subscribeAdapter);
                    } else {
                        subscribeAdapter.updateDate(subscribeBean.mSubInfoList);
                    }
                    addLayout.setVisibility(subscribeBean.mSubInfoList.size() > 1 ? View.GONE : View.VISIBLE);
                } else {
                    // A nonzero code or an empty list sends the user to the subscribe screen and
                    // finishes this activity.
                    Intent intent = new Intent(SubscribeListActivity.this, SunstrokeSubscribeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
    }


    private void deleteSubscribe(final SunstrokeSubscribeBean.SubScraibeInfo subScraibeInfo, final int position) {
        CancelSubscribeRequest request = new CancelSubscribeRequest(0, subScraibeInfo);
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc subscribeBean) {
                // A nonzero code shows the failure toast and keeps the row; on success with no
                // adapter, nothing changes on screen.
                if (subscribeBean.getCode() != 0) {
                    ToastTool.showToast("\u53d6\u6d88\u8ba2\u9605\u5931\u8d25");
                } else if (subscribeAdapter != null) {
                    // position is the index the adapter reported when delete was tapped.
                    subscribeAdapter.removeItem(position);
                    // With no rows left the empty panel is shown; otherwise the add-button rule is
                    // applied again, e.g. going from 2 rows to 1 shows the button.
                    if (subscribeAdapter.getItemCount() == 0) {
                        showLayout(emptyState);
                    } else {
                        addLayout.setVisibility(subscribeAdapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast("\u53d6\u6d88\u8ba2\u9605\u5931\u8d25");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, and only a user who is now VIP triggers a reload, which
        // switches from the prompt to the list when it succeeds.
        if (requestCode == 1) {
            if (processPrefer != null && processPrefer.getIsVip()) {
                EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_BUY_CLICK, "1");
                getSubscribeList();
            }
        }
    }
}
