/*
 * Drives the sakura detail card. The constructor caches the card's text views; bindData stores the
 * detail info, shows the current state and calls updateSubscribeView. updateSubscribeView derives
 * a subscribe state through SubcribeDataModel and uses it to pick the button text, the background,
 * the tip text and whether dates are shown. The derived state is kept in a field so onClick can
 * route taps: non-members go to the member order screen and members go to the subscription list,
 * each logging a different event value. bindData must run first, because refreshView and
 * updateInfo redraw from the stored info.
 */
package com.dradenix.sakura.detail;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.dialog.MJDialog;
import com.dradenix.http.sakura.entity.SakuraDetailInfo;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.MJRouter;
import com.dradenix.sakura.R;
import com.dradenix.sakura.detail.subscrbe.SubcribeDataModel;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.toast.PatchedToast;

class SakuraDetailCardPresenter implements View.OnClickListener {
    /**
     * Written only by updateSubscribeView. It stays null until the first bind, and onClick ignores
     * taps while it is null.
     */
    private SubcribeDataModel.SPOT_SUBCRIBE_STATE subscribeState;
    private SakuraDetailInfo detailInfo;
    private View rootView;

    private TextView currentStatView, blossomDateView, bestDateView, blossomFailDateView,
            subscribeView,hintView;

    SakuraDetailCardPresenter(View v) {
        currentStatView = (TextView) v.findViewById(R.id.sakura_current_stat);
        blossomDateView = (TextView) v.findViewById(R.id.sakura_detail_blossom_date);
        bestDateView = (TextView) v.findViewById(R.id.sakura_detail_best_date);
        blossomFailDateView = (TextView) v.findViewById(R.id.sakura_detail_blossom_fail_date);
        subscribeView = (TextView) v.findViewById(R.id.satura_detail_subcribe);
        hintView = (TextView)v.findViewById(R.id.btn_hint);
        rootView = v;
        dataModel = new SubcribeDataModel();
        // This looks up the same btn_hint id as hintView, so both fields hold one TextView.
        // hintView is used for visibility and this field for the tip text.
        vipSubtipView =(TextView)v.findViewById(R.id.btn_hint);
    }



    /**
     * The card registers itself as the click listener only after updateSubscribeView has set
     * subscribeState, so the first tap already has a state to route on.
     */
    public void bindData(SakuraDetailInfo mDetailInfo) {
        detailInfo = mDetailInfo;
        currentStatView.setText(dataModel.getCurrentSakuraStat(mDetailInfo.spot_state));
        updateSubscribeView(subscribeView, mDetailInfo);
        subscribeView.setOnClickListener(this);
    }

    public void showViews() {
        subscribeView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);

    }

    private SubcribeDataModel dataModel;
    private final TextView vipSubtipView;

    /**
     * Example: for NOT_VIP the button reads sakura_go_vip on the not-vip background, the tip
     * becomes sakura_notv_tips and all three dates show "-". For VIP_SUBCRIBE the button reads the
     * cancel text and the tip keeps its default.
     */
    private void updateSubscribeView(TextView subView, SakuraDetailInfo data) {
        subscribeState = dataModel.parseState(data);
        // 根据不同的状态，进行UI更新。
        int subString = R.string.sakura_subcribe_state_not_vip;
        int viptips=R.string.sakura_vip_subtips;
        switch (subscribeState) {
            case NOT_VIP:
                subString = R.string.sakura_go_vip;
                viptips=R.string.sakura_notv_tips;
                subView.setBackgroundResource(R.drawable.sub_button_notv_bg);

                break;
            case VIP_SUBCRIBE:
                subView.setBackgroundResource(R.drawable.sub_button_background);

                subString = R.string.sakura_subcribe_vip_cancel_subcribe;
                break;
            case VIP_NOT_SUBCRIBE:
                subView.setBackgroundResource(R.drawable.sub_button_background);

                viptips=R.string.sakura_vip_subtips;

                subString = R.string.sakura_subcribe_vip_not_subcribe;
                break;
        }
        // The button text is resolved through the application context, while the tip takes the
        // resource id directly.
        subView.setText(AppDelegate.getAppContext().getString(subString));
        vipSubtipView.setText(viptips);

        // 如果是非VIP，将所有的日期置为一个-
        if (subscribeState.ordinal() == SubcribeDataModel.SPOT_SUBCRIBE_STATE.NOT_VIP.ordinal()) {
            blossomDateView.setText("-");
            bestDateView.setText("-");
            blossomFailDateView.setText("-");
        } else {
            // Only member states show real dates, each formatted by the data model.
            blossomDateView.setText(dataModel.getFormatDate(data.blossom_date));
            bestDateView.setText(dataModel.getFormatDate(data.best_date));
            blossomFailDateView.setText(dataModel.getFormatDate(data.blossom_fail_date));
        }
    }

    /**
     * Re-derives the state and redraws everything from the stored detailInfo, so the caller must
     * have bound info first.
     */
    void refreshView() {
        updateSubscribeView(subscribeView, detailInfo);
    }

    /**
     * An OK response sets is_sub to 1 and redraws, which moves the card to the subscribed layout.
     * Every path shows a toast and then closes the dialog if it is showing.
     */
    private MJBaseHttpCallback<MJBaseRespRc> callback = new MJBaseHttpCallback<MJBaseRespRc>() {

        @Override
        protected void onSuccess(MJBaseRespRc response) {
            if (response.OK()) {
                PatchedToast.makeText(AppDelegate.getAppContext(), R.string.sakura_sub_success, Toast.LENGTH_SHORT).show();
                detailInfo.is_sub = 1;
                updateSubscribeView(subscribeView, detailInfo);
                dismissDialog();
            } else {
                PatchedToast.makeText(AppDelegate.getAppContext(), R.string.sakura_sub_failed, Toast.LENGTH_SHORT).show();
                dismissDialog();
            }
        }

        @Override
        protected void onFailed(MJException e) {
            PatchedToast.makeText(AppDelegate.getAppContext(), R.string.sakura_sub_failed, Toast.LENGTH_SHORT).show();
            dismissDialog();
        }
    };
    /**
     * An OK response clears is_sub, increments sub_number and redraws. Every path shows a toast
     * and then closes the dialog if it is showing.
     */
    private MJBaseHttpCallback<MJBaseRespRc> cancelCallback = new MJBaseHttpCallback<MJBaseRespRc>() {

        @Override
        protected void onSuccess(MJBaseRespRc response) {
            if (response.OK()) {
                detailInfo.is_sub = 0;
                detailInfo.sub_number++;
                updateSubscribeView(subscribeView, detailInfo);
                PatchedToast.makeText(AppDelegate.getAppContext(), R.string.sakura_sub_cancel_success, Toast.LENGTH_SHORT).show();
                dismissDialog();

            } else {
                PatchedToast.makeText(AppDelegate.getAppContext(), R.string.cancle_subscribe_failed, Toast.LENGTH_SHORT).show();
                dismissDialog();
            }

        }

        @Override
        protected void onFailed(MJException e) {
            PatchedToast.makeText(AppDelegate.getAppContext(), R.string.cancle_subscribe_failed, Toast.LENGTH_SHORT).show();
            dismissDialog();

        }
    };

    @Override
    public void onClick(View v) {

        if (null == subscribeState) {
            return;
        }
        switch (subscribeState) {
            case NOT_VIP:

                EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_DETAILS_BUY_CLICK,"0");
                // The member order screen is opened with source code 11.
                MemberUtils.startMemberOrderActivity(subscribeView.getContext(), 11);

                break;
            case VIP_NOT_SUBCRIBE:
                // 非订阅的状态。
                EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_DETAILS_BUY_CLICK,"1");


                // Both member states open the same "member/sublist" route, with source set to the
                // ordinal of TYPE_SAKURA; only the logged event value ("1" or "3") differs.
                MJRouter.getInstance().build("member/sublist").withInt("source", MemberUtils.SubType.TYPE_SAKURA.ordinal()).start();

                break;
            case VIP_SUBCRIBE:
                EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_DETAILS_BUY_CLICK,"3");
                MJRouter.getInstance().build("member/sublist").withInt("source", MemberUtils.SubType.TYPE_SAKURA.ordinal()).start();

                break;
        }
    }

    /**
     * Does nothing when the dialog field is null or the dialog is already hidden.
     */
    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private MJDialog dialog;


    /**
     * GONE collapses the button and tip so they take no space, and forceLayout marks the root view
     * to be laid out again.
     */
    public void hideViews() {
        subscribeView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        rootView.forceLayout();
    }

    /**
     * 更新樱花详情信息
     *
     * @param spotInfo SakuraDetailInfo
     */
    public void updateInfo(SakuraDetailInfo spotInfo) {
        // New info is ignored until bindData has stored a first one. After that, the incoming info
        // replaces it and the card is redrawn.
        if (detailInfo == null) {
            return;
        }

        detailInfo = spotInfo;

        refreshView();
    }
}
