/*
 * Holds process-wide static state for the download code: the application Context and a greenDAO
 * session over the download.db SQLite database. init must run before any getter is used, since
 * getFileDownload returns null until then; calling init again replaces the instance and opens a
 * new helper.
 */
package com.sylavio.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class FileDownload {
    private static FileDownload fileDownload;
    private static Context context;

    private static DaoMaster daoMaster;
    private static DaoMaster.DevOpenHelper openHelper;
    private static DaoSession daoSession;
    private static SQLiteDatabase db;

    private FileDownload() {

    }

    public static void init(Context context) {
        FileDownload.context = context;
        fileDownload = new FileDownload();
        initDataBase();
    }

    public static Context getContext() {
        return context;
    }

    public static FileDownload getFileDownload() {
        return fileDownload;
    }

    private static void initDataBase() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises.
        openHelper = new DaoMaster.DevOpenHelper(context, "download.db", null);
        db = openHelper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }
}
