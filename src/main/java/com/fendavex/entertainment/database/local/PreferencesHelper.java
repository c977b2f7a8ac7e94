package com.fendavex.entertainment.database.local;

import android.content.Context;

import com.fendavex.entertainment.injection.ApplicationContext;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Injected holder of the application context for preference access.
 */
@Singleton
public class PreferencesHelper {

    private final Context mContext;

    @Inject
    public PreferencesHelper(@ApplicationContext Context context) {
        mContext = context;
    }
}
