package com.google.android.youtube.player;

/**
 * Stand-in: why a player could not be initialised.
 */
public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
