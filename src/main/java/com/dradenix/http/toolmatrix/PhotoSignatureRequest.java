/*
 * Builds a request to the relative path course-api/courseinfo/getAppTopic, with the result typed
 * as PhotoGraphyResult. size and lastId are added as integer parameters exactly as given.
 */
package com.dradenix.http.toolmatrix;

import com.dradenix.http.snsforum.BasePhotoSignatureRequest;
import com.dradenix.http.toolmatrix.entity.PhotoGraphyResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class PhotoSignatureRequest extends BasePhotoSignatureRequest<PhotoGraphyResult> {
    public PhotoSignatureRequest(int size, int lastId) {
        super("course-api/courseinfo/getAppTopic");
        addKeyValue("size",size);
        addKeyValue("lastId",lastId);
    }

    /**
     * Each call returns a new POST_JSON method that wraps a DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
