/*
 * Supplies the waterfall picture feed backed by BlockNewPictureRequest, which, unlike
 * BlockHotPictureFragment's request, gets no city id. Construction goes through the newInstance
 * overloads, which store the values as fragment arguments. The @Override methods fill in
 * PictureFragment's hooks for requests and statistics. Its events use the same tags as
 * BlockHotPictureFragment but with property1 "2", and each is keyed by String.valueOf(mId).
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.BlockNewPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockNewPictureFragment extends PictureFragment {

    /**
     * This overload leaves key_from_source unset; the values sit in arguments so they survive the
     * framework re-creating the fragment.
     */
    public static PictureFragment newInstance(int picType, long areaId, String title) {
        BlockNewPictureFragment fragment = new BlockNewPictureFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_picture_type", picType);
        bundle.putLong("key_id", areaId);
        bundle.putString("key_cat", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    AbsWaterFallPictureRequest createRequest(long areaId, int page, int type, String title) {
        return new BlockNewPictureRequest(areaId, page, type, title);
    }

    @Override
    void reportLoad(boolean isRefresh) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", "2");
            // A refresh is reported as "0", and any other load, such as a further page, as "1".
            jsonObject.put("property2", isRefresh ? "0" : "1");
        } catch (JSONException e) {
            MJLogger.e("BlockNewPictureFragment", e);
        }
        // If a put failed, the error is only logged, and the event goes out with the fields added
        // before it.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_LOAD, String.valueOf(mId), jsonObject);
    }

    public static PictureFragment newInstance(int picType, long areaId, String title, int source) {
        BlockNewPictureFragment fragment = new BlockNewPictureFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_picture_type", picType);
        bundle.putLong("key_id", areaId);
        bundle.putString("key_cat", title);
        // This entry is the only difference from the overload above; the Bundle grows past its
        // initial capacity of 3.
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
            MJLogger.e("BlockNewPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PIC_CLICK, String.valueOf(mId), jsonObject);
    }

    @Override
    void reportPraise(WaterFallPicture waterFallPicture) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", "2");
            // A null picture throws here, outside what the catch handles, and nothing is reported.
            jsonObject.put("property3", waterFallPicture.id);
        } catch (JSONException e) {
            MJLogger.e("BlockNewPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PRAISE, String.valueOf(mId), jsonObject);

    }
}
