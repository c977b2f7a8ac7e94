/*
 * Handles a notification's dismiss broadcast. It shows a toast when the intent carries a "fav"
 * extra, cancels the notification whose id is the schedule id cast to int, and logs the close to
 * analytics. When the "action" extra equals 6, it also opens the "cta" string as a URI in a new
 * task.
 */
package com.fendavex.entertainment.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.fendavex.entertainment.analytics.AppAnalytics;

public class Dismissiever extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // Your code to execute when Dismiss Button Clicked
        Log.e("Receiver", "Dismissiever");
        // A missing extra yields 0, so notification id 0 would be cancelled.
        long scheduleID = intent.getLongExtra("schedule_id", 0);
        if(intent.hasExtra("fav")){
            Toast.makeText(context, "Added to Favourite", Toast.LENGTH_SHORT).show();
            Log.e("Action", "Favourite");
        }
        // To cancel your main notification
        NotificationManager manage = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The long id is narrowed to int, the same cast used when the alarms and notifications for
        // this id are created.
        manage.cancel((int)scheduleID);
        //Log analytics
        AppAnalytics.notificationClosed();

        if(intent.getIntExtra("action", 0) == 6){
            Log.e("external activity", intent.getStringExtra("cta"));
            // A receiver's context is not an activity, so starting one from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("cta"))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
