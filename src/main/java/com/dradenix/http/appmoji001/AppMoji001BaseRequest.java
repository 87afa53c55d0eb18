/*
 * Base for GET requests parsed into entity type M. The full URL is one of two fixed hosts, picked
 * by MJBaseRequest.isUseTestHost, joined with the path a subclass passes in. The optional
 * addOldParam adds device and app identification fields.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.common.MJProperty;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.AbsBaseEntity;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.tool.DeviceTool;

public abstract class AppMoji001BaseRequest<M extends AbsBaseEntity> extends MJToEntityRequest<M> {
    protected AppMoji001BaseRequest(String url) {
        // The flag is read once, at construction, so changing it later does not affect requests
        // already built. A path "a/b" becomes the chosen host prefix followed directly by "a/b".
        super((MJBaseRequest.isUseTestHost ? "https://appstore.test-host.example/" : "https://app.store-host.example/") + url);
    }

    /**
     * The constructor does not call this, so subclasses must call it themselves to send these
     * fields. Device and Platform are always the fixed values "phone" and "1000".
     */
    protected void addOldParam() {
        addKeyValue("UserId", MJProperty.getUid());
        addKeyValue("Mversion", MJProperty.getAppVersion());
        addKeyValue("PartnerID", MJProperty.getChannel());
        addKeyValue("IMEI", DeviceTool.getIMEI());
        addKeyValue("Model", MJProperty.getDevice());
        addKeyValue("OsVersion", MJProperty.getOSVersion());
        addKeyValue("Device", "phone");
        addKeyValue("Platform", "1000");
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
