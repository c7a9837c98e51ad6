/*
 * Wraps one MediaPlayer at a time behind a horizontal bar made of a status text and a seek bar,
 * and reports the player's life to an optional listener. startPlayMusic releases any earlier
 * player and prepares the new file asynchronously. The prepared callback then starts playback,
 * sets the seek bar range, registers the headphone-unplug receiver and begins a once-a-second
 * progress loop on the main looper. pausePlay and stopPlay undo those steps. Every method checks
 * the shared state in mediaPlayer, prepared and the receiver flag before it touches the player.
 */
package com.sylavio.musicoffline.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays one local audio file of a slide with MediaPlayer and shows a small bar of its state: a
 * text with the state and "played / total" time, and a seek bar that can be dragged to seek.
 * Times given to the listener are whole seconds.
 */
public class MusicView extends LinearLayout {

    /**
     * Delay in milliseconds between progress updates, so the bar and the text move once a second.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    private final TextView stateText;
    private final SeekBar seekBar;
    /**
     * Main-looper handler that runs the progress loop; removing progressRunnable from it is how
     * pause and stop end the loop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    /**
     * True only from the prepared callback until the next stopPlay; position and duration are read
     * only while it holds.
     */
    private boolean prepared = false;
    /**
     * Keeps register and unregister paired, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean noisyReceiverRegistered = false;

    private OnMusicStateListener onMusicStateListener;

    public interface OnMusicStateListener {

        void onMusicPrepared(int totalPlayTimeBySec);

        void onPlayProgressUpdate(int iPlayedTime, int totalPlayTimeBySec);

        void onPlaySeekComplete();

        void onMusicPlayComplete();

        /**
         * The what and extra codes of MediaPlayer.OnErrorListener; a file that cannot be opened
         * gives MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO.
         */
        void onPlayError(int whatError, int extra);

        /**
         * The what code of MediaPlayer.OnInfoListener and the seconds played so far.
         */
        void onMusicInfo(int whatInfo, int iPlayTimeBySec);

        /**
         * Headphones were unplugged while playing; the music has been paused.
         */
        void onHeadsetPullOut();
    }

    /**
     * Android sends the becoming-noisy broadcast when audio is about to move to the speaker, such
     * as when headphones are unplugged; the music is paused before the listener hears of it.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pausePlay();
                if (onMusicStateListener != null) {
                    onMusicStateListener.onHeadsetPullOut();
                }
            }
        }
    };

    /**
     * Copies position and duration into the bar, the text and the listener, then posts itself
     * again; once the player is released or not prepared it stops posting. Positions are in
     * milliseconds and the listener gets whole seconds: 61500 ms played of 185000 gives 61 and
     * 185.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared) {
                int played = mediaPlayer.getCurrentPosition();
                int total = mediaPlayer.getDuration();
                seekBar.setProgress(played);
                showState(played, total);
                if (onMusicStateListener != null) {
                    onMusicStateListener.onPlayProgressUpdate(played / 1000, total / 1000);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public MusicView(Context context) {
        this(context, null);
    }

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in pixels; at density 2.0 this is 16 px left and right and 8 px top and bottom.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundColor(0xCC263238);

        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        // Zero width with weight 1 lets the seek bar take the width left over after the text.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek, so progress set by the loop never seeks the player
                // back. Progress is in milliseconds because the bar's max is the duration.
                if (fromUser && mediaPlayer != null && prepared) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Shows the stopped text with 0:00 / 0:00 before any file is given.
        showState(0, 0);
    }

    public void setOnMusicStateListener(OnMusicStateListener listener) {
        this.onMusicStateListener = listener;
    }

    /**
     * Stops whatever plays and starts the file at path once it is prepared.
     */
    public void startPlayMusic(String path) {
        // Releasing any earlier player first keeps one player at a time and clears its receiver
        // and loop.
        stopPlay();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            // Set before start so that isPlaying, showState and the progress loop all see a
            // prepared player.
            prepared = true;
            seekBar.setMax(mp.getDuration());
            mp.start();
            registerNoisyReceiver();
            if (onMusicStateListener != null) {
                onMusicStateListener.onMusicPrepared(mp.getDuration() / 1000);
            }
            handler.post(progressRunnable);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            // Releasing on completion resets the bar to the stopped text and 0:00 before the
            // listener is told.
            stopPlay();
            if (onMusicStateListener != null) {
                onMusicStateListener.onMusicPlayComplete();
            }
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (onMusicStateListener != null) {
                onMusicStateListener.onPlaySeekComplete();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (onMusicStateListener != null) {
                onMusicStateListener.onMusicInfo(what, prepared ? mp.getCurrentPosition() / 1000 : 0);
            }
            return false;
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener; the player is released first.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            stopPlay();
            if (onMusicStateListener != null) {
                onMusicStateListener.onPlayError(what, extra);
            }
            return true;
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            stopPlay();
            if (onMusicStateListener != null) {
                onMusicStateListener.onPlayError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    /**
     * Pauses the music where it is. A file still being prepared has nothing to keep, so it is
     * stopped instead of starting later unseen.
     */
    public void pausePlay() {
        if (mediaPlayer == null) {
            return;
        }
        // Releasing here also drops the pending prepare, since a released player never reaches the
        // prepared callback.
        if (!prepared) {
            stopPlay();
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // While paused, no loop or receiver runs; the player keeps its position, and the bar shows
        // it with the paused text.
        handler.removeCallbacks(progressRunnable);
        unregisterNoisyReceiver();
        showState(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
    }

    /**
     * Releases the player and resets the bar.
     */
    public void stopPlay() {
        handler.removeCallbacks(progressRunnable);
        unregisterNoisyReceiver();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        seekBar.setProgress(0);
        showState(0, 0);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    private void showState(int playedMs, int totalMs) {
        // Playing text while the player plays, paused text when it is prepared but not playing,
        // stopped text otherwise.
        String state = isPlaying() ? "播放中" : (prepared ? "已暂停" : "已停止");
        stateText.setText(String.format(Locale.getDefault(), "%s %s / %s", state, formatTime(playedMs), formatTime(totalMs)));
    }

    private static String formatTime(int ms) {
        // Whole minutes and zero-padded seconds: 125500 ms is 125 s, shown as 2:05.
        int seconds = ms / 1000;
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }

    private void registerNoisyReceiver() {
        if (!noisyReceiverRegistered) {
            getContext().registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            noisyReceiverRegistered = true;
        }
    }

    private void unregisterNoisyReceiver() {
        if (noisyReceiverRegistered) {
            getContext().unregisterReceiver(noisyReceiver);
            noisyReceiverRegistered = false;
        }
    }
}
