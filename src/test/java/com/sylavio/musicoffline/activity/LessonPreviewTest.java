/*
 * Robolectric tests of the lesson preview screen, which is opened from the lesson list's prepare
 * button while a school server runs for each test. The first test walks all three slides of lesson
 * l1: taps on the board start and stop slide audio, a swipe or a thumbnail changes slide, and the
 * video slide switches to the player. It then checks that the clock runs and that leaving asks for
 * confirmation. The second test checks where a tap's hit box starts and ends, and that media files
 * missing on disk are never played.
 */
package com.sylavio.musicoffline.activity;

import static com.sylavio.musicoffline.activity.LessonHost.playing;
import static com.sylavio.musicoffline.activity.LessonHost.source;
import static com.sylavio.musicoffline.activity.LessonHost.tap;
import static com.sylavio.musicoffline.activity.LessonHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.raed.drawingview.DrawingView;
import com.sylavio.musicoffline.AppHost;
import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.util.ViewUtils;
import com.sylavio.musicoffline.view.MusicView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LessonPreviewTest {
    private SchoolServer server;

    /**
     * A new server is started before each test and stopped after it in tearDown.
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
     * Opens the lesson list, clicks its prepare button and returns the controller of the preview
     * activity that this starts.
     */
    private static ActivityController<LessonPreviewActivity> preview() throws Exception {
        LessonListActivity list = LessonHost.lessonList().get();
        return LessonHost.open(list, R.id.prepare_button, LessonPreviewActivity.class);
    }

    @Test
    public void prepareShowsTheSlidesPlaysTheirMediaRunsTheClockAndAsksBeforeLeaving()
            throws Exception {
        ActivityController<LessonPreviewActivity> controller = preview();
        LessonPreviewActivity preview = controller.get();
        DrawingView board = preview.findViewById(R.id.slide_drawing_view);
        MusicView music = preview.findViewById(R.id.music_view);
        RecyclerView slides = preview.findViewById(R.id.slide_recycler_view);
        // Waits until the slide list holds three items and the third thumbnail has a drawable, so
        // the slides have loaded before the taps below.
        AppHost.waitFor(() -> slides.getChildCount() == 3
                && ((ImageView) slides.getChildAt(2).findViewById(R.id.slide_image)).getDrawable() != null);
        assertEquals("1 / 3", text(preview, R.id.slide_index_text));

        // A tap near the top-left of slide 1 starts l1-s1-a1.wav. A second tap on the same spot
        // stops it and hides the music view.
        tap(board, 5, 5);
        assertTrue(music.isPlaying());
        assertEquals(source("l1-s1-a1.wav"), playing());
        tap(board, 5, 5);
        assertFalse(music.isPlaying());
        assertEquals(View.GONE, music.getVisibility());

        LessonHost.swipe(board, 300, 200);
        assertEquals("2 / 3", text(preview, R.id.slide_index_text));
        // Slide coordinates are on a 960x540 grid and are scaled to the board's size. On a
        // 1920x1080 board, for example, (725, 360) becomes (1450, 720), a point in slide 2's
        // second region.
        tap(board, 725 * board.getWidth() / 960f, 360 * board.getHeight() / 540f);
        assertTrue(music.isPlaying());
        assertEquals(source("l1-s2-a2.wav"), playing());

        assertEquals(View.GONE, preview.findViewById(R.id.play_image).getVisibility());
        // Thumbnail indexes start at zero, so index 2 is the third slide, shown as "3 / 3".
        LessonHost.thumbnail(preview, 2);
        assertEquals("3 / 3", text(preview, R.id.slide_index_text));
        // Changing slide stops the audio, and only the video slide shows the play image.
        assertFalse(music.isPlaying());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.play_image).getVisibility());
        preview.findViewById(R.id.play_image).performClick();
        assertEquals(View.GONE, board.getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.exp_player_layout).getVisibility());
        Player player = ((StyledPlayerView) preview.findViewById(R.id.player_view)).getPlayer();
        // Advances until the player reports playing. The media item's URI is the path of the local
        // file, not a server address.
        LessonHost.advanceUntil(player::isPlaying);
        assertEquals(Uri.parse(LessonHost.file("l1-s3-v.mp4").getPath()),
                player.getCurrentMediaItem().playbackProperties.uri);

        String clock = text(preview, R.id.time_count_text);
        // The clock reads as minutes, a colon and two digits, for example "0:07", and the wait
        // below passes only once that text changes.
        assertTrue(clock.matches("\\d+:\\d\\d"));
        AppHost.waitFor(() -> !text(preview, R.id.time_count_text).equals(clock));
        LessonHost.leaveAndComeBack(controller);

        // Back opens a confirmation dialog, and the activity finishes only after its positive
        // button is pressed.
        preview.findViewById(R.id.toolbar_back_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(preview.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(preview::isFinishing);
    }

    @Test
    public void aTapPlaysTheRegionItHitsAndOnlyDownloadedFilesArePlayed() throws Exception {
        LessonPreviewActivity preview = preview().get();
        // With slide 1's audio and slide 3's video deleted from disk, a tap on slide 1 plays
        // nothing and LessonHost.players stays empty.
        LessonHost.file("l1-s1-a1.wav").delete();
        LessonHost.file("l1-s3-v.mp4").delete();
        DrawingView board = preview.findViewById(R.id.slide_drawing_view);
        MusicView music = preview.findViewById(R.id.music_view);
        tap(board, 5, 5);
        assertFalse(music.isPlaying());
        assertTrue(LessonHost.players.isEmpty());

        LessonHost.thumbnail(preview, 1);
        // rx and ry turn slide units into board pixels. The margin is the 10dp by which a hit box
        // starts before its region.
        float rx = board.getWidth() / 960f;
        float ry = board.getHeight() / 540f;
        int margin = ViewUtils.dp2px(10);
        // Region 1 is 100..350 x 300..420 on the slide; its hit box starts 10dp before it.
        tap(board, 100 * rx - margin + 1, 300 * ry - margin + 1);
        assertEquals(source("l1-s2-a1.wav"), playing());
        // One pixel inside region 1's bottom-right corner still hits region 1.
        tap(board, 350 * rx - 1, 420 * ry - 1);
        assertEquals(source("l1-s2-a1.wav"), playing());
        // A point inside region 2 switches playback to l1-s2-a2.wav.
        tap(board, 600 * rx, 360 * ry);
        assertEquals(source("l1-s2-a2.wav"), playing());
        assertTrue(music.isPlaying());
        // A tap two pixels right of region 1's right edge stops playback and hides the music view.
        tap(board, 350 * rx + 2, 360 * ry);
        assertFalse(music.isPlaying());
        assertEquals(View.GONE, music.getVisibility());

        LessonHost.thumbnail(preview, 2);
        // Slide 3's video file was deleted, so its play image stays hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.play_image).getVisibility());
    }
}
