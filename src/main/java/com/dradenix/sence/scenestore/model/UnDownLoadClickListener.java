/*
 * Click handler for a scene that is not downloaded yet: when FreeSceneManager says membership is
 * needed it opens the member order screen and flags the model, otherwise it starts the download
 * through SceneSwitchHelper. In both cases it logs the click with the background id and the user's
 * VIP state.
 */
package com.dradenix.sence.scenestore.model;

import android.view.View;

import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UnDownLoadClickListener extends BaseOnclickListener {

    public UnDownLoadClickListener(BgStoreModel model) {
        super(model);
    }

    @Override
    public void onClick(View v) {
        boolean isVip = new ProcessPrefer().getIsVip();
        FreeSceneManager freeSceneManager = new FreeSceneManager();
        if (freeSceneManager.needShowOpenVip(mBgStoreModel.mChildListbean)) {
            MemberUtils.startMemberOrderActivity(v.getContext(), 3);
            // Flags the model so that it is still marked for download once the member order screen
            // has been opened.
            mBgStoreModel.needDownload = true;
        } else {
            SceneSwitchHelper switchHelper = new SceneSwitchHelper();
            switchHelper.downloadScene(v.getContext(), mBgStoreModel);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("property1", isVip ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_DOWNLOAD_CLICK, String.valueOf(mBgStoreModel.mChildListbean.backGroundId), params);
    }
}
