/*
 * Shared base for the table helpers: it caches one writable SQLiteDatabase for all subclasses and
 * fans a server response out to the per-table saveJSON methods. handleResponse and saveResponse
 * read the same "data" object and save channels, events and schedule in that order; the first
 * passes a Context to each table's saveJSON, the second does not.
 */
package com.fendavex.entertainment.database.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.model.BaseModel;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTable {

    private static SQLiteDatabase database;

    /** Returns writable database */
    public static SQLiteDatabase getDatabase(SQLiteOpenHelper dataBaseHelper) {
        // Only the first helper passed is ever opened; later calls return that cached database
        // whatever helper they pass.
        if(database == null) {
            database = dataBaseHelper.getWritableDatabase();
        }
        return database;
    }

    public static void insert(SQLiteOpenHelper dataBaseHelper, BaseModel baseModel) {

    }

    public static void eraseData(SQLiteOpenHelper dataBaseHelper) {
        // Clears four tables one after another with no surrounding transaction, so a failure
        // partway leaves the earlier tables empty and the later ones untouched.
        MoviesTable.eraseEvents(dataBaseHelper);
        ChannelTable.eraseEvents(dataBaseHelper);
        ScheduleTable.eraseEvents(dataBaseHelper);
        PendingTable.eraseEvents(dataBaseHelper);
    }

    public static void handleResponse(DataBaseHelper dataBaseHelper, JSONObject response, Context context) throws JSONException,ParseException {
        // A missing "data", "channels", "events" or "schedule" key throws JSONException only after
        // the arrays read before it have already been saved.
        JSONObject data = response.getJSONObject("data");

        JSONArray channels = data.getJSONArray("channels");
        ChannelTable.saveJSON(dataBaseHelper, channels, context);

        JSONArray events = data.getJSONArray("events");
        MoviesTable.saveJSON(dataBaseHelper, events,context);

        JSONArray schedule = data.getJSONArray("schedule");
        ScheduleTable.saveJSON(dataBaseHelper, schedule,context);
    }

    public static void saveResponse(DataBaseHelper dataBaseHelper, JSONObject response) throws JSONException, ParseException {
        JSONObject data = response.getJSONObject("data");

        JSONArray channels = data.getJSONArray("channels");
        ChannelTable.saveJSON(dataBaseHelper, channels);

        JSONArray events = data.getJSONArray("events");
        MoviesTable.saveJSON(dataBaseHelper, events);

        JSONArray schedule = data.getJSONArray("schedule");
        ScheduleTable.saveJSON(dataBaseHelper, schedule);
    }

    public static void saveStreamResponse(DataBaseHelper databaseHelper, JSONObject response) throws JSONException {
        // Unlike the other two methods, "events" is read from the response root, not from a "data"
        // object.
        JSONArray events = response.getJSONArray("events");
        StreamTable.saveJSON(databaseHelper, events);
    }
}
