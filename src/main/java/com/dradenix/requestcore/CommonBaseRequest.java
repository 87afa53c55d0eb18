package com.dradenix.requestcore;

/**
 * An entity request to a full address that the subclass gives.
 */
public abstract class CommonBaseRequest<M> extends MJToEntityRequest<M> {

    public CommonBaseRequest(String url) {
        super(url);
    }
}
