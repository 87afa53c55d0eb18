/*
 * Each method builds one request object and runs it with the caller's callback; the class holds no
 * state, so one instance can serve any number of calls. The profile setters differ only in the
 * field name they hand to SetUserInfoRequest along with the new value.
 */
package com.dradenix.mjweather.me;

import com.dradenix.http.ugc.account.FindPassByEmailRequest;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.account.GetValidateCodeRequest;
import com.dradenix.http.ugc.account.SetUserInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.File;

/**
 * The account screens' server calls: the signed-in user's profile, read and changed field by
 * field, and the avatar upload.
 */
public class AccountApi {
    /** Where avatars are uploaded; the answer holds the picture's full_path. */
    static final String FACE_UPLOAD_URL = "https://uc.api.weather-app.example/json/profile/upload_face";

    /**
     * position, otherSnsId and accessToken go to the request unchanged.
     */
    public void getInfo(int position, String otherSnsId, String accessToken, MJBaseHttpCallback<UserInfoEntity> callback) {
        new GetInfoRequest(position, otherSnsId, accessToken).execute(callback);
    }

    public void setUserNick(String nick, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new SetUserInfoRequest("nick", nick).execute(callback);
    }

    public void setUserSex(String sex, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new SetUserInfoRequest("sex", sex).execute(callback);
    }

    public void setUserBirth(String birth, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new SetUserInfoRequest("birth", birth).execute(callback);
    }

    public void setUserSign(String sign, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new SetUserInfoRequest("sign", sign).execute(callback);
    }

    /**
     * Sends the face value as given; it is separate from uploadUserFace, which sends the picture
     * file.
     */
    public void setUserFace(String face, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new SetUserInfoRequest("face", face).execute(callback);
    }

    /**
     * The field names sent here, city_id and constel_id, are not the method names.
     */
    public void setUserCity(String cityId, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new SetUserInfoRequest("city_id", cityId).execute(callback);
    }

    public void setUserConstel(String constelId, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new SetUserInfoRequest("constel_id", constelId).execute(callback);
    }

    /**
     * Sends the file to FACE_UPLOAD_URL; the callback receives the answer as a String.
     */
    public void uploadUserFace(File file, MJBaseHttpCallback<String> callback) {
        new UploadImage(file, FACE_UPLOAD_URL).execute(callback);
    }

    /**
     * Asks for a code for the given account; the answer is the plain result code.
     */
    public void getValidateCode(String account, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new GetValidateCodeRequest(account).execute(callback);
    }

    /**
     * The answer reaches the callback as a String.
     */
    public void sendEmailForFindPass(String email, MJBaseHttpCallback<String> callback) {
        new FindPassByEmailRequest(email).execute(callback);
    }
}
