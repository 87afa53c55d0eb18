package com.dradenix.mjad.base.network.socket;

import java.io.IOException;
import java.net.Socket;

/**
 * The ad server's long link, and how many times a broken link may still be tried again
 * (mTryCount). cancleLink closes it; no link is opened in this build, so there is usually none.
 */
public final class AdSocketManager {
    private static final AdSocketManager INSTANCE = new AdSocketManager();

    public int mTryCount;
    private Socket socket;

    private AdSocketManager() {
    }

    public static AdSocketManager getInstance() {
        return INSTANCE;
    }

    public synchronized void cancleLink() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            socket = null;
        }
    }
}
