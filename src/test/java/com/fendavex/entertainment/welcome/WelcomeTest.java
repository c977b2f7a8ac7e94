/*
 * Robolectric tests for the onboarding pager in WelcomeActivity. They reach each page through the
 * activity's static pager adapter, waiting until the page's fragment is registered and has a view.
 * They then click its controls and check what lands in the SOFT_FILTERS preferences and which page
 * the static pager shows. The full flow ends with the activity finishing and starting the hero
 * screen, while going back to the first page and the skip prompt are covered separately.
 */
package com.fendavex.entertainment.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.heroscreen.HeroScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Onboarding: the four pages store the DTH provider, languages, HD and genres, then open the
 * hero screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * Assigned at the start of each test; softFilters depends on it.
     */
    private WelcomeActivity welcome;

    /**
     * Waits up to 15 seconds for the pager to register the fragment at that position with a view;
     * if the wait runs out, the lookup that follows may still be null.
     */
    private View page(int position) throws InterruptedException {
        MainLooper.idleUntil(() -> WelcomeActivity.introPagerAdapter.getRegisteredFragment(position) != null
                && WelcomeActivity.introPagerAdapter.getRegisteredFragment(position).getView() != null, 15_000);
        return WelcomeActivity.introPagerAdapter.getRegisteredFragment(position).getView();
    }

    private SharedPreferences softFilters() {
        return welcome.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE);
    }

    @Test
    public void fourPagesStoreTheAnswersThenOpenTheHeroScreen() throws Exception {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View page1 = page(0);
        TextView next = page1.findViewById(R.id.dialogSubmit);

        // Next with no provider chosen shows the spinner placeholder and stays on page 0.
        next.performClick();
        assertEquals(View.VISIBLE, page1.findViewById(R.id.spinnerPlaceholder).getVisibility());
        assertEquals(0, WelcomeActivity.introViewPager.getCurrentItem());

        ((Spinner) page1.findViewById(R.id.dthSpinner)).setSelection(1);
        // The provider is stored after the selection, so the test waits until the dth key exists
        // before pressing Next.
        MainLooper.idleUntil(() -> softFilters().contains("dth"), 15_000);
        next.performClick();
        assertEquals(1, softFilters().getInt("dth", -1));
        assertEquals(1, WelcomeActivity.introViewPager.getCurrentItem());
        View page2 = page(1);
        // The second page's heading reflects the provider chosen on the first page.
        assertEquals("Airtel! NICE", ((TextView) page2.findViewById(R.id.welcome_heading1)).getText().toString());

        // The Hindi and HD choices are stored only when submitted: language_filter becomes "Hindi"
        // and hd_only becomes true.
        page2.findViewById(R.id.hindiContainer).performClick();
        page2.findViewById(R.id.HDonly).performClick();
        page2.findViewById(R.id.dialogSubmit).performClick();
        assertEquals("Hindi", softFilters().getString("language_filter", null));
        assertTrue(softFilters().getBoolean("hd_only", false));
        assertEquals(2, WelcomeActivity.introViewPager.getCurrentItem());

        View page3 = page(2);
        // The all option checks every genre box, and submitting stores each of the thirteen genre
        // keys as true.
        page3.findViewById(R.id.allContainer).performClick();
        assertTrue(((CheckBox) page3.findViewById(R.id.thriller)).isChecked());
        page3.findViewById(R.id.dialogSubmit).performClick();
        for (String genre : new String[]{"action", "adventure", "animation", "classic", "comedy", "drama",
                "family", "fantasy", "horror", "mystery", "romance", "scifi", "thriller"}) {
            assertTrue(genre, softFilters().getBoolean(genre, false));
        }
        assertEquals(3, WelcomeActivity.introViewPager.getCurrentItem());
        // The last page shows only the loader and has no introView.
        assertEquals(View.VISIBLE, page(3).findViewById(R.id.loader).getVisibility());
        assertNull(page(3).findViewById(R.id.introView));

        MainLooper.idleUntil(welcome::isFinishing, 15_000);
        assertEquals(HeroScreenActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheFirstPageTheProviderCanBeChosenAgain() throws Exception {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        page(0);
        // The spinner is read from a static field on the fragment, so it stays reachable across
        // page changes.
        Spinner spinner = WelcomeFragment.dthSpinner;
        welcome.setViewPagerToPosition(2);
        // Half a second of idling lets the page change take effect; on page 2 the spinner is
        // disabled.
        MainLooper.idleUntil(() -> false, 500);
        assertFalse(spinner.isEnabled());
        welcome.setViewPagerToPosition(0);
        MainLooper.idleUntil(() -> false, 500);
        // Back on page 0, the spinner is visible and enabled again.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(spinner.isEnabled());
    }

    @Test
    public void skipStoresNoProviderAndOpensTheHeroScreen() throws Exception {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        page(0);
        ((ViewGroup) welcome.findViewById(R.id.skip_prompt)).getChildAt(1).performClick();
        // The skip action is the second child of skip_prompt; it stores provider position 8 and
        // starts the hero screen at once.
        assertEquals(8, softFilters().getInt("dth", -1));
        assertEquals(HeroScreenActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
