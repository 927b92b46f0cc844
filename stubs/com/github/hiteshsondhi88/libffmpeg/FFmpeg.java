// Small stand-in for the FFmpeg Android library (its served AAR carries Android-only binaries):
// runs the machine's own ffmpeg from the PATH instead, one command at a time.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg commands on a worker thread and reports to the handler on the main thread.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Succeeds when an ffmpeg executable is on the PATH. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // In this stub the lookup only searches the PATH, with the callbacks run at once on the
        // calling thread, and FFmpegNotSupportedException is never thrown, unlike the library,
        // which installs its own bundled binary.
        handler.onStart();
        if (findBinary() != null) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    /** Runs ffmpeg with the arguments (no program name); stdin is closed, stderr merged. */
    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (running) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
            }
            running = true;
        }
        String binary = findBinary();
        final List<String> command = new ArrayList<>();
        // Runs the system ffmpeg found on the PATH, or a bare "ffmpeg" name if none is found,
        // rather than the library's bundled binary.
        command.add(binary != null ? binary : "ffmpeg");
        command.addAll(Arrays.asList(cmd));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.onStart();
        } else {
            mainHandler.post(handler::onStart);
        }
        Thread worker = new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exit = -1;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(() -> handler.onProgress(progress));
                    }
                }
                exit = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e);
            }
            final boolean success = exit == 0;
            final String result = output.toString();
            mainHandler.post(() -> {
                // The busy flag clears only when the main looper runs this, so a new execute from
                // a worker thread can still be refused just after the process ends.
                running = false;
                if (success) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            });
        }, "FFmpeg");
        worker.setDaemon(true);
        worker.start();
    }

    public boolean isFFmpegCommandRunning() {
        return running;
    }

    private static String findBinary() {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (!dir.isEmpty() && file.isFile() && file.canExecute()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
