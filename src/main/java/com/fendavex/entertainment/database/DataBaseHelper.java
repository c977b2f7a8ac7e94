/*
 * Owns the app's SQLite database file and hands schema work to the table classes, which create
 * their tables on first open and migrate them when the version changes. Callers share one instance
 * from getHelper.
 */
package com.fendavex.entertainment.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendavex.entertainment.database.table.ChannelTable;
import com.fendavex.entertainment.database.table.MoviesTable;
import com.fendavex.entertainment.database.table.PendingTable;
import com.fendavex.entertainment.database.table.ScheduleTable;
import com.fendavex.entertainment.database.table.StreamTable;

/**
 * The app's one SQLite database: channels, movies, schedules, queued watchlist actions and
 * streams.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fendavex.db";
    private static final int DATABASE_VERSION = 1;

    private static DataBaseHelper sInstance;

    /**
     * Synchronized so two threads calling at once still get one instance; holding the application
     * context keeps the singleton from tying up any activity.
     */
    public static synchronized DataBaseHelper getHelper(Context context) {
        if (sInstance == null) {
            sInstance = new DataBaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet; each table class
     * adds its own table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        ChannelTable.onCreate(db);
        MoviesTable.onCreate(db);
        ScheduleTable.onCreate(db);
        PendingTable.onCreate(db);
        StreamTable.onCreate(db);
    }

    /**
     * Runs only when DATABASE_VERSION is raised above the version stored in the file; each table
     * gets both numbers and decides its own migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ChannelTable.onUpgrade(db, oldVersion, newVersion);
        MoviesTable.onUpgrade(db, oldVersion, newVersion);
        ScheduleTable.onUpgrade(db, oldVersion, newVersion);
        PendingTable.onUpgrade(db, oldVersion, newVersion);
        StreamTable.onUpgrade(db, oldVersion, newVersion);
    }
}
