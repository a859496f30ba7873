/*
 * Supplies the rows of the widget's list. On creation and whenever the widget asks for new data,
 * updateUI reads the active records through NotificationDataAccess and reorders them so plain
 * notifications come before reminders. getViewAt then turns the record at a position into a row
 * showing title, text, icon, repeat rule and next alarm date, with a fill-in intent carrying its
 * id. The list field is the only state shared between loading and row building.
 */
package com.quadanex.notification.buisness.Widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.quadanex.notification.R;
import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class NotifyRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context                         context = null;
    private Integer                         appWidgetId;
    /**
     * Replaced whole on each updateUI; getCount and getViewAt read from it.
     */
    private ArrayList<NotificationDomain>   notificationDomains = new ArrayList<>();

    public NotifyRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Loads at once so getCount has data before the first onDataSetChanged.
        updateUI();
    }

    public void updateUI() {
        NotificationDataAccess notificationDataAccess = new NotificationDataAccess(context);
        // Only rows with NO_ACTIVE equal to 1 are read; the SQL order is reminder flag ascending,
        // reminder date newest first, then title.
        notificationDomains = notificationDataAccess.getListItems("NO_ACTIVE =  1 ",
            "NO_REMINDER,NO_DATEREMINDER DESC,NO_TITLE");
        // Plain notifications first, then reminders ordered by their next alarm
        Collections.sort(notificationDomains, new Comparator<NotificationDomain>() {
            @Override
            public int compare(NotificationDomain o1, NotificationDomain o2) {
                // Two plain notifications compare as 0, and since Collections.sort is stable they
                // keep the SQL order. Example: reminder A next at 9:00, plain B and reminder C
                // next at 8:00 sort as B, C, A.
                int response = 0;
                if (o1.reminder && o2.reminder) {
                    // getNextAlarm is computed afresh on every comparison rather than once per
                    // record.
                    Date c1 = Utilities.getNextAlarm(o1);
                    Date c2 = Utilities.getNextAlarm(o2);
                    // The earlier next alarm sorts first; equal ones keep the query's order.
                    response = c1.compareTo(c2);
                } else if (o1.reminder && !o2.reminder) {
                    response = 1;
                } else if (!o1.reminder && o2.reminder) {
                    response = -1;
                }
                return response;
            }
        });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        updateUI();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return notificationDomains.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.notificationitem_layout);
        NotificationDomain notificationDomain = notificationDomains.get(position);
        // Only the extra is set here; the system merges this fill-in intent into the list's
        // template PendingIntent from the provider when the row's card is tapped.
        Bundle extras = new Bundle();
        extras.putInt("idnotification", notificationDomain.id);
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        remoteView.setOnClickFillInIntent(R.id.cardLinearLayout, fillInIntent);
        remoteView.setTextViewText(R.id.titleTextView, notificationDomain.contentTitle);
        // A blank text hides the view with GONE so it takes no space in the row.
        if (!notificationDomain.contentText.trim().isEmpty()) {
            remoteView.setTextViewText(R.id.contentTextView, notificationDomain.contentText);
            remoteView.setViewVisibility(R.id.contentTextView, View.VISIBLE);
        } else {
            remoteView.setViewVisibility(R.id.contentTextView, View.GONE);
        }
        remoteView.setImageViewResource(R.id.iconImageView, notificationDomain.smallIcon);
        remoteView.setInt(R.id.iconImageView, "setBackgroundColor",notificationDomain.colorIcon);
        remoteView.setInt(R.id.repeatImageButton, "setBackgroundColor",notificationDomain.colorIcon);
        // The remove button is hidden on every widget row.
        remoteView.setViewVisibility(R.id.removeImageButton, View.GONE);
        if (notificationDomain.reminder) {
            // repeatReminder 0 means no repeat line; 1 repeats on an interval chosen by
            // repeatFrecuency (0 day, 1 week, 2 month, 3 year); 2 repeats on chosen weekdays.
            if (notificationDomain.repeatReminder.intValue() != 0) {
                if (notificationDomain.repeatReminder.intValue() == 1) {
                    // A repeatFrecuency outside 0 to 3 sets no text, so the layout's own text
                    // stays.
                    switch (notificationDomain.repeatFrecuency) {
                        case 0:
                            remoteView.setTextViewText(R.id.repeatTextView,
                                    "Every day,");
                            break;
                        case 1:
                            remoteView.setTextViewText(R.id.repeatTextView,
                                    "Every week,");
                            break;
                        case 2:
                            remoteView.setTextViewText(R.id.repeatTextView,
                                    "Every month,");
                            break;
                        case 3:
                            remoteView.setTextViewText(R.id.repeatTextView,
                                    "Every year,");
                            break;
                    }
                } else if (notificationDomain.repeatReminder.intValue() == 2) {
                    String text = "";
                    if (notificationDomain.repeatMonday) text += "Mon, ";
                    if (notificationDomain.repeatTuesday) text += "Tue, ";
                    if (notificationDomain.repeatWednesday) text += "Wed, ";
                    if (notificationDomain.repeatThursday) text += "Thu, ";
                    if (notificationDomain.repeatFriday) text += "Fri, ";
                    if (notificationDomain.repeatSaturday) text += "Sat, ";
                    if (notificationDomain.repeatSunday) text += "Sun, ";
                    // Days keep their trailing separator: Monday and Friday give "Every Mon, Fri,
                    // ", and no days give "Every ".
                    text = "Every " + text;
                    remoteView.setTextViewText(R.id.repeatTextView, text);
                }
                // Shown for any nonzero repeatReminder, even one other than 1 or 2 that set no
                // text.
                remoteView.setViewVisibility(R.id.repeatTextView, View.VISIBLE);
                remoteView.setViewVisibility(R.id.repeatLinearLayout, View.VISIBLE);
            } else {
                remoteView.setViewVisibility(R.id.repeatTextView, View.GONE);
                remoteView.setViewVisibility(R.id.repeatLinearLayout, View.GONE);
            }
            if (notificationDomain != null) {
                // MEDIUM date with SHORT time in the device locale, prefixed with next.
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
                String formattedDate = dateFormat.format(Utilities.getNextAlarm(notificationDomain));
                remoteView.setTextViewText(R.id.reminderTextView, "next " + formattedDate);
                remoteView.setViewVisibility(R.id.reminderLinearLayout, View.VISIBLE);
            }
        } else {
            remoteView.setViewVisibility(R.id.reminderLinearLayout, View.GONE);
            remoteView.setViewVisibility(R.id.repeatTextView, View.GONE);
            remoteView.setViewVisibility(R.id.repeatLinearLayout, View.GONE);
        }
        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // All rows use the single notificationitem_layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
