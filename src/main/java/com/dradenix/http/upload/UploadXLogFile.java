/*
 * Uploads an xlog file as a multipart POST to a file-store endpoint with the user id, a
 * millisecond timestamp and a token derived from both. Without a stored user id a random
 * M-prefixed id is used, and the token is hashed from that same id.
 */
package com.dradenix.http.upload;

import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJToBaseUpload;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_FILE;
import com.dradenix.tool.MD5Util;

import java.io.File;
import java.util.Random;

public class UploadXLogFile extends MJToBaseUpload {
    public static final String PATH_XLOG = "https://fsapi.weather-app.example/fstore/ctl/resource/upload";

    public UploadXLogFile(File file) {
        super(PATH_XLOG, null);
        addFormParams(file);
    }

    private void addFormParams(File file) {
        String timeMillis = String.valueOf(System.currentTimeMillis());
        String user = new ProcessPrefer().getUserID();
        user = TextUtils.isEmpty(user) ? generateRandomUid() : user;
        addKeyValue("uid", user);
        addKeyValue("amp", timeMillis);
        // The token is the MD5 of "client" + uid + timestamp; for example uid M12345678 at 1000 ms
        // hashes "clientM123456781000". It reuses the exact amp value, so both come from the one
        // timeMillis read.
        String token = MD5Util.encryptToMD5("client" + user + timeMillis);
        addKeyValue("token", token);
        addFormDataFile("file", file);
    }

    @Override
    protected MJMethod method() {
        return new POST_FILE();
    }

    // 未登录时生成 "M" 加 8 位随机数的临时 uid
    private String generateRandomUid() {
        int num = new Random().nextInt(99999999 - 10000000) + 10000000;
        StringBuilder result = new StringBuilder();
        result.append("M").append(num);
        return result.toString();
    }
}
