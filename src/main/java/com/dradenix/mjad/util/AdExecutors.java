package com.dradenix.mjad.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The executors the ad code hands work to: the main thread and one background thread. */
public final class AdExecutors {
    private static final AdExecutors INSTANCE = new AdExecutors();

    private final Executor mainThread;
    private final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mjad-background");
        thread.setDaemon(true);
        return thread;
    });

    private AdExecutors() {
        Handler handler = new Handler(Looper.getMainLooper());
        mainThread = command -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        };
    }

    public static AdExecutors getInstance() {
        return INSTANCE;
    }

    /** Runs at once when called on the main thread, else posts there. */
    public Executor mainThread() {
        return mainThread;
    }

    public Executor background() {
        return background;
    }
}
