/*
 * Builds JSON requests for the login, event data, stream data and device-registration endpoints,
 * and sends them all through one shared Volley request queue. getInstance creates the helper and
 * its queue from the application context on first use. Login and device registration post a JSON
 * body. The two GET requests are built by getJsonObjectRequest, which appends the current user
 * token as an access_token query parameter. Every request gets a 10-second timeout and no retries.
 */
package com.fendavex.entertainment.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fendavex.entertainment.FendavexApplication;
import com.fendavex.entertainment.user.UserAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVolleyHelper {
    private RequestQueue mRequestQueue;
    private static UserVolleyHelper mInstance = null;
    /**
     * The per-attempt timeout given to each DefaultRetryPolicy. With 0 retries, a single 10000 ms
     * attempt is all a request gets before its error listener runs.
     */
    private static int DEFAULT_TIMEOUT_MS = 10000;

    public static UserVolleyHelper getInstance() {
        if (mInstance == null) mInstance = new UserVolleyHelper();
        return mInstance;
    }

    private UserVolleyHelper() {
        mRequestQueue = Volley.newRequestQueue(FendavexApplication.getInstance().getApplicationContext());
    }

    /**
     * The raw Map becomes the JSON body through JSONObject's map constructor; UserAccount.login
     * passes its HashMap here unchanged.
     */
    public static void sendLoginRequest(Map jsonParamMap, Response.Listener<JSONObject> success, Response.ErrorListener error) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonParamMap);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://api.streamapp.example/v2/auth", jsonObj, success, error) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Sets a 10-second timeout, 0 retries and the default backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getInstance().getRequestQueue().add(req);
    }

    /**
     * A GET for the events list, carrying the current token. params is empty, so getParams adds
     * nothing.
     */
    public static void sendDataRequest(Context context, Response.Listener success, Response.ErrorListener error) throws JSONException {

        Map<String, String> params = new HashMap<String, String>();

        JsonObjectRequest dataRequest = getJsonObjectRequest(Request.Method.GET, "https://api.streamapp.example/v2/events", params, success, error);
        dataRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getInstance().getRequestQueue().add(dataRequest);

    }

    /**
     * Works the same way as sendDataRequest, but against the stream endpoint.
     */
    public static void sendStreamDataRequest(Response.Listener success, Response.ErrorListener error) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        JsonObjectRequest streamDataRequest = getJsonObjectRequest(Request.Method.GET, "https://api.streamapp.example/v2/events/stream", params, success, error);
        streamDataRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getInstance().getRequestQueue().add(streamDataRequest);
    }

    /**
     * Shared builder for the token-carrying GET requests. The caller still has to add the result
     * to the queue.
     */
    private static JsonObjectRequest getJsonObjectRequest(int method, String url, final Map params,
                                                   Response.Listener<JSONObject> success, Response.ErrorListener error)
            throws JSONException {


        // The token is read when the request is built, not when it is sent. For example, a token
        // of abc gives url plus "?access_token=abc". A login that finishes after the build does
        // not change an already queued request.
        JsonObjectRequest req = new JsonObjectRequest(method,
                url+"?access_token="+UserAccount.getInstance().getUserToken(),
                success,
                error) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return req;
    }


    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * An instance method, unlike the others. The caller's JSON object is sent as the body
     * unchanged; saveDeviceID sends a single device_id field.
     */
    public void sendDeviceRegRequest(JSONObject jsonObject, Response.Listener<JSONObject> success, Response.ErrorListener error) throws JSONException {
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://api.streamapp.example/v2/device/register", jsonObject, success, error) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getInstance().getRequestQueue().add(req);
    }
}
