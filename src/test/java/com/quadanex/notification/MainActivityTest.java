/*
 * Tests what the main screen shows. This covers the first-start seed, how notes are split between
 * the Notifications and History tabs and in what order, what a reminder row contains, the link
 * menu items, and notes created from another app's intent extras. Each test stores its notes
 * through the data layer before startMain, so the lists are built from them when the activity is
 * created. Titles are read back through the list adapters.
 */
package com.quadanex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quadanex.notification.buisness.Activities.MainActivity;
import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.dataaccess.ConfigDataAccess;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.ConfigDomain;
import com.quadanex.notification.domain.NotificationDomain;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivityTest extends AppTestBase {

    /**
     * Reads titles from the adapter, not from views on screen, so rows that have not been laid out
     * are counted too.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            titles.add(((NotificationDomain) adapter.getItem(i)).contentTitle);
        return titles;
    }

    @Test
    public void firstStartSeedsTutorialAndShowsItInNotifications() {
        MainActivity activity = startMain(launcherIntent());

        ConfigDomain config = new ConfigDomain();
        config.id = 1;
        assertTrue(new ConfigDataAccess(app).existItem(config));
        assertEquals(1, new NotificationDataAccess(app).getListItems("NO_TITLE").size());
        // AppTestBase clears listAlarms before each test, so a non-null value shows that the
        // service run by startMain did its scheduling.
        assertNotNull("AlarmService ran Utilities.setAlarms", Utilities.listAlarms);
        assertTrue(activity.getActionBar().isShowing());
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        assertEquals(2, tabs.getTabCount());

        ListView list = activity.findViewById(R.id.notificationsListView);
        // On first start the only note is the tutorial. Its row hides the reminder area, and the
        // History list is empty.
        assertEquals(List.of("Notify Tutorial"), titles(list));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Notify Tutorial", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.reminderLinearLayout).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.historyListView)).getAdapter().getCount());
    }

    @Test
    public void activeNotesListPlainFirstThenRemindersByNextAlarmAndInactiveInHistory() {
        storePlainRemindersAndInactive();

        MainActivity activity = startMain(launcherIntent());

        // Plain active notes come first, sorted by title: Alpha before Zeta, though Zeta's text is
        // blank. Reminders follow, sorted by next alarm. Sooner started 23 hours ago and repeats
        // daily, so it next fires in an hour, ahead of Later in two days, despite its title. The
        // inactive note Old goes to History.
        assertEquals(List.of("Alpha", "Zeta", "Sooner", "Later"), titles(activity.findViewById(R.id.notificationsListView)));
        assertEquals(List.of("Old"), titles(activity.findViewById(R.id.historyListView)));
    }

    @Test
    public void remindersDueAtTheSameMomentKeepTheirTitleOrderInBothTabs() {
        // All four share one due time, so title breaks the tie: Alpha before Bravo, and Charlie
        // before Delta, whatever order they were stored in.
        Date due = Utilities.stringToDate("2030/01/01 09:00:00");
        store("Bravo", "", true, true, due);
        store("Alpha", "", true, true, due);
        store("Delta", "", false, true, due);
        store("Charlie", "", false, true, due);

        MainActivity activity = startMain(launcherIntent());

        assertEquals(List.of("Alpha", "Bravo"), titles(activity.findViewById(R.id.notificationsListView)));
        assertEquals(List.of("Charlie", "Delta"), titles(activity.findViewById(R.id.historyListView)));
    }

    @Test
    public void reminderRowShowsRepeatDaysNextDateAndItsOwnColourAndHidesBlankText() {
        store("Plain", "text", true, false, null);
        // A text of two spaces counts as blank, so the row hides its content view.
        NotificationDomain weekly = store("Gym", "  ", true, true, new Date());
        weekly.colorIcon = app.getColor(R.color.red);
        // Weekly repeat on Monday and Friday is shown as "Every Mon, Fri, ", with a comma and
        // space after each day, including the last.
        weekly.repeatReminder = 2;
        weekly.repeatMonday = true;
        weekly.repeatFriday = true;
        new NotificationDataAccess(app).setItem(weekly);

        MainActivity activity = startMain(launcherIntent());
        ListView list = activity.findViewById(R.id.notificationsListView);
        // By the ordering above, position 0 is the plain note and position 1 is the reminder.
        View plain = list.getAdapter().getView(0, null, list);
        View row = list.getAdapter().getView(1, null, list);

        // The plain note keeps the colour store() gives it, while the reminder row uses its own
        // red, read from the remove button's swatch.
        assertEquals(0xff03a9f4, swatch(plain.findViewById(R.id.iconImageView)).getColor().getDefaultColor());
        assertEquals(app.getColor(R.color.red), swatch(row.findViewById(R.id.removeImageButton)).getColor().getDefaultColor());
        assertEquals(View.GONE, row.findViewById(R.id.contentTextView).getVisibility());
        assertEquals("Every Mon, Fri, ", ((TextView) row.findViewById(R.id.repeatTextView)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.repeatLinearLayout).getVisibility());
        // The expected text uses the same medium-date, short-time format in the default locale,
        // applied to getNextAlarm, so the check holds in any locale.
        String next = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
                .format(Utilities.getNextAlarm(weekly));
        assertEquals("next " + next, ((TextView) row.findViewById(R.id.reminderTextView)).getText().toString());
    }

    @Test
    public void appsAndCommunityMenuItemsOpenTheirLinks() {
        MainActivity activity = startMain(launcherIntent());

        // The apps item first asks in a dialog, and its positive button opens the link. The
        // community item starts a view intent directly.
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_apps));
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/developer?id=Brightleaf", shadowOf(app).getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_community));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void anotherAppsNoteIsStoredOpenedInTheEditorAndShown() {
        // These are the extras another app would send. The note is stored with sound on, typeSound
        // 2 for sound 3, and the attach-file icon. action_edit opens the editor on the new note's
        // id, and action_show posts its notification right away.
        Intent intent = launcherIntent().putExtra("new_notify", true).putExtra("content_title", "From mail")
                .putExtra("content_text", "Reply").putExtra("color", 0xff4caf50).putExtra("sound", 3)
                .putExtra("action_edit", true).putExtra("action_show", true);
        MainActivity activity = startMain(intent);

        NotificationDomain note = new NotificationDataAccess(app).getItem("NO_TITLE = 'From mail'");
        assertEquals("Reply", note.contentText);
        assertEquals(Integer.valueOf(0xff4caf50), note.colorIcon);
        assertTrue(note.sound);
        assertEquals(Integer.valueOf(2), note.typeSound);
        assertEquals(Integer.valueOf(R.drawable.ic_attach_file_white_48dp), note.smallIcon);
        assertEquals(note.id.intValue(), shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("idnotification", 0));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(note.id));
    }

    @Test
    public void anotherAppsNoteWithoutOptionalExtrasTakesTheDefaults() {
        // With only new_notify set, title and text both become "From External", the colour is
        // blue_shallow, and sound is on with typeSound 0.
        startMain(launcherIntent().putExtra("new_notify", true));

        NotificationDomain note = new NotificationDataAccess(app).getItem("NO_TITLE = 'From External'");
        assertEquals("From External", note.contentText);
        assertEquals(Integer.valueOf(app.getColor(R.color.blue_shallow)), note.colorIcon);
        assertTrue(note.sound);
        assertEquals(Integer.valueOf(0), note.typeSound);
    }

    @Test
    public void fromTheFifthNoteAnotherAppsNoteWaitsBehindThePurchaseDialog() {
        // Once the trial is full, the other app's note is not stored: the purchase dialog appears
        // and the count stays at 5.
        for (int i = 0; i < Utilities.MAX_NOTIFY_TRIAL; i++)
            store("Note " + i, "", true, false, null);
        startMain(launcherIntent().putExtra("new_notify", true));

        assertEquals(5, new NotificationDataAccess(app).getListItems("NO_TITLE").size());
        assertEquals(app.getString(R.string.TitleBuyDialog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
