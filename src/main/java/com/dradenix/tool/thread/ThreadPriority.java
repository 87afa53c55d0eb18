package com.dradenix.tool.thread;

import android.os.Process;

/** The Linux priority a task's thread runs with while it works (android.os.Process values). */
public enum ThreadPriority {
    REAL_TIME(Process.THREAD_PRIORITY_DISPLAY),
    HIGH(Process.THREAD_PRIORITY_FOREGROUND),
    NORMAL(Process.THREAD_PRIORITY_DEFAULT),
    LOW(Process.THREAD_PRIORITY_DEFAULT + Process.THREAD_PRIORITY_LESS_FAVORABLE * 5),
    BACKGROUND(Process.THREAD_PRIORITY_BACKGROUND);

    private final int mValue;

    ThreadPriority(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /** Runs work on the calling thread with this priority, then gives the thread its own back. */
    public void runWith(Runnable work) {
        int own = Process.getThreadPriority(Process.myTid());
        applyToCurrentThread();
        try {
            work.run();
        } finally {
            try {
                Process.setThreadPriority(own);
            } catch (RuntimeException ignored) {
                // Keeps the task's priority.
            }
        }
    }

    /** Gives the calling thread this priority; a thread that may not change it keeps its own. */
    public void applyToCurrentThread() {
        try {
            Process.setThreadPriority(mValue);
        } catch (RuntimeException ignored) {
            // SecurityException/IllegalArgumentException: the work still runs.
        }
    }
}
