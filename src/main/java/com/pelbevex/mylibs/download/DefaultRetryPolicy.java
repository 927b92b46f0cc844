package com.pelbevex.mylibs.download;

/**
 * Timeout and retry count of a download; each retry multiplies the timeout by the backoff.
 */
public class DefaultRetryPolicy {
    private int currentTimeout;
    private int currentRetryCount;
    private final int maxRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        this.currentTimeout = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    int getCurrentTimeout() {
        return currentTimeout;
    }

    /** Counts one more attempt; false once the retries are used up. */
    boolean retry() {
        currentRetryCount++;
        currentTimeout = (int) (currentTimeout * backoffMultiplier);
        return currentRetryCount <= maxRetries;
    }
}
