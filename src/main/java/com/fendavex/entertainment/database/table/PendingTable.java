/*
 * Keeps a local queue of pending schedule actions in the tbl_pending SQLite table. insert builds a
 * row from a Schedule's id, the given movie, channel, start time and action strings, and the
 * current UserAccount user id. A row with the same schedule id is replaced. fetchSchedules reads
 * every queued row back as Pending objects, and remove or eraseEvents delete one row or all of
 * them.
 */
package com.fendavex.entertainment.database.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.model.Pending;
import com.fendavex.entertainment.database.model.Schedule;
import com.fendavex.entertainment.user.UserAccount;

import java.util.ArrayList;

public class PendingTable extends BaseTable {

    //Database table
    public static final String TABLE_PENDING = "tbl_pending";

    //Database columns
    public static final String SCHEDULE_ID = "schedule_id";
    public static final String MOVIE_ID = "movie_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String USER_ID = "user_id";
    public static final String START_TIME = "start_time";
    public static final String ACTION = "action";

    /**
     * Creates pending event table
     */
    private static final String DATABASE_CREATE = "CREATE TABLE "
            + TABLE_PENDING + " ("
            + SCHEDULE_ID + " INTEGER PRIMARY KEY, "  //Primary key 'ID'
            + MOVIE_ID + " VARCHAR(20) NOT NULL, "
            + CHANNEL_ID + " VARCHAR(4), "
            + USER_ID + " VARCHAR(5), "
            + START_TIME + " VARCHAR(20) NOT NULL, "
            + ACTION + " VARCHAR(6) NOT NULL "
            + ");";

    /**
     * Selects all six columns with no WHERE or ORDER BY, so rows come back in whatever order
     * SQLite scans them; fetchSchedules looks each column up by name, not by position.
     */
    private static final String FETCH_SCHEDULES = "SELECT "

            + "`" + SCHEDULE_ID + "`, "
            + "`" + MOVIE_ID + "`, "
            + "`" + CHANNEL_ID + "`, "
            + "`" + USER_ID + "`, "
            + "`" + START_TIME + "`, "
            + "`" + ACTION + "` "

            + " FROM " + TABLE_PENDING + ";";

    public PendingTable(Context context) {
    }

    /**
     * Has no IF NOT EXISTS clause, so running it where tbl_pending already exists throws an
     * SQLException.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Drops and recreates the table whatever the two version numbers are, so every queued action
     * is lost on any upgrade; the versions only feed the log message.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(ScheduleTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING);
        onCreate(database);
    }

    /**
     * schedule_id is the INTEGER PRIMARY KEY, so replace works as INSERT OR REPLACE: queuing a
     * second action for schedule 42 overwrites the first instead of adding a row. movieId,
     * dateTime and action go to NOT NULL columns, and replace returns -1 on a constraint failure,
     * a result this method ignores.
     */
    public static void insert(SQLiteOpenHelper dbHelper, Schedule ev, String movieId, String locationID, String dateTime, String action)
    {
        ContentValues values = new ContentValues();
        values.put(SCHEDULE_ID, ev.getId());
        values.put(MOVIE_ID, movieId);
        values.put(CHANNEL_ID, locationID);
        // The user id is read from the UserAccount singleton at insert time and stored as text, so
        // 7 becomes "7" in the VARCHAR column.
        values.put(USER_ID, String.valueOf(UserAccount.getInstance().getUserID()));
        values.put(START_TIME, dateTime);
        values.put(ACTION, action);
        SQLiteDatabase database = getDatabase(dbHelper);
        
        // CHANNEL_ID only serves as the null-column hack for an empty values set, and six values
        // are always put here.
        database.replace(TABLE_PENDING, CHANNEL_ID, values);
    }

    public static void remove (SQLiteOpenHelper dbHelper, Pending ev)
    {
        SQLiteDatabase database = getDatabase(dbHelper);
        // The id is joined into the WHERE clause with no bound arguments; an id that is not queued
        // deletes nothing.
        database.delete(TABLE_PENDING, SCHEDULE_ID+" = "+String.valueOf(ev.getId()), null);
    }

    public static void eraseEvents (SQLiteOpenHelper dbHelper){        
        SQLiteDatabase database = getDatabase(dbHelper);
        database.execSQL("DELETE FROM "+TABLE_PENDING+";");
    }

    public static ArrayList<Pending> fetchSchedules(DataBaseHelper dbHelper) {
        ArrayList<Pending> newList = new ArrayList<Pending>();

        SQLiteDatabase database = getDatabase(dbHelper);
        Cursor cursor = database.rawQuery(FETCH_SCHEDULES, null);
        // moveToFirst is false on an empty table, so the loop is skipped and an empty list, not
        // null, is returned.
        if (cursor.moveToFirst()) {
            do {
                Pending pending = new Pending();
                pending.setId( cursor.getInt(cursor.getColumnIndex(SCHEDULE_ID)) );
                pending.setEventId( cursor.getString(cursor.getColumnIndex(MOVIE_ID)) );
                pending.setLocationId( cursor.getString(cursor.getColumnIndex(CHANNEL_ID)) );
                pending.setUserId( cursor.getString(cursor.getColumnIndex(USER_ID)) );
                pending.setStartTime( cursor.getString(cursor.getColumnIndex(START_TIME)) );
                pending.setAction( cursor.getString(cursor.getColumnIndex(ACTION)) );
                newList.add(pending);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return newList;
    }

}
