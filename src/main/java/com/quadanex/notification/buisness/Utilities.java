/*
 * Displays stored notes as system notifications, with optional forced-volume sound, camera-flash
 * blinking and screen wake-up, and schedules the AlarmManager alarms that later show them.
 * setAlarms reads active reminder notes from NotificationDataAccess and finds each note's first
 * firing time with getNextAlarm. It registers broadcasts to AlarmReceiver and records every
 * PendingIntent in the static listAlarms, so the next setAlarms call can cancel them all.
 * setSnoozeAlarm uses the static alarmManager and listAlarms, so setAlarms must have run earlier
 * in the process. The flash methods share the static camera, params and isFlashOn, and a blink run
 * holds the class lock while it toggles the torch.
 */
package com.quadanex.notification.buisness;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.quadanex.notification.R;
import com.quadanex.notification.buisness.Activities.AlarmReceiver;
import com.quadanex.notification.buisness.Activities.DonationActivity;
import com.quadanex.notification.buisness.Activities.MainActivity;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Every member is static, so the fields are process-wide state shared by notification display,
 * alarm scheduling and flash control.
 */
public class Utilities {
    /**
     * Log tag used when setAlarms or getNextAlarm catches an exception.
     */
    public static String TAG_LOG = "LOG_NOTIFY";
    public static final Integer MAX_NOTIFY_TRIAL = 5;
    /**
     * Shared by dateToString and stringToDate, so a date stored as text with one parses back with
     * the other: four-digit year, 24-hour clock, down to whole seconds.
     */
    public static final String Internal_DateTimeFormat = "yyyy/MM/dd HH:mm:ss";

    public static PowerManager.WakeLock wakeLock;
    public static Ringtone ringtone = null;
    public static KeyguardManager.KeyguardLock keyguardLock = null;
    /**
     * Opened lazily by the turn-on and turn-off methods, and released and set to null at the end
     * of each blink run.
     */
    public static Camera camera;
    /**
     * Holds only the most recent blink thread; each blinkFlash call replaces it.
     */
    public static Thread flashThread;
    public static Camera.Parameters params;
    public static MainActivity mainActivity;
    /**
     * Obtained on the first setAlarms call; setSnoozeAlarm reads it without a null check.
     */
    public static AlarmManager alarmManager;
    /**
     * Every PendingIntent registered by setAlarms, scheduleAlarm and setSnoozeAlarm, including
     * snoozes, so the next setAlarms cancels all of them. Its size also supplies the next request
     * code.
     */
    public static ArrayList<PendingIntent> listAlarms;
    /**
     * Torch state as last set by turnOnFlash or turnOffFlash; blinkFlash toggles from it, and
     * turnOffFlashSioSi leaves it as it is.
     */
    public static Boolean isFlashOn =  false;


    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * threads. Any exception during formatting returns an empty string instead of propagating.
     */
    public static String dateToString(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(Internal_DateTimeFormat);
            return sdf.format(date);
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Text that does not match the format returns null rather than throwing, so callers must check
     * for null.
     */
    public static Date stringToDate(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(Internal_DateTimeFormat);
            return sdf.parse(date);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Does nothing unless the note with this id exists and is active. Every PendingIntent below
     * uses the note id as request code. Each uses its own action string, so they stay distinct.
     * FLAG_UPDATE_CURRENT refreshes the extras when the same note is shown again.
     */
    public static void showNotification(Context context, Integer idNotification) {
        NotificationDataAccess notificationDataAccess = new NotificationDataAccess(context);
        NotificationDomain notificationDomain = new NotificationDomain();
        notificationDomain.id = idNotification;
        notificationDomain = notificationDataAccess.getItem(notificationDomain);
        PendingIntent intentSnoozePending = null;
        PendingIntent intentReadPending = null;
        if (notificationDomain != null && notificationDomain.active == true) {
            // Stored visibility and priority are shifted down into the framework ranges. A stored
            // visibility of 2 becomes 1, VISIBILITY_PUBLIC, and a stored priority of 4 becomes 2,
            // PRIORITY_MAX. BigTextStyle lets the full text show when the notification is
            // expanded.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(notificationDomain.smallIcon)
                            .setColor(notificationDomain.colorIcon)
                            .setContentTitle(notificationDomain.contentTitle)
                            .setContentText(notificationDomain.contentText)
                            .setVisibility(notificationDomain.visibility - 1)
                            .setPriority(notificationDomain.priority - 2)
                            .setOngoing(notificationDomain.ongoing)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationDomain.contentText));

            // Lights are always on and vibration is ORed in only on request. Sound is left out of
            // the defaults because it is played separately below through a Ringtone.
            int defaultsNotification = Notification.DEFAULT_LIGHTS;
            if (notificationDomain.vibrate == true) {
                defaultsNotification |= Notification.DEFAULT_VIBRATE;
            }
            mBuilder.setDefaults(defaultsNotification);

            // The READ action is added for every note. Its receiver learns which note is meant
            // from the idnotification extra.
            Intent intentMoveRead = new Intent();
            intentMoveRead.setAction("com.quadanex.notification.READ");
            intentMoveRead.putExtra("idnotification", notificationDomain.id);
            intentReadPending = PendingIntent.getBroadcast(context, notificationDomain.id, intentMoveRead, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(R.drawable.ic_done_all_black_24dp, "READ", intentReadPending);

            // Snooze needs both the reminder flag and a non-zero snoozeMinutes. The snooze alarm
            // is armed now, so the note comes back after snoozeMinutes unless that alarm is
            // cancelled.
            if (notificationDomain.reminder == true && notificationDomain.snoozeMinutes != 0) {
                Intent intentSnooze = new Intent();
                intentSnooze.setAction("com.quadanex.notification.SNOOZE");
                intentSnooze.putExtra("idnotification", notificationDomain.id);
                intentSnoozePending = PendingIntent.getBroadcast(context, notificationDomain.id, intentSnooze, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.addAction(R.drawable.ic_snooze_black_24dp, "SNOOZE", intentSnoozePending);

                setSnoozeAlarm(context, notificationDomain);
            }


            Intent intentShowClipper = new Intent();
            intentShowClipper.setAction("com.quadanex.notification.CLIPPER");
            intentShowClipper.putExtra("idnotification", notificationDomain.id);
            PendingIntent intentShowClipperPending = PendingIntent.getBroadcast(context, notificationDomain.id, intentShowClipper, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(R.drawable.ic_attachment_black_24dp, "CLIPPER", intentShowClipperPending);

            // The content and delete intents are set on the built Notification object after
            // build().
            Notification n = mBuilder.build();


            // Tapping the notification body sends the EDIT broadcast for this note.
            Intent intentEdit = new Intent();
            intentEdit.setAction("com.quadanex.notification.EDIT");
            intentEdit.putExtra("idnotification", notificationDomain.id);
            PendingIntent intentEditPending = PendingIntent.getBroadcast(context, notificationDomain.id, intentEdit, PendingIntent.FLAG_UPDATE_CURRENT);
            n.contentIntent = intentEditPending;

            // Same test as the snooze block above, so intentSnoozePending is set whenever it is
            // used. Dismissing the notification snoozes when snooze is offered, and otherwise
            // counts as read.
            if (notificationDomain.reminder == true && notificationDomain.snoozeMinutes != 0) {
                n.deleteIntent = intentSnoozePending;
            } else {
                n.deleteIntent = intentReadPending;
            }

            // Using the note id as notification id makes a repeat of the same note replace its
            // earlier notification instead of stacking.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // mId allows you to update the notification later on.
            notificationManager.notify(notificationDomain.id, n);

            if (notificationDomain.sound == true) {

                // For alarm or ringtone sounds, every stream is set to its maximum volume before
                // playing. Flag 0 means no volume UI or feedback sound is shown. This method does
                // not put the volumes back.
                if (notificationDomain.typeSound == 1 || notificationDomain.typeSound == 2) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int MusicVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MusicVol, 0);
                    int AlarmVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, AlarmVol, 0);
                    int NotificationVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, NotificationVol, 0);
                    int SystemVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, SystemVol, 0);
                    int RingVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, RingVol, 0);
                }

                // The switch overrides this default: typeSound 1 picks the default alarm sound, 2
                // the default ringtone, and any other value the default notification sound.
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                switch (notificationDomain.typeSound) {
                    case 1:
                        notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                        break;
                    case 2:
                        notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        break;
                    default:
                        notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }


                // Kept in a static so other code can stop the sound later; an earlier sound stops
                // here, as the static no longer holds it after this.
                if (ringtone != null && ringtone.isPlaying()) ringtone.stop();
                ringtone = RingtoneManager.getRingtone(context, notificationSound);
                ringtone.play();
            }


            // Each blink is one on and one off toggle, each followed by a 50 ms sleep. flashTimes
            // 3 gives six toggles, about 300 ms in all.
            if (notificationDomain.flash == true) {
                blinkFlash(context, 50, notificationDomain.flashTimes);
            }

            // isScreenOn decides whether a wake lock is taken below.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            Boolean screenOn = pm.isScreenOn();

            if (!screenOn) {

                // The screen is woken only when it is off. The lock has no timeout, and an
                // earlier one is released before the static takes the new one. wakeLock is null
                // when no lock is held, so callers can tell whether there is one to release.
                if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "");
                wakeLock.acquire();
            } else if (wakeLock != null && !wakeLock.isHeld()) {
                // A lock that was released elsewhere while the screen is on is dropped here, so
                // the static returns to null.
                wakeLock = null;
            }
        }
    }

    /**
     * Looks for a launchable activity in the named package. When the package has none,
     * MainActivity is started with the param_clipper extra instead. FLAG_ACTIVITY_NEW_TASK is
     * needed because the context may not be an Activity, for example a broadcast receiver.
     */
    public static void showClipper(Context context, String message) {
        String nameApp = "com.quadanex.clipboard";

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(nameApp);
        if (intent == null) {
            Intent intentImport = new Intent(context, MainActivity.class);
            intentImport.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intentImport.putExtra("param_clipper", "show_intall_clipper");
            context.startActivity(intentImport);

        } else {
            // The message reaches the other app as the new_clipper extra.
            intent.putExtra("new_clipper", message);

            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }


    }

    /**
     * Returns at once, because the toggling runs on a new thread. Devices without a camera flash
     * get nothing, and any exception while starting the thread is swallowed.
     */
    public static void blinkFlash(Context context, final Integer delay, final Integer times) {
        try {
            Boolean isFlashAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (isFlashAvailable) {
                flashThread = new Thread() {
                    public void run() {
                        // One blink run at a time: another alert's run and turnOffFlashSioSi wait
                        // until this one ends.
                        synchronized (Utilities.class) {
                            try {

                                // Toggling starts from the current isFlashOn, so an even number of
                                // toggles leaves the torch in its starting state. times 3 with
                                // delay 50 gives on, off, on, off, on, off.
                                for (int i = 0; i < (times * 2); i++) {

                                    if (isFlashOn == true) {
                                        turnOffFlash();
                                    } else {
                                        turnOnFlash();
                                    }
                                    // Thread.sleep, since the code runs inside the Thread
                                    // subclass.
                                    sleep(delay);
                                }
                                // Released so that other apps can open the camera; the next
                                // blink opens it again.
                                camera.release();
                                // Only camera is cleared, but turnOnFlash reopens it whenever
                                // camera is null, whatever params holds.
                                camera = null;
                            } catch (Exception e) {
                                // Exceptions end the run, and the class lock is released as the
                                // synchronized block exits.
                                e.printStackTrace();
                            }
                        }
                    }
                };
                flashThread.start();
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing when the torch is already on. It opens the camera when none is cached and
     * leaves it open; release happens at the end of a blink run or in turnOffFlashSioSi.
     */
    public static void turnOnFlash() {
        if (isFlashOn == false) {
            if (camera == null || params == null) {
                camera = Camera.open();
                params = camera.getParameters();
            }

            if (camera != null || params != null) {
                // Parameters are re-read from the open camera each time, so a copy cached from an
                // earlier camera is not applied.
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                camera.startPreview();
            }

            isFlashOn = true;
        }
    }

    /**
     * Mirror of turnOnFlash: preview is stopped but the camera stays open, and the state flag is
     * cleared only if it was on.
     */
    public static void turnOffFlash() {
        if (isFlashOn == true) {
            if (camera == null || params == null) {
                camera = Camera.open();
                params = camera.getParameters();
            }

            if (camera != null || params != null) {
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
            }
            isFlashOn = false;
        }
    }

    /**
     * Sends FLASH_MODE_OFF whatever isFlashOn says, and leaves isFlashOn unchanged. The camera is
     * released afterwards.
     */
    public static synchronized void turnOffFlashSioSi() {
        // Because the camera is opened here when none is held, a call while idle still opens the
        // camera just to switch it off and release it. Being static synchronized, it shares the
        // lock used by the blink thread.
        if (camera == null || params == null) {
            camera = Camera.open();
            params = camera.getParameters();
        }

        if (camera != null || params != null) {
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns a new bitmap one pixel narrower and shorter than src, drawn at the origin, so the
     * last column and row of src are not drawn.
     */
    public static Bitmap setInvert(Bitmap src) {
        Bitmap dest = Bitmap.createBitmap(src.getWidth() - 1, src.getHeight() - 1, Bitmap.Config.ARGB_8888);

        // Each colour channel becomes alpha minus itself, and alpha becomes the clamped sum of all
        // four channels. An opaque pixel (200, 100, 0) turns into (55, 155, 255) and stays opaque,
        // and fully transparent black stays transparent.
        ColorMatrix ma = new ColorMatrix(new float[]{
                -1, 0, 0, 1, 0,
                0, -1, 0, 1, 0,
                0, 0, -1, 1, 0,
                1, 1, 1, 1, 0
        });

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(ma));

        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(src, 0, 0, paint);

        return dest;
    }

    /**
     * Rebuilds every reminder alarm from the database. It first cancels all alarms recorded in
     * listAlarms, including snoozes, and then schedules each active reminder note. Any exception
     * is logged with its message, and alarms already set before it stay set.
     */
    public static void setAlarms(Context context) {
        try {
            // On the first call there is nothing recorded yet to cancel, so only the manager and
            // an empty list are created.
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                listAlarms = new ArrayList<PendingIntent>();

            } else {
                if (listAlarms == null) {
                    listAlarms = new ArrayList<PendingIntent>();
                } else {
                    // Each alarm is cancelled both in AlarmManager and as a PendingIntent. The
                    // fresh list makes request codes restart at 1.
                    if (listAlarms.size() > 0) {
                        for (PendingIntent pendingIntent : listAlarms) {
                            alarmManager.cancel(pendingIntent);
                            pendingIntent.cancel();
                        }
                        listAlarms = new ArrayList<PendingIntent>();
                    }
                }

            }

            NotificationDataAccess notificationDataAccess = new NotificationDataAccess(context);
            ArrayList<NotificationDomain> listNotificationActive = notificationDataAccess.getListItems("NO_ACTIVE = 1 AND NO_REMINDER = 1",
                    "NO_REMINDER");
            if (listNotificationActive.size() > 0) {
                for (NotificationDomain notificationDomain : listNotificationActive) {
                    Date currentDate = new Date();
                    // For repeat modes 0 and 1 this is the firing time, already moved forward to
                    // not before now for mode 1.
                    Date dateNextReminder = getNextAlarm(notificationDomain);

                    Intent intentAlarm = new Intent(context, AlarmReceiver.class);
                    intentAlarm.putExtra("idnotification", notificationDomain.id);
                    // Intent extras do not count when PendingIntents are matched, so every alarm
                    // needs its own request code: 1, 2, 3, and so on from the list size. This one
                    // is created for every note, but it is recorded only when scheduled.
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(context, listAlarms.size() + 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateNextReminder);

                    // Mode 0 is a single alarm, set only when its time is still in the future.
                    if (notificationDomain.repeatReminder == 0) {
                        if (dateNextReminder.after(currentDate) == true) {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, setDateZeroSeconds(calendar).getTimeInMillis(), alarmIntent);
                            listAlarms.add(alarmIntent);

                        }
                    } else if (notificationDomain.repeatReminder == 1) {
                        // Weekly and daily use setRepeating with a fixed interval. Monthly has no
                        // fixed interval, so it gets 12 one-shot alarms a month apart; yearly gets
                        // 5 alarms a year apart.
                        switch (notificationDomain.repeatFrecuency) {
                            case 1:
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, setDateZeroSeconds(calendar).getTimeInMillis(), (AlarmManager.INTERVAL_DAY * 7), alarmIntent);
                                listAlarms.add(alarmIntent);
                                break;
                            case 2:
                                alarmManager.set(AlarmManager.RTC_WAKEUP, setDateZeroSeconds(calendar).getTimeInMillis(), alarmIntent);
                                listAlarms.add(alarmIntent);
                                for (int i = 1; i < 12; i++) {
                                    PendingIntent alarmIntentMonthly = PendingIntent.getBroadcast(context, listAlarms.size() + 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                                    // add() works on the same calendar each time, so a day clamped
                                    // to a shorter month stays clamped: day 31 becomes the month's
                                    // last day, and later months keep that day.
                                    calendar.add(Calendar.MONTH, 1);
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, setDateZeroSeconds(calendar).getTimeInMillis(), alarmIntentMonthly);
                                    listAlarms.add(alarmIntentMonthly);

                                }
                                break;
                            case 3:
                                alarmManager.set(AlarmManager.RTC_WAKEUP, setDateZeroSeconds(calendar).getTimeInMillis(), alarmIntent);
                                listAlarms.add(alarmIntent);
                                for (int i = 1; i < 5; i++) {
                                    PendingIntent alarmIntentYearly = PendingIntent.getBroadcast(context, listAlarms.size() + 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                                    calendar.add(Calendar.YEAR, 1);
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, setDateZeroSeconds(calendar).getTimeInMillis(), alarmIntentYearly);
                                    listAlarms.add(alarmIntentYearly);
                                }
                                break;
                            default://Daily
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, setDateZeroSeconds(calendar).getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
                                listAlarms.add(alarmIntent);
                        }


                    } else if (notificationDomain.repeatReminder == 2) {

                        // Weekday mode takes its time of day from the stored dateReminder. Each
                        // selected day gets its own repeating weekly alarm through scheduleAlarm.
                        Calendar currentTime = Calendar.getInstance();
                        currentTime.setTime(notificationDomain.dateReminder);

                        if (notificationDomain.repeatMonday == true)
                            scheduleAlarm(context, intentAlarm, notificationDomain.id, currentTime, Calendar.MONDAY);
                        if (notificationDomain.repeatTuesday == true)
                            scheduleAlarm(context, intentAlarm, notificationDomain.id, currentTime, Calendar.TUESDAY);
                        if (notificationDomain.repeatWednesday == true)
                            scheduleAlarm(context, intentAlarm, notificationDomain.id, currentTime, Calendar.WEDNESDAY);
                        if (notificationDomain.repeatThursday == true)
                            scheduleAlarm(context, intentAlarm, notificationDomain.id, currentTime, Calendar.THURSDAY);
                        if (notificationDomain.repeatFriday == true)
                            scheduleAlarm(context, intentAlarm, notificationDomain.id, currentTime, Calendar.FRIDAY);
                        if (notificationDomain.repeatSaturday == true)
                            scheduleAlarm(context, intentAlarm, notificationDomain.id, currentTime, Calendar.SATURDAY);
                        if (notificationDomain.repeatSunday == true)
                            scheduleAlarm(context, intentAlarm, notificationDomain.id, currentTime, Calendar.SUNDAY);

                    }
                }
            }
        } catch (Exception exception) {
            Log.e(Utilities.TAG_LOG, exception.getMessage());
        }

    }

    /**
     * Schedules a repeating alarm that first fires snoozeMinutes from now, with seconds zeroed,
     * and then every snoozeMinutes. A value of 10 gives an interval of 600000 ms.
     */
    public static void setSnoozeAlarm(Context context, NotificationDomain notificationDomain) {
        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        intentAlarm.putExtra("idnotification", notificationDomain.id);
        // The negated note id is this note's own snooze code, apart from setAlarms' 1, 2, 3, ...: a
        // snooze that shows the note again replaces its alarm instead of adding one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, -notificationDomain.id, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, notificationDomain.snoozeMinutes);


        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, setDateZeroSeconds(calendar).getTimeInMillis(), notificationDomain.snoozeMinutes * 60 * 1000, alarmIntent);
        // Recorded so the next setAlarms call cancels this snooze as well.
        listAlarms.add(alarmIntent);

    }

    /**
     * Returns a copy moved to the given weekday of the same calendar week, keeping the time of
     * day. That can move it backwards, so whole weeks are added until it is not in the past. For a
     * Thursday 09:00 base and Monday, it lands on that week's Monday 09:00, then moves on by 7
     * days if that moment has passed.
     */
    private static Calendar getNextAlarmWeekDay(Calendar calendar, int dayOfWeek) {
        Calendar nextDate = Calendar.getInstance();
        nextDate.setTime(calendar.getTime());

        nextDate.set(Calendar.DAY_OF_WEEK, dayOfWeek);

        while (nextDate.getTimeInMillis() < System.currentTimeMillis()) {
            nextDate.add(Calendar.DAY_OF_YEAR, 7);
        }

        return nextDate;
    }

    /**
     * Works on a copy, so callers such as the monthly and yearly loops can keep adding to their
     * own calendar. Only seconds are cleared, so 08:30:45.250 becomes 08:30:00.250.
     */
    private static Calendar setDateZeroSeconds(Calendar calendar) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(calendar.getTime());
        newCalendar.set(Calendar.SECOND, 0);
        return newCalendar;
    }

    /**
     * Uses its own AlarmManager from the context but records the alarm in listAlarms, so the
     * cancel loop in setAlarms still reaches it.
     */
    private static void scheduleAlarm(Context context, Intent intentAlarm, Integer notificationId, Calendar calendar, int dayOfWeek) {
        Calendar notificationDate = Calendar.getInstance();
        notificationDate.setTime(getNextAlarmWeekDay(calendar, dayOfWeek).getTime());
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, listAlarms.size() + 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, setDateZeroSeconds(notificationDate).getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmIntent);
        listAlarms.add(alarmIntent);
    }

    /**
     * Mode 0 returns the stored date unchanged, even if it has passed. Mode 1 steps forward by one
     * period until the date is not before now. Mode 2 returns the earliest selected weekday. Any
     * exception, such as a null dateReminder, is logged and returns null.
     */
    public static Date getNextAlarm(NotificationDomain notificationDomain) {
        try {
            Date dateNextReminder = notificationDomain.dateReminder;
            Date currentDate = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateNextReminder);

            if (notificationDomain.repeatReminder == 0) {

            } else if (notificationDomain.repeatReminder == 1) {//Schedule
                switch (notificationDomain.repeatFrecuency) {
                    case 1://Weekly
                        // A daily reminder at 08:00 stored three days back, checked at 10:00,
                        // takes four steps and lands on tomorrow at 08:00.
                        while (calendar.getTime().before(currentDate)) {
                            calendar.add(Calendar.HOUR, 168);
                        }
                        dateNextReminder = calendar.getTime();
                        break;
                    case 2://Monthly
                        while (calendar.getTime().before(currentDate)) {
                            calendar.add(Calendar.MONTH, 1);
                        }
                        dateNextReminder = calendar.getTime();
                        break;
                    case 3://Yearly
                        while (calendar.getTime().before(currentDate)) {
                            calendar.add(Calendar.YEAR, 1);
                        }
                        dateNextReminder = calendar.getTime();
                        break;
                    default://Daily
                        while (calendar.getTime().before(currentDate)) {
                            calendar.add(Calendar.HOUR, 24);
                        }
                        dateNextReminder = calendar.getTime();
                }
            } else if (notificationDomain.repeatReminder == 2) {//Weekly

                ArrayList<Calendar> listDates = new ArrayList<Calendar>();
                if (notificationDomain.repeatMonday == true)
                    listDates.add(getNextAlarmWeekDay(calendar, Calendar.MONDAY));
                if (notificationDomain.repeatTuesday == true)
                    listDates.add(getNextAlarmWeekDay(calendar, Calendar.TUESDAY));
                if (notificationDomain.repeatWednesday == true)
                    listDates.add(getNextAlarmWeekDay(calendar, Calendar.WEDNESDAY));
                if (notificationDomain.repeatThursday == true)
                    listDates.add(getNextAlarmWeekDay(calendar, Calendar.THURSDAY));
                if (notificationDomain.repeatFriday == true)
                    listDates.add(getNextAlarmWeekDay(calendar, Calendar.FRIDAY));
                if (notificationDomain.repeatSaturday == true)
                    listDates.add(getNextAlarmWeekDay(calendar, Calendar.SATURDAY));
                if (notificationDomain.repeatSunday == true)
                    listDates.add(getNextAlarmWeekDay(calendar, Calendar.SUNDAY));

                // Ascending order by time, so element 0 is the nearest selected weekday.
                Collections.sort(listDates, new Comparator<Calendar>() {
                    public int compare(Calendar cal1, Calendar cal2) {
                        if (cal1.after(cal2)) {
                            return 1;
                        }
                        if (cal1.before(cal2)) {
                            return -1;
                        }
                        return 0;
                    }
                });

                if (listDates.size() > 0) {
                    dateNextReminder = listDates.get(0).getTime();
                } else {
                    // With no weekday selected, the current moment is returned.
                    dateNextReminder = new Date();
                }

            }

            return dateNextReminder;
        } catch (Exception exception) {
            Log.e(Utilities.TAG_LOG, exception.getMessage());
            return null;
        }

    }

    //Billing
    public static void initInApp(Context context) {
        // Billing failures are swallowed so screens that call this keep working.
        try {
            Billing.initInApp(context);
        } catch (Exception ex) {
        }
    }

    /**
     * No toast, and the dialog cannot be dismissed by back or an outside touch.
     */
    public static boolean showOnlyInPRO(final Activity context) {
        return showOnlyInPRO(context, "", false);
    }

    /**
     * Same dialog without a toast; the caller decides whether it can be cancelled.
     */
    public static boolean showOnlyInPRO(final Activity context, Boolean cancelable) {
        return showOnlyInPRO(context, "", cancelable);
    }

    /**
     * Returns true only when Billing reports a premium license. Otherwise it starts billing setup,
     * shows the optional toast and the purchase dialog, and returns false at once without waiting
     * for the user's choice.
     */
    public static boolean showOnlyInPRO(final Activity context, String messageToast, Boolean cancelable) {
        if (Billing.isPremiumLicenseVersion == false) {
            initInApp(context);

            if (messageToast.isEmpty() == false) {
                Toast.makeText(context, messageToast, Toast.LENGTH_LONG).show();
            }

            // The later setCancelable(cancelable) call overrides the earlier false, so the
            // parameter decides.
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(R.string.TitleBuyDialog)
                    .setMessage(R.string.QuadaNex_Company_need_to_finance)
                    .setNegativeButton(R.string.ViewRate, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens the app store's details page for this app's own package name.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        }
                    })
                    .setPositiveButton(R.string.ViewDonation, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The other button opens the donation screen.
                            Intent intent = new Intent(context, DonationActivity.class);
                            context.startActivity(intent);
                        }
                    })
                    .setCancelable(cancelable)
                    .create()
                    .show();

            return false;
        } else {
            return true;
        }
    }
}
