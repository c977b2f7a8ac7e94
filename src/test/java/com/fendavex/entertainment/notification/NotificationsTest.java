/*
 * Checks reminder notifications fired by their alarm, the snooze and dismiss actions on them, and
 * notifications built from push messages. Reminders are raised by building the notify service with
 * an alarm-shaped intent and starting it; each is posted under its schedule id cast to int, and
 * the service hands on to the schedule alarm service. Push tests feed a data map to the messaging
 * service and inspect the posted notification's title, text, actions and the intents behind them.
 * Connectivity and the two preference files are changed per test to steer poster loading, sound
 * and whether anything is shown.
 */
package com.fendavex.entertainment.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.alarm.ScheduleAlarm;
import com.fendavex.entertainment.fcm.MyFirebaseMessagingService;
import com.fendavex.entertainment.heroscreen.HeroScreenActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import com.fendavex.entertainment.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Reminders fired by their alarm, snooze and dismiss, and push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Also the notification id once cast to int, which is how each test looks the reminder up.
     */
    private static final long SCHEDULE = 5010;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The start time is relative to now, so the wording and the snooze timing depend on
     * startsInMinutes: 40 minutes is expected to read as half an hour.
     */
    private Intent reminder(long startsInMinutes) {
        return new Intent(app, NotifyService.class).putExtra("schedule_id", SCHEDULE).putExtra("movie_id", "10077")
                .putExtra("movie_title", "Monsoon Letters").putExtra("movie_poster", "10077.jpg")
                .putExtra("movie_channel", "Sony Max")
                .putExtra("start_time", System.currentTimeMillis() + startsInMinutes * 60_000);
    }

    /** The alarm fires: the system starts the service with the alarm's intent. */
    private NotifyService fire(Intent alarm) {
        // startCommand runs the start path once, the way an alarm's delivery would.
        return Robolectric.buildService(NotifyService.class, alarm).create().startCommand(0, 1).get();
    }

    private String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void reminderWithThePosterWhenOnline() throws Exception {
        // Arming the same schedule twice, then firing it, must still leave the pending alarm list
        // empty.
        NotificationHelper.setAlarm(app, movie(), schedule());
        NotificationHelper.setAlarm(app, movie(), schedule());
        NotifyService service = fire(reminder(40));
        // A collection is forced while the poster fetch may still be running; the notification
        // must still appear afterwards.
        System.gc();
        MainLooper.idleUntil(() -> shadowOf(notifications).getNotification((int) SCHEDULE) != null, 15_000);
        Notification n = shadowOf(notifications).getNotification((int) SCHEDULE);
        assertEquals("Playing in half an hour on Sony Max", text(n));
        assertEquals(com.fendavex.entertainment.R.layout.custom_expanded, n.bigContentView.getLayoutId());
        assertEquals("android.resource://com.fendavex.entertainment/2131623940", n.sound.toString());
        // The fired reminder must be removed from the stored pending list, leaving an empty JSON
        // array.
        assertEquals("[]", app.getSharedPreferences("Notifications", 0).getString("pending_alarms", null));
        Intent handedOn = shadowOf(service).getNextStartedService();
        assertEquals(ScheduleAlarm.class.getName(), handedOn.getComponent().getClassName());
        assertEquals(SCHEDULE, handedOn.getLongExtra("schedule_id", 0));
    }

    private static com.fendavex.entertainment.database.model.Movie movie() {
        com.fendavex.entertainment.database.model.Movie m = new com.fendavex.entertainment.database.model.Movie();
        m.setId("10077");
        m.setTitle("Monsoon Letters");
        m.setPoster("10077.jpg");
        return m;
    }

    private static com.fendavex.entertainment.database.model.Schedule schedule() {
        com.fendavex.entertainment.database.model.Schedule s = new com.fendavex.entertainment.database.model.Schedule();
        s.setId(SCHEDULE);
        s.setStart(new java.util.Date(System.currentTimeMillis() + 40 * 60_000));
        com.fendavex.entertainment.database.model.Channel c = new com.fendavex.entertainment.database.model.Channel();
        c.setChannelName("Sony Max");
        s.setLocation(c);
        return s;
    }

    @Test
    public void offlineReminderComesAtOnceWithoutPosterAndSilentWhenSoundIsOff() throws Exception {
        // With no active network the poster is not fetched, so the reminder is expected to be
        // posted synchronously inside fire.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.getSharedPreferences("myPreferences", 0).edit().putBoolean("sound_alert", false).commit();
        fire(reminder(40));
        Notification n = shadowOf(notifications).getNotification((int) SCHEDULE);
        assertEquals("Playing in half an hour on Sony Max", text(n));
        assertTrue(n.bigContentView == null || n.bigContentView.getLayoutId() != com.fendavex.entertainment.R.layout.custom_expanded);
        // Two actions are expected on a reminder; the snooze test uses the first as snooze and the
        // second as dismiss.
        assertEquals(2, n.actions.length);
        assertNull(n.sound);
    }

    @Test
    public void nothingShowsWhenNotificationsAreOff() throws Exception {
        // With notify switched off nothing is posted, yet the service must still hand on to the
        // schedule alarm service.
        app.getSharedPreferences("myPreferences", 0).edit().putBoolean("notify", false).commit();
        NotifyService service = fire(reminder(40));
        MainLooper.idleUntil(() -> false, 500);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(ScheduleAlarm.class.getName(), shadowOf(service).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void snoozeReArmsTheReminderAndDismissCancelsIt() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A 70-minute start leaves room for a snooze before the airing.
        fire(reminder(70));
        Notification n = shadowOf(notifications).getNotification((int) SCHEDULE);
        n.actions[0].actionIntent.send();
        MainLooper.idleUntil(() -> false, 1_000);
        assertNull(shadowOf(notifications).getNotification((int) SCHEDULE));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm snoozed = shadowOf(alarms).getNextScheduledAlarm();
        // Integer division truncates, so a trigger 29.9 minutes away counts as 29; the range 29 to
        // 30 allows for time spent between arming and this check.
        long inMinutes = (snoozed.getTriggerAtMs() - System.currentTimeMillis()) / 60_000;
        assertTrue("snoozed " + inMinutes + " min", inMinutes >= 29 && inMinutes <= 30);
        // The snoozed schedule id must be recorded in the stored snoozed list.
        assertTrue(app.getSharedPreferences("Notifications", 0).getString("snoozed_alarms", "").contains(String.valueOf(SCHEDULE)));

        fire(reminder(20));
        // A fresh reminder is fired and its second action, dismiss, must remove the notification.
        shadowOf(notifications).getNotification((int) SCHEDULE).actions[1].actionIntent.send();
        MainLooper.idleUntil(() -> false, 500);
        assertNull(shadowOf(notifications).getNotification((int) SCHEDULE));
    }

    @Test
    public void dismissWithActionSixOpensTheLink() {
        // Action 6 on the dismiss receiver must open the cta link as an activity's data.
        new Dismissiever().onReceive(app, new Intent(app, Dismissiever.class).putExtra("schedule_id", 42L)
                .putExtra("action", 6).putExtra("cta", "http://movies.example/tv/movie/7713"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("http://movies.example/tv/movie/7713", opened.getDataString());
    }

    private MyFirebaseMessagingService push(Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        return service;
    }

    @Test
    public void pushWithoutImageShowsItsTextAndButtons() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Tonight's pick");
        data.put("message", "Raag premieres at 6");
        data.put("cta", "http://movies.example/tv/movie/7745");
        data.put("btn", "[{\"tag\":\"Open\",\"cta\":\"http://movies.example/tv/movie/7745\",\"bid\":5},"
                + "{\"tag\":\"Later\",\"cta\":\"http://movies.example/tv/movie/7745\",\"bid\":4},"
                + "{\"tag\":\"Tickets\",\"cta\":\"https://tickets.example/raag\",\"bid\":5}]");
        push(data);
        // The push carries three buttons, but only two actions are expected: the first for bid 5
        // with the event id from its link, the second handled by the dismiss receiver.
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Tonight's pick", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Raag premieres at 6", text(n));
        assertEquals(2, n.actions.length);
        Intent open = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(7745, open.getIntExtra("event_id", 0));
        assertEquals(Dismissiever.class.getName(), shadowOf(n.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void everyTapOfAPushAndOfTwoRemindersOpensItsOwnTarget() throws Exception {
        String link = "http://movies.example/tv/movie/7745";
        Map<String, String> data = new HashMap<>();
        data.put("cta", link);
        // Four buttons with bids 1, 5, 4 and 6; each should become an action in that order.
        data.put("btn", "[{\"tag\":\"Watchlist\",\"cta\":\"" + link + "\",\"bid\":1},"
                + "{\"tag\":\"Open\",\"cta\":\"" + link + "\",\"bid\":5},"
                + "{\"tag\":\"Later\",\"cta\":\"" + link + "\",\"bid\":4},"
                + "{\"tag\":\"Go\",\"cta\":\"" + link + "\",\"bid\":6}]");
        push(data);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        // Tapping the notification body opens the push's own link.
        n.contentIntent.send();
        assertEquals(link, shadowOf(app).getNextStartedActivity().getDataString());
        for (int bid : new int[]{1, 5}) {
            // Bid 1 sits at action 0 and bid 5 at action 1; each must start an activity whose
            // action extra equals its bid and whose event id comes from the link.
            n.actions[bid == 1 ? 0 : 1].actionIntent.send();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(bid, opened.getIntExtra("action", 0));
            assertEquals(7745, opened.getIntExtra("event_id", 0));
        }
        n.actions[2].actionIntent.send();
        // Bids 4 and 6 are both sent; the first activity started after them must carry the link.
        n.actions[3].actionIntent.send();
        MainLooper.idleUntil(() -> false, 500);
        assertEquals(link, shadowOf(app).getNextStartedActivity().getDataString());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fire(reminder(40));
        // A second reminder with its own schedule and movie; each one's tap must open its own card
        // rather than the last one posted.
        fire(reminder(40).putExtra("schedule_id", SCHEDULE + 1).putExtra("movie_id", "10078"));
        for (long schedule : new long[]{SCHEDULE, SCHEDULE + 1}) {
            shadowOf(notifications).getNotification((int) schedule).contentIntent.send();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(HeroScreenActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(schedule == SCHEDULE ? "10077" : "10078", opened.getStringExtra(NotifyService.OPEN_CARD));
        }
    }

    @Test
    public void eachButtonOfTheExpandedImagePushOpensItsOwnLink() throws Exception {
        String buttons = "[{\"tag\":\"Open\",\"cta\":\"http://movies.example/tv/movie/9605\",\"bid\":5},"
                + "{\"tag\":\"Close\",\"cta\":\"x\",\"bid\":4},"
                + "{\"tag\":\"Tickets\",\"cta\":\"https://tickets.example/glass-orchard\",\"bid\":6}]";
        // The builder is private, so it is called reflectively with an 8 by 8 bitmap and the
        // three-button list.
        android.widget.RemoteViews expanded = ReflectionHelpers.callInstanceMethod(
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get(), "getExpandedView",
                ClassParameter.from(android.graphics.Bitmap.class,
                        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)),
                ClassParameter.from(String.class, "Glass Orchard premieres"),
                ClassParameter.from(String.class, "Tonight at 9"),
                ClassParameter.from(int.class, 1200),
                ClassParameter.from(String.class, buttons));
        // Three buttons are expected to choose the three-button layout.
        assertEquals(com.fendavex.entertainment.R.layout.push_image_3btn, expanded.getLayoutId());
        android.view.View view = expanded.apply(app, new android.widget.FrameLayout(app));
        // The third button must open its tickets link.
        view.findViewById(com.fendavex.entertainment.R.id.action_c).performClick();
        MainLooper.idleUntil(() -> false, 500);
        assertEquals("https://tickets.example/glass-orchard", shadowOf(app).getNextStartedActivity().getDataString());
        view.findViewById(com.fendavex.entertainment.R.id.action_b).performClick();
        MainLooper.idleUntil(() -> false, 500);
        // The close button, whose cta is not a link, must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushWithoutFieldsUsesTheDefaults() {
        // An empty data map must still post a notification, with default title and text.
        push(new HashMap<>());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Fendavex", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Tap to see what's worth watching", text(n));
    }

    /**
     * Robolectric's legacy graphics can't decode into Fresco's reused bitmaps, so here the fetched
     * image ends on the plain notification; with native graphics it is the expanded layout.
     */
    @Test
    public void pushWithAnImageIsPostedOnceFrescoHasFetchedIt() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Weekend");
        data.put("image", "https://posters.example/app/images/push/weekend.png");
        data.put("btn", "[{\"tag\":\"Open\",\"cta\":\"http://movies.example/tv/movie/7752\",\"bid\":5}]");
        push(data);
        // Posting waits on the image fetch, so the test waits up to 15 seconds for any
        // notification.
        MainLooper.idleUntil(() -> shadowOf(notifications).size() > 0, 15_000);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Weekend", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The expanded image layout is only checked under native graphics, where the fetched image
        // can be decoded.
        if (org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.GraphicsMode.Mode.class)
                == org.robolectric.annotation.GraphicsMode.Mode.NATIVE) {
            assertEquals(com.fendavex.entertainment.R.layout.push_image_1btn, n.bigContentView.getLayoutId());
        }
    }
}
