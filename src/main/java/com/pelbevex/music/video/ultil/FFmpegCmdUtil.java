package com.pelbevex.music.video.ultil;

/**
 * FFmpeg argument arrays (without the program name) for the video steps.
 */
public class FFmpegCmdUtil {

    /** A size x size H.264 video showing img for the given seconds. */
    public static String[] cmdCreateVideoWith1Image(String img, String out, float seconds, int size) {
        return new String[]{"-y", "-loop", "1", "-i", img, "-t", String.valueOf(seconds),
                "-vf", "scale=" + size + ":" + size + ",setsar=1", "-r", "25",
                "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", out};
    }

    /** A slideshow of the images matching pattern (numbered from 0), each shown for seconds. */
    public static String[] cmdCreateVideo(float seconds, String pattern, String out, int size) {
        return new String[]{"-y", "-framerate", "1/" + seconds, "-start_number", "0", "-i", pattern,
                "-vf", "fps=25,scale=" + size + ":" + size + ",setsar=1",
                "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", out};
    }

    /** The video of the first input with the audio of the second, cut to the shorter one. */
    public static String[] cmdAddAudiotoVideo(String video, String audio, String out) {
        return new String[]{"-y", "-i", video, "-i", audio, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-b:a", "192k", "-shortest", out};
    }

    /** Draws the overlay PNG, scaled to the video size, over the video; keeps the audio if any. */
    public static String[] cmdAddBorderToVideo(String video, String overlayPng, String out) {
        return new String[]{"-y", "-i", video, "-i", overlayPng, "-filter_complex",
                "[1:v][0:v]scale2ref[ov][base];[base][ov]overlay=0:0,format=yuv420p[v]",
                "-map", "[v]", "-map", "0:a?", "-c:v", "libx264", "-preset", "veryfast",
                "-c:a", "copy", out};
    }

    /** Joins the files named in listFile (concat demuxer list) without re-encoding. */
    public static String[] cmdCreateLoopAudio(String listFile, String out) {
        return new String[]{"-y", "-f", "concat", "-safe", "0", "-i", listFile, "-c", "copy", out};
    }
}
