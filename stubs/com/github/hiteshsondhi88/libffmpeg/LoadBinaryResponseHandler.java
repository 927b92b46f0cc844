// Small stand-in for the FFmpeg Android library (its served AAR carries Android-only binaries):
// the result of looking for the ffmpeg executable.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Result of loadBinary; every method does nothing unless overridden.
 */
public class LoadBinaryResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
