package com.dradenix.mvpframe;

import android.content.Context;

import com.dradenix.base.control.BaseControl;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.AbsBaseEntity;
import com.dradenix.tool.log.MJLogger;

/**
 * 定义BasePresenter
 *
 */
public abstract class BasePresenter<A, V extends IMJMvpView> {
    protected V mView;

    protected A mApi;

    /**
     * instanceApi() runs inside this constructor, before any subclass constructor body or field
     * initializer, so it must not rely on subclass fields.
     */
    public BasePresenter(V view) {
        mView = view;
        mApi = instanceApi();
        // Fails fast with IllegalStateException, so a presenter never exists with a null mApi.
        checkApi();
    }

    /**
     * override this method, can do some other thing which need execute,when this view attach to window
     */
    public void onAttachView() {

    }

    /**
     * override this method, can do some other thing which need execute,when this view detach from window
     */
    public void onDetachView() {

    }

    /**
     * override this method, can do some other thing which need execute,when this view on create
     */
    public void onCreate() {

    }

    /**
     * override this method, can do some other thing which need execute,when this view on destroy
     */
    public void onDestroy() {

    }

    /**
     * override this method, can do some other thing which need execute,when this view on pause
     */
    public void onPause() {

    }

    /**
     * override this method, can do some other thing which need execute,when this view on resume
     */
    public void onResume() {

    }


    /**
     * override this method, can do some other thing which need execute,when this view on stop
     */
    public void onStop() {

    }

    /**
     * implement your own mApi, it must not be null.
     *
     * @return mApi the api used by this presenter
     */
    protected abstract A instanceApi();

    /**
     * makes sure instanceApi returned a non-null api.
     */
    private void checkApi() {
        if (mApi == null) {
            throw new IllegalStateException(
                    "mApi can not be null,please init mApi in instanceApi method," +
                            "if you don't want to use MJApi ,you can indicate a DefaultApi by default. "
                            + "if you have any question,call me. by JohnDoe");
        }
    }

    /**
     * the method to check if is request successfully.
     *
     * @param entity, target object to check
     * @param showToast, passed on to the view when the request failed.
     * @return true successfully, false failed.
     */
    public boolean checkResult(AbsBaseEntity entity, boolean showToast) {
        // Short-circuits: when BaseControl accepts the entity, dealFailedResult is skipped.
        // Otherwise the loading view is hidden and the result is false.
        return new BaseControl(getContext()).checkResult(entity) || dealFailedResult(entity, showToast);
    }

    /**
     * deal with exception, if user override this method ,don't forget call dealRequestError in mView.
     *
     * @param e, exception which happen in client.
     */
    public void dealWithException(MJException e) {
    }

    /**
     * hides the loading view and then lets the view deal with the request error.
     *
     * @param e,        exception which happen in client.
     * @param showToast, not used.
     */
    public void dealWithException(final MJException e, final boolean showToast) {
        // dealRequestError runs only once the loading view reports dismissal. showToast is never
        // used here.
        mView.hideLoading(new ILoadingCallback() {
            @Override
            public void onDialogDismiss() {
                mView.dealRequestError(e);
            }
        });
    }

    /**
     * a simple method to get some Context from MJMVPActivity.
     *
     * @return Context which can be any Context.
     */
    protected Context getContext() {
        // Returns null and logs when there is no view, so callers must handle a null Context.
        if (mView != null) {
            return mView.getMJContext();
        } else {
            MJLogger.e("BasePresenter", "mView is null");
            return null;
        }
    }

    /**
     * deal with API data failed.
     *
     * @param entity, provide a object to check.
     * @return always false.
     */
    private boolean dealFailedResult(final AbsBaseEntity entity, final boolean showToast) {
        // dealResponseResult is deferred until the loading view is dismissed. The return value
        // does not wait for that callback, so it is false at once.
        mView.hideLoading(new ILoadingCallback() {
            @Override
            public void onDialogDismiss() {
                mView.dealResponseResult(entity.getResult(), showToast);
            }
        });
        return false;
    }

}
