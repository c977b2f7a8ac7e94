package com.fendavex.entertainment.heroscreen;

import static com.fendavex.entertainment.heroscreen.HeroHost.card;
import static com.fendavex.entertainment.heroscreen.HeroHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.fendavex.entertainment.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The hero screen's cards, from the backend's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroCardsTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    @Test
    public void eachMovieIsACardInStartOrderWithItsDetailsAndAiring() throws Exception {
        HeroHost.open(1, true);
        assertEquals(6, HeroScreenActivity.heroCardPagerAdapter.getCount());
        Fragment first = card(0);
        assertTrue(first instanceof HeroScreenFragment);
        assertEquals("The Long Night Over Harbour", text(first, R.id.heroPosterTitleLine1));
        assertEquals("Town", text(first, R.id.heroPosterTitleLine2));
        assertEquals("Drama, Thriller", text(first, R.id.heroDescGenre));
        assertEquals("English", text(first, R.id.heroDescLang));
        assertEquals("2014", text(first, R.id.heroDescYear));
        assertEquals("2h 15m", text(first, R.id.heroDescLength));
        assertEquals("R. Iyer", text(first, R.id.heroDescDirector));
        assertEquals("Star Movies HD", text(first, R.id.ribbonChannel));
        assertEquals("Ch.105", text(first, R.id.ribbonChannelInfo2));
        assertEquals("1/3", text(first, R.id.ribbonChannelIndicator));
        assertEquals(View.GONE, first.getView().findViewById(R.id.premiereTag).getVisibility());
    }

    @Test
    public void withoutAProviderNoChannelNumberShows() throws Exception {
        HeroHost.open(8, true);
        assertEquals("Ch.000", text(card(0), R.id.ribbonChannelInfo2));
    }
}
