package com.pelbevex.music.video.ultil;

import android.content.Context;
import android.util.TypedValue;

/**
 * Small helpers depending on the theme.
 */
public class UtilLibs {

    /** The theme's action bar height in pixels, 0 when the theme has none. */
    public static int getActionBarSize(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
