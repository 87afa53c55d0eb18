package com.dradenix.opevent;

import com.dradenix.requestcore.MJException;

/** Hears the answer of a resource-slot request handed through as it came. */
public interface MeServiceEntityListener<T> {

    void onSuccess(T data);

    void onFailure(MJException e);
}
