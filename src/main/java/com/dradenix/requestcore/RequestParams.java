package com.dradenix.requestcore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a request sends: its address, its own parameters, the common parameters and the files of
 * a form upload.
 */
public class RequestParams {

    /** An id that statistics attach to the request, if any. */
    public String mEventId;

    private final String mRequestPath;
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private final Map<String, Object> mCommonParams = new LinkedHashMap<>();
    private final Map<String, File> mFiles = new LinkedHashMap<>();

    public RequestParams(String requestPath) {
        mRequestPath = requestPath;
    }

    public String getRequestPath() {
        return mRequestPath;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public Map<String, Object> getCommonParams() {
        return mCommonParams;
    }

    public Map<String, File> getFiles() {
        return mFiles;
    }

    /** The own parameters over the common ones, for methods that send one flat set. */
    public Map<String, Object> getAllParams() {
        Map<String, Object> all = new LinkedHashMap<>(mCommonParams);
        all.putAll(mParams);
        return all;
    }
}
