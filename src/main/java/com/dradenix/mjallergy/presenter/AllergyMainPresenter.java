/*
 * Wraps two independent network requests for the allergy page and reports each one through the
 * callback given to the constructor. getMainDate fetches one city's forecast and getAllergyArticle
 * fetches the article list, and each has its own pair of success and failure methods. Neither
 * request waits for the other, so the page can start them in any order and must handle their
 * answers arriving in either order.
 */
package com.dradenix.mjallergy.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.allergy.AllergyArticleRequest;
import com.dradenix.http.allergy.AllergyMainRequest;
import com.dradenix.http.allergy.bean.AllergyArticleBean;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

/**
 * Loads the allergy page: a city's forecast and the articles. Answers with a non-zero code are
 * handed on as they are; the page tells "no data" (-1) from errors.
 */
public class AllergyMainPresenter extends MJPresenter<AllergyMainPresenter.MainCallback> {

    public AllergyMainPresenter(MainCallback callback) {
        super(callback);
    }

    public void getMainDate(long cityId) {
        new AllergyMainRequest(cityId).execute(new MJBaseHttpCallback<AllergyMainBean>() {
            @Override
            protected void onSuccess(AllergyMainBean result) {
                // The bean is passed on unchanged, so any check of its content happens in the
                // page.
                mCallback.onSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                // The exception is dropped: onFail carries no cause, so the page cannot tell one
                // failure from another.
                mCallback.onFail();
            }
        });
    }

    /**
     * Takes no city, so the articles are requested the same way whatever city the page shows.
     */
    public void getAllergyArticle() {
        new AllergyArticleRequest().execute(new MJBaseHttpCallback<AllergyArticleBean>() {
            @Override
            protected void onSuccess(AllergyArticleBean result) {
                mCallback.onArticleSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onArticleFailed();
            }
        });
    }

    public interface MainCallback extends MJPresenter.ICallback {
        void onSuccess(AllergyMainBean bean);

        void onFail();

        void onArticleSuccess(AllergyArticleBean bean);

        void onArticleFailed();
    }
}
