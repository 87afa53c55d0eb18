/*
 * Wraps doInBackground in a FutureTask built once in the constructor. execute moves the status
 * from PENDING to RUNNING, runs onPreExecute, stores the parameters and gives the pool a job that
 * runs that future under the task's priority. When the future ends, whether normally or by cancel,
 * its done hook posts finish to the main thread. finish picks onCancelled or onPostExecute from
 * the separate cancel flag and marks the task FINISHED.
 */
package com.dradenix.tool.thread.task;

import android.os.Handler;
import android.os.Looper;

import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask on the app's pools: {@link #onPreExecute()} on the calling thread,
 * {@link #doInBackground} on the pool of the {@link ThreadType} given to {@link #execute}, with the
 * task's priority, then {@link #onPostExecute} (or {@link #onCancelled} once cancelled) and
 * progress updates on the main thread. A task runs once.
 */
public abstract class MJAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * Shared by every task; results and progress reach the main thread by posting through it,
     * whatever thread ends the work.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ThreadPriority mPriority;
    /**
     * Set by cancel before the future is cancelled and read by finish and publishProgress, so it
     * picks the callback even when the future had already completed.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private volatile Status mStatus = Status.PENDING;
    private volatile Params[] mParams;
    private final FutureTask<Result> mFuture;

    public MJAsyncTask(ThreadPriority priority) {
        mPriority = priority == null ? ThreadPriority.NORMAL : priority;
        mFuture = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(mParams);
            }
        }) {
            // Runs on the thread that ends the future: the pool thread after call returns or
            // throws, or the thread that calls cancel.
            @Override
            protected void done() {
                Result result = null;
                try {
                    // get does not block here because the future is done; a cancelled future
                    // throws CancellationException and leaves result null, which is what
                    // onCancelled receives.
                    result = get();
                } catch (CancellationException | InterruptedException e) {
                    // Cancelled: onCancelled is posted below.
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                }
                final Result finalResult = result;
                MAIN.post(() -> finish(finalResult));
            }
        };
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final MJAsyncTask<Params, Progress, Result> execute(ThreadType type, Params... params) {
        // A second execute, while running or after finishing, fails here, since a FutureTask runs
        // its work only once.
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException(mStatus == Status.RUNNING
                    ? "Cannot execute task: the task is already running."
                    : "Cannot execute task: the task has already been executed (a task can be executed only once)");
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        mParams = params;
        // Parameters are stored before the job is handed over, so call reads them; runWith sets
        // the priority, runs the future and gives the pool thread its own priority back.
        MJThreadManager.getInstance().getExecutor(type).execute(() -> mPriority.runWith(mFuture));
        return this;
    }

    /** Posts values to {@link #onProgressUpdate} on the main thread unless the task is cancelled. */
    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            MAIN.post(() -> onProgressUpdate(values));
        }
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    private void finish(Result result) {
        // Keeps the outcome callback to at most one run per task.
        if (mStatus == Status.FINISHED) {
            return;
        }
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }
}
