/*
 * Exercises the login screen's Facebook and Google buttons end to end against the test backend.
 * After each click the test reads the sign-in request the screen started and answers it itself,
 * with or without account data. A successful answer must leave the shared account logged in with
 * the backend's user, show a welcome message, set RESULT_OK and finish the screen. Failure and
 * cancel answers must show a toast and leave the account logged out.
 */
package com.fendavex.entertainment.loginscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.user.UserAccount;

import com.fendavex.entertainment.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Login through Facebook and Google: the sign-in's result (the test plays the sign-in screen's
 * part) goes to the backend, which logs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private LoginScreenActivity login;

    @Before
    public void open() throws Exception {
        login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        // Waits until the button has been inflated, since the tests click it straight after setup.
        MainLooper.idleUntil(() -> login.findViewById(R.id.loginBtnFB) != null, 15_000);
    }

    /**
     * Reads the text from the app's own toast layout, so it depends on that layout having a
     * toastMessage view.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString();
    }

    /** The sign-in screen answers the request it was started with. */
    private void signInScreenAnswers(int resultCode, boolean withAccount) {
        // Peeks rather than pops, so the recorded request stays available; the request intent
        // itself is echoed back as the result data to stand for an account.
        Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(request, resultCode, withAccount ? request : null);
    }

    private void assertLoggedIn() throws InterruptedException {
        // Finishing is the signal that the backend login completed, so the account and view checks
        // only run after it.
        MainLooper.idleUntil(login::isFinishing, 15_000);
        assertTrue(UserAccount.getInstance().isLoggedIn());
        assertEquals("Asha Rao", UserAccount.getInstance().getUserName());
        assertEquals("asha.rao@example.com", UserAccount.getInstance().getUserEmail());
        assertEquals("Welcome, Asha Rao", ((TextView) login.findViewById(R.id.loginWelcomeMsg)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void facebookLoginEndsWithTheBackendsUser() throws Exception {
        login.findViewById(R.id.loginBtnFB).performClick();
        signInScreenAnswers(Activity.RESULT_OK, true);
        assertLoggedIn();
    }

    @Test
    public void aClosedLoginScreenHearsNoLaterLogin() throws Exception {
        // A second login screen is set up and fully destroyed before the real login, to check that
        // it no longer receives login updates.
        ActivityController<LoginScreenActivity> closed = Robolectric.buildActivity(LoginScreenActivity.class).setup();
        MainLooper.idleUntil(() -> closed.get().findViewById(R.id.loginWelcomeMsg) != null, 15_000);
        TextView staleMessage = closed.get().findViewById(R.id.loginWelcomeMsg);
        String before = staleMessage.getText().toString();
        closed.pause().stop().destroy();

        login.findViewById(R.id.loginBtnFB).performClick();
        signInScreenAnswers(Activity.RESULT_OK, true);
        assertLoggedIn();
        // The destroyed screen's welcome text must not change when the other screen logs in.
        assertEquals(before, staleMessage.getText().toString());
    }

    @Test
    public void googleLoginEndsWithTheBackendsUser() throws Exception {
        login.findViewById(R.id.loginBtnGoogle).performClick();
        signInScreenAnswers(Activity.RESULT_OK, true);
        assertLoggedIn();
    }

    @Test
    public void googleResultWithoutAnAccountFails() throws Exception {
        login.findViewById(R.id.loginBtnGoogle).performClick();
        signInScreenAnswers(Activity.RESULT_CANCELED, false);
        // Fixed 300 ms wait, since the failure toast is not shown synchronously on the Google
        // path.
        MainLooper.idleUntil(() -> false, 300);
        assertEquals("Login Unsuccessful", toastText());
        assertFalse(UserAccount.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookCancelSaysSo() throws Exception {
        login.findViewById(R.id.loginBtnFB).performClick();
        signInScreenAnswers(Activity.RESULT_CANCELED, false);
        // No wait here: the Facebook cancel toast is expected as soon as the result is delivered.
        assertEquals("Login cancelled by user!", toastText());
        assertFalse(UserAccount.getInstance().isLoggedIn());
    }
}
