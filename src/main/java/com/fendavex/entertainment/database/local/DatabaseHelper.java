/*
 * Injectable singleton whose constructor accepts a DbOpenHelper but stores nothing from it.
 */
package com.fendavex.entertainment.database.local;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DatabaseHelper {

    @Inject
    public DatabaseHelper(DbOpenHelper dbOpenHelper) {

    }

}
