/*
 * Logs in by starting an ACTION_LOGIN activity for REQUEST_CODE, not Facebook's screen; on
 * RESULT_OK with an id the callback manager sets a random UUID as the current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Properties;
import java.util.UUID;

import stubs.LocalAccount;

/**
 * Stand-in for Facebook login (sign-in service, not rebuilt). logInWithReadPermissions starts the
 * "login screen" for a result with the local account (stubs/resources/signin-account.properties);
 * the host returns it (RESULT_OK) or cancels it, and the activity hands the result to the
 * CallbackManager, which reports success with a fresh token, cancel or error.
 */
public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 0xFB01;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /**
     * The cast makes any CallbackManager not made by Factory.create throw ClassCastException.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((LoginCallbackManager) callbackManager).callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Properties account = LocalAccount.get();
        Intent login = new Intent(ACTION_LOGIN)
                .putExtra(LocalAccount.ID, account.getProperty(LocalAccount.ID))
                .putExtra("permissions", permissions.toArray(new String[0]));
        activity.startActivityForResult(login, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public static class LoginCallbackManager implements CallbackManager {
        FacebookCallback<LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || callback == null) return false;
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(LocalAccount.ID) != null) {
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), data.getStringExtra(LocalAccount.ID));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onError(new FacebookException("login returned no account"));
            }
            return true;
        }
    }
}
