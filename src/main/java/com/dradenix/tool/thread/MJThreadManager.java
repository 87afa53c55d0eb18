package com.dradenix.tool.thread;

import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One pool per {@link ThreadType}; threads are named "MJ-<type>-<n>". Work without a type goes to
 * the IO pool. An {@link MJRunnable} runs with its own {@link ThreadPriority}.
 */
public final class MJThreadManager {

    private static final int CPUS = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static volatile MJThreadManager sInstance;

    private final Map<ThreadType, ExecutorService> mExecutors = new EnumMap<>(ThreadType.class);

    private MJThreadManager() {
        mExecutors.put(ThreadType.IO_THREAD, pool(ThreadType.IO_THREAD, 4 * CPUS, new LinkedBlockingQueue<>()));
        mExecutors.put(ThreadType.NORMAL_THREAD, pool(ThreadType.NORMAL_THREAD, CPUS, new LinkedBlockingQueue<>()));
        mExecutors.put(ThreadType.CPU_THREAD, pool(ThreadType.CPU_THREAD, CPUS + 1, new LinkedBlockingQueue<>()));
        // Real-time work never waits in a queue: each task gets a thread at once.
        mExecutors.put(ThreadType.REAL_TIME_THREAD, pool(ThreadType.REAL_TIME_THREAD, Integer.MAX_VALUE, new SynchronousQueue<>()));
        // One thread, so event work runs in the order it was handed over.
        mExecutors.put(ThreadType.EVENT, pool(ThreadType.EVENT, 1, new LinkedBlockingQueue<>()));
    }

    public static MJThreadManager getInstance() {
        if (sInstance == null) {
            synchronized (MJThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new MJThreadManager();
                }
            }
        }
        return sInstance;
    }

    private static ThreadPoolExecutor pool(ThreadType type, int max, BlockingQueue<Runnable> queue) {
        final String prefix = "MJ-" + type.name() + "-";
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        // With a queue, only core threads ever start, so core = max; without one, none are kept.
        boolean queued = !(queue instanceof SynchronousQueue);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(queued ? max : 0, max, 30, TimeUnit.SECONDS, queue, factory);
        if (queued) {
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    public ExecutorService getExecutor(ThreadType type) {
        return mExecutors.get(type == null ? ThreadType.IO_THREAD : type);
    }

    public void execute(Runnable runnable) {
        execute(runnable, ThreadType.IO_THREAD);
    }

    public void execute(Runnable runnable, ThreadType type) {
        if (runnable instanceof MJRunnable) {
            execute(runnable, type, ((MJRunnable) runnable).getPriority());
        } else {
            getExecutor(type).execute(runnable);
        }
    }

    public void execute(Runnable runnable, ThreadType type, ThreadPriority priority) {
        getExecutor(type).execute(priority == null ? runnable : () -> priority.runWith(runnable));
    }

    public Future<?> submit(Runnable runnable, ThreadType type) {
        return getExecutor(type).submit(runnable);
    }

    public <T> Future<T> submit(Callable<T> callable, ThreadType type) {
        return getExecutor(type).submit(callable);
    }
}
