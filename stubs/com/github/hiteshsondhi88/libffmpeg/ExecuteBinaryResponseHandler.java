// Small stand-in for the FFmpeg Android library (its served AAR carries Android-only binaries):
// the output and result of one ffmpeg run.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Output lines and result of execute; every method does nothing unless overridden.
 */
public class ExecuteBinaryResponseHandler {

    public void onSuccess(String message) {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
