/*
 * Runs the Facebook side of login. authenticate starts the SDK login, and the host passes activity
 * results to onActivityResult, which routes them through the callback manager to onSuccess,
 * onCancel or onError. On success it signs into Firebase with the Facebook token and fetches the
 * user id with a Graph request. It then builds the server login parameters in loginWithServer.
 * Static flags are shared with LoginFragment: GO_AND_LOGIN is cleared on every failure path, and
 * LOGIN_EVENT_PENDING tells the fragment to record the Facebook login once the server confirms it.
 */
package com.fendavex.entertainment.loginscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.fendavex.entertainment.components.CustomToast;
import com.fendavex.entertainment.gcm.QuickstartPreferences;
import com.fendavex.entertainment.user.UserAccount;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook SDK for facebook login
 */
public class FacebookLogin implements FacebookCallback<LoginResult> {

    /**
     * Host activity; onError casts it to LoginScreenActivity, so it must be one.
     */
    Activity mActivity;
    CallbackManager callbackManager;
    AccessTokenTracker accessTokenTracker;
    AccessToken accessToken;

    /**
     * Tracker whose change callback is empty; it is kept only so stopTracking can stop it.
     */
    private final ProfileTracker profileTracker;

    /**
     * Static guard so that onSuccess is not handled again within 2500 ms of the last accepted
     * success, even across instances.
     */
    private static boolean LOGIN_WITH_SERVER = false;
    /**
     * Set after the server login request is sent and cleared by LoginFragment.onUserLogin once it
     * has logged analytics and saved the account info.
     */
    public static boolean LOGIN_EVENT_PENDING = false;

    /**
     * Access token string of the last successful login, read by loginWithServer when it builds the
     * request.
     */
    private String token;


    public FacebookLogin(Activity activity) {
        mActivity = activity;
        // The SDK must be initialised before the callback manager, LoginManager and trackers below
        // are created.
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        AppEventsLogger.activateApp(mActivity);

        callbackManager = CallbackManager.Factory.create();
        // Facebook delivers the login outcome to this object's onSuccess, onCancel or onError, but
        // only after onActivityResult forwards the result to this callback manager.
        LoginManager.getInstance().registerCallback(callbackManager,this);
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Keeps the field in step with the SDK whenever the current token is refreshed or
                // cleared.
                accessToken = currentAccessToken;
            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

            }
        };
        // Starts from any token already stored by the SDK, for example from an earlier session.
        accessToken = AccessToken.getCurrentAccessToken();
    }


    @Override
    public void onSuccess(LoginResult loginResult) {
        if (!LOGIN_WITH_SERVER) {
            // The flag is set before any work, so a second success arriving during the 2.5 s
            // window does nothing. For example, a second success at 1 s is dropped, while one at 3
            // s is handled.
            LOGIN_WITH_SERVER = true;

            // The Graph request is asynchronous, and its callback calls loginWithServer, which
            // reads the token field assigned on the next line.
            getUserProfile(loginResult.getAccessToken());
            token = loginResult.getAccessToken().getToken();
            AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
            // Firebase sign-in runs in parallel with the server login; its result only produces a
            // toast on failure and does not affect the flow here.
            LoginScreenActivity.mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (!task.isSuccessful()) {
                                Toast.makeText(mActivity, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            // Reopens the guard 2500 ms later on the thread that created the Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LOGIN_WITH_SERVER = false;
                }
            }, 2500);

            CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE,"Login successful!", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCancel() {
        // Clearing the flag makes LoginFragment.finishFragment use the slide-left exit instead of
        // the exit-to-top one.
        LoginFragment.GO_AND_LOGIN = false;
        CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE, "Login cancelled by user!", Toast.LENGTH_SHORT);
    }

    @Override
    public void onError(FacebookException error) {
        LoginFragment.GO_AND_LOGIN = false;
        ((LoginScreenActivity)mActivity).onUserLoginFailed();
        CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE,  "Something went wrong. Could not login!", Toast.LENGTH_SHORT);
    }

    /**
     * Asks for only the "id" field of the current user. On error it clears GO_AND_LOGIN; otherwise
     * it hands the JSON to loginWithServer.
     */
    public void getUserProfile(AccessToken accessToken) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id");

        final GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject json, GraphResponse response) {

                if (response.getError() != null) {
                    CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE,"Could not retrieve user profile!", Toast.LENGTH_SHORT);
                    LoginFragment.GO_AND_LOGIN = false;

                } else {
                    loginWithServer(json);
                }
            }
        });
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Meant to be called when the owner is destroyed; LoginFragment.onDestroy does this. It also
     * resets GO_AND_LOGIN.
     */
    public void stopTracking() {
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
        LoginFragment.GO_AND_LOGIN = false;
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    public void authenticate() {
        // Opens the Facebook login UI with profile and email read permissions; the outcome comes
        // back through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void loginWithServer(JSONObject json) {
        // If the JSON has no "id", the exception is only printed and the request goes out with an
        // empty user_id.
        String userid="";
        long requestTime = Calendar.getInstance().getTimeInMillis();
        try {
            userid= json.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userid);
        params.put("user_accesstoken", token);
        params.put("user_type", "facebook");
        // Marks the account as Facebook for UserAccount ('g' is used by GoogleLogin).
        UserAccount.ACCOUNT_TYPE='f';
        params.put("request_time", String.valueOf(requestTime));
        /** put device id**/
        params.put("device_id", UserAccount.getInstance().getUserPrefs().getString(QuickstartPreferences.DEVICE_ID,null));
        UserAccount.getInstance().login(params);
        // Set after login is requested so that LoginFragment.onUserLogin can tell this login came
        // from Facebook.
        LOGIN_EVENT_PENDING=true;
    }
}
