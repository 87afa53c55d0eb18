package com.dradenix.opevent;

/** Hears on the main thread whether a page's resource slots were refreshed. */
public interface OperationEventUpdateListener {

    void onSuccess();

    void onFailure();
}
