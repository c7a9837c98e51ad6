/*
 * Robolectric tests of the lesson list for course k1 after teacher1 logs in, run against a
 * SchoolServer that each test starts and stops. They cover how rows show state and enable buttons,
 * downloading a lesson's files, downloads that are refused or fail, uploading unsent lectures, and
 * cleaning a lesson's files. Screens are driven mostly by touch events sent to a RecyclerView,
 * after which the main looper runs until the expected effect shows. Each download screen is opened
 * with startDownload and run to its end with finishDownload, which plays the part of
 * DownloaderService for the service intents the app records and keeps one service instance in a
 * field.
 */
package com.sylavio.musicoffline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.honeycomb.appconfig.AppConfig;
import com.sylavio.download.DownloaderService;
import com.sylavio.musicoffline.activity.LessonDownloadActivity;
import com.sylavio.musicoffline.activity.LessonListActivity;
import com.sylavio.musicoffline.db.DatabaseHelper;
import com.sylavio.musicoffline.db.Lecture;
import com.sylavio.musicoffline.db.Lesson;
import com.sylavio.musicoffline.download.DownloadData;
import com.sylavio.musicoffline.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LessonListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = DatabaseHelper.get();
    /**
     * Started before each test and stopped after it; the failure test also stops it midway so that
     * fetches fail.
     */
    private SchoolServer server;
    /**
     * Created on the first service intent that finishDownload sees, then reused, so every intent
     * of a test goes to the same instance.
     */
    private DownloaderService service;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openingACourseListsItsLessonsAndEnablesTheirActions() throws Exception {
        ActivityController<MainActivity> main = login();
        // Written before the course opens, so the list's first load reads them; a null time shows
        // as 未上课 in the last-lecture column, as rows 0 and 2 expect.
        setLesson("l1", "已下载", 3, null);
        setLesson("l2", "已上课", 4, "2024-05-06 10:00");
        setLesson("l3", "已下载", 4, null);

        LessonListActivity list = openCourse(main).get();

        // Each expected string holds a row's six texts, then whether 备课 and 上课 are enabled, joined
        // by '|'. Counts 3, 4 and 4 show as 3 / 3, 4 / 3 and 4 / 3, and row 1's given time
        // replaces 未上课.
        assertEquals("第一课 欢乐的节日|歌曲|已下载|已上课 3 / 3 次|累计 80 分钟|未上课|true|true", row(list, 0));
        assertEquals("第二课 小雨沙沙|歌曲|已上课|已上课 4 / 3 次|累计 40 分钟|2024-05-06 10:00|false|true", row(list, 1));
        assertEquals("第三课 四季歌|欣赏|已下载|已上课 4 / 3 次|累计 0 分钟|未上课|true|false", row(list, 2));

        // A greyed button does nothing: 备课 of a lectured lesson, 上课 past the repeat limit.
        new File(AppConfig.get().PATH_APP_DOWNLOAD, "l3").mkdirs();
        // Counted before the taps, so the check below proves that neither tap produced a toast.
        int toasts = ShadowToast.shownToastCount();
        tap(list, 1, R.id.prepare_button);
        tap(list, 2, R.id.lecture_button);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(list).getNextStartedActivityForResult());

        // A tap before the layout pass that follows a change has no row position and does nothing.
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Marks every row stale without a layout pass; the RecyclerView overload of tap is used
        // next because it taps the list as it stands, skipping the wait for rows that the Activity
        // overload does.
        rows.getAdapter().notifyDataSetChanged();
        tap(rows, 0, R.id.delete_button);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void downloadingALessonStoresItsFilesAndMarksItDownloaded() throws Exception {
        ActivityController<LessonListActivity> list = openCourse(login());
        // Collects the url of each RECEIVER_WAIT broadcast; a set, so a url broadcast twice counts
        // once.
        Set<String> waiting = new HashSet<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                waiting.add(intent.getStringExtra("url"));
            }
        }, new IntentFilter("RECEIVER_WAIT"));
        ActivityController<LessonDownloadActivity> download = startDownload(list.get());

        // The lesson's three slides are saved as soon as the download screen opens, before the
        // service has run; the second slide has two audio entries.
        assertEquals(3, db.findSlides("l1").size());
        assertEquals(2, db.findSlides("l1").get(1).getAudioInfoList().size());
        // Seven rows, one for each file to fetch; the seventh is named 课件 7.
        RecyclerView rows = AppHost.waitForRows(download.get(), 7);
        assertEquals("课件 7", text(rows.getChildAt(6), R.id.name_text));
        // Back is refused while files are pending: the screen stays open and a toast asks the user
        // to wait.
        download.get().onBackPressed();
        assertFalse(download.get().isFinishing());
        assertEquals("正在下载，请勿退出", toast());

        finishDownload(download);
        // At most four at once: three of the seven files had to wait.
        assertEquals(3, waiting.size());
        // Waits again so the rows are read with their final state.
        AppHost.waitForRows(download.get(), 7);
        for (int i = 0; i < 7; i++) {
            View row = rows.getChildAt(i);
            assertEquals("100%|已完成|100", text(row, R.id.percent_text) + "|" + text(row, R.id.status_text)
                    + "|" + ((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());
        }
        // The file list the lesson list passed to the download screen, read back from its intent,
        // gives the names to compare.
        List<DownloadData> files = download.getIntent().getParcelableArrayListExtra("downloadList");
        File folder = new File(AppConfig.get().PATH_APP_DOWNLOAD, "l1");
        // Seven files, one per row, each byte-equal to the stub server's copy under
        // stubs/server/media/l1.
        assertEquals(7, folder.list().length);
        for (DownloadData file : files) {
            String name = FileUtils.getFilename(file.getUrl());
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/media/l1", name).toPath()),
                    Files.readAllBytes(new File(folder, name).toPath()));
        }
        // Hands the download screen's result back to the list, which then shows l1 as 已下载.
        AppHost.returnResult(list.get(), download);
        assertEquals("已下载", text(AppHost.waitForRows(list.get(), 1).getChildAt(0), R.id.lesson_state_text));
    }

    @Test
    public void aDownloadThatCannotRunOpensNoScreenOrStillEnds() throws Exception {
        LessonListActivity list = openCourse(login()).get();
        // Dialogs shown so far, to prove that the denied permission opens none.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // Permission is not yet granted, so the tap only asks for it; the denial is then fed back
        // by hand as the result of that request.
        tap(list, 0, R.id.download_button);
        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        list.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("未授权权限，部分功能不能使用!", toast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Nothing was fetched for the lesson, so no slide was saved.
        assertTrue(db.findSlides("l1").isEmpty());
        // Drops what the list has started so far, so the check at the end sees only the last tap.
        shadowOf(list).clearNextStartedActivities();

        // Every file fails: the download screen still closes once all have ended.
        ActivityController<LessonDownloadActivity> download = startDownload(list);
        // Stopped after the screen opens, when the lesson data is in but no file has been fetched,
        // so every file download fails.
        server.stop();
        finishDownload(download);

        // The lesson's data cannot be fetched: the reason is shown and no download screen opens.
        tap(list, 0, R.id.download_button);
        // Polled, because the failure toast may come after the tap returns.
        AppHost.waitFor(() -> "连接服务器失败".equals(toast()));
        assertNull(shadowOf(list).getNextStartedActivityForResult());
    }

    @Test
    public void lecturesNotYetUploadedAreSentWhileDownloading() throws Exception {
        ActivityController<MainActivity> main = login();
        // A local lecture with no completion value, the kind findUncompletedLectures returns.
        Lecture lecture = new Lecture();
        lecture.setUserId("u1");
        lecture.setLessonId("l1");
        lecture.setDuration(45);
        db.insertLecture(lecture);

        // Only the download screen is opened; the upload needs no finishDownload.
        startDownload(openCourse(main).get());
        // The uncompleted lectures are the ones the download screen sends.
        AppHost.waitFor(() -> db.findUncompletedLectures().isEmpty());

        // Once sent, the record carries a completion value and a server-side lecture id, which
        // keys the server's log map.
        Lecture sent = db.findLecture(lecture.getId());
        assertFalse(sent.getCompleted().isEmpty());
        assertEquals(1, server.getLessonLogs().size());
        JsonObject log = server.getLessonLogs().get(sent.getLectureId());
        // The uploaded log carries the local record's id and the fixed source AndroidOffline.
        assertEquals(lecture.getId().longValue(), log.get("id").getAsLong());
        assertEquals("AndroidOffline", log.get("logFrom").getAsString());
    }

    @Test
    public void cleaningALessonRemovesItsFilesSoItCannotBeOpened() throws Exception {
        ActivityController<LessonListActivity> list = openCourse(login());
        // Downloads l1 fully so there is a folder to clean.
        ActivityController<LessonDownloadActivity> download = startDownload(list.get());
        finishDownload(download);
        AppHost.returnResult(list.get(), download);
        File folder = new File(AppConfig.get().PATH_APP_DOWNLOAD, "l1");
        File zip = new File(AppConfig.get().PATH_APP_DOWNLOAD, "l1.zip");
        // A one-byte l1.zip, so the test can check that cleaning also removes the archive beside
        // the folder.
        Files.write(zip.toPath(), new byte[]{1});

        tap(list.get(), 0, R.id.delete_button);
        assertEquals("课件已被清理，存储空间释放成功", toast());
        assertFalse(folder.exists());
        assertFalse(zip.exists());

        // The lesson stays 已下载, so both buttons are enabled and refuse the missing files.
        int toasts = ShadowToast.shownToastCount();
        tap(list.get(), 0, R.id.prepare_button);
        tap(list.get(), 0, R.id.lecture_button);
        // Each tap shows its own toast, two in all, and neither opens a screen.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("课件尚未下载或已被清理，请先下载课件", toast());
        assertNull(shadowOf(list.get()).getNextStartedActivityForResult());
    }

    /**
     * Logs in as teacher1 and waits for at least one course row.
     */
    private ActivityController<MainActivity> login() throws Exception {
        ActivityController<MainActivity> main = AppHost.startApp();
        AppHost.login(main, "teacher1", "secret123");
        AppHost.waitForRows(main.get(), 1);
        return main;
    }

    /** Taps the first course, then starts the screen MainActivity asked for. */
    private ActivityController<LessonListActivity> openCourse(ActivityController<MainActivity> main) {
        // Position 0 with id 0 taps the first course row itself.
        tap(main.get(), 0, 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Cleared so that later checks of started activities see only what the lesson list starts.
        shadowOf(main.get()).clearNextStartedActivities();
        ActivityController<LessonListActivity> list =
                Robolectric.buildActivity(LessonListActivity.class, intent).setup();
        // The list loads when its refresh layout's delayed auto refresh fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Three rows: l1, l2 and l3.
        AppHost.waitForRows(list.get(), 3);
        return list;
    }

    /**
     * Loads the lesson stored under u1, c1, k1 and the given id, then writes back its state,
     * lecture count and last lecture time; the time may be null.
     */
    private void setLesson(String lessonId, String state, long count, String time) {
        Lesson lesson = db.findLesson("u1", "c1", "k1", lessonId);
        lesson.setLessonState(state);
        lesson.setLectureCount(count);
        lesson.setLectureTime(time);
        db.saveLesson(lesson);
    }

    private static String row(LessonListActivity list, int position) {
        // Waits for all three rows first, so a row can be read right after the list changes.
        View row = AppHost.waitForRows(list, 3).getChildAt(position);
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.lesson_name_text, R.id.topic_name_text, R.id.lesson_state_text,
                R.id.lecture_times_text, R.id.lecture_duration_text, R.id.lecture_last_text}) {
            texts.append(text(row, id)).append('|');
        }
        return texts.append(row.findViewById(R.id.prepare_button).isEnabled()).append('|')
                .append(row.findViewById(R.id.lecture_button).isEnabled()).toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the view with the id (0: the row itself) in a row, through the list's touch events. */
    private static void tap(android.app.Activity activity, int position, int id) {
        // Waits for at least position + 1 rows, so the row exists before it is tapped.
        tap(AppHost.waitForRows(activity, position + 1), position, id);
    }

    /** As above, in the list as it is laid out now. */
    private static void tap(RecyclerView list, int position, int id) {
        // A child index, so position counts from the first row laid out.
        View row = list.getChildAt(position);
        View view = id == 0 ? row : row.findViewById(id);
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        // Centre of the view in the list's own coordinates: an 80×40 button at screen (120, 400)
        // in a list at (0, 300) gives x = 160, y = 120.
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same instant and place make a plain tap, not a drag, which the list
        // routes to the view under that point.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handlers and anything they post before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, which ToastUtils shows in its own view. */
    private static String toast() {
        return text(ShadowToast.getLatestToast().getView(), android.R.id.message);
    }

    private ActivityController<LessonDownloadActivity> startDownload(LessonListActivity list) {
        // Granted up front, so the tap goes straight to fetching the lesson instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(list, 0, R.id.download_button);
        // The screen starts only after the tap's work completes, so the test polls for it.
        AppHost.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        return AppHost.next(list, LessonDownloadActivity.class);
    }

    /**
     * Lets the screen's delay pass and runs the download service for the intents the app starts
     * (Robolectric records them but creates no service), until the screen closes.
     */
    private void finishDownload(ActivityController<LessonDownloadActivity> download) {
        AppHost.waitFor(() -> {
            Intent intent;
            // Each recorded intent is taken once and passed to the service with start id 1.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(DownloaderService.class).create().get();
                }
                service.onStartCommand(intent, 0, 1);
            }
            // 100 ms steps let the screen's delayed work, its closing included, run on the looper
            // clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Finishing ends the wait; the failure test relies on failed files counting as ended.
            return download.get().isFinishing();
        });
    }
}
