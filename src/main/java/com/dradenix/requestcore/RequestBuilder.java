/*
 * Holds per-request connect, read and write time-outs, filled through the nested Builder's chained
 * setters and fixed once built.
 */
package com.dradenix.requestcore;

/**
 * Time-outs of one request, in seconds; 0 keeps the shared client's.
 */
public class RequestBuilder {

    final int connectTimeout;
    final int readTimeout;
    final int writeTimeout;

    /**
     * Copies the values, so changing the Builder after build() leaves this object unchanged.
     */
    private RequestBuilder(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
    }

    public static class Builder {
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder readTimeout(int seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder writeTimeout(int seconds) {
            writeTimeout = seconds;
            return this;
        }

        public RequestBuilder build() {
            return new RequestBuilder(this);
        }
    }
}
