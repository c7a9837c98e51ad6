package com.sylavio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.honeycomb.appconfig.AppConfig;
import com.sylavio.musicoffline.AppHost;
import com.sylavio.musicoffline.network.common.CONST;
import com.sylavio.musicoffline.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderServiceTest {
    private static final String A = CONST.BASE_URL + "/media/l1/l1-s1.webp";
    private static final String B = CONST.BASE_URL + "/media/l1/l1-s2.webp";
    private static final String C = CONST.BASE_URL + "/media/l1/l1-s3.webp";

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final DownloaderService service =
            Robolectric.buildService(DownloaderService.class).create().get();
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"START", "PAUSE", "WAIT", "COMPLETE", "ERROR", "DELETE"}) {
            filter.addAction("RECEIVER_" + action);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        events.add(intent.getAction().substring(9) + " "
                                + intent.getStringExtra("url"));
                    }
                }, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void commandsStartPauseResumeAndDeleteRealDownloads() throws Exception {
        // start, and waiting past the maximum of one task
        send(0, 1, "l1", A);
        send(0, 1, "l1", B);
        waitFor("COMPLETE " + A, "COMPLETE " + B);
        assertTrue(events.contains("WAIT " + B));
        assertFalse(events.contains("WAIT " + A));
        assertSameAsServer(A);
        assertSameAsServer(B);

        // delete a finished download: its file and record go
        send(4, 1, "l1", A);
        waitFor("DELETE " + A);
        assertFalse(file("l1", "l1-s1.webp").exists());
        assertEquals(1, records("l1"));

        // batch start, then pause all: the running task stops, the waiting ones are dropped
        events.clear();
        send(20, 1, "l1", A, B, C);
        send(21, 1, "l1");
        waitFor("PAUSE " + A, "PAUSE " + B, "PAUSE " + C);
        assertFalse(events.toString().contains("COMPLETE"));

        // resume: the paused task goes on, a dropped one waits for its turn
        send(2, 1, "l1", A);
        send(2, 1, "l1", B);
        waitFor("COMPLETE " + A, "COMPLETE " + B);
        assertSameAsServer(A);
        assertSameAsServer(B);
        assertFalse(events.contains("COMPLETE " + C));

        // delete all: every record and file of the lesson goes
        send(22, 1, "l1");
        waitFor("DELETE " + A, "DELETE " + B);
        assertEquals(0, records("l1"));
        assertFalse(file("l1", "l1-s1.webp").exists() || file("l1", "l1-s2.webp").exists());

        // a pause that names only its url keeps the lesson and folder of the url it lets start
        events.clear();
        send(0, 1, "l1", A);
        send(0, 1, "l1", B);
        service.onStartCommand(new Intent().putExtra("action", 1).putExtra("url", A), 0, 1);
        waitFor("PAUSE " + A, "COMPLETE " + B);
        assertSameAsServer(B);
    }

    @Test
    public void downloadsResumeFromTheirRecordKeepOtherLessonsFilesAndReportFailures() throws Exception {
        // A half-written file continues with a Range request from the record's read length: the
        // marked first half stays. The query is not part of the file name.
        String url = CONST.BASE_URL + "/media/common/tone.wav?v=2";
        byte[] whole = Files.readAllBytes(new File("stubs/server/media/common/tone.wav").toPath());
        byte[] expected = whole.clone();
        Arrays.fill(expected, 0, 1000, (byte) 'x');
        File l2 = file("l2", "tone.wav");
        l2.getParentFile().mkdirs();
        Files.write(l2.toPath(), Arrays.copyOf(expected, 1000));
        FileDownload.getFileDownload().getDaoSession().getDownloadInfoDao().insert(
                new DownloadInfo(null, url, "l2", l2.getPath(), whole.length, 1000L, false));

        send(0, 3, "l2", url);
        waitFor("COMPLETE " + url);
        assertArrayEquals(expected, Files.readAllBytes(l2.toPath()));

        // Another lesson with the same file downloads its own copy and keeps the first lesson's.
        send(20, 3, "l3", url);
        AppHost.waitFor(() -> Collections.frequency(events, "COMPLETE " + url) == 2);
        assertArrayEquals(whole, Files.readAllBytes(file("l3", "tone.wav").toPath()));
        assertArrayEquals(expected, Files.readAllBytes(l2.toPath()));

        // A file the server does not have is reported as failed.
        String missing = CONST.BASE_URL + "/media/l1/none.wav";
        send(0, 3, "l2", missing);
        waitFor("ERROR " + missing);
    }

    /** Sends a command as DownloadHelper does; the urls are its url and its url_array. */
    private void send(int action, int max, String lessonId, String... urls) {
        service.onStartCommand(new Intent(RuntimeEnvironment.getApplication(), DownloaderService.class)
                .putExtra("action", action)
                .putExtra("lesson_id", lessonId)
                .putExtra("max_thread_count", max)
                .putExtra("local_path", file(lessonId, "").getPath())
                .putExtra("url", urls.length > 0 ? urls[0] : null)
                .putStringArrayListExtra("url_array", new ArrayList<>(Arrays.asList(urls))), 0, 1);
    }

    private void waitFor(String... expected) {
        AppHost.waitFor(() -> events.containsAll(Arrays.asList(expected)));
    }

    private static File file(String lessonId, String name) {
        return new File(AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId, name);
    }

    private static void assertSameAsServer(String url) throws Exception {
        String name = FileUtils.getFilename(url);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/media/l1", name).toPath()),
                Files.readAllBytes(file("l1", name).toPath()));
    }

    private static long records(String lessonId) {
        return FileDownload.getFileDownload().getDaoSession().getDownloadInfoDao().queryBuilder()
                .where(DownloadInfoDao.Properties.LessonId.eq(lessonId)).count();
    }
}
