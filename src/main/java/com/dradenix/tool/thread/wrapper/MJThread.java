package com.dradenix.tool.thread.wrapper;

import com.dradenix.tool.thread.ThreadPriority;

/**
 * A Thread (and Runnable) whose run() gives the running thread its priority; subclasses call
 * super.run() before their work. It may be started itself or handed to MJThreadManager.
 */
public class MJThread extends Thread {

    private final ThreadPriority mPriority;

    public MJThread(ThreadPriority priority) {
        mPriority = priority == null ? ThreadPriority.NORMAL : priority;
    }

    @Override
    public void run() {
        mPriority.applyToCurrentThread();
        super.run();
    }
}
