/*
 * Sends the snow reminder subscribe request and reports the outcome to the screen through
 * CreateSubscribeCallback. Success calls openSuccess with the response, and failure calls
 * openFailed with the exception.
 */
package com.dradenix.mjsnowmodule.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snow.SnowPushRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Turns the snow reminder on for the place chosen on the create screen. */
public class SnowCreateSubscribePresenter extends MJPresenter<SnowCreateSubscribePresenter.CreateSubscribeCallback> {

    public SnowCreateSubscribePresenter(CreateSubscribeCallback callback) {
        super(callback);
    }

    /**
     * All arguments, including the client id, come from the caller and go to
     * SnowPushRequest.subscribe unchanged. The presenter keeps no state, so each call is a
     * separate request.
     */
    public void subScribePush(int type, double lat, double lon, String address, String clientId) {
        SnowPushRequest.subscribe(type, lat, lon, address, clientId).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                mCallback.openSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.openFailed(e);
            }
        });
    }

    public interface CreateSubscribeCallback extends MJPresenter.ICallback {
        void openFailed(MJException e);

        void openSuccess(MJBaseRespRc result);
    }
}
