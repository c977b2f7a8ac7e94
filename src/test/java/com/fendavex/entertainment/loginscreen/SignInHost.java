/*
 * Logs the shared account in for other tests by opening the login screen with a given intent,
 * clicking the Google button and answering the sign-in request with RESULT_OK and the request
 * itself as data. It returns only once the account reports logged in and the screen is finishing,
 * so callers can rely on both.
 */
package com.fendavex.entertainment.loginscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.user.UserAccount;

import org.robolectric.Robolectric;

/**
 * Logs the local account in through the login screen's Google button, the test answering the
 * sign-in screen.
 */
public final class SignInHost {

    public static LoginScreenActivity logIn(Intent started) throws InterruptedException {
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, started).setup().get();
        MainLooper.idleUntil(() -> login.findViewById(R.id.loginBtnGoogle) != null, 15_000);
        login.findViewById(R.id.loginBtnGoogle).performClick();
        Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, request);
        // Both conditions are needed: the login completing and the screen finishing are separate
        // steps.
        MainLooper.idleUntil(() -> UserAccount.getInstance().isLoggedIn() && login.isFinishing(), 15_000);
        return login;
    }
}
