/*
 * Keeps the signed-in user's identity in a private preferences file and tells registered listeners
 * about login and logout. getInstance creates one shared instance on first use, and its
 * constructor loads any saved user. login posts the given parameters through UserVolleyHelper,
 * with this object as both callbacks. onResponse saves the returned user object through
 * saveUserInfo, which reloads the fields and notifies activity listeners, and then reports the
 * outcome to login listeners. logout clears the file and reloads, so every field falls back to its
 * default. saveDeviceID separately registers a device id and records success in the same
 * preferences.
 */
package com.fendavex.entertainment.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavex.entertainment.FendavexApplication;
import com.fendavex.entertainment.gcm.QuickstartPreferences;
import com.fendavex.entertainment.loginscreen.FacebookLogin;
import com.fendavex.entertainment.loginscreen.LoginFragment;
import com.fendavex.entertainment.loginscreen.LoginScreenActivity;
import com.fendavex.entertainment.volley.JSONHelper;
import com.fendavex.entertainment.volley.UserVolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount implements Response.Listener<JSONObject>, Response.ErrorListener {

    public static final String PARAM_DEVICE_ID = "device_id";
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static UserAccount mUserAccount;
    public static final int USER_LOGIN_FENDAVEX_ADDED = 1;
    public static final int USER_LOGIN_SETTINGS = 2;
    /**
     * Reset to 0 by logout; this class assigns it nowhere else.
     */
    public static char ACCOUNT_TYPE;
    private String userName;
    private String userEmail;
    private String userToken;
    private Long userID;
    private String userPic;
    /**
     * Receives the outcome of each request started through login.
     */
    private List<UserLoginListener> mUserLoginListener = new ArrayList<UserLoginListener>();
    // Copied on write: a listener may add listeners while it is told (cards rebuilt on logout
    // register their watchlist buttons).
    private List<UserActivityListener> mUserActivityListeners = new CopyOnWriteArrayList<>();
    private SharedPreferences userPrefs;
    private SharedPreferences.Editor mPrefEditor;
    /**
     * The application's base context rather than an Activity, so the long-lived instance can read
     * preferences and show toasts without holding on to a screen.
     */
    private final Context mContext = FendavexApplication.getInstance().getBaseContext();


    /**
     * Private, so it is reached only through getInstance. Loading here restores a saved user as
     * soon as the instance exists; no activity listeners can be registered yet, so none are
     * notified.
     */
    private UserAccount() {
        userPrefs = mContext.getSharedPreferences("com.fendavex.entertainment.userpref", Context.MODE_PRIVATE);
        mPrefEditor = userPrefs.edit();
        loadUserInfo();
    }

    /**
     * params become the JSON body of the auth POST. A JSONException here only prints its trace, so
     * no login listener hears of it.
     */
    public void login(HashMap params) {
        try {
            UserVolleyHelper.sendLoginRequest(params, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the whole file also drops the device-registration flag and id that saveDeviceID
     * stores in these preferences. The reload then sets the ID to 0 and the strings to empty, and
     * activity listeners receive onUserLogout.
     */
    public void logout(){
        ACCOUNT_TYPE = 0;
        FacebookLogin.logout();
        userPrefs.edit().clear().commit();
        loadUserInfo();
    }

    public static UserAccount getInstance() {
        if (mUserAccount == null) {
            mUserAccount = new UserAccount();
        }
        return mUserAccount;
    }

    /**
     * Each get call runs before commit, so a missing key in userInfo throws a JSONException with
     * nothing written, and the previous user stays loaded.
     */
    public void saveUserInfo(JSONObject userInfo) throws JSONException {
        userPrefs.edit()
                .putLong("USER_ID", userInfo.getLong("user_id"))
                .putString("USER_EMAIL", userInfo.getString("user_email"))
                .putString("USER_NAME", userInfo.getString("user_name"))
                .putString("USER_TOKEN", userInfo.getString("token"))
                .putString("USER_PIC", userInfo.getString("user_pic"))
                .commit();
        loadUserInfo();
    }


    /**
     * Copies the stored values into the fields and then notifies every activity listener. A
     * listener gets onUserLogin when the ID is above 0 and onUserLogout otherwise. For example,
     * after logout the ID defaults to 0, so every listener gets onUserLogout. This runs after
     * every save and clear, so listeners can be told about the same state more than once.
     */
    public void loadUserInfo() {
        setUserID(userPrefs.getLong("USER_ID", 0));
        setUserEmail(userPrefs.getString("USER_EMAIL", ""));
        setUserName(userPrefs.getString("USER_NAME", ""));
        setUserPic(userPrefs.getString("USER_PIC", ""));
        setUserToken(userPrefs.getString("USER_TOKEN", ""));

        for (UserActivityListener listener: mUserActivityListeners){
            if (getUserID() > 0)listener.onUserLogin();
            else listener.onUserLogout();
        }
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    /**
     * True only for a non-null ID above 0. The default of 0 that loadUserInfo writes therefore
     * counts as logged out.
     */
    public boolean isLoggedIn() {
        boolean isLoggedIn = false;
        if (this.getUserID() != null && this.getUserID() > 0 ) isLoggedIn = true;
        return isLoggedIn;
    }

    /**
     * The result comes back to callbackActivity's onActivityResult with requestCode, for example
     * USER_LOGIN_SETTINGS. The zero animation ids suppress the transition.
     */
    public void showLoginScreen(Activity callbackActivity, int requestCode) {
        Intent intent = new Intent(callbackActivity, LoginScreenActivity.class);
        callbackActivity.startActivityForResult(intent, requestCode);
        callbackActivity.overridePendingTransition(0,0);
    }

    /**
     * Volley calls this on a network or HTTP failure of the login request. The request's policy
     * allows 0 retries, so one failure ends the attempt.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        for (UserLoginListener listener : mUserLoginListener) {
            listener.onUserLoginFailed();
        }
        Toast.makeText(mContext, "Could not login", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        Toast.makeText(mContext, "Login Successful", Toast.LENGTH_SHORT).show();
        // Takes the nested object under "user"; it is null when that key is missing.
        JSONObject userInfo = JSONHelper.getKey("user", response);

        try {
            // Set before saving, so the flag stays true even when saving then fails.
            LoginFragment.GO_AND_LOGIN = true;
            UserAccount.getInstance().saveUserInfo(userInfo);

            // Reached only after saving succeeds. On a JSONException, login listeners are told
            // that the login failed.
            for (UserLoginListener listener : mUserLoginListener) {
                listener.onUserLoginFinished();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            for (UserLoginListener listener : mUserLoginListener) {
                listener.onUserLoginFailed();
            }
        }
    }

    public interface UserLoginListener {
        public void onUserLoginFinished();
        public void onUserLoginFailed();
    }

    public interface UserActivityListener{
        public void onUserLogin();
        public void onUserLogout();
    }


    public void addUserLoginListener(UserLoginListener listener){
        mUserLoginListener.add(listener);
    }

    public void removeUserLoginListener(UserLoginListener listener){
        mUserLoginListener.remove(listener);
    }

    public void addUserActivityListener(UserActivityListener listener){mUserActivityListeners.add(listener);}

    public void removeUserActivityListener(UserActivityListener listener){mUserActivityListeners.remove(listener);}

    public SharedPreferences getUserPrefs() {
        return userPrefs;
    }

    /**
     * Only a successful response sets TOKEN_SAVED_ON_SERVER and stores deviceID. The error
     * listener does nothing, so after a failure both values keep whatever they held before.
     */
    public void saveDeviceID(final String deviceID){
        try {
            JSONObject params = new JSONObject();
            params.put(PARAM_DEVICE_ID, deviceID);
            UserVolleyHelper.getInstance().sendDeviceRegRequest(
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            SharedPreferences.Editor pref = UserAccount.getInstance().getUserPrefs().edit();
                            pref.putBoolean(QuickstartPreferences.TOKEN_SAVED_ON_SERVER, true);
                            pref.putString(QuickstartPreferences.DEVICE_ID, deviceID);
                            pref.commit();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
