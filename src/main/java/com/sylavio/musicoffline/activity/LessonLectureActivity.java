/*
 * Runs a lesson session: it shows a lesson's downloaded slides in a vertical list beside a drawing
 * surface, plays a slide's audio clips when the surface is touched, and plays a slide's video in
 * place of the surface. onCreate builds the views and the video player, then posts fetchData,
 * which loads the slides from the local database, starts the once-a-second clock and opens the
 * saved slide through setCurrentSlide. setCurrentSlide is the only place currentSlide is assigned,
 * and it also extends playedList and sets videoUrl. The clock writes the lecture record locally
 * each full minute, and also to the server once the record has a lecture id. lectureClose writes
 * final values and hands duration and ratio back to the caller through setResult.
 */
package com.sylavio.musicoffline.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.honeycomb.appconfig.AppConfig;
import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.adapter.LectureSlidesRecyclerViewAdapter;
import com.sylavio.musicoffline.adapter.RecyclerViewItemClickListener;
import com.sylavio.musicoffline.db.DatabaseHelper;
import com.sylavio.musicoffline.db.Lecture;
import com.sylavio.musicoffline.db.Slide;
import com.sylavio.musicoffline.network.api.RetrofitGenerator;
import com.sylavio.musicoffline.network.bean.SlideAudioItem;
import com.sylavio.musicoffline.network.common.CONST;
import com.sylavio.musicoffline.network.common.ResponseObserver;
import com.sylavio.musicoffline.network.converter.LectureResponseData;
import com.sylavio.musicoffline.recycler.LectureSlideLayoutManager;
import com.sylavio.musicoffline.util.DateUtil;
import com.sylavio.musicoffline.util.FileUtils;
import com.sylavio.musicoffline.util.ViewUtils;
import com.sylavio.musicoffline.view.ColorPickerView;
import com.sylavio.musicoffline.view.MusicView;
import com.raed.drawingview.DrawingView;
import com.raed.drawingview.brushes.BrushSettings;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides its own clicks, the activity receives MusicView playback callbacks; of those, only
 * onMusicPlayComplete acts.
 */
public class LessonLectureActivity extends BaseActivity implements View.OnClickListener, MusicView.OnMusicStateListener{
    private static final String TAG = LessonLectureActivity.class.getSimpleName();
    private static final boolean securityCheck = false;

    private TextView toolBarTitleText;
    private ImageView fullScreenExitImage;

    private Toolbar toolbar;
    private ScrollView toolVScrollView;
    private TextView undoText;
    private TextView redoText;
    private TextView clearText;
    private TextView zoomText;
    private SeekBar sizeSeekBar;
    private DrawingView drawingView;
    private MusicView musicView;
    private LinearLayout colorLayout;
    private TextView colorChooseText;
    private LinearLayout slideLayout;
    private TextView slideIndexText;
    private LectureSlideLayoutManager slideLayoutManager;
    private RecyclerView slideRecyclerView;

    private LectureSlidesRecyclerViewAdapter slideRecyclerViewAdapter;
    /**
     * The adapter is built around this same list instance, so fetchData refills it in place and
     * notifies the adapter rather than assigning a new list.
     */
    private List<Slide> slideList;
    /**
     * Index of the slide last shown; it survives recreation through the saved state, and fetchData
     * passes it to setCurrentSlide.
     */
    private int slideIndex;
    private Slide currentSlide;
    /**
     * Filled once by getViewMeasureHeight; while it is 0, onWindowFocusChanged keeps scheduling
     * that measurement.
     */
    private int colorLayoutWidth;
    private int colorLayoutHeight;
    /**
     * Set by toggleColorPicker and cleared in each animator's onAnimationEnd, so a tap during a
     * running open or close animation is ignored.
     */
    private boolean isAnimating = false;
    /**
     * Taken from the starting intent and returned unchanged in the result built by lectureFinish.
     */
    private int position;
    private String lessonId;
    private String lessonName;

    /**
     * Holds the local download path of the current slide's video, not a remote address. It keeps
     * its last value when a later slide has no video, so showVideo also checks the slide's own
     * video URL before using it.
     */
    private String videoUrl;
    private DataSource.Factory dataSourceFactory;
    private DrmSessionManager drmSessionManager;
    private StyledPlayerView playerView;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private RenderersFactory renderersFactory;

    /**
     * Static nested listener holding the activity through a weak reference, so the player does not
     * keep the activity strongly reachable. Both an ended playback and a player error switch the
     * screen back to the drawing surface.
     */
    private static class PlayerEventListener implements com.google.android.exoplayer2.Player.Listener {
        private final WeakReference<LessonLectureActivity> activityWeakReference;
        public PlayerEventListener(LessonLectureActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void onPlaybackStateChanged(int state) {
            Log.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + state);
            if(state == com.google.android.exoplayer2.Player.STATE_ENDED) {
                activityWeakReference.get().showVideo(false);
            }
        }
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            activityWeakReference.get().showVideo(false);
        }
    }
    /**
     * Always returns true, so buildRenderersFactory picks PREFER or ON and never the OFF mode.
     */
    public static boolean useExtensionRenderers(){
        return true;
    }
    /**
     * initVideoPlayer passes true here, which selects EXTENSION_RENDERER_MODE_PREFER. The factory
     * is given the application context rather than the activity.
     */
    public static RenderersFactory buildRenderersFactory(Context context,
                                                         boolean preferExtensionRenderer) {
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
                useExtensionRenderers()
                        ? (preferExtensionRenderer
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }

    private String clazzId;
    private String courseId;
    private DatabaseHelper databaseHelper;
    private Lecture currentLecture;
    private Timer lessonTimer;
    private TimerTask lessonTimerTask;
    private int secondCount;
    private int minuteCount;
    /**
     * Whole minutes of lecture time, worked out from the wall clock by the timer task; this, not
     * minuteCount, is what gets stored and sent.
     */
    private long lectureDuration;
    /**
     * Wall-clock start in milliseconds, back-dated by the time already shown so that the duration
     * continues after a restart.
     */
    private long lectureStartTime;
    private TextView timeCountText;
    private int screenOrientation;
    private GestureDetector gestureDetector;
    /**
     * Distinct indexes of slides shown so far; its size over slideList's size gives the percentage
     * stored as the lecture ratio.
     */
    private List<Integer> playedList;
    /**
     * True only while the move brush is selected; vertical flings change slides only then, so
     * drawing and erasing strokes do not flip pages.
     */
    private boolean movable;
    /**
     * Minimum finger travel in pixels, along one axis, for a fling to count as a swipe.
     */
    private static final float FLIP_DISTANCE = 50;
    /**
     * Set by fetchData; it decides whether onRestart restarts the clock and whether back asks for
     * confirmation before leaving.
     */
    private boolean lessonStarted;
    /**
     * System UI flags as they were after onCreate added the light status bar; zoomOutPlayer puts
     * them back after immersive mode.
     */
    private int visibilityFlag;

    private LinearLayout controlLayout;
    private FrameLayout videoPlayerLayout;
    private boolean fullScreen;
    private ImageView playImage;

    private final static String LESSON_STARTED_KEY = "lessonStarted";
    private final static String SLIDE_SNAPSHOT_KEY = "slide_index";
    private final static String LESSON_LECTURE_KEY = "lecture";
    private final static String MINUTE_COUNT_KEY = "minute_count";
    private final static String SECOND_COUNT_KEY = "second_count";
    private final static String PLAYED_LIST_KEY = "played_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_lecture);

        // Both lists must exist before initializeView, because the adapter is built around
        // slideList there and setCurrentSlide writes to playedList.
        slideList = new ArrayList<>();
        playedList = new ArrayList<>();
        slideIndex = 0;
        databaseHelper = DatabaseHelper.get();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Adds the light-status-bar flag to whatever flags are already set. The combined value is
        // kept in visibilityFlag so zoomOutPlayer can restore exactly this state.
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
        visibilityFlag = uiOptions;

        // position defaults to 0 when absent; the string extras are null when the caller did not
        // supply them.
        position = getIntent().getIntExtra("position", 0);
        clazzId = getIntent().getStringExtra("clazzId");
        courseId = getIntent().getStringExtra("courseId");
        lessonId = getIntent().getStringExtra("lessonId");
        lessonName = getIntent().getStringExtra("lessonName");
        movable = true;
        fullScreen = false;
        videoUrl = null;

        // Fed by the drawing surface's touch listener. Only onFling acts; the other callbacks
        // return false or do nothing.
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return false;
            }
            @Override
            public void onShowPress(@NonNull MotionEvent e) {
            }
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                return false;
            }
            @Override
            public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
            @Override
            public void onLongPress(@NonNull MotionEvent e) {
            }
            @Override
            public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                // Finger moved up by more than FLIP_DISTANCE, which moves to the next slide.
                // Example: down at y=400 and up at y=300 gives 100 > 50, so selected index 2
                // becomes 3 if the list holds at least 4 slides. The fling is consumed even when
                // movable is false.
                if (e1.getY() - e2.getY() > FLIP_DISTANCE) {
                    Log.i("TAG", "向上滑...");
                    if(movable) {
                        // Starts from the adapter's selected index, which setCurrentSlide keeps
                        // equal to slideIndex.
                        int index = slideRecyclerViewAdapter.getCurrentSelected() + 1;
                        if(index < slideList.size()) {
                            slideLayoutManager.scrollToPositionWithOffset(index, 0);
                            setCurrentSlide(index);
                        }
                    }
                    return true;
                }
                // Finger moved down, which moves to the previous slide; at index 0 nothing
                // changes.
                if (e2.getY() - e1.getY() > FLIP_DISTANCE) {
                    Log.i("TAG", "向下滑...");
                    if(movable) {
                        int index = slideRecyclerViewAdapter.getCurrentSelected();
                        if(index > 0) {
                            index = index - 1;
                            slideLayoutManager.scrollToPositionWithOffset(index, 0);
                            setCurrentSlide(index);
                        }
                    }
                    return true;
                }
                // Horizontal flings are consumed without any action.
                if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
                    Log.i("TAG", "向左滑...");
                    return true;
                }
                if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
                    Log.i("TAG", "向右滑...");
                    return true;
                }
                return false;
            }
        });

        // After recreation, the restored values replace the defaults above. A non-null
        // currentLecture tells fetchData to continue the existing record and clock instead of
        // starting new ones.
        if(savedInstanceState != null) {
            lessonStarted = savedInstanceState.getBoolean(LESSON_STARTED_KEY);
            slideIndex = savedInstanceState.getInt(SLIDE_SNAPSHOT_KEY);
            currentLecture = savedInstanceState.getParcelable(LESSON_LECTURE_KEY);
            minuteCount = savedInstanceState.getInt(MINUTE_COUNT_KEY);
            secondCount = savedInstanceState.getInt(SECOND_COUNT_KEY);
            playedList = savedInstanceState.getIntegerArrayList(PLAYED_LIST_KEY);
        }

        // initializeView assigns colorChooseText and drawingView, which the color picker callback
        // writes to.
        initializeView();
        initColorPicker();

        initVideoPlayer();
        controlLayout = findViewById(R.id.control_layout);
        fullScreenExitImage = findViewById(R.id.fullscreen_exit_image);
        fullScreenExitImage.setOnClickListener(this);
        videoPlayerLayout = findViewById(R.id.exp_player_layout);

        View contentView = getWindow().getDecorView();
        // Posted rather than called, so it runs after onCreate returns and the views found above
        // are assigned before setCurrentSlide or stopPlay touch them.
        contentView.post(this::fetchData);
    }

    /**
     * Lecture is stored as a Parcelable so the record survives recreation, with its clock and the
     * slides shown so far.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(LESSON_STARTED_KEY, lessonStarted);
        outState.putInt(SLIDE_SNAPSHOT_KEY, slideIndex);
        outState.putParcelable(LESSON_LECTURE_KEY, currentLecture);
        outState.putInt(MINUTE_COUNT_KEY, minuteCount);
        outState.putInt(SECOND_COUNT_KEY, secondCount);
        // Copied into an ArrayList because putIntegerArrayList takes that concrete type, while the
        // field is declared as a List.
        outState.putIntegerArrayList(PLAYED_LIST_KEY, new ArrayList<>(playedList));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player view is resumed here and paused and released in onStop; at or
        // below 23 the same happens in onResume and onPause.
        if (Util.SDK_INT > 23) {
            if(playerView != null) {
                playerView.onResume();
            }
        }
    }

    /**
     * onStop stopped the lesson clock; coming back starts it again where it was.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if(lessonStarted) {
            startTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the player on older APIs, or on newer ones after onStop released it;
        // initVideoPlayer does nothing while a player exists.
        if (Util.SDK_INT <= 23 || player == null) {
            initVideoPlayer();
            if(playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The audio clip is hidden and paused on every API level, whatever happens to the video
        // player.
        musicView.setVisibility(View.GONE);
        musicView.pausePlay();
        if (Util.SDK_INT <= 23) {
            if(playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because startTimer rebuilds lectureStartTime from the displayed count, time spent in the
        // stopped state is left out of both the display and lectureDuration.
        stopTimer();
        musicView.stopPlay();
        if(player != null) {
            player.pause();
        }
        if (Util.SDK_INT > 23) {
            if(playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Posted from onCreate so it runs on the main thread after the views are set up. Each run
     * reloads slides, starts the clock and shows the saved slideIndex. A new lecture starts its
     * clock at 0:00 and inserts a new lecture record; one restored after recreation keeps both.
     */
    private void fetchData() {
        slideList.clear();
        // Replaces the list contents with the lesson's slides from the local database on every
        // run.
        slideList.addAll(databaseHelper.findSlides(lessonId));
        slideRecyclerViewAdapter.notifyDataSetChanged();
        if(currentLecture == null) {
            secondCount = 0;
            minuteCount = 0;
        }
        lessonStarted = true;
        startTimer();
        // An index outside the list, as with an empty lesson, leaves currentSlide unset.
        setCurrentSlide(slideIndex);
        if(currentLecture == null) {
            lectureStart();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initializeView() {

        toolBarTitleText = findViewById(R.id.toolbar_title_text);
        toolBarTitleText.setText(lessonName);

        musicView = findViewById(R.id.music_view);
        musicView.setOnMusicStateListener(this);

        // The adapter gets the restored slideIndex as its initial selection, so the highlighted
        // row matches the slide fetchData will open.
        slideRecyclerViewAdapter = new LectureSlidesRecyclerViewAdapter(this, slideList, lessonId);
        slideRecyclerViewAdapter.setCurrentSelected(slideIndex);
        slideLayoutManager = new LectureSlideLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        toolVScrollView =  findViewById(R.id.tool_v_scroll_view);
        if(toolVScrollView != null) {
            // Returning false consumes nothing, so the scroll view still handles its own touches.
            toolVScrollView.setOnTouchListener((v, event) -> false);
        }

        playImage = findViewById(R.id.play_image);
        playImage.setOnClickListener(this);
        drawingView = findViewById(R.id.slide_drawing_view);
        // Lets undo and redo clicks in onClick act on the drawing history.
        drawingView.setUndoAndRedoEnable(true);
        slideLayout = findViewById(R.id.slide_layout);
        slideRecyclerView = findViewById(R.id.slide_recycler_view);
        slideRecyclerView.setLayoutManager(slideLayoutManager);
        slideRecyclerView.setAdapter(slideRecyclerViewAdapter);
        // Taps on a slide row select that slide through setCurrentSlide.
        slideRecyclerView.addOnItemTouchListener(new SlideClickListener(this, slideRecyclerView));
        slideRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        timeCountText = findViewById(R.id.time_count_text);
        slideIndexText = findViewById(R.id.slide_index_text);

        // Each event goes to the gesture detector first; then, on a finger down, a slide's audio
        // is started or stopped. Returning false lets the drawing view still receive the event for
        // its strokes.
        drawingView.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                if(currentSlide != null
                        && currentSlide.getAudioInfoList() != null
                        && currentSlide.getAudioInfoList().size() > 0) {
                    // With exactly one clip, a touch anywhere toggles it: while playing it stops;
                    // otherwise it starts, but only if the file is present under the download
                    // folder in a subfolder named by lessonId.
                    if(currentSlide.getAudioInfoList().size() == 1) {
                        if(musicView.isPlaying()) {
                            stopPlay();
                        } else {
                            stopPlay();
                            String url = CONST.BASE_URL + currentSlide.getAudioInfoList().get(0).getUrl();
                            String path = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId + File.separator + FileUtils.getFilename(url);
                            File file = new File(path);
                            if(file.exists()) {
                                musicView.setVisibility(View.VISIBLE);
                                musicView.startPlayMusic(path);
                            }
                        }
                    } else {
                        // Ratios map slide coordinates to view pixels. Example: a slide 1000 wide
                        // shown in a 500-pixel view gives widthRatio 0.5, so an area at left 200
                        // and width 100 lies at x 100 to 150.
                        float widthRatio = drawingView.getWidth() / (float)currentSlide.getSlideWidth();
                        float heightRatio = drawingView.getHeight() / (float)currentSlide.getSlideHeight();
                        stopPlay();
                        int index = findSuitableAudio(event.getX(), event.getY(), widthRatio, heightRatio);
                        if(index >= 0) {
                            String url = CONST.BASE_URL + currentSlide.getAudioInfoList().get(index).getUrl();
                            String path = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId + File.separator + FileUtils.getFilename(url);
                            // As with a single item, only a downloaded file is played.
                            if(new File(path).exists()) {
                                musicView.setVisibility(View.VISIBLE);
                                musicView.startPlayMusic(path);
                            }
                        } else {
                            musicView.pausePlay();
                            musicView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            return false;
        });

        undoText = findViewById(R.id.undo_text);
        redoText = findViewById(R.id.redo_text);
        clearText = findViewById(R.id.clear_text);
        zoomText = findViewById(R.id.zoom_text);

        undoText.setOnClickListener(this);
        redoText.setOnClickListener(this);
        clearText.setOnClickListener(this);
        zoomText.setOnClickListener(this);

        sizeSeekBar = findViewById(R.id.size_seek_bar);
        // Progress 0 to 100 maps to brush size 0.0 to 1.0; progress 35 gives 0.35.
        sizeSeekBar.setMax(100);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float cProgress = ((float) progress) / 100;
                drawingView.getBrushSettings().setSelectedBrushSize(cProgress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Must run after sizeSeekBar is assigned, since setBrushSelected writes its progress.
        setupBrushes();

        colorLayout = findViewById(R.id.color_layout);
        colorChooseText = findViewById(R.id.change_color_text);
        colorChooseText.setOnClickListener(this);

    }


    /**
     * Each picked color tints the chooser button and becomes the brush color.
     */
    private void initColorPicker() {
        ColorPickerView colorPickerView = findViewById(R.id.color_picker);
        colorPickerView.setOnColorPickerChangeListener(
                new ColorPickerView.OnColorPickerChangeListener() {
                    @Override
                    public void onColorChanged(ColorPickerView picker, int color) {
                        colorChooseText.setBackgroundColor(color);
                        drawingView.getBrushSettings().setColor(color);
                    }
                    @Override
                    public void onStartTrackingTouch(ColorPickerView picker) {
                    }
                    @Override
                    public void onStopTrackingTouch(ColorPickerView picker) {
                    }
                }
        );
    }

    /**
     * Stops and releases the player, then clears the reference so initVideoPlayer builds a new
     * one; until then, startPlay returns early.
     */
    protected void releasePlayer() {
        if(player != null) {
            player.stop();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Opens or closes the color panel by animating its width (isVH false), up to the width
     * measured once by getViewMeasureHeight.
     */
    private void toggleColorPicker() {
        if(isAnimating) {
            return;
        }
        isAnimating = true;
        if(colorLayout.getVisibility() == View.GONE) {
            animateOpen(colorLayout, colorLayoutWidth, false);
        } else {
            animateClose(colorLayout, false);
        }
    }

    /**
     * Runs once after the first window focus. It matches the button and brush to the picker's
     * starting color, then records the panel's laid-out size before hiding it, so the panel must
     * already be laid out when this runs.
     */
    private void getViewMeasureHeight() {
        ColorPickerView colorPickerView = findViewById(R.id.color_picker);
        colorChooseText.setBackgroundColor(colorPickerView.getColor());
        drawingView.getBrushSettings().setColor(colorPickerView.getColor());
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        colorLayout.measure(w, h);
        colorLayoutWidth = (int) (colorLayout.getWidth() + 0.5); // 加0.5像素点
        colorLayoutHeight = (int) (colorLayout.getHeight() + 0.5);
        colorLayout.setVisibility(View.GONE);
        Log.i(TAG, "getViewMeasureHeight() = " + colorLayoutHeight);
    }

    /**
     * isVH true animates the view's height and false its width. Every frame writes the value into
     * the layout params, so the parent relays the view out at each step.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end, boolean isVH) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // 根据竖直方向还是水平方向动画
            if (isVH) {
                layoutParams.height = value;
            } else {
                layoutParams.width = value;
            }
            view.setLayoutParams(layoutParams);
        });
        return animator;
    }

    /**
     * Made visible before the animation starts so the growth can be seen. The size argument goes
     * to whichever dimension isVH selects; the color panel passes its width with isVH false.
     */
    private void animateOpen(View view, int height, boolean isVH) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(view, 0, height, isVH);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }
        });
        animator.start();
    }

    private void animateClose(final View view, boolean isVH) {
        // Starts from the view's current height or width and shrinks it to 0, hiding it at the
        // end; animateOpen later sets the size back.
        ValueAnimator animator = createDropAnimator(view, isVH ? view.getHeight() : view.getWidth(), 0, isVH);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                isAnimating = false;
            }
        });
        animator.start();
    }

    /**
     * Loads the slide capture from the lesson's download folder by the file name
     * FileUtils.getFilename derives from the URL, and sets it as the drawing background.
     * onLoadFailed ignores the error drawable, so a failed load leaves the background as it was.
     */
    private void loadSlideImage(String url) {
        String path = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId + File.separator + FileUtils.getFilename(url);
        File file = new File(path);
        Glide.with(this).asBitmap().load(file)
                .error(R.drawable.ic_action_picture_light)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        drawingView.setBackgroundImage(resource);
                    }
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                    }
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }
                });
    }

    /**
     * Returns the first clip, in list order, whose box contains the touch, or -1 if none does. The
     * box starts 10dp left and above the scaled area, and its end is startX plus the scaled width
     * plus 10dp, which is the area's own right edge. Example: left 100, width 50, 10dp = 30 px
     * gives 70 to 150.
     */
    private int findSuitableAudio(float x, float y, float widthRatio, float heightRatio) {
        for(int i = 0; i < currentSlide.getAudioInfoList().size(); i++) {
            SlideAudioItem slideAudioItem = currentSlide.getAudioInfoList().get(i);
            double startX = slideAudioItem.getAudioLeft() * widthRatio - ViewUtils.dp2px(10);
            double startY = slideAudioItem.getAudioTop() * heightRatio - ViewUtils.dp2px(10);
            double endX = startX + slideAudioItem.getAudioWidth() * widthRatio + ViewUtils.dp2px(10);
            double endY = startY + slideAudioItem.getAudioHeight() * heightRatio + ViewUtils.dp2px(10);
            if(x >= startX && x <= endX && y >= startY && y <= endY) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("SetTextI18n")
    private void setCurrentSlide(int index) {
        // Stops audio and video belonging to the previous slide before switching; on the very
        // first call there is nothing to stop.
        if(currentSlide != null) {
            stopPlay();
        }
        if(slideList.isEmpty()) {
            slideIndexText.setVisibility(View.GONE);
        } else {
            slideIndexText.setVisibility(View.VISIBLE);
            // Shows a one-based position: index 0 of 3 slides reads as 1 of 3.
            slideIndexText.setText(getString(R.string.label_lesson_slide_indicator, index + 1, slideList.size()));
        }
        if(index >= 0 && index < slideList.size()) {
            // Each slide counts once toward the ratio, however often it is revisited.
            if(!playedList.contains(index)) {
                playedList.add(index);
            }
            slideIndex = index;
            currentSlide = slideList.get(index);
            slideRecyclerViewAdapter.setCurrentSelected(index);
            loadSlideImage(currentSlide.getWebpCapture());

            // The play button shows only when the slide has a video and its file has been
            // downloaded; the path is still recorded in videoUrl either way.
            playImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(currentSlide.getVideoUrl())) {
                String path = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId + File.separator + FileUtils.getFilename(currentSlide.getVideoUrl());
                File file = new File(path);
                videoUrl = path;
                if(file.exists()) {
                    playImage.setVisibility(View.VISIBLE);
                }
                Log.i(TAG, ">>>>>>>>>>>>>>>>>>> " + videoUrl);
            }

        }
    }

    /**
     * Moves the seek bar to the newly selected brush's stored size, e.g. 0.42 becomes 42. That
     * progress change fires onProgressChanged, which writes the size back to the brush.
     */
    private void setBrushSelected(int selectedBrush) {
        BrushSettings brushSettings = drawingView.getBrushSettings();
        brushSettings.setSelectedBrush(selectedBrush);
        float cProgress = brushSettings.getSelectedBrushSize();
        int progress = (int)(cProgress * 100);
        sizeSeekBar.setProgress(progress);
    }

    /**
     * Starts on brush 0 with movable already true from onCreate. Only the move button allows slide
     * flings again; the pencil and eraser buttons select brushes 2 and 5 and turn them off.
     */
    private void setupBrushes() {
        setBrushSelected(0);
        RadioButton moveBrushRadioButton = findViewById(R.id.move);
        moveBrushRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                movable = true;
                setBrushSelected(0);
            }
        });

        RadioButton pencilBrushRadioButton = findViewById(R.id.pencil);
        pencilBrushRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                movable = false;
                setBrushSelected(2);
            }
        });

        RadioButton eraserBrushRadioButton = findViewById(R.id.eraser);
        eraserBrushRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                movable = false;
                setBrushSelected(5);
            }
        });
    }

    @Override
    public void onMusicInfo(int whatInfo, int iPlayTimeBySec) {

    }

    @Override
    public void onMusicPrepared(int totalPlayTimeBySec) {
    }

    @Override
    public void onPlayProgressUpdate(int iPlayedTime, int totalPlayTimeBySec) {
    }

    @Override
    public void onPlaySeekComplete() {
    }

    @Override
    public void onMusicPlayComplete() {
        musicView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayError(int whatError, int extra) {
    }

    @Override
    public void onHeadsetPullOut() {
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.toolbar_back_image) {
            onBackPressed();
        } else if(v.getId() == R.id.change_color_text) {
            toggleColorPicker();
        } else if(v.getId() == R.id.undo_text) {
            drawingView.undo();
        } else if(v.getId() == R.id.redo_text) {
            drawingView.redo();
        } else if(v.getId() == R.id.clear_text) {
            // After clearing, undo is enabled and redo disabled.
            drawingView.clear();
            undoText.setEnabled(true);
            redoText.setEnabled(false);
        } else if(v.getId() == R.id.zoom_text) {
            // The button label is toggled between the texts for enabling and disabling zoom, to
            // match the new mode.
            if(drawingView.isInZoomMode()) {
                drawingView.exitZoomMode();
                zoomText.setText("启用缩放");
            } else {
                drawingView.enterZoomMode();
                zoomText.setText("禁用缩放");
            }
        } else if (v.getId() == R.id.play_image) {
            this.startPlay();
        }  else if(v.getId() == R.id.fullscreen_exit_image) {
            this.zoomOutPlayer();
        }
    }

    /**
     * Builds the player only when none exists. The data source factory and DRM setting are kept in
     * fields for startPlay, and auto-showing of the controller is turned off.
     */
    private void initVideoPlayer() {
        if(player == null) {
            trackSelector = new DefaultTrackSelector(this);
            renderersFactory = buildRenderersFactory(this, true);
            dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "com.sylavio.musicoffline"));
            drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
            player = new SimpleExoPlayer.Builder(getApplicationContext(), renderersFactory)
                    .setTrackSelector(trackSelector)
                    .build();
            // Passing true makes the player handle audio focus itself.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            player.addListener(new LessonLectureActivity.PlayerEventListener(this));
            player.setRepeatMode(com.google.android.exoplayer2.Player.REPEAT_MODE_OFF);

            playerView = findViewById(R.id.player_view);
            playerView.setPlayer(player);
            playerView.setControllerAutoShow(false);
        }
    }

    /**
     * Needs a current slide and a live player. Each call builds a new progressive source from the
     * local path in videoUrl; the play button that triggers this is shown only when that file
     * exists.
     */
    private void startPlay() {
        if(currentSlide == null) {
            return;
        }
        if(player == null) {
            return;
        }
        showVideo(true);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .setDrmSessionManager(drmSessionManager)
                .createMediaSource(MediaItem.fromUri(videoUrl));
        player.setMediaSource(mediaSource);
        player.prepare();
        player.play();
    }

    /**
     * Stops every playback (the audio clip and the video) and returns to the drawing surface; used
     * before any switch of slide or clip.
     */
    private void stopPlay() {
        musicView.setVisibility(View.GONE);
        musicView.pausePlay();
        showVideo(false);
        if(player != null) {
            player.pause();
        }
        if(playerView != null) {
            playerView.onPause();
        }
    }

    /**
     * true swaps the drawing surface for the player; false restores it and shows the play button
     * again if the slide's video has been downloaded.
     */
    private void showVideo(boolean show) {
        if(show) {
            drawingView.setVisibility(View.GONE);
            playImage.setVisibility(View.GONE);
            videoPlayerLayout.setVisibility(View.VISIBLE);
        } else {
            videoPlayerLayout.setVisibility(View.GONE);
            drawingView.setVisibility(View.VISIBLE);
            if(currentSlide != null) {
                if (!TextUtils.isEmpty(currentSlide.getVideoUrl()) && new File(videoUrl).exists()) {
                    playImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Full screen is allowed only while the video is playing; otherwise a toast says so and
        // the item is passed on.
        if(item.getItemId() == R.id.action_fullscreen) {
            if(player == null ||  !player.isPlaying()) {
                ToastUtils.showLong("仅在视频播放时支持全屏");
                return super.onOptionsItemSelected(item);
            }
            zoomInPlayer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; before the lesson has started it leaves at once;
        // otherwise it asks whether to end the class.
        if(fullScreen) {
            zoomOutPlayer();
            return;
        }
        if(!lessonStarted) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(LessonLectureActivity.this)
                .setTitle("提示")
                .setIcon(R.drawable.icon_48_lesson_question)
                .setMessage("您要结束上课了吗？")
                .setPositiveButton("是的", (dialog, which) -> {
                    dialog.dismiss();
                    // On confirmation, the lesson's download entry is removed and lectureClose
                    // writes the record and finishes; lectureClose does nothing if there is no
                    // current lecture.
                    File file = new File(AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId);
                    if(file.exists()) file.delete();
                    lectureClose();
                })
                .setNegativeButton("不，我点错了", null).show();
    }

    @Override
    public void onDestroy() {
        // The same download entry is removed here and the clock stopped, whichever way the
        // activity ends.
        File file = new File(AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId);
        if(file.exists()) file.delete();
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 视图加载完成后先测量色板尺寸, 然后隐藏
        if (colorLayoutWidth==0 &&hasFocus) {
            // Posted so the measurement runs after the pending layout pass.
            View contentView = getWindow().getDecorView();
            contentView.post(this::getViewMeasureHeight);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lecture, menu);
        return true;
    }

    /**
     * fullScreen is set before the animations start, so a second call while they run returns
     * early. Over 500 ms the toolbar slides up, the slide list left and the tool column right;
     * only when the toolbar's animation ends does controlLayout, which holds the exit image,
     * appear.
     */
    private void zoomInPlayer() {
        if(fullScreen) {
            return;
        }
        fullScreen = true;
        // Replaces all system UI flags with immersive sticky full screen; visibilityFlag keeps the
        // earlier set for zoomOutPlayer.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        YoYo.with(Techniques.SlideOutUp)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toolbar.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(toolbar);
        YoYo.with(Techniques.SlideOutLeft)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slideLayout.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(slideLayout);
        YoYo.with(Techniques.SlideOutRight)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toolVScrollView.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(toolVScrollView);
    }

    /**
     * Restores the flags saved in onCreate and makes the panels visible before sliding them back
     * in, so the entry animations can be seen.
     */
    private void zoomOutPlayer() {
        if(!fullScreen) {
            return;
        }
        fullScreen = false;
        getWindow().getDecorView().setSystemUiVisibility(visibilityFlag);
        controlLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        slideLayout.setVisibility(View.VISIBLE);
        toolVScrollView.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInDown)
                .duration(500)
                .playOn(toolbar);
        YoYo.with(Techniques.SlideInLeft)
                .duration(500)
                .playOn(slideLayout);
        YoYo.with(Techniques.SlideInRight)
                .duration(500)
                .playOn(toolVScrollView);
    }

    private void startTimer() {
        // The clock goes on from what it shows, so a restarted clock keeps the time counted.
        lectureStartTime = System.currentTimeMillis() - (minuteCount * 60L + secondCount) * 1000;
        // Each call makes a new Timer without cancelling an earlier one, so starts are paired with
        // stopTimer: onStop stops the clock before onRestart starts it again. Example: a display
        // of 2:05 back-dates the start by 125000 ms.
        lessonTimer = new Timer();
        lessonTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs once a second, the first run at once, so the display starts at 0:01.
                // lectureDuration is whole minutes from the wall clock: 125000 ms gives 2. The
                // server and database update fires once per 60 ticks. All of it runs through
                // runOnUiThread, where the lecture, the slides and the views are also changed.
                runOnUiThread(() -> {
                    lectureDuration = (System.currentTimeMillis() - lectureStartTime) / 60 / 1000;
                    secondCount++;
                    // At 0:59 the next tick shows 1:00, and the record is updated.
                    if(secondCount >= 60) {
                        secondCount = 0;
                        minuteCount++;
                        lectureUpdate();
                    }
                    timeCountText.setText(getString(R.string.label_lesson_time, minuteCount, secondCount));
                });
            }
        };
        lessonTimer.schedule(lessonTimerTask, 0, 1000);
    }

    /**
     * Cancels both the timer and its task and clears the references; when nothing is running, the
     * null checks skip the cancels.
     */
    private void stopTimer() {
        if(lessonTimer != null) {
            lessonTimer.cancel();
        }
        if(lessonTimerTask != null) {
            lessonTimerTask.cancel();
        }
        lessonTimer = null;
        lessonTimerTask = null;
    }

    /**
     * Creates the record for a new session: start and close time both now, zero duration and
     * ratio, and the user id from config (empty by default). It is inserted into the local
     * database, and this method sets no lecture id itself.
     */
    private void lectureStart() {
        currentLecture = new Lecture();
        currentLecture.setClazzId(clazzId);
        currentLecture.setCourseId(courseId);
        currentLecture.setLessonId(lessonId);
        currentLecture.setStartTime(DateUtil.timeNow());
        currentLecture.setCloseTime(DateUtil.timeNow());
        currentLecture.setUserId(AppConfig.get("userId", ""));
        currentLecture.setDuration(0);
        currentLecture.setRatio(0);
        DatabaseHelper.get().insertLecture(currentLecture);
    }

    private void lectureUpdate() {
        if(currentLecture != null) {
            currentLecture.setDuration(lectureDuration);
            currentLecture.setCloseTime(DateUtil.timeNow());
            // Integer percentage of distinct slides shown: 3 of 8 gives 300 / 8 = 37; an empty
            // lesson gives 0.
            currentLecture.setRatio(slideList.isEmpty() ? 0 : playedList.size() * 100 / slideList.size());
            DatabaseHelper.get().updateLecture(currentLecture);
            // The server is told only when the record carries a lecture id; the response is not
            // used.
            if(!TextUtils.isEmpty(currentLecture.getLectureId())) {
                getLectureUpdateObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new ResponseObserver<LectureResponseData>() {
                            @Override
                            public void onSuccess(LectureResponseData data) {
                            }
                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        }
                );
            }
        }
    }

    /**
     * Returns the session's figures to the caller with RESULT_OK and closes the activity.
     */
    private void lectureFinish() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("duration", lectureDuration);
        intent.putExtra("lectureRatio", slideList.isEmpty() ? 0 : playedList.size() * 100 / slideList.size());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void lectureClose() {
        if(currentLecture == null) {
            return;
        }
        // Without a lecture id only the local record gets its final values, then the activity
        // finishes.
        if(TextUtils.isEmpty(currentLecture.getLectureId())) {
            // 没有 lectureId 时只在本地更新记录
            currentLecture.setDuration(lectureDuration);
            currentLecture.setCloseTime(DateUtil.timeNow());
            currentLecture.setRatio(slideList.isEmpty() ? 0 : playedList.size() * 100 / slideList.size());
            DatabaseHelper.get().updateLecture(currentLecture);
            lectureFinish();
        } else {
            // With a lecture id the final values go to the server first. Only onSuccess writes the
            // completed time into the local record; onFinish also calls lectureFinish, so whenever
            // the observer reaches onFinish the result is set whether or not onSuccess ran.
            getLectureUpdateObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new ResponseObserver<LectureResponseData>() {
                        @Override
                        public void onSuccess(LectureResponseData data) {
                            currentLecture.setDuration(lectureDuration);
                            currentLecture.setCloseTime(DateUtil.timeNow());
                            currentLecture.setCompleted(DateUtil.timeNow());
                            currentLecture.setRatio(slideList.isEmpty() ? 0 : playedList.size() * 100 / slideList.size());
                            DatabaseHelper.get().updateLecture(currentLecture);
                            lectureFinish();
                        }
                        @Override
                        public void onFinish() {
                            lectureFinish();
                            super.onFinish();
                        }
                    }
            );
        }
    }

    /**
     * Builds the request body with the class, the lesson and the offline Android source tag.
     */
    private Observable<LectureResponseData> getLectureStartObservable() {
        Map<String, Object> map = new HashMap<>();
        map.put("clazzId", clazzId);
        map.put("lessonId", lessonId);
        map.put("logFrom", CONST.LessonLogFrom.AndroidOffline.toString());
        return RetrofitGenerator.getApiSerVice().lectureStart(map);
    }

    /**
     * Needs a non-null currentLecture. Duration and ratio are read when this is called, so callers
     * update lectureDuration and playedList first.
     */
    private Observable<LectureResponseData> getLectureUpdateObservable() {
        Map<String, Object> map = new HashMap<>();
        map.put("logId", currentLecture.getLectureId());
        map.put("clazzId", clazzId);
        map.put("lessonId", lessonId);
        map.put("duration", lectureDuration);
        map.put("lectureRatio", slideList.isEmpty() ? 0 : playedList.size() * 100 / slideList.size());
        map.put("logFrom", CONST.LessonLogFrom.AndroidOffline.toString());
        return RetrofitGenerator.getApiSerVice().lectureUpdate(map);
    }

    /**
     * Turns a tap on a slide row into setCurrentSlide with that row's adapter position; long
     * presses are ignored. It holds the activity through a weak reference.
     */
    public static class SlideClickListener extends RecyclerViewItemClickListener {
        private WeakReference<LessonLectureActivity> activityWeakReference;
        public SlideClickListener(LessonLectureActivity activity, RecyclerView recyclerView) {
            super(recyclerView);
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int x, int y) {
            activityWeakReference.get().setCurrentSlide(vh.getAbsoluteAdapterPosition());
        }
        @Override
        public void onItemLongClick(RecyclerView.ViewHolder vh, int x, int y) {
        }
    }

}
