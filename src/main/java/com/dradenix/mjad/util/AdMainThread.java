package com.dradenix.mjad.util;

/** Runs ad view work on the main thread (see AdExecutors.mainThread). */
public final class AdMainThread {
    public static final AdMainThread INSTANCE = new AdMainThread();

    private AdMainThread() {
    }

    public void run(Runnable runnable) {
        AdExecutors.getInstance().mainThread().execute(runnable);
    }
}
