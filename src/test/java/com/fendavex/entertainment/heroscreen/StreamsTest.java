/*
 * Fetches stream data from the test backend, saves the raw response to the database, loads it back
 * into the shared in-memory list and renders the first entry as an in-theatre card. Each step
 * depends on the one before: the load only sees rows once the save callback has run, and the card
 * is built from the loaded object.
 */
package com.fendavex.entertainment.heroscreen;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fendavex.entertainment.BackendRule;
import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.DataHolder;
import com.fendavex.entertainment.database.model.Streamable;
import com.fendavex.entertainment.database.table.BaseTable;
import com.fendavex.entertainment.volley.UserVolleyHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Streams: fetched from the backend, stored, loaded, and shown as an in-theatre card.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void streamsAreFetchedStoredLoadedAndShown() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        // Set only after a successful save, so the wait below ends early only on success and
        // otherwise runs to its timeout.
        AtomicBoolean stored = new AtomicBoolean();
        UserVolleyHelper.sendStreamDataRequest(response -> {
            try {
                BaseTable.saveStreamResponse(DataBaseHelper.getHelper(hero), (JSONObject) response);
                stored.set(true);
            } catch (Exception e) {
                // Wrapping a failed save in an AssertionError reports the cause instead of leaving
                // the test to wait out the 15 seconds.
                throw new AssertionError(e);
            }
        }, error -> { throw new AssertionError(error); });
        MainLooper.idleUntil(stored::get, 15_000);

        // The database must already hold the saved rows, which the wait above guarantees; two
        // entries are expected from the backend's response.
        DataHolder.loadStreams(DataBaseHelper.getHelper(hero), true);
        assertEquals(2, DataHolder.getStreamList().size());
        Streamable first = (Streamable) DataHolder.getStreamList().get(0);
        assertEquals("Skyline", first.getDisplayTitle());

        InTheatreMovie card = InTheatreMovie.newInstance(first);
        // commitNow attaches the fragment synchronously, so its view and text fields can be read
        // on the next line.
        hero.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        assertEquals("Skyline", ((TextView) card.getView().findViewById(R.id.heroPosterTagline)).getText().toString());
        assertEquals("Thriller", ((TextView) card.getView().findViewById(R.id.heroDescGenre)).getText().toString());
        assertEquals("English", ((TextView) card.getView().findViewById(R.id.heroDescLang)).getText().toString());

        // a title over 30 characters with no space stays on one line
        first.setTitle("Skylinebeyondthecityofglassagain");
        // The 32-letter title is over 30 characters with no space, and the card is expected to
        // show it upper-cased on the first title line.
        InTheatreMovie longTitle = InTheatreMovie.newInstance(first);
        hero.getSupportFragmentManager().beginTransaction().add(android.R.id.content, longTitle).commitNow();
        assertEquals("SKYLINEBEYONDTHECITYOFGLASSAGAIN",
                ((TextView) longTitle.getView().findViewById(R.id.heroPosterTitleLine1)).getText().toString());
    }
}
