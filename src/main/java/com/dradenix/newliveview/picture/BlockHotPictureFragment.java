/*
 * Supplies one waterfall picture feed whose page requests also carry the current city. The two
 * newInstance overloads put picture type, id, title and, in the longer one, a source into the
 * fragment arguments. The @Override methods fill in PictureFragment's hooks: they build one
 * request per page and send load, click and praise statistics keyed by String.valueOf(mId). Every
 * event sets property1 to "1", which sets it apart from BlockNewPictureFragment, which uses the
 * same event tags with "2".
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.BlockHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区 样片
 */
public class BlockHotPictureFragment extends PictureFragment {

    /**
     * Arguments set this way are restored by the framework if it re-creates the fragment; this
     * overload leaves key_from_source unset.
     */
    public static PictureFragment newInstance(int picType, long areaId, String title) {
        BlockHotPictureFragment fragment = new BlockHotPictureFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_picture_type", picType);
        bundle.putLong("key_id", areaId);
        bundle.putString("key_cat", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    AbsWaterFallPictureRequest createRequest(long areaId, int page, int type, String title) {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        // -1 stays as the city id when no current area is set, and the request is still built with
        // it.
        long cityId = -1;
        if (areaInfo != null) {
            cityId = areaInfo.cityId;
        }
        return new BlockHotPictureRequest(areaId, page, type, title, cityId);
    }

    @Override
    void reportLoad(boolean isRefresh) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", "1");
            // property2 is "0" for a refresh and "1" for any other load, such as a further page.
            jsonObject.put("property2", isRefresh ? "0" : "1");
        } catch (JSONException e) {
            MJLogger.e("BlockHotPictureFragment", e);
        }
        // Sent even when a put above failed, with only the fields added before the failure.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_LOAD, String.valueOf(mId), jsonObject);

    }

    /**
     * Adds the source under key_from_source; a Bundle sized 3 still grows to hold this fourth
     * value.
     */
    public static PictureFragment newInstance(int picType, long areaId, String title, int source) {
        BlockHotPictureFragment fragment = new BlockHotPictureFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_picture_type", picType);
        bundle.putLong("key_id", areaId);
        bundle.putString("key_cat", title);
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
            MJLogger.e("BlockHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PIC_CLICK, String.valueOf(mId), jsonObject);
    }

    @Override
    void reportPraise(WaterFallPicture waterFallPicture) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", "1");
            // The picture is dereferenced inside the try, so a null one throws past the
            // JSONException catch and no event is sent.
            jsonObject.put("property3", waterFallPicture.id);
        } catch (JSONException e) {
            MJLogger.e("BlockHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PRAISE, String.valueOf(mId), jsonObject);
    }
}
