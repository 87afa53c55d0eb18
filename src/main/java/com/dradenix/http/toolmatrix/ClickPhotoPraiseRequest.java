/*
 * Sends a praise for one student picture of the photography course, with its id, and reads back
 * only the rc status.
 */
package com.dradenix.http.toolmatrix;

import com.dradenix.http.snsforum.BasePhotoSignatureRequest;
import com.dradenix.http.toolmatrix.entity.ClickPhotoPraiseResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** Praises one picture of the photography course's students. */
public class ClickPhotoPraiseRequest extends BasePhotoSignatureRequest<ClickPhotoPraiseResult> {

    public ClickPhotoPraiseRequest(long picId) {
        super("course-api/courseinfo/clickPraise");
        addKeyValue("picId", picId);
    }

    @Override
    protected MJMethod method() {
        // Replaces the base request method so the body goes out as JSON through
        // DefaultEncryptParamImpl, the same pair UpgradeRequest and UnBindThirdAccountRequest use.
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
