package com.dradenix.mjad.common.listener;

/** Hears that the user closed an ad view of the session's request. */
public interface AdViewCloseListener {
    void onAdViewClose(String sessionId);
}
