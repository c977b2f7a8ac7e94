package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in (the YouTube app is the player host, not served): the activity base the player view
 * lives in.
 */
public class YouTubeBaseActivity extends Activity {
}
