/*
 * Drives the hero screen's sliding menu and filter dialog and checks which movie ids the card
 * adapter keeps. Each test starts from a freshly opened screen with provider 0. pick opens the
 * menu, taps an item and waits for the action-bar label, and shownIds reads the adapter's current
 * list. Time filters choose from the whole catalogue, while the dialog's genre choices are stored
 * in the SOFT_FILTERS preferences and a switch turns them off. A filter that leaves nothing must
 * produce a single empty card without closing the activity, including when the Fendavex tab is
 * chosen after login.
 */
package com.fendavex.entertainment.heroscreen;

import static com.fendavex.entertainment.heroscreen.HeroHost.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.database.model.BaseEvent;
import com.fendavex.entertainment.database.DataHolder;
import com.fendavex.entertainment.database.model.Movie;
import com.fendavex.entertainment.loginscreen.LoginScreenActivity;
import com.fendavex.entertainment.loginscreen.SignInHost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.fendavex.entertainment.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sliding menu's time filters and the soft filters of its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroFiltersTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Assigned again before every test by open, which waits until the cards show.
     */
    private HeroScreenActivity hero;

    @Before
    public void open() throws Exception {
        hero = HeroHost.open(0, true).get();
    }

    /**
     * Reads the list held by the static adapter on HeroScreenActivity, so it reflects the screen
     * opened most recently.
     */
    private static List<String> shownIds() {
        List<String> ids = new ArrayList<>();
        for (BaseEvent event : HeroScreenActivity.heroCardPagerAdapter.getOriginalEventList()) ids.add(event.getId());
        return ids;
    }

    private String actionText() {
        return ((TextView) hero.findViewById(R.id.action_text)).getText().toString();
    }

    /**
     * The 300 ms idle lets the menu open before the item is tapped. The label then changes to the
     * item's name in capitals, which the wait uses as the sign that the filter ran.
     */
    private void pick(int menuItem, String expectedText) throws InterruptedException {
        hero.findViewById(R.id.action_menu).performClick();
        MainLooper.idleUntil(() -> false, 300);
        hero.findViewById(menuItem).performClick();
        MainLooper.idleUntil(() -> actionText().equals(expectedText), 15_000);
        assertEquals(expectedText, actionText());
    }

    @Test
    public void menuItemsRefilterTheCards() throws Exception {
        pick(R.id.heroMenuTrending, "TRENDING");
        // Trending keeps 10042 and 10222, yet premiere then yields 10150, which was not in the
        // trending set, so each item filters the full catalogue rather than the previous result.
        assertEquals(List.of("10042", "10222"), shownIds());

        pick(R.id.heroMenuPremiere, "PREMIERE");
        assertEquals(List.of("10150"), shownIds());

        // NOW keeps 10077 but not 10222, while LATER keeps 10150 but not 10077.
        pick(R.id.heroMenuNow, "NOW");
        assertTrue(shownIds().contains("10077"));
        assertFalse(shownIds().contains("10222"));

        pick(R.id.heroMenuLater, "LATER");
        assertTrue(shownIds().contains("10150"));
        assertFalse(shownIds().contains("10077"));
    }

    @Test
    public void theSelectedItemAgainOnlyClosesTheMenu() throws Exception {
        // Tapping the already selected item must leave both the list and the filter type
        // unchanged.
        pick(R.id.heroMenuTrending, "TRENDING");
        hero.findViewById(R.id.action_menu).performClick();
        MainLooper.idleUntil(() -> false, 600);
        hero.findViewById(R.id.heroMenuTrending).performClick();
        MainLooper.idleUntil(() -> false, 600);
        assertEquals(List.of("10042", "10222"), shownIds());
        assertEquals(HeroFilter.FilterType.TRENDING, HeroFilter.getInstance().getFilterType());
    }

    @Test
    public void watchlistItemNeedsALogin() throws Exception {
        // While logged out, tapping the Fendavex tab only shows a toast and keeps the filter at
        // TIME_ALL.
        hero.findViewById(R.id.fendavexContainer).performClick();
        assertEquals("Login in to access Fendavex Tab",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString());
        assertEquals(HeroFilter.FilterType.TIME_ALL, HeroFilter.getInstance().getFilterType());
    }

    @Test
    public void aFilterThatLeavesNothingShowsTheEmptyCardFromALaterCard() throws Exception {
        HeroViewPager pager = hero.findViewById(R.id.heroCardPager);
        hero.findViewById(R.id.action_menu).performClick();
        MainLooper.idleUntil(() -> false, 300);
        hero.findViewById(R.id.swMenuFilters).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Horror as the only genre matches no movie, so submitting must replace every card with
        // one empty card.
        dialog.findViewById(R.id.horrorContainer).performClick();
        // the filter lands within the second after the swipe to the third card
        pager.setCurrentItem(2, false);
        dialog.findViewById(R.id.submit).performClick();
        assertShowsTheEmptyCard();

        // Turning the soft filters off restores all six cards. Logging in then starts a new fetch,
        // and awaitCards waits for it to show.
        hero.findViewById(R.id.swMenuFilterSwitch).performClick();
        MainLooper.idleUntil(() -> shownIds().size() == 6, 15_000);
        SignInHost.logIn(new Intent(hero, LoginScreenActivity.class));
        HeroHost.awaitCards(hero);
        // From the second card, choosing the Fendavex tab after login must also end on the single
        // empty card.
        pager.setCurrentItem(1, false);
        MainLooper.idleUntil(() -> false, 300);
        hero.findViewById(R.id.action_menu).performClick();
        MainLooper.idleUntil(() -> false, 300);
        hero.findViewById(R.id.fendavexContainer).performClick();
        assertShowsTheEmptyCard();
    }

    /**
     * Waits for card 0 to become the empty fragment with a view, then idles another 1 500 ms so
     * that anything queued afterwards runs before the checks for one card and an open activity.
     */
    private void assertShowsTheEmptyCard() throws InterruptedException {
        MainLooper.idleUntil(() -> card(0) instanceof HeroScreenEmptyFragment && card(0).getView() != null, 15_000);
        MainLooper.idleUntil(() -> false, 1_500);
        assertEquals(1, HeroScreenActivity.heroCardPagerAdapter.getCount());
        assertTrue(card(0) instanceof HeroScreenEmptyFragment);
        assertFalse(hero.isFinishing());
    }

    @Test
    public void softFiltersFromTheDialogAreSavedAndTheSwitchTurnsThemOff() throws Exception {
        hero.findViewById(R.id.action_menu).performClick();
        MainLooper.idleUntil(() -> false, 300);
        hero.findViewById(R.id.swMenuFilters).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Comedy alone keeps only 10222, and the choice is stored as comedy = true in the
        // SOFT_FILTERS preferences.
        dialog.findViewById(R.id.comedyContainer).performClick();
        dialog.findViewById(R.id.submit).performClick();
        MainLooper.idleUntil(() -> shownIds().size() < 6, 15_000);
        assertEquals(List.of("10222"), shownIds());
        assertTrue(hero.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE).getBoolean("comedy", false));

        // The switch brings back all six cards, with a normal card first.
        hero.findViewById(R.id.swMenuFilterSwitch).performClick();
        MainLooper.idleUntil(() -> shownIds().size() == 6, 15_000);
        assertEquals(6, shownIds().size());
        assertTrue(card(0) instanceof HeroScreenFragment);

        // a genre checked, then all genres, then that genre unchecked is no longer applied
        hero.findViewById(R.id.swMenuFilters).performClick();
        // The latest dialog is looked up again instead of reusing the earlier reference.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.horrorContainer).performClick();
        dialog.findViewById(R.id.allGenre).performClick();
        dialog.findViewById(R.id.horrorContainer).performClick();
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(HeroFilter.getInstance().getCategories().contains("Horror"));
    }

    @Test
    public void weekendAiringsShowWhateverTheDevicesLanguage() throws Exception {
        // Takes the first stored event and moves its first airing to a coming Saturday, giving the
        // weekend filter a movie it should keep.
        Movie movie = (Movie) DataHolder.getEvents(hero).get(0);
        Calendar saturday = Calendar.getInstance();
        // Counting starts from tomorrow and adds days until a Saturday, so the date always lies
        // ahead: on a Friday it is the next day, and on a Saturday it is a week later.
        saturday.add(Calendar.DAY_OF_YEAR, 1);
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) saturday.add(Calendar.DAY_OF_YEAR, 1);
        movie.getSchedules().get(0).setStart(saturday.getTime());
        Locale locale = Locale.getDefault();
        // The default locale is switched to Hindi (India) and restored in finally, so later tests
        // keep the original locale even if an assertion fails.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            HeroFilter.getInstance().setFilterType(HeroFilter.FilterType.TIME_WEEKEND);
            // A separate adapter is fed a copy of the stored events and filtered directly, so the
            // screen's own adapter plays no part in the check.
            HeroCardPagerAdapter adapter = new HeroCardPagerAdapter(hero.getSupportFragmentManager());
            adapter.updateEvents(new ArrayList<>(DataHolder.getEvents(hero)));
            adapter.filter();
            // The moved movie must survive the weekend filter under this locale.
            assertTrue(adapter.getOriginalEventList().contains(movie));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
