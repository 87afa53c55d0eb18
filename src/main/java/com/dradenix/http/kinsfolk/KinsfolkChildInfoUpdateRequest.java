/*
 * Builds a request that updates a child's profile and parses the reply into the base MJBaseRespRc.
 */
package com.dradenix.http.kinsfolk;

import android.text.TextUtils;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class KinsfolkChildInfoUpdateRequest extends MJToEntityRequest<MJBaseRespRc> {

    public KinsfolkChildInfoUpdateRequest(String nick, String face, int sex, long birth) {
        super("https://uc.api.app.example/mapi/json/child/set_child_info");
        // A null or empty nick or face leaves that key out rather than sending a blank value.
        if (!TextUtils.isEmpty(nick)) {
            addKeyValue("nick", nick);
        }
        if (!TextUtils.isEmpty(face)) {
            addKeyValue("face", face);
        }
        // Sex and birth have no such guard, so a 0 is always sent as a real value.
        addKeyValue("sex", sex);
        addKeyValue("birth", birth);
    }


    @Override
    protected MJMethod method() {
        // Each call builds a new POST_JSON that wraps the default parameter encryption.
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
