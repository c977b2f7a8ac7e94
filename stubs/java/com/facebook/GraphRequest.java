/*
 * Answers a me request on the main thread from the local account properties, not the network, and
 * returns no task; a null token or another user's id gives a null object with an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.LocalAccount;

/**
 * Stand-in for the Graph API "me" request: answers, on the main thread, the requested fields
 * ("fields" parameter: id, name, email) of the local account that the token was granted to; a
 * missing token or another user's token is an error.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Properties account = LocalAccount.get();
                if (accessToken == null || !account.getProperty(LocalAccount.ID).equals(accessToken.getUserId())) {
                    callback.onCompleted(null, new GraphResponse(new FacebookException("invalid access token")));
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    for (String field : parameters.getString("fields", "id").split(",")) {
                        String key = field.trim();
                        if (account.containsKey(key)) me.put(key, account.getProperty(key));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(me, new GraphResponse(null));
            }
        });
    }
}
