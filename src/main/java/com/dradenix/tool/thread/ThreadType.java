package com.dradenix.tool.thread;

/**
 * The pool a piece of work runs on: IO for disk and network waits, NORMAL for ordinary background
 * work, CPU for computation, REAL_TIME for work that must start at once, EVENT for one-by-one
 * reporting work that keeps its order.
 */
public enum ThreadType {
    IO_THREAD,
    NORMAL_THREAD,
    CPU_THREAD,
    REAL_TIME_THREAD,
    EVENT
}
