package com.quadanex.notification.buisness.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadanex.notification.buisness.Utilities;

/**
 * Target of every reminder and snooze alarm: shows the note of its "idnotification" extra.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // showNotification's snooze alarm needs the alarm statics, which a new process lacks.
        if (Utilities.alarmManager == null)
            Utilities.setAlarms(context);
        Utilities.showNotification(context, intent.getIntExtra("idnotification", 0));
    }
}
