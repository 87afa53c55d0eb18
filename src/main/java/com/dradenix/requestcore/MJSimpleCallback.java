package com.dradenix.requestcore;

import androidx.annotation.NonNull;

import com.dradenix.requestcore.entity.IResult;

/**
 * MJHttpCallback that reports every failure, of the network or of the answer code, as a code
 * and a text.
 */
public abstract class MJSimpleCallback<T> extends MJHttpCallback<T> {

    protected abstract void onFailed(int code, @NonNull String desc);

    @Override
    protected void onFailed(MJException e) {
        String message = e == null ? null : e.getMessage();
        onFailed(e == null ? 199 : e.getCode(), message == null ? "" : message);
    }

    @Override
    protected void onResponseCheckFail(IResult result) {
        String desc = result.getDesc();
        onFailed(result.getCode(), desc == null ? "" : desc);
    }
}
