package com.fendavex.entertainment.volley;

import com.android.volley.RequestQueue;

/**
 * Hands out the app's one request queue, the one UserVolleyHelper owns.
 */
public class VolleyHelper {

    private static VolleyHelper mInstance;

    public static VolleyHelper getInstance() {
        if (mInstance == null) mInstance = new VolleyHelper();
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return UserVolleyHelper.getInstance().getRequestQueue();
    }
}
