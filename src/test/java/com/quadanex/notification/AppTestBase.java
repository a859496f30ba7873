package com.quadanex.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.quadanex.notification.buisness.Activities.AlarmService;
import com.quadanex.notification.buisness.Activities.MainActivity;
import com.quadanex.notification.buisness.Activities.NotificationActivity;
import com.quadanex.notification.buisness.Billing;
import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.dataaccess.base.StaticDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Each test gets a fresh app; the app's process-wide statics (the shared database among them) are
 * cleared so that none outlives its test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void clearStatics() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field db = StaticDataAccess.class.getDeclaredField("sqLiteDatabase");
        db.setAccessible(true);
        if (db.get(null) != null)
            ((SQLiteDatabase) db.get(null)).close();
        db.set(null, null);
        Utilities.alarmManager = null;
        Utilities.listAlarms = null;
        Utilities.mainActivity = null;
        Utilities.ringtone = null;
        Utilities.wakeLock = null;
        Utilities.camera = null;
        Utilities.params = null;
        Utilities.isFlashOn = false;
        Billing.isPremiumLicenseVersion = false;
        Billing.mHelper = null;
        // Robolectric has no media behind the default sounds that notes play.
        for (int type : new int[]{RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_RINGTONE})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(type)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    protected Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * MainActivity started with this intent, with its options menu made (and so its lists), and the
     * service that it starts run.
     */
    protected MainActivity startMain(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null)
            Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        return activity;
    }

    /** The row at this position of a list on screen. */
    protected View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The coloured shape of a view's round background. */
    protected static GradientDrawable swatch(View view) {
        return (GradientDrawable) ((LayerDrawable) view.getBackground()).findDrawableByLayerId(R.id.buttonItem);
    }

    /** The editor that the main screen (or the editor) asked for last, started with that intent. */
    protected NotificationActivity startedEditor(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    /** The editor of the first row of the Notifications tab, opened by a tap on that row. */
    protected NotificationActivity editFirstRow(MainActivity main) {
        row(main.findViewById(R.id.notificationsListView), 0).findViewById(R.id.rootLinearLayout).performClick();
        return startedEditor(main);
    }

    /** An item of the options menu that the activity inflates. */
    protected MenuItem menuItem(Activity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    /** Taps a button of a dialog and lets the dialog deliver the tap. */
    protected void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Active plain notes "Zeta" (blank text) and "Alpha", a one-time reminder "Later" in two days, a
     * daily reminder "Sooner" whose next alarm is in an hour, and an inactive note "Old".
     */
    protected void storePlainRemindersAndInactive() {
        long hour = 3600_000L, now = System.currentTimeMillis();
        store("Zeta", " ", true, false, null);
        store("Alpha", "first", true, false, null);
        store("Later", "", true, true, new Date(now + 48 * hour));
        NotificationDomain daily = store("Sooner", "", true, true, new Date(now - 23 * hour));
        daily.repeatReminder = 1;
        new NotificationDataAccess(app).setItem(daily);
        store("Old", "", false, false, null);
    }

    /** Stores a note through the app's data layer and returns it with its new id. */
    protected NotificationDomain store(String title, String text, boolean active, boolean reminder, Date date) {
        NotificationDomain note = new NotificationDomain();
        note.contentTitle = title;
        note.contentText = text;
        note.active = active;
        note.reminder = reminder;
        note.dateReminder = date;
        note.smallIcon = R.drawable.notify;
        note.colorIcon = 0xff03a9f4;
        note.id = new NotificationDataAccess(app).insertItem(note);
        return note;
    }
}
