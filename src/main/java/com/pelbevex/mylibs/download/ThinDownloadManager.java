/*
 * Runs each added request as a Task on a fixed-size pool whose queue is a priority queue, so
 * waiting tasks start by priority and then by arrival. A worker downloads into a .part file next
 * to the destination and renames it on a 2xx answer with a complete body; otherwise it retries per
 * the request's policy. Results and progress are posted to the main thread, where a cancelled
 * request's listener is skipped. cancelAll marks active requests cancelled, and workers check that
 * between reads and between attempts.
 */
package com.pelbevex.mylibs.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads files over HTTP on a pool of worker threads, higher priority first, retrying per each
 * request's policy; listeners are called on the main thread.
 */
public class ThinDownloadManager {
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Set<DownloadRequest> active = Collections.synchronizedSet(new HashSet<DownloadRequest>());

    public ThinDownloadManager(int threadPoolSize) {
        // At least one thread. Core and maximum are equal, so the pool never grows past size and
        // extra tasks wait in the queue.
        int size = Math.max(1, threadPoolSize);
        // The queue is unbounded, so execute queues instead of rejecting. Tasks go through
        // execute, which keeps them as Comparable Task objects the priority queue can order. The
        // threads are daemons, so they do not keep the process alive.
        executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), r -> {
            Thread thread = new Thread(r, "ThinDownloadManager");
            thread.setDaemon(true);
            return thread;
        });
        // Idle threads, core ones included, end after 30 seconds, so an idle manager holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its download id. */
    public int add(DownloadRequest request) {
        // Ids start at 1 and also serve as the arrival order that breaks priority ties.
        int id = nextId.getAndIncrement();
        request.setDownloadId(id);
        active.add(request);
        executor.execute(new Task(request, id));
        return id;
    }

    /** Drops queued downloads and stops running ones; their listeners are not called again. */
    public void cancelAll() {
        // Iterating a synchronizedSet needs its lock held, or a concurrent add or remove from a
        // worker could break the iteration.
        synchronized (active) {
            for (DownloadRequest request : active) {
                request.cancelled = true;
            }
            active.clear();
        }
        // Clearing the queue drops tasks not yet started. Running ones see cancelled and stop at
        // their next check.
        executor.getQueue().clear();
    }

    private void post(DownloadRequest request, Runnable callback) {
        mainHandler.post(() -> {
            // The check happens when the message runs on the main thread, so a cancel that comes
            // after posting still suppresses the callback; a null listener is skipped.
            if (!request.cancelled && request.getStatusListener() != null) {
                callback.run();
            }
        });
    }

    private void run(DownloadRequest request) {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        // The destination URI must carry a file path. The body is written first to that path plus
        // .part, so an incomplete file never sits under the destination name.
        File destination = new File(request.getDestinationURI().getPath());
        File part = new File(destination.getPath() + ".part");
        while (!request.cancelled) {
            int code = -1;
            String message;
            try {
                code = download(request, part, policy.getCurrentTimeout());
                // Any 2xx status counts as success: 200 / 100 = 2, while 404 / 100 = 4.
                if (code / 100 == 2) {
                    if (request.cancelled) {
                        break;
                    }
                    // renameTo reports failure by returning false, so it is turned into an
                    // IOException to reach the failure and retry path below.
                    if (!part.renameTo(destination)) {
                        throw new IOException("Cannot write " + destination);
                    }
                    active.remove(request);
                    post(request, () -> request.getStatusListener().onDownloadComplete(request));
                    return;
                }
                // errorCode stays -1 when download threw. It is the HTTP status when that status
                // was not 2xx or when the rename failed after a 2xx answer.
                message = "HTTP " + code;
            } catch (IOException e) {
                message = String.valueOf(e.getMessage());
            }
            part.delete();
            // retry() both counts the attempt and grows the timeout, so it is called once per
            // failure; with the default policy the second failure ends here. On cancel a failure
            // callback is still posted, but post skips it.
            if (request.cancelled || !policy.retry()) {
                active.remove(request);
                final int errorCode = code;
                final String errorMessage = message;
                post(request, () -> request.getStatusListener().onDownloadFailed(request, errorCode, errorMessage));
                return;
            }
        }
        // Reached when the request was cancelled between attempts or right after a 2xx transfer;
        // any partial file is removed.
        part.delete();
    }

    /** Writes the body to the file on a 2xx answer; returns the HTTP status. */
    private int download(DownloadRequest request, File file, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                return code;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            // The length is -1 when the server sends none. Progress then stays 0 and the cut-short
            // check below is skipped.
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Cancel is checked between reads; a blocked read waits up to the read timeout
                    // before this check runs.
                    if (request.cancelled) {
                        throw new IOException("Cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Integer percent: 5,000 of 20,000 bytes gives 25. Posting only on a change
                    // limits a download to at most 101 progress messages, or one when the length
                    // is unknown.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        // done changes every loop, so its current value is copied into a final
                        // local for the lambda.
                        final long totalBytes = total, downloadedBytes = done;
                        post(request, () -> request.getStatusListener().onProgress(request, totalBytes, downloadedBytes, progress));
                    }
                }
            }
            // A body shorter than the Content-Length becomes an I/O error, so it goes through
            // retry instead of being renamed into place.
            if (total > 0 && done < total) {
                throw new IOException("Body cut short: " + done + " of " + total + " bytes");
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }

    /** Queue entry ordered by priority, then by arrival. */
    private class Task implements Runnable, Comparable<Task> {
        private final DownloadRequest request;
        private final int order;

        Task(DownloadRequest request, int order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            ThinDownloadManager.this.run(request);
        }

        @Override
        public int compareTo(Task other) {
            // The arguments are reversed so that higher priority sorts first. Enum compareTo
            // follows declaration order LOW, NORMAL, HIGH, so HIGH runs before NORMAL, which runs
            // before LOW.
            int byPriority = other.request.getPriority().compareTo(request.getPriority());
            // Equal priorities fall back to the id, so earlier adds run first.
            return byPriority != 0 ? byPriority : Integer.compare(order, other.order);
        }
    }
}
