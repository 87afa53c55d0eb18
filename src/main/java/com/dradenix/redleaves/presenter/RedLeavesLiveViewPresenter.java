/*
 * Supplies the red-leaves live view with a promotion name and id, parsed from the operation event
 * configured for the current area's city. It also supplies a list of hot pictures fetched over
 * HTTP. getDataIfExist works synchronously and returns null as soon as any step finds nothing
 * usable. requestPromotionHotPicture answers later through the callback's success or failure
 * method.
 */
package com.dradenix.redleaves.presenter;

import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.snsforum.PromotionHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.redleaves.callback.RedLeavesLiveViewCallback;
import com.dradenix.redleaves.data.LiveViewData;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import java.util.ArrayList;
import java.util.List;

public class RedLeavesLiveViewPresenter extends MJPresenter<RedLeavesLiveViewCallback> {
    public RedLeavesLiveViewPresenter(RedLeavesLiveViewCallback iLiveViewCallback) {
        super(iLiveViewCallback);
    }

    /**
     * Returns null when there is no current area, when no event is set for this page and region in
     * its city, or when the event's entry cannot be parsed.
     */
    public LiveViewData getDataIfExist() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        if (area == null) {
            return null;
        }
        OperationEventPosition position = new OperationEventPosition(
                area.cityId, OperationEventPage.P_RED_LEAVES, OperationEventRegion.R_RED_LEAVES_LIVE_VIEW);
        OperationEvent event = OperationEventManager.getInstance().getEventByPosition(position);
        return toLiveViewData(event);
    }

    public void requestPromotionHotPicture(long appearTime) {
        PromotionHotPictureRequest request = new PromotionHotPictureRequest(appearTime, 0, 3, null);
        request.execute(new MJHttpCallback<WaterFallPictureResult>() {
            @Override
            protected void onSuccess(WaterFallPictureResult value) {
                // A null or empty picture list is reported the same way as a failed request.
                if (value == null || value.picture_list == null || value.picture_list.isEmpty()) {
                    mCallback.onLoadPictureFailure();
                    return;
                }
                mCallback.onLoadPictureSuccess(value.picture_list);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onLoadPictureFailure();
            }
        });
    }

    private LiveViewData toLiveViewData(OperationEvent event) {
        //始终取列表中的第一个
        if (event == null || event.entrance_res_list == null || event.entrance_res_list.isEmpty()) {
            return null;
        }
        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean operationEvent = event.entrance_res_list.get(0);
        // The entry name holds a name and an id joined by a plus sign. For example, "Maple+42"
        // gives promotion_name "Maple" and promotion_id 42. "Maple" alone or "Maple+x" gives null,
        // and anything after a second plus is ignored.
        if (!TextUtils.isEmpty(operationEvent.entrance_name)) {
            // The plus sign is escaped because split takes a regular expression.
            String[] split = operationEvent.entrance_name.split("\\+");
            if (split.length < 2) {
                return null;
            }
            long activityId = 0;
            try {
                activityId = Long.parseLong(split[1]);
            } catch (NumberFormatException e) {
                return null;
            }
            LiveViewData data = new LiveViewData();
            data.promotion_name = split[0];
            data.promotion_id = activityId;
            return data;
        }
        return null;
    }
}
