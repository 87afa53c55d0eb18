/*
 * Builds a third-party account binding call: the constructor queues five key-value parameters
 * against the bind path, and method() tells the base request to send them as a JSON POST.
 */
package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.UCBaseHttpsRequest;
import com.dradenix.http.ugc.bean.account.BindThirdAccountBean;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 绑定第三方账号请求
 */
public class BindThirdAccountRequest extends UCBaseHttpsRequest<BindThirdAccountBean> {

    public BindThirdAccountRequest(int type, String open_id, String access_token, String nick, String union_id) {
        super("json/account/bind_third");
        addKeyValue("type", type);
        addKeyValue("open_id", open_id);
        addKeyValue("access_token", access_token);
        addKeyValue("nick", nick);
        addKeyValue("union_id", union_id);
    }

    @Override
    protected MJMethod method() {
        // The JSON POST is paired with DefaultEncryptParamImpl, the same pairing the other JSON
        // requests here use.
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
