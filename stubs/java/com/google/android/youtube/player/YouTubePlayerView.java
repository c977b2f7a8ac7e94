package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in (the YouTube app is the player host, not served): initialize hands out a player that
 * keeps its state (video id, playing or paused, position, fullscreen) and shows the video id as
 * text; no video is decoded.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView screen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        screen.setTextColor(0xFFFFFFFF);
        addView(screen);
    }

    /**
     * The developer key is ignored and initialisation always succeeds, unlike the real view, which
     * can fail, e.g. with SERVICE_MISSING.
     */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private OnFullscreenListener fullscreenListener;
        private String videoId;
        private boolean playing;
        private long startedAt;
        private int position;
        private boolean fullscreen;

        @Override
        public void addFullscreenControlFlag(int flag) {
            // fullscreen here is only what setFullscreen says; the flags change nothing
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            position = 0;
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            screen.setText("▶ " + videoId);
        }

        @Override
        public void seekToMillis(int millis) {
            position = millis;
            startedAt = SystemClock.uptimeMillis();
        }

        @Override
        public void pause() {
            position = getCurrentTimeMillis();
            playing = false;
            screen.setText("❚❚ " + videoId);
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public int getCurrentTimeMillis() {
            // Position grows with uptime while playing and has no upper bound, as no video length
            // is known: seek to 5000, and 2000 ms later this gives 7000.
            return playing ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) return;
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }
    }
}
