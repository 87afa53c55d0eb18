package com.dradenix.http.snsforum;

import com.dradenix.requestcore.MJToBaseUpload;

import java.io.File;

/**
 * Uploads a cloud photo to be identified; the answer is JSON text with the new picture's
 * picture_id.
 */
public class CloudWeatherPictureUploadRequest extends MJToBaseUpload {
    public CloudWeatherPictureUploadRequest(File photo) {
        super(BaseNewLiveRequest.HOST + "/forum/cloud/json/upload", null);
        addFormDataFile("file", photo);
    }
}
