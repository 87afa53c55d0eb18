/*
 * Runs the edit screen's snow reminder through three separate requests: reading this client's
 * reminders, subscribing a place and cancelling one. Each request reports through its own success
 * and failure pair on EditSubscribeCallback, so the screen can tell which action finished. Reading
 * and cancelling take the client id from ProcessPrefer, while subscribing takes it from the
 * caller.
 */
package com.dradenix.mjsnowmodule.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snow.SnowPushDetailRequest;
import com.dradenix.http.snow.SnowPushRequest;
import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Reads this client's snow reminder and turns it on or off from the edit screen. */
public class SnowEditSubscribePresenter extends MJPresenter<SnowEditSubscribePresenter.EditSubscribeCallback> {

    public SnowEditSubscribePresenter(EditSubscribeCallback callback) {
        super(callback);
    }

    /**
     * Type and page go to SnowPushDetailRequest as given, with the stored client id. The result
     * reaches getSubscribeSuccess without checks.
     */
    public void getSubScribeDetail(int type, int page) {
        new SnowPushDetailRequest(type, page, new ProcessPrefer().getClientId()).execute(new MJHttpCallback<SnowPushDetail>() {
            @Override
            protected void onSuccess(SnowPushDetail result) {
                mCallback.getSubscribeSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getSubscribeFailed(e);
            }
        });
    }

    /**
     * The same request as the create screen's subscribe, but its outcome goes to openSuccess or
     * openFailed here.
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

    /**
     * The place to cancel is given by the lat, lon and address of the SubPush entry, so push must
     * not be null.
     */
    public void cancelSubscribePush(int type, SnowPushDetail.SubPush push) {
        SnowPushRequest.cancel(type, push.lat, push.lon, push.address, new ProcessPrefer().getClientId())
                .execute(new MJHttpCallback<MJBaseRespRc>() {
                    @Override
                    protected void onSuccess(MJBaseRespRc result) {
                        mCallback.closeSuccess(result);
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        mCallback.closeFailed(e);
                    }
                });
    }

    /**
     * Read results go to the getSubscribe pair, subscribing to the open pair and cancelling to the
     * close pair.
     */
    public interface EditSubscribeCallback extends MJPresenter.ICallback {
        void getSubscribeSuccess(SnowPushDetail result);

        void getSubscribeFailed(MJException e);

        void openSuccess(MJBaseRespRc result);

        void openFailed(MJException e);

        void closeSuccess(MJBaseRespRc result);

        void closeFailed(MJException e);
    }
}
