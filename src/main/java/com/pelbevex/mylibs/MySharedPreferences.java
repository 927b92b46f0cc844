package com.pelbevex.mylibs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in a private preferences file of the app.
 */
public class MySharedPreferences {
    private final SharedPreferences preferences;

    public MySharedPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_mylibs", Context.MODE_PRIVATE);
    }

    public String get(String key, String def) {
        return preferences.getString(key, def);
    }

    /** Written synchronously, so a value put from a worker thread is stored on return. */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
