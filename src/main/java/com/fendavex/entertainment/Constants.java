package com.fendavex.entertainment;

/**
 * App-wide names: preference files and keys, the DTH provider for channel numbers and CDN paths.
 */
public class Constants {

    public static String USER_PREF_NAME = "com.fendavex.entertainment.intro";

    public static String USER_PREF_INTRO = "intro_seen";

    public static String USER_DTH_PREF = "Tata Sky";

    public static String APP_STATS = "com.fendavex.entertainment.stats";

    public static String LAST_REFRESH = "last_refresh";

    public static class CDN {
        public static String movies = "movies/";
    }
}
