package com.dradenix.tool.thread;

/** Runs work on the app's pools ({@link MJThreadManager}); without a type on the IO pool. */
public final class MJPools {

    private MJPools() {
    }

    public static void executeWithMJThreadPool(Runnable runnable) {
        MJThreadManager.getInstance().execute(runnable, ThreadType.IO_THREAD);
    }

    public static void executeWithMJThreadPool(Runnable runnable, ThreadType type, ThreadPriority priority) {
        MJThreadManager.getInstance().execute(runnable, type, priority);
    }
}
