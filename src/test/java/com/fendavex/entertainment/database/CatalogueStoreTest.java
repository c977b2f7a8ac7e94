/*
 * Stores a synthetic backend response through BaseTable and checks what DataHolder loads from it,
 * then checks how saving behaves on bad input. The helpers build JSON shaped like the feed, with
 * airing times set relative to now in India time. Airings that have ended or are still to come
 * therefore keep that status whenever the test runs.
 */
package com.fendavex.entertainment.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.database.DatabaseUtils;

import com.fendavex.entertainment.database.model.BaseEvent;
import com.fendavex.entertainment.database.model.Channel;
import com.fendavex.entertainment.database.table.BaseTable;
import com.fendavex.entertainment.database.table.MoviesTable;
import com.fendavex.entertainment.database.table.PendingTable;
import com.fendavex.entertainment.database.table.ScheduleTable;
import com.fendavex.entertainment.database.table.StreamTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The catalogue jobs' store: a backend response saved to the database and loaded back as the
 * cards' events.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueStoreTest {

    /**
     * Formats now plus the offset as "yyyy-MM-dd HH:mm:ss" in Asia/Calcutta; -180 gives three
     * hours ago.
     */
    private static String ist(long minutesFromNow) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        return format.format(new Date(System.currentTimeMillis() + minutesFromNow * 60_000));
    }

    /**
     * Each DTH number is a leading digit plus the id: id 1 gives tata_sky_no "31" and
     * airtel_dth_no "11".
     */
    private static JSONObject channel(long id, String name, String lang) throws JSONException {
        return new JSONObject().put("channel_id", id).put("channel_name", name).put("channel_lang", lang)
                .put("tata_sky_no", "3" + id).put("airtel_dth_no", "1" + id).put("dish_tv_no", "2" + id)
                .put("videocon_no", "4" + id).put("reliance_no", "5" + id).put("hathaway_no", "6" + id)
                .put("den_no", "7" + id).put("sun_no", "8" + id).put("isHD", "0");
    }

    private static JSONObject movie(String id, String title) throws JSONException {
        return new JSONObject().put("event_id", id).put("title", title).put("display_title", title)
                .put("summary", "s").put("year", 2010).put("director", "d").put("certificate", "U")
                .put("cast", "c").put("trending", 0).put("trailer", "t").put("poster", id + ".jpg")
                .put("users_added", 0).put("review_by", "r").put("imdb_rating", 7).put("genre", "Drama")
                .put("category", "Drama").put("premiere", "0").put("extra_id", 1).put("runtime", "100")
                .put("imfan", "0");
    }

    /**
     * Every airing lasts 60 minutes, so one starting at -180 ended at -120.
     */
    private static JSONObject airing(long id, String movie, long channel, long startInMinutes) throws JSONException {
        return new JSONObject().put("schedule_id", id).put("location_id", channel).put("event_id", movie)
                .put("duration", 60).put("premiere", 0).put("watchlysted", 0)
                .put("start_time", ist(startInMinutes)).put("end_time", ist(startInMinutes + 60))
                .put("timestamp", ist(0));
    }

    static JSONObject response(boolean withSchedule) throws JSONException {
        JSONObject data = new JSONObject()
                .put("channels", new JSONArray().put(channel(1, "One", "English")).put(channel(2, "Two", "Hindi")))
                .put("events", new JSONArray().put(movie("20001", "Later")).put(movie("20002", "Soon"))
                        .put(movie("20003", "Over")));
        if (withSchedule) {
            // Airing 1 (20001, channel 1) and airing 4 (20003, channel 2) have ended. Airing 2
            // (20001, channel 2) starts in three hours, and airing 3 (20002, channel 1) starts in
            // one.
            data.put("schedule", new JSONArray().put(airing(1, "20001", 1, -180)).put(airing(2, "20001", 2, 180))
                    .put(airing(3, "20002", 1, 60)).put(airing(4, "20003", 2, -120)));
        }
        return new JSONObject().put("data", data);
    }

    @Test
    public void storedResponseLoadsAsEventsWithoutEndedAiringsAndWithQueuedAdds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        DataBaseHelper db = DataBaseHelper.getHelper(activity);
        // Clears stored rows so the counts depend only on this response.
        BaseTable.eraseData(db);
        BaseTable.saveResponse(db, response(true));

        DataHolder.loadEvents(db, true, activity);
        ArrayList<BaseEvent> events = DataHolder.getEvents(activity);
        // 20003 has only an ended airing and drops out. 20002, airing in one hour, comes before
        // 20001, airing in three hours, and 20001 keeps only airing 2.
        assertEquals(2, events.size());
        assertEquals("20002", events.get(0).getId());
        assertEquals("20001", events.get(1).getId());
        assertEquals(1, events.get(1).getSchedules().size());
        assertEquals(2, events.get(1).getSchedules().get(0).getId());
        assertEquals("Two", ((Channel) events.get(1).getSchedules().get(0).getLocation()).getChannelName());
        assertEquals(0, events.get(0).getSchedules().get(0).getWatchlysted());

        // Queues an add for 20002's airing; the reload below must then show that airing as
        // watchlysted.
        PendingTable.insert(db, events.get(0).getSchedules().get(0), "20002", "1", ist(60), "add");
        DataHolder.loadEvents(db, true, activity);
        assertEquals(1, DataHolder.getEvents(activity).get(0).getSchedules().get(0).getWatchlysted());
        // "All" comes first, then the two channel languages.
        assertEquals(Arrays.asList("All", "English", "Hindi"), DataHolder.getLanguages());
    }

    @Test
    public void aMalformedFeedElementLeavesNoTransactionOpen() throws Exception {
        DataBaseHelper db = DataBaseHelper.getHelper(Robolectric.buildActivity(Activity.class).get());
        // The array holds a string where an object belongs; each saveJSON must throw JSONException
        // on it.
        JSONArray malformed = new JSONArray().put("not an object");
        for (int table = 0; table < 3; table++) {
            try {
                if (table == 0) MoviesTable.saveJSON(db, malformed);
                else if (table == 1) ScheduleTable.saveJSON(db, malformed);
                else StreamTable.saveJSON(db, malformed);
                fail("saved a malformed feed");
            } catch (JSONException expected) {
            }
            // Checked after each table, so a transaction left open by a failed save is caught at
            // the table that failed.
            assertFalse(BaseTable.getDatabase(db).inTransaction());
        }
    }

    @Test
    public void responseWithoutScheduleThrowsAfterChannelsAndEventsAreStored() throws Exception {
        DataBaseHelper db = DataBaseHelper.getHelper(Robolectric.buildActivity(Activity.class).get());
        try {
            // Without a schedule array the save must throw, yet the rows saved before it stay:
            // both channels and all three events.
            BaseTable.saveResponse(db, response(false));
            fail("saved a response without schedule");
        } catch (JSONException expected) {
        }
        assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "tbl_channel"));
        assertEquals(3, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "tbl_movie"));
    }
}
