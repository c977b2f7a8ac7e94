/*
 * Defines the SQLite channel table (id, name, language, eight VARCHAR(4) columns and a
 * one-character definition flag) and the ways rows enter and leave it. Rows arrive one at a time
 * through insert or insertWithProvider, or as a JSON array through one of two saveJSON overloads:
 * one sends each parsed Channel to the ContentProvider, the other binds it into an INSERT OR
 * REPLACE inside one transaction. getLanguages reads back the distinct languages, eraseEvents
 * empties the table, and onCreate and onUpgrade manage the schema.
 */
package com.fendavex.entertainment.database.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.model.Channel;
import com.fendavex.entertainment.provider.LystContract;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database table for storing all channel list.
 */
public class ChannelTable extends BaseTable {

    public static final String TABLE_CHANNEL = "tbl_channel";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "channel_name";
    /**
     * Holds the same column name as COLUMN_LANG, so both constants refer to one column.
     */
    public static final String COLUMN_NAME_NULLABLE = "channel_lang";
    public static final String COLUMN_TATA_SKY = "tata_sky";
    public static final String COLUMN_AIRTEL = "airtel";
    public static final String COLUMN_DISH_TV = "dish_tv";
    public static final String COLUMN_VIDEOCON = "videocon";
    public static final String COLUMN_RELIANCE = "reliance";
    public static final String COLUMN_HATHAWAY = "hathaway";
    public static final String COLUMN_DEN = "den";
    public static final String COLUMN_SUN = "sun";
    public static final String COLUMN_DEF = "channel_defintion";
    public static final String COLUMN_LANG = "channel_lang";

    /**
     * DISTINCT keeps each language once; there is no ORDER BY, so rows come back in whatever order
     * SQLite returns.
     */
    private static final String SELECT_ALL_LANGUAGES = "SELECT DISTINCT " + COLUMN_LANG + " FROM " + TABLE_CHANNEL;
    /**
     * The twelve placeholders are bound in the listed column order; because id is the INTEGER
     * PRIMARY KEY, a channel whose id already exists replaces the old row instead of failing.
     */
    private static final String DATABASE_INSERT = "INSERT OR REPLACE INTO " + TABLE_CHANNEL + "(" + COLUMN_ID + "," + COLUMN_NAME + "," + COLUMN_LANG + "," + COLUMN_TATA_SKY
            + "," + COLUMN_AIRTEL + "," + COLUMN_DISH_TV + "," + COLUMN_VIDEOCON + "," + COLUMN_RELIANCE + "," + COLUMN_HATHAWAY
            + "," + COLUMN_DEN + "," + COLUMN_SUN + "," + COLUMN_DEF + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    /**
     * Language defaults to a single space and the definition flag to '0' when an insert omits
     * them; only name, language and definition are NOT NULL.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_CHANNEL + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_NAME
            + " VARCHAR(50) NOT NULL, " + COLUMN_LANG + " VARCHAR(50) DEFAULT ' ' NOT NULL, "
            + COLUMN_TATA_SKY + " VARCHAR(4), " + COLUMN_AIRTEL + " VARCHAR(4), " + COLUMN_DISH_TV + " VARCHAR(4), " + COLUMN_VIDEOCON + " VARCHAR(4), "
            + COLUMN_RELIANCE + " VARCHAR(4), " + COLUMN_HATHAWAY + " VARCHAR(4), " + COLUMN_DEN + " VARCHAR(4), " + COLUMN_SUN + " VARCHAR(4), "
            + COLUMN_DEF + " VARCHAR(1) DEFAULT '0' NOT NULL "  + ");";

    /**
     * The Context argument is unused; every member of this class is static.
     */
    public ChannelTable(Context context) {
    }

    /** Method to create channel table. */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /** Method to upgrade channel table. */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Drops and recreates instead of migrating, so every stored channel is lost on any version
        // change.
        Log.w(ChannelTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
        onCreate(database);
    }

    /** Method to insert / replace a channel object into database. */
    public static void insert(SQLiteOpenHelper dataBaseHelper, Channel channel) {
        // Goes through BaseTable's cached connection, shared with the other tables.
        SQLiteDatabase database = getDatabase(dataBaseHelper);
        SQLiteStatement statement = database.compileStatement(DATABASE_INSERT);
        statement.clearBindings();

        // Indexes 1 to 12 must match the column order in DATABASE_INSERT; Android's bindString
        // throws IllegalArgumentException on null, so each getter bound here must return a
        // non-null value.
        statement.bindLong(1, channel.getId());
        statement.bindString(2, channel.getChannelName());
        statement.bindString(3, channel.getLanguage());
        statement.bindString(4, channel.getTatasky());
        statement.bindString(5, channel.getAirtel());
        statement.bindString(6, channel.getDishtv());
        statement.bindString(7, channel.getVideocon());
        statement.bindString(8, channel.getReliance());
        statement.bindString(9, channel.getHathaway());
        statement.bindString(10, channel.getDen());
        statement.bindString(11, channel.getSun());
        statement.bindString(12, channel.getDefinition());

        statement.execute();
        // Closing releases the compiled statement; each call compiles it again.
        statement.close();
    }

    /** Method to insert channel object into database using ContentProvider. */
    public static void insertWithProvider(Channel channel, Context context) {
        // Column names serve as the ContentValues keys; put accepts null values, unlike the
        // bindString path in insert.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID, channel.getId());
        contentValues.put(COLUMN_NAME, channel.getChannelName());
        contentValues.put(COLUMN_LANG, channel.getLanguage());
        contentValues.put(COLUMN_TATA_SKY, channel.getTatasky());
        contentValues.put(COLUMN_AIRTEL, channel.getAirtel());
        contentValues.put(COLUMN_DISH_TV, channel.getDishtv());
        contentValues.put(COLUMN_VIDEOCON, channel.getVideocon());
        contentValues.put(COLUMN_RELIANCE, channel.getReliance());
        contentValues.put(COLUMN_HATHAWAY, channel.getHathaway());
        contentValues.put(COLUMN_DEN, channel.getDen());
        contentValues.put(COLUMN_SUN, channel.getSun());
        contentValues.put(COLUMN_DEF, channel.getDefinition());
        // The provider registered for LystContract.URI_CHANNEL decides where this row is stored.
        context.getContentResolver().insert(LystContract.URI_CHANNEL, contentValues);
    }

    /** Function to parse channels from JSONArray and inserting into database using ContentProvider. */
    public static void saveJSON(SQLiteOpenHelper dataBaseHelper, JSONArray channels, Context context) throws JSONException, ParseException {
        // dataBaseHelper is not used here; each channel is a separate provider insert with no
        // shared transaction, so a parse error stops the loop with the earlier channels already
        // stored.
        for (int i = 0; i < channels.length(); i++) {
            Channel currentChannel = Channel.parseJSON(channels.getJSONObject(i));
            insertWithProvider(currentChannel, context);
        }
    }

    /** Function to parse channels from JSONArray and inserting into database. */
    public static void saveJSON(SQLiteOpenHelper dataBaseHelper, JSONArray channels) throws JSONException, ParseException {
        SQLiteDatabase database = getDatabase(dataBaseHelper);
        // One transaction around all rows makes the batch all-or-nothing and avoids a separate
        // commit for each insert.
        database.beginTransactionNonExclusive();
        try {
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channelObj = channels.getJSONObject(i);
                Channel currentChannel = Channel.parseJSON(channelObj);
                // Bindings mirror insert, including the requirement that every bound string be
                // non-null.
                SQLiteStatement statement = database.compileStatement(DATABASE_INSERT);
                statement.clearBindings();
                statement.bindLong(1, currentChannel.getId());
                statement.bindString(2, currentChannel.getChannelName());
                statement.bindString(3, currentChannel.getLanguage());
                statement.bindString(4, currentChannel.getTatasky());
                statement.bindString(5, currentChannel.getAirtel());
                statement.bindString(6, currentChannel.getDishtv());
                statement.bindString(7, currentChannel.getVideocon());
                statement.bindString(8, currentChannel.getReliance());
                statement.bindString(9, currentChannel.getHathaway());
                statement.bindString(10, currentChannel.getDen());
                statement.bindString(11, currentChannel.getSun());
                statement.bindString(12, currentChannel.getDefinition());

                statement.execute();
            }
            // Reached only if every row parsed and executed; if anything throws, endTransaction in
            // the finally block rolls back every row from this array.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Method to get a list of all languages available in channel list.The list starts with "All". */
    public static List<String> getLanguages(DataBaseHelper dataBaseHelper) {
        List<String> languages = new ArrayList<>();

        // With stored languages Hindi, English and Hindi the result is "All" followed by Hindi and
        // English in SQLite's order; an empty table gives just ["All"].
        languages.add("All");

        // Opens a readable database through the helper instead of the cached writable one from
        // getDatabase.
        SQLiteDatabase database = dataBaseHelper.getReadableDatabase();

        Cursor cursor = database.rawQuery(SELECT_ALL_LANGUAGES, null);

        if (cursor.moveToFirst()) {
            do {
                // The result has the single column channel_lang, looked up by name.
                languages.add(cursor.getString(cursor.getColumnIndex(COLUMN_LANG)));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before returning, and the list keeps the strings already read from
        // it.
        cursor.close();
        return languages;
    }

    public static void eraseEvents(SQLiteOpenHelper dataBaseHelper) {
        SQLiteDatabase database = getDatabase(dataBaseHelper);
        // Deletes every row but keeps the table and its schema.
        database.execSQL("DELETE FROM " + TABLE_CHANNEL + ";");
    }
}
