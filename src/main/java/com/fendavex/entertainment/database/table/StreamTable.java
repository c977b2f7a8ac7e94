/*
 * Caches streamable titles in tbl_stream, one row per text stream_id, holding display text such as
 * title, channel, summary, rating, genre, cast and runtime. saveJSON parses a JSON array with
 * Streamable.parseJSON and writes each item through insert inside one transaction. getStreamList
 * reads all rows back into Streamable objects through the SELECT_ALL_SHORTS query. eraseEvents
 * empties the table, and onUpgrade drops and rebuilds it.
 */
package com.fendavex.entertainment.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.model.Streamable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StreamTable extends BaseTable {
    //Database table
    public static final String TABLE_STREAM = "tbl_stream";

    //Database columns
    public static final String COLUMN_ID = "stream_id";
    public static final String COLUMN_TITLE = "stream_title";
    public static final String COLUMN_CHANNEL = "stream_chan_name";
    public static final String COLUMN_LOCATION = "stream_loc";
    public static final String COLUMN_DISPLAY_TITLE = "stream_display_title";
    public static final String COLUMN_SUMMARY = "stream_summary";
    public static final String COLUMN_IMDB_RATING = "stream_imdb_rating";
    public static final String COLUMN_GENRE = "stream_genre";
    public static final String COLUMN_YEAR = "stream_year";
    public static final String COLUMN_TRAILER = "stream_trailer";
    public static final String COLUMN_STARCAST = "stream_stars";
    public static final String COLUMN_LANGUAGE = "stream_lang";
    public static final String COLUMN_DIRECTOR = "stream_director";
    public static final String COLUMN_RUNTIME = "stream_runtime";
    public static final String COLUMN_IS_IMDB = "isImdb";

    //Creates stream table
    private static final String DATABASE_CREATE = "CREATE TABLE "
            + TABLE_STREAM + " ( "
            + COLUMN_ID + " VARCHAR(5) PRIMARY KEY, "   //Primary key 'ID'
            + COLUMN_TITLE + " VARCHAR(80) NOT NULL, "
            + COLUMN_CHANNEL + " VARCHAR(80) NOT NULL, "
            + COLUMN_LOCATION + " VARCHAR(80) NOT NULL, "
            + COLUMN_DISPLAY_TITLE + " VARCHAR(70), "
            + COLUMN_SUMMARY + " VARCHAR(400) NOT NULL, "
            + COLUMN_IMDB_RATING + " VARCHAR(4), "
            + COLUMN_GENRE + " VARCHAR(40), "
            + COLUMN_YEAR + " VARCHAR(5), "
            + COLUMN_TRAILER + " VARCHAR(80), "
            + COLUMN_LANGUAGE + " VARCHAR(30), "
            + COLUMN_STARCAST + " VARCHAR(100), "
            + COLUMN_DIRECTOR + " VARCHAR(50), "
            + COLUMN_RUNTIME + " VARCHAR(4), "
            + COLUMN_IS_IMDB + " VARCHAR "
            + ");";

    /**
     * Has no IF NOT EXISTS clause, so it throws when tbl_stream already exists.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Drops and recreates tbl_stream whatever the version numbers are, so every cached stream is
     * gone until the next saveJSON.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(StreamTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_STREAM);
        onCreate(database);
    }

    /**
     * Lists fourteen of the table's fifteen columns in schema order, leaving out isImdb, with no
     * WHERE or ORDER BY. getStreamList looks columns up by name, so reordering this list changes
     * nothing there, but a column removed from it makes getColumnIndex return -1.
     */
    public static final String SELECT_ALL_SHORTS= "SELECT "

            + "`"+ COLUMN_ID + "`, "

            + "`"+ COLUMN_TITLE + "`, "

            + "`"+ COLUMN_CHANNEL + "`, "

            + "`"+ COLUMN_LOCATION + "`, "

            + "`"+ COLUMN_DISPLAY_TITLE + "`, "

            + "`"+ COLUMN_SUMMARY + "`, "

            + "`"+ COLUMN_IMDB_RATING + "`, "

            + "`"+ COLUMN_GENRE + "`, "

            + "`"+ COLUMN_YEAR + "`, "

            + "`"+ COLUMN_TRAILER + "`, "

            + "`"+ COLUMN_LANGUAGE + "`, "

            + "`"+ COLUMN_STARCAST + "`, "

            + "`"+ COLUMN_DIRECTOR + "`, "

            + "`"+ COLUMN_RUNTIME + "` "

            + " FROM " + TABLE_STREAM +";";




    /**
     * Uses an exclusive transaction across the batch. An exception from getJSONObject or parseJSON
     * skips setTransactionSuccessful, so endTransaction in the finally block rolls the transaction
     * back instead of committing, and the JSONException reaches the caller.
     */
    public static void saveJSON(SQLiteOpenHelper dbHelper, JSONArray jsonArray) throws JSONException {
        SQLiteDatabase database = getDatabase(dbHelper);
        database.beginTransaction();
        try {
            for (int i =0; i< jsonArray.length(); i++){
                final Streamable model = Streamable.parseJSON(jsonArray.getJSONObject(i));
                insert(dbHelper, model);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * stream_id is the primary key, so replace overwrites a stream already cached under the same
     * id: saving id "A12" twice keeps only the second version. Title, channel, location and
     * summary are NOT NULL. A null in any of them makes replace return -1, which is ignored, so
     * that item is skipped while the rest of a saveJSON batch still commits.
     */
    public static void insert(SQLiteOpenHelper dbHelper, Streamable streams){
        ContentValues values = new ContentValues();
        // Every value goes into a VARCHAR column, and the declared lengths such as VARCHAR(5) for
        // stream_id are not enforced by SQLite, so longer strings are stored whole.
        values.put(StreamTable.COLUMN_ID, streams.getId());
        values.put(StreamTable.COLUMN_TITLE, streams.getTitle());
        values.put(StreamTable.COLUMN_CHANNEL, streams.getChannel());
        values.put(StreamTable.COLUMN_LOCATION, streams.getLocation());
        values.put(StreamTable.COLUMN_DISPLAY_TITLE, streams.getDisplayTitle());
        values.put(StreamTable.COLUMN_SUMMARY, streams.getSummary());
        values.put(StreamTable.COLUMN_IMDB_RATING, streams.getImdbRating());
        values.put(StreamTable.COLUMN_GENRE, streams.getGenre());
        values.put(StreamTable.COLUMN_YEAR, streams.getYear());
        values.put(StreamTable.COLUMN_TRAILER, streams.getTrailer());
        values.put(StreamTable.COLUMN_LANGUAGE, streams.getLanguage());
        values.put(StreamTable.COLUMN_STARCAST, streams.getStarcast());
        values.put(StreamTable.COLUMN_DIRECTOR, streams.getDirector());
        values.put(StreamTable.COLUMN_RUNTIME, streams.getRuntime());
        SQLiteDatabase database = getDatabase(dbHelper);
        // COLUMN_TRAILER only serves as the null-column hack for an empty values set, and fourteen
        // values are always put here.
        database.replace(StreamTable.TABLE_STREAM, StreamTable.COLUMN_TRAILER, values);
    }

    public static void eraseEvents (SQLiteOpenHelper dbHelper){
        SQLiteDatabase database = getDatabase(dbHelper);
        // Deletes every cached row but keeps the table and its schema.
        database.execSQL("DELETE FROM "+TABLE_STREAM+";");
    }

    /**
     * Builds a new list on each call; an empty table gives an empty list, not null. Every column
     * is read with getString, so all fields, including stream_id and rating, come back as text.
     */
    public static ArrayList<Streamable> getStreamList(DataBaseHelper dbHelper){

        ArrayList<Streamable> newList = new ArrayList<Streamable>();
        SQLiteDatabase database = getDatabase(dbHelper);
        Cursor cursor = database.rawQuery(SELECT_ALL_SHORTS, null);
        // moveToFirst is false when the query returns no rows, which skips the do-while so it
        // never reads from an empty cursor.
        if (cursor.moveToFirst()) {
            do {
                Streamable event = new Streamable();
                event.setId( cursor.getString(cursor.getColumnIndex(COLUMN_ID)) );
                event.setTitle( cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)) );
                event.setChannel( cursor.getString(cursor.getColumnIndex(COLUMN_CHANNEL)) );
                event.setLocation( cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION)) );
                event.setDisplayTitle( cursor.getString(cursor.getColumnIndex(COLUMN_DISPLAY_TITLE)) );
                event.setSummary( cursor.getString(cursor.getColumnIndex(COLUMN_SUMMARY)) );
                event.setImdbRating( cursor.getString(cursor.getColumnIndex(COLUMN_IMDB_RATING)) );
                event.setGenre( cursor.getString(cursor.getColumnIndex(COLUMN_GENRE)) );
                event.setYear( cursor.getString(cursor.getColumnIndex(COLUMN_YEAR)) );
                event.setTrailer( cursor.getString(cursor.getColumnIndex(COLUMN_TRAILER)) );
                event.setLanguage( cursor.getString(cursor.getColumnIndex(COLUMN_LANGUAGE)) );
                event.setStarcast( cursor.getString(cursor.getColumnIndex(COLUMN_STARCAST)) );
                event.setDirector( cursor.getString(cursor.getColumnIndex(COLUMN_DIRECTOR)) );
                event.setRuntime( cursor.getString(cursor.getColumnIndex(COLUMN_RUNTIME)) );
                newList.add(event);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return newList;

    }


}
