package com.fendavex.entertainment.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fendavex.entertainment.notification.NotificationHelper;

/**
 * Started once a schedule's reminder has fired: forgets the stored reminder, so reviveAllAlarms
 * does not arm it again.
 */
public class ScheduleAlarm extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long scheduleId = intent.getLongExtra(NotificationHelper.fetch_schedule_id, -1);
        NotificationHelper.removePendingAlarm(this, scheduleId);
        NotificationHelper.removeSnoozedAlarms(this, scheduleId);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
