/*
 * Shows the lessons of one course, read from the local database for the current user, class and
 * course, and lets each row be downloaded, cleared, previewed or lectured. A download tap asks for
 * storage permission, fetches the lesson's slides from the server, saves them, and builds a list
 * of image, audio and video items that is handed to the download screen. Preview and lecture
 * screens open only when the lesson folder exists on disk. Both kinds of screen report back
 * through the two launchers registered in onCreate, which update the lesson at the returned
 * position, save it and redraw that row.
 */
package com.sylavio.musicoffline.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.exoplayer2.util.Log;
import com.honeycomb.appconfig.AppConfig;
import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.adapter.LessonListRecyclerViewAdapter;
import com.sylavio.musicoffline.adapter.RecyclerViewItemClickListener;
import com.sylavio.musicoffline.db.DatabaseHelper;
import com.sylavio.musicoffline.db.Lesson;
import com.sylavio.musicoffline.db.Slide;
import com.sylavio.musicoffline.download.DownloadData;
import com.sylavio.musicoffline.network.api.RetrofitGenerator;
import com.sylavio.musicoffline.network.bean.SlideItem;
import com.sylavio.musicoffline.network.common.CONST;
import com.sylavio.musicoffline.network.common.ResponseObserver;
import com.sylavio.musicoffline.network.converter.LessonResponseData;
import com.sylavio.musicoffline.network.loading.RxUtil;
import com.sylavio.musicoffline.util.DateUtil;
import com.sylavio.musicoffline.util.StatusBarUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LessonListActivity extends BaseActivity {
    private static final String TAG = "LessonListActivity";

    /**
     * Filled by fetchLessonData and passed as a parcelable extra to the download screen. It holds
     * the items of the lesson fetched most recently.
     */
    private ArrayList<DownloadData> downloadList;
    /**
     * Both come from the starting intent. They select the lessons in fetchData and are forwarded
     * to the server request and to the lecture screens.
     */
    private String clazzId, courseId;
    private ActivityResultLauncher<Intent> downloadLauncher;
    private ActivityResultLauncher<Intent> lectureLauncher;
    private ProgressDialog progressDialog;
    /**
     * Holds only the latest storage-permission request. A new download tap replaces it, and
     * onDestroy disposes whatever it holds last.
     */
    private Disposable disposable;
    private String courseName;

    private LessonListRecyclerViewAdapter recyclerViewAdapter;
    /**
     * The adapter is given this same list instance, so fetchData refills it in place with clear
     * and addAll instead of assigning a new list.
     */
    private List<Lesson> lessonList;
    private SmartRefreshLayout refreshLayout;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper = DatabaseHelper.get();
        setContentView(R.layout.activity_lesson_list);

        //标题栏跟随手机状态栏移动
        Toolbar toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setPaddingSmart(this, toolbar);
        StatusBarUtil.setMargin(this, findViewById(R.id.refresh_header));

        Intent it = getIntent();
        clazzId = it.getStringExtra("clazzId");
        courseId = it.getStringExtra("courseId");
        courseName = it.getStringExtra("courseName");

        lessonList = new ArrayList<>();
        downloadList = new ArrayList<>();

        // The adapter must exist before the refresh layout is set up, because the refresh listener
        // runs fetchData, which notifies recyclerViewAdapter.
        initRecyclerView();
        initRefreshLayout();
        // Both launchers are registered here in onCreate because AndroidX requires registration
        // before the activity is started.
        downloadLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        // The download screen returns the position it was given by launchDownload.
                        // The range check drops a result whose row no longer exists after a
                        // refresh.
                        int position = result.getData().getIntExtra("position", -1);
                        if (position >= 0 && position < lessonList.size()) {
                            lessonList.get(position).setLessonState(CONST.LessonState.已下载.toString());
                            databaseHelper.saveLesson(lessonList.get(position));
                            recyclerViewAdapter.notifyItemChanged(position);
                        }
                    }
                }
        );
        // Serves both preview and lecture screens, so a preview that returns RESULT_OK and meets
        // the threshold is counted as a lecture too.
        lectureLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        int position = result.getData().getIntExtra("position", -1);
                        long duration = result.getData().getLongExtra("duration", 0);
                        int lectureRatio = result.getData().getIntExtra("lectureRatio", 0);
                        // A session counts if either test passes. For example, lectureRatio 30
                        // with duration 7 counts, while lectureRatio 30 with duration 3 does not.
                        // A missing extra defaults to 0 and fails its test.
                        if (position >= 0 && position < lessonList.size() && (lectureRatio >= 50 || duration >= 5)) {
                            Lesson lesson = lessonList.get(position);
                            lesson.setLessonState(CONST.LessonState.已上课.toString());
                            lesson.setLectureTime(DateUtil.timeNow());
                            // Count and total duration add to the stored values, so repeated
                            // sessions accumulate. For example, two sessions of duration 6 give a
                            // count of 2 and a duration of 12.
                            lesson.setLectureCount(lesson.getLectureCount() + 1);
                            lesson.setLectureDuration(lesson.getLectureDuration() + duration);
                            databaseHelper.saveLesson(lesson);
                            recyclerViewAdapter.notifyItemChanged(position);
                        }
                    }
                }
        );
    }

    @Override
    public void onStart() {
        super.onStart();

        // toolbarTitleView is inherited, and the title is only set when that view is present.
        if (toolbarTitleView != null) {
            toolbarTitleView.setText(courseName);
        }
    }

    @Override
    protected void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.onDestroy();
    }

    private void initRecyclerView() {
        recyclerViewAdapter = new LessonListRecyclerViewAdapter(this, lessonList);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addOnItemTouchListener(new LessonListClickListener(this, recyclerView));
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh and the autoRefresh call below both end in fetchData, so the list is
        // loaded when the screen opens.
        refreshLayout.setOnRefreshListener(refreshLayout -> fetchData());
        refreshLayout.autoRefresh();
    }

    private void fetchData() {
        lessonList.clear();
        // Reads only from the local database, with an empty user id when none is stored. No
        // network call is made here, so the refresh is finished right away.
        lessonList.addAll(databaseHelper.findLessons(AppConfig.get("userId", ""), clazzId, courseId));
        recyclerViewAdapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        // Runs synchronously on the calling thread and only logs each lesson name.
        Observable.fromIterable(lessonList)
                .subscribe(new Consumer<Lesson>() {
                    @Override
                    public void accept(Lesson lesson) throws Exception {
                        Log.i(TAG, "############################## " + lesson.getLessonName());
                    }
                });
    }

    private void lessonDownload(int position) {
        RxPermissions permissions = new RxPermissions(this);
        disposable = permissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        fetchLessonData(position);
                    } else {
                        ToastUtils.showLong("未授权权限，部分功能不能使用!", this);
                    }
                });
    }

    /**
     * Removes both the unpacked lesson folder, with its files, and its zip, named by lesson id
     * under the download path. The stored lesson state is not reset.
     */
    private void deleteDownload(int position) {
        Lesson lesson = lessonList.get(position);
        File file = new File(AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lesson.getLessonId());
        if (file.exists()) {
            FileUtils.delete(file);
        }
        File fileZip = new File(AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lesson.getLessonId() + ".zip");
        // The zip is a plain file, so File.delete is enough here, while the folder above goes
        // through FileUtils.delete.
        if (fileZip.exists()) {
            fileZip.delete();
        }
        ToastUtils.showLong("课件已被清理，存储空间释放成功");
    }

    private void lessonLecture(int position, boolean isPreview) {
        Lesson lesson = lessonList.get(position);
        String lessonPath = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lesson.getLessonId();
        File file = new File(lessonPath);
        // The unpacked lesson folder is the only check. Its contents are not inspected before the
        // screen is opened.
        if (!file.exists()) {
            ToastUtils.showLong("课件尚未下载或已被清理，请先下载课件");
            return;
        }
        // Preview and lecture take the same extras. The isPreview flag only chooses which screen
        // class to open.
        Intent it = new Intent(this, isPreview ? LessonPreviewActivity.class : LessonLectureActivity.class);
        it.putExtra("position", position);
        it.putExtra("clazzId", clazzId);
        it.putExtra("courseId", courseId);
        it.putExtra("lessonId", lesson.getLessonId());
        it.putExtra("lessonName", lesson.getLessonName());
        lectureLauncher.launch(it);
    }

    private void launchDownload(String lessonId, int position) {
        Intent it = new Intent(this, LessonDownloadActivity.class);
        it.putExtra("lessonId", lessonId);
        it.putExtra("position", position);
        // The download screen receives the whole list built by fetchLessonData, so that list must
        // already be filled when this runs.
        it.putParcelableArrayListExtra("downloadList", downloadList);
        downloadLauncher.launch(it); //跳转到下载界面
    }

    /**
     * The dialog is built once and reused until hideProgress clears it. A process of 0 or less
     * only shows the dialog and leaves its bar and message unchanged.
     */
    private void showProgress(int process) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("正在读取课件...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
        }
        if (process > 0) {
            progressDialog.setProgress(process);
            progressDialog.setMessage(process + "%");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Setting the field to null makes the next showProgress build a fresh dialog that
            // starts at 0.
            progressDialog = null;
        }
    }

    private void fetchLessonData(final int position) {
        Lesson lesson = lessonList.get(position);
        Observable<LessonResponseData> observable = getLessonObservable(clazzId, lesson.getLessonId());
        observable.compose(RxUtil.rxSchedulerHelper(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<LessonResponseData>(){//请求结束后启动下载任务

                    @Override
                    public void onSuccess(LessonResponseData responseData) {
                        if(responseData.getLesson() != null && responseData.getLesson().getSlideList() != null) {
                            // Cleared on each successful response, so items from an earlier lesson
                            // never carry over into this one.
                            downloadList.clear();
                            int slideNumber = 1;
                            for (SlideItem slideItem : responseData.getLesson().getSlideList()) {
                                // An existing slide record with the same id is reused and
                                // overwritten with the server fields. Otherwise a new Slide is
                                // filled in.
                                Slide slide = databaseHelper.findSlide(slideItem.getSlideId());
                                if(slide == null) {
                                    slide = new Slide();
                                }
                                slide.setLessonId(lesson.getLessonId());
                                slide.setSlideId(slideItem.getSlideId());
                                slide.setCapture(slideItem.getCapture());
                                slide.setWebpCapture(slideItem.getWebpCapture());
                                slide.setLessonNote(slideItem.getLessonNote());
                                slide.setSlideWidth(slideItem.getSlideWidth());
                                slide.setSlideHeight(slideItem.getSlideHeight());
                                slide.setAudioUrl(slideItem.getAudioUrl());
                                slide.setVideoUrl(slideItem.getVideoUrl());
                                slide.setTitle(slideItem.getTitle());
                                // The stored audio info list is replaced only by a non-empty one,
                                // so an empty or missing list from the server keeps what was saved
                                // before.
                                if(slideItem.getAudioInfoList() != null && !slideItem.getAudioInfoList().isEmpty() ) {
                                    slide.setAudioInfoList(slideItem.getAudioInfoList());
                                }
                                databaseHelper.saveSlide(slide);

                                // 0: image, 1: audio, 2: video
                                if(!TextUtils.isEmpty(slide.getCapture())) {
                                    downloadList.add(new DownloadData(0, "课件 " + slideNumber, CONST.BASE_URL + slide.getWebpCapture()));
                                    // The number counts download items, not slides. For example, a
                                    // slide with a capture and the audio "a.mp3,b.mp3" yields
                                    // items 1, 2 and 3.
                                    slideNumber++;
                                }
                                if(!TextUtils.isEmpty(slide.getAudioUrl())) {
                                    // Audio URLs are comma-separated, and each part becomes its
                                    // own item with CONST.BASE_URL put in front.
                                    String[] audioUrls = slide.getAudioUrl().split(",");
                                    for(String url: audioUrls) {
                                        downloadList.add(new DownloadData(1, "课件 " + slideNumber, CONST.BASE_URL + url));
                                        slideNumber++;
                                    }
                                }
                                if(!TextUtils.isEmpty(slide.getVideoUrl())) {
                                    downloadList.add(new DownloadData(2, "课件 " + slideNumber, CONST.BASE_URL + slide.getVideoUrl()));
                                    slideNumber++;
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The download screen is launched once the request has succeeded; a
                        // failed one only shows its reason.
                        runOnUiThread(() -> launchDownload(lesson.getLessonId(), position));
                        super.onComplete();
                    }
                });
    }

    private Observable<LessonResponseData> getLessonObservable(String clazzId, String lessonId) {
        // The request is subscribed on the io scheduler, and results are observed on the main
        // thread in fetchLessonData.
        return RetrofitGenerator.getApiSerVice()
                .getLesson(clazzId, lessonId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Static, and holding only weak references, so the listener never keeps the activity or the
     * list view alive. It can call the activity's private methods because it is nested in it.
     */
    public static class LessonListClickListener extends RecyclerViewItemClickListener {
        private final WeakReference<LessonListActivity> activityWeakReference;
        private final WeakReference<RecyclerView> recyclerViewReference;

        public LessonListClickListener(LessonListActivity activity, RecyclerView recyclerView) {
            super(recyclerView);
            activityWeakReference = new WeakReference<>(activity);
            recyclerViewReference = new WeakReference<>(recyclerView);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder hitHolder, int x, int y) {
            final RecyclerView recyclerView = recyclerViewReference.get();
            final LessonListActivity activity = activityWeakReference.get();
            // Once the activity has been collected, taps are ignored.
            if (activity == null) {
                return;
            }

            // Can be NO_POSITION (-1) while the adapter is updating; such a tap is dropped.
            final int adapterPosition = hitHolder.getAbsoluteAdapterPosition();
            if (hitHolder instanceof LessonListRecyclerViewAdapter.LessonViewHolder) {
                // getHitView picks the child view under the tap point. Disabled buttons are
                // skipped, so their actions never run.
                View hitView = ((LessonListRecyclerViewAdapter.LessonViewHolder) hitHolder).getHitView(recyclerView, x, y);
                if (hitView != null && hitView.isEnabled() && adapterPosition != RecyclerView.NO_POSITION) {
                    if (hitView.getId() == R.id.download_button) {
                        activity.lessonDownload(adapterPosition);
                    } else if (hitView.getId() == R.id.delete_button) {
                        activity.deleteDownload(adapterPosition);
                    } else if (hitView.getId() == R.id.lecture_button) {
                        activity.lessonLecture(adapterPosition, false);
                    } else if (hitView.getId() == R.id.prepare_button) {
                        activity.lessonLecture(adapterPosition, true);
                    }
                }
            }
        }

        /**
         * Long presses do nothing on this list.
         */
        @Override
        public void onItemLongClick(RecyclerView.ViewHolder hitHolder, int x, int y) {

        }
    }
}
