/*
 * Asks the user center to unbind the third-party account of the given type, posting JSON through
 * DefaultEncryptParamImpl; the answer's status tells whether it worked.
 */
package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.UCBaseHttpsRequest;
import com.dradenix.http.ugc.bean.account.BindThirdAccountBean;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 解绑第三方账号请求: the account type to unbind, sent as a number.
 */
public class UnBindThirdAccountRequest extends UCBaseHttpsRequest<BindThirdAccountBean> {

    public UnBindThirdAccountRequest(int type) {
        // The path is joined to UCBaseHttpsRequest's HOST with a slash, so it must not start with
        // one.
        super("json/account/unbind_third");
        addKeyValue("type", type);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
