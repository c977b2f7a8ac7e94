/*
 * A content provider over the app's SQLite database. onCreate opens one writable handle and stores
 * it in a static field that insert and query use. insert picks the target table from the URI and
 * writes the row with replace inside a transaction, committing only when a row ID above zero comes
 * back. query runs SELECT_ALL_MOVIES for every URI, without using projection, selection or sort
 * order, and passes the cursor to DataHolder.loadMovies before returning it.
 */
package com.fendavex.entertainment.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.DataHolder;

import java.util.Calendar;
import java.util.TimeZone;

public class EntertainmentProvider extends ContentProvider {

    public static final String PROVIDER_NAME = "com.fendavex.entertainment";
    public static final String DATA_MOVIE = "movies";
    public static final String DATA_CHANNEL = "channel";
    public static final String DATA_SCHEDULE = "schedule";
    public static final String CONTENT_URI = "content://" + PROVIDER_NAME + "/" + DATA_MOVIE;
    /**
     * Static, so every provider instance in the process shares the handle opened by the latest
     * onCreate.
     */
    private static SQLiteDatabase database;
    private static final int MOVIE_CODE = 1;
    private static final int CHANNEL_CODE = 3;
    private static final int SCHEDULE_CODE = 4;

    static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, DATA_MOVIE, MOVIE_CODE);
        // Matches movies followed by a numeric ID, with the bare code 2.
        uriMatcher.addURI(PROVIDER_NAME, DATA_MOVIE + "/#", 2);
        uriMatcher.addURI(PROVIDER_NAME, DATA_CHANNEL, CHANNEL_CODE);
        uriMatcher.addURI(PROVIDER_NAME, DATA_SCHEDULE, SCHEDULE_CODE);
    }

    public EntertainmentProvider() {
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Implement this to handle requests to delete one or more rows.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)){

        }
        throw new IllegalArgumentException("Unsupported URI: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        String table = "table";
        switch (uriMatcher.match(uri)) {
            case MOVIE_CODE:
                table = LystContract.MoviesColumns.TABLE_MOVIES;
                break;
            case CHANNEL_CODE:
                table = LystContract.ChannelColumns.TABLE_CHANNEL;
                break;
            case SCHEDULE_CODE:
                table = LystContract.ScheduleColumns.TABLE_SCHEDULE;
        }

        // A non-exclusive transaction lets readers keep reading while this write runs.
        database.beginTransactionNonExclusive();
        // replace deletes any row that clashes on a unique key and then inserts the new one; it
        // returns -1 on error.
        long rowID = database.replace(table, "", contentValues);
        if (rowID > 0) {
            database.setTransactionSuccessful();
            database.endTransaction();
            return ContentUris.withAppendedId(LystContract.URI_CONTENT, rowID);
        }
        // Ending without marking success rolls the write back before the exception is thrown.
        database.endTransaction();
        throw new SQLException("Failed to add a record into " + uri);


    }


    @Override
    public boolean onCreate() {
        database = DataBaseHelper.getHelper(getContext()).getWritableDatabase();
        return database != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));

        // The bound parameter is the current epoch millis, so only schedules whose end_time is
        // still ahead are returned.
        Cursor c = database.rawQuery(LystContract.SELECT_ALL_MOVIES, new String[]{String.valueOf(calendar.getTimeInMillis())});
        DataHolder.loadMovies(c, true, DataBaseHelper.getHelper(getContext()));

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // TODO: Implement this to handle requests to update one or more rows.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
