package com.valnozo.sdk.data;

import com.valnozo.sdk.task.PushTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Tasks already shown, by content hash, so a message sent again uses up the same repeat count.
 */
public final class TaskRepository {
    private static final TaskRepository INSTANCE = new TaskRepository();

    private final Map<String, PushTask> tasks = new HashMap<>();

    public static TaskRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the task as shown once more: its repeat count goes down by one.
     */
    public synchronized void saveTask(PushTask task) {
        PushTask saved = new PushTask(task.md5, task.extra, task.repeat - 1, System.currentTimeMillis(), task.expire,
                task.interval, task.state, task.message);
        tasks.put(task.md5, saved);
    }

    /**
     * The task with this hash saved after {@code since}, or null.
     */
    public synchronized PushTask findTask(String md5, long since) {
        PushTask task = tasks.get(md5);
        return task != null && task.time >= since ? task : null;
    }
}
