package com.sylavio.download;

import java.io.File;

/**
 * Callbacks of one download task, keyed by its url. Downloader calls them on its own thread;
 * DownloadHelper calls them on the main thread as the service's broadcasts arrive.
 */
public interface DownloadListener {
    void downloadStart(String url);

    void downloadPause(String url);

    void downloadProgress(long download, long total, boolean isComplete, String url, long speed);

    void downloadWaiting(String url);

    void downloadComplete(String url, File file);

    void downloadError(String url, String errorMsg);

    void downloadDelete(String url);
}
