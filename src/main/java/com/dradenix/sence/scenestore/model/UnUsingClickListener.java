/*
 * Click handler for a downloaded scene that is not in use: if FreeSceneManager says membership is
 * needed it shows the not-in-time prompt, otherwise it switches to the scene and shows a success
 * tip. Every click is then logged with the background id and VIP state.
 */
package com.dradenix.sence.scenestore.model;

import android.view.View;

import com.dradenix.api.APIManager;
import com.dradenix.iapi.weatherscene.IWeatherSceneApi;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.sence.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.toast.MJTipView;

import org.json.JSONException;
import org.json.JSONObject;

public class UnUsingClickListener extends BaseOnclickListener {

    public UnUsingClickListener(BgStoreModel model) {
        super(model);
    }

    @Override
    public void onClick(final View v) {
        FreeSceneManager freeSceneManager = new FreeSceneManager();
        if (freeSceneManager.needShowOpenVip(mBgStoreModel.mChildListbean)) {
            freeSceneManager.showOpenVip(v.getContext(), R.string.scene_not_in_time);
        } else {
            SceneSwitchHelper switchHelper = new SceneSwitchHelper();
            switchHelper.switchScene(mBgStoreModel.mChildListbean.themeId);
            new MJTipView.Builder(v.getContext()).message(R.string.scene_switch_success)
                    .show();
            // switchScene already triggers this notification, so after a successful switch it is
            // sent a second time.
            APIManager.getLocal(IWeatherSceneApi.class).setEventBus();
        }
        // VIP state is read after the action and sent as "1" or "0".
        boolean isVip = new ProcessPrefer().getIsVip();
        JSONObject params = new JSONObject();
        try {
            params.put("property1", isVip ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_DOWNLOADED_CLICK, String.valueOf(mBgStoreModel.mChildListbean.backGroundId), params);
    }
}
