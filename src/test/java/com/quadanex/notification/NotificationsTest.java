/*
 * Tests the alert side of the app: posting a note as a system notification, what its READ, EDIT,
 * SNOOZE and CLIPPER actions do, and the alarms set for reminders. Notifications, alarms and
 * PendingIntents are inspected through Robolectric shadows. send() fires a PendingIntent and idles
 * the main looper so the broadcast reaches its receiver before the assertions. startMain runs
 * AlarmService, which calls Utilities.setAlarms, so tests that inspect alarms store their notes
 * first. Sound, flash and wake-lock handling are checked through statics in Utilities.
 */
package com.quadanex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ListView;
import android.widget.TabWidget;

import com.quadanex.notification.buisness.Activities.AlarmReceiver;
import com.quadanex.notification.buisness.Activities.MainActivity;
import com.quadanex.notification.buisness.Activities.NotificationActivity;
import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationsTest extends AppTestBase {
    private static final long DAY = 24 * 3600_000L;

    /**
     * Reads from the database each time, so assertions see the state the receivers left.
     */
    private NotificationDomain read(NotificationDomain note) {
        return new NotificationDataAccess(app).getItem(note);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the action of the intent saved inside a PendingIntent, which shows which handler a
     * button or tap reaches.
     */
    private static String action(PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent().getAction();
    }

    /**
     * Finds an action button by its visible title and returns its intent, or null if no button has
     * that title.
     */
    private static PendingIntent button(Notification notification, String title) {
        for (Notification.Action action : notification.actions)
            if (action.title.toString().equals(title))
                return action.actionIntent;
        return null;
    }

    /** Sends a notification's PendingIntent and lets the broadcast reach its receiver. */
    private static void send(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationDomain reminder(String title, Date date, int repeat) {
        NotificationDomain note = store(title, "", true, true, date);
        note.repeatReminder = repeat;
        new NotificationDataAccess(app).setItem(note);
        return note;
    }

    /**
     * Alarms are expected on the minute, so the expected time has its seconds set to zero before
     * it is compared with triggerAtTime.
     */
    private static long zeroSeconds(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Keeps only alarms aimed at AlarmReceiver for this note's id, leaving out alarms for other
     * notes and other targets.
     */
    private List<ScheduledAlarm> alarmsOf(NotificationDomain note) {
        List<ScheduledAlarm> result = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(AlarmReceiver.class.getName())
                    && intent.getIntExtra("idnotification", 0) == note.id)
                result.add(alarm);
        }
        return result;
    }

    @Test
    public void iconOfAnActiveRowPostsTheNoteWithItsFieldsActionsSoundFlashAndWakeLock() throws Exception {
        // A daily reminder that fell due an hour ago.
        NotificationDomain note = reminder("Pills", new Date(System.currentTimeMillis() - 3600_000L), 1);
        note.contentText = "Take two";
        note.smallIcon = R.drawable.ic_alarm_white_48dp;
        note.colorIcon = app.getColor(R.color.red);
        // The assertions below expect priority 4 to post as PRIORITY_MAX, visibility 2 as
        // VISIBILITY_PUBLIC, and typeSound 1 to raise the alarm stream to full volume.
        note.priority = 4;
        note.visibility = 2;
        note.snoozeMinutes = 5;
        note.typeSound = 1;
        note.flash = true;
        note.flashTimes = 2;
        new NotificationDataAccess(app).setItem(note);
        // The device reports a camera flash so the flash is used, and the screen is off so a wake
        // lock is expected.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        MainActivity main = startMain(launcherIntent());
        Camera camera = Camera.open();  // as an earlier alert's flash leaves it
        // With an open camera in the statics, the test can check that the alert leaves the flash
        // off and the camera released.
        Utilities.camera = camera;
        Utilities.params = camera.getParameters();

        row(main.findViewById(R.id.notificationsListView), 0).findViewById(R.id.iconImageView).performClick();
        // The row's icon asks for confirmation first; the positive button posts the note.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        Notification posted = shadowOf(notifications()).getNotification(note.id);
        assertEquals(R.drawable.ic_alarm_white_48dp, posted.getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.red), posted.color);
        assertEquals("Pills", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Take two", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(Notification.PRIORITY_MAX, posted.priority);
        assertEquals(Notification.VISIBILITY_PUBLIC, posted.visibility);
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue((posted.defaults & Notification.DEFAULT_VIBRATE) != 0);
        assertNotNull(button(posted, "READ"));
        assertNotNull(button(posted, "CLIPPER"));
        assertEquals("com.quadanex.notification.SNOOZE", action(button(posted, "SNOOZE")));
        assertEquals("com.quadanex.notification.EDIT", action(posted.contentIntent));
        // A reminder's delete intent, fired when it is swiped away, goes to SNOOZE. A plain note's
        // goes to READ, as checked further down.
        assertEquals("com.quadanex.notification.SNOOZE", action(posted.deleteIntent));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(Utilities.ringtone.isPlaying());
        // The flash blinks on its own thread. Joining it, for at most five seconds, lets the
        // blinks finish before the flash and camera state are checked.
        Utilities.flashThread.join(5000);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Utilities.params.getFlashMode());
        assertTrue("the camera is free for other apps", shadowOf(camera).isReleased());
        assertFalse(Utilities.isFlashOn);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aNewAlertEndsTheEarlierSoundAndWakeLockAndReadReleasesTheLockThatIsLeft() throws Exception {
        NotificationDomain first = store("First", "", true, false, null);
        NotificationDomain second = store("Second", "", true, false, null);
        NotificationDomain third = store("Third", "", true, false, null);
        startMain(launcherIntent());
        ShadowPowerManager power = shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE));
        power.setIsInteractive(false);

        // The first alert's ringtone and wake lock are captured so the test can show that a second
        // alert stops and releases them.
        Utilities.showNotification(app, first.id);
        Ringtone firstSound = Utilities.ringtone;
        PowerManager.WakeLock firstLock = ShadowPowerManager.getLatestWakeLock();
        Utilities.showNotification(app, second.id);
        PowerManager.WakeLock secondLock = ShadowPowerManager.getLatestWakeLock();
        assertFalse(firstSound.isPlaying());
        assertFalse(firstLock.isHeld());
        assertTrue(secondLock.isHeld());

        // The screen is on before the third alert, and READ on it is expected to release the lock
        // left over from the second.
        power.setIsInteractive(true);
        Utilities.showNotification(app, third.id);
        send(button(shadowOf(notifications()).getNotification(third.id), "READ"));
        assertFalse(Utilities.ringtone.isPlaying());
        assertFalse(secondLock.isHeld());
    }

    @Test
    public void removeEndsANoteItsIconInHistoryReactivatesItAndRemoveInHistoryDeletesIt() {
        NotificationDomain note = store("Task", "", true, false, null);
        MainActivity main = startMain(launcherIntent());
        ListView active = main.findViewById(R.id.notificationsListView);
        ListView history = main.findViewById(R.id.historyListView);

        row(active, 0).findViewById(R.id.removeImageButton).performClick();
        // The remove and reactivate taps act after a delay, so the looper is advanced 300 ms
        // before the database and lists are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(read(note).active);
        assertEquals(0, active.getAdapter().getCount());
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        // Switching to the History tab lets its list lay out the rows that row() reads.
        shadowOf(Looper.getMainLooper()).idle();
        row(history, 0).findViewById(R.id.iconImageView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(read(note).active);
        assertEquals(1, active.getAdapter().getCount());

        // The note is made inactive through the data layer, and updateUI rebuilds the lists,
        // putting it back in History to be deleted.
        note.active = false;
        new NotificationDataAccess(app).setItem(note);
        main.updateUI();
        shadowOf(Looper.getMainLooper()).idle();
        row(history, 0).findViewById(R.id.removeImageButton).performClick();
        // Remove in History asks for confirmation; the positive button deletes the row, so the
        // read returns null.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(read(note));
    }

    @Test
    public void readEditAndClipperEndAPlainNoteCancelItsNotificationAndDoTheirPart() throws Exception {
        NotificationDomain read = store("Read me", "", true, false, null);
        NotificationDomain edit = store("Edit me", "", true, false, null);
        NotificationDomain clip = store("Clip me", "text", true, false, null);
        startMain(launcherIntent());
        for (NotificationDomain note : new NotificationDomain[]{read, edit, clip})
            Utilities.showNotification(app, note.id);
        assertEquals(3, shadowOf(notifications()).size());

        Notification posted = shadowOf(notifications()).getNotification(read.id);
        // A plain note's swipe-away is wired to READ.
        assertEquals("com.quadanex.notification.READ", action(posted.deleteIntent));
        send(button(posted, "READ"));
        assertFalse(read(read).active);
        assertNull(shadowOf(notifications()).getNotification(read.id));

        // Tapping the body of a plain note ends it and opens the editor on its id.
        send(shadowOf(notifications()).getNotification(edit.id).contentIntent);
        assertFalse(read(edit).active);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(edit.id.intValue(), editor.getIntExtra("idnotification", 0));

        send(button(shadowOf(notifications()).getNotification(clip.id), "CLIPPER"));
        assertFalse(read(clip).active);
        // CLIPPER ends the note and starts an activity carrying the PARAM_CLIPPER extra.
        assertTrue(shadowOf(app).getNextStartedActivity().hasExtra(MainActivity.PARAM_CLIPPER));
        // All three notifications are gone at the end.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void readKeepsRepeatingAndFutureRemindersButEndsAPastOneTimeReminder() throws Exception {
        long now = System.currentTimeMillis();
        // READ keeps a reminder active if it repeats or its date is still ahead. Only the one-time
        // reminder whose date passed a minute ago is ended.
        NotificationDomain daily = reminder("Daily", new Date(now - DAY), 1);
        NotificationDomain future = reminder("Future", new Date(now + DAY), 0);
        NotificationDomain past = reminder("Past", new Date(now - 60_000L), 0);
        startMain(launcherIntent());

        for (NotificationDomain note : new NotificationDomain[]{daily, future, past}) {
            Utilities.showNotification(app, note.id);
            send(button(shadowOf(notifications()).getNotification(note.id), "READ"));
        }
        assertTrue(read(daily).active);
        assertTrue(read(future).active);
        assertFalse(read(past).active);
    }

    @Test
    public void snoozeSetsARepeatingAlarmOfTheSnoozeMinutesForTheNote() throws Exception {
        NotificationDomain note = reminder("Nap", new Date(System.currentTimeMillis() - DAY), 1);
        note.snoozeMinutes = 7;
        new NotificationDataAccess(app).setItem(note);
        startMain(launcherIntent());
        Utilities.showNotification(app, note.id);

        // The time is taken just before SNOOZE, so the alarm is expected to fire within a second
        // of this time plus 7 minutes.
        long sent = System.currentTimeMillis();
        send(button(shadowOf(notifications()).getNotification(note.id), "SNOOZE"));
        ScheduledAlarm snooze = null;
        // Among the note's alarms, the snooze alarm is the one whose request code equals the note
        // id.
        for (ScheduledAlarm alarm : alarmsOf(note))
            if (shadowOf(alarm.operation).getRequestCode() == note.id)
                snooze = alarm;
        assertEquals(7 * 60_000L, snooze.interval);
        assertTrue(Math.abs(snooze.triggerAtTime - (sent + 7 * 60_000L)) < 1_000L);
        // Snoozing also removes the notification until the alarm fires again.
        assertNull(shadowOf(notifications()).getNotification(note.id));
    }

    @Test
    public void aFiredSnoozeAlarmReplacesItselfInsteadOfAddingAnother() {
        NotificationDomain note = reminder("Nap", new Date(System.currentTimeMillis() - DAY), 1);
        note.snoozeMinutes = 7;
        new NotificationDataAccess(app).setItem(note);
        startMain(launcherIntent());

        // Firing the note's first alarm shows the note, and showing it sets a snooze alarm. Each
        // round then fires the snooze alarm and expects exactly one 7-minute alarm, so showing
        // again replaces the pending snooze instead of adding another.
        alarms().fireAlarm(alarmsOf(note).get(0));
        shadowOf(Looper.getMainLooper()).idle();
        for (int showing = 0; showing < 2; showing++) {
            List<ScheduledAlarm> snoozes = new ArrayList<>();
            for (ScheduledAlarm alarm : alarmsOf(note))
                if (alarm.interval == 7 * 60_000L)
                    snoozes.add(alarm);
            assertEquals(1, snoozes.size());
            alarms().fireAlarm(snoozes.get(0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startSchedulesRemindersAtTheirNextAlarmAndAFiredOnePostsItsNote() {
        long now = System.currentTimeMillis();
        // Four reminders: a one-time one due in two days, a monthly one that started 60 days ago,
        // a Monday and Thursday one that started a day ago, and a one-time one that was due a day
        // ago.
        NotificationDomain once = reminder("Once", new Date(now + 2 * DAY), 0);
        NotificationDomain monthly = reminder("Rent", new Date(now - 60 * DAY), 1);
        monthly.repeatFrecuency = 2;
        new NotificationDataAccess(app).setItem(monthly);
        NotificationDomain weekdays = reminder("Gym", new Date(now - DAY), 2);
        weekdays.repeatMonday = true;
        weekdays.repeatThursday = true;
        new NotificationDataAccess(app).setItem(weekdays);
        NotificationDomain missed = reminder("Missed", new Date(now - DAY), 0);
        startMain(launcherIntent());

        List<ScheduledAlarm> onceAlarms = alarmsOf(once);
        assertEquals(1, onceAlarms.size());
        assertEquals(zeroSeconds(Utilities.getNextAlarm(read(once))), onceAlarms.get(0).triggerAtTime);
        List<ScheduledAlarm> monthlyAlarms = alarmsOf(monthly);
        // The monthly reminder is set as twelve alarms, and the first in the list fires at its
        // next alarm time.
        assertEquals(12, monthlyAlarms.size());
        assertEquals(zeroSeconds(Utilities.getNextAlarm(read(monthly))), monthlyAlarms.get(0).triggerAtTime);
        List<ScheduledAlarm> weekdayAlarms = alarmsOf(weekdays);
        // The weekday reminder gets one alarm per chosen day, each repeating every seven days. The
        // earlier of the two is the next alarm.
        assertEquals(2, weekdayAlarms.size());
        assertEquals(7 * DAY, weekdayAlarms.get(0).interval);
        assertEquals(zeroSeconds(Utilities.getNextAlarm(read(weekdays))),
                Math.min(weekdayAlarms.get(0).triggerAtTime, weekdayAlarms.get(1).triggerAtTime));
        // A one-time reminder whose date has passed gets no alarm.
        assertEquals(0, alarmsOf(missed).size());

        // Firing the one-time alarm runs AlarmReceiver, which posts the note with its title.
        alarms().fireAlarm(onceAlarms.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Once", shadowOf(notifications()).getNotification(once.id).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
