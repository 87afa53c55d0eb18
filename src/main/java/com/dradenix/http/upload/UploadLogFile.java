/*
 * Uploads a statistics log file as a multipart POST to a fixed endpoint. The file is tagged with
 * the stored user id, or a made-up one when none is stored, plus the current time in milliseconds
 * as did.
 */
package com.dradenix.http.upload;

import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJToBaseUpload;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_FILE;

import java.io.File;
import java.util.Random;

public class UploadLogFile extends MJToBaseUpload {
    public static final String PATH = "https://stat.weather-app.example/aMoUp";

    public UploadLogFile(File file) {
        super(PATH, null);
        addFormParams(file);
    }

    private void addFormParams(File file) {
        String user = new ProcessPrefer().getUserID();
        user = TextUtils.isEmpty(user) ? generateRandomUid() : user;
        String timeMillis = String.valueOf(System.currentTimeMillis());

        addKeyValue("uid", user);
        addKeyValue("did", timeMillis);
        addFormDataFile("statfile", file);
    }

    @Override
    protected MJMethod method() {
        return new POST_FILE();
    }

    // 未登录时生成 "M" 加 8 位随机数的临时 uid
    private String generateRandomUid() {
        // nextInt(89999999) gives 0 to 89999998, so after adding 10000000 the number runs from
        // 10000000 to 99999998, always eight digits; for example 42 becomes M10000042.
        int num = new Random().nextInt(99999999 - 10000000) + 10000000;
        StringBuilder result = new StringBuilder();
        result.append("M").append(num);
        return result.toString();
    }
}
