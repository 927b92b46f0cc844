// Small stand-in for the FFmpeg Android library (its served AAR carries Android-only binaries):
// the callbacks every FFmpeg call reports to.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Start and end of an FFmpeg call.
 */
public interface ResponseHandler {
    void onStart();

    void onFinish();
}
