/*
 * Robolectric tests for the watchlist ribbon button and the heart on hero screen cards. They cover
 * login gating, posting adds and removals to the backend, reminders kept both in the Notifications
 * preferences and in AlarmManager, the tbl_pending queue for failed posts and its resend on a
 * connectivity change, and fan status. Each test opens the hero screen through HeroHost, logs in
 * with SignInHost where needed, and waits by idling the main looper until the backend or local
 * state matches. The backend from the rule is queried directly through isWatchlisted and isFan.
 */
package com.fendavex.entertainment.watchlist;

import static com.fendavex.entertainment.heroscreen.HeroHost.card;
import static com.fendavex.entertainment.heroscreen.HeroHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ToggleButton;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.heroscreen.HeroHost;
import com.fendavex.entertainment.heroscreen.HeroScreenActivity;
import com.fendavex.entertainment.heroscreen.HeroScreenFragment;
import com.fendavex.entertainment.loginscreen.LoginScreenActivity;
import com.fendavex.entertainment.loginscreen.SignInHost;
import com.fendavex.entertainment.pending.ConnectionChangeReceiver;
import com.fendavex.entertainment.settingscreen.SettingScreenActivity;
import com.fendavex.entertainment.user.UserAccount;

import com.fendavex.entertainment.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;

/**
 * The watchlist button, its reminders and offline queue, and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    /**
     * JUnit applies this rule around each test; the backend it provides is also read back in
     * start.
     */
    @Rule
    public final BackendRule backendRule = new BackendRule();

    /**
     * The schedule id the first card's watchlist button acts on; every backend and stored alarm
     * check uses it.
     */
    private static final long SCHEDULE = 5001;
    /**
     * Assigned in start before each test, so the test methods can query it directly.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = backendRule.get();
        // the device's media framework knows the app's two sounds
        Context app = RuntimeEnvironment.getApplication();
        // Registers both resource URIs with ShadowMediaPlayer, so a MediaPlayer given either one
        // can be prepared and started; MediaInfo takes a 250 ms duration and no preparation delay.
        for (String id : new String[]{"2131623936", "2131623937"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + id)),
                    new ShadowMediaPlayer.MediaInfo(250, 0));
        }
    }

    /**
     * The clickable button is nested inside the ribbon container on the card.
     */
    private static void clickWatchlist(Fragment card) {
        card.getView().findViewById(R.id.ribbonFendavexButton).findViewById(R.id.btn_fendavex).performClick();
    }

    /**
     * Counts the rows of the offline queue table.
     */
    private static long queued() {
        return DatabaseUtils.queryNumEntries(DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), "tbl_pending");
    }

    /**
     * Reads the stored reminders as JSON text; when nothing is stored the default "[]" is
     * returned.
     */
    private static String storedAlarms() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Notifications", 0).getString("pending_alarms", "[]");
    }

    @Test
    public void loggedOutClickLogsInFirstThenTheParkedAddCompletesOnce() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        // The added count is read as text before the click, so later checks can compare with it
        // plus one.
        String before = text(card(0), R.id.ribbonAddedCount);
        clickWatchlist(card(0));
        // A logged-out click does not post; it starts the login screen for a result.
        Intent login = shadowOf(hero).getNextStartedActivityForResult().intent;
        assertEquals(LoginScreenActivity.class.getName(), login.getComponent().getClassName());

        // After login, the parked add is sent; the test waits until the backend reports the
        // schedule as watchlisted.
        SignInHost.logIn(login);
        long user = UserAccount.getInstance().getUserID();
        MainLooper.idleUntil(() -> backend.isWatchlisted(user, SCHEDULE), 15_000);
        assertTrue(backend.isWatchlisted(user, SCHEDULE));
        // One more second of idling gives any duplicate post time to arrive, so the count must
        // still be exactly one higher.
        MainLooper.idleUntil(() -> false, 1_000);
        HeroHost.awaitCards(hero);
        assertShownAdded(Integer.parseInt(before) + 1);

        // a later logout and login leave the add alone
        Robolectric.buildActivity(SettingScreenActivity.class).setup().get().findViewById(R.id.userLogoutBtn).performClick();
        // Logging out and in again must neither remove nor repeat the add: the backend entry, the
        // stored reminder and a single alarm all remain.
        SignInHost.logIn(new Intent(hero, LoginScreenActivity.class));
        HeroHost.awaitCards(hero);
        MainLooper.idleUntil(() -> false, 1_000);
        assertTrue(backend.isWatchlisted(user, SCHEDULE));
        assertTrue(storedAlarms().contains("\"schedule_id\":" + SCHEDULE));
        assertEquals(1, shadowOf((AlarmManager) hero.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertShownAdded(Integer.parseInt(before) + 1);
    }

    /**
     * Checks the card's schedule flag, the visible added layer and the shown count together.
     */
    private static void assertShownAdded(int count) {
        assertEquals(1, ((HeroScreenFragment) card(0)).getSchedule().getWatchlysted());
        assertEquals(View.VISIBLE, card(0).getView().findViewById(R.id.btn_w_layer3).getVisibility());
        assertEquals(String.valueOf(count), text(card(0), R.id.ribbonAddedCount));
    }

    @Test
    public void addAndRemovePostTheChangeAndSetAndCancelTheReminder() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        SignInHost.logIn(new Intent(hero, LoginScreenActivity.class));
        HeroHost.awaitCards(hero);
        long user = UserAccount.getInstance().getUserID();
        AlarmManager alarms = (AlarmManager) hero.getSystemService(Context.ALARM_SERVICE);

        String before = text(card(0), R.id.ribbonAddedCount);
        clickWatchlist(card(0));
        MainLooper.idleUntil(() -> backend.isWatchlisted(user, SCHEDULE), 15_000);
        assertTrue(backend.isWatchlisted(user, SCHEDULE));
        // A logged-in click posts at once, and the count shown on the card rises by one.
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(text(card(0), R.id.ribbonAddedCount)));
        // The reminder is both stored as JSON keyed by schedule_id and scheduled as one alarm.
        assertTrue(storedAlarms().contains("\"schedule_id\":" + SCHEDULE));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The card's sound player is started by the add; it is read through reflection.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer()).getState());

        MainLooper.idleUntil(() -> false, 1_000);
        // The second click removes the entry: the count returns to its earlier value, stored
        // reminders become "[]", no alarm remains, and nothing is queued.
        clickWatchlist(card(0));
        MainLooper.idleUntil(() -> !backend.isWatchlisted(user, SCHEDULE), 15_000);
        assertFalse(backend.isWatchlisted(user, SCHEDULE));
        assertEquals(before, text(card(0), R.id.ribbonAddedCount));
        assertEquals("[]", storedAlarms());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, queued());
    }

    private static android.media.MediaPlayer mediaPlayer() throws Exception {
        // get(null) works only because mMediaPlayer is a static field; setAccessible is needed
        // because the field is not public.
        java.lang.reflect.Field player = com.fendavex.entertainment.heroscreen.HeroScreenFragment.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        return (android.media.MediaPlayer) player.get(null);
    }

    @Test
    public void aFailedPostIsQueuedAndResentWhenTheNetworkComesBack() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        SignInHost.logIn(new Intent(hero, LoginScreenActivity.class));
        HeroHost.awaitCards(hero);
        long user = UserAccount.getInstance().getUserID();

        // With the backend offline the post fails, and the change is kept as one row in
        // tbl_pending.
        backend.goOffline();
        clickWatchlist(card(0));
        MainLooper.idleUntil(() -> queued() == 1, 15_000);
        assertEquals(1, queued());

        backend.goOnline();
        // The receiver is called directly with the connectivity action; it resends the queued row,
        // which empties the queue and lands the add.
        new ConnectionChangeReceiver().onReceive(hero, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        MainLooper.idleUntil(() -> queued() == 0, 15_000);
        assertEquals(0, queued());
        assertTrue(backend.isWatchlisted(user, SCHEDULE));
    }

    @Test
    public void theHeartMakesTheUserAFanAndComesBackOnTheNextFetch() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        // A logged-out tap on the heart starts the login screen with a plain start, not for a
        // result.
        card(0).getView().findViewById(R.id.favbutton_cover).performClick();
        assertEquals(LoginScreenActivity.class.getName(), shadowOf(hero).getNextStartedActivity().getComponent().getClassName());

        SignInHost.logIn(new Intent(hero, LoginScreenActivity.class));
        HeroHost.awaitCards(hero);
        long user = UserAccount.getInstance().getUserID();
        // After login the same tap makes the backend record the user as a fan of 10042.
        card(0).getView().findViewById(R.id.favbutton_cover).performClick();
        MainLooper.idleUntil(() -> backend.isFan(user, "10042"), 15_000);
        assertTrue(backend.isFan(user, "10042"));

        // Reopening the hero screen fetches again, and the heart comes back checked from that
        // fetch.
        HeroScreenActivity again = HeroHost.open(0, true).get();
        assertTrue(((ToggleButton) card(0).getView().findViewById(R.id.favtoggleButton)).isChecked());
    }
}
