/*
 * Edits one stored notification record through a three-tab screen (content, reminder, options) and
 * saves each change as soon as the user makes it. onCreate either loads the record whose id
 * arrives in the intent extras or inserts a new one with a default icon and color, subject to a
 * limit check on existing records. It then wires each widget to a listener that writes one field
 * of the shared NotificationDomain and persists it through NotificationDataAccess. updateUI pushes
 * the record back into the widgets, guarded by semaphoreUpdate so the listeners ignore the changes
 * it makes. Leaving through back or the up arrow runs finishNotification, which deletes a record
 * with a blank title or else schedules alarms when a reminder is on.
 */
package com.quadanex.notification.buisness.Activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quadanex.notification.R;
import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NotificationActivity extends Activity {

    /**
     * Extra key for the record id. This activity reads it, and passes it to IconActivity and
     * ColorActivity so they open the same record.
     */
    public static final String PARAM_IDNOTIFICATION = "idnotification";

    private ActionBar actionBar;
    private Menu menu;

    private TabHost tabHost;
    private TabHost.TabSpec notificationTabSpec;
    private TabHost.TabSpec reminderTabSpec;
    private TabHost.TabSpec optionsTabSpec;

    private EditText titleEditText;
    private EditText textEditText;

    private ImageView iconImageView;
    private ImageView changeIconImageView;
    private ImageView colorImageView;

    private Switch reminderSwitch;
    private LinearLayout reminderLinearLayout;
    private Button dateButton;
    private Button timeButton;
    private CalendarView dateCalendarView;

    private Switch repeatSwitch;
    private LinearLayout repeatLinearLayout;

    private RadioButton frecuencyRadioButton;
    private RadioButton daysWeekRadioButton;

    private RadioButton everyDayRadioButton;
    private RadioButton everyWeekRadioButton;
    private RadioButton everyMonthRadioButton;
    private RadioButton everyYearRadioButton;

    private CheckBox mondayCheckBox;
    private CheckBox tuesdayCheckBox;
    private CheckBox wednesdayCheckBox;
    private CheckBox thursdayCheckBox;
    private CheckBox fridayCheckBox;
    private CheckBox saturdayCheckBox;
    private CheckBox sundayCheckBox;

    private LinearLayout snoozeLinearLayout;
    private Switch snoozeSwitch;
    private SeekBar snoozeSeekBar;
    private TextView snoozeTextView;

    private Switch persistentSwitch;
    private Switch vibrateSwitch;

    private Switch flashSwitch;
    private LinearLayout flashLinearLayout;
    private TextView flashTextView;
    private SeekBar flashSeekBar;

    private Switch soundSwitch;
    private LinearLayout soundLinearLayout;
    private RadioButton notificationRadioButton;
    private RadioButton alarmRadioButton;
    private RadioButton ringtoneRadioButton;

    private SeekBar prioritySeekBar;
    private TextView priorityTextView;

    private SeekBar visibilitySeekBar;
    private TextView visibilityTextView;
    private TextView visibilityDescTextView;

    private LinearLayout frecuencyLinearLayout;
    private LinearLayout daysWeekLinearLayout;

    /**
     * True only while updateUI is writing into the widgets. Each listener that tests it then skips
     * saving, so a refresh neither writes back into the record nor calls updateUI again.
     */
    private Boolean semaphoreUpdate = false;
    /**
     * Set by finishNotification. From then on updateUI does nothing, so callbacks that fire while
     * the activity is closing cannot touch the widgets.
     */
    private Boolean cancelUpdate = false;
    /**
     * In-memory copy of the record being edited. Listeners change its fields and pass the whole
     * object to setItem. onActivityResult replaces it with a copy read from storage.
     */
    private NotificationDomain notificationDomain;
    private NotificationDataAccess notificationDataAccess;

    /**
     * Both dialogs are rebuilt on every updateUI so they open on the current reminder date and
     * time. The date and time buttons rely on updateUI having run at least once.
     */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private SimpleDateFormat dateFormatter;

    /**
     * The fade-in animation is started only when a section goes from GONE to visible inside
     * updateUI.
     */
    private Animation fade_inAnimation;
    private Animation fade_outAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);

        cancelUpdate = false;
        // Extras are null when the activity is started without any, which is why both branches
        // below repeat the same creation logic.
        Bundle bundle = getIntent().getExtras();

        notificationDataAccess = new NotificationDataAccess(getBaseContext());
        notificationDomain = new NotificationDomain();
        if (bundle != null) {
            // -1 is the default when no id was passed, and it sends control to the create-new
            // path.
            notificationDomain.id = bundle.getInt(PARAM_IDNOTIFICATION, -1);

            if (notificationDomain.id != -1) {
                // getItem receives the domain with only its id set and returns the stored record,
                // which replaces this placeholder.
                notificationDomain = notificationDataAccess.getItem(notificationDomain);
            } else {
                // Before inserting, the number of records returned by getListItems("NO_TITLE") is
                // compared with Utilities.MAX_NOTIFY_TRIAL. At or above that limit, creation goes
                // ahead only when Utilities.showOnlyInPRO returns true; otherwise
                // finishNotification closes the activity.
                if (notificationDataAccess.getListItems("NO_TITLE").size() >= Utilities.MAX_NOTIFY_TRIAL) {
                    if (Utilities.showOnlyInPRO(Utilities.mainActivity, true)) {
                        // A new record gets the drawable resource named notify as its icon and
                        // blue_shallow as its color. insertItem returns the id, which is stored on
                        // the domain so that later setItem calls address this row.
                        notificationDomain.smallIcon = getResources().getIdentifier("notify", "drawable", getPackageName());
                        notificationDomain.colorIcon = getResources().getColor(R.color.blue_shallow);
                        notificationDomain.id = notificationDataAccess.insertItem(notificationDomain);
                    } else {
                        finishNotification();
                    }
                } else {
                    notificationDomain.smallIcon = getResources().getIdentifier("notify", "drawable", getPackageName());
                    notificationDomain.colorIcon = getResources().getColor(R.color.blue_shallow);
                    notificationDomain.id = notificationDataAccess.insertItem(notificationDomain);
                }
            }
        } else {
            // Same limit check and creation as in the extras branch, used when the intent carries
            // no extras at all.
            if (notificationDataAccess.getListItems("NO_TITLE").size() >= Utilities.MAX_NOTIFY_TRIAL) {
                if (Utilities.showOnlyInPRO(Utilities.mainActivity, true)) {
                    notificationDomain.smallIcon = getResources().getIdentifier("notify", "drawable", getPackageName());
                    notificationDomain.colorIcon = getResources().getColor(R.color.blue_shallow);
                    notificationDomain.id = notificationDataAccess.insertItem(notificationDomain);
                } else {
                    finishNotification();
                }
            } else {
                notificationDomain.smallIcon = getResources().getIdentifier("notify", "drawable", getPackageName());
                notificationDomain.colorIcon = getResources().getColor(R.color.blue_shallow);
                notificationDomain.id = notificationDataAccess.insertItem(notificationDomain);
            }
        }

        // animations resources
        fade_inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fade_outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

        // action bar
        actionBar = getActionBar();
        // Only the up arrow is shown. Its press arrives in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_shallow_dark)));

        actionBar.setDisplayHomeAsUpEnabled(true);

        //tab host
        tabHost = (TabHost) findViewById(R.id.tabHost);
        // setup() must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();

        // Each tab's content is an existing child view id from the layout, and each tab uses the
        // same string for its tag and its indicator text.
        notificationTabSpec = tabHost.newTabSpec("Notification");
        notificationTabSpec.setIndicator("Notification");
        notificationTabSpec.setContent(R.id.Notification);
        tabHost.addTab(notificationTabSpec);

        reminderTabSpec = tabHost.newTabSpec("Reminder");
        reminderTabSpec.setIndicator("Reminder");
        reminderTabSpec.setContent(R.id.Reminder);
        tabHost.addTab(reminderTabSpec);

        optionsTabSpec = tabHost.newTabSpec("Options");
        optionsTabSpec.setIndicator("Options");
        optionsTabSpec.setContent(R.id.Options);
        tabHost.addTab(optionsTabSpec);

        //notification
        titleEditText = (EditText) findViewById(R.id.titleEditText);
        // Saves the title on every keystroke. This watcher does not test semaphoreUpdate, so the
        // setText call in updateUI also fires it and writes the same value back.
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                notificationDomain.contentTitle = s.toString();
                notificationDataAccess.setItem(notificationDomain);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        textEditText = (EditText) findViewById(R.id.textEditText);
        // The body text is saved the same way on every keystroke. The share and clipboard actions
        // join the title and this text with a newline.
        textEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                notificationDomain.contentText = s.toString();
                notificationDataAccess.setItem(notificationDomain);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //reminder
        reminderSwitch = (Switch) findViewById(R.id.reminderSwitch);
        // Saves the reminder flag, then refreshes so the reminder section appears or hides.
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.reminder = enable;
                    notificationDataAccess.setItem(notificationDomain);

                    updateUI();
                }
            }
        });

        dateCalendarView = (CalendarView) findViewById(R.id.dateCalendarView);
        dateCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // Builds the new date from the picked day, keeps the hour and minute of the stored
                // reminder and sets seconds to 0. A reminder at 14:30 moved to another day becomes
                // that day at 14:30:00. The month arrives zero-based, as Calendar.set expects.
                // This reads dateReminder, which updateUI fills with the current time when it is
                // null.
                if (!semaphoreUpdate) {
                    Calendar oldDate = Calendar.getInstance();
                    oldDate.setTime(notificationDomain.dateReminder);

                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, month, dayOfMonth, oldDate.get(Calendar.HOUR_OF_DAY), oldDate.get(Calendar.MINUTE), 0);
                    notificationDomain.dateReminder = newDate.getTime();
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }
        });

        timeButton = (Button) findViewById(R.id.timeButton);
        // timePickerDialog and datePickerDialog are built in updateUI, so these clicks show
        // dialogs already set to the current reminder.
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog.show();
            }
        });

        dateButton = (Button) findViewById(R.id.dateButton);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });

        colorImageView = (ImageView) findViewById(R.id.colorImageView);
        // Opens ColorActivity for the same record id. onActivityResult does not read the result
        // intent; it rereads the record from storage instead.
        colorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationActivity.this, ColorActivity.class);
                intent.putExtra(PARAM_IDNOTIFICATION, notificationDomain.id);
                startActivityForResult(intent, REQUEST_COLOR);
            }
        });

        changeIconImageView = (ImageView) findViewById(R.id.changeIconImageView);
        // Same pattern for the icon with REQUEST_ICON. iconImageView has no click handler and only
        // displays the icon.
        changeIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationActivity.this, IconActivity.class);
                intent.putExtra(PARAM_IDNOTIFICATION, notificationDomain.id);
                startActivityForResult(intent, REQUEST_ICON);
            }
        });
        iconImageView = (ImageView) findViewById(R.id.iconImageView);

        reminderLinearLayout = (LinearLayout) findViewById(R.id.reminderLinearLayout);
        repeatSwitch = (Switch) findViewById(R.id.repeatSwitch);
        // The switch's new state is ignored and repeatReminder is flipped instead. Any non-zero
        // mode (1 interval, 2 weekdays) becomes 0, and 0 becomes 1, so turning repeat on from off
        // starts in interval mode.
        repeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    if (notificationDomain.repeatReminder != 0)
                        notificationDomain.repeatReminder = 0;
                    else
                        notificationDomain.repeatReminder = 1;
                    notificationDataAccess.setItem(notificationDomain);

                    updateUI();
                }
            }
        });

        repeatLinearLayout = (LinearLayout) findViewById(R.id.repeatLinearLayout);

        frecuencyRadioButton = (RadioButton) findViewById(R.id.frecuencyRadioButton);
        frecuencyRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                // Only the button that becomes checked acts, so the uncheck fired on the other
                // button of the pair changes nothing. 1 selects interval repeat, and updateUI then
                // shows that sub-section and hides the weekday one.
                if (!semaphoreUpdate) {
                    if (enable) {
                        notificationDomain.repeatReminder = 1;
                        notificationDataAccess.setItem(notificationDomain);

                        updateUI();
                    }
                }
            }
        });

        daysWeekRadioButton = (RadioButton) findViewById(R.id.daysWeekRadioButton);
        daysWeekRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                // Same rule as the interval button. 2 selects day-of-week repeat, and updateUI
                // shows the weekday boxes.
                if (!semaphoreUpdate) {
                    if (enable) {
                        notificationDomain.repeatReminder = 2;
                        notificationDataAccess.setItem(notificationDomain);

                        updateUI();
                    }
                }
            }
        });

        frecuencyLinearLayout = (LinearLayout) findViewById(R.id.frecuencyLinearLayout);
        daysWeekLinearLayout = (LinearLayout) findViewById(R.id.daysWeekLinearLayout);

        // repeatFrecuency codes are 0 every day, 1 every week, 2 every month and 3 every year.
        // updateUI shows any other value as every day.
        everyDayRadioButton = (RadioButton) findViewById(R.id.everyDayRadioButton);
        everyDayRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    if (enable) {
                        notificationDomain.repeatFrecuency = 0;
                        notificationDataAccess.setItem(notificationDomain);
                        updateUI();
                    }
                }
            }
        });

        everyWeekRadioButton = (RadioButton) findViewById(R.id.everyWeekRadioButton);
        everyWeekRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    if (enable) {
                        notificationDomain.repeatFrecuency = 1;
                        notificationDataAccess.setItem(notificationDomain);
                        updateUI();
                    }
                }
            }
        });

        everyMonthRadioButton = (RadioButton) findViewById(R.id.everyMonthRadioButton);
        everyMonthRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    if (enable) {
                        notificationDomain.repeatFrecuency = 2;
                        notificationDataAccess.setItem(notificationDomain);
                        updateUI();
                    }
                }
            }
        });

        everyYearRadioButton = (RadioButton) findViewById(R.id.everyYearRadioButton);
        everyYearRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    if (enable) {
                        notificationDomain.repeatFrecuency = 3;
                        notificationDataAccess.setItem(notificationDomain);
                        updateUI();
                    }
                }
            }
        });

        // Each weekday box stores its own flag. The refresh that follows also recomputes the next
        // date shown on the repeat switch.
        mondayCheckBox = (CheckBox) findViewById(R.id.mondayCheckBox);
        mondayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.repeatMonday = enable;
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }
        });

        tuesdayCheckBox = (CheckBox) findViewById(R.id.tuesdayCheckBox);
        tuesdayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.repeatTuesday = enable;
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }
        });

        wednesdayCheckBox = (CheckBox) findViewById(R.id.wednesdayCheckBox);
        wednesdayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.repeatWednesday = enable;
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }
        });

        thursdayCheckBox = (CheckBox) findViewById(R.id.thursdayCheckBox);
        thursdayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.repeatThursday = enable;
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }
        });

        fridayCheckBox = (CheckBox) findViewById(R.id.fridayCheckBox);
        fridayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.repeatFriday = enable;
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }
        });

        saturdayCheckBox = (CheckBox) findViewById(R.id.saturdayCheckBox);
        saturdayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.repeatSaturday = enable;
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }
        });

        sundayCheckBox = (CheckBox) findViewById(R.id.sundayCheckBox);
        sundayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.repeatSunday = enable;
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }
        });

        snoozeLinearLayout = (LinearLayout) findViewById(R.id.snoozeLinearLayout);
        snoozeSwitch = (Switch) findViewById(R.id.snoozeSwitch);
        // Turning snooze on sets a default of 9 minutes, which updateUI shows as seek bar progress
        // 8. Turning it off stores 0, the value updateUI treats as disabled.
        snoozeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.snoozeMinutes = enable ? 9 : 0;
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }
        });

        snoozeSeekBar = (SeekBar) findViewById(R.id.snoozeSeekBar);
        snoozeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
                if (!semaphoreUpdate) {
                    notificationDomain.snoozeMinutes = progress + 1;
                    notificationDataAccess.setItem(notificationDomain);

                    if (notificationDomain.snoozeMinutes == 1)
                        snoozeTextView.setText(notificationDomain.snoozeMinutes + " Minute");
                    else
                        snoozeTextView.setText(notificationDomain.snoozeMinutes + " Minutes");
                }
            }
        });

        // Looked up after the listener above is attached. The listener only reads this view when
        // progress changes.
        snoozeTextView = (TextView) findViewById(R.id.snoozeTextView);

        persistentSwitch = (Switch) findViewById(R.id.persistentSwitch);
        // Persistent and vibrate changes are saved without a refresh, since no other widget
        // depends on them.
        persistentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.ongoing = enable;
                    notificationDataAccess.setItem(notificationDomain);
                }
            }
        });

        vibrateSwitch = (Switch) findViewById(R.id.vibrateSwitch);
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.vibrate = enable;
                    notificationDataAccess.setItem(notificationDomain);
                }
            }
        });

        flashSwitch = (Switch) findViewById(R.id.flashSwitch);
        // The flash toggle refreshes so the flash-count section shows or hides.
        flashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.flash = enable;
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }
        });

        flashLinearLayout = (LinearLayout) findViewById(R.id.flashLinearLayout);

        flashTextView = (TextView) findViewById(R.id.flashTextView);

        flashSeekBar = (SeekBar) findViewById(R.id.flashSeekBar);
        // Dragging only updates flashTimes in memory and the label; progress plus one means 0
        // gives "1 Flash". The record is saved once, when the touch is released.
        // onStopTrackingTouch does not test semaphoreUpdate, but it fires only at the end of a
        // user's drag.
        flashSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                notificationDataAccess.setItem(notificationDomain);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
                if (!semaphoreUpdate) {
                    notificationDomain.flashTimes = progress + 1;

                    if (notificationDomain.flashTimes == 1)
                        flashTextView.setText(notificationDomain.flashTimes + " Flash");
                    else
                        flashTextView.setText(notificationDomain.flashTimes + " Flashes");
                }
            }
        });

        soundSwitch = (Switch) findViewById(R.id.soundSwitch);
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    notificationDomain.sound = enable;
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }
        });

        soundLinearLayout = (LinearLayout) findViewById(R.id.soundLinearLayout);

        notificationRadioButton = (RadioButton) findViewById(R.id.notificationRadioButton);
        // typeSound codes are 0 notification, 1 alarm and 2 ringtone, saved without a refresh.
        // updateUI has no case for other values and leaves the radio buttons as they are.
        notificationRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    if (enable) {
                        notificationDomain.typeSound = 0;
                        notificationDataAccess.setItem(notificationDomain);
                    }
                }
            }
        });

        alarmRadioButton = (RadioButton) findViewById(R.id.alarmRadioButton);
        alarmRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    if (enable) {
                        notificationDomain.typeSound = 1;
                        notificationDataAccess.setItem(notificationDomain);
                    }
                }
            }
        });

        ringtoneRadioButton = (RadioButton) findViewById(R.id.ringtoneRadioButton);
        ringtoneRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (!semaphoreUpdate) {
                    if (enable) {
                        notificationDomain.typeSound = 2;
                        notificationDataAccess.setItem(notificationDomain);
                    }
                }
            }
        });

        prioritySeekBar = (SeekBar) findViewById(R.id.prioritySeekBar);
        // Progress is stored directly as the priority: 0 Min, 1 Low, 3 High, 4 Max, and 2 or any
        // other value Default. As with the flash bar, the record is saved when the touch is
        // released.
        prioritySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                notificationDataAccess.setItem(notificationDomain);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
                if (!semaphoreUpdate) {
                    notificationDomain.priority = progress;

                    switch (notificationDomain.priority) {
                        case 0:
                            priorityTextView.setText("Min");
                            break;
                        case 1:
                            priorityTextView.setText("Low");
                            break;
                        case 3:
                            priorityTextView.setText("High");
                            break;
                        case 4:
                            priorityTextView.setText("Max");
                            break;
                        default:
                            priorityTextView.setText("Default");
                            break;
                    }
                }
            }
        });

        priorityTextView = (TextView) findViewById(R.id.priorityTextView);

        visibilitySeekBar = (SeekBar) findViewById(R.id.visibilitySeekBar);
        // Progress maps 0 to Secret, 2 to Public and any other value to Private, and the
        // description text changes with it. The record is saved when the touch is released.
        visibilitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                notificationDataAccess.setItem(notificationDomain);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
                if (!semaphoreUpdate) {
                    notificationDomain.visibility = progress;

                    switch (notificationDomain.visibility) {
                        case 0:
                            visibilityTextView.setText("Secret");
                            visibilityDescTextView.setText("Do not reveal any part of this notification on a secure lockscreen. If it doesn´t work, ensure you have enabled the option: Settings>Sound & notification>When device is locked>Hide sensitive notification content");
                            break;
                        case 2:
                            visibilityTextView.setText("Public");
                            visibilityDescTextView.setText("Show this notification in its entirety on all lockscreens. If it doesn´t work, ensure you have enabled the option: Settings>Sound & notification>When device is locked>Hide sensitive notification content");
                            break;
                        default:
                            visibilityTextView.setText("Private");
                            visibilityDescTextView.setText("Show this notification on all lockscreens, but conceal sensitive or private information on secure lockscreens. If it doesn´t work, ensure you have enabled the option: Settings>Sound & notification>When device is locked>Hide sensitive notification content");
                            break;
                    }
                }
            }
        });

        visibilityTextView = (TextView) findViewById(R.id.visibilityTextView);
        visibilityDescTextView = (TextView) findViewById(R.id.visibilityDescTextView);
    }

    /**
     * onCreate never calls updateUI; it runs here once the menu exists, so the widgets first get
     * the record's values when the options menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        this.menu = menu;
        updateUI();
        return true;
    }

    /**
     * Shared exit path. cancelUpdate is raised first so later callbacks cannot refresh the
     * widgets. A record whose title is blank after trimming is deleted, which discards drafts that
     * were never given a title. Otherwise, if a reminder is enabled, Utilities.setAlarms is
     * called. The caller gets RESULT_OK in every case.
     */
    private void finishNotification() {
        cancelUpdate = true;
        if (notificationDomain.contentTitle.trim().isEmpty()) {
            notificationDataAccess.deleteItem(notificationDomain);
        } else {
            if (notificationDomain.reminder)
                Utilities.setAlarms(getBaseContext());
        }

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior so that back also runs the cleanup and alarm
        // scheduling in finishNotification.
        finishNotification();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finishNotification();
                return true;
            // The share intent is started from the base context, not from the activity. That is
            // why FLAG_ACTIVITY_NEW_TASK is added to both the target intent and the chooser.
            case R.id.action_share:
                Toast.makeText(getBaseContext(), "Share text", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, notificationDomain.contentTitle + "\n" + notificationDomain.contentText);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent intentChooser = Intent.createChooser(intent, "Select app to share");
                intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(intentChooser);
                return true;
            case R.id.action_clipper:
                // Passes Utilities.showClipper the same title, newline and text string that the
                // share action uses.
                Utilities.showClipper(getBaseContext(), notificationDomain.contentTitle + "\n" + notificationDomain.contentText);
                return true;
            // Unknown items are still reported as handled, so they never reach the superclass.
            default:
                return true;
        }
    }

    /**
     * Request codes for the icon and color screens. onActivityResult handles both the same way.
     */
    public static final int REQUEST_ICON = 1;
    public static final int REQUEST_COLOR = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped entirely, including for request codes this
        // class does not own. super therefore only sees OK results with unknown codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ICON:
                case REQUEST_COLOR:
                    // The record is reread from storage by id and the screen is refreshed, so a
                    // new icon or color appears only if it was stored under that id.
                    notificationDomain = notificationDataAccess.getItem(notificationDomain);
                    updateUI();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Copies every field of notificationDomain into the widgets. semaphoreUpdate stays true
     * throughout, so the checked and progress listeners fired by setChecked and setProgress return
     * early instead of saving and calling updateUI again. Once cancelUpdate is set, this method
     * does nothing.
     */
    private void updateUI() {
        if (!cancelUpdate) {
            semaphoreUpdate = true;

            // Recolors the action bar title white using a span. Any exception here is ignored so
            // the rest of the refresh still runs.
            try {
                // Change color title
                Spannable text = new SpannableString(actionBar.getTitle());
                text.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.white)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                actionBar.setTitle(text);

            } catch (Exception ex) {}

            titleEditText.setText(notificationDomain.contentTitle);

            textEditText.setText(notificationDomain.contentText);

            iconImageView.setImageResource(notificationDomain.smallIcon);

            // mutate() gives each view its own drawable state, so recoloring the buttonItem layer
            // does not change other views that share the same background resource. The same color
            // is applied to the icon, change-icon and color views.
            GradientDrawable shapeDrawable = (GradientDrawable) ((LayerDrawable) iconImageView.getBackground().mutate()).findDrawableByLayerId(R.id.buttonItem);
            shapeDrawable.setColor(notificationDomain.colorIcon);

            shapeDrawable = (GradientDrawable) ((LayerDrawable) changeIconImageView.getBackground().mutate()).findDrawableByLayerId(R.id.buttonItem);
            shapeDrawable.setColor(notificationDomain.colorIcon);

            shapeDrawable = (GradientDrawable) ((LayerDrawable) colorImageView.getBackground().mutate()).findDrawableByLayerId(R.id.buttonItem);
            shapeDrawable.setColor(notificationDomain.colorIcon);

            reminderSwitch.setChecked(notificationDomain.reminder);
            // The fade-in plays only on a change from GONE to VISIBLE, so refreshes while the
            // section is already shown do not replay it. Each section below follows the same
            // pattern.
            if (notificationDomain.reminder) {
                if (reminderLinearLayout.getVisibility() == View.GONE)
                    reminderLinearLayout.startAnimation(fade_inAnimation);
                reminderLinearLayout.setVisibility(View.VISIBLE);
            } else
                reminderLinearLayout.setVisibility(View.GONE);

            // repeatReminder 1 shows the interval choices and 2 shows the weekday boxes. A value
            // above 2 matches neither branch but still turns the repeat switch on and shows its
            // section.
            if (notificationDomain.repeatReminder > 0) {
                // Both radio buttons of the mode pair are set explicitly, so the mode shown
                // matches the stored value.
                if (notificationDomain.repeatReminder == 1) {
                    frecuencyRadioButton.setChecked(true);
                    daysWeekRadioButton.setChecked(false);

                    if (frecuencyLinearLayout.getVisibility() == View.GONE)
                        frecuencyLinearLayout.startAnimation(fade_inAnimation);
                    frecuencyLinearLayout.setVisibility(View.VISIBLE);
                    daysWeekLinearLayout.setVisibility(View.GONE);

                    switch (notificationDomain.repeatFrecuency) {
                        case 1:
                            everyWeekRadioButton.setChecked(true);
                            break;
                        case 2:
                            everyMonthRadioButton.setChecked(true);
                            break;
                        case 3:
                            everyYearRadioButton.setChecked(true);
                            break;
                        default:
                            everyDayRadioButton.setChecked(true);
                            break;
                    }
                } else if (notificationDomain.repeatReminder == 2) {
                    daysWeekRadioButton.setChecked(true);
                    frecuencyRadioButton.setChecked(false);

                    frecuencyLinearLayout.setVisibility(View.GONE);
                    if (daysWeekLinearLayout.getVisibility() == View.GONE)
                        daysWeekLinearLayout.startAnimation(fade_inAnimation);
                    daysWeekLinearLayout.setVisibility(View.VISIBLE);

                    mondayCheckBox.setChecked(notificationDomain.repeatMonday);
                    tuesdayCheckBox.setChecked(notificationDomain.repeatTuesday);
                    wednesdayCheckBox.setChecked(notificationDomain.repeatWednesday);
                    thursdayCheckBox.setChecked(notificationDomain.repeatThursday);
                    fridayCheckBox.setChecked(notificationDomain.repeatFriday);
                    saturdayCheckBox.setChecked(notificationDomain.repeatSaturday);
                    sundayCheckBox.setChecked(notificationDomain.repeatSunday);
                }
                repeatSwitch.setChecked(true);
                if (repeatLinearLayout.getVisibility() == View.GONE)
                    repeatLinearLayout.startAnimation(fade_inAnimation);
                repeatLinearLayout.setVisibility(View.VISIBLE);

                // The repeat switch label shows the next alarm date from Utilities.getNextAlarm,
                // in the locale's MEDIUM date style.
                if (notificationDomain != null) {
                    DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
                    String date = formatter.format(Utilities.getNextAlarm(notificationDomain));
                    repeatSwitch.setText("Repeat (next " + date + ")");
                }
            } else {
                repeatSwitch.setChecked(false);
                repeatSwitch.setText("Repeat");
                repeatLinearLayout.setVisibility(View.GONE);
            }

            // snoozeMinutes above 0 means snooze is on. setProgress(minutes - 1) reverses the +1
            // that the seek bar listener adds, so 9 minutes places the bar at 8.
            if (notificationDomain.snoozeMinutes > 0) {
                snoozeSwitch.setChecked(true);
                snoozeSeekBar.setProgress(notificationDomain.snoozeMinutes - 1);
                if (notificationDomain.snoozeMinutes == 1)
                    snoozeTextView.setText(notificationDomain.snoozeMinutes + " Minute");
                else
                    snoozeTextView.setText(notificationDomain.snoozeMinutes + " Minutes");

                if (snoozeLinearLayout.getVisibility() == View.GONE)
                    snoozeLinearLayout.startAnimation(fade_inAnimation);
                snoozeLinearLayout.setVisibility(View.VISIBLE);
            } else {
                snoozeSwitch.setChecked(false);
                snoozeLinearLayout.setVisibility(View.GONE);
            }

            persistentSwitch.setChecked(notificationDomain.ongoing);

            vibrateSwitch.setChecked(notificationDomain.vibrate);

            flashSwitch.setChecked(notificationDomain.flash);

            // The flash count uses the same minus-one mapping. The bar is positioned only when
            // flash is on.
            if (notificationDomain.flash) {
                flashSeekBar.setProgress(notificationDomain.flashTimes - 1);
                if (notificationDomain.flashTimes == 1)
                    flashTextView.setText(notificationDomain.flashTimes + " Flash");
                else
                    flashTextView.setText(notificationDomain.flashTimes + " Flashes");
                if (flashLinearLayout.getVisibility() == View.GONE)
                    flashLinearLayout.startAnimation(fade_inAnimation);
                flashLinearLayout.setVisibility(View.VISIBLE);
            } else
                flashLinearLayout.setVisibility(View.GONE);

            soundSwitch.setChecked(notificationDomain.sound);

            if (notificationDomain.sound) {
                switch (notificationDomain.typeSound) {
                    case 0:
                        notificationRadioButton.setChecked(true);
                        break;
                    case 1:
                        alarmRadioButton.setChecked(true);
                        break;
                    case 2:
                        ringtoneRadioButton.setChecked(true);
                        break;
                }

                if (soundLinearLayout.getVisibility() == View.GONE)
                    soundLinearLayout.startAnimation(fade_inAnimation);
                soundLinearLayout.setVisibility(View.VISIBLE);
            } else
                soundLinearLayout.setVisibility(View.GONE);

            // Same labels as in the priority listener. They are set here because that listener is
            // muted by semaphoreUpdate during the refresh.
            prioritySeekBar.setProgress(notificationDomain.priority);
            switch (notificationDomain.priority) {
                case 0:
                    priorityTextView.setText("Min");
                    break;
                case 1:
                    priorityTextView.setText("Low");
                    break;
                case 3:
                    priorityTextView.setText("High");
                    break;
                case 4:
                    priorityTextView.setText("Max");
                    break;
                default:
                    priorityTextView.setText("Default");
                    break;
            }

            // Same mapping and texts as the visibility listener, for the same reason.
            visibilitySeekBar.setProgress(notificationDomain.visibility);
            switch (notificationDomain.visibility) {
                case 0:
                    visibilityTextView.setText("Secret");
                    visibilityDescTextView.setText("Do not reveal any part of this notification on a secure lockscreen. If it doesn´t work, ensure you have enabled the option: Settings>Sound & notification>When device is locked>Hide sensitive notification content");
                    break;
                case 2:
                    visibilityTextView.setText("Public");
                    visibilityDescTextView.setText("Show this notification in its entirety on all lockscreens. If it doesn´t work, ensure you have enabled the option: Settings>Sound & notification>When device is locked>Hide sensitive notification content");
                    break;
                default:
                    visibilityTextView.setText("Private");
                    visibilityDescTextView.setText("Show this notification on all lockscreens, but conceal sensitive or private information on secure lockscreens. If it doesn´t work, ensure you have enabled the option: Settings>Sound & notification>When device is locked>Hide sensitive notification content");
                    break;
            }

            // A null reminder date is replaced with the current time on the in-memory record. It
            // reaches storage only with the next setItem.
            Calendar newCalendar = Calendar.getInstance();
            if (notificationDomain.dateReminder == null)
                notificationDomain.dateReminder = newCalendar.getTime();
            DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
            String date = formatter.format(notificationDomain.dateReminder);
            dateButton.setText(date);
            newCalendar.setTime(notificationDomain.dateReminder);
            // The date dialog is recreated on each refresh and opened on the reminder's year,
            // month and day. Setting a date saves and refreshes, which rebuilds both dialogs.
            datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // Keeps the stored time of day, as the calendar does; only the date changes.
                    newDate.setTime(notificationDomain.dateReminder);
                    newDate.set(year, monthOfYear, dayOfMonth);
                    notificationDomain.dateReminder = newDate.getTime();
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            // Moves the calendar to the reminder date, animated and centered. Its change listener
            // is muted by semaphoreUpdate while this runs.
            dateCalendarView.setDate(notificationDomain.dateReminder.getTime(), true, true);

            // The time is shown in 24-hour HH:mm form, matching the 24-hour flag passed to the
            // time dialog.
            dateFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            timeButton.setText(dateFormatter.format(notificationDomain.dateReminder));
            timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Keeps the stored day, sets only the hour and minute, and sets seconds to 0.
                    // A reminder at 14:30 changed to 09:05 becomes the same day at 09:05:00.
                    Calendar newDate = Calendar.getInstance();
                    newDate.setTime(notificationDomain.dateReminder);
                    newDate.set(newDate.get(Calendar.YEAR), newDate.get(Calendar.MONTH), newDate.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);
                    notificationDomain.dateReminder = newDate.getTime();
                    notificationDataAccess.setItem(notificationDomain);
                    updateUI();
                }
            }, newCalendar.get(Calendar.HOUR_OF_DAY), newCalendar.get(Calendar.MINUTE), true);

            // Released only at the end, after every widget has been set.
            semaphoreUpdate = false;
        }
    }
}
