package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in (app indexing is a Google service, not served): inert; start and end are logged.
 */
public final class AppIndex {

    public static final Api<Void> API = new Api<>("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static final class AppIndexApi {
        public void start(GoogleApiClient client, Action action) {
            Log.i("AppIndex", "start " + action.type + " " + action.object.url);
        }

        public void end(GoogleApiClient client, Action action) {
            Log.i("AppIndex", "end " + action.type + " " + action.object.url);
        }
    }
}
