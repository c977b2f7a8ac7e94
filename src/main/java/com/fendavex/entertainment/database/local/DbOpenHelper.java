package com.fendavex.entertainment.database.local;

import android.content.Context;

import com.fendavex.entertainment.injection.ApplicationContext;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Injected holder of the application context that DatabaseHelper is built from.
 */
@Singleton
public class DbOpenHelper {

    private final Context mContext;

    @Inject
    public DbOpenHelper(@ApplicationContext Context context) {
        mContext = context;
    }
}
