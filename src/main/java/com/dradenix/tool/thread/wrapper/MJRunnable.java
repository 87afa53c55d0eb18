package com.dradenix.tool.thread.wrapper;

import com.dradenix.tool.thread.ThreadPriority;

/**
 * A Runnable that carries the priority its thread runs with. The pools call {@link #run()} through
 * a wrapper that sets the priority first, so subclasses only write their work in run().
 */
public abstract class MJRunnable implements Runnable {

    private final ThreadPriority mPriority;

    public MJRunnable(ThreadPriority priority) {
        mPriority = priority == null ? ThreadPriority.NORMAL : priority;
    }

    public ThreadPriority getPriority() {
        return mPriority;
    }
}
