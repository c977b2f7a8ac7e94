/*
 * Opens the hero screen over the test backend's catalogue through HeroHost and checks what its
 * cards show. A card carries a title split over two lines, genre, language, year, runtime and
 * director, plus a ribbon with the channel, the channel number and the airing index. Other tests
 * edit the first movie to cover a movie with no airing or runtime, swipe the ribbon through the
 * airings, tap a card to hide the action bar, and use a DTH provider value that yields no channel
 * number. Cards are read through the adapter's static reference, so each test relies on HeroHost
 * having waited for the first card's layout.
 */
package com.fendavex.entertainment.heroscreen;

import static com.fendavex.entertainment.heroscreen.HeroHost.card;
import static com.fendavex.entertainment.heroscreen.HeroHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.database.model.Movie;
import com.fendavex.entertainment.database.model.Schedule;

import com.fendavex.entertainment.BackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The hero screen's cards, from the backend's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroCardsTest {

    @Rule
    public final BackendRule backend = new BackendRule();



    @Test
    public void eachMovieIsACardInStartOrderWithItsDetailsAndAiring() throws Exception {
        // Provider 1 with the intro already seen; the channel number on the ribbon below depends
        // on this provider value.
        HeroHost.open(1, true);
        // Six movies in the catalogue give six cards.
        assertEquals(6, HeroScreenActivity.heroCardPagerAdapter.getCount());
        Fragment first = card(0);
        assertTrue(first instanceof HeroScreenFragment);
        // The long title is split across two lines, with "Town" falling onto the second.
        assertEquals("The Long Night Over Harbour", text(first, R.id.heroPosterTitleLine1));
        assertEquals("Town", text(first, R.id.heroPosterTitleLine2));
        assertEquals("Drama, Thriller", text(first, R.id.heroDescGenre));
        assertEquals("English", text(first, R.id.heroDescLang));
        assertEquals("2014", text(first, R.id.heroDescYear));
        assertEquals("2h 15m", text(first, R.id.heroDescLength));
        assertEquals("R. Iyer", text(first, R.id.heroDescDirector));
        assertEquals("Star Movies HD", text(first, R.id.ribbonChannel));
        // "1/3" means the ribbon shows the first of this movie's three airings.
        assertEquals("Ch.105", text(first, R.id.ribbonChannelInfo2));
        assertEquals("1/3", text(first, R.id.ribbonChannelIndicator));
        assertEquals(View.GONE, first.getView().findViewById(R.id.premiereTag).getVisibility());
        // the poster shows beside a long summary on the host's small screen
        MainLooper.idleUntil(() -> ((ImageView) first.getView().findViewById(R.id.heroPosterImage)).getDrawable() != null, 15_000);
        assertTrue(first.getView().findViewById(R.id.heroPosterArea).getHeight() > 0);
        assertTrue(((ImageView) first.getView().findViewById(R.id.heroPosterImage)).getDrawable() != null);
    }

    @Test
    public void aCardShowsAMovieWithNoAiringLeftAnUnspacedLongTitleAndNoRuntime() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        Movie movie = (Movie) HeroScreenActivity.heroCardPagerAdapter.getOriginalEventList().get(0);
        // Every schedule's active flag is cleared so the movie has no airing to show, and the new
        // title has no space at which it could be split.
        for (Schedule schedule : movie.getSchedules()) schedule.setIsActive(false);
        movie.setTitle("Thelongnightoverharbourtownagain");
        movie.setRuntime("n/a");
        // notifyDataSetChanged rebuilds the cards from the edited objects, and the wait ensures
        // the new card 0 is attached and resumed before its text is read.
        HeroScreenActivity.heroCardPagerAdapter.notifyDataSetChanged();
        MainLooper.idleUntil(() -> card(0) != null && card(0).getView() != null && card(0).isResumed(), 15_000);
        // The unspaced title stays whole on the first line, in capitals.
        assertEquals("THELONGNIGHTOVERHARBOURTOWNAGAIN", text(card(0), R.id.heroPosterTitleLine1));
        // A runtime of "n/a" is shown as zero hours and zero minutes.
        assertEquals("0h 00m", text(card(0), R.id.heroDescLength));
        // The screen must still be open after showing the edited card.
        assertFalse(hero.isFinishing());
    }

    /**
     * Sends a down event at fromX and an up event 50 ms later at toX, both at y 10, with no move
     * in between. Equal x values act as a tap, and 200 to 20 acts as a 180 px leftward swipe.
     */
    private static void touch(View view, float fromX, float toX) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void ribbonSwipesWalkThroughTheAiringsAndATapTogglesTheActionBar() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        Fragment first = card(0);
        View actionBar = hero.findViewById(R.id.heroActionBar);
        assertEquals(View.VISIBLE, actionBar.getVisibility());
        // A tap on the card body hides the action bar.
        touch(first.getView(), 100, 100);
        MainLooper.idleUntil(() -> actionBar.getVisibility() == View.GONE, 15_000);
        assertEquals(View.GONE, actionBar.getVisibility());

        View ribbon = first.getView().findViewById(R.id.heroRibbonArea);
        String[][] airings = {{"2/3", "Movies Now"}, {"3/3", "Star Movies HD"}};
        for (String[] expected : airings) {
            // Each leftward swipe on the ribbon steps to the next airing, from 1/3 to 2/3 and then
            // 3/3, and changes the channel shown.
            touch(ribbon, 200, 20);
            MainLooper.idleUntil(() -> text(first, R.id.ribbonChannelIndicator).equals(expected[0]), 15_000);
            assertEquals(expected[0], text(first, R.id.ribbonChannelIndicator));
            assertEquals(expected[1], text(first, R.id.ribbonChannel));
            // The condition never holds, so this idles the full 800 ms between swipes.
            MainLooper.idleUntil(() -> false, 800);
        }
        // One more swipe past the last airing raises the "Reached Last Schedule" toast.
        touch(ribbon, 200, 20);
        assertEquals("Reached Last Schedule",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString());

    }

    @Test
    public void withoutAProviderNoChannelNumberShows() throws Exception {
        // With provider value 8, the ribbon shows "Ch.000" in place of a channel number.
        HeroHost.open(8, true);
        assertEquals("Ch.000", text(card(0), R.id.ribbonChannelInfo2));
    }
}
