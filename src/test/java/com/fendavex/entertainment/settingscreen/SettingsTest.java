/*
 * Robolectric tests drive the settings activity and check what each control changes: logout, the
 * notification and sound switches, the DTH provider spinner, the share row, and the FAQ, About and
 * Help entries. The logout and notification tests first open the hero screen through HeroHost, so
 * that events and, for logout, a logged-in account exist before settings is built. The assertions
 * then read shared preferences, the tbl_pending table, the AlarmManager shadow and the intents
 * recorded by the activity's shadow. UserAccount and HeroFilter are process-wide singletons, so
 * the logout test checks them directly rather than through the screen.
 */
package com.fendavex.entertainment.settingscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.DataHolder;
import com.fendavex.entertainment.database.model.Movie;
import com.fendavex.entertainment.database.table.PendingTable;
import com.fendavex.entertainment.heroscreen.HeroFilter;
import com.fendavex.entertainment.heroscreen.HeroHost;
import com.fendavex.entertainment.heroscreen.HeroScreenActivity;
import com.fendavex.entertainment.loginscreen.LoginScreenActivity;
import com.fendavex.entertainment.loginscreen.SignInHost;
import com.fendavex.entertainment.notification.NotificationHelper;
import com.fendavex.entertainment.user.UserAccount;
import com.fendavex.entertainment.welcome.WelcomeActivity;

import com.fendavex.entertainment.BackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;

/**
 * The settings screen: account, switches, DTH provider, sharing the app, FAQ, About and help.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit applies this rule around each test method, so every test here runs with the backend
     * the rule provides.
     */
    @Rule
    public final BackendRule backend = new BackendRule();



    /**
     * Returns the displayed string of the TextView with the given id; the cast fails with
     * ClassCastException if that id names another kind of view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void logoutClearsTheAccountTheWatchlistFilterAndTheQueue() throws Exception {
        // The hero screen is opened and the user logged in first, so events and an account exist
        // when settings is built.
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        SignInHost.logIn(new Intent(hero, LoginScreenActivity.class));
        HeroHost.awaitCards(hero);
        // Queues one pending watchlist row for the first event's first schedule, so the later row
        // count shows that logout emptied tbl_pending.
        PendingTable.insert(DataBaseHelper.getHelper(hero), DataHolder.getEvents(hero).get(0).getSchedules().get(0),
                "10042", "101", "2026-12-17 21:00:00", "add");
        // A non-default filter is set so that the reset to TIME_ALL after logout can be observed.
        HeroFilter.getInstance().setFilterType(HeroFilter.FilterType.FENDAVEX);

        // A first settings instance is created and taken all the way through destroy before the
        // one under test is built, so the toast count below can show that the destroyed instance
        // no longer reacts.
        Robolectric.buildActivity(SettingScreenActivity.class).setup().pause().stop().destroy();
        SettingScreenActivity settings = Robolectric.buildActivity(SettingScreenActivity.class).setup().get();
        // While logged in, the screen shows the account's name and the button reads LOGOUT.
        assertEquals("Asha Rao", text(settings, R.id.settingsUserName));
        assertEquals("LOGOUT", text(settings, R.id.userLogoutBtn));
        // One click logs out; the same screen then relabels itself as anonymous with a LOGIN
        // button.
        settings.findViewById(R.id.userLogoutBtn).performClick();

        assertFalse(UserAccount.getInstance().isLoggedIn());
        assertEquals("Anonymous User", text(settings, R.id.settingsUserName));
        assertEquals("LOGIN", text(settings, R.id.userLogoutBtn));
        // The toast uses a custom layout, so its text is read from the toastMessage child of its
        // view.
        assertEquals("Logout Successful",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString());
        // a closed settings screen hears no logout: one toast
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().filter(toast -> toast.getView() != null && "Logout Successful".equals(
                ((TextView) toast.getView().findViewById(R.id.toastMessage)).getText().toString())).count());
        // Logout also resets the hero filter and deletes the pending row queued above, taking the
        // count from 1 to 0.
        assertEquals(HeroFilter.FilterType.TIME_ALL, HeroFilter.getInstance().getFilterType());
        assertEquals(0, DatabaseUtils.queryNumEntries(DataBaseHelper.getHelper(hero).getReadableDatabase(), "tbl_pending"));

        // Once logged out, the same button starts the login screen for a result instead of logging
        // out again.
        settings.findViewById(R.id.userLogoutBtn).performClick();
        assertEquals(LoginScreenActivity.class.getName(),
                shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void notificationSwitchRemovesAndRevivesTheStoredReminders() throws Exception {
        HeroScreenActivity hero = HeroHost.open(0, true).get();
        // The last event in the list gets an alarm for its first schedule, so exactly one alarm is
        // scheduled before settings opens.
        Movie later = (Movie) DataHolder.getEvents(hero).get(DataHolder.getEvents(hero).size() - 1);
        NotificationHelper.setAlarm(hero, later, later.getSchedules().get(0));
        AlarmManager alarms = (AlarmManager) hero.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        SettingScreenActivity settings = Robolectric.buildActivity(SettingScreenActivity.class).setup().get();
        // Switching notifications off stores notify as false in myPreferences and cancels the
        // scheduled alarm, leaving none.
        settings.findViewById(R.id.settingNotif).performClick();
        assertFalse(settings.getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getBoolean("notify", true));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        // Switching back on recreates the reminder asynchronously, so the main looper is idled for
        // up to 15 seconds until one alarm is back.
        settings.findViewById(R.id.settingNotif).performClick();
        MainLooper.idleUntil(() -> shadowOf(alarms).getScheduledAlarms().size() == 1, 15_000);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // The default of true passed to getBoolean means a missing key would fail the check, so
        // sound_alert must be written as false.
        settings.findViewById(R.id.settingSound).performClick();
        assertFalse(settings.getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getBoolean("sound_alert", true));
    }

    @Test
    public void dthProviderIsSavedWhenTheDropdownCloses() throws Exception {
        SettingScreenActivity settings = Robolectric.buildActivity(SettingScreenActivity.class).setup().get();
        Spinner spinner = settings.findViewById(R.id.userDthSpinner);
        // With no stored provider, the spinner starts at position 8.
        assertEquals(8, spinner.getSelectedItemPosition());
        // Tapping the DTH row opens the dropdown and shows the overlay above the screen.
        settings.findViewById(R.id.user_dth_layout).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settingsOverlay).getVisibility());
        spinner.setSelection(3);
        // The selection is made first, then the window focus callback stands in for the dropdown
        // closing; after it the overlay is hidden and position 3 is stored under dth in
        // SOFT_FILTERS.
        spinner.onWindowFocusChanged(true);
        assertEquals(View.GONE, settings.findViewById(R.id.settingsOverlay).getVisibility());
        assertEquals(3, settings.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE).getInt("dth", -1));
    }

    @Test
    public void shareRowFaqAboutAndHelpStartTheirScreens() throws Exception {
        SettingScreenActivity settings = Robolectric.buildActivity(SettingScreenActivity.class).setup().get();
        RecyclerView row = settings.findViewById(R.id.shareRecyclerView);
        // The share row fills asynchronously; the test waits until all three items are laid out
        // before reading or clicking any child.
        MainLooper.idleUntil(() -> row.getChildCount() == 3, 15_000);
        assertEquals("Twitter", ((TextView) row.getChildAt(0).findViewById(R.id.shareLabel)).getText().toString());
        // The second item starts an SMS composer, recognised by its MMS/SMS MIME type.
        row.getChildAt(1).performClick();
        Intent sms = shadowOf(settings).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The third item starts a chooser, and the SENDTO intent it wraps is read from
        // EXTRA_INTENT.
        row.getChildAt(2).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The FAQ intent is kept so that FAQActivity can be built from it further down.
        settings.findViewById(R.id.faq).performClick();
        Intent faq = shadowOf(settings).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());
        // About opens the store details page for the app's own package.
        settings.findViewById(R.id.aboutbtn).performClick();
        assertEquals("market://details?id=com.fendavex.entertainment",
                shadowOf(settings).getNextStartedActivity().getData().toString());
        // Help starts the welcome onboarding again.
        settings.findViewById(R.id.help).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SettingScreenActivity.DEMO_ONLINE);

        // Building FAQActivity from the captured intent checks the URL its WebView loaded and that
        // the exit button finishes the activity.
        FAQActivity faqScreen = Robolectric.buildActivity(FAQActivity.class, faq).setup().get();
        assertEquals("http://showlist.example/landing/faq",
                ((ShadowWebView) shadowOf((android.webkit.WebView) faqScreen.findViewById(R.id.webView))).getLastLoadedUrl());
        faqScreen.findViewById(R.id.exit_web).performClick();
        assertTrue(faqScreen.isFinishing());
    }
}
