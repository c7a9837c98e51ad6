/*
 * Shows a lesson's slides, read from the local database by lesson id, as a vertical list beside a
 * drawing canvas that displays the selected slide's image. The user changes slides by tapping a
 * list item or flinging up or down on the canvas; both paths go through setCurrentSlide, which
 * stops any audio or video first. Taps on the canvas play downloaded audio clips, matched by
 * scaling each clip's hotspot from slide coordinates to view pixels, and a play button starts a
 * downloaded video in an ExoPlayer view. fetchData runs after onCreate, loads the slides, starts a
 * one-second lesson clock and marks the lesson as started. Lifecycle callbacks pause, release and
 * rebuild the player by API level, stop and restart the clock, and save the started flag and slide
 * index across recreation.
 */
package com.sylavio.musicoffline.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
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
import com.sylavio.musicoffline.db.Slide;
import com.sylavio.musicoffline.network.bean.SlideAudioItem;
import com.sylavio.musicoffline.network.common.CONST;
import com.sylavio.musicoffline.recycler.LectureSlideLayoutManager;
import com.sylavio.musicoffline.util.FileUtils;
import com.sylavio.musicoffline.util.ViewUtils;
import com.sylavio.musicoffline.view.MusicView;
import com.raed.drawingview.DrawingView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("FieldCanBeLocal")
public class LessonPreviewActivity extends BaseActivity implements View.OnClickListener, MusicView.OnMusicStateListener {

    private static final String TAG = LessonPreviewActivity.class.getSimpleName();

    /**
     * The adapter receives this same list instance in initializeView, so fetchData refills it in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<Slide> slideList;

    private boolean isAnimating = false;
    private boolean lessonStarted = false; //是否开始上课

    private DatabaseHelper databaseHelper;
    private Toolbar toolbar;

    private TextView toolBarTitleText;
    private ImageView playImage;

    private DrawingView drawingView;

    private MusicView musicView;

    private RecyclerView slideRecyclerView;
    private LinearLayout slideLayout;
    private LectureSlidesRecyclerViewAdapter slideRecyclerViewAdapter;
    private LectureSlideLayoutManager slideLayoutManager;

    /**
     * Restored from saved state before initializeView runs, so the adapter's first selection and
     * the first setCurrentSlide call both use it; setCurrentSlide updates it only for an in-range
     * index.
     */
    private int slideIndex;
    /**
     * Null until a valid slide has been selected; touch handling, startPlay and showVideo all
     * check for null before using it.
     */
    private Slide currentSlide;
    private String lessonId;
    private String lessonName;
    private String lessonLogId;

    private LinearLayout controlLayout;

    private TextView timeCountText;
    private TextView slideIndexText;

    private Timer lessonTimer;
    private TimerTask lessonTimerTask;

    private int visibilityFlag;

    /**
     * Lesson clock counters, reset only in fetchData and not in startTimer, so a clock restarted
     * from onRestart continues from the shown time.
     */
    private int minuteCount;
    private int secondCount;

    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    // Handler to capture gesture operations
    private GestureDetector gestureDetector;

    private static final float FLIP_DISTANCE = 50; //手势上下翻页滑动的距离

    private boolean movable = true; // 通过手势判断控件是否可移动

    private boolean fullScreen = false;

    private static final boolean securityCheck = false;

    /**
     * Null before initVideoPlayer runs and again after releasePlayer; initVideoPlayer builds a new
     * player only while this is null.
     */
    private SimpleExoPlayer player;
    /**
     * Holds a local file path, not a web address; setCurrentSlide sets it only for slides that
     * have a video, so otherwise it keeps the previous slide's value, and showVideo checks the
     * slide's own video field before using it.
     */
    private String videoUrl = null;
    private DrmSessionManager drmSessionManager;
    private DataSource.Factory dataSourceFactory;
    private FrameLayout videoPlayerLayout;
    private RenderersFactory renderersFactory;
    private DefaultTrackSelector trackSelector;

    private StyledPlayerView playerView;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lesson_preview);

        // Must exist before initializeView, which passes this instance to the adapter.
        slideList = new ArrayList<>();

        databaseHelper = DatabaseHelper.get();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View decorView = getWindow().getDecorView();
        // Keeps the decor view's existing flags and adds the light-status-bar flag, which asks for
        // dark status bar icons.
        visibilityFlag = decorView.getSystemUiVisibility();
        visibilityFlag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(visibilityFlag);

        // The lesson id is both the database key for the slides and the name of the lesson's
        // folder inside the download directory.
        lessonId = getIntent().getStringExtra("lessonId");
        lessonName = getIntent().getStringExtra("lessonName");

        movable = true;
        fullScreen = false;

        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Vertical checks run first, so a diagonal fling that moves more than 50 px on
                // both axes counts as vertical. An upward fling (e1.y 400, e2.y 300, a difference
                // of 100) moves to the next slide, starting from the adapter's current selection
                // rather than from slideIndex.
                if (e1.getY() - e2.getY() > FLIP_DISTANCE) {
                    Log.i("TAG", "向上滑...");
                    if (movable) {
                        int slidePosition = slideRecyclerViewAdapter.getCurrentSelected();
                        slidePosition++;
                        // On the last slide the fling does nothing but is still reported as
                        // handled.
                        if (slidePosition < slideList.size()) {
                            slideLayoutManager.scrollToPositionWithOffset(slidePosition, 0);
                            setCurrentSlide(slidePosition);
                        }
                    }
                    return true;
                }
                if (e2.getY() - e1.getY() > FLIP_DISTANCE) {
                    Log.i("TAG", "向下滑...");
                    if (movable) {
                        int slidePosition = slideRecyclerViewAdapter.getCurrentSelected();
                        // On the first slide the position stays at 0 and nothing scrolls.
                        if (slidePosition > 0) {
                            slidePosition--;
                            slideLayoutManager.scrollToPositionWithOffset(slidePosition, 0);
                            setCurrentSlide(slidePosition);
                        }
                    }
                    return true;
                }
                // Horizontal flings are consumed without any slide change.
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

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });

        // Read before initializeView so the restored index is known when the adapter is built.
        if (savedInstanceState != null) {
            lessonStarted = savedInstanceState.getBoolean("lessonStarted");
            slideIndex = savedInstanceState.getInt("slide_index");
        }

        initializeView();
        initVideoPlayer();

        controlLayout = findViewById(R.id.control_layout);

        videoPlayerLayout = findViewById(R.id.exp_player_layout);

        // Posting defers fetchData to a later pass of the main thread's queue, after onCreate has
        // returned and the adapter and player are in place.
        getWindow().getDecorView().post(this::fetchData);
    }

    /**
     * With an empty result, setCurrentSlide hides the indicator and returns, leaving currentSlide
     * null, but the clock still starts and the lesson still counts as started.
     */
    private void fetchData() {
        slideList.clear();
        slideList.addAll(databaseHelper.findSlides(lessonId));
        slideRecyclerViewAdapter.notifyDataSetChanged();

        secondCount = 0;
        minuteCount = 0;

        startTimer();

        // From here on, back asks for confirmation and onRestart restarts the clock.
        lessonStarted = true;

        setCurrentSlide(slideIndex);
    }

    private void initializeView() {
        toolBarTitleText = findViewById(R.id.toolbar_title_text);
        toolBarTitleText.setText(lessonName);

        musicView = findViewById(R.id.music_view);

        musicView.setOnMusicStateListener(this);
        slideRecyclerViewAdapter = new LectureSlidesRecyclerViewAdapter(this, slideList, lessonId);
        slideRecyclerViewAdapter.setCurrentSelected(slideIndex);
        slideLayoutManager = new LectureSlideLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        playImage = findViewById(R.id.play_image);
        playImage.setOnClickListener(this);
        drawingView = findViewById(R.id.slide_drawing_view);
        // Enables the canvas's undo and redo for strokes drawn over the slide image.
        drawingView.setUndoAndRedoEnable(true);

        slideLayout = findViewById(R.id.slide_layout);

        slideRecyclerView = findViewById(R.id.slide_recycler_view);
        slideRecyclerView.setLayoutManager(slideLayoutManager);

        slideRecyclerView.setAdapter(slideRecyclerViewAdapter);

        // Tapping a list item selects that slide through SlideClickListener.
        slideRecyclerView.addOnItemTouchListener(new SlideClickListener(this, slideRecyclerView));

        // Both callbacks only call super, so scrolling the list by itself never changes the
        // selected slide.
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


        // Every event goes to the gesture detector first so flings are seen; audio logic runs only
        // on ACTION_DOWN. All exits return false, so the DrawingView still handles the event for
        // drawing.
        drawingView.setOnTouchListener((view, event) -> {
            gestureDetector.onTouchEvent(event);
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (currentSlide != null) {

                    if (currentSlide.getAudioInfoList() == null || currentSlide.getAudioInfoList().size() <= 0) {
                        return false;
                    }

                    // With a single clip, a tap anywhere toggles it: a tap while playing stops it,
                    // and any other tap stops everything and starts the clip.
                    if (currentSlide.getAudioInfoList().size() == 1) {
                        if (musicView.isPlaying()) {
                            stopPlay();
                        } else {
                            stopPlay();
                            String url = CONST.BASE_URL + currentSlide.getAudioInfoList().get(0).getUrl();
                            // The local file is download directory / lesson id / file name taken
                            // from the full clip URL, the same layout used for slide images and
                            // videos.
                            String localPath = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId + File.separator + FileUtils.getFilename(url);
                            if (new File(localPath).exists()) {
                                musicView.setVisibility(View.VISIBLE);
                                musicView.startPlayMusic(localPath);
                            }
                        }
                    } else {
                        // Scale factors map slide coordinates to canvas pixels, for example a 1920
                        // px wide canvas over a 960 wide slide gives 2.0.
                        float zoomRatioX = drawingView.getWidth() / (float) currentSlide.getSlideWidth();
                        float zoomRatioY = drawingView.getHeight() / (float) currentSlide.getSlideHeight();

                        stopPlay();

                        // As in the single-audio case above, only a downloaded file is played.
                        int index = findSuitableAudio(event.getX(), event.getY(), zoomRatioX, zoomRatioY);
                        if (index >= 0) {
                            String url = CONST.BASE_URL + currentSlide.getAudioInfoList().get(index).getUrl();

                            String localPath = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId + File.separator + FileUtils.getFilename(url);
                            if (new File(localPath).exists()) {
                                musicView.setVisibility(View.VISIBLE);
                                musicView.startPlayMusic(localPath);
                            }

                        } else {
                            // A tap outside every hotspot pauses and hides the audio player.
                            musicView.pausePlay();
                            musicView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            return false;
        });
    }

    /**
     * Looks for the capture's file name in the lesson folder and sets the decoded bitmap as the
     * canvas background. The failure and clear callbacks are empty, so a missing file leaves the
     * previous background in place.
     */
    private void loadSlideImage(String webpCapture) {
        String localPath = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId + File.separator + FileUtils.getFilename(webpCapture);
        File file = new File(localPath);

        Glide.with(this)
                .asBitmap()
                .load(file)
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
     * Scans the clips in list order and returns the first whose scaled box contains the point, so
     * where boxes overlap the earlier clip wins; returns -1 when none does. Example with ratios 2
     * and 1.5, left 100, top 50, width 200, height 100, and 10 dp equal to 30 px: left 170, top
     * 45, right 600, bottom 225. Right and bottom are built from the already shifted left and top,
     * so the box extends past the hotspot only on its left and top.
     */
    private int findSuitableAudio(float x, float y, float zoomRatioX, float zoomRatioY) {

        int i = 0;
        while (i < currentSlide.getAudioInfoList().size()) {
            SlideAudioItem audioItem = currentSlide.getAudioInfoList().get(i);
            double audioLeft = audioItem.getAudioLeft() * zoomRatioX - ViewUtils.dp2px(10);
            double audioTop = audioItem.getAudioTop() * zoomRatioY - ViewUtils.dp2px(10);
            double audioRight = audioLeft + audioItem.getAudioWidth() * zoomRatioX + ViewUtils.dp2px(10);
            double audioBottom = audioTop + audioItem.getAudioHeight() * zoomRatioY + ViewUtils.dp2px(10);

            if (x >= audioLeft && x <= audioRight && y >= audioTop && y <= audioBottom) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Playback is stopped only if some slide was already shown. The indicator is set from the
     * argument before the range check, for example index 2 of 5 passes 3 and 5 to the string.
     */
    private void setCurrentSlide(int slideIndex) {

        if (currentSlide != null) {
            stopPlay();
        }

        if (slideList.isEmpty()) {
            slideIndexText.setVisibility(View.GONE);
        } else {
            slideIndexText.setVisibility(View.VISIBLE);
            slideIndexText.setText(getString(R.string.label_lesson_slide_indicator, slideIndex + 1, slideList.size()));
        }

        // An out-of-range index leaves slideIndex and currentSlide unchanged.
        if (slideIndex < 0 || slideIndex >= slideList.size()) {
            return;
        }

        this.slideIndex = slideIndex;
        currentSlide = slideList.get(slideIndex);

        // Fling navigation reads the adapter's selection, so it has to follow every slide change.
        slideRecyclerViewAdapter.setCurrentSelected(slideIndex);

        loadSlideImage(currentSlide.getWebpCapture());

        // Hidden first, so a slide without a downloaded video never shows the button left over
        // from the previous slide.
        playImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(currentSlide.getVideoUrl())) {
            videoUrl = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId + File.separator + FileUtils.getFilename(currentSlide.getVideoUrl());
            File f = new File(videoUrl);
            if (f.exists()) {
                // The play button only appears when the video file has already been downloaded.
                playImage.setVisibility(View.VISIBLE);
            }

            Log.i(TAG, ">>>>>>>>>>>>>>>>>>> " + videoUrl);
        }
    }

    @Override
    public void onPlaySeekComplete() {
        
    }

    @Override
    public void onHeadsetPullOut() {
        
    }

    /**
     * Hides the audio player once a clip ends by itself.
     */
    @Override
    public void onMusicPlayComplete() {
        musicView.setVisibility(View.GONE);
    }


    @Override
    public void onMusicPrepared(int second) {
        
    }

    @Override
    public void onPlayProgressUpdate(int iPlayedTime, int totalPlayTimeBySec) {
        
    }

    @Override
    public void onMusicInfo(int whatInfo, int progress) {
        
    }

    @Override
    public void onPlayError(int whatError, int extra) {
        
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back_image) {
            onBackPressed();
        } else if (v.getId() == R.id.play_image) {
            startPlay();
        }
    }

    /**
     * Builds the player only when none exists, so onResume can call it again after releasePlayer.
     * It is built with the application context, asked to handle audio focus through the default
     * audio attributes, and its controller does not show automatically.
     */
    private void initVideoPlayer() {
        if (player == null) {
            trackSelector = new DefaultTrackSelector(this);
            renderersFactory = buildRenderersFactory(this, true);
            dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "com.sylavio.musicoffline"));

            // Local lesson videos are played without DRM.
            drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;

            player = new SimpleExoPlayer.Builder(getApplicationContext(), renderersFactory).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener(this));
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            playerView = findViewById(R.id.player_view);
            playerView.setPlayer(player);
            playerView.setControllerAutoShow(false);
        }
    }

    /**
     * Because useExtensionRenderers returns true, the mode is PREFER when preferExtensionRenderer
     * is true and ON when it is false. This activity passes true, so extension decoders, when
     * present, are tried before the platform's.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode = useExtensionRenderers() ? (preferExtensionRenderer ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON) : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }

    public static boolean useExtensionRenderers() {
        return true;
    }

    /**
     * Each call builds a new progressive source from videoUrl, replacing any previous media, and
     * starts playback at once. It does nothing while the player is released between onStop or
     * onPause and the next onResume.
     */
    private void startPlay() {
        if (currentSlide == null) {
            return;
        }

        if (player == null) {
            return;
        }

        showVideo(true);

        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        MediaSource source = factory.setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(videoUrl));
        player.setMediaSource(source);
        player.prepare();
        player.play();

    }

    /**
     * Stops both kinds of media: the audio view is hidden and paused, the canvas is shown again,
     * and the video is paused rather than released, so its media stays loaded until replaced.
     */
    private void stopPlay() {
        musicView.setVisibility(View.GONE);
        musicView.pausePlay();

        showVideo(false);

        if (player != null) {
            player.pause();
        }

        if (playerView != null) {
            playerView.onPause();
        }
    }

    /**
     * Swaps the canvas and the video layout. When the video is hidden, the play button returns
     * only if the current slide has a video whose file at videoUrl exists.
     */
    private void showVideo(boolean show) {
        if (show) {
            drawingView.setVisibility(View.GONE);
            playImage.setVisibility(View.GONE);
            videoPlayerLayout.setVisibility(View.VISIBLE);
        } else {
            videoPlayerLayout.setVisibility(View.GONE);
            drawingView.setVisibility(View.VISIBLE);
            if (currentSlide != null && !TextUtils.isEmpty(currentSlide.getVideoUrl())
                    && new File(videoUrl).exists()) {
                playImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // These two keys are read back in onCreate.
        savedInstanceState.putBoolean("lessonStarted", lessonStarted);
        savedInstanceState.putInt("slide_index", slideIndex);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player view is resumed here and released in onStop; at 23 and below
        // this happens in onResume and onPause.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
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
        // onStop cancelled the clock, so it is restarted only once the lesson has started.
        if (lessonStarted) {
            startTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // At API 23 and below onPause released the player, so it is always rebuilt here; above 23
        // it is rebuilt only after onStop released it.
        if (Util.SDK_INT <= 23 || player == null) {
            initVideoPlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Audio is paused on every pause, whatever the API level.
        musicView.setVisibility(View.GONE);
        musicView.pausePlay();

        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Fully stops audio and the lesson clock before releasing the video player on newer API
     * levels; super.onStop runs last.
     */
    @Override
    public void onStop() {

        musicView.stopPlay();
        stopTimer();

        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
        super.onStop();
    }

    /**
     * Clearing player is what makes initVideoPlayer build a fresh one on the next resume.
     */
    protected void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onBackPressed() {

        // Before fetchData has marked the lesson started, back leaves at once with no dialog.
        if (!lessonStarted) {
            super.onBackPressed();
            return;
        }

        // Confirming deletes the lesson's download folder entry and then leaves; the negative
        // button only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setIcon(R.drawable.icon_48_lesson_question)
                .setMessage("您要结束上课了吗？")
                .setPositiveButton("是的", (dialog, which) -> {
                    dialog.dismiss();

                    File file = new File(AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId);
                    if (file.exists()) {
                        file.delete();
                    }

                    super.onBackPressed();
                })
                .setNegativeButton("不，我点错了", null)
                .show();
    }


    @Override
    public void onDestroy() {

        // Runs on every destruction of the activity, so deletion of the lesson folder is attempted
        // whether or not the back dialog was used.
        File file = new File(AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId);
        if (file.exists()) {
            file.delete();
        }

        stopTimer();
        super.onDestroy();
    }

    /**
     * Ticks every 1000 ms starting at once, so the first tick shows 0:01 right away. Counters and
     * the TextView are changed only on the UI thread; at 59 seconds the next tick sets seconds to
     * 0 and adds a minute. Each call creates a new Timer, and onStop stops the clock before
     * onRestart starts another.
     */
    private void startTimer() {
        lessonTimer = new Timer();
        lessonTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    secondCount++;
                    if (secondCount >= 60) {
                        secondCount = 0;
                        minuteCount++;
                    }
                    timeCountText.setText(getString(R.string.label_lesson_time, minuteCount, secondCount));
                });
            }
        };

        lessonTimer.schedule(lessonTimerTask, 0, 1000);
    }

    /**
     * Cancels both the timer and its task and clears the references; with no clock running it only
     * clears the references.
     */
    private void stopTimer() {

        if (lessonTimer != null) {
            lessonTimer.cancel();
        }

        if (lessonTimerTask != null) {
            lessonTimerTask.cancel();
        }

        lessonTimer = null;
        lessonTimerTask = null;
    }

    /**
     * Holds the activity through a weak reference, so the RecyclerView's listener does not keep
     * the activity reachable.
     */
    public static class SlideClickListener extends RecyclerViewItemClickListener {

        private WeakReference<LessonPreviewActivity> activityWeakReference;

        public SlideClickListener(LessonPreviewActivity activity, RecyclerView recyclerView) {
            super(recyclerView);
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int x, int y) {

            LessonPreviewActivity activity = activityWeakReference.get();

            // Uses the holder's own adapter position, not the touch point passed in.
            activity.setCurrentSlide(holder.getAbsoluteAdapterPosition());
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder holder, int x, int y) {
        }
    }

    /**
     * Returns from the video to the canvas when playback ends or fails; the weak reference keeps
     * the player from holding the activity.
     */
    private static class PlayerEventListener implements Player.Listener {

        private final WeakReference<LessonPreviewActivity> activityWeakReference;

        public PlayerEventListener(LessonPreviewActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == ExoPlayer.STATE_ENDED) {
                activityWeakReference.get().showVideo(false);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            activityWeakReference.get().showVideo(false);
        }
    }
}
