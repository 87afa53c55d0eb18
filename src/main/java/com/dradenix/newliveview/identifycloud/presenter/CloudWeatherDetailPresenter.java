/*
 * Fetches the detail of one cloud picture through one of two requests and passes the outcome to
 * the view callback. `identifyCloudWeatherDetail` and `loadCloudWeatherDetail` each build a
 * request for the picture ID and execute it. Both relay success and failure unchanged to the same
 * two callback methods, so the view cannot tell which request produced a result. Only the identify
 * request is kept, so `cancelIdentifyRequest` can stop the most recent identify call but never a
 * detail load.
 */
package com.dradenix.newliveview.identifycloud.presenter;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.CloudWeatherPictureDetailRequest;
import com.dradenix.http.snsforum.CloudWeatherPictureIdentifyRequest;
import com.dradenix.http.snsforum.entity.CloudWeatherPictureDetail;
import com.dradenix.requestcore.MJSimpleCallback;

/**
 * Description : 观云识天-详情
 */
public class CloudWeatherDetailPresenter extends MJPresenter<CloudWeatherDetailPresenter.CloudWeatherDetailCallback> {

    /**
     * Receives results from both request kinds; `errorMsg` is declared non-null.
     */
    public interface CloudWeatherDetailCallback extends ICallback {

        void onLoadFailure(int errorCode, @NonNull String errorMsg);

        void onLoadSuccess(CloudWeatherPictureDetail detail);

    }

    /**
     * Overwritten on each identify call, so an earlier identify request can no longer be cancelled
     * from here.
     */
    CloudWeatherPictureIdentifyRequest identifyRequest;

    public CloudWeatherDetailPresenter(CloudWeatherDetailCallback callback) {
        super(callback);
        mCallback = callback;
    }

    /**
     * Does nothing when no identify request has been started yet.
     */
    public void cancelIdentifyRequest() {
        if (identifyRequest != null) {
            identifyRequest.cancelRequest();
        }
    }

    public void identifyCloudWeatherDetail(long pictureID) {
        identifyRequest = new CloudWeatherPictureIdentifyRequest(pictureID);
        identifyRequest.execute(new MJSimpleCallback<CloudWeatherPictureDetail>() {
            @Override
            protected void onSuccess(CloudWeatherPictureDetail detail) {
                mCallback.onLoadSuccess(detail);
            }

            @Override
            protected void onFailed(int errorCode, @NonNull String errorMsg) {
                mCallback.onLoadFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * The request stays local, so this load cannot be cancelled through the presenter.
     */
    public void loadCloudWeatherDetail(long pictureID) {
        CloudWeatherPictureDetailRequest request = new CloudWeatherPictureDetailRequest(pictureID);
        request.execute(new MJSimpleCallback<CloudWeatherPictureDetail>() {
            @Override
            protected void onSuccess(CloudWeatherPictureDetail detail) {
                mCallback.onLoadSuccess(detail);
            }

            @Override
            protected void onFailed(int errorCode, @NonNull String errorMsg) {
                mCallback.onLoadFailure(errorCode, errorMsg);
            }
        });
    }
}
