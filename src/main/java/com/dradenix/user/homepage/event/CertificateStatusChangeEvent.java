package com.dradenix.user.homepage.event;

/**
 * Posted when the user's certification state changes (an application was sent).
 */
public class CertificateStatusChangeEvent {
    public final int mStatus;

    public CertificateStatusChangeEvent(int status) {
        mStatus = status;
    }
}
