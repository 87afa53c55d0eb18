/*
 * Supplies a waterfall picture feed backed by CityHotPictureRequest and reports to the
 * NEWLIVEVIEW_CITY event tags instead of the picture-index ones the Block fragments use. The
 * newInstance overloads store type, id, title and optionally a source as fragment arguments. The
 * @Override methods fill in PictureFragment's request and statistics hooks. property1 is "1" in
 * every event, which distinguishes it from CityNewPictureFragment's "2" under the same tags.
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.CityHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CityHotPictureFragment extends PictureFragment {

    /**
     * Without a source argument, key_from_source is absent from the Bundle.
     */
    public static PictureFragment newInstance(int picType, long areaId, String title) {
        CityHotPictureFragment fragment = new CityHotPictureFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_picture_type", picType);
        bundle.putLong("key_id", areaId);
        bundle.putString("key_cat", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    AbsWaterFallPictureRequest createRequest(long areaId, int page, int type, String title) {
        // Unlike BlockHotPictureFragment, the request gets no current-city id.
        return new CityHotPictureRequest(areaId, page, type, title);
    }

    @Override
    void reportLoad(boolean isRefresh) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", "1");
            // property2 is "0" on refresh and "1" otherwise.
            jsonObject.put("property2", isRefresh ? "0" : "1");
        } catch (JSONException e) {
            MJLogger.e("CityHotPictureFragment", e);
        }
        // Sent even when a put above failed and was only logged.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_LOAD, String.valueOf(mId), jsonObject);

    }

    public static PictureFragment newInstance(int picType, long areaId, String title, int source) {
        CityHotPictureFragment fragment = new CityHotPictureFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_picture_type", picType);
        bundle.putLong("key_id", areaId);
        bundle.putString("key_cat", title);
        // The fourth entry grows the Bundle beyond its initial capacity of 3.
        bundle.putInt("key_from_source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    void reportClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", "1");
        } catch (JSONException e) {
            MJLogger.e("CityHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_PIC_CLICK, String.valueOf(mId), jsonObject);
    }

    @Override
    void reportPraise(WaterFallPicture waterFallPicture) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", "1");
            // Needs a non-null picture: its id is read here, and an exception would skip the
            // event.
            jsonObject.put("property3", waterFallPicture.id);
        } catch (JSONException e) {
            MJLogger.e("CityHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_PRAISE, String.valueOf(mId), jsonObject);
    }
}
