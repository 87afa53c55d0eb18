package com.dradenix.sakura.main.data;

import com.dradenix.http.sakura.SakuraVipSearchRequest;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.http.sakura.entity.SakuraSpotListInfo;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import java.util.List;

/** The sakura spots the main page lists, a tab at a time. */
public class MainDataSource {

    /** The tabs of the main page; the ordinal goes with a feedback. */
    public enum SAKURA_TAB_TYPE {
        CHINA
    }

    public interface SpotsCallback {
        /** spots is null when the request failed. */
        void onSpotsLoaded(SAKURA_TAB_TYPE tabType, List<SakuraListContentInfo> spots);
    }

    /** The first page of the tab's spots, of any area and any day. */
    public void loadSpots(final SAKURA_TAB_TYPE tabType, final SpotsCallback callback) {
        new SakuraVipSearchRequest("", 0, 0, 0).execute(new MJHttpCallback<SakuraSpotListInfo>() {
            @Override
            protected void onSuccess(SakuraSpotListInfo result) {
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                callback.onSpotsLoaded(tabType, result.spot_list);
            }

            @Override
            protected void onFailed(MJException e) {
                callback.onSpotsLoaded(tabType, null);
            }
        });
    }
}
