/*
 * Four constant string keys that share one package-style prefix. Nothing here reads or writes
 * them, so the code that uses these keys decides what value is stored under each.
 */
package com.fendavex.entertainment.gcm;

/**
 * Shared Preferences and registration flag declarations
 */
public class QuickstartPreferences {

    public static final String DEVICE_ID = "com.fendavex.entertainment.pref.currentDeviceId";

    public static final String REGISTRATION_COMPLETE = "com.fendavex.entertainment.pref.registrationComplete";

    public static final String TOKEN_SENT_TO_SERVER = "com.fendavex.entertainment.pref.sentTokenToServer";

    public static final String TOKEN_SAVED_ON_SERVER = "com.fendavex.entertainment.pref.savedTokenOnServer";
}
