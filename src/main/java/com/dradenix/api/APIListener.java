package com.dradenix.api;

/**
 * Receives an API asked for through APIManager, or the code of why none is there.
 */
public interface APIListener<T> {

    void onSuccess(T api);

    void onFailed(int code);
}
