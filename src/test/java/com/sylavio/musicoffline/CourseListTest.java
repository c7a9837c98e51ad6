package com.sylavio.musicoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sylavio.musicoffline.activity.LessonListActivity;
import com.sylavio.musicoffline.db.DatabaseHelper;
import com.sylavio.musicoffline.db.Lesson;
import com.sylavio.musicoffline.network.common.CONST;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {
    private SchoolServer server;

    /**
     * A new copy of the data file per test keeps edits made through save from reaching other
     * tests.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Launches, logs in and waits for three rows; every caller expects at least three courses.
     */
    private static ActivityController<MainActivity> start(String user, String pass)
            throws Exception {
        ActivityController<MainActivity> main = AppHost.startApp();
        AppHost.login(main, user, pass);
        AppHost.waitForRows(main.get(), 3);
        return main;
    }

    /**
     * Waits until position + 1 rows are laid out, so the view holder exists. Position 2, for
     * example, waits for three rows.
     */
    private static String row(Activity activity, int position, int id) {
        RecyclerView list = AppHost.waitForRows(activity, position + 1);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(id)).getText().toString();
    }

    private static JsonObject data() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(AppHost.dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Picks the course-th entry of the clazz-th class's courseList; course(data, 0, 0) is the
     * first course of the first class.
     */
    private static JsonObject course(JsonObject data, int clazz, int course) {
        return data.getAsJsonArray("clazzList").get(clazz).getAsJsonObject()
                .getAsJsonArray("courseList").get(course).getAsJsonObject();
    }

    /**
     * Writes the JSON back to the file the running server reads, so the next sync returns it.
     */
    private static void save(JsonObject data) throws Exception {
        Files.write(AppHost.dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void firstLoginFillsTheListFromTheServerAndStoresIt() throws Exception {
        MainActivity main = start("teacher1", "secret123").get();

        // The adapter holds exactly the three courses of teacher1, in server order.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter()
                .getItemCount());
        assertEquals("三年级音乐（上）", row(main, 0, R.id.course_name_text));
        assertEquals("三年级一班", row(main, 0, R.id.clazz_name_text));
        assertEquals("东校区", row(main, 0, R.id.campus_name_text));
        assertEquals("音乐教室 101", row(main, 0, R.id.room_name_text));
        assertEquals("每课时限上 3 次", row(main, 0, R.id.repeat_limit_text));
        assertEquals("四年级音乐（上）", row(main, 2, R.id.course_name_text));
        DatabaseHelper db = DatabaseHelper.get();
        // The first sync also stored them: three courses for u1, and all three lessons of c1/k1
        // start in the 未下载 state.
        assertEquals(3, db.findCourses("u1").size());
        assertEquals(3, db.findLessons("u1", "c1", "k1").size());
        for (Lesson lesson : db.findLessons("u1", "c1", "k1")) {
            assertEquals(CONST.LessonState.未下载.toString(), lesson.getLessonState());
        }
    }

    @Test
    public void syncAgainFromMenuAndPullUpdatesRowsInPlace() throws Exception {
        MainActivity main = start("teacher1", "secret123").get();
        DatabaseHelper db = DatabaseHelper.get();
        Lesson stored = db.findLesson("u1", "c1", "k1", "l1");
        // The lesson is marked 已下载 only locally, so the resync must keep local state while taking
        // server fields.
        stored.setLessonState(CONST.LessonState.已下载.toString());
        db.saveLesson(stored);
        JsonObject data = data();
        course(data, 0, 0).addProperty("courseName", "音乐一");
        course(data, 0, 0).getAsJsonArray("lessonList").get(0).getAsJsonObject()
                .addProperty("lectureCount", 5);
        // A class with no courses yet comes without a course list.
        JsonObject empty = new JsonObject();
        empty.addProperty("clazzId", "c9");
        data.getAsJsonArray("clazzList").add(empty);
        // Giving the first user the empty class c9 checks that a class with no course list does
        // not break the sync.
        data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("clazzIds").add("c9");
        save(data);

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_clazz_load, 0);
        // The menu sync has replaced the row in place once the first course shows its new name.
        AppHost.waitFor(() -> row(main, 0, R.id.course_name_text).equals("音乐一"));

        Lesson lesson = db.findLesson("u1", "c1", "k1", "l1");
        // Local download state survived, lectureCount took the server's 5, and no lesson was
        // duplicated.
        assertEquals(CONST.LessonState.已下载.toString(), lesson.getLessonState());
        assertEquals(5, lesson.getLectureCount());
        assertEquals(3, db.findLessons("u1", "c1", "k1").size());

        course(data, 0, 0).addProperty("courseName", "音乐二");
        save(data);
        ((SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoRefresh();
        // The same update arrives through pull-to-refresh; afterwards list and database still hold
        // three courses each.
        AppHost.waitFor(() -> row(main, 0, R.id.course_name_text).equals("音乐二"));

        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter()
                .getItemCount());
        assertEquals(3, db.findCourses("u1").size());
        assertEquals("音乐二", db.findCourse("u1", "c1", "k1").getCourseName());
    }

    @Test
    public void nextStartShowsStoredCoursesWithTheServerStopped() throws Exception {
        // The first run stores the courses; with the server stopped, the second run can only read
        // them from the database.
        start("teacher1", "secret123").pause().stop().destroy();
        server.stop();

        MainActivity main = start("teacher1", "secret123").get();

        assertEquals("三年级音乐（上）", row(main, 0, R.id.course_name_text));
        assertEquals("四年级音乐（上）", row(main, 2, R.id.course_name_text));
    }

    @Test
    public void tappingACourseOpensItsLessons() throws Exception {
        MainActivity main = start("teacher1", "secret123").get();
        RecyclerView list = AppHost.waitForRows(main, 3);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // Vertical middle of the second row, reused for both taps below.
        float y = (second.getTop() + second.getBottom()) / 2f;
        // A tap before the layout pass that follows a change has no row position: nothing opens.
        shadowOf(main).clearNextStartedActivities();
        // Until the next layout pass, the changed data leaves the row without an adapter position,
        // so the first tap must open nothing.
        list.getAdapter().notifyDataSetChanged();
        tap(list, y);
        assertNull(shadowOf(main).getNextStartedActivity());
        // waitForRows lays the list out again; now the same tap opens the lessons of the second
        // course, c1/k2.
        tap(AppHost.waitForRows(main, 3), y);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1", intent.getStringExtra("clazzId"));
        assertEquals("k2", intent.getStringExtra("courseId"));
        assertEquals("合唱", intent.getStringExtra("courseName"));
    }

    /**
     * A down and an up 50 ms apart at x = 20 and the given y, sent straight to the list as one
     * tap.
     */
    private static void tap(RecyclerView list, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, y, 0));
    }

    @Test
    public void coursesAreKeptPerUserAndCampusAddressOverridesOnlyWhenSet() throws Exception {
        // teacher1's run stores courses under u1, each with the address the sync saved.
        start("teacher1", "secret123").pause().stop().destroy();
        DatabaseHelper db = DatabaseHelper.get();
        assertEquals("东风路 8 号", db.findCourse("u1", "c1", "k1").getAddress());
        assertEquals("和平路 1 号", db.findCourse("u1", "c2", "k3").getAddress());
        JsonObject data = data();
        // Adding c1 to the second user's classes makes teacher2 share a class with teacher1.
        data.getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("clazzIds")
                .add("c1");
        save(data);

        MainActivity main = start("teacher2", "secret456").get();

        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter()
                .getItemCount());
        assertEquals("三年级音乐（上）", row(main, 0, R.id.course_name_text));
        assertEquals("五年级音乐（上）", row(main, 2, R.id.course_name_text));
        // teacher2's sync leaves u1's three records alone and stores its own c1/k1 course as a
        // separate record.
        assertEquals(3, db.findCourses("u1").size());
        assertNotEquals(db.findCourse("u1", "c1", "k1").getId(),
                db.findCourse("u2", "c1", "k1").getId());
    }

    @Test
    public void failedSyncKeepsTheListSaysWhyAndClosesTheLoadingDialog() throws Exception {
        MainActivity main = start("teacher1", "secret123").get();
        // Stopping the server after the first load makes the next refresh fail to connect.
        server.stop();

        ((SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoRefresh();
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);

        // The failure toast shows the connection-failed text.
        assertEquals("连接服务器失败", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        // The latest dialog is the loading ProgressDialog, and it has been dismissed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The list keeps its three earlier rows unchanged.
        assertEquals(3, AppHost.waitForRows(main, 3).getAdapter().getItemCount());
        assertEquals("三年级音乐（上）", row(main, 0, R.id.course_name_text));
    }
}
