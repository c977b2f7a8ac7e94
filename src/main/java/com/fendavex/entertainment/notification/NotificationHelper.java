/*
 * Schedules reminder alarms for movie showings and keeps two JSON lists in the "Notifications"
 * shared preferences, so that alarms can be set again or cancelled later. setAlarm builds a
 * NotifyService intent from the movie and schedule, sets a wake-up alarm one hour before start,
 * and sets it twice more on a Handler. It then appends a record to the pending list, which
 * reviveAllAlarms reads back to set the same alarms. Every PendingIntent uses the schedule id cast
 * to int as its request code, so the removal methods rebuild a matching intent to cancel it. The
 * static prefs and array fields are reloaded at the start of each method that uses them.
 */
package com.fendavex.entertainment.notification;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.fendavex.entertainment.database.model.Channel;
import com.fendavex.entertainment.database.model.Movie;
import com.fendavex.entertainment.database.model.Schedule;
import com.fendavex.entertainment.heroscreen.HeroScreenActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {


    /**
     * These preference keys each hold a JSON array serialized as one string.
     */
    private static final String PENDING_ALARMS = "pending_alarms";
    private static final String SNOOZED_ALARMS = "snoozed_alarms";
    private static SharedPreferences alarmPrefs;
    static String mSharedPreference = "Notifications";

    /**
     * These keys serve both as intent extra names and as field names in the stored records, so a
     * record can be turned back into the same extras.
     */
    public static String fetch_title = "movie_title";
    public static String fetch_poster = "movie_poster";
    public static String fetch_schedule_id = "schedule_id";
    public static String fetch_movie_id = "movie_id";
    public static String fetch_time = "start_time";
    public static String fetch_channel = "movie_channel";

    /**
     * These are overwritten from preferences on each call and serve only as working copies.
     */
    private static JSONArray pendingAlarms = null;
    private static JSONArray snoozedAlarms = null;

    private final static Context callingContext = new HeroScreenActivity();

    /**
     * Reads the stored list, appends one record and writes the list back. Calling it twice for the
     * same schedule stores two records.
     */
    private static void storePendingAlarm(Context context, final Movie m, final Schedule s){
        alarmPrefs = context.getSharedPreferences(mSharedPreference, Context.MODE_PRIVATE);
        try {
            pendingAlarms = new JSONArray(alarmPrefs.getString(PENDING_ALARMS, "[]"));
            JSONObject object = new JSONObject();
            object.put(fetch_schedule_id, s.getId());
            object.put(fetch_movie_id, m.getId());
            object.put(fetch_title, m.getTitle());
            object.put(fetch_time, s.getStart().getTime());
            object.put(fetch_poster, m.getPoster());
            // The schedule's location must be a Channel, or this cast throws ClassCastException.
            object.put(fetch_channel, ((Channel)s.getLocation()).getChannelName());
            pendingAlarms.put(object);
            // commit writes synchronously, so the record is saved before setAlarm returns.
            alarmPrefs.edit().putString(PENDING_ALARMS, pendingAlarms.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a record holding only the schedule id. Repeated snoozes of one schedule leave
     * duplicate entries.
     */
    public static void storeSnoozedAlarms(Context context, long scheduleID){
        alarmPrefs = context.getSharedPreferences(mSharedPreference, Context.MODE_PRIVATE);
        try {
            final SharedPreferences.Editor editor = alarmPrefs.edit();
            snoozedAlarms = new JSONArray(alarmPrefs.getString(SNOOZED_ALARMS, "[]"));

            JSONObject object = new JSONObject();
            object.put("schedule_id", scheduleID);
            snoozedAlarms.put(object);

            editor.putString(SNOOZED_ALARMS, snoozedAlarms.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void setAlarm(final Context context, final Movie m, final Schedule s){
        Intent arg = new Intent(context, NotifyService.class);

        arg.putExtra(fetch_schedule_id, s.getId());
        arg.putExtra(fetch_movie_id, m.getId());
        arg.putExtra(fetch_title, m.getTitle());
        arg.putExtra(fetch_time, s.getStart().getTime()); // pass it in milis
        arg.putExtra(fetch_poster, m.getPoster());
        arg.putExtra(fetch_channel, ((Channel)s.getLocation()).getChannelName());

        // FLAG_UPDATE_CURRENT with the same request code reuses one PendingIntent and replaces its
        // extras. Setting an alarm on it again therefore replaces the earlier alarm rather than
        // adding a second.
        final PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), (int)s.getId(), arg, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The alarm is set three times, one hour before the start, with short delays in between

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, (s.getStart().getTime() - (3600*1000)), pendingIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, (s.getStart().getTime() - (3600*1000)), pendingIntent);

        // new Handler() binds to the calling thread's Looper, so setAlarm must run on a thread
        // that has one. The second and third calls land about 200 ms and 600 ms after the first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                    am.setExact(AlarmManager.RTC_WAKEUP, (s.getStart().getTime() - (3600*1000)), pendingIntent);
                else
                    am.set(AlarmManager.RTC_WAKEUP, (s.getStart().getTime() - (3600*1000)), pendingIntent);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                            am.setExact(AlarmManager.RTC_WAKEUP, (s.getStart().getTime() - (3600*1000)), pendingIntent);
                        else
                            am.set(AlarmManager.RTC_WAKEUP, (s.getStart().getTime() - (3600*1000)), pendingIntent);
                    }
                }, 400);
            }
        }, 200);

        // Persist the alarm so it can be revived later
        storePendingAlarm(context, m, s);
    }

    /**
     * Returns the wait that leaves 45, 30 or 15 minutes before start. At 70 min left it returns 25
     * min, leaving 45. At 50 min left it returns 20 min, leaving 30. At 35 min left it returns 20
     * min, leaving 15. Under 30 min it returns 0.
     */
    public static long getSnoozeDelay(long timeLeft){
        if(timeLeft >= 1000 * 60 * 60)
            return timeLeft - (1000 * 45 * 60);
        if(timeLeft >= 1000 * 45 * 60)
            return timeLeft - (1000 * 30 * 60);
        if(timeLeft >= 1000 * 30 * 60)
            return timeLeft - (1000 * 15 * 60);
        return 0;
    }

    public static void reviveAlarm(long schedule_id){
    }


    /**
     * Sets one alarm per stored pending record, using the same request code and extras as
     * setAlarm, so each revived alarm replaces any live one for that id. A malformed entry throws
     * JSONException and stops the loop for all later entries.
     */
    public static void reviveAllAlarms(Context context){
        alarmPrefs = context.getSharedPreferences(mSharedPreference, Context.MODE_PRIVATE);

        try {
            pendingAlarms = new JSONArray(alarmPrefs.getString(PENDING_ALARMS, "[]"));
            Log.e("Reviving", "> "+pendingAlarms.length());

            for(int i=0; i < pendingAlarms.length(); i++){
                // object is final so that the retry runnable can read the start time from it.
                final JSONObject object = pendingAlarms.getJSONObject(i);
                Intent arg = new Intent(context, NotifyService.class);
                arg.putExtra(fetch_schedule_id, object.getLong(fetch_schedule_id));
                arg.putExtra(fetch_movie_id, object.getString(fetch_movie_id));
                arg.putExtra(fetch_title, object.getString(fetch_title));
                arg.putExtra(fetch_time, object.getLong(fetch_time)); // pass it in mill
                arg.putExtra(fetch_poster, object.getString(fetch_poster));
                arg.putExtra(fetch_channel, object.getString(fetch_channel));

                // The request code matches setAlarm's, so FLAG_UPDATE_CURRENT updates the existing
                // PendingIntent.
                final PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), (int)object.getLong(fetch_schedule_id), arg, PendingIntent.FLAG_UPDATE_CURRENT);
                final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                    am.setExact(AlarmManager.RTC_WAKEUP, (object.getLong(fetch_time) - (3600*1000)), pendingIntent);
                else
                    am.set(AlarmManager.RTC_WAKEUP, (object.getLong(fetch_time) - (3600*1000)), pendingIntent);

                // Retry method to ensure alarms are set
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                                am.setExact(AlarmManager.RTC_WAKEUP, (object.getLong(fetch_time) - (3600*1000)), pendingIntent);
                            else
                                am.set(AlarmManager.RTC_WAKEUP, (object.getLong(fetch_time) - (3600*1000)), pendingIntent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the alarm for one schedule, then deletes every stored record with that id. The
     * extras are not needed to find the alarm, because PendingIntent matching ignores extras and
     * compares the intent's component and the request code.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void removePendingAlarm(Context context, long schedule_id){
        alarmPrefs = context.getSharedPreferences(mSharedPreference, Context.MODE_PRIVATE);

        Intent arg = new Intent(context, NotifyService.class);

        final PendingIntent pendingIntent = PendingIntent.getService(context, (int)schedule_id, arg, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(pendingIntent);
        pendingIntent.cancel();

        try {
            pendingAlarms = new JSONArray(alarmPrefs.getString(PENDING_ALARMS, "[]"));

            for(int i=0; i < pendingAlarms.length(); i++){
                JSONObject jObj = pendingAlarms.getJSONObject(i);

                if(schedule_id == jObj.getLong("schedule_id")){
                    // The next entry moves into index i, so i is read again.
                    pendingAlarms.remove(i--);
                }
            }
            // The list is written back even when no record matched.
            alarmPrefs.edit().putString(PENDING_ALARMS, pendingAlarms.toString()).commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the alarm for each stored pending record, always taking index 0 and removing it
     * until the array is empty.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void removeAllPendingAlarms(Context context){
        alarmPrefs = context.getSharedPreferences(mSharedPreference, Context.MODE_PRIVATE);
        try {
            pendingAlarms = new JSONArray(alarmPrefs.getString(PENDING_ALARMS, "[]"));

            while(pendingAlarms.length() > 0){
                Intent arg = new Intent(context, NotifyService.class);
                // org.json parses a number within int range as an Integer, which is what this cast
                // expects.
                final PendingIntent pendingIntent = PendingIntent.getService(context, (Integer)pendingAlarms.getJSONObject(0).get("schedule_id"), arg, PendingIntent.FLAG_UPDATE_CURRENT);
                final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(pendingIntent);
                pendingIntent.cancel();
                pendingAlarms.remove(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the alarm for each stored snoozed record and then stores an empty list.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void removeAllSnoozedAlarms(Context context){
        alarmPrefs = context.getSharedPreferences(mSharedPreference, Context.MODE_PRIVATE);
        try {
            snoozedAlarms = new JSONArray(alarmPrefs.getString(SNOOZED_ALARMS, "[]"));
            for(int i = 0; snoozedAlarms.length() > 0; i++){
                Intent arg = new Intent(context, NotifyService.class);
                final PendingIntent pendingIntent = PendingIntent.getService(context, (Integer)snoozedAlarms.getJSONObject(0).get("schedule_id"), arg, PendingIntent.FLAG_UPDATE_CURRENT);
                final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(pendingIntent);
                pendingIntent.cancel();
                snoozedAlarms.remove(0);
            }
            // Stores an empty array string whatever the loop removed.
            alarmPrefs.edit().putString(SNOOZED_ALARMS, "[]").commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the snooze alarm and drops each stored record for one schedule. Since
     * storeSnoozedAlarms appends on every snooze, several records can match.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void removeSnoozedAlarms(Context context, long schedule_id){
        alarmPrefs = context.getSharedPreferences(mSharedPreference, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = alarmPrefs.edit();
        try {
            snoozedAlarms = new JSONArray(alarmPrefs.getString(SNOOZED_ALARMS, "[]"));

            JSONObject object;
            for(int i=0; i<snoozedAlarms.length(); i++){
                object = snoozedAlarms.getJSONObject(i);
                // Parsing the value's text accepts the id whether org.json read it as an Integer
                // or a Long.
                if(schedule_id == Long.parseLong(object.get("schedule_id").toString())){
                    snoozedAlarms.remove(i--);

                    Intent arg = new Intent(context, NotifyService.class);

                    final PendingIntent pendingIntent = PendingIntent.getService(context, (int)schedule_id, arg, PendingIntent.FLAG_UPDATE_CURRENT);
                    final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    am.cancel(pendingIntent);
                    pendingIntent.cancel();
                }
            }
            editor.putString(SNOOZED_ALARMS, snoozedAlarms.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
