package com.pelbevex.mylibs;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and the server addresses shared by the screens; the URLs are not final so a setting
 * can point them elsewhere.
 */
public class ConfigLibs {
    public static int SCREENWIDTH;
    public static int SCREENHEIGHT;
    public static String linkPlay = "https://play.google.com/store/apps/details?id=";
    public static String json_effect = "http://resources.example/ads/api_resource/get_all_effects.php";
    public static String thumbnail_effect = "http://resources.example/ads/Admin/myeffects/img/";
    public static String video_effect = "http://resources.example/ads/Admin/myeffects/effects/";

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SCREENWIDTH = metrics.widthPixels;
        SCREENHEIGHT = metrics.heightPixels;
    }
}
