package com.dradenix.requestcore;

import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_FILE;

/**
 * An upload: a multipart form of the parameters and files; the result is the answer's text.
 */
public abstract class MJToBaseUpload extends MJToStringRequest {

    private final ProgressListener mListener;

    public MJToBaseUpload(String url, ProgressListener listener) {
        super(url);
        mListener = listener;
    }

    @Override
    protected MJMethod method() {
        return new POST_FILE();
    }

    @Override
    protected ProgressListener progressListener() {
        return mListener;
    }
}
