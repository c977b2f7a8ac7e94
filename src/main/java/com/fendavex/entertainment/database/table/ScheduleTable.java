/*
 * Stores broadcast schedule entries in tbl_schedule, one row per Schedule id, with start, end and
 * refresh times kept as the long values of their getTime() calls. saveJSON parses entries from a
 * JSON array with Schedule.parseJSON. One overload writes them directly inside a single database
 * transaction; the other hands each row to the content resolver at LystContract.URI_SCHEDULE.
 * getLastRefreshTime reads the newest refresh stamp back, and eraseEvents or onUpgrade clear the
 * table.
 */
package com.fendavex.entertainment.database.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fendavex.entertainment.database.model.Schedule;
import com.fendavex.entertainment.provider.LystContract;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;

public class ScheduleTable extends BaseTable {
    //Database table
    public static final String TABLE_SCHEDULE = "tbl_schedule";

    //Database columns
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_EVENT_ID = "event_id";
    public static final String COLUMN_LOCATION_ID = "location_id";
    public static final String COLUMN_START = "start_time";
    public static final String COLUMN_END = "end_time";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_PREMIERE = "premiere";
    public static final String COLUMN_FENDAVEX = "watchlysted";
    public static final String COLUMN_REFRESH = "refresh_time";
    public static final String COLUMN_NAME_NULLABLE = "duration";

    //Creates schedule table
    private static final String DATABASE_CREATE = "CREATE TABLE "
            + TABLE_SCHEDULE + "(" 
            + COLUMN_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_LOCATION_ID + " INTEGER NOT NULL,"
            + COLUMN_EVENT_ID + " VARCHAR(20),"
            + COLUMN_START + " INTEGER NOT NULL,"
            + COLUMN_END + " INTEGER NOT NULL,"
            + COLUMN_DURATION + " INTEGER NOT NULL,"
            + COLUMN_PREMIERE + " INTEGER NOT NULL,"
            + COLUMN_FENDAVEX + " INTEGER NOT NULL,"
            + COLUMN_REFRESH + " INTEGER NOT NULL"
            + ");";

    public ScheduleTable(Context context) {
    }

    /**
     * Has no IF NOT EXISTS clause, so it throws when tbl_schedule already exists.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Drops and recreates tbl_schedule regardless of the version numbers, discarding every stored
     * entry.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(ScheduleTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULE);
        onCreate(database);
    }

    /**
     * id is the INTEGER PRIMARY KEY, so replace overwrites an entry already stored under the same
     * id. Every column but event_id is NOT NULL. A null value makes replace return -1, which is
     * ignored here, so that entry is not stored.
     */
    public static void insert(SQLiteOpenHelper dbHelper, Schedule ev)
    {
        ContentValues values = new ContentValues();
        values.put(ScheduleTable.COLUMN_ID, ev.getId());
        values.put(ScheduleTable.COLUMN_EVENT_ID, ev.getEventId());
        values.put(ScheduleTable.COLUMN_LOCATION_ID, ev.getLocationId());
        values.put(ScheduleTable.COLUMN_DURATION, ev.getDuration());
        values.put(ScheduleTable.COLUMN_PREMIERE, ev.getPremiere());
        values.put(ScheduleTable.COLUMN_FENDAVEX, ev.getWatchlysted());
        // Times are stored as the long returned by getTime(), which matches the INTEGER column
        // type and lets MAX compare refresh stamps numerically.
        values.put(ScheduleTable.COLUMN_START, ev.getStart().getTime());
        values.put(ScheduleTable.COLUMN_END, ev.getEnd().getTime());
        values.put(ScheduleTable.COLUMN_REFRESH, ev.getRefreshed().getTime());
        SQLiteDatabase database = getDatabase(dbHelper);
        database.replace(ScheduleTable.TABLE_SCHEDULE, ScheduleTable.COLUMN_DURATION, values);
    }

    /**
     * Returns the largest refresh_time in the table: with stamps 1000 and 2500 stored the result
     * is 2500. The 0 default is returned when the cursor has no first row.
     */
    public static long getLastRefreshTime(SQLiteOpenHelper dbHelper){
        final String GET_REFRESH_TIME = "SELECT MAX("+ ScheduleTable.COLUMN_REFRESH+") AS "+ ScheduleTable.COLUMN_REFRESH+" FROM "+ ScheduleTable.TABLE_SCHEDULE;
        long lastRefresh = 0;
        SQLiteDatabase database = getDatabase(dbHelper);
        Cursor cursor = database.rawQuery(GET_REFRESH_TIME, null);
        if (cursor.moveToFirst()) {
            lastRefresh = cursor.getLong(cursor.getColumnIndex(ScheduleTable.COLUMN_REFRESH));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return lastRefresh;
    }


    public static void saveJSON (SQLiteOpenHelper dbHelper, JSONArray jsonArray) throws JSONException, ParseException {
        SQLiteDatabase database = getDatabase(dbHelper);
        // Opens a non-exclusive (immediate) transaction around the whole batch. If getJSONObject
        // or parseJSON throws for any element, setTransactionSuccessful is skipped, and
        // endTransaction in the finally block rolls the transaction back instead of committing it.
        database.beginTransactionNonExclusive();
        try {
            for (int i =0; i< jsonArray.length(); i++){
                final Schedule model = Schedule.parseJSON(jsonArray.getJSONObject(i));
                insert(dbHelper, model);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Sends each parsed entry to the content resolver one at a time with no surrounding
     * transaction. Entries inserted before an element that fails to parse stay saved, and the
     * exception still reaches the caller.
     */
    public static void saveJSON (SQLiteOpenHelper dbHelper, JSONArray jsonArray, Context context) throws JSONException, ParseException {

        for (int i =0; i< jsonArray.length(); i++){
            Schedule model = Schedule.parseJSON(jsonArray.getJSONObject(i));
            insertWithProvider(model,context);
        }

    }

    /**
     * Builds the same nine values as insert. How the row is written, including whether an existing
     * id is replaced, is decided by the provider registered for URI_SCHEDULE.
     */
    public static void insertWithProvider(Schedule schedule, Context context){
        ContentValues values = new ContentValues();
        values.put(ScheduleTable.COLUMN_ID, schedule.getId());
        values.put(ScheduleTable.COLUMN_EVENT_ID, schedule.getEventId());
        values.put(ScheduleTable.COLUMN_LOCATION_ID, schedule.getLocationId());
        values.put(ScheduleTable.COLUMN_DURATION, schedule.getDuration());
        values.put(ScheduleTable.COLUMN_PREMIERE, schedule.getPremiere());
        values.put(ScheduleTable.COLUMN_FENDAVEX, schedule.getWatchlysted());
        values.put(ScheduleTable.COLUMN_START, schedule.getStart().getTime());
        values.put(ScheduleTable.COLUMN_END, schedule.getEnd().getTime());
        values.put(ScheduleTable.COLUMN_REFRESH, schedule.getRefreshed().getTime());

        context.getContentResolver().insert(LystContract.URI_SCHEDULE, values);
    }



    public static void eraseEvents (SQLiteOpenHelper dbHelper){
        SQLiteDatabase database = getDatabase(dbHelper);
        // Removes every row but keeps the table, so getLastRefreshTime then falls back to its
        // empty-table result.
        database.execSQL("DELETE FROM "+TABLE_SCHEDULE+";");
    }

}
