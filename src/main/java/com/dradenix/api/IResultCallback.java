package com.dradenix.api;

/**
 * Receives an API asked for through APIManager; null when no module offers it.
 */
public interface IResultCallback<T> {

    void onResult(T api);
}
