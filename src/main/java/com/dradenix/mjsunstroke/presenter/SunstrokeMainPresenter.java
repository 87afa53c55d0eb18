/*
 * Sends three requests and reports each outcome to the MainCallback given at construction.
 * getMainDate loads a city's forecast for a group, getArticleList loads one page of articles, and
 * getSubscribes loads the user's reminders. Forecast and article results are passed on as they
 * arrive, so a null result still reaches onSuccess or getArticleSuccess. Only getSubscribes checks
 * the answer, sending a null or not-OK result to onGetSubscribesFail.
 */
package com.dradenix.mjsunstroke.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.sunstroke.SunstrokeArticleRequest;
import com.dradenix.http.sunstroke.SunstrokeMainRequest;
import com.dradenix.http.sunstroke.SunstrokeSublistRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeArticleBean;
import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

/** Loads the sunstroke page: a city's forecast for a group, the articles and the user's reminders. */
public class SunstrokeMainPresenter extends MJPresenter<SunstrokeMainPresenter.MainCallback> {

    public SunstrokeMainPresenter(MainCallback callback) {
        super(callback);
    }

    public void getMainDate(long cityId, int type) {
        new SunstrokeMainRequest(cityId, type).execute(new MJBaseHttpCallback<SunstrokeMainBean>() {
            @Override
            protected void onSuccess(SunstrokeMainBean result) {
                // Passed on without any check of the result.
                mCallback.onSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onFail();
            }
        });
    }

    public void getArticleList(int page) {
        new SunstrokeArticleRequest(page).execute(new MJBaseHttpCallback<SunstrokeArticleBean>() {
            @Override
            protected void onSuccess(SunstrokeArticleBean result) {
                // The page number is not echoed back; the callback gets only the answer.
                mCallback.getArticleSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getArticleFail();
            }
        });
    }

    /** The user's reminders; the callback opens their list, or the page to add one. */
    public void getSubscribes() {
        new SunstrokeSublistRequest(0).execute(new MJBaseHttpCallback<SunstrokeSubscribeBean>() {
            @Override
            protected void onSuccess(SunstrokeSubscribeBean result) {
                // A null answer and a not-OK answer both count as failures.
                if (result != null && result.OK()) {
                    mCallback.onGetSubscribesSuccess(result);
                } else {
                    mCallback.onGetSubscribesFail();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onGetSubscribesFail();
            }
        });
    }

    /**
     * One success method and one failure method for each of the three requests.
     */
    public interface MainCallback extends MJPresenter.ICallback {
        void onSuccess(SunstrokeMainBean bean);

        void onFail();

        void getArticleSuccess(SunstrokeArticleBean bean);

        void getArticleFail();

        void onGetSubscribesSuccess(SunstrokeSubscribeBean bean);

        void onGetSubscribesFail();
    }
}
