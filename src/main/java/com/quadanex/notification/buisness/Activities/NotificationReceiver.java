/*
 * Handles the action buttons of a posted notification, each arriving as a broadcast that names its
 * record through the idnotification extra. The record is loaded through NotificationDataAccess.
 * Read, edit and clipper taps may show the text or open NotificationActivity, switch the record
 * off when it should not fire again, then call Utilities.setAlarms. Snooze schedules a repeating
 * broadcast to AlarmReceiver. Whatever the action, the notification is then cancelled and the
 * ringtone, flash thread, flash and wake lock held in Utilities' static fields are shut down.
 */
package com.quadanex.notification.buisness.Activities;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import java.util.Calendar;
import java.util.Date;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFY_READ   = "com.quadanex.notification.READ";
    public static final String ACTION_NOTIFY_EDIT   = "com.quadanex.notification.EDIT";
    public static final String ACTION_NOTIFY_SNOOZE = "com.quadanex.notification.SNOOZE";
    public static final String ACTION_NOTIFY_CLIPPER= "com.quadanex.notification.CLIPPER";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An id of 0 means no record is named; the lookup is skipped but the cleanup below still
        // runs.
        int idNotification = intent.getExtras().getInt("idnotification", 0);
        if (idNotification != 0) {
            NotificationDataAccess notificationDataAccess = new NotificationDataAccess(context);
            NotificationDomain param = new NotificationDomain();
            param.id = idNotification;
            NotificationDomain notificationDomain = notificationDataAccess.getItem(param);
            if (notificationDomain != null) {
                if (ACTION_NOTIFY_READ.equals(action) || ACTION_NOTIFY_EDIT.equals(action) ||
                    ACTION_NOTIFY_CLIPPER.equals(action)) {
                    if (ACTION_NOTIFY_CLIPPER.equals(action)) {
                        Utilities.showClipper(context,
                            notificationDomain.contentTitle + "\n" + notificationDomain.contentText);
                    }
                    if (ACTION_NOTIFY_EDIT.equals(action)) {
                        Intent intentEdit = new Intent(context, NotificationActivity.class);
                        intentEdit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentEdit.putExtra("idnotification", notificationDomain.id);
                        context.startActivity(intentEdit);
                    }
                    // A plain notification fires once, so any of these taps marks it inactive and
                    // saves it.
                    if (!notificationDomain.reminder) {
                        notificationDomain.active = false;
                        notificationDataAccess.setItem(notificationDomain);
                    }
                    // A reminder with repeatReminder 0 is deactivated only once its date has
                    // passed: dated yesterday it is switched off, dated tomorrow it stays active.
                    if (notificationDomain.reminder &&
                        notificationDomain.repeatReminder.intValue() == 0 &&
                        notificationDomain.dateReminder.before(new Date())) {
                        notificationDomain.active = false;
                        notificationDataAccess.setItem(notificationDomain);
                    }
                    // Called after the saves above, for every read, edit or clipper tap.
                    Utilities.setAlarms(context);
                } else if (ACTION_NOTIFY_SNOOZE.equals(action)) {
                    Intent intentAlarm = new Intent(context, AlarmReceiver.class);
                    intentAlarm.putExtra("idnotification", notificationDomain.id);
                    // The request code is the record id, so each notification gets its own
                    // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of one already
                    // created for that id.
                    PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(context, notificationDomain.id,
                        intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.add(Calendar.MINUTE, notificationDomain.snoozeMinutes);
                    // With snoozeMinutes 10 the first alarm is due ten minutes from now and then
                    // repeats every 600000 ms.
                    Utilities.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        notificationDomain.snoozeMinutes.intValue() * 60 * 1000,
                        pendingIntentAlarm);
                    // Recorded in the shared Utilities.listAlarms list.
                    Utilities.listAlarms.add(pendingIntentAlarm);
                }
            }
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(idNotification);

        // Each cleanup step is guarded by a null check or an empty catch, so a failure in one does
        // not stop the later ones.
        if (Utilities.ringtone != null && Utilities.ringtone.isPlaying()) Utilities.ringtone.stop();
        if (Utilities.flashThread != null) {
            try {
                Utilities.flashThread.interrupt();
            } catch (Exception e) {
            }
        }
        try {
            Utilities.turnOffFlashSioSi();
        } catch (Exception e) {
        }
        if (Utilities.mainActivity != null) Utilities.mainActivity.updateUI();
        try {
            if (Utilities.wakeLock != null) Utilities.wakeLock.release();
        } catch (Exception e) {
        }
    }

}
