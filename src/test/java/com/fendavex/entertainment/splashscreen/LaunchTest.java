package com.fendavex.entertainment.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    private static int count(String table) {
        try (Cursor c = DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void firstRunFetchesAndStoresTheCatalogueThenWelcomes() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        MainLooper.idleUntil(splash::isFinishing, 15_000);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, count("tbl_channel"));
        assertEquals(6, count("tbl_movie"));
        assertEquals(8, count("tbl_schedule"));
    }
}
