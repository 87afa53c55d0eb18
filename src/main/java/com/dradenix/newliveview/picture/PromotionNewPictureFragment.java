/*
 * Supplies PromotionNewPictureRequest to the shared waterfall fragment and reports load, click and
 * praise analytics keyed by the promotion id mId, with property1 "2" to tell these events apart
 * from the hot fragment's "1". PictureFragment checks for this class when praising, so its praises
 * send mId as the promotion id. The four-argument factory also stores a source under
 * "key_from_source" for init to read.
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.PromotionNewPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看营销活动页面的 最新图片/热门图片
 */
public class PromotionNewPictureFragment extends PictureFragment {

	/**
	 * Without a source argument, init reads the source as 0.
	 */
	public static PictureFragment newInstance(int pictureType, long id, String categoryname) {
		PictureFragment f = new PromotionNewPictureFragment();
		Bundle bundle = new Bundle(3);
		bundle.putInt(PictureFragment.KEY_PICTURE_TYPE, pictureType);
		bundle.putLong(PictureFragment.KEY_ID, id);
		bundle.putString(PictureFragment.KEY_CAT, categoryname);
		f.setArguments(bundle);
		return f;
	}


	@Override
	AbsWaterFallPictureRequest createRequest(long id, int type, int length, String cursor) {
		// Receives type 0 on refresh and 1 on load-more, plus the page cursor, from loadData.
		return new PromotionNewPictureRequest(id, type, length, cursor);
	}

	@Override
	void reportLoad(boolean isRefresh) {
		JSONObject object = new JSONObject();
		try {
		    object.put("property1", "2");
		    // property2 is "0" for a refresh and "1" for load-more.
		    object.put("property2", isRefresh ? "0" : "1");
		}catch (JSONException e) {
		    MJLogger.e("PromotionNewPictureFragment", e);
		}
		// The promotion id is sent as the event value string.
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_LOAD, mId+"", object);
	}
	
	/**
	 * @param pictureType
	 * @param id
	 * @param categoryname
	 * @param fromsource
	 * @return
	 */
	public static PictureFragment newInstance(int pictureType, long id, String categoryname, int fromsource) {
		PictureFragment f = new PromotionNewPictureFragment();
		Bundle bundle = new Bundle(3);
		bundle.putInt(PictureFragment.KEY_PICTURE_TYPE, pictureType);
		bundle.putLong(PictureFragment.KEY_ID, id);
		bundle.putString(PictureFragment.KEY_CAT, categoryname);
		bundle.putInt("key_from_source", fromsource);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	void reportClick() {
		JSONObject object = new JSONObject();
		try {
			object.put("property1", "2");
		}catch (JSONException e) {
			MJLogger.e("PromotionNewPictureFragment", e);
		}
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_CLICK,mId + "",object);
	}

	@Override
    void reportPraise(WaterFallPicture item) {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", "2");
            // property3 carries the praised picture's id.
            object.put("property3", item.id);
        }catch (JSONException e) {
            MJLogger.e("PromotionNewPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_PRAISE,mId + "",object);
    }
}
