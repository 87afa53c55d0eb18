/*
 * Fetches a user's profile, files a report against a user, and uploads a new homepage background,
 * each as one asynchronous request whose outcome goes to the InformationCallBack given at
 * construction. Each success handler that gets an unusable answer calls its own onFailed, so every
 * request ends on exactly one of its two outcome paths. No state is kept between calls, so they
 * may be made in any order.
 */
package com.dradenix.user.homepage.presenter;

import android.text.TextUtils;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.InformationRequest;
import com.dradenix.http.snsforum.entity.Information;
import com.dradenix.http.snsforum.entity.InformationResult;
import com.dradenix.http.ugc.ReportUserRequest;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;

import org.json.JSONObject;

/**
 * The homepage's header data: the user's profile, reporting the user, and a new background
 * picture for the owner.
 */
public class InformationPresenter extends MJPresenter<InformationPresenter.InformationCallBack> {
    /** Where a homepage background is uploaded; the answer holds the picture's path. */
    static final String BACKGROUND_UPLOAD_URL = "https://uc.api.weather-app.example/json/profile/upload_background";

    public interface InformationCallBack extends MJPresenter.ICallback {
        /**
         * Called only when the answer is OK and carries personal_profile, and always just before
         * loadDataComplete(true).
         */
        void loadInformationSuccess(Information info);

        /** After each profile load: whether it succeeded. */
        void loadDataComplete(boolean isNetWorkError);

        /**
         * isSuccess true comes with errorCode 0 and the server path; false comes with a null url
         * and the exception's code, or -1 when there was no exception.
         */
        void modifyBackground(boolean isSuccess, int errorCode, String url);

        void accountForbidden(String desc);
    }

    public InformationPresenter(InformationCallBack callback) {
        super(callback);
    }

    /** The profile of snsId; 0 asks for the signed-in user's own. */
    public void loadInformation(long snsId) {
        new InformationRequest(snsId).execute(new MJBaseHttpCallback<InformationResult>() {
            @Override
            protected void onSuccess(InformationResult result) {
                // A null answer, one that is not OK, or one without a profile goes down the same
                // path as a network failure, so the screen then sees only loadDataComplete(false).
                if (result == null || !result.OK() || result.personal_profile == null) {
                    onFailed(null);
                    return;
                }
                mCallback.loadInformationSuccess(result.personal_profile);
                // Success reports true here; failure reports false in onFailed.
                mCallback.loadDataComplete(true);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.loadDataComplete(false);
            }
        });
    }

    public void reportUser(long snsId) {
        new ReportUserRequest(snsId).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                // Any answer that is null or not OK falls through to the failure toast.
                if (result != null && result.OK()) {
                    ToastTool.showToast(R.string.export_success);
                } else {
                    onFailed(null);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.export_failed);
            }
        });
    }

    /** Uploads the picture at path as the background; the callback gets its path on the server. */
    public void modifyBackground(String path) {
        new UploadImage(path, BACKGROUND_UPLOAD_URL, null).execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                String url = null;
                try {
                    // A body that is not a JSON object throws and leaves url null; optString gives
                    // an empty string when "path" is missing, so {"path":"bg/1.jpg"} yields
                    // "bg/1.jpg" while {} yields "".
                    url = new JSONObject(result).optString("path");
                } catch (Exception e) {
                    // not JSON: no path
                }
                // Null and empty both count as no path, and the failure goes out with code -1
                // because onFailed receives null.
                if (TextUtils.isEmpty(url)) {
                    onFailed(null);
                    return;
                }
                mCallback.modifyBackground(true, 0, url);
            }

            @Override
            protected void onFailed(MJException e) {
                // e is null when this is reached from onSuccess, hence the -1 fallback.
                mCallback.modifyBackground(false, e == null ? -1 : e.getCode(), null);
            }
        });
    }
}
