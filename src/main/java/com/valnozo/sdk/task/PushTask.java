package com.valnozo.sdk.task;

/**
 * One pushed message: its content hash, report key, how often it may still show, and when it
 * expires. state 0 means it may show.
 */
public class PushTask {
    public final String md5;
    public final String extra;
    public int repeat;
    public final long time;
    public final long expire;
    public final long interval;
    public int state;
    public final String message;

    public PushTask(String md5, String extra, int repeat, long time, long expire, long interval, int state, String message) {
        this.md5 = md5;
        this.extra = extra;
        this.repeat = repeat;
        this.time = time;
        this.expire = expire;
        this.interval = interval;
        this.state = state;
        this.message = message;
    }
}
