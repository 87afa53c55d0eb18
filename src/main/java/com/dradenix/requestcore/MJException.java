package com.dradenix.requestcore;

/**
 * A failed request. The code tells why: an HTTP status (404, 500...), 199 request failed,
 * 600 empty or bad data from the server, 1001 network failure, 1003 JSON parse failure,
 * 1004 conversion failure, 1006 request parameters could not be built, or a response code
 * (rc.c) that the server sent.
 */
public class MJException extends Exception {

    private final int mCode;

    public MJException(int code) {
        super("request failed, code " + code);
        mCode = code;
    }

    public MJException(String message) {
        super(message);
        mCode = 199;
    }

    public MJException(int code, String message) {
        super(message);
        mCode = code;
    }

    public MJException(int code, Throwable cause) {
        super(cause == null ? "request failed, code " + code : String.valueOf(cause.getMessage()), cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
