/*
 * Runs the device-registration IntentService against the test backend and checks four results: the
 * device id lands in the user's preferences, the backend knows that device, two flags record the
 * token as saved and sent, and a local REGISTRATION_COMPLETE broadcast fires. BackendRule supplies
 * the backend that the service talks to.
 */
package com.fendavex.entertainment.gcm;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.user.UserAccount;

import java.util.concurrent.atomic.AtomicBoolean;

import com.fendavex.entertainment.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device registration: the push token reaches the backend and the app remembers it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void tokenIsRegisteredWithTheBackendAndKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AtomicBoolean completed = new AtomicBoolean();
        // The receiver is registered before the service runs, so it is already listening when the
        // completion broadcast is sent. AtomicBoolean gives the anonymous class a mutable flag it
        // can capture.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.set(true);
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

        // handleIntent runs the service's work directly; the test then waits up to 15 000 ms for
        // the device id to appear in the user preferences before reading it.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).handleIntent();
        SharedPreferences userPrefs = UserAccount.getInstance().getUserPrefs();
        MainLooper.idleUntil(() -> userPrefs.contains(QuickstartPreferences.DEVICE_ID), 15_000);

        String device = userPrefs.getString(QuickstartPreferences.DEVICE_ID, null);
        assertTrue(backend.get().hasDevice(device));
        // The saved flag is kept in the user's preferences and the sent flag in the default shared
        // preferences, so both files are checked.
        assertTrue(userPrefs.getBoolean(QuickstartPreferences.TOKEN_SAVED_ON_SERVER, false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.TOKEN_SENT_TO_SERVER, false));
        assertTrue(completed.get());

    }
}
