/*
 * Narrows the HTTP callback base to entity results and makes every subclass supply both the
 * failure handler and the success handler.
 */
package com.dradenix.shorttime.shorttimedetail.weather;

import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.AbsBaseEntity;

public abstract class BaseShortApiCallback<M extends AbsBaseEntity> extends MJBaseHttpCallback<M> {
    @Override
    public abstract void onFailed(MJException e);

    @Override
    public abstract void onSuccess(M m);
}
