/*
 * Supplies the waterfall picture feed backed by CityNewPictureRequest, reporting to the same
 * NEWLIVEVIEW_CITY event tags as CityHotPictureFragment but with property1 "2". Instances come
 * from the newInstance overloads, which store type, id, title and, in the longer one, a source as
 * fragment arguments. The @Override methods fill in PictureFragment's hooks: one request per page,
 * and load, click and praise events keyed by String.valueOf(mId).
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.CityNewPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市 最新样片
 */
public class CityNewPictureFragment extends PictureFragment {

    /**
     * The values go into arguments rather than constructor fields, so they survive the framework
     * re-creating the fragment.
     */
    public static PictureFragment newInstance(int picType, long areaId, String title) {
        CityNewPictureFragment fragment = new CityNewPictureFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_picture_type", picType);
        bundle.putLong("key_id", areaId);
        bundle.putString("key_cat", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    AbsWaterFallPictureRequest createRequest(long areaId, int page, int type, String title) {
        return new CityNewPictureRequest(areaId, page, type, title);
    }

    @Override
    void reportLoad(boolean isRefresh) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", "2");
            // A refresh is "0"; any other load, for example the next page, is "1".
            jsonObject.put("property2", isRefresh ? "0" : "1");
        } catch (JSONException e) {
            MJLogger.e("CityNewPictureFragment", e);
        }
        // A failed put is logged, and the event still goes out with the fields set before it.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_LOAD, String.valueOf(mId), jsonObject);
    }

    public static PictureFragment newInstance(int picType, long areaId, String title, int source) {
        CityNewPictureFragment fragment = new CityNewPictureFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_picture_type", picType);
        bundle.putLong("key_id", areaId);
        bundle.putString("key_cat", title);
        // This is the only addition over the shorter overload; the Bundle grows past its capacity
        // hint of 3.
        bundle.putInt("key_from_source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    void reportClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", "2");
        } catch (JSONException e) {
            MJLogger.e("CityNewPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_PIC_CLICK, String.valueOf(mId), jsonObject);
    }

    @Override
    void reportPraise(WaterFallPicture waterFallPicture) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", "2");
            // Reads the picture's id, so a null picture throws and no praise event is sent.
            jsonObject.put("property3", waterFallPicture.id);
        } catch (JSONException e) {
            MJLogger.e("CityNewPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_PRAISE, String.valueOf(mId), jsonObject);
    }
}
