/*
 * Robolectric tests of the lecture screen for lesson l1. Before each test, setUp starts the
 * server, builds the lesson list with l1 downloaded, opens the lecture screen through the row's
 * lecture button and waits for the first slide to appear. Before any tool is picked, and again
 * after move, a vertical fling pages the slides; with the pencil or eraser the same swipe draws a
 * stroke, counted through the board's private strokes list. The last test follows the lecture
 * record from its creation through per-minute saves, recreation and closing, back to the lesson
 * list row.
 */
package com.sylavio.musicoffline.activity;

import static com.sylavio.musicoffline.activity.LessonHost.field;
import static com.sylavio.musicoffline.activity.LessonHost.swipe;
import static com.sylavio.musicoffline.activity.LessonHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.raed.drawingview.DrawingView;
import com.raed.drawingview.brushes.BrushSettings;
import com.sylavio.musicoffline.AppHost;
import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.db.DatabaseHelper;
import com.sylavio.musicoffline.db.Lecture;
import com.sylavio.musicoffline.view.ColorPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LessonLectureTest {
    private SchoolServer server;
    private LessonListActivity list;
    /**
     * Kept so the screen can be recreated, paused and returned to the list.
     */
    private ActivityController<LessonLectureActivity> controller;
    private LessonLectureActivity lecture;
    private DrawingView board;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        list = LessonHost.lessonList().get();
        controller = LessonHost.open(list, R.id.lecture_button, LessonLectureActivity.class);
        lecture = controller.get();
        board = lecture.findViewById(R.id.slide_drawing_view);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks the view, then runs the looper clock for one second so delayed UI work settles.
     */
    private void click(int id) {
        lecture.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Read through reflection, since no view shows the stroke count.
     */
    private int strokes() {
        return ((List<?>) field(board, "strokes")).size();
    }

    @Test
    public void lectureToolsDrawEraseResizeRecolourUndoRedoClearAndZoom() {
        BrushSettings brush = board.getBrushSettings();
        // No tool yet: an upward fling pages from 1 / 3 to 2 / 3 and draws nothing.
        swipe(board, 300, 200);
        assertEquals("2 / 3", text(lecture, R.id.slide_index_text));
        assertEquals(0, strokes());

        click(R.id.pencil);
        // With the pencil, the same swipe draws one stroke and stays on slide 2.
        swipe(board, 300, 200);
        assertEquals("2 / 3", text(lecture, R.id.slide_index_text));
        assertEquals(1, strokes());
        ((SeekBar) lecture.findViewById(R.id.size_seek_bar)).setProgress(30);
        assertEquals(0.3f, brush.getSelectedBrushSize(), 0.001f);

        View colours = lecture.findViewById(R.id.color_layout);
        assertEquals(View.GONE, colours.getVisibility());
        click(R.id.change_color_text);
        assertEquals(View.VISIBLE, colours.getVisibility());
        ColorPickerView picker = lecture.findViewById(R.id.color_picker);
        // A tap near the top centre of the picker gives green, which both the brush and the button
        // background take.
        LessonHost.tap(picker, picker.getWidth() / 2f, 5);
        assertEquals(Color.GREEN, brush.getColor());
        assertEquals(Color.GREEN, ((ColorDrawable) lecture.findViewById(R.id.change_color_text)
                .getBackground()).getColor());

        click(R.id.eraser);
        assertEquals(BrushSettings.BRUSH_ERASER, brush.getSelectedBrush());
        // An eraser stroke is still a stroke, so the count rises to 2.
        swipe(board, 100, 300);
        assertEquals(2, strokes());
        click(R.id.undo_text);
        assertEquals(1, strokes());
        click(R.id.redo_text);
        assertEquals(2, strokes());
        click(R.id.clear_text);
        assertEquals(0, strokes());
        // A clear leaves nothing to redo, so redo is disabled.
        assertFalse(lecture.findViewById(R.id.redo_text).isEnabled());

        click(R.id.zoom_text);
        assertTrue(board.isInZoomMode());
        // The label flips with the zoom mode on each click.
        assertEquals("禁用缩放", text(lecture, R.id.zoom_text));
        click(R.id.zoom_text);
        assertFalse(board.isInZoomMode());
        assertEquals("启用缩放", text(lecture, R.id.zoom_text));
    }

    @Test
    public void strokesUndoAndRedoInOrderAndFlingsPageOnlyWithinTheLesson() {
        // A downward fling on the first slide has no slide before it, so the index stays 1 / 3.
        swipe(board, 200, 300);
        assertEquals("1 / 3", text(lecture, R.id.slide_index_text));
        click(R.id.pencil);
        swipe(board, 300, 200);
        swipe(board, 100, 300);
        click(R.id.undo_text);
        // A third undo with only two strokes changes nothing and leaves 0.
        click(R.id.undo_text);
        click(R.id.undo_text);
        assertEquals(0, strokes());
        click(R.id.redo_text);
        assertEquals(1, strokes());
        swipe(board, 100, 200);
        // The stroke drawn after one redo discards what was left to redo, so redo keeps the count
        // at 2 rather than 3.
        click(R.id.redo_text);
        assertEquals(2, strokes());
        click(R.id.clear_text);
        // A clear cannot be redone, so the count stays 0.
        click(R.id.redo_text);
        assertEquals(0, strokes());

        swipe(board, 100, 300);
        // Moving to slide 3 by thumbnail leaves the board with no strokes.
        LessonHost.thumbnail(lecture, 2);
        AppHost.waitFor(() -> strokes() == 0);
        click(R.id.move);
        // Back in move mode, an upward fling on the last slide stays on 3 / 3.
        swipe(board, 300, 200);
        assertEquals("3 / 3", text(lecture, R.id.slide_index_text));
    }

    @Test
    public void aPlayingVideoGoesFullscreenFromTheMenuAndBackLeavesIt() {
        Toolbar toolbar = lecture.findViewById(R.id.toolbar);
        // Slide 3 holds the video; fullscreen is refused with a toast until it plays.
        LessonHost.thumbnail(lecture, 2);
        toolbar.getMenu().performIdentifierAction(R.id.action_fullscreen, 0);
        assertEquals("仅在视频播放时支持全屏", LessonHost.toast());

        lecture.findViewById(R.id.play_image).performClick();
        // Runs the looper clock until the player reports that it is playing.
        LessonHost.advanceUntil(((StyledPlayerView) lecture.findViewById(R.id.player_view))
                .getPlayer()::isPlaying);
        toolbar.getMenu().performIdentifierAction(R.id.action_fullscreen, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, lecture.findViewById(R.id.slide_layout).getVisibility());
        assertEquals(View.GONE, lecture.findViewById(R.id.tool_v_scroll_view).getVisibility());
        assertEquals(View.VISIBLE, lecture.findViewById(R.id.control_layout).getVisibility());

        // Back leaves fullscreen and restores the toolbar and tools without showing the close
        // dialog.
        lecture.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, lecture.findViewById(R.id.tool_v_scroll_view).getVisibility());
        assertEquals(View.GONE, lecture.findViewById(R.id.control_layout).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void theLectureIsRecordedEachMinuteAndOnCloseAndCountedInTheLessonList() {
        // Opening the screen created one uncompleted record for u1, c1, k1, l1 with ratio 0.
        Lecture record = DatabaseHelper.get().findUncompletedLectures().get(0);
        assertEquals("u1 c1 k1 l1 0", record.getUserId() + " " + record.getClazzId() + " "
                + record.getCourseId() + " " + record.getLessonId() + " " + record.getRatio());

        // Shows slide 2, then returns to slide 1.
        swipe(board, 300, 200);
        swipe(board, 200, 300);
        // The lecture clock's minute, run at once in place of its Timer thread.
        ((Timer) field(lecture, "lessonTimer")).cancel();
        TimerTask tick = (TimerTask) field(lecture, "lessonTimerTask");
        // Sixty ticks move the shown clock to 1: and store the ratio on the record.
        for (int i = 0; i < 60; i++) {
            tick.run();
        }
        assertTrue(text(lecture, R.id.time_count_text).startsWith("1:"));
        // 66 once two of the three slides have been shown.
        assertEquals(66, DatabaseHelper.get().findLecture(record.getId()).getRatio());

        // Turning the screen keeps the record, its clock and its slides; leaving the app and
        // coming back keeps the clock running.
        lecture = controller.recreate().get();
        // After recreation the clock still reads at least a minute, and no second record was
        // created.
        AppHost.waitFor(() -> text(lecture, R.id.time_count_text).startsWith("1:"));
        assertEquals(1, DatabaseHelper.get().findUncompletedLectures().size());
        LessonHost.leaveAndComeBack(controller);

        // Closing asks for confirmation; the positive button ends the lecture.
        lecture.findViewById(R.id.toolbar_back_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        AppHost.waitFor(lecture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lecture).getResultCode());
        Intent result = shadowOf(lecture).getResultIntent();
        assertEquals(66, result.getIntExtra("lectureRatio", 0));
        // The minutes the screen returns must equal the duration stored on the closed record.
        long minutes = result.getLongExtra("duration", -1);
        Lecture closed = DatabaseHelper.get().findLecture(record.getId());
        assertEquals(minutes, closed.getDuration());
        assertEquals(66, closed.getRatio());

        // Once the result reaches the list, l1 shows 已上课, 3 of 3 lectures and 80 minutes plus this
        // lecture's minutes.
        AppHost.returnResult(list, controller);
        View row = AppHost.waitForRows(list, 1).getChildAt(0);
        assertEquals("已上课", text(row, R.id.lesson_state_text));
        assertEquals(list.getString(R.string.lesson_lecture_times, 3, 3),
                text(row, R.id.lecture_times_text));
        assertEquals(list.getString(R.string.lesson_lecture_duration, 80 + minutes),
                text(row, R.id.lecture_duration_text));
    }
}
