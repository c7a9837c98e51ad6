/*
 * Keeps one process-wide instance whose lesson id, task limit and storage path are set before
 * start or stop; each command builds a new service intent from them. registerListener stores the
 * listener and subscribes the receiver to seven action names, and unregisterListener undoes both,
 * so broadcasts reach the listener only between those two calls.
 */
package com.sylavio.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives DownloaderService with startService commands and hands the service's local broadcasts
 * back to the one registered listener, on the main thread.
 */
public class DownloadHelper {
    /**
     * Created lazily by getInstance and never cleared.
     */
    private static DownloadHelper downloadHelper;

    /**
     * The receiver calls this without a null check, so it must stay set while the receiver is
     * registered.
     */
    private DownloadListener listener;
    /**
     * The service's limit on tasks run at once until setMaxTask changes it.
     */
    private int maxTask = 3;
    private String lessonId;
    private String storagePath;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("url");
            // Action names not in this list fall through to the default and are ignored.
            switch (intent.getAction()) {
                case "RECEIVER_START":
                    listener.downloadStart(url);
                    break;
                case "RECEIVER_PAUSE":
                    listener.downloadPause(url);
                    break;
                case "RECEIVER_WAIT":
                    listener.downloadWaiting(url);
                    break;
                case "RECEIVER_DOWNLOADING":
                    // A missing extra reads as 0 or false instead of failing.
                    listener.downloadProgress(intent.getLongExtra("read", 0L),
                            intent.getLongExtra("total", 0L),
                            intent.getBooleanExtra("is_complete", false), url,
                            intent.getLongExtra("speed", 0L));
                    break;
                case "RECEIVER_COMPLETE":
                    listener.downloadComplete(url, new File(intent.getStringExtra("local_path")));
                    break;
                case "RECEIVER_ERROR":
                    listener.downloadError(url, intent.getStringExtra("error_message"));
                    break;
                case "RECEIVER_DELETE":
                    listener.downloadDelete(url);
                    break;
                default:
                    break;
            }
        }
    };

    private DownloadHelper() {
    }

    public static DownloadHelper getInstance() {
        if (downloadHelper == null) {
            downloadHelper = new DownloadHelper();
        }
        return downloadHelper;
    }

    /**
     * A second call replaces the stored listener, which then gets every later broadcast.
     */
    public void registerListener(DownloadListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_START");
        filter.addAction("RECEIVER_PAUSE");
        filter.addAction("RECEIVER_WAIT");
        filter.addAction("RECEIVER_DOWNLOADING");
        filter.addAction("RECEIVER_COMPLETE");
        filter.addAction("RECEIVER_ERROR");
        filter.addAction("RECEIVER_DELETE");
        LocalBroadcastManager.getInstance(FileDownload.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * The receiver is removed before the listener is cleared, so no later broadcast reaches a null
     * listener.
     */
    public void unregisterListener() {
        LocalBroadcastManager.getInstance(FileDownload.getContext()).unregisterReceiver(receiver);
        listener = null;
    }

    public void setMaxTask(int maxTask) {
        this.maxTask = maxTask;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    // Batch start: every url downloads from zero, at most maxTask at once and the rest waiting.
    public void start(List<String> urls) {
        // Action code 20 is the batch start; the url list is copied into an ArrayList, the type
        // this extra needs.
        Intent intent = command(20);
        intent.putStringArrayListExtra("url_array", new ArrayList<>(urls));
        FileDownload.getContext().startService(intent);
    }

    // Pauses every running and waiting task.
    public void stop() {
        // Action code 21 carries no urls, only the lesson, limit and folder.
        FileDownload.getContext().startService(command(21));
    }

    /**
     * The service takes its lesson, limit and folder from each intent that carries them, so each
     * command carries all three for this screen's lesson.
     */
    private Intent command(int action) {
        Intent intent = new Intent(FileDownload.getContext(), DownloaderService.class);
        intent.putExtra("action", action);
        // Lesson and folder that were never set are sent as null extras.
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("max_thread_count", maxTask);
        intent.putExtra("local_path", storagePath);
        return intent;
    }
}
