/*
 * Handles a notification's snooze broadcast. It first records the schedule in the snoozed list.
 * For the "SNOOZE_ONGOING_NOTIFICATION" action, it cancels the shown notification and rebuilds the
 * NotifyService intent with the same extras. It then sets a new wake-up alarm, 15 or 30 minutes
 * from now, three times with short gaps, and logs the snooze.
 */
package com.fendavex.entertainment.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.fendavex.entertainment.analytics.AppAnalytics;

public class NotifyReceiver extends BroadcastReceiver {

    /**
     * These must equal NotificationHelper's fetch_* values, because the extras it wrote are read
     * back here and passed on.
     */
    public static String fetch_schedule_id = "schedule_id";
    public static String fetch_title = "movie_title";
    public static String fetch_poster = "movie_poster";
    public static String fetch_time = "start_time";
    public static String fetch_channel = "movie_channel";
    public static String fetch_movie_id = "movie_id";

    /**
     * Returns an absolute time, not a delay. With 3,600,000 ms to air (above the 3,500,000
     * threshold), it returns now plus 30 min. With 3,000,000 ms to air, it returns now plus 15
     * min.
     */
    private long setNewDelay(long timeToAir){
        // Calculate the snooze delay (15min or 30min)
        int delay;
        if(timeToAir > 3500000)
            delay = 1000*60*30;
        else
            delay = 1000*60*15;
       return (System.currentTimeMillis() + delay);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Store the snoozed alarm so it can be revived later
        NotificationHelper.storeSnoozedAlarms(context, intent.getLongExtra(fetch_schedule_id, 0));

        // Do the new delay based on time left to air
        String take_action = intent.getStringExtra("take_action");

        // Callers must supply take_action, since a missing extra leaves it null.
        if(take_action.equals("SNOOZE_ONGOING_NOTIFICATION")) {
            // Grab the values of all the extras from intent
            final long time_to_start = intent.getLongExtra(fetch_time, 0);
            final String title = intent.getStringExtra(fetch_title);
            final String poster_url = intent.getStringExtra(fetch_poster);
            final String movie_channel = intent.getStringExtra(fetch_channel);
            final long schedule_id = intent.getLongExtra(fetch_schedule_id, 0);
            final String movie_id = intent.getStringExtra(fetch_movie_id);
            // The time still left to air selects the snooze length in setNewDelay.
            final long newDelay = setNewDelay(time_to_start - System.currentTimeMillis());

            NotificationManager manage = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This is the same int-cast id the notification was shown under.
            manage.cancel((int)schedule_id);

            Intent arg = new Intent(context, NotifyService.class);
            arg.putExtra(fetch_time, time_to_start);
            arg.putExtra(fetch_title, title);
            arg.putExtra(fetch_poster, poster_url);
            arg.putExtra(fetch_channel, movie_channel);
            arg.putExtra(fetch_schedule_id, schedule_id);
            arg.putExtra(fetch_movie_id, movie_id);

            // The request code and component match NotificationHelper's, so this replaces that
            // PendingIntent's extras and its pending alarm.
            final PendingIntent pendingIntent = PendingIntent.getService(context, (int)schedule_id, arg, PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                am.setExact(AlarmManager.RTC_WAKEUP, newDelay, pendingIntent);
            else
                am.set(AlarmManager.RTC_WAKEUP, newDelay, pendingIntent);

            // The Handler uses the receiver's thread Looper. The second and third sets land about
            // 200 ms and 600 ms after the first and replace it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        am.setExact(AlarmManager.RTC_WAKEUP, newDelay, pendingIntent);
                    else
                        am.set(AlarmManager.RTC_WAKEUP, newDelay, pendingIntent);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                am.setExact(AlarmManager.RTC_WAKEUP, newDelay, pendingIntent);
                            else
                                am.set(AlarmManager.RTC_WAKEUP, newDelay, pendingIntent);
                        }
                    }, 400);
                }
            }, 200);
            // Log a snoozed Analytics
            AppAnalytics.notificationSnoozed(title);
        }

    }
}
