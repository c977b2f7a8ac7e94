/*
 * Robolectric tests for where the splash activity sends the user. With the intro already seen it
 * goes straight to the hero screen, and without a network it shows a toast and goes there too.
 * Otherwise it fetches and stores the catalogue, or fails to, and moves on to the welcome
 * onboarding. Each test builds SplashScreenActivity and reads the next started intent from its
 * shadow. Asynchronous steps are awaited by idling the main looper with MainLooper.idleUntil and a
 * timeout.
 */
package com.fendavex.entertainment.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;
import android.database.Cursor;

import com.fendavex.entertainment.Constants;
import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.heroscreen.HeroScreenActivity;
import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.welcome.WelcomeActivity;

import com.fendavex.entertainment.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * JUnit applies this rule around each test method, so every test here runs with the backend
     * the rule provides.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Counts rows with SELECT COUNT(*) on the app's database; the table name is concatenated into
     * the SQL, so it must be a literal table name. A cursor starts before its first row, so
     * moveToFirst is needed before getInt, and try-with-resources closes the cursor.
     */
    private static int count(String table) {
        try (Cursor c = DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * The toast has a custom layout; its text is read from the toastMessage view.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString();
    }

    @Test
    public void introSeenOpensTheHeroScreenAtOnce() {
        // The intro flag is written before the activity is created, so onCreate already sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.USER_PREF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(Constants.USER_PREF_INTRO, true).commit();
        // finishing in onCreate, the activity is never resumed
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        assertTrue(splash.isFinishing());
        assertEquals(HeroScreenActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkItSaysSoAndOpensTheHeroScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports that no connection is available.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("Check your Network Connection", toastText());
        assertEquals(HeroScreenActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedRequestStillMovesOnToTheWelcome() throws Exception {
        // With the backend offline the catalogue request fails, yet the splash still finishes and
        // starts the welcome screen.
        backend.get().goOffline();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        MainLooper.idleUntil(splash::isFinishing, 15_000);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whileWaitingTheLoaderCyclesItsTexts() throws Exception {
        // With the backend offline, the texts are checked while the splash is still waiting.
        backend.get().goOffline();
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        TextView text = splash.findViewById(R.id.splashText);
        // The first text appears after a delay, and the second is only read once the first has
        // changed.
        MainLooper.idleUntil(() -> text.getText().length() > 0, 15_000);
        assertEquals("Onboarding awesomeness", text.getText().toString());
        MainLooper.idleUntil(() -> !text.getText().toString().equals("Onboarding awesomeness"), 15_000);
        assertEquals("Filtering down for the best", text.getText().toString());
        assertTrue(splash.findViewById(R.id.splashLoader).getAnimation().hasStarted());

        // once the splash is gone the texts stop
        controller.pause().stop().destroy();
        // Idling with a condition that is never true simply runs the looper for the full time: 2
        // seconds for callbacks already due, then 5 more in which the text must not change.
        MainLooper.idleUntil(() -> false, 2_000);
        String last = text.getText().toString();
        MainLooper.idleUntil(() -> false, 5_000);
        assertEquals(last, text.getText().toString());
    }

    @Test
    public void firstRunFetchesAndStoresTheCatalogueThenWelcomes() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        MainLooper.idleUntil(splash::isFinishing, 15_000);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The counts are the rows the first-run fetch stored from the backend's catalogue: 4
        // channels, 6 movies and 8 schedules.
        assertEquals(4, count("tbl_channel"));
        assertEquals(6, count("tbl_movie"));
        assertEquals(8, count("tbl_schedule"));
    }
}
