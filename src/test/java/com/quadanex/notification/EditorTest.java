/*
 * Tests NotificationActivity, the note editor, opened the way the main screen opens it: the plus
 * button for a new note, or a tap on a list row for an existing one. The editor is built from the
 * intent the main screen asked for. After each change the note is read back from the database,
 * which shows that edits are saved at once rather than on exit. The icon and colour pickers run as
 * separate activities, and their results are handed back to the editor by hand. The share and
 * clipper menu items are checked through the intents they start. The trial limit is tested by
 * first storing Utilities.MAX_NOTIFY_TRIAL notes.
 */
package com.quadanex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quadanex.notification.buisness.Activities.ColorActivity;
import com.quadanex.notification.buisness.Activities.IconActivity;
import com.quadanex.notification.buisness.Activities.MainActivity;
import com.quadanex.notification.buisness.Activities.NotificationActivity;
import com.quadanex.notification.buisness.Billing;
import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class EditorTest extends AppTestBase {

    /**
     * Reads the note from the database each time, so an assertion sees what the editor saved
     * rather than the object the test holds.
     */
    private NotificationDomain read(NotificationDomain note) {
        return new NotificationDataAccess(app).getItem(note);
    }

    /**
     * Counts every stored note, active or not.
     */
    private int noteCount() {
        return new NotificationDataAccess(app).getListItems("NO_TITLE").size();
    }

    @Test
    public void plusButtonCreatesANoteWithTheNotifyIconOnBlueShallow() {
        MainActivity main = startMain(launcherIntent());
        main.findViewById(R.id.newNotifImageButton).performClick();
        NotificationActivity editor = startedEditor(main);

        List<NotificationDomain> notes = new NotificationDataAccess(app).getListItems("NO_ID");
        // There are two rows: the tutorial note seeded on first start, and the new note, second in
        // id order.
        assertEquals(2, notes.size());
        assertEquals(Integer.valueOf(R.drawable.notify), notes.get(1).smallIcon);
        assertEquals(Integer.valueOf(app.getColor(R.color.blue_shallow)), notes.get(1).colorIcon);
        // The editor stays open here; in the trial-limit test below it finishes at once.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void fromTheFifthNoteANewOneWaitsBehindThePurchaseDialog() {
        for (int i = 0; i < Utilities.MAX_NOTIFY_TRIAL; i++)
            store("Note " + i, "", true, false, null);
        MainActivity main = startMain(launcherIntent());

        // With the trial full, the plus tap still starts an editor, but it is already finishing.
        // The purchase dialog is the latest dialog, and the note count stays at 5, so nothing was
        // added.
        main.findViewById(R.id.newNotifImageButton).performClick();
        assertTrue(startedEditor(main).isFinishing());
        assertEquals(5, noteCount());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.TitleBuyDialog), shadowOf(dialog).getTitle().toString());

        // Setting the premium flag directly lifts the limit, so the same tap now adds a sixth note
        // and the editor stays open.
        Billing.isPremiumLicenseVersion = true;
        main.findViewById(R.id.newNotifImageButton).performClick();
        assertFalse(startedEditor(main).isFinishing());
        assertEquals(6, noteCount());
    }

    @Test
    public void eachChangeInTheEditorIsSavedAtOnce() {
        NotificationDomain note = store("Old", "text", true, false, null);
        NotificationActivity editor = editFirstRow(startMain(launcherIntent()));

        ((EditText) editor.findViewById(R.id.titleEditText)).setText("Groceries");
        // Each assertion reads the database right after a single control change, with no save or
        // back press in between, so every field must be written as it changes.
        assertEquals("Groceries", read(note).contentTitle);
        editor.findViewById(R.id.reminderSwitch).performClick();
        assertTrue(read(note).reminder);
        editor.findViewById(R.id.repeatSwitch).performClick();
        // Turning repeat on stores repeatReminder 1. Choosing every month sets repeatFrecuency to
        // 2, and choosing days of the week changes repeatReminder to 2.
        assertEquals(Integer.valueOf(1), read(note).repeatReminder);
        editor.findViewById(R.id.everyMonthRadioButton).performClick();
        assertEquals(Integer.valueOf(2), read(note).repeatFrecuency);
        editor.findViewById(R.id.daysWeekRadioButton).performClick();
        assertEquals(Integer.valueOf(2), read(note).repeatReminder);
        editor.findViewById(R.id.mondayCheckBox).performClick();
        assertTrue(read(note).repeatMonday);
        editor.findViewById(R.id.snoozeSwitch).performClick();
        // Switching snooze off stores 0 minutes, not null.
        assertEquals(Integer.valueOf(0), read(note).snoozeMinutes);
        editor.findViewById(R.id.alarmRadioButton).performClick();
        assertEquals(Integer.valueOf(1), read(note).typeSound);
        // The title from the first step is still there after all the later saves, so no later save
        // undid it.
        assertEquals("Groceries", read(note).contentTitle);
    }

    @Test
    public void dateDialogChangesTheDayAndTimeDialogTheTimeOfTheReminder() {
        // The reminder is stored for 14:30 on 2027/03/14. Picking a date must keep the time, and
        // picking a time must keep the new date.
        NotificationDomain note = store("Dentist", "", true, true, Utilities.stringToDate("2027/03/14 14:30:00"));
        NotificationActivity editor = editFirstRow(startMain(launcherIntent()));

        editor.findViewById(R.id.dateButton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is June and the result is 2027/06/02.
        date.updateDate(2027, 5, 2);
        tap(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2027/06/02 14:30:00", Utilities.dateToString(read(note).dateReminder));

        editor.findViewById(R.id.timeButton).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 15);
        tap(time, DialogInterface.BUTTON_POSITIVE);
        // The time dialog sets only the hour and minute; the seconds stay at the stored zero,
        // giving 08:15:00.
        assertEquals("2027/06/02 08:15:00", Utilities.dateToString(read(note).dateReminder));
    }

    @Test
    public void backDeletesAnUntitledNoteAndUpKeepsATitledReminderWithItsAlarm() {
        MainActivity main = startMain(launcherIntent());
        main.findViewById(R.id.newNotifImageButton).performClick();
        NotificationActivity untitled = startedEditor(main);
        // Back on an untitled note deletes it, leaving only the tutorial, but still returns
        // RESULT_OK to the main screen.
        untitled.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(untitled).getResultCode());
        assertTrue(untitled.isFinishing());
        assertEquals(1, noteCount());

        main.findViewById(R.id.newNotifImageButton).performClick();
        // The request is peeked, not taken, so startedEditor can still use it; its intent is kept
        // to send the result to main later.
        IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        NotificationActivity editor = startedEditor(main);
        ((EditText) editor.findViewById(R.id.titleEditText)).setText("Call home");
        editor.findViewById(R.id.reminderSwitch).performClick();
        editor.findViewById(R.id.repeatSwitch).performClick();
        // The up button arrives as android.R.id.home. A titled repeating reminder is kept, and
        // exactly one alarm is scheduled for it.
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(1, shadowOf(Utilities.alarmManager).getScheduledAlarms().size());

        // Sending RESULT_OK for the saved request lets the main screen rebuild its list, which now
        // shows the tutorial and the new note.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(2, ((ListView) main.findViewById(R.id.notificationsListView)).getAdapter().getCount());
    }

    /**
     * Opens a picker from the editor's view, taps the cell at this position, checks that the picker
     * ends with RESULT_OK, and hands that result back to the editor.
     */
    private Activity pick(NotificationActivity editor, int viewId, Class<? extends Activity> picker, int position) {
        editor.findViewById(viewId).performClick();
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The picker is built from the exact intent the editor sent, so it gets whatever extras
        // the editor passes.
        Activity activity = Robolectric.buildActivity(picker, request.intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        // getView with a null convert view makes a new cell, and a click on that cell is what the
        // picker takes as the choice.
        grid.getAdapter().getView(position, null, grid).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Robolectric does not deliver a finished activity's result back to the caller, so it is
        // passed to the editor by hand; the editor then shows the saved choice.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        return activity;
    }

    @Test
    public void aTappedIconIsSavedAndShownByTheEditor() {
        NotificationDomain note = store("Icon", "", true, false, null);
        NotificationActivity editor = editFirstRow(startMain(launcherIntent()));
        // The assertion below expects cell 1 of the icon grid to be ic_accessible_white_48dp.
        pick(editor, R.id.changeIconImageView, IconActivity.class, 1);

        assertEquals(Integer.valueOf(R.drawable.ic_accessible_white_48dp), read(note).smallIcon);
        ImageView icon = editor.findViewById(R.id.iconImageView);
        // getCreatedFromResId gives the drawable resource that the ImageView was loaded from.
        assertEquals(R.drawable.ic_accessible_white_48dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTappedColourIsSavedAndShownByTheEditor() {
        NotificationDomain note = store("Colour", "", true, false, null);
        NotificationActivity editor = editFirstRow(startMain(launcherIntent()));
        // The assertions below expect cell 0 of the colour grid to be red_dark.
        Activity colours = pick(editor, R.id.colorImageView, ColorActivity.class, 0);

        int red = app.getColor(R.color.red_dark);
        GridView grid = colours.findViewById(R.id.gridView);
        assertEquals(60, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        // A second cell is made after the first. The test then checks that the first swatch is
        // still red, so making a new cell does not recolour cells made earlier.
        grid.getAdapter().getView(1, null, grid);
        assertEquals("each swatch keeps its own colour", red, swatch(first).getColor().getDefaultColor());
        assertEquals(Integer.valueOf(red), read(note).colorIcon);
        assertEquals(red, swatch(editor.findViewById(R.id.colorImageView)).getColor().getDefaultColor());
    }

    @Test
    public void shareStartsAChooserWithTitleAndText() {
        store("Milk", "2 litres", true, false, null);
        NotificationActivity editor = editFirstRow(startMain(launcherIntent()));

        // menuItem inflates the editor's real options menu, so the item carries the id that the
        // editor's handler checks.
        editor.onOptionsItemSelected(menuItem(editor, R.id.action_share));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a newline, then the text.
        assertEquals("Milk\n2 litres", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clipperOffersItsStorePageWhenMissingAndGetsTheTextWhenInstalled() {
        store("Milk", "2 litres", true, false, null);
        NotificationActivity editor = editFirstRow(startMain(launcherIntent()));

        // With no clipper app installed, the editor starts an activity that is run here as
        // MainActivity. It shows an offer dialog, and the positive button opens the clipper's
        // store page.
        editor.onOptionsItemSelected(menuItem(editor, R.id.action_clipper));
        MainActivity offer = startMain(shadowOf(app).getNextStartedActivity());
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.quadanex.clipboard", shadowOf(offer).getNextStartedActivity().getDataString());

        // Registering a launcher activity for the clipper package lets the package manager resolve
        // it. The second tap then launches the clipper directly, with the note text in the
        // "new_clipper" extra.
        ResolveInfo clipper = new ResolveInfo();
        clipper.activityInfo = new ActivityInfo();
        clipper.activityInfo.packageName = "com.quadanex.clipboard";
        clipper.activityInfo.name = "com.quadanex.clipboard.MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.quadanex.clipboard"), clipper);
        editor.onOptionsItemSelected(menuItem(editor, R.id.action_clipper));
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.quadanex.clipboard", launched.getComponent().getPackageName());
        assertEquals("Milk\n2 litres", launched.getStringExtra("new_clipper"));
    }
}
