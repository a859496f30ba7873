/*
 * Binds each stored notification to a row of the main screen lists and turns taps on a row into
 * edits, launches, state changes or deletion. Click listeners are attached once per inflated row
 * and read the notification from the row's ViewHolder at click time. getView rebinds that holder
 * on every call, so a recycled row acts on the item it currently shows. Changes to the active flag
 * and deletions are written to the database first. The row then fades and, after a short delay,
 * MainActivity.updateUI rebuilds both lists with fresh adapters.
 */
package com.quadanex.notification.buisness.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.notification.R;
import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NotificationAdapter extends ArrayAdapter<NotificationDomain> {

    private ListView listView;
    private Context context;
    /**
     * An Activity is kept because dialogs and startActivityForResult need one; the plain context
     * is used for database access and intents.
     */
    private Activity activity;
    /**
     * Loaded once per adapter and shared by every row it builds.
     */
    private Animation fade_outAnimation;

    public NotificationAdapter(Context context, Activity _activity, ListView listView, ArrayList<NotificationDomain> data) {
        super(context, 0, data);
        this.listView = listView;
        this.context = context;
        this.activity = _activity;
        fade_outAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
    }

    // refresh the main screen lists
    private void refreshLists() {
        if (Utilities.mainActivity != null) {
            Utilities.mainActivity.updateUI();
        }
    }

    /**
     * Caches a row's child views together with the item currently bound to it, so listeners
     * created when the row was inflated can find the current item.
     */
    private class ViewHolder {
        ImageView iconImageView;
        ImageButton repeatImageButton, removeImageButton;
        LinearLayout repeatLinearLayout, rootLinearLayout, reminderLinearLayout;
        TextView titleTextView, contentTextView, repeatTextView, reminderTextView;
        NotificationDomain notificationDomain;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NotificationDomain notificationDomain = getItem(position);
        final ViewHolder holder;

        // Views are looked up and listeners attached only when a row is inflated; recycled rows
        // take their holder from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.notificationitem_layout, parent, false);
            holder = new ViewHolder();

            // Item RepeatLinear
            holder.repeatLinearLayout = (LinearLayout) convertView.findViewById(R.id.repeatLinearLayout);

            // Item RepeatImage
            holder.repeatImageButton = (ImageButton) convertView.findViewById(R.id.repeatImageButton);

            // Item ReminderLinear
            holder.reminderLinearLayout = (LinearLayout) convertView.findViewById(R.id.reminderLinearLayout);

            // Item RootLinear
            holder.rootLinearLayout = (LinearLayout) convertView.findViewById(R.id.rootLinearLayout);
            holder.rootLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NotificationActivity.class);
                    // The id is read from the holder at click time, not from the captured position
                    // or item, because the view may have been rebound to another item since
                    // inflation.
                    intent.putExtra("idnotification", holder.notificationDomain.id);
                    // MainActivity refreshes its lists when the editor returns RESULT_OK.
                    activity.startActivityForResult(intent, MainActivity.REQUEST_NOTIFICATION);
                }
            });

            // Item RepeatText
            holder.repeatTextView = (TextView) convertView.findViewById(R.id.repeatTextView);

            // Item Image
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);

            holder.iconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Active rows ask before posting the notification now; inactive rows in
                    // history are reactivated at once without a prompt.
                    if (holder.notificationDomain.active) {
                        new AlertDialog.Builder(activity)
                                .setTitle("Show Notify")
                                .setMessage("You want to launch the notification now? - " + holder.notificationDomain.contentTitle)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        Utilities.showNotification(activity, holder.notificationDomain.id);

                                    }
                                }).setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { }
                        }).show();
                    } else {
                        // Set active
                        NotificationDataAccess db = new NotificationDataAccess(context);
                        // The flag is changed in memory and saved before the rebuild, so updateUI
                        // reads the new state and the row moves to the Notifications tab.
                        holder.notificationDomain.active = true;
                        db.setItem(holder.notificationDomain);
                        holder.rootLinearLayout.startAnimation(fade_outAnimation);
                        // The 300 ms delay lets the fade start before updateUI replaces the
                        // adapters and discards this row.
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLists();
                            }
                        }, 300);
                    }
                }
            });

            // Item ReminderText
            holder.reminderTextView = (TextView) convertView.findViewById(R.id.reminderTextView);

            // Item Title
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);

            // Item Content
            holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);

            holder.removeImageButton = (ImageButton) convertView.findViewById(R.id.removeImageButton);
            holder.removeImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same button marks an active row done, moving it to history, and deletes
                    // an inactive row after confirmation; the icon chosen in getView shows which
                    // action applies.
                    if (holder.notificationDomain.active) {
                        // Set active false
                        NotificationDataAccess db = new NotificationDataAccess(context);
                        holder.notificationDomain.active = false;
                        db.setItem(holder.notificationDomain);
                        holder.rootLinearLayout.startAnimation(fade_outAnimation);
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLists();
                            }
                        }, 300);
                    } else {
                        new AlertDialog.Builder(activity)
                                .setTitle("Remove Notify")
                                .setMessage("Are you sure you want to remove the notification? - " + holder.notificationDomain.contentTitle)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // delete
                                        NotificationDataAccess db = new NotificationDataAccess(context);
                                        // Deletion happens only on Yes; No leaves the row and its
                                        // data unchanged.
                                        db.deleteItem(holder.notificationDomain);
                                        holder.rootLinearLayout.startAnimation(fade_outAnimation);
                                        Handler handle = new Handler();
                                        handle.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshLists();
                                            }
                                        }, 300);
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must run on every call, fresh or recycled, because all three listeners read this field
        // when tapped.
        holder.notificationDomain = notificationDomain;

        holder.titleTextView.setText(notificationDomain.contentTitle);

        // Text that is empty or only whitespace hides the content line instead of leaving a blank
        // gap.
        if (!notificationDomain.contentText.trim().isEmpty()) {
            holder.contentTextView.setText(notificationDomain.contentText);
            holder.contentTextView.setVisibility(View.VISIBLE);
        } else {
            holder.contentTextView.setVisibility(View.GONE);
        }
        holder.iconImageView.setImageResource(notificationDomain.smallIcon);

        // mutate() gives this row's background its own drawable state; without it, rows sharing
        // the same background resource could all show the last color set.
        GradientDrawable shape = (GradientDrawable) (((LayerDrawable) holder.iconImageView.getBackground().mutate()).findDrawableByLayerId(R.id.buttonItem));
        shape.setColor(notificationDomain.colorIcon);

        shape = (GradientDrawable) (((LayerDrawable) holder.removeImageButton.getBackground().mutate()).findDrawableByLayerId(R.id.buttonItem));
        shape.setColor(notificationDomain.colorIcon);

        shape = (GradientDrawable) (((LayerDrawable) holder.repeatImageButton.getBackground().mutate()).findDrawableByLayerId(R.id.buttonItem));
        shape.setColor(notificationDomain.colorIcon);

        // done_all marks an active row and delete_forever a history row, matching what the remove
        // button's listener will do.
        if (holder.notificationDomain.active) {
            holder.removeImageButton.setImageResource(R.drawable.ic_done_all_white_24dp);
        } else {
            holder.removeImageButton.setImageResource(R.drawable.ic_delete_forever_white_24dp);
        }

        // Repeat (0 = never, 1 = by frequency, 2 = by days of week)
        if (notificationDomain.reminder) {
            if (notificationDomain.repeatReminder != 0) {
                if (notificationDomain.repeatReminder == 1) {
                    // repeatFrecuency codes map to 0 daily, 1 weekly, 2 monthly and 3 yearly.
                    switch (notificationDomain.repeatFrecuency) {
                        case 0: {
                            holder.repeatTextView.setText("Every day,");
                            break;
                        }
                        case 1: {
                            holder.repeatTextView.setText("Every week,");
                            break;
                        }
                        case 2: {
                            holder.repeatTextView.setText("Every month,");
                            break;
                        }
                        case 3: {
                            holder.repeatTextView.setText("Every year,");
                            break;
                        }
                    }
                } else if (notificationDomain.repeatReminder == 2) {
                    // Each selected day adds its short name and a separator, e.g. Monday and
                    // Friday give "Every Mon, Fri, " with the comma kept after the last day; no
                    // selected day gives just "Every ".
                    String tmp_text = "";
                    if (notificationDomain.repeatMonday) {
                        tmp_text += "Mon, ";
                    }
                    if (notificationDomain.repeatTuesday) {
                        tmp_text += "Tue, ";
                    }
                    if (notificationDomain.repeatWednesday) {
                        tmp_text += "Wed, ";
                    }
                    if (notificationDomain.repeatThursday) {
                        tmp_text += "Thu, ";
                    }
                    if (notificationDomain.repeatFriday) {
                        tmp_text += "Fri, ";
                    }
                    if (notificationDomain.repeatSaturday) {
                        tmp_text += "Sat, ";
                    }
                    if (notificationDomain.repeatSunday) {
                        tmp_text += "Sun, ";
                    }
                    tmp_text = "Every " + tmp_text;
                    holder.repeatTextView.setText(tmp_text);
                }
                holder.repeatTextView.setVisibility(View.VISIBLE);
                holder.repeatLinearLayout.setVisibility(View.VISIBLE);
            } else {
                // Hidden explicitly because a recycled row may still show the repeat line of an
                // earlier item.
                holder.repeatTextView.setVisibility(View.GONE);
                holder.repeatLinearLayout.setVisibility(View.GONE);
            }

            // Reminder
            if (notificationDomain != null) {
                // Medium date and short time in the device's default locale, prefixed with next,
                // for the moment Utilities.getNextAlarm returns for this item.
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
                String strDate = dateFormat.format(Utilities.getNextAlarm(notificationDomain));
                holder.reminderTextView.setText("next " + strDate);
                holder.reminderLinearLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Rows without a reminder hide all three schedule views, again so a recycled row shows
            // nothing from its previous item.
            holder.reminderLinearLayout.setVisibility(View.GONE);
            holder.repeatTextView.setVisibility(View.GONE);
            holder.repeatLinearLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
}
