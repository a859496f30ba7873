/*
 * Tests NotificationDataAccess and ConfigDataAccess against the database that AppTestBase resets
 * before each test. One test writes an old version-2 database file before any data-access object
 * exists, so the first access has to upgrade it. The other tests check insert-then-update, delete,
 * single-row lookup and the text form of reminder dates. Notes are made with store(), which uses
 * the same data layer, so each test reads back what the app wrote.
 */
package com.quadanex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.dataaccess.ConfigDataAccess;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.database.helper.HelperDataBase;
import com.quadanex.notification.domain.ConfigDomain;
import com.quadanex.notification.domain.NotificationDomain;

import org.junit.Test;

import java.io.File;
import java.util.Date;
import java.util.List;

public class DataAccessTest extends AppTestBase {

    @Test
    public void upgradeFromVersion2KeepsNotesAddsColumnsAndReseedsConfig() {
        // The file is created at the helper's own database path before the first
        // NotificationDataAccess, so the helper finds an existing database to upgrade instead of
        // making a new one.
        File path = app.getDatabasePath(HelperDataBase.DB_NAME);
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE CONFIG (CG_ID INTEGER PRIMARY KEY)");
        old.execSQL("INSERT INTO CONFIG (CG_ID) VALUES (7)");
        old.execSQL("CREATE TABLE NOTIFICATION (NO_ID INTEGER PRIMARY KEY AUTOINCREMENT, NO_SMALLICON INTEGER, NO_TITLE STRING,"
                + " NO_TEXT STRING, NO_VISIBILITY INTEGER, NO_PRIORITY INTEGER, NO_ONGOING INTEGER, NO_VIBRATE INTEGER,"
                + " NO_SOUND INTEGER, NO_REMINDER INTEGER, NO_DATEREMINDER STRING, NO_REPEATREMINDER INTEGER,"
                + " NO_SNOOZEMINUTES INTEGER, NO_ACTIVE INTEGER)");
        // The row fills in only title, text, active and snooze minutes. After the upgrade its
        // snoozeMinutes of 5 must survive, and repeatMonday, which this schema lacks, must read as
        // false.
        old.execSQL("INSERT INTO NOTIFICATION (NO_TITLE, NO_TEXT, NO_ACTIVE, NO_SNOOZEMINUTES) VALUES ('Kept', 'old', 1, 5)");
        old.setVersion(2);
        old.close();

        NotificationDataAccess notes = new NotificationDataAccess(app);
        NotificationDomain kept = notes.getItem("NO_TITLE = 'Kept'");
        assertEquals(Integer.valueOf(5), kept.snoozeMinutes);
        assertFalse(kept.repeatMonday);
        // This note is stored after the upgrade and writes repeatSunday and flashTimes, so both
        // columns must have been added.
        NotificationDomain withNewColumns = store("New", "", true, false, null);
        withNewColumns.repeatSunday = true;
        withNewColumns.flashTimes = 4;
        notes.setItem(withNewColumns);
        NotificationDomain read = notes.getItem(withNewColumns);
        assertTrue(read.repeatSunday);
        assertEquals(Integer.valueOf(4), read.flashTimes);

        // The old CONFIG row had id 7. Afterwards exactly one row with id 1 is expected, so the
        // old content is replaced, not kept.
        List<ConfigDomain> config = new ConfigDataAccess(app).getListItems("CG_ID");
        assertEquals(1, config.size());
        assertEquals(Integer.valueOf(1), config.get(0).id);
    }

    @Test
    public void setInsertsThenUpdatesAndDeleteRemoves() {
        NotificationDataAccess notes = new NotificationDataAccess(app);
        NotificationDomain note = new NotificationDomain();
        note.contentTitle = "First";
        // With no id set, setItem inserts and returns the new row id. Once the id is assigned, the
        // same call updates and returns 1.
        int id = notes.setItem(note);
        assertTrue(id > 0);

        note.id = id;
        note.contentTitle = "Changed";
        note.active = false;
        assertEquals(Integer.valueOf(1), notes.setItem(note));
        // Only one row exists after both calls, so the second setItem updated the row and did not
        // insert another.
        assertEquals(1, notes.getListItems("NO_TITLE").size());
        NotificationDomain read = notes.getItem(note);
        assertEquals("Changed", read.contentTitle);
        assertFalse(read.active);

        assertEquals(Integer.valueOf(1), notes.deleteItem(note));
        assertFalse(notes.existItem(note));
        assertNull(notes.getItem(note));
    }

    @Test
    public void existAndGetNeedExactlyOneMatchingRow() {
        NotificationDomain one = store("One", "", true, false, null);
        store("Two", "", true, false, null);
        NotificationDataAccess notes = new NotificationDataAccess(app);

        assertTrue(notes.existItem(one));
        // Both notes are active, so this condition matches two rows. existItem then reports false
        // and getItem returns null, because both need exactly one match.
        assertFalse(notes.existItem("NO_ACTIVE = 1"));
        assertNull(notes.getItem("NO_ACTIVE = 1"));
    }

    @Test
    public void reminderDateRoundTripsAsTextToTheSecond() {
        // Dates are stored as text down to the second, so a value with whole seconds reads back
        // equal. A note stored with no date reads back with a null dateReminder.
        Date date = Utilities.stringToDate("2027/03/14 09:26:53");
        assertEquals("2027/03/14 09:26:53", Utilities.dateToString(date));
        NotificationDomain note = store("Dated", "", true, true, date);
        NotificationDomain undated = store("Undated", "", true, false, null);
        NotificationDataAccess notes = new NotificationDataAccess(app);

        assertEquals(date, notes.getItem(note).dateReminder);
        assertEquals("", Utilities.dateToString(null));
        assertNull(notes.getItem(undated).dateReminder);
    }
}
