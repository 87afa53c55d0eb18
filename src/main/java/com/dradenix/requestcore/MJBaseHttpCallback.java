package com.dradenix.requestcore;

/**
 * Receives a request's result. onConvertNotUI runs on the worker thread right after the answer
 * is converted; onSuccess and onFailed run on the main thread for execute() and on the calling
 * thread for executeSync(callback). The answer code is not checked here (see MJHttpCallback).
 */
public abstract class MJBaseHttpCallback<T> {

    protected abstract void onSuccess(T result);

    protected abstract void onFailed(MJException e);

    /** May throw: the request then fails with code 1004. */
    protected void onConvertNotUI(T result) throws android.content.pm.PackageManager.NameNotFoundException {
    }

    /** Looks at a converted result before it is handed to onSuccess, which it calls by default. */
    protected void check(T result) {
        onSuccess(result);
    }

    /** Hands a converted result on; MJHttpCallback checks its answer code first. */
    void dispatchResult(T result) {
        check(result);
    }

    void dispatchFailure(MJException e) {
        onFailed(e);
    }

    void dispatchConvertNotUI(T result) throws MJException {
        try {
            onConvertNotUI(result);
        } catch (Exception e) {
            throw new MJException(1004, e);
        }
    }
}
