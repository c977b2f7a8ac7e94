/*
 * On the IntentService worker thread, fetches the push token, hands it to UserAccount, records
 * that it was sent, then broadcasts completion inside the app.
 */
package com.fendavex.entertainment.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.fendavex.entertainment.user.UserAccount;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Registers this install's push token with the backend, then tells the app registration is done.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance(this).getToken();
        UserAccount.getInstance().saveDeviceID(token);
        // commit writes synchronously, so the flag is already stored when the broadcast below
        // reaches listeners.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(QuickstartPreferences.TOKEN_SENT_TO_SERVER, true).commit();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
