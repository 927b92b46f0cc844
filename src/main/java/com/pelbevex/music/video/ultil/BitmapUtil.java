/*
 * Static helpers around BitmapFactory and Bitmap: decode a file, scale with filtering, and write a
 * PNG.
 */
package com.pelbevex.music.video.ultil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, scaling and saving of bitmaps.
 */
public class BitmapUtil {

    public static Bitmap decodePath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        // A null bitmap, such as from a failed decodePath, passes through as null instead of
        // throwing.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Writes bitmap as a PNG, which keeps its transparency. */
    public static boolean saveBitmapNoCompression(Bitmap bitmap, String path) {
        if (bitmap == null) return false;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect. The method returns false
            // for a null bitmap or a failed write.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
