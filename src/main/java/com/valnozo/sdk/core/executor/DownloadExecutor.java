/*
 * Runs background download tasks through one process-wide single-thread executor. Submitted tasks
 * therefore run one at a time, in the order they were submitted, off the caller's thread.
 */
package com.valnozo.sdk.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads one after another on a background thread.
 */
public final class DownloadExecutor {
    private static final DownloadExecutor INSTANCE = new DownloadExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DownloadExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
