// Stand-in for com.honeycomb.appconfig.AppConfig, a settings library no registry serves. It keeps
// only what the app calls: init(Context), get/set of string values kept across restarts in
// SharedPreferences, and get() for the app's download folder.
package com.honeycomb.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class AppConfig {
    private static final String PREFS_NAME = "app_config";

    private static AppConfig instance;

    /**
     * The folder lessons are downloaded into, under the app's own storage.
     */
    public final String PATH_APP_DOWNLOAD;

    private final SharedPreferences preferences;

    private AppConfig(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        File folder = context.getExternalFilesDir("download");
        if (folder == null) {
            folder = new File(context.getFilesDir(), "download");
        }
        folder.mkdirs();
        PATH_APP_DOWNLOAD = folder.getAbsolutePath();
    }

    /**
     * Called once by the Application before any other member is used.
     */
    public static void init(Context context) {
        instance = new AppConfig(context.getApplicationContext());
    }

    public static AppConfig get() {
        return instance;
    }

    public static String get(String key, String def) {
        return instance.preferences.getString(key, def);
    }

    public static void set(String key, String value) {
        instance.preferences.edit().putString(key, value).apply();
    }
}
