/*
 * Downloads a lesson's files and shows each item's progress, then returns to the caller once every
 * item has completed or failed. onCreate reads the lesson ID, list position and DownloadData list
 * from the Intent, indexes the items by URL, points the shared DownloadHelper at a lesson folder,
 * and starts the downloads a second later. Meanwhile, unsent lecture records are uploaded and
 * marked completed locally from the server's reply. DownloadListener callbacks update the matching
 * item's status and percent and refresh its row.
 */
package com.sylavio.musicoffline.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.honeycomb.appconfig.AppConfig;
import com.sylavio.download.DownloadHelper;
import com.sylavio.download.DownloadListener;
import com.sylavio.download.SpeedUtils;
import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.db.DatabaseHelper;
import com.sylavio.musicoffline.db.Lecture;
import com.sylavio.musicoffline.download.DownloadData;
import com.sylavio.musicoffline.download.DownloadRecyclerViewAdapter;
import com.sylavio.musicoffline.network.api.RetrofitGenerator;
import com.sylavio.musicoffline.network.bean.LessonLogItem;
import com.sylavio.musicoffline.network.common.CONST;
import com.sylavio.musicoffline.network.common.ResponseObserver;
import com.sylavio.musicoffline.network.converter.LectureResponseData;
import com.sylavio.musicoffline.util.DateUtil;
import com.sylavio.musicoffline.util.StatusBarUtil;
import com.sylavio.ziplib.IZipCallback;
import com.sylavio.ziplib.ZipManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LessonDownloadActivity extends BaseActivity implements DownloadListener {
    private static final String TAG = "LessonDownloadActivity";

    /**
     * Captured in onSubscribe and disposed in onDestroy; it stays null when no upload was started.
     */
    private Disposable updateLectureDisposable;

    private String packageFilename;
    private ArrayList<File> packageFileList;

    private ProgressDialog progressDialog;

    private String lessonId;
    private int position;
    private List<DownloadData> downloadList;
    /**
     * Looks up items by URL for the listener callbacks and is kept in step with downloadList; if
     * two items share a URL, the map keeps the last one.
     */
    private Map<String, DownloadData> downloadMap;
    private List<String> downloadUrlList;
    private DownloadRecyclerViewAdapter recyclerViewAdapter;
    private DownloadHelper downloadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        Toolbar toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setPaddingSmart(this, toolbar);

        lessonId = getIntent().getStringExtra("lessonId");
        position = getIntent().getIntExtra("position", 0);
        downloadMap = new HashMap<>();
        downloadList = getIntent().getParcelableArrayListExtra("downloadList");
        downloadUrlList = new ArrayList<>();
        packageFileList = new ArrayList<>();
        // The Intent must carry downloadList; an empty list leaves both the map and the URL list
        // empty.
        if (!downloadList.isEmpty()) {
            for (DownloadData item : downloadList) {
                downloadMap.put(item.getUrl(), item);
                downloadUrlList.add(item.getUrl());
            }
        }
        // For lesson ID "L1", files go under PATH_APP_DOWNLOAD/L1/ and the package name is
        // PATH_APP_DOWNLOAD/L1.zip.
        String storagePath = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId
                + File.separator;
        packageFilename = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId + ".zip";

        // Obtained through getInstance and configured for this lesson; this activity registers as
        // its listener and onDestroy unregisters it.
        downloadHelper = DownloadHelper.getInstance();
        downloadHelper.registerListener(this);
        downloadHelper.setMaxTask(4);
        downloadHelper.setLessonId(lessonId);
        downloadHelper.setStoragePath(storagePath);

        recyclerViewAdapter = new DownloadRecyclerViewAdapter(this, downloadList);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);

        updateAllLectures();

        // Delay to start lesson ware download
        this.getWindow().getDecorView().postDelayed(() -> downloadHelper.start(downloadUrlList),
                1000);
    }

    /**
     * Sends every uncompleted lecture, each tagged AndroidOffline, as one JSON array; when none
     * are pending, nothing is sent and no disposable is stored.
     */
    private void updateAllLectures() {
        DatabaseHelper databaseHelper = DatabaseHelper.get();
        List<Lecture> lectureList = databaseHelper.findUncompletedLectures();
        if (lectureList.isEmpty()) {
            return;
        }

        for (Lecture lecture : lectureList) {
            lecture.setLogFrom(CONST.LessonLogFrom.AndroidOffline.toString());
        }

        String lectureData = new Gson().toJson(lectureList);
        RequestBody postBody = RequestBody.create(lectureData,
                MediaType.parse("application/json; charset=utf-8"));

        getLectureSaveObservable(postBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<LectureResponseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        updateLectureDisposable = d;
                    }

                    @Override
                    public void onSuccess(LectureResponseData responseData) {
                        if (responseData.getLessonLogList() == null) {
                            return;
                        }
                        for (LessonLogItem lessonLog : responseData.getLessonLogList()) {
                            // Reply items are matched to local rows by localId, parsed as a long;
                            // items with no localId or no matching row are skipped.
                            if (TextUtils.isEmpty(lessonLog.getLocalId())) {
                                continue;
                            }
                            Lecture lectureData =
                                    databaseHelper.findLecture(
                                            Long.parseLong(lessonLog.getLocalId()));
                            if (lectureData == null) {
                                continue;
                            }
                            // A matched lecture takes the server's logId and the current time as
                            // its completion time, so the next findUncompletedLectures call no
                            // longer includes it.
                            lectureData.setLectureId(lessonLog.getLogId());
                            lectureData.setCompleted(DateUtil.timeNow());
                            databaseHelper.updateLecture2(lectureData);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private Observable<LectureResponseData> getLectureSaveObservable(RequestBody postBody) {
        return RetrofitGenerator.getApiSerVice()
                .lectureBatchSave(postBody)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void onBackPressed() {
        // Back is refused with a toast while any item is not in status 17; with an empty list,
        // back goes through.
        for (DownloadData item : downloadList) {
            // 17: completed
            if (item.getStatus() != 17) {
                ToastUtils.showLong("正在下载，请勿退出");
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (updateLectureDisposable != null) {
            updateLectureDisposable.dispose();
        }

        // The listener is unregistered before super.onDestroy, so later DownloadHelper events are
        // not delivered to this finished screen.
        downloadHelper.unregisterListener();
        super.onDestroy();
    }

    @Override
    public void downloadStart(String url) {
        // Each callback passes a fixed status code to setDownloadStatus; progress 0 keeps the
        // item's earlier percent.
        setDownloadStatus(url, 6, 0, SpeedUtils.FormetFileSize(0));
    }

    @Override
    public void downloadPause(String url) {
        setDownloadStatus(url, 7, 0, SpeedUtils.FormetFileSize(0));
    }

    @Override
    public void downloadProgress(long finished, long total, boolean resume, String url,
                                 long netSpeed) {
        // Integer percent, multiplied before dividing: finished 512 of total 2048 gives 51200 /
        // 2048 = 25; the long arithmetic avoids int overflow before the cast.
        setDownloadStatus(url, 16, (int) (finished * 100 / total),
                SpeedUtils.FormetFileSize(netSpeed));
    }

    @Override
    public void downloadWaiting(String url) {
        setDownloadStatus(url, 9, 0, SpeedUtils.FormetFileSize(0));
    }

    @Override
    public void downloadComplete(String url, File downloadPath) {
        setDownloadStatus(url, 17, 100, SpeedUtils.FormetFileSize(0));
        // The completed file is recorded in packageFileList.
        packageFileList.add(downloadPath);
        finishWhenAllEnded();
    }

    @Override
    public void downloadError(String url, String error) {
        setDownloadStatus(url, 18, 0, SpeedUtils.FormetFileSize(0));
        // A failure can be the last item to end, so the screen is finished here too.
        finishWhenAllEnded();
    }

    /**
     * Runs after every completion and every failure; once all items are 17 or 18, it sets
     * RESULT_OK with the lesson ID and position and finishes 200 ms later.
     */
    private void finishWhenAllEnded() {
        if (isAllDownloadCompleted()) {
            this.getWindow().getDecorView().postDelayed(() -> {
                Intent intent = new Intent();
                intent.putExtra("lessonId", lessonId);
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);

                finish();
            }, 200);
        }
    }

    @Override
    public void downloadDelete(String url) {
        // Deletion passes the plain string "0" as the speed and leads to the item's removal in
        // setDownloadStatus.
        setDownloadStatus(url, 19, 0, "0");
    }

    // Completed (17) and failed (18) items both count as finished
    private boolean isAllDownloadCompleted() {
        // An empty list counts as all completed.
        boolean isAllCompleted = true;
        for (DownloadData item : downloadList) {
            if (item.getStatus() == 17
                    || item.getStatus() == 18) {
                continue;
            }

            isAllCompleted = false;
            break;
        }
        return isAllCompleted;
    }

    private void packageLessonWare() {
        downloadHelper.stop();

        File file = new File(packageFilename);
        if (file.exists()) {
            file.delete();
        }

        ZipManager.zip(packageFileList, packageFilename, "ZIP_PASSWORD_PLACEHOLDER",
                CompressionMethod.STORE, CompressionLevel.FASTEST, new IZipCallback() {
                    @Override
                    public void onStart() {
                        showProgress(-1);
                    }

                    @Override
                    public void onProgress(int percent) {
                        showProgress(percent);
                    }

                    @Override
                    public void onFinish(boolean success) {
                        ToastUtils.showLong(success ? "课件处理成功" : "课件处理失败，请重新下载");
                        hideProgress();
                        File parent = null;
                        for (File file : packageFileList) {
                            if (file == null || !file.exists()) {
                                continue;
                            }

                            if (parent == null) {
                                parent = file.getParentFile();
                            }

                            file.delete();
                        }
                        if (parent != null && parent.exists()) {
                            parent.delete();
                        }

                        Intent intent = new Intent();
                        intent.putExtra("lessonId", lessonId);
                        intent.putExtra("position", position);
                        setResult(success ? RESULT_OK : RESULT_CANCELED, intent);

                        finish();
                    }
                });
    }

    private void showProgress(int progress) {
        // The dialog is built on first use with a 0 to 100 horizontal bar.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("正在处理...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
        }
        // A value of 0 or less, such as the -1 passed at start, shows the dialog without setting
        // the bar or the message.
        if (progress > 0) {
            progressDialog.setProgress(progress);
            progressDialog.setMessage(progress + "%");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Set to null so that the next showProgress call builds a new dialog.
            progressDialog = null;
        }
    }

    private void setDownloadStatus(String url, int status, int progress, String speed) {
        DownloadData downloadData = findDownloadData(url);
        // Callbacks for URLs not in the map, or for items already removed from the list, are
        // ignored.
        if (downloadData == null) {
            return;
        }
        int position = downloadList.indexOf(downloadData);
        if (position < 0) {
            return;
        }

        downloadData.setStatus(status);
        downloadData.setSpeed(speed);
        // A progress of 0 keeps the earlier percent, so an item at 40 that pauses, waits or fails
        // still shows 40.
        downloadData.setPercent(progress == 0 ? downloadData.getPercent() : progress);

        // 19: deleted
        if (status == 19) {
            // A deleted item is removed from the list and the map; its row only needs the
            // removal notice.
            downloadList.remove(position);
            downloadMap.remove(url);

            recyclerViewAdapter.notifyItemRemoved(position);
            return;
        }

        // The status is passed as a string payload, so the adapter can do a partial rebind of just
        // that row.
        recyclerViewAdapter.notifyItemChanged(position, "" + status);
    }

    private DownloadData findDownloadData(String url) {
        // Plain map lookup; null means the URL is not tracked.
        return downloadMap.get(url);
    }
}
