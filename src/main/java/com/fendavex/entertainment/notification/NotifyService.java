/*
 * A started service that posts a notification for one movie airing, from the schedule extras it is
 * given. onStartCommand copies the extras into instance fields. If the "notify" preference is on,
 * it either loads the poster through Picasso and builds the notification in the load callback, or
 * builds it at once without a poster when no network is up. makeNotification posts the
 * notification under the schedule ID, then passes that ID to NotificationHelper's alarm clean-up
 * calls. The static mpref is assigned on each start and read again inside makeNotification, so a
 * start command has to run before any notification is built.
 */
package com.fendavex.entertainment.notification;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fendavex.entertainment.Constants;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.alarm.ScheduleAlarm;
import com.fendavex.entertainment.heroscreen.HeroScreenActivity;

public class NotifyService extends Service {

    /**
     * Shared preferences handle, reassigned on every start command; makeNotification reads
     * "sound_alert" from it, so it must already be set when that method runs.
     */
    public static SharedPreferences mpref;
    String mSharedPreference = "myPreferences";
    long mScheduleID;
    /**
     * Fallback for missing long extras: a time of 0 is always in the past, so such a start takes
     * the "right now" branches, and a missing schedule ID becomes 0.
     */
    long default_long = 0;
    boolean showNotification, soundAlert;
    long mTime;
    String mTitle, mPoster, mChannel, mMovieID;
    // Picasso holds its targets weakly, and the service stops itself before the poster loads: a
    // static field keeps the poster's target until it loads.
    static Target mTarget;
    /**
     * Extra keys written here into the snooze broadcast and the ScheduleAlarm start, and read back
     * in onStartCommand.
     */
    public static String fetch_schedule_id = "schedule_id";
    public static String fetch_title = "movie_title";
    public static String fetch_poster = "movie_poster";
    public static String fetch_time = "start_time";
    public static String fetch_channel = "movie_channel";
    public static String fetch_movie_id = "movie_id";
    /**
     * Extra key that carries the movie ID to HeroScreenActivity, both in the click intent and in
     * the notification's extras bundle.
     */
    public static String OPEN_CARD = "open_up_card";

    /**
     * One-shot alarm on the wall clock that wakes the device; setting it again with an equal
     * PendingIntent replaces the earlier alarm rather than adding a second one.
     */
    public static void setAlarm(Context context, PendingIntent pendingIntent, long triggerAtMillis) {
        AlarmManager alarmManager;
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    public NotifyService() {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        mpref = getSharedPreferences(mSharedPreference, MODE_PRIVATE);

        mTime = intent.getLongExtra(fetch_time, default_long);
        mTitle = intent.getStringExtra(fetch_title);
        mPoster = intent.getStringExtra(fetch_poster);
        mScheduleID = intent.getLongExtra(fetch_schedule_id, default_long);
        mChannel = intent.getStringExtra(fetch_channel);
        mMovieID = intent.getStringExtra(fetch_movie_id);

        // A new target replaces the static one on every start. The callback reads the instance
        // fields when the bitmap arrives, not when the load is queued.
        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                makeNotification(mTime, mTitle, mPoster, mScheduleID, bitmap, mChannel, mMovieID);
            }

            // A failed poster load posts nothing; only the offline branch builds a notification
            // without a bitmap.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The preference defaults to true, so notifications are shown until the user turns them
        // off.
        if (mpref.getBoolean("notify", true)) {
            if (gotNet()) {
                // The poster URL is a fixed prefix, then Constants.CDN.movies, then the poster
                // name from the extras.
                Picasso.with(NotifyService.this)
                        .load("https://s3-ap-southeast-1.amazonaws.com/example-bucket/app/images/posters/" + Constants.CDN.movies + mPoster)
                        .into(mTarget);
            } else {
                makeNotification(mTime, mTitle, mPoster, mScheduleID, null, mChannel, mMovieID);
            }


        }
        // ScheduleAlarm is started with the schedule ID, and the service stops, whether or not a
        // notification was shown and before any poster load finishes.
        Intent intent2 = new Intent(NotifyService.this, ScheduleAlarm.class).putExtra(fetch_schedule_id, mScheduleID);
        startService(intent2);
        stopSelf();

        // If the process is killed, the service is not restarted unless new start intents arrive.
        return START_NOT_STICKY;
    }

    /**
     * Counts a network that is still connecting as online, so the poster load may be tried before
     * the link is usable.
     */
    private boolean gotNet() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Builds and posts the notification. The text depends on whether airingTime is still ahead,
     * and the layout depends on whether a poster bitmap exists or the airing has begun. Snooze and
     * dismiss controls are shown only for an airing that is still ahead when the expanded layout
     * is used; otherwise they are plain actions.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void makeNotification(final long airingTime,
                                 final String title,
                                 String poster,
                                 final long scheduleID,
                                 Bitmap bmp,
                                 final String channel,
                                 final String movieID) {
        RemoteViews remoteNew;
        final Notification notify;

        NotificationManager notificationManager;
        Bundle extras = new Bundle();
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
        nb.setAutoCancel(true);
        nb.setSmallIcon(R.drawable.notify_icon);
        Intent clickIntent = new Intent(this, HeroScreenActivity.class);
        // SINGLE_TOP reuses the activity if it is already on top. The "parent" extra and the
        // "start_card" category mark this launch as coming from a notification.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("parent", "notification_service").addCategory("start_card");
        clickIntent.putExtra(OPEN_CARD, movieID);
        // A request code of its own per schedule, below zero, apart from the share's (int) scheduleID.
        PendingIntent contentIntent = PendingIntent.getActivity(this, -1 - (int) scheduleID, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        extras.putString("parent", "notification_service");
        extras.putString(OPEN_CARD, movieID);
        nb.setExtras(extras);
        nb.setContentTitle(title);
        // Example: an airing 20 minutes ahead is 1,200,000 ms away. That is above 800,000 but not
        // above 1,700,000, so the text reads "Playing in 15 min on " followed by the channel.
        if (airingTime > System.currentTimeMillis())
            nb.setContentText("Playing in " + getTimeLeftText(airingTime) + " on " + channel);
        else
            nb.setContentText("Playing on " + channel + " right now");
        // The large icon is always the app icon; the poster appears only as the cover in the
        // expanded layout.
        nb.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon));
        remoteNew = null;

        nb.setContentIntent(contentIntent);

        // The expanded layout is used when a poster loaded, and also when the airing has already
        // started, in which case the cover bitmap is null.
        if (bmp != null || airingTime <= System.currentTimeMillis()) {
            remoteNew = new RemoteViews(getPackageName(), R.layout.custom_expanded);
            remoteNew.setImageViewBitmap(R.id.cover, bmp);
            remoteNew.setTextViewText(R.id.title, title);

            if (airingTime > System.currentTimeMillis()) {
                remoteNew.setTextViewText(R.id.summary, "Playing in " + getTimeLeftText(airingTime) + " on " + channel);

            } else {
                remoteNew.setTextViewText(R.id.summary, "Playing on " + channel + " right now");
            }

            // Tapping the txt view opens the same activity with an extra "share_card" flag.
            PendingIntent pending = PendingIntent.getActivity(getBaseContext(), (int) scheduleID,
                    clickIntent.putExtra("share_card", "SHARE_MOVIE"),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            remoteNew.setOnClickPendingIntent(R.id.txt, pending);

            // Only while the airing is still ahead does the expanded layout get snooze and dismiss
            // buttons; once it has begun, the table holding them is hidden.
            if (airingTime > System.currentTimeMillis()) {
                Intent snoozeNotification = new Intent(this, NotifyReceiver.class);
                // Snooze and dismiss share the request code (int) scheduleID but stay separate
                // PendingIntents, because they target different receiver classes.
                // FLAG_UPDATE_CURRENT refreshes the extras of a snooze intent that already exists
                // for this schedule.
                PendingIntent snoozePending = PendingIntent.getBroadcast(getBaseContext(), (int) scheduleID,
                        snoozeNotification
                                .putExtra("take_action", "SNOOZE_ONGOING_NOTIFICATION")
                                .putExtra(fetch_movie_id, movieID)
                                .putExtra(fetch_schedule_id, scheduleID)
                                .putExtra(fetch_title, title)
                                .putExtra(fetch_poster, poster)
                                .putExtra(fetch_channel, channel)
                                .putExtra(fetch_time, airingTime),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteNew.setOnClickPendingIntent(R.id.action_snooze, snoozePending);

                // The literal "schedule_id" is the same key as fetch_schedule_id.
                Intent deleteNotification = new Intent(this, Dismissiever.class);
                PendingIntent deletePending = PendingIntent.getBroadcast(getBaseContext(), (int) scheduleID,
                        deleteNotification
                                .putExtra("take_action", "DISMISS_ONGOING_NOTIFICATION")
                                .putExtra("schedule_id", scheduleID),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                remoteNew.setOnClickPendingIntent(R.id.action_dismiss, deletePending);
            } else
                remoteNew.setViewVisibility(R.id.table, View.GONE);


        } else {
            // Without the expanded layout, the same snooze and dismiss broadcasts are attached as
            // standard notification actions.
            nb.addAction(0, "Snooze", PendingIntent.getBroadcast(getBaseContext(), (int) scheduleID,
                    new Intent(this, NotifyReceiver.class)
                            .putExtra("take_action", "SNOOZE_ONGOING_NOTIFICATION")
                            .putExtra(fetch_movie_id, movieID)
                            .putExtra(fetch_schedule_id, scheduleID)
                            .putExtra(fetch_title, title)
                            .putExtra(fetch_poster, poster)
                            .putExtra(fetch_channel, channel)
                            .putExtra(fetch_time, airingTime),
                    PendingIntent.FLAG_UPDATE_CURRENT));
            nb.addAction(0, "Dismiss", PendingIntent.getBroadcast(getBaseContext(), (int) scheduleID,
                    new Intent(this, Dismissiever.class)
                            .putExtra("take_action", "DISMISS_ONGOING_NOTIFICATION")
                            .putExtra("schedule_id", scheduleID),
                    PendingIntent.FLAG_CANCEL_CURRENT));
        }

        // Sound is on by default; the URI points at the raw alert resource in this app's own
        // package.
        if (mpref.getBoolean("sound_alert", true)) {
            nb.setSound(Uri.parse("android.resource://" + getBaseContext().getPackageName() + "/" + R.raw.alert));
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A NullPointerException from setting the big view is logged, and the notification is
        // still built and posted.
        if (remoteNew != null)
            try {
                nb.setCustomBigContentView(remoteNew);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        notify = nb.build();

        // The notification ID is the schedule ID cut to an int, so posting again for the same
        // schedule replaces the earlier notification.
        notificationManager.notify((int) scheduleID, notify);

        // Runs only after the notification is posted; a failed poster load never reaches this
        // clean-up.
        NotificationHelper.removePendingAlarm(getApplicationContext(), scheduleID);
        NotificationHelper.removeSnoozedAlarms(getApplicationContext(), scheduleID);

    }

    /**
     * Maps the time left into fixed labels, reading the clock again in each branch. Example:
     * 2,400,000 ms ahead is not above 3,500,000 but is above 1,700,000, so it gives "half an
     * hour". An airing already past gives an empty string.
     */
    public static String getTimeLeftText(long airingTime) {
        String printTime = "";
        if (airingTime - System.currentTimeMillis() > 3500000)
            printTime = "less than an hour";
        else if (airingTime - System.currentTimeMillis() > 1700000)
            printTime = "half an hour";
        else if (airingTime - System.currentTimeMillis() > 800000)
            printTime = "15 min";
        else if (airingTime > System.currentTimeMillis())
            printTime = "a few minutes";
        return printTime;
    }
}
