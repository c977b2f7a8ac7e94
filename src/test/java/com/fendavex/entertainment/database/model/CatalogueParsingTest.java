/*
 * Checks that Channel, Movie and Schedule parse the backend's JSON fields, that removing a key
 * makes parsing throw, and that a Movie carrying a schedule and its channel survives a Bundle
 * round trip through a Parcel. Three package-private builders each produce one complete record,
 * and every test builds fresh copies from them. Schedule times carry no zone in the JSON, and the
 * assertions show they are read as India time.
 */
package com.fendavex.entertainment.database.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The catalogue the backend sends, read by the model classes, and a card's Movie handed through a
 * Bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueParsingTest {

    /**
     * airtel_dth_no is given as a number while the other provider numbers are strings, and the
     * test expects getAirtel to return it as the string "105".
     */
    static JSONObject channelJson() throws JSONException {
        return new JSONObject().put("channel_id", 7).put("channel_name", "Star Movies")
                .put("channel_lang", "English").put("tata_sky_no", "305").put("airtel_dth_no", 105)
                .put("dish_tv_no", "205").put("videocon_no", "405").put("reliance_no", "505")
                .put("hathaway_no", "605").put("den_no", "705").put("sun_no", "805").put("isHD", "1");
    }

    /**
     * Numbers and strings are mixed across fields: year, users_added and extra_id are numeric,
     * while imdb_rating and runtime are text, and the test expects 7.5f from the rating text
     * "7.5".
     */
    static JSONObject movieJson() throws JSONException {
        return new JSONObject().put("event_id", "10042").put("title", "The Long Night")
                .put("display_title", "The Long Night").put("summary", "A storm.").put("year", 2014)
                .put("director", "R. Iyer").put("certificate", "UA").put("cast", "A, B")
                .put("trending", 1).put("trailer", "dQw4w9WgXcQ").put("poster", "10042.jpg")
                .put("users_added", 12).put("review_by", "Critic").put("imdb_rating", "7.5")
                .put("genre", "Drama,Thriller").put("category", "Drama").put("premiere", "0")
                .put("extra_id", 7713).put("runtime", "135").put("imfan", "0");
    }

    /**
     * Schedule for event 10042 at location 7, from 21:00 to 23:15 with no zone in the text, and a
     * duration of 135.
     */
    static JSONObject scheduleJson() throws JSONException {
        return new JSONObject().put("schedule_id", 501).put("location_id", 7).put("event_id", "10042")
                .put("duration", 135).put("premiere", 0).put("watchlysted", 1)
                .put("start_time", "2026-12-17 21:00:00").put("end_time", "2026-12-17 23:15:00")
                .put("timestamp", "2026-12-17 08:00:00");
    }

    @Test
    public void backendJsonBecomesChannelMovieAndSchedule() throws Exception {
        Channel channel = Channel.parseJSON(channelJson());
        assertEquals(7, channel.getId());
        assertEquals("105", channel.getAirtel());
        assertEquals("605", channel.getHathaway());
        assertEquals("1", channel.getDefinition());

        Movie movie = Movie.parseJSON(movieJson());
        assertEquals("10042", movie.getId());
        assertEquals("A, B", movie.getStarCast());
        assertEquals(1, movie.getTrending());
        assertEquals(7.5f, movie.getImdbRating(), 0.0001);
        assertEquals(7713, movie.getExtraId());

        Schedule schedule = Schedule.parseJSON(scheduleJson());
        // Reading the parsed start back through an India-time calendar shows that the text's 21:00
        // was taken as India time, not as the JVM's default zone.
        Calendar ist = Calendar.getInstance(TimeZone.getTimeZone("Asia/Calcutta"));
        ist.setTime(schedule.getStart());
        assertEquals(21, ist.get(Calendar.HOUR_OF_DAY));
        // 21:00 in India is 15:30 UTC
        assertEquals(1797521400000L, schedule.getStart().getTime());
        // 23:15 minus 21:00 is 135 minutes, so end minus start must be 135 × 60 × 1000 = 8 100 000
        // ms.
        assertEquals(135 * 60 * 1000L, schedule.getEnd().getTime() - schedule.getStart().getTime());
        assertEquals(1, schedule.getWatchlysted());
    }

    @Test
    public void aMissingKeyThrows() throws Exception {
        // Each builder returns a new object, so removing a key here leaves the other tests'
        // records untouched.
        for (JSONObject json : new JSONObject[]{channelJson(), movieJson(), scheduleJson()}) {
            // Drops whichever key the iterator yields first, so only one key per record is tried.
            String key = json.keys().next();
            json.remove(key);
            try {
                // Chooses the parser by a key the record still holds, channel_name for channels
                // and title for movies, and falls back to the schedule parser.
                if (json.has("channel_name")) Channel.parseJSON(json);
                else if (json.has("title")) Movie.parseJSON(json);
                else Schedule.parseJSON(json);
                // Reached only if parsing accepted the incomplete record; the empty catch counts a
                // JSONException as the pass.
                fail("no JSONException without " + key);
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void movieKeepsSchedulesThroughABundle() throws Exception {
        Movie movie = Movie.parseJSON(movieJson());
        Schedule schedule = Schedule.parseJSON(scheduleJson());
        schedule.setLocation(Channel.parseJSON(channelJson()));
        ArrayList<Schedule> schedules = new ArrayList<>();
        schedules.add(schedule);
        movie.setSchedules(schedules);
        movie.setActiveSchedule(schedule);

        Bundle bundle = new Bundle();
        // Writing the Bundle into a Parcel and reading it back forces real marshalling, so the
        // copy is rebuilt from parcelled data instead of being the same object.
        bundle.putParcelable(Movie.PARCEL_KEY, movie);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinds to the start, because after writing, the position sits at the end of the data
        // just written.
        parcel.setDataPosition(0);
        // Movie's class loader lets the Bundle resolve the Movie, Schedule and Channel parcelables
        // nested inside it.
        Bundle read = parcel.readBundle(Movie.class.getClassLoader());
        Movie copy = read.getParcelable(Movie.PARCEL_KEY);

        assertEquals("10042", copy.getId());
        assertEquals(1, copy.getTrending());
        assertEquals(7713, copy.getExtraId());
        assertEquals(501, copy.getSchedules().get(0).getId());
        // The location comes back as a Channel with its name, so the nested channel is parcelled
        // along with its schedule.
        assertEquals("Star Movies", ((Channel) copy.getSchedules().get(0).getLocation()).getChannelName());
        assertEquals(schedule.getStart(), copy.getActiveSchedule().getStart());
    }
}
