package com.sylavio.download;

import android.text.TextUtils;

import com.sylavio.musicoffline.util.FileUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Downloads one url on its own thread into the download folder, under the name FileUtils.getFilename
 * gives. Its DownloadInfo record keeps how many bytes are in the file, so a paused or failed task
 * continues with a Range request from there.
 */
public class Downloader {
    private static final OkHttpClient client = new OkHttpClient();
    // Progress is reported at most this often, in milliseconds, while bytes arrive.
    private static final long PROGRESS_INTERVAL = 500;

    private String downloadFolder;
    private DownloadListener listener;
    private String url;
    private String lessonId;
    // running and deleted are guarded by this object; paused is read by the download thread.
    private boolean running;
    private boolean deleted;
    private volatile boolean paused;

    // The service keeps one Downloader per url, so every call gives a new instance.
    public static Downloader getInstance() {
        return new Downloader();
    }

    public void setDownloadFolder(String downloadFolder) {
        this.downloadFolder = downloadFolder;
    }

    public void setProgressListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start(String url, String lessonId) {
        this.url = url;
        this.lessonId = lessonId;
        resume();
    }

    public synchronized void resume() {
        // A running task keeps its one thread; a second thread would write the same file.
        if (running) {
            return;
        }
        running = true;
        deleted = false;
        paused = false;
        new Thread(this::download).start();
    }

    // The download thread ends its stream at the next read and then reports the pause.
    public void pause() {
        paused = true;
    }

    public void delete() {
        synchronized (this) {
            if (running) {
                // The download thread stops and then removes the file and record itself.
                deleted = true;
                paused = true;
                return;
            }
        }
        remove(findInfo());
    }

    private void download() {
        DownloadInfo info = findInfo();
        if (info == null) {
            info = new DownloadInfo(null, url, lessonId,
                    new File(downloadFolder, FileUtils.getFilename(url)).getAbsolutePath(), 0L, 0L, false);
            dao().insert(info);
        }
        File file = new File(info.getLocalPath());
        // A file removed behind the record's back, e.g. by cleaning the lesson, is fetched again
        // from the start.
        if (!file.exists()) {
            info.setReadLength(0L);
            info.setIsComplete(false);
        }
        listener.downloadStart(url);

        String error = null;
        if (!info.getIsComplete()) {
            error = transfer(info, file);
            info.setIsComplete(error == null && info.getReadLength() == info.getContentLength());
            dao().save(info);
        }

        boolean removed;
        synchronized (this) {
            running = false;
            removed = deleted;
        }
        if (removed) {
            remove(info);
        } else if (error != null) {
            listener.downloadError(url, error);
        } else if (info.getIsComplete()) {
            listener.downloadComplete(url, file);
        } else {
            listener.downloadPause(url);
        }
    }

    /**
     * Requests the bytes from readLength on and writes them with FileUtil.writeCache; returns an
     * error message, or null when the stream ended because it was complete or paused.
     */
    private String transfer(DownloadInfo info, File file) {
        Request request = new Request.Builder()
                .url(url)
                .header("Range", "bytes=" + info.getReadLength() + "-")
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return "HTTP " + response.code();
            }
            // A server that ignores the range sends the whole file, which is then written from
            // zero.
            if (response.code() != 206) {
                info.setReadLength(0L);
            }
            // writeCache maps contentLength - readLength bytes from readLength on, so the full
            // length is stored, not the length of this response.
            info.setContentLength(info.getReadLength() + response.body().contentLength());

            long startTime = System.currentTimeMillis();
            long startLength = info.getReadLength();
            listener.downloadProgress(startLength, info.getContentLength(), false, url, 0L);
            FileUtil.writeCache(new ProgressBody(response.body(), info), file, info);
            long speed = (info.getReadLength() - startLength) * 1000
                    / Math.max(1L, System.currentTimeMillis() - startTime);
            listener.downloadProgress(info.getReadLength(), info.getContentLength(),
                    info.getReadLength() == info.getContentLength(), url, speed);
            return null;
        } catch (Exception e) {
            return e.toString();
        }
    }

    private void remove(DownloadInfo info) {
        if (info != null) {
            FileUtil.deleteFile(info.getLocalPath());
            dao().delete(info);
        }
        listener.downloadDelete(url);
    }

    private DownloadInfo findInfo() {
        QueryBuilder<DownloadInfo> query = dao().queryBuilder()
                .where(DownloadInfoDao.Properties.Url.eq(url));
        // As in DownloaderService, a task with no lessonId is looked up by its url alone.
        if (!TextUtils.isEmpty(lessonId)) {
            query.where(DownloadInfoDao.Properties.LessonId.eq(lessonId));
        }
        return query.unique();
    }

    private static DownloadInfoDao dao() {
        return FileDownload.getFileDownload().getDaoSession().getDownloadInfoDao();
    }

    /**
     * Adds the bytes writeCache reads to readLength and reports progress with the speed in bytes
     * per second; once the task is paused it ends the stream, so writeCache returns normally with
     * what was written so far.
     */
    private class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final BufferedSource source;
        private long lastTime = System.currentTimeMillis();
        private long lastLength;

        ProgressBody(ResponseBody body, DownloadInfo info) {
            this.body = body;
            lastLength = info.getReadLength();
            // writeCache calls byteStream() for every read, so one buffered source is kept and
            // returned each time.
            source = Okio.buffer(new ForwardingSource(body.source()) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    if (paused) {
                        return -1;
                    }
                    long read = super.read(sink, byteCount);
                    if (read > 0) {
                        info.setReadLength(info.getReadLength() + read);
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= PROGRESS_INTERVAL) {
                            long speed = (info.getReadLength() - lastLength) * 1000 / (now - lastTime);
                            lastTime = now;
                            lastLength = info.getReadLength();
                            listener.downloadProgress(info.getReadLength(), info.getContentLength(),
                                    false, url, speed);
                        }
                    }
                    return read;
                }
            });
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            return source;
        }
    }
}
