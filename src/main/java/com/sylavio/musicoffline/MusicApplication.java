package com.sylavio.musicoffline;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.honeycomb.appconfig.AppConfig;
import com.sylavio.download.FileDownload;
import com.sylavio.musicoffline.db.DatabaseHelper;

/**
 * Sets up what the screens read before any of them opens: the settings, the app database and the
 * download records database.
 */
public class MusicApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        AppConfig.init(this);
        DatabaseHelper.init(this);
        FileDownload.init(this);
    }
}
