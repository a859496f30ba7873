/*
 * Tests the home-screen widget through Robolectric's AppWidgetManager shadow. createWidget makes
 * an instance of NotifyAppWidgetProvider with its layout and keeps its id and inflated view in
 * fields. factory() then asks NotifyWidgetRemoteViewsService for that id's row factory, as a
 * widget host would. Each RemoteViews row is applied against the widget's list view, so it can be
 * read like a normal view, and its visible text is compared with the expected values. Notes are
 * stored before the widget is created, so its rows are built from them.
 */
package com.quadanex.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.quadanex.notification.buisness.Activities.MainActivity;
import com.quadanex.notification.buisness.Activities.NotificationActivity;
import com.quadanex.notification.buisness.Widget.NotifyAppWidgetProvider;
import com.quadanex.notification.buisness.Widget.NotifyWidgetRemoteViewsService;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WidgetTest extends AppTestBase {
    /**
     * Set by createWidget. factory() reads widgetId, so createWidget must run first in each test.
     */
    private int widgetId;
    private View widget;

    private void createWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        widgetId = shadowOf(manager).createWidget(NotifyAppWidgetProvider.class, R.layout.main_widget_layout);
        widget = shadowOf(manager).getViewFor(widgetId);
    }

    /** The widget's rows, as a host gets them from the service's factory. */
    private RemoteViewsService.RemoteViewsFactory factory() {
        Intent intent = new Intent(app, NotifyWidgetRemoteViewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Builds the service, runs its onCreate, and asks for the factory with the same intent,
        // which carries the widget id.
        return Robolectric.buildService(NotifyWidgetRemoteViewsService.class, intent).create().get().onGetViewFactory(intent);
    }

    private static View apply(RemoteViews row, ViewGroup parent) {
        // Marks the row as a child of a collection, as a host does for list rows, before inflating
        // it into the parent's context.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return row.apply(parent.getContext(), parent);
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Returns null for a hidden view, so an assertion fails the same way whether the text
        // differs or the field is hidden.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void aNewWidgetShowsTodaysWeekdayAndDate() {
        createWidget();

        Date today = new Date();
        // "EEEE" gives the full weekday name, such as "Monday". The title expects the long date
        // format of the default locale.
        assertEquals(DateFormat.format("EEEE", today).toString(), text(widget, R.id.dayOfWeekTextView));
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault()).format(today),
                text(widget, R.id.titleTextView));
    }

    @Test
    public void rowsFollowTheActiveNotesPlainFirstThenRemindersByNextAlarm() {
        // Stores plain notes, notes with reminders, and inactive notes before the widget exists,
        // so the factory sees all of them.
        storePlainRemindersAndInactive();
        createWidget();

        RemoteViewsService.RemoteViewsFactory factory = factory();
        ListView list = widget.findViewById(R.id.notificationsWidgetListView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++)
            titles.add(text(apply(factory.getViewAt(i), list), R.id.titleTextView));
        // Inactive notes do not appear. The plain notes Alpha and Zeta come before the reminders,
        // and Sooner comes before Later because its next alarm is earlier.
        assertEquals(List.of("Alpha", "Zeta", "Sooner", "Later"), titles);

        View zeta = apply(factory.getViewAt(1), list);
        // The Zeta row keeps its title but hides its content text and its remove button.
        assertEquals(View.GONE, zeta.findViewById(R.id.contentTextView).getVisibility());
        assertEquals(View.GONE, zeta.findViewById(R.id.removeImageButton).getVisibility());
        View sooner = apply(factory.getViewAt(2), list);
        // A reminder row shows its repeat text, with a trailing comma, and shows its reminder
        // block.
        assertEquals("Every day,", text(sooner, R.id.repeatTextView));
        assertEquals(View.VISIBLE, sooner.findViewById(R.id.reminderLinearLayout).getVisibility());
    }

    @Test
    public void barRefreshesIconOpensTheAppAndARowOpensItsNote() {
        NotificationDomain note = store("Row", "", true, false, null);
        createWidget();

        ((TextView) widget.findViewById(R.id.dayOfWeekTextView)).setText("stale");
        widget.findViewById(R.id.barLinealLayout).performClick();
        // Idling delivers the work started by the bar click before the text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DateFormat.format("EEEE", new Date()).toString(), text(widget, R.id.dayOfWeekTextView));

        widget.findViewById(R.id.notifyImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        final RemoteViewsService.RemoteViewsFactory factory = factory();
        final ListView list = widget.findViewById(R.id.notificationsWidgetListView);
        // Fills the widget's list with an adapter that wraps the factory, so the list has real
        // child rows to click.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return factory.getCount(); }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return factory.getItemId(position); }
            public View getView(int position, View convertView, ViewGroup parent) { return apply(factory.getViewAt(position), parent); }
        });
        // Without measure and layout the list creates no children, and getChildAt(0) would return
        // null.
        widget.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 400, 600);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        // The started activity carries the note's id in "idnotification". The default of 0 is what
        // would be read if the extra were missing.
        assertEquals(note.id.intValue(), opened.getIntExtra("idnotification", 0));
    }
}
