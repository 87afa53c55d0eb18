package com.dradenix.requestcore;

/**
 * Progress of an upload body.
 */
public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
