package com.quadanex.notification;

import android.app.Application;
import android.content.Intent;

import com.quadanex.notification.buisness.Activities.MainActivity;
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
    }

    protected Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** MainActivity as the launcher starts it, with its options menu made (and so its lists). */
    protected MainActivity startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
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
