// Small stand-in for the FFmpeg Android library (its served AAR carries Android-only binaries):
// thrown when ffmpeg cannot run on this device.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * FFmpeg is not supported here.
 */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
