/*
 * Covers the hero screen's first-visit onboarding and its replay from Settings, navigation and
 * refresh, the loader after a bad response, logout after a closed screen, the empty card and live
 * cards. Most tests open the screen through HeroHost against the BackendRule's backend. The
 * touch-detector and page-transformer tests build plain Views and need no screen. Static state on
 * HeroScreenActivity, the card adapter and the onboarding and refreshing flags, is read and set
 * directly by these tests.
 */
package com.fendavex.entertainment.heroscreen;

import static com.fendavex.entertainment.heroscreen.HeroHost.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.database.DataHolder;
import com.fendavex.entertainment.database.model.BaseEvent;
import com.fendavex.entertainment.user.UserAccount;

import java.lang.reflect.Field;
import java.util.ArrayList;
import org.json.JSONObject;

import com.fendavex.entertainment.BackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import backend.Backend;

/**
 * First-visit onboarding, the up button, pull-to-refresh, the empty card and live cards.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroScreenJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();



    @Test
    public void firstVisitWalksThroughTheThreeOnboardingLayers() throws Exception {
        // With introSeen false, the onboarding overlay is visible as soon as the screen opens.
        HeroScreenActivity hero = HeroHost.open(0, false).get();
        View overlay = hero.findViewById(R.id.containerOverlay);
        TextView text = hero.findViewById(R.id.onBoardtext);
        TextView ok = hero.findViewById(R.id.gotIt);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(hero.getString(R.string.onboard_text_1), text.getText().toString());
        // Each "got it" tap advances the text. On the third layer the button reads as submit, and
        // one more tap hides the overlay and clears the static onboarding flag.
        ok.performClick();
        assertEquals(hero.getString(R.string.onboard_text_2_2), text.getText().toString());
        ok.performClick();
        assertEquals(hero.getString(R.string.onboard_text_3), text.getText().toString());
        assertEquals(hero.getString(R.string.submit_text), ok.getText().toString());
        ok.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(!HeroScreenActivity.PERFORMING_ONBOARDING);
    }

    @Test
    public void helpInSettingsReplaysTheOnboarding() throws Exception {
        org.robolectric.android.controller.ActivityController<HeroScreenActivity> controller = HeroHost.open(0, true);
        HeroScreenActivity hero = controller.get();
        assertEquals(View.GONE, hero.findViewById(R.id.containerOverlay).getVisibility());
        com.fendavex.entertainment.settingscreen.SettingScreenActivity settings = org.robolectric.Robolectric
                .buildActivity(com.fendavex.entertainment.settingscreen.SettingScreenActivity.class).setup().get();
        settings.findViewById(R.id.help).performClick();
        // After help is tapped in Settings, the hero screen is paused and resumed, and on resuming
        // it shows the overlay from its first text again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, hero.findViewById(R.id.containerOverlay).getVisibility());
        assertEquals(hero.getString(R.string.onboard_text_1), ((TextView) hero.findViewById(R.id.onBoardtext)).getText().toString());
    }

    @Test
    public void upButtonReturnsToTheFirstCard() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        HeroViewPager pager = hero.findViewById(R.id.heroCardPager);
        // Jumping to index 3 without animation makes the up button appear, and tapping it must
        // bring the pager back to index 0.
        pager.setCurrentItem(3, false);
        MainLooper.idleUntil(() -> hero.findViewById(R.id.action_up).getVisibility() == View.VISIBLE, 15_000);
        hero.findViewById(R.id.action_up).performClick();
        MainLooper.idleUntil(() -> pager.getCurrentItem() == 0, 15_000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void pullToRefreshFetchesAgainAndRebuildsTheCards() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        BaseEvent before = HeroScreenActivity.heroCardPagerAdapter.getOriginalEventList().get(0);
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener, so
        // reflection reads it and calls onRefresh the way a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(hero.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // The refresh counts as done once the first event is a new object and the loader is gone.
        // The same id and six cards show that the list was rebuilt from a fresh fetch of the same
        // catalogue.
        MainLooper.idleUntil(() -> HeroScreenActivity.heroCardPagerAdapter.getOriginalEventList().get(0) != before
                && hero.findViewById(R.id.waitIndicator).getVisibility() == View.GONE, 15_000);
        BaseEvent after = HeroScreenActivity.heroCardPagerAdapter.getOriginalEventList().get(0);
        assertTrue(after != before);
        assertEquals(before.getId(), after.getId());
        assertEquals(6, HeroScreenActivity.heroCardPagerAdapter.getCount());
    }

    @Test
    public void aResponseThatFailsToSaveStillRemovesTheLoader() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        // The static CONTENT_REFRESHING flag is set through reflection, putting the screen in its
        // refreshing state before the response arrives.
        ReflectionHelpers.setStaticField(HeroScreenActivity.class, "CONTENT_REFRESHING", true);
        hero.showLoader();
        // An empty JSONObject holds none of the catalogue, so saving it fails, and the loader must
        // still end up hidden.
        hero.onResponse(new JSONObject());
        assertEquals(View.GONE, hero.findViewById(R.id.waitIndicator).getVisibility());
    }

    @Test
    public void aClosedHeroScreenHearsNoLaterLogout() throws Exception {
        ActivityController<HeroScreenActivity> closed = HeroHost.open(0, true);
        // The first screen is fully destroyed before a second one opens; logging out afterwards
        // must leave the filter type at TIME_ALL.
        closed.pause().stop().destroy();
        HeroHost.open(0, true);
        UserAccount.getInstance().logout();
        assertEquals(HeroFilter.FilterType.TIME_ALL, HeroFilter.getInstance().getFilterType());
    }

    @Test
    public void aSwipeAcrossACardIsOneTouch() {
        FragmentTouchDetector detector = new FragmentTouchDetector();
        // A one-element array gives the anonymous listener a counter it can change.
        int[] ups = {0};
        detector.addFragmentTouchListener(new FragmentTouchDetector.FragmentTouchListener() {
            @Override public void onFragmentTouchDown() { }
            @Override public void onFragmentTouchUp() { ups[0]++; }
        });
        View card = new View(RuntimeEnvironment.getApplication());
        // Down at x 10, moves to 40 and 70, then up at 90: an 80 px drag across the card must
        // still count as exactly one touch-up.
        detector.onTouch(card, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        detector.onTouch(card, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 10, 0));
        detector.onTouch(card, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 70, 10, 0));
        detector.onTouch(card, MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 90, 10, 0));
        assertEquals(1, ups[0]);
    }

    @Test
    public void aPageSettledAfterARightHandFrameIsFullSizeAndInPlace() {
        View page = new View(RuntimeEnvironment.getApplication());
        // The page is laid out at 320 × 470 so that it has a size before the transformer runs.
        page.layout(0, 0, 320, 470);
        HeroScreenVerticalPageTransformer transformer = new HeroScreenVerticalPageTransformer();
        // A frame at position 0.4 is applied first, and the frame at 0 must then reset translation
        // and scale fully rather than keep values from the earlier frame.
        transformer.transformPage(page, 0.4f);
        transformer.transformPage(page, 0f);
        assertEquals(0f, page.getTranslationY(), 0f);
        assertEquals(1f, page.getScaleX(), 0f);
        assertEquals(1f, page.getScaleY(), 0f);
    }

    @Test
    public void noMatchingMovieShowsTheEmptyCard() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        // Setting the categories to Horror and filtering directly leaves no match, so the adapter
        // holds one empty card.
        HeroFilter.getInstance().setCategories(new ArrayList<CharSequence>(java.util.List.of("Horror")));
        HeroScreenActivity.heroCardPagerAdapter.filter();
        MainLooper.idleUntil(() -> card(0) instanceof HeroScreenEmptyFragment && card(0).getView() != null, 15_000);
        assertEquals(1, HeroScreenActivity.heroCardPagerAdapter.getCount());
        assertTrue(card(0) instanceof HeroScreenEmptyFragment);
    }

    @Test
    public void liveCardsPlayTheirClipAndStartOver() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        // Live cards are loaded into DataHolder, and a copy of that list is handed to goLive.
        DataHolder.loadLiveCards();
        HeroScreenActivity.heroCardPagerAdapter.goLive(new ArrayList<BaseEvent>(DataHolder.getLiveList()));
        MainLooper.idleUntil(() -> card(0) instanceof HeroScreenLiveCard && card(0).getView() != null, 15_000);
        // The VideoView is the live card's first child, and its Robolectric shadow reports the URI
        // it was given and its playback state.
        VideoView video = (VideoView) ((android.view.ViewGroup) card(0).getView()).getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("https://media.example/clips/sample+videos/1.mp4", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        ((HeroScreenLiveCard) card(0)).startOver();
        assertEquals(0, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // In live mode the adapter holds 14 cards.
        assertEquals(14, HeroScreenActivity.heroCardPagerAdapter.getCount());
    }
}
