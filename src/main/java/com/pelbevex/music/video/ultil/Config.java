/*
 * Shared string constants: intent extra keys, the app folder under external storage, package names
 * of share-target apps, the AdMob banner unit and the loop list file name.
 */
package com.pelbevex.music.video.ultil;

/**
 * App-wide constants: intent extra keys, folder names, share targets and ad unit.
 */
public class Config {
    public static final String ISMERGE = "is_merge";
    public static final String SENT_PATH = "sent_path";

    public static final String PATH_FOLDER = "MusicVideoMaker";
    /**
     * Starts with a slash because FileUtil appends it directly to PATH_FOLDER.
     */
    public static final String PATH_VIDEO = "/MyVideo";

    public static final String FACE = "com.facebook.katana";
    public static final String INSTA = "com.instagram.android";
    public static final String YOUTU = "com.google.android.youtube";

    public static final String ADMOB_BANNER = "ca-app-pub-3940256099942544/6300978111";

    public static final String NAME_FILE_LOOP = "list_loop.txt";
}
