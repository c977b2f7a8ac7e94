/*
 * Keeps the preference and database helpers together as one singleton; the constructor is
 * package-private, so only code in this package can build it.
 */
package com.fendavex.entertainment.database;

import com.fendavex.entertainment.database.local.DatabaseHelper;
import com.fendavex.entertainment.database.local.PreferencesHelper;

import javax.inject.Singleton;

/**
 * Injected access to preferences and the database, built by DataManager_Factory.
 */
@Singleton
public class DataManager {

    private final PreferencesHelper mPreferencesHelper;
    private final DatabaseHelper mDatabaseHelper;

    DataManager(PreferencesHelper preferencesHelper, DatabaseHelper databaseHelper) {
        mPreferencesHelper = preferencesHelper;
        mDatabaseHelper = databaseHelper;
    }
}
