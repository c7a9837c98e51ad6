/*
 * Runs a per-url download queue inside an Android Service, driven by command intents and reporting
 * each state change as a local broadcast. onStartCommand reads the action code and the shared
 * settings (lesson id, slot limit, target folder), and respondAction passes control to the start,
 * pause, resume or delete handlers. Running or paused downloaders live in downloadThread and
 * queued urls in waitingThread; a start goes to the queue once downloadThread reaches
 * maxThreadCount. The shared listener turns each Downloader callback into a broadcast through
 * sendMessage, and for pause, complete, error and delete it first calls nextTask to free a slot
 * and start one queued url.
 */
package com.sylavio.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloaderService extends Service {
    private static final String TAG = DownloaderService.class.getSimpleName();

    /**
     * Slot limit, 3 until an intent carries max_thread_count; start compares it with the size of
     * downloadThread, so paused downloaders still held there count as busy.
     */
    protected int maxThreadCount = 3;
    /**
     * Refreshed from downloadThread.size() on each start call rather than kept as a running tally.
     */
    protected int currentThreadCount = 0;
    protected String lessonId;
    protected String downloadFilePath;
    /**
     * Url to its Downloader; an entry stays after a pause and is removed on delete, complete or
     * error, or when a paused url's slot is handed to a queued url.
     */
    protected Map<String, Downloader> downloadThread;
    /**
     * Used as a set of queued urls, each mapped to itself, so queuing the same url twice keeps one
     * entry.
     */
    protected Map<String, String> waitingThread;

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        Log.d(TAG, "onCreate");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            // A null intent carries no command, so nothing runs and the base class's default start
            // mode is returned.
            return super.onStartCommand(intent, flags, startId);
        }
        // The default 5 matches no action case, so an intent without an action only updates the
        // lesson id, slot limit and folder.
        int cmd = intent.getIntExtra("action", 5);
        String url = intent.getStringExtra("url");
        ArrayList<String> urlArray = intent.getStringArrayListExtra("url_array");
        // A command without these extras keeps the current ones, which waiting urls start with.
        lessonId = intent.hasExtra("lesson_id") ? intent.getStringExtra("lesson_id") : lessonId;
        maxThreadCount = intent.getIntExtra("max_thread_count", maxThreadCount);
        downloadFilePath = intent.hasExtra("local_path") ? intent.getStringExtra("local_path") : downloadFilePath;


        respondAction(cmd, url, urlArray);

        return super.onStartCommand(intent, flags, startId);
    }

    protected void init() {
        // The capacity is only an initial size; the map still grows past it.
        downloadThread = new ConcurrentHashMap<>(maxThreadCount);
        waitingThread = new ConcurrentHashMap<>();
    }

    // Action codes: 0 start, 1 pause, 2 resume, 4 delete, 20 batch start, 21 pause all, 22 delete all
    protected void respondAction(int cmd, String url, List<String> urlArray) {
        switch (cmd) {
            case 0:
                start(url);
                break;
            case 1:
                pause(url);
                break;
            case 2:
                resume(url);
                break;
            case 4:
                delete(url);
                break;
            case 20:

                start(urlArray);
                break;
            case 21:
                pauseAllTask();
                break;
            case 22:
                deleteAllTask();
                break;
            default:
                break;
        }
    }

    protected void start(String url) {
        // Example: with maxThreadCount 3 and three urls in downloadThread, even a url already
        // among them is queued here and gets a waiting broadcast.
        currentThreadCount = downloadThread.size();
        if (currentThreadCount >= maxThreadCount) {
            wait(url);
            return;
        }
        Downloader downloader;
        // Reusing the stored downloader lets a start on a paused url keep its object while the
        // folder, listener and lesson id are set fresh below.
        if (downloadThread.containsKey(url)) {
            downloader = downloadThread.get(url);
        } else {
            downloader = Downloader.getInstance();
            downloadThread.put(url, downloader);
        }
        if (downloader != null) {
            downloader.setDownloadFolder(downloadFilePath);
            downloader.setProgressListener(listener);
            downloader.start(url, lessonId);
        }


        currentThreadCount++;
    }

    protected void pause(String url) {
        Downloader downloader = downloadThread.get(url);

        // A running or paused url is paused through its downloader; a queued one is dropped and
        // reported as paused, and a url in neither map is ignored.
        if (downloader != null) {
            downloader.pause();
        } else {
            if (waitingThread.containsKey(url)) {
                waitingThread.remove(url);
                listener.downloadPause(url);
            }
        }
    }

    protected void resume(String url) {
        Downloader downloader = downloadThread.get(url);


        if (downloader != null) {
            downloader.resume();
        } else {
            // With no downloader the url is queued rather than started, so it runs only once
            // nextTask takes it off the queue.
            wait(url);
        }
    }

    public void delete(String url) {
        // Three cases in turn: a url with a downloader, a queued url, and otherwise a url known
        // only from its stored record.
        Downloader downloader = downloadThread.get(url);
        if (downloader != null) {
            downloader.delete();
            downloadThread.remove(url);
        } else {
            if (waitingThread.containsKey(url)) {
                waitingThread.remove(url);
                listener.downloadDelete(url);
            } else {
                DownloadInfo mDownloadInfo = null;

                if (TextUtils.isEmpty(lessonId)) {
                    mDownloadInfo = FileDownload.getFileDownload().getDaoSession().getDownloadInfoDao().queryBuilder().where(DownloadInfoDao.Properties.Url.eq(url)).unique();
                } else {
                    mDownloadInfo = FileDownload.getFileDownload().getDaoSession().getDownloadInfoDao().queryBuilder().where(DownloadInfoDao.Properties.Url.eq(url), DownloadInfoDao.Properties.LessonId.eq(lessonId)).unique();
                }
                // greenDAO's unique() gives null when no row matches, and then there is nothing to
                // delete.
                if (mDownloadInfo == null) {
                    return;
                }

                // The delete is reported before the file and row are removed, and through the
                // listener this also lets nextTask start a queued url.
                listener.downloadDelete(mDownloadInfo.getUrl());
                FileUtil.deleteFile(mDownloadInfo.getLocalPath());
                FileDownload.getFileDownload().getDaoSession().getDownloadInfoDao().delete(mDownloadInfo);
            }
        }
    }

    protected void wait(String url) {
        // The waiting broadcast goes out before the url joins the queue.
        listener.downloadWaiting(url);
        waitingThread.put(url, url);
    }


    protected void start(List<String> urlArray) {
        if (urlArray.isEmpty()) {
            return;
        }

        // First pass resets stored progress and removes partial files so every url in the batch
        // downloads from zero; only this lesson's records, as other lessons may share a url.
        for (String url : urlArray) {
            DownloadInfo mDownloadInfo = FileDownload.getFileDownload().getDaoSession().getDownloadInfoDao().queryBuilder().where(DownloadInfoDao.Properties.Url.eq(url), DownloadInfoDao.Properties.LessonId.eq(lessonId)).unique();
            if (mDownloadInfo == null) {
                continue;
            }
            mDownloadInfo.setReadLength(0L);
            mDownloadInfo.setIsComplete(false);
            FileDownload.getFileDownload().getDaoSession().getDownloadInfoDao().save(mDownloadInfo);
            FileUtil.deleteFile(mDownloadInfo.getLocalPath());

        }

        // Second pass: urls that already have a downloader are resumed, the rest go through start,
        // which queues them once slots run out.
        for (String url : urlArray) {
            if (downloadThread.containsKey(url)) {
                resume(url);
            } else {
                start(url);
            }
        }
    }

    /**
     * Pauses each url in list order; an empty list does nothing.
     */
    protected void pause(List<String> urlArray) {
        if (urlArray.isEmpty()) {
            return;
        }
        for (String url : urlArray) {
            pause(url);
        }
    }

    protected void deleteAllTask() {
        // ConcurrentHashMap iterators tolerate delete removing entries while these loops run.
        for (String key : downloadThread.keySet()) {
            delete(key);
        }
        for (String key : waitingThread.keySet()) {
            delete(key);
        }
        // The last pass clears stored records held in neither map: every record when lessonId is
        // empty, otherwise only those of the current lesson.
        List<DownloadInfo> mDownloadInfos = FileDownload.getFileDownload().getDaoSession().getDownloadInfoDao().queryBuilder().list();
        if (mDownloadInfos == null) {
            return;
        }
        for (DownloadInfo downloadInfo : mDownloadInfos) {
            if (TextUtils.isEmpty(lessonId)) {
                delete(downloadInfo.getUrl());
            } else {
                if (lessonId.equals(downloadInfo.getLessonId())) {
                    delete(downloadInfo.getUrl());
                }
            }
        }


    }

    protected void pauseAllTask() {
        // Pausing a waiting url removes it from waitingThread, emptying the queue during this
        // loop. It runs first, so the running tasks' pause reports find no url to start.
        for (String key : waitingThread.keySet()) {
            pause(key);
        }
        for (String key : downloadThread.keySet()) {
            pause(key);
        }
    }


    // State codes: 6 start, 7 pause, 8 resume, 9 waiting, 16 downloading, 17 complete, 18 error, 19 delete
    protected void sendMessage(int type, String url, long downloadLength, long contentLength, boolean isComplete, String localPath, String errorMsg, long speed) {
        // A state code with no case still sends a broadcast, with only the url and no action.
        Intent mIntent = new Intent();
        mIntent.putExtra("url", url);
        switch (type) {
            case 6:
                mIntent.setAction("RECEIVER_START");
                break;
            case 7:
                mIntent.setAction("RECEIVER_PAUSE");
                break;
            case 8:
                mIntent.setAction("RECEIVER_RESUME");
                break;
            case 9:
                mIntent.setAction("RECEIVER_WAIT");
                break;
            case 16:
                mIntent.setAction("RECEIVER_DOWNLOADING");
                // Only the progress, complete and error codes add extras beyond the url.
                mIntent.putExtra("read", downloadLength);
                mIntent.putExtra("total", contentLength);
                mIntent.putExtra("speed", speed);
                mIntent.putExtra("is_complete", isComplete);

                break;
            case 17:
                mIntent.setAction("RECEIVER_COMPLETE");
                mIntent.putExtra("local_path", localPath);

                break;
            case 18:
                mIntent.setAction("RECEIVER_ERROR");
                mIntent.putExtra("error_message", errorMsg);

                break;
            case 19:
                mIntent.setAction("RECEIVER_DELETE");
                break;
        }
        // LocalBroadcastManager delivers only to receivers inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);

    }


    protected void nextTask(String currentTaskUrl, int type) {
        // Complete, error and delete free the url's slot at once.
        if (type == 17 ||
                type == 18 ||
                type == 19) {
            downloadThread.remove(currentTaskUrl);
        }
        String mWaitingUrl = getKeyOrNull(waitingThread);
        // With an empty queue a paused url keeps its downloader and slot, so a later resume can
        // reuse it.
        if (TextUtils.isEmpty(mWaitingUrl)) {
            return;
        }
        if (type == 7) {
            // A pause gives up its slot only when a queued url is waiting for it. Example: max 3,
            // A, B and C running, D queued; pausing B drops B from downloadThread, so start(D)
            // sees two entries and runs D.
            downloadThread.remove(currentTaskUrl);
        }
        waitingThread.remove(mWaitingUrl);
        start(mWaitingUrl);
    }

    /**
     * Returns the first non-null key; ConcurrentHashMap holds no null keys, so this is the first
     * key in its hash order, not in queue order, and null for an empty map.
     */
    private String getKeyOrNull(Map<String, String> m) {
        String key = null;
        for (Map.Entry<String, String> entry : m.entrySet()) {
            key = entry.getKey();
            if (key != null) {
                break;
            }

        }
        return key;


    }



    /**
     * Shared by every Downloader; nextTask runs before each report, so queue promotion happens
     * before this url's own broadcast.
     */
    DownloadListener listener = new DownloadListener() {
        @Override
        public void downloadStart(String url) {
            sendMessage(6, url, 0L, 0L, false, "", "", 0L);
        }

        @Override
        public void downloadPause(String url) {
            nextTask(url, 7);
            sendMessage(7, url, 0L, 0L, false, "", "", 0L);
        }

        @Override
        public void downloadProgress(long download, long total, boolean isComplete, String url, long speed) {
            // The progress broadcast always carries is_complete false; completion is reported
            // separately as code 17.
            sendMessage(16, url, download, total, false, "", "", speed);
        }

        @Override
        public void downloadWaiting(String url) {
            sendMessage(9, url, 0L, 0L, false, "", "", 0L);
        }

        @Override
        public void downloadComplete(String url, File file) {
            nextTask(url, 17);
            sendMessage(17, url, 0L, 0L, true, file.getAbsolutePath(), "", 0L);
        }

        @Override
        public void downloadError(String url, String errorMsg) {
            nextTask(url, 18);
            sendMessage(18, url, 0L, 0L, false, "", errorMsg, 0L);
        }

        @Override
        public void downloadDelete(String url) {
            nextTask(url, 19);
            sendMessage(19, url, 0L, 0L, false, "", "", 0L);
        }
    };


}
