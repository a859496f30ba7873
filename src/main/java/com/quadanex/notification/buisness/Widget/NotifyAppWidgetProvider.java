/*
 * Builds the home-screen widget: each instance gets a list filled by
 * NotifyWidgetRemoteViewsService, a header with today's weekday and long date, and click actions.
 * Taps on the bar and the icon come back to this provider as broadcasts, which refresh every
 * instance or open MainActivity. Taps on list rows go through a template that the row factory
 * completes with the record id. The private onUpdate(Context) overload lets a refresh request
 * rebuild all instances through the same path as a system update.
 */
package com.quadanex.notification.buisness.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.quadanex.notification.R;
import com.quadanex.notification.buisness.Activities.MainActivity;
import com.quadanex.notification.buisness.Activities.NotificationActivity;

import java.util.Date;
import java.util.Locale;

public class NotifyAppWidgetProvider extends AppWidgetProvider {

    public static final String REQUEST_OPEN_NOTIFY            = "REQUEST_OPEN_NOTIFY";
    public static final String REQUEST_OPEN_NOTIFICATION      = "REQUEST_OPEN_NOTIFICATION";
    public static final String REQUEST_UPDATE                 = "REQUEST_UPDATE";

    /**
     * Builds a broadcast back to this provider carrying the widget id; callers pass distinct
     * request codes so the update and open intents are kept apart.
     */
    private PendingIntent getPendingSelfIntent(Context context, Integer appWidgetID, Integer requestCode, String action) {
        Intent intent = new Intent(context, getClass());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (Integer appWidgetID : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.main_widget_layout);
            Intent svcIntent = new Intent(context, NotifyWidgetRemoteViewsService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
            // Putting the intent's own URI into its data makes intents for different widget ids
            // compare as different, since extras alone do not count when the system matches
            // intents.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setRemoteAdapter(R.id.notificationsWidgetListView, svcIntent);
            remoteViews.setOnClickPendingIntent(R.id.barLinealLayout, getPendingSelfIntent(context, appWidgetID, 1, REQUEST_UPDATE));
            remoteViews.setOnClickPendingIntent(R.id.notifyImageView, getPendingSelfIntent(context, appWidgetID, 2, REQUEST_OPEN_NOTIFY));
            Intent intentOpen = new Intent(context, NotificationActivity.class);
            intentOpen.setAction(REQUEST_OPEN_NOTIFICATION);
            intentOpen.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
            // Template for the whole list; each row's fill-in intent adds its idnotification extra
            // before NotificationActivity is started.
            PendingIntent pendingIntentOpen = PendingIntent.getActivity(context, 1, intentOpen, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.notificationsWidgetListView, pendingIntentOpen);
            // EEEE gives the full weekday name in the device locale.
            String dayOfWeek = DateFormat.format("EEEE", new Date()).toString();
            remoteViews.setTextViewText(R.id.dayOfWeekTextView, dayOfWeek);
            java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault());
            String formattedDate = dateFormat.format(new Date());
            remoteViews.setTextViewText(R.id.titleTextView, formattedDate);
            appWidgetManager.updateAppWidget(appWidgetID, remoteViews);
            // Asks the list to reload, which reaches NotifyRemoteViewsFactory.onDataSetChanged.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetID, R.id.notificationsWidgetListView);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void onUpdate(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidgetComponentName = new ComponentName(context.getPackageName(), getClass().getName());
        // All widget ids placed for this provider class, so a tap on one widget refreshes every
        // instance.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call first routes standard widget broadcasts, such as the system's update
        // request, to onUpdate and related callbacks.
        super.onReceive(context, intent);
        switch (intent.getAction()) {
            case REQUEST_UPDATE:
                onUpdate(context);
                break;
            case REQUEST_OPEN_NOTIFY:
                Intent intentNotify = new Intent(context, MainActivity.class);
                intentNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentNotify);
                break;
            case REQUEST_OPEN_NOTIFICATION:
                // An intent without idnotification is ignored; with it, the record id is passed on
                // to NotificationActivity.
                if (intent.hasExtra("idnotification")) {
                    Intent intentNotification = new Intent(context, NotificationActivity.class);
                    intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentNotification.putExtra("idnotification", intent.getIntExtra("idnotification", 0));
                    context.startActivity(intentNotification);
                }
                break;
        }
    }

}
