package com.dradenix.http.upt;

import com.dradenix.http.upt.bean.DynamicConfigResp;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the upgrade server for the app's dynamic config and the version on offer. isConfig asks
 * for the config too; forceUpdate asks for an upgrade even when one was offered today.
 */
public class UpgradeRequest extends MJToEntityRequest<DynamicConfigResp> {

    public UpgradeRequest(boolean isWifi, int networkType, boolean forceUpdate, boolean isConfig, String themeId) throws JSONException {
        super("https://upt.api.weather-app.example/json/upgrade/check");
        addKeyValue("is_wifi", isWifi ? 1 : 0);
        addKeyValue("network_type", networkType);
        addKeyValue("force_update", forceUpdate ? 1 : 0);
        addKeyValue("config", isConfig ? 1 : 0);
        addKeyValue("theme", new JSONObject().put("id", themeId == null ? "" : themeId).toString());
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
