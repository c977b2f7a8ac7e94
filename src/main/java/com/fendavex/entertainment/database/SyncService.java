package com.fendavex.entertainment.database;

import javax.inject.Inject;

/**
 * Injection target of ApplicationComponent; receives the DataManager.
 */
public class SyncService {

    @Inject
    DataManager mDataManager;
}
