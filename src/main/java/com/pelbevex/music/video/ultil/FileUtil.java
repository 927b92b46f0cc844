package com.pelbevex.music.video.ultil;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders under external storage and small file helpers. Paths are computed on each
 * call (the storage root may change) and each folder is created when asked for.
 */
public class FileUtil {

    private static String folder(String sub) {
        File dir = new File(Environment.getExternalStorageDirectory(), Config.PATH_FOLDER + sub);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getMyVideo() {
        return folder(Config.PATH_VIDEO);
    }

    public static String getSlideVideo() {
        return folder("/.slide");
    }

    public static String getImageInput() {
        return folder("/.input");
    }

    public static String getEffectFolder() {
        return folder("/.effect");
    }

    public static String getImageBorder() {
        return folder("/.border");
    }

    public static void createVideoFolders() {
        getMyVideo();
        getSlideVideo();
        getImageInput();
        getEffectFolder();
        getImageBorder();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes the files inside dir, keeping dir itself. */
    public static void deleteFileInDir(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteFileInDir(f.getPath());
            f.delete();
        }
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The text after the last dot of name, or "" when there is none. */
    public static String getExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
