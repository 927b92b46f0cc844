// Small stand-in for the FFmpeg Android library (its served AAR carries Android-only binaries):
// thrown when a command is started while another one runs.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Another FFmpeg command is still running.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
