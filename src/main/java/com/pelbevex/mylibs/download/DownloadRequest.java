/*
 * Builder-style description of one download: each setter returns this for chaining.
 * ThinDownloadManager reads the package-private getters, assigns the id and sets cancelled. By
 * default a request has NORMAL priority and a policy of a 5000 ms timeout, one retry and no
 * timeout growth.
 */
package com.pelbevex.mylibs.download;

import android.net.Uri;

/**
 * One file to download: source and destination, priority, retry policy and listener.
 */
public class DownloadRequest {
    public enum Priority {LOW, NORMAL, HIGH}

    private final Uri uri;
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    /**
     * Multiplier 1 keeps the timeout at 5000 ms on the retry. With one retry allowed, a request
     * gets at most two attempts: the second retry() call brings the count to 2, which exceeds 1.
     */
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1f);
    private Object downloadContext;
    private DownloadStatusListenerV1 statusListener;
    private int downloadId;
    /**
     * Volatile because cancelAll writes it on the caller's thread while a worker thread reads it
     * during the transfer.
     */
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public int getDownloadId() {
        return downloadId;
    }

    /**
     * Set by ThinDownloadManager.add before queueing; getDownloadId returns 0 until then.
     */
    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationURI() {
        return destinationUri;
    }

    Priority getPriority() {
        return priority;
    }

    DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }
}
