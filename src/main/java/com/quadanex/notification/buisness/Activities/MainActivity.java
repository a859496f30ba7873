/*
 * Hosts the main screen, with two tabs listing stored notifications: the active ones and a history
 * of inactive ones. There is also a button that opens the editor. onCreate starts the alarm
 * service and seeds a tutorial entry into an empty list. It also handles launch intent extras that
 * either prompt to install a companion app or create a notification directly, then optionally open
 * it in the editor or post it at once. onCreate does not fill the lists. updateUI fills them,
 * first from onCreateOptionsMenu and later when the editor returns RESULT_OK or a row asks for a
 * refresh through the static Utilities.mainActivity reference set here.
 */
package com.quadanex.notification.buisness.Activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;

import com.quadanex.notification.R;
import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainActivity extends Activity {

    private ActionBar actionBar;
    private TabHost tabHost;
    private TabHost.TabSpec notificationTabSpec, historyTabSpec;
    private ImageButton newNotifImageButton;
    private ListView notificationsListView, historyListView;

    /**
     * Only the presence of this extra on the launch intent matters; hasExtra triggers the install
     * prompt and its value is never read.
     */
    public static final String PARAM_CLIPPER = "param_clipper";
    /**
     * Shared with NotificationAdapter, so edits started from a row and from the new button both
     * end in the same refresh path in onActivityResult.
     */
    public static final int REQUEST_NOTIFICATION = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Set before any adapter exists, since NotificationAdapter refreshes the lists only
        // through this reference and skips the refresh when it is null.
        Utilities.initInApp(getBaseContext());
        Utilities.mainActivity = this;

        // Init Service in Alarm notification
        startService(new Intent(getBaseContext(), AlarmService.class));

        //region Init Sample Notify
        NotificationDataAccess db = new NotificationDataAccess(getBaseContext());
        // Seeds the tutorial entry only when the fetched list is empty, so it is inserted again on
        // the next launch after every row has been deleted.
        if (db.getListItems("NO_TITLE").size()==0){
            NotificationDomain notificationDomain = new NotificationDomain();
            notificationDomain.contentTitle = "Notify Tutorial";
            notificationDomain.contentText = "- Click icon to display notify\n- Click on text to edit notify\n- All notify after read, find in history\n- Click icon to reactivate notify in history\n- We hope you enjoy it!";
            notificationDomain.reminder = false;
            notificationDomain.vibrate = true;
            notificationDomain.sound = true;
            notificationDomain.typeSound = 1;
            notificationDomain.ongoing = true;
            notificationDomain.flash = true;
            notificationDomain.flashTimes = 10;
            notificationDomain.active = true;
            // The icon is resolved by resource name at run time; getIdentifier returns 0 when no
            // drawable of that name exists.
            notificationDomain.smallIcon = getResources().getIdentifier("ic_import_contacts_white_48dp", "drawable", getPackageName());
            notificationDomain.colorIcon = getResources().getColor(R.color.blue_shallow);
            db.insertItem(notificationDomain);
        }
        //endregion

        //// IntentExternas ////
        // ActionClipper: install Clipper: Floating Clipboard App
        if (getIntent().hasExtra(PARAM_CLIPPER)) {
            // Not cancelable, so the user must press one of the two buttons; the positive one
            // opens the store page through a market: URI, and the negative one only dismisses.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("Install Clipper: Floating Clipboard")
                    .setMessage("To use this feature necessary install FREE app, 'Clipper: Floating Clipboard' on Google Play.")
                    .setPositiveButton("Install on Google Play", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String url = "market://details?id=com.quadanex.clipboard";
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    })
                    .setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            dialog.show();
        }

        // ActionClipper: New Notify
        if (getIntent().hasExtra("new_notify") && getIntent().getExtras().getBoolean("new_notify", false)) {

            Boolean puedeHacer=true;

            // Once the stored count reaches MAX_NOTIFY_TRIAL, the value returned by showOnlyInPRO
            // decides whether the external notification is created; below the limit it always is.
            if (db.getListItems("NO_TITLE").size()>=Utilities.MAX_NOTIFY_TRIAL) {
                puedeHacer=Utilities.showOnlyInPRO(this, true);
            }

            if (puedeHacer) {
                String title = getIntent().getExtras().getString("content_title", "From External");
                String content = getIntent().getExtras().getString("content_text", "From External");
                // Missing extras fall back to defaults: no title or text gives From External, no
                // color gives blue_shallow and no sound gives 1.
                Integer color = getIntent().getExtras().getInt("color", getResources().getColor(R.color.blue_shallow));
                Integer sound = getIntent().getExtras().getInt("sound", 1);

                NotificationDomain notificationDomain = new NotificationDomain();
                notificationDomain.contentTitle = title;
                notificationDomain.contentText = content;
                notificationDomain.reminder = false;
                notificationDomain.vibrate = true;
                // The sound extra is one-based, with 0 meaning silent: sound 3 gives sound=true
                // and typeSound 2, while sound 0 gives sound=false and typeSound -1.
                notificationDomain.sound = sound > 0;
                notificationDomain.typeSound = sound - 1;
                notificationDomain.ongoing = true;
                notificationDomain.flash = false;
                notificationDomain.active = true;
                notificationDomain.smallIcon = getResources().getIdentifier("ic_attach_file_white_48dp", "drawable", getPackageName());
                notificationDomain.colorIcon = color;
                Integer _id = db.insertItem(notificationDomain);

                // action_edit and action_show are read independently; with both set, the editor is
                // started with the new id and the notification is also posted and the task sent
                // back.
                if (getIntent().getExtras().getBoolean("action_edit", false)) {
                    Intent intent = new Intent(getBaseContext(), NotificationActivity.class);
                    intent.putExtra("idnotification", _id);
                    // Returning from the editor with RESULT_OK refreshes the lists.
                    startActivityForResult(intent, REQUEST_NOTIFICATION);
                }

                if (getIntent().getExtras().getBoolean("action_show", false)) {
                    Utilities.showNotification(getBaseContext(), _id);
                    // Sends the whole task to the background so that posting a notification from
                    // outside leaves the calling screen in front.
                    this.moveTaskToBack(true);
                }
            }
        }

        // ActionBar
        actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_shallow_dark)));

        // TabHost
        tabHost = (TabHost) findViewById(R.id.tabHost);
        // setup() must run before tabs are added when the TabHost is looked up by id instead of
        // coming from a TabActivity.
        tabHost.setup();

        // Creamos para el TabHost los Views
        notificationTabSpec = tabHost.newTabSpec("Notifications");
        notificationTabSpec.setIndicator("Notifications");
        // Each tab's content is an existing child view of the main layout, chosen by id; no views
        // are inflated for the tabs.
        notificationTabSpec.setContent(R.id.Notifications);
        tabHost.addTab(notificationTabSpec);

        historyTabSpec = tabHost.newTabSpec("History");
        historyTabSpec.setIndicator("History");
        historyTabSpec.setContent(R.id.History);
        tabHost.addTab(historyTabSpec);

        // newNotifImageButton
        newNotifImageButton = (ImageButton) findViewById(R.id.newNotifImageButton);
        newNotifImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without an idnotification extra, unlike row clicks and the external
                // new_notify path, which pass a row id.
                Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
                startActivityForResult(intent, REQUEST_NOTIFICATION);
            }
        });

        // notificationsListView
        notificationsListView = (ListView) findViewById(R.id.notificationsListView);

        // historyListView
        historyListView = (ListView) findViewById(R.id.historyListView);
    }

    // Create options menu
    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        this.menu = menu;
        // This is the first fill of both lists; onCreate leaves them empty and relies on this call
        // once the menu is inflated.
        updateUI();
        return true;
    }

    // For after call to another activity (result code)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled; any other result code returns without refreshing and
        // without reaching super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NOTIFICATION: {
                    updateUI();
                    break;
                }
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // Interaction with menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Developer Apps
            case R.id.action_apps: {

                // The Yes handler starts the browser from the base context, which needs
                // FLAG_ACTIVITY_NEW_TASK; if nothing can open the URI, the
                // ActivityNotFoundException is swallowed.
                AlertDialog appsDialog = new AlertDialog.Builder(this).setTitle("Brightleaf App's").setMessage("You want to take a look at Brightleaf App's?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String url = "https://play.google.com/store/apps/developer?id=Brightleaf";
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getBaseContext().startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            //Ignore
                        }
                    }
                }).setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

                break;
            }

            // Rate and Comment
            case R.id.action_rate: {
                // The rating dialog is shown only when showOnlyInPRO returns true; otherwise the
                // item does nothing further here.
                if (Utilities.showOnlyInPRO(this, true)) {
                    AlertDialog rateCommentDialog = new AlertDialog.Builder(this).setTitle("Rate and Comment").setMessage("Help us be more visible in Google Play, rate and comment!").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                String url = "market://details?id=" + getBaseContext().getPackageName();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getBaseContext().startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                //Ignore
                            }
                        }
                    }).setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
                break;
            }

            // Community
            case R.id.action_community: {
                // Opens the community page in whatever app handles the URI; if none exists the tap
                // simply does nothing.
                try {
                    String url = "https://plus.google.com/u/0/communities/100000000000000000000";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    //Ignore
                }
                break;
            }
        }

        // Every item, recognised or not, is reported as handled, so the framework never continues
        // processing a menu selection.
        return true;
    }

    public void updateUI() {

        // Coloreamos título ActionBar
        try {
            // Recolors the current action bar title white on every refresh; any exception here is
            // only logged, and the list refresh below still runs.
            Spannable text = new SpannableString(actionBar.getTitle());
            text.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.white)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            actionBar.setTitle(text);
        } catch (Exception e) {
            Log.e(Utilities.TAG_LOG, e.getMessage());
        }

        // List Notifications
        NotificationDataAccess db = new NotificationDataAccess(getBaseContext());
        // Active tab: rows with NO_ACTIVE = 1. The SQL order (reminder flag, reminder date
        // descending, title) is the starting order, and the stable sort below keeps it for ties.
        ArrayList<NotificationDomain> listNotifications = db.getListItems("NO_ACTIVE =  1", "NO_REMINDER,NO_DATEREMINDER DESC,NO_TITLE");
        // Rows without a reminder sort before rows with one. Reminder rows are ordered by next
        // alarm time, earliest first; those due at the same moment keep the SQL order.
        Collections.sort(listNotifications, new Comparator<NotificationDomain>() {
            public int compare(NotificationDomain note_1, NotificationDomain note_2) {
                int retVal = 0;
                if (note_1.reminder && note_2.reminder) {
                    // getNextAlarm is evaluated on each comparison, so it runs many times for both
                    // rows during a single sort.
                    retVal = Utilities.getNextAlarm(note_1).compareTo(Utilities.getNextAlarm(note_2));
                } else if (note_1.reminder && !note_2.reminder) {
                    // A positive value places reminder rows after plain ones: with one row of each
                    // kind, the row without a reminder ends up first.
                    retVal = 1;
                } else if (!note_1.reminder && note_2.reminder) {
                    retVal = -1;
                } else if (!note_1.reminder && !note_2.reminder) {
                    // Two rows without reminders compare equal, so they stay in the order the
                    // query returned.
                    retVal = 0;
                }
                return retVal;
            }
        });
        // A new adapter is built on every refresh instead of updating the old one's data; it
        // receives this activity so row clicks can start the editor for a result here.
        NotificationAdapter adapter = new NotificationAdapter(getBaseContext(), MainActivity.this, notificationsListView, listNotifications);
        notificationsListView.setAdapter(adapter);

        // List History
        listNotifications = db.getListItems("NO_ACTIVE =  0", "NO_REMINDER,NO_DATEREMINDER DESC,NO_TITLE");
        Collections.sort(listNotifications, new Comparator<NotificationDomain>() {
            public int compare(NotificationDomain note_1, NotificationDomain note_2) {
                int retVal = 0;
                if (note_1.reminder && note_2.reminder) {
                    retVal = Utilities.getNextAlarm(note_1).compareTo(Utilities.getNextAlarm(note_2));
                } else if (note_1.reminder && !note_2.reminder) {
                    retVal = 1;
                } else if (!note_1.reminder && note_2.reminder) {
                    retVal = -1;
                } else if (!note_1.reminder && !note_2.reminder) {
                    retVal = 0;
                }
                return retVal;
            }
        });
        adapter = new NotificationAdapter(getBaseContext(), MainActivity.this, historyListView, listNotifications);
        historyListView.setAdapter(adapter);
    }
}
