/*
 * Fetches sakura spot details for the detail screen and reports the results through
 * SakuraDetailView. loadDetail shows loading and sends a SakuraDetailRequest; an OK response goes
 * to showView, and a non-OK one goes to showFail wrapped as MJException(600). toggleSubscribe
 * sends the same request type and passes every successful response to reloadSubcribe without
 * checking OK; its onFailed does nothing.
 */
package com.dradenix.sakura.detail;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.sakura.SakuraDetailRequest;
import com.dradenix.http.sakura.entity.SakuraDetailInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

class SakuraDetailPresenter extends MJPresenter<SakuraDetailPresenter.SakuraDetailView> {
    SakuraDetailPresenter(SakuraDetailView callback) {
        super(callback);
    }


    void loadDetail(Long spotId, int from) {
        mCallback.showLoading();
        // 是否是会员。
        int isVip = new ProcessPrefer().getIsVip() ? 0 : 2;
        // The member flag sent is 0 for members and 2 for non-members.
        new SakuraDetailRequest(spotId, isVip, from).execute(new MJBaseHttpCallback<SakuraDetailInfo>() {

            @Override
            protected void onSuccess(SakuraDetailInfo response) {
                if (response.OK()) {
                    mCallback.showView(response);
                }else{
                    mCallback.showFail(new MJException(600));
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.showFail(e);
            }
        });
    }


    public void toggleSubscribe(Long sakuraId, int from) {
        // 是否是会员。
        int isVip = new ProcessPrefer().getIsVip() ? 0 : 1;
        // Here a non-member sends 1, so the two calls send different values for the same
        // membership state.
        new SakuraDetailRequest(sakuraId, isVip, from).execute(new MJBaseHttpCallback<SakuraDetailInfo>() {

            @Override
            protected void onSuccess(SakuraDetailInfo response) {
                mCallback.reloadSubcribe(response);
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    /**
     * The screen implements these callbacks; showLoading is always called before showView or
     * showFail in loadDetail.
     */
    interface SakuraDetailView extends MJPresenter.ICallback {
        void showLoading();

        void showView(SakuraDetailInfo body);

        void showFail(MJException e);

        void reloadSubcribe(SakuraDetailInfo response);
    }
}
