/*
 * Posts the photo file for a correction that was already sent, naming it by the correct_id that
 * WeatherCorrectRequest's Result returned.
 */
package com.dradenix.http.wcr;

import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_FILE;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.File;

/** Sends the photo of a correction the user sent before. */
public class UploadCorrectPhotoRequest extends MJToEntityRequest<MJBaseRespRc> {

    public UploadCorrectPhotoRequest(int correctId, File photo) {
        super(WeatherCorrectPercentBaseRequest.HOST + "/json/correct/photo");
        addKeyValue("correct_id", correctId);
        addFormDataFile("photo", photo);
    }

    /**
     * Overridden to POST_FILE, the method this request uses because it carries the form-data file.
     */
    @Override
    protected MJMethod method() {
        return new POST_FILE();
    }
}
