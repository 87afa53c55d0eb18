package com.dradenix.requestcore;

import com.dradenix.requestcore.entity.AbsBaseEntity;
import com.dradenix.requestcore.entity.IResult;

/**
 * A callback that checks the answer code of an entity: an entity whose code is not OK goes to
 * onResponseCheckFail, which by default reports it to onFailed with the server's code and desc.
 */
public abstract class MJHttpCallback<T> extends MJBaseHttpCallback<T> {

    protected void onResponseCheckFail(IResult result) {
        onFailed(new MJException(result.getCode(), result.getDesc()));
    }

    @Override
    void dispatchResult(T result) {
        if (result instanceof AbsBaseEntity && !((AbsBaseEntity) result).OK()) {
            onResponseCheckFail(((AbsBaseEntity) result).getResult());
        } else {
            onSuccess(result);
        }
    }
}
