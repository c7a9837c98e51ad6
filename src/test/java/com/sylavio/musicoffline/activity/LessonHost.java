package com.sylavio.musicoffline.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.honeycomb.appconfig.AppConfig;
import com.raed.drawingview.DrawingView;
import com.sylavio.musicoffline.AppHost;
import com.sylavio.musicoffline.MainActivity;
import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.db.DatabaseHelper;
import com.sylavio.musicoffline.db.Lesson;
import com.sylavio.musicoffline.db.Slide;
import com.sylavio.musicoffline.network.api.RetrofitGenerator;
import com.sylavio.musicoffline.network.bean.SlideItem;
import com.sylavio.musicoffline.network.common.CONST;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Brings the app from its start to teacher1's lessons of course k1, lesson l1 downloaded as the
 * lesson list and the download screen leave it, and drives the lesson screens by touch.
 */
final class LessonHost {
    /** The MediaPlayers the app made, in order. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private LessonHost() {
    }

    static File file(String name) {
        return new File(AppConfig.get().PATH_APP_DOWNLOAD + File.separator + "l1", name);
    }

    static ActivityController<LessonListActivity> lessonList() throws Exception {
        ActivityController<MainActivity> main = AppHost.startApp();
        AppHost.login(main, "teacher1", "secret123");
        RecyclerView courses = AppHost.waitForRows(main.get(), 1);
        DatabaseHelper db = DatabaseHelper.get();
        for (SlideItem item : RetrofitGenerator.getApiSerVice().getLesson("c1", "l1")
                .blockingFirst().getLesson().getSlideList()) {
            Slide slide = new Gson().fromJson(new Gson().toJson(item), Slide.class);
            slide.setLessonId("l1");
            db.saveSlide(slide);
        }
        Lesson lesson = db.findLesson("u1", "c1", "k1", "l1");
        lesson.setLessonState(CONST.LessonState.已下载.toString());
        db.saveLesson(lesson);
        file("").mkdirs();
        for (File media : new File("stubs/server/media/l1").listFiles()) {
            Files.copy(media.toPath(), file(media.getName()).toPath());
            // The host's part: what the media files hold, for the MediaPlayer shadow.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(media.getName()).getPath()),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tap(courses, 20, courses.getChildAt(0).getHeight() / 2f);
        ActivityController<LessonListActivity> list = AppHost.next(main.get(), LessonListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitForRows(list.get(), 1);
        return list;
    }

    /** Taps a button of lesson l1's row. */
    static void tapRow(LessonListActivity list, int button) {
        RecyclerView lessons = list.findViewById(R.id.recycler_view);
        View view = lessons.getChildAt(0).findViewById(button);
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        lessons.getLocationOnScreen(origin);
        tap(lessons, at[0] - origin[0] + view.getWidth() / 2f, at[1] - origin[1] + view.getHeight() / 2f);
    }

    /** Opens lesson l1 with a row button and waits until the first slide is on the board. */
    static <T extends Activity> ActivityController<T> open(LessonListActivity list, int button,
                                                           Class<T> type) throws Exception {
        tapRow(list, button);
        ActivityController<T> screen = AppHost.next(list, type).windowFocusChanged(true);
        DrawingView board = screen.get().findViewById(R.id.slide_drawing_view);
        AppHost.waitFor(() -> field(board, "backgroundImage") != null);
        return screen;
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A quick vertical stroke at x = 60, a fling when it is 50px or longer. */
    static void swipe(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60,
                (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 60, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the app and comes back to the lesson screen; its clock must go on. */
    static void leaveAndComeBack(ActivityController<? extends Activity> screen) {
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        String stopped = text(screen.get(), R.id.time_count_text);
        screen.restart().resume();
        AppHost.waitFor(() -> !text(screen.get(), R.id.time_count_text).equals(stopped));
    }

    /** Taps the thumbnail of a slide. */
    static void thumbnail(Activity screen, int index) {
        RecyclerView slides = screen.findViewById(R.id.slide_recycler_view);
        View row = slides.getChildAt(index);
        tap(slides, row.getLeft() + 5, row.getTop() + 5);
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The file the app's last MediaPlayer plays. */
    static DataSource playing() {
        return players.get(players.size() - 1).getDataSource();
    }

    static DataSource source(String name) {
        return DataSource.toDataSource(file(name).getPath());
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message))
                .getText().toString();
    }

    /** Runs the looper's clock on, which the video player's threads follow, until cond holds. */
    static void advanceUntil(BooleanSupplier cond) {
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cond.getAsBoolean();
        });
    }

    /** A private field of the app's object, for state no view shows. */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
