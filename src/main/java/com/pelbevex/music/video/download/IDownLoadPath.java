/*
 * Callback for one file download: the saved path, or a cancellation.
 */
package com.pelbevex.music.video.download;

public interface IDownLoadPath {
    void onCompleted(String path);

    void onCancel();
}
