/*
 * Chainable settings for a NetworkClient: worker thread count plus connect and read timeouts.
 */
package com.tencent.boardsdk.network;

public class NetworkConfig {
    /**
     * HttpRequestController uses a single worker thread for any value of 1 or less.
     */
    private int threadCount = 1;
    /**
     * Milliseconds, passed straight to HttpURLConnection, where 0 means no timeout and a negative
     * value throws.
     */
    private int connectTimeout = 3000;
    private int readTimeout = 3000;

    public int getThreadCount() {
        return threadCount;
    }

    public NetworkConfig setThreadCount(int threadCount) {
        this.threadCount = threadCount;
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public NetworkConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public NetworkConfig setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }
}
