package com.pelbevex.mylibs.util;

import android.util.Log;

/**
 * Error log that only writes when IS_SHOW_LOG is on.
 */
public class Logger {
    public static boolean IS_SHOW_LOG = false;

    public static void e(String tag, String msg) {
        if (IS_SHOW_LOG) {
            Log.e(tag, msg + "");
        }
    }
}
