/*
 * Shows the sakura state feedback dialog and submits the chosen state. showFeedbackDialog builds
 * the dialog and adapter on the first call, then resets the selection and shows the dialog. Its
 * submit button checks for a selection and calls submitFeedback. submitFeedback validates the
 * choice and picks a location source: a recent cached AMap fix or the current area. sendFeedback
 * posts the request, and results return through showSuccess or onFeedbackFailed with one of the
 * FEEDBACK_ERROR_TYPE codes.
 */
package com.dradenix.sakura.feedback;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomFancyControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.sakura.SakuraFeedbackRequest;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.sakura.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.toast.PatchedToast;

/**
 * 樱花反馈的Presenter
 *
 */
public class SakuraFeedbackPresenter extends MJPresenter<SakuraFeedbackPresenter.FeedbackCallback> {
    /**
     * The dialog and adapter are built once and reused. The positive button keeps the activity
     * of the call that built it and submits the sakuraId and tabType of the latest call.
     */
    private MJDialog dialog;
    private SakuraFeedbackAdapter adapter;
    /**
     * Overwritten on every showFeedbackDialog call and read when submit is pressed.
     */
    private Long mSakuraId;
    private int mTabType;
    /**
     * The codes mean: NO_LOCATION when the current area is a located one but no usable fix exists;
     * NET_ERROR when the request fails; SERVER_ERROR for a null or non-OK response; INTERNAL_ERROR
     * for a missing adapter, an out-of-range selection or no area.
     */
    public static final int FEEDBACK_ERROR_TYPE_NO_LOCATION = 0x01;
    public static final int FEEDBACK_ERROR_TYPE_NET_ERROR = 0x02;
    public static final int FEEDBACK_ERROR_TYPE_SERVER_ERROR = 0x03;
    public static final int FEEDBACK_ERROR_TYPE_INTERNAL_ERROR = 0x04;

    /**
     * Calling this again while the dialog is open dismisses it and shows it again, with the
     * selection reset.
     */
    public void showFeedbackDialog(final Activity activity, final Long sakuraId, final int tabType) {
        mSakuraId = sakuraId;
        mTabType = tabType;

        if (null == dialog) {
            // Feeedback view
            View feedBackView = LayoutInflater.from(activity).inflate(R.layout.layout_sakura_feedback, null, false);
            // 表格view 樱花状态选择。
            RecyclerView itemsView = (RecyclerView) feedBackView.findViewById(R.id.red_leaves_feedback_recycler);
            // 给内部的表格设置属性

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            itemsView.setLayoutManager(layoutManager);
            itemsView.addItemDecoration(new FeedbackItemDecorator(activity));
            // 设置样式adapter
            adapter = new SakuraFeedbackAdapter();
            itemsView.setAdapter(adapter);

            // The negative button and the bottom cancel button use the same sakura_not_clear text,
            // and no negative callback is set here.
            dialog = new MJDialogCustomFancyControl.Builder(activity)
                    .customView(feedBackView)
                    .picture(R.drawable.sakura_feedback_top)
                    .bottomCancelText(R.string.sakura_not_clear)
                    .title(R.string.what_is_sakura_state)
                    .positiveText(R.string.sakura_feed_submit)
                    .negativeText(R.string.sakura_not_clear)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            // The long toast uses the activity captured when the dialog was built.
                            if (adapter.getCheckedPosition() < 0) {
                                PatchedToast.makeText(activity, R.string.sakura_feedback_check_first, Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Passes the fields rather than the captured parameters, so the latest
                            // sakuraId and tabType are sent.
                            submitFeedback(adapter,mSakuraId,mTabType);
                        }
                    })
                    .build();

        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Every showing starts with option 0 checked.
        adapter.resetState();
        dialog.show();

    }

    public SakuraFeedbackPresenter(FeedbackCallback callback) {
        super(callback);
    }

    /**
     * 提交反馈
     *
     * @param sakuraId
     * @param tabType
     */
    public void submitFeedback(SakuraFeedbackAdapter adapter, Long sakuraId, int tabType) {
        if (adapter == null) {
            mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_INTERNAL_ERROR);
            return;
        }
        int[] describe = adapter.getDescribe();
        int checkedPosition = adapter.getCheckedPosition();
        if (checkedPosition < 0) {
            ToastTool.showToast(R.string.sakura_feedback_check_first);
            return;
        }
        // Guards against an index beyond the option strings before it is turned into a type.
        if (checkedPosition >= describe.length) {
            mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_INTERNAL_ERROR);
            return;
        }
        // 定位
        MJLocation location = null;
        // 有定位城市时，取24小时内的历史定位
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        boolean hasLocation = MJAreaManager.hasLocationArea();
        boolean hasLocationIp = false;
        if (hasLocation) {
            // 60*60*24*1000 = 86,400,000 ms, a 24-hour window. The cached AMap fix is used only
            // when no new fix is needed within that window and the fix passes isAmapSuccess.
            if (!HistoryLocationHelper.isLocationNeeded(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION, 60 * 60 * 24 * 1000)) {
                location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
                if (null != location && LocationUtil.isAmapSuccess(location)) {
                    hasLocationIp = true;
                }
            }
            // 当前的定位区域，并且没有定位信息。
            if (!hasLocationIp && areaInfo != null && areaInfo.isLocation) {
                // A located area with no usable fix fails here instead of falling back to the
                // area's city.
                mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_NO_LOCATION);
                return;
            }
        }
        // 定位获取不到，当前城市也获取不到。
        if (!hasLocationIp && null == areaInfo) {
            // Reached only when there is no usable fix and no current area.
            mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_INTERNAL_ERROR);
            return;
        }

        // The type is 1-based: option 0 is sent as 1 and option 4 as 5. The location is passed
        // only when it was validated above.
        sendFeedback(checkedPosition + 1, sakuraId, tabType, hasLocationIp ? location : null, areaInfo);
    }

    /**
     * Defaults fill the gaps: areaId is -1 without an area, and latitude and longitude are 0
     * without a fix. Example: an area with no fix sends its cityId with coordinates 0,0.
     */
    private void sendFeedback(int type, Long sakuraId, int tabType, MJLocation mojiLocation, AreaInfo areaInfo) {
        // 默认信息。

        int areaId = areaInfo == null ? -1 : areaInfo.cityId;
        double longitude = 0;
        double latitude = 0;
        if (mojiLocation != null) {
            latitude = mojiLocation.getLatitude();
            longitude = mojiLocation.getLongitude();
        }
        SakuraFeedbackRequest request = new SakuraFeedbackRequest(sakuraId, type, longitude, latitude, areaId, tabType);
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_NET_ERROR);
            }

            @Override
            protected void onSuccess(MJBaseRespRc response) {
                // A null response is reported as a server error, the same as a non-OK one.
                if (null != response && response.OK()) {
                    mCallback.showSuccess();
                } else {
                    mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_SERVER_ERROR);
                }
            }
        });
    }

    public interface FeedbackCallback extends MJPresenter.ICallback {
        void showSuccess();

        void onFeedbackFailed(int errorType);
    }
}
