/*
 * Exercises the local catalogue store against a Robolectric database. One test writes a canned
 * backend response through the helper's response path, inserts a channel through the content
 * resolver, and reads movies back through DataHolder after a provider query. The other saves the
 * same response and runs the title, cast and channel searches. Both share one bare Activity as the
 * Context and the DataBaseHelper obtained from it.
 */
package com.fendavex.entertainment.database;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.fendavex.entertainment.database.table.BaseTable;
import com.fendavex.entertainment.provider.LystContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The content provider that stores a response, and the movie searches.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderAndSearchTest {

    /**
     * The Activity is only built, never created, so it serves purely as a Context for the helper
     * and the content resolver.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final DataBaseHelper db = DataBaseHelper.getHelper(activity);

    /**
     * Counts rows straight from the readable database rather than through the provider, so the
     * counts show what was written to each table.
     */
    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }

    @Test
    public void responseStoredThroughTheProviderLoadsOnQuery() throws Exception {
        BaseTable.handleResponse(db, CatalogueStoreTest.response(true), activity);
        assertEquals(2, rows("tbl_channel"));
        assertEquals(3, rows("tbl_movie"));
        assertEquals(4, rows("tbl_schedule"));

        ContentValues channel = new ContentValues();
        channel.put("id", 9);
        channel.put("channel_name", "Nine");
        // Inserting channel id 9 lifts the channel count from 2 to 3, and the returned URI is
        // URI_CONTENT followed by "/9".
        Uri inserted = activity.getContentResolver().insert(LystContract.URI_CHANNEL, channel);
        assertEquals(3, rows("tbl_channel"));
        assertEquals(LystContract.URI_CONTENT + "/9", inserted.toString());

        // The query's cursor is discarded; the test relies on the query having refreshed what
        // DataHolder.getEvents returns, which lists two events, "20002" before "20001".
        activity.getContentResolver().query(LystContract.URI_MOVIE, null, null, null, null);
        List<String> loaded = new ArrayList<>();
        for (com.fendavex.entertainment.database.model.BaseEvent e : DataHolder.getEvents(activity)) loaded.add(e.getId());
        assertEquals(List.of("20002", "20001"), loaded);
    }

    /**
     * Drains the cursor into a list of its title column and closes it, so a search result can be
     * passed inline without leaving the cursor open.
     */
    private static List<String> titles(Cursor cursor) {
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) titles.add(cursor.getString(cursor.getColumnIndex("title")));
        cursor.close();
        return titles;
    }

    @Test
    public void searchesFindMoviesByTitleCastAndChannel() throws Exception {
        BaseTable.saveResponse(db, CatalogueStoreTest.response(true));
        // "oo" matches exactly one title, "Soon"; the cast search for "c" finds three rows, and
        // the channel search for "Two" finds only "Over".
        assertEquals(List.of("Soon"), titles(com.fendavex.entertainment.database.table.MoviesTable.findQuery(db, "oo")));
        assertEquals(3, titles(com.fendavex.entertainment.database.table.MoviesTable.findStarcastQuery(db, "c")).size());
        assertEquals(List.of("Over"), titles(com.fendavex.entertainment.database.table.MoviesTable.findChannelQuery(db, "Two")));
    }
}
