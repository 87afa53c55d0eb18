/*
 * Builds the alert operation list request: the constructor queues five values under the path given
 * to AlertOperateBaseRequest, and method() sends them as a JSON POST through
 * DefaultEncryptParamImpl.
 */
package com.dradenix.http.weather;

import com.dradenix.http.weather.entity.AlertOperateEntity;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class AlertOperateRequest extends AlertOperateBaseRequest<AlertOperateEntity> {


    public AlertOperateRequest(int alertId, Long alertHistoryId, Integer status, Integer position, String showSimultaneously ) {
        super("alert_operate_list_v1");
        // The boxed Long and Integer arguments may be null and are passed to addKeyValue
        // unchanged.
        addKeyValue("alert_id", alertId);
        addKeyValue("activity_id", alertHistoryId);
        addKeyValue("page_past", status);
        addKeyValue("page_length", position);
        addKeyValue("page_cursor", showSimultaneously);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
