/*
 * Converts rows of the NOTIFICATION table to and from NotificationDomain objects for
 * BaseDataAccess, which runs the queries and writes. getColumns fixes which columns a query
 * fetches, mapCursorToItem reads them back by name, and mapItemToContentValues writes the same
 * names, so a column added to one of the three must be added to the others. Booleans are stored as
 * integer 1 or 0, and the reminder date is stored as text through the Utilities date conversions
 * in both directions.
 */
package com.quadanex.notification.dataaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.dataaccess.base.BaseDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

public class NotificationDataAccess extends BaseDataAccess<NotificationDomain> {
    public NotificationDataAccess(Context context) {
        super(context, "NOTIFICATION");
    }

    @Override
    protected String[] getColumns() {
        // Only these columns are fetched, so every name that mapCursorToItem looks up must appear
        // in this array.
        return new String[]{
                "NO_ID", "NO_SMALLICON", "NO_TITLE", "NO_TEXT", "NO_VISIBILITY", "NO_PRIORITY", "NO_ONGOING",
                "NO_VIBRATE", "NO_SOUND", "NO_REMINDER", "NO_DATEREMINDER", "NO_REPEATREMINDER", "NO_SNOOZEMINUTES", "NO_ACTIVE",
                "NO_TYPESOUND", "NO_COLORICON", "NO_FLASH", "NO_FLASHTIMES", "NO_FRECUENCY", "NO_MONDAY", "NO_TUESDAY",
                "NO_WEDNESDAY", "NO_THURSDAY", "NO_FRIDAY", "NO_SATURDAY", "NO_SUNDAY"
        };
    }

    @Override
    protected String getWhereID(NotificationDomain Item) {
        // Builds the raw filter for the base class's id-based calls; id 12 gives " (NO_ID = 12) ".
        // The id must be non-null for toString to succeed.
        return " (NO_ID = " + Item.id.toString() + ") ";
    }

    @Override
    protected NotificationDomain mapCursorToItem(Cursor c) {
        NotificationDomain result = new NotificationDomain();

        result.id = c.getInt(c.getColumnIndex("NO_ID"));
        result.smallIcon = c.getInt(c.getColumnIndex("NO_SMALLICON"));
        result.contentTitle = c.getString(c.getColumnIndex("NO_TITLE"));
        result.contentText = c.getString(c.getColumnIndex("NO_TEXT"));
        result.visibility = c.getInt(c.getColumnIndex("NO_VISIBILITY"));
        result.priority = c.getInt(c.getColumnIndex("NO_PRIORITY"));
        // A flag is true only when the stored value is exactly 1; 0 or any other number reads as
        // false, while writes produce only 1 or 0.
        result.ongoing = c.getInt(c.getColumnIndex("NO_ONGOING")) == 1;
        result.vibrate = c.getInt(c.getColumnIndex("NO_VIBRATE")) == 1;
        result.sound = c.getInt(c.getColumnIndex("NO_SOUND")) == 1;
        result.reminder = c.getInt(c.getColumnIndex("NO_REMINDER")) == 1;
        // The stored text is handed to Utilities.stringToDate, paired with the
        // Utilities.dateToString call in mapItemToContentValues, so both must agree on the format.
        result.dateReminder = Utilities.stringToDate(c.getString(c.getColumnIndex("NO_DATEREMINDER")));
        result.repeatReminder = c.getInt(c.getColumnIndex("NO_REPEATREMINDER"));
        result.snoozeMinutes = c.getInt(c.getColumnIndex("NO_SNOOZEMINUTES"));
        result.active = c.getInt(c.getColumnIndex("NO_ACTIVE")) == 1;
        result.typeSound = c.getInt(c.getColumnIndex("NO_TYPESOUND"));
        result.colorIcon = c.getInt(c.getColumnIndex("NO_COLORICON"));
        result.flash = c.getInt(c.getColumnIndex("NO_FLASH")) == 1;
        result.flashTimes = c.getInt(c.getColumnIndex("NO_FLASHTIMES"));
        result.repeatFrecuency = c.getInt(c.getColumnIndex("NO_FRECUENCY"));
        result.repeatMonday = c.getInt(c.getColumnIndex("NO_MONDAY")) == 1;
        result.repeatTuesday = c.getInt(c.getColumnIndex("NO_TUESDAY")) == 1;
        result.repeatWednesday = c.getInt(c.getColumnIndex("NO_WEDNESDAY")) == 1;
        result.repeatThursday = c.getInt(c.getColumnIndex("NO_THURSDAY")) == 1;
        result.repeatFriday = c.getInt(c.getColumnIndex("NO_FRIDAY")) == 1;
        result.repeatSaturday = c.getInt(c.getColumnIndex("NO_SATURDAY")) == 1;
        result.repeatSunday = c.getInt(c.getColumnIndex("NO_SUNDAY")) == 1;

        return result;
    }

    @Override
    protected ContentValues mapItemToContentValues(NotificationDomain Item) {
        ContentValues values = new ContentValues();
        values.clear();
        // NO_ID is written only for a positive id: a new item with id 0 is inserted without an
        // explicit key, and an update with id 0 leaves NO_ID untouched. A null id fails on
        // unboxing here.
        if (Item.id > 0)
            values.put("NO_ID", Item.id);
        values.put("NO_SMALLICON", Item.smallIcon);
        values.put("NO_TITLE", Item.contentTitle);
        values.put("NO_TEXT", Item.contentText);
        values.put("NO_VISIBILITY", Item.visibility);
        values.put("NO_PRIORITY", Item.priority);
        // Each boolean becomes 1 or 0, the only values mapCursorToItem tests against when reading
        // flags back.
        values.put("NO_ONGOING", (Item.ongoing) ? 1 : 0);
        values.put("NO_VIBRATE", (Item.vibrate) ? 1 : 0);
        values.put("NO_SOUND", (Item.sound) ? 1 : 0);
        values.put("NO_REMINDER", (Item.reminder) ? 1 : 0);
        values.put("NO_DATEREMINDER", Utilities.dateToString(Item.dateReminder));
        values.put("NO_REPEATREMINDER", Item.repeatReminder);
        values.put("NO_SNOOZEMINUTES", Item.snoozeMinutes);
        values.put("NO_ACTIVE", (Item.active) ? 1 : 0);
        values.put("NO_TYPESOUND", Item.typeSound);
        values.put("NO_COLORICON", Item.colorIcon);
        values.put("NO_FLASH", (Item.flash) ? 1 : 0);
        values.put("NO_FLASHTIMES", Item.flashTimes);
        values.put("NO_FRECUENCY", Item.repeatFrecuency);
        values.put("NO_MONDAY", (Item.repeatMonday) ? 1 : 0);
        values.put("NO_TUESDAY", (Item.repeatTuesday) ? 1 : 0);
        values.put("NO_WEDNESDAY", (Item.repeatWednesday) ? 1 : 0);
        values.put("NO_THURSDAY", (Item.repeatThursday) ? 1 : 0);
        values.put("NO_FRIDAY", (Item.repeatFriday) ? 1 : 0);
        values.put("NO_SATURDAY", (Item.repeatSaturday) ? 1 : 0);
        values.put("NO_SUNDAY", (Item.repeatSunday) ? 1 : 0);

        return values;
    }


}
