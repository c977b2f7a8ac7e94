/*
 * Plays a YouTube video whose id arrives as an intent extra, shown under one or two title lines
 * with a close button. The player view is initialized in onCreate, and the player returned in
 * onInitializationSuccess is kept for pausing, saving the position and leaving fullscreen. The
 * fullscreen state comes from the player callback and from orientation changes, and it hides or
 * shows the title bar and close button. The back button first takes the player out of fullscreen
 * and finishes only once that is reported.
 */
package com.fendavex.entertainment.trailer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.fendavex.entertainment.R;

/**
 * The type Trailer activity.
 * <p>
 * youTube Player will play keeping the video ID in context.
 */
public class TrailerActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {

    /**
     * The constant EVENT_TYPE.
     */
    public static final String EVENT_TYPE = "EVENT_TYPE";
    /**
     * The constant KEY_TITLE_1.
     */
    public static final String KEY_TITLE_1 = "KEY_TITLE_1";
    /**
     * The constant KEY_TITLE_2.
     */
    public static final String KEY_TITLE_2 = "KEY_TITLE_2";
    /**
     * The constant KEY_VIDEO_ID.
     */
    public static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";
    /**
     * The constant KEY_VIDEO_TIME.
     */
    public static final String KEY_VIDEO_TIME = "KEY_VIDEO_TIME";
    /**
     * Key passed to YouTubePlayerView.initialize in onCreate.
     */
    private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Taken from the KEY_VIDEO_ID extra; onCreate finishes the activity when that extra is absent.
     */
    private String mVideoId;
    private static String video = "BBCjijl105I";
    /**
     * Null until onInitializationSuccess, which is why the pause and save paths check it.
     */
    private YouTubePlayer mPlayer;
    /**
     * Playback position restored from the saved state. It is sought only when the player reports
     * wasRestored.
     */
    private int millis;
    private View trailerTitleBar;
    private TextView trailerTitleLine1;
    private TextView trailerTitleLine2;
    private YouTubePlayerView trailerView;
    private ImageButton trailerCloseBtn;
    /**
     * Set by onFullscreen and onConfigurationChanged. It drives onFullscreenChanged and the
     * back-button path.
     */
    private boolean isFullscreen;
    /**
     * True when the system accelerometer rotation setting is 1.
     */
    private boolean mAutoRotation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.e("TrailerAct", "Created");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heroscreen_video_player);

        trailerTitleBar = findViewById(R.id.trailerTitleBar);
        trailerTitleLine1 = (TextView) findViewById(R.id.trailerTitleLine1);
        trailerTitleLine2 = (TextView) findViewById(R.id.trailerTitleLine2);
        trailerView = (YouTubePlayerView) findViewById(R.id.trailerView);
        // The player reaches this activity through onInitializationSuccess or
        // onInitializationFailure.
        trailerView.initialize(DEVELOPER_KEY, this);

        // With the default of 0, a missing setting counts as rotation off.
        mAutoRotation = (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);

        trailerCloseBtn = (ImageButton) findViewById(R.id.trailerCloseBtn);
        trailerCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrailerActivity.this.onBackPressed();
            }
        });

        if (savedInstanceState != null) {
            // getInt returns 0 if no position was saved.
            millis = savedInstanceState.getInt(KEY_VIDEO_TIME);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(KEY_VIDEO_ID)) {
            mVideoId = bundle.getString(KEY_VIDEO_ID);
            trailerTitleLine1.setText(bundle.getString(KEY_TITLE_1));
            try {
                // Title 2 shows only if it is longer than one character; a missing title 2 counts
                // as empty.
                if (bundle.getString(KEY_TITLE_2, "").length() > 1) {
                    trailerTitleLine2.setText(bundle.getString(KEY_TITLE_2).trim());
                    trailerTitleLine2.setVisibility(View.VISIBLE);
                }
                // Only the extra's presence matters; its value is not read.
                if (getIntent().hasExtra(EVENT_TYPE)) {
                    trailerTitleLine1.setBackgroundColor(getResources().getColor(R.color.yellow100));
                    trailerTitleLine1.setTextColor(getResources().getColor(R.color.black90));
                    trailerTitleLine2.setBackgroundColor(getResources().getColor(R.color.yellow100));
                    trailerTitleLine2.setTextColor(getResources().getColor(R.color.black90));
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fades in on each resume.
        overridePendingTransition(R.anim.enter_fadein, 0);
        Log.d("TrailerScreen", "Resumed");
    }

    @Override
    protected void onPause() {
        // Pauses playback before the activity leaves the foreground.
        if (mPlayer != null) {
            mPlayer.pause();
        }
        super.onPause();
        overridePendingTransition(0, R.anim.exit_fadeout);
        Log.d("TrailerScreen", "Resumed");
    }

    @Override
    protected void onStop() {
        try {
            // Before initialization mPlayer is null; the resulting exception is caught and
            // printed.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        mPlayer = youTubePlayer;

        // In landscape the player goes fullscreen, and it also controls orientation and system UI
        // when it toggles fullscreen.
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);

        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);

        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);

        // Fullscreen changes from the player arrive in onFullscreen.
        youTubePlayer.setOnFullscreenListener(this);

        // A fresh initialization loads the video from the start. A restored one instead seeks to
        // millis, which is 0 when nothing was saved.
        if (mVideoId != null && !wasRestored) {
            youTubePlayer.loadVideo(mVideoId);
        }

        if (wasRestored) {
            youTubePlayer.seekToMillis(millis);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Shows the failure result in a long toast; the activity stays open.
        Toast.makeText(this, "Oh no! " + youTubeInitializationResult.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPlayer != null) {
            // Stores the current position, which onCreate reads back into millis.
            outState.putInt(KEY_VIDEO_TIME, mPlayer.getCurrentTimeMillis());
        }
    }

    @Override
    public void onBackPressed() {
        // When fullscreen, the activity stops being the fullscreen listener. The new listener
        // finishes only once fullscreen turns off, so isFullscreen and the title bar are no longer
        // updated after that. An IllegalStateException from the player is ignored, and the finish
        // decision made so far stands.
        boolean finish = true;
        try {
            if (mPlayer != null) {
                if (isFullscreen) {
                    finish = false;
                    mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

                        @Override
                        public void onFullscreen(boolean fullscreen) {
                            if (!fullscreen) {
                                TrailerActivity.this.finish();
                            }
                        }
                    });
                    mPlayer.setFullscreen(false);
                }
                mPlayer.pause();
            }
        } catch (IllegalStateException e) {
        }

        if (finish) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait clears and landscape sets fullscreen; any other orientation keeps the current
        // value before the views are updated.
        switch (newConfig.orientation) {

            case Configuration.ORIENTATION_PORTRAIT:
                isFullscreen = false;
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                isFullscreen = true;
                break;

        }
        onFullscreenChanged();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // Called by the player while the activity is still its fullscreen listener.
        isFullscreen = fullscreen;
        onFullscreenChanged();
    }

    private void onFullscreenChanged() {
        // In fullscreen the title bar and close button are GONE; otherwise they are visible.
        if (isFullscreen) {
            trailerTitleBar.setVisibility(View.GONE);
            trailerCloseBtn.setVisibility(View.GONE);
        } else {
            trailerTitleBar.setVisibility(View.VISIBLE);
            trailerCloseBtn.setVisibility(View.VISIBLE);
        }
    }
}
