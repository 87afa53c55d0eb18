/*
 * Fetches the operation events of the sakura main page for an area and reports them over the
 * default event bus. On success it posts the top-banner event, then reads the live-view event,
 * takes a promotion id from its first entrance name and requests that promotion's pictures,
 * posting them with the name as title. Every path ends in a posted event, with nulls when
 * something is missing or fails, so listeners can clear what they show.
 */
package com.dradenix.sakura.main;

import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.snsforum.PromotionHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Loads what the sakura main page shows beside its spots: the operation events of the page (the
 * top banner) and the live pictures of its promotion ("name+id" in the live-view event), each
 * posted as an event when it arrives.
 */
public class SakuraMainActivityPresenter {

    /** The top banner event of the page, null when there is none. */
    public static class SakuraOperationEvent {
        public final OperationEvent banner;

        public SakuraOperationEvent(OperationEvent banner) {
            this.banner = banner;
        }
    }

    /** The live pictures of the page's promotion, null when there are none. */
    public static class SakuraLiveViewLoadEvent {
        public final String title;
        public final List<WaterFallPicture> pictures;

        public SakuraLiveViewLoadEvent(String title, List<WaterFallPicture> pictures) {
            this.title = title;
            this.pictures = pictures;
        }
    }

    public void load(final AreaInfo area) {
        OperationEventManager.getInstance().requestEventUpdate(area, OperationEventPage.P_SAKURA_MAIN.getPageStr(), new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                // Both lookups read what requestEventUpdate just fetched, selected by the area's
                // city id, the page and a region.
                EventBus.getDefault().post(new SakuraOperationEvent(event(area, OperationEventRegion.R_SAKURA_TOP_BANNER)));
                loadLiveView(event(area, OperationEventRegion.R_SAKURA_LIVE_VIEW));
            }

            @Override
            public void onFailure() {
                // On failure both events are still posted, with nulls, so each listener drops its
                // row.
                EventBus.getDefault().post(new SakuraOperationEvent(null));
                EventBus.getDefault().post(new SakuraLiveViewLoadEvent(null, null));
            }
        });
    }

    private static OperationEvent event(AreaInfo area, OperationEventRegion region) {
        return OperationEventManager.getInstance().getEventByPosition(
                new OperationEventPosition(area.cityId, OperationEventPage.P_SAKURA_MAIN, region));
    }

    private void loadLiveView(OperationEvent event) {
        if (event == null || event.entrance_res_list == null || event.entrance_res_list.isEmpty()) {
            EventBus.getDefault().post(new SakuraLiveViewLoadEvent(null, null));
            return;
        }
        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = event.entrance_res_list.get(0);
        // The + is escaped because split takes a regex. "Park+123" gives the title "Park" and id
        // 123. "Park" alone has one part and gives id 0. "Park+abc" fails to parse. An empty name
        // gives no parts.
        String[] parts = TextUtils.isEmpty(entrance.entrance_name) ? new String[0] : entrance.entrance_name.split("\\+");
        final long promotionId;
        try {
            promotionId = parts.length < 2 ? 0 : Long.parseLong(parts[1]);
        } catch (NumberFormatException e) {
            EventBus.getDefault().post(new SakuraLiveViewLoadEvent(null, null));
            return;
        }
        // An id of zero or below means there is no promotion, so no request is made.
        if (promotionId <= 0) {
            EventBus.getDefault().post(new SakuraLiveViewLoadEvent(null, null));
            return;
        }
        final String title = parts[0];
        new PromotionHotPictureRequest(promotionId, 0, 3, null).execute(new MJHttpCallback<WaterFallPictureResult>() {
            @Override
            protected void onSuccess(WaterFallPictureResult result) {
                // A null result is posted as no pictures, but the title is kept.
                EventBus.getDefault().post(new SakuraLiveViewLoadEvent(title, result == null ? null : result.picture_list));
            }

            @Override
            protected void onFailed(MJException e) {
                EventBus.getDefault().post(new SakuraLiveViewLoadEvent(title, null));
            }
        });
    }
}
