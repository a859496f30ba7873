package com.quadanex.notification.buisness.Activities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quadanex.notification.buisness.Utilities;

/**
 * Started by MainActivity on every launch: schedules the stored reminders, then stops.
 */
public class AlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utilities.setAlarms(getBaseContext());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
