package com.dradenix.tool.thread.wrapper;

import com.dradenix.tool.thread.ThreadPriority;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** A FutureTask that runs its callable with the given thread priority. */
public class MJFutureTask<V> extends FutureTask<V> {

    private final ThreadPriority mPriority;

    public MJFutureTask(Callable<V> callable, ThreadPriority priority) {
        super(callable);
        mPriority = priority == null ? ThreadPriority.NORMAL : priority;
    }

    @Override
    public void run() {
        mPriority.runWith(super::run);
    }
}
