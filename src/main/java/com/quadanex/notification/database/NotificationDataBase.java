/*
 * Holds the NOTIFICATION table's column names and builds the SQL that creates, migrates and seeds
 * it. The create statement defines all 26 columns, while the update list adds only the twelve
 * columns from the sound type through the weekday flags, so a table made by the older schema gains
 * them on upgrade. There is no seed data, so the helper's insert pass runs nothing for this table.
 */
package com.quadanex.notification.database;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataBase {
	public final static String TABLE = "NOTIFICATION";

	/**
	 * Both the create statement and the ALTER list read these names, so renaming one here changes
	 * both consistently.
	 */
	public class Columns 
	{
		public final static String ID_NOTIFICATION = "NO_ID";
		public final static String SMALLICON = "NO_SMALLICON";
		public final static String TITLE = "NO_TITLE";
		public final static String TEXT = "NO_TEXT";
		public final static String VISIBILITY = "NO_VISIBILITY";
		public final static String PRIORITY = "NO_PRIORITY";
		public final static String ONGOING = "NO_ONGOING";
		public final static String VIBRATE = "NO_VIBRATE";
		public final static String SOUND = "NO_SOUND";
		public final static String REMINDER = "NO_REMINDER";
		public final static String DATEREMINDER = "NO_DATEREMINDER";
		public final static String REPEATREMINDER = "NO_REPEATREMINDER";
		public final static String SNOOZEMINUTES = "NO_SNOOZEMINUTES";
		public final static String ACTIVE = "NO_ACTIVE";
		public final static String TYPESOUND = "NO_TYPESOUND";
		public final static String COLORICON = "NO_COLORICON";
		public final static String FLASH = "NO_FLASH";
		public final static String FLASHTIMES = "NO_FLASHTIMES";
		public final static String FRECUENCY = "NO_FRECUENCY";
		public final static String MONDAY = "NO_MONDAY";
		public final static String TUESDAY = "NO_TUESDAY";
		public final static String WEDNESDAY = "NO_WEDNESDAY";
		public final static String THURSDAY = "NO_THURSDAY";
		public final static String FRIDAY = "NO_FRIDAY";
		public final static String SATURDAY = "NO_SATURDAY";
		public final static String SUNDAY = "NO_SUNDAY";
		
	}

	/**
	 * Each statement adds one INTEGER column with no default, so rows already in the table read
	 * NULL for it. The helper runs every entry in its own try, so an entry that fails because the
	 * column already exists is logged and the rest still run.
	 */
	public static List<String> getSQLUpdates() {
		List<String> SQLList = new ArrayList<String>();
		String SQL;
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.TYPESOUND);
		SQLList.add(SQL);
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.COLORICON);
		SQLList.add(SQL);
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.FLASH);
		SQLList.add(SQL);
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.FLASHTIMES);
		SQLList.add(SQL);
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.FRECUENCY);
		SQLList.add(SQL);
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.MONDAY);
		SQLList.add(SQL);
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.TUESDAY);
		SQLList.add(SQL);
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.WEDNESDAY);
		SQLList.add(SQL);
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.THURSDAY);
		SQLList.add(SQL);
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.FRIDAY);
		SQLList.add(SQL);
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.SATURDAY);
		SQLList.add(SQL);
		SQL = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER" ,TABLE  ,Columns.SUNDAY);
		SQLList.add(SQL);
		return SQLList;
	}
	
	/**
	 * IF EXISTS lets this succeed on a database that has no such table.
	 */
	public static String getSQLDropTable() {
		return "DROP TABLE IF EXISTS "+TABLE;
	}
	
	/**
	 * The markers are positional: the 27 arguments below, table name first, must stay in the same
	 * order as the %s markers, so adding a column means adding a marker and an argument at the
	 * same position. AUTOINCREMENT makes SQLite give increasing keys that are not reused after a
	 * row is deleted.
	 */
	public static String getSQLCreateTable() {		
		return String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER,%s STRING,%s STRING,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s STRING,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER)"
						,TABLE
						,Columns.ID_NOTIFICATION // INTEGER PRIMARY KEY AUTOINCREMENT
						,Columns.SMALLICON // INTEGER
						,Columns.TITLE // STRING
						,Columns.TEXT // STRING
						,Columns.VISIBILITY // INTEGER
						,Columns.PRIORITY // INTEGER
						,Columns.ONGOING // INTEGER
						,Columns.VIBRATE // INTEGER
						,Columns.SOUND // INTEGER
						,Columns.REMINDER // INTEGER
						,Columns.DATEREMINDER // STRING
						,Columns.REPEATREMINDER // INTEGER
						,Columns.SNOOZEMINUTES // INTEGER
						,Columns.ACTIVE // INTEGER
						,Columns.TYPESOUND // INTEGER
						,Columns.COLORICON // INTEGER
						,Columns.FLASH // INTEGER
						,Columns.FLASHTIMES // INTEGER
						,Columns.FRECUENCY // INTEGER
						,Columns.MONDAY // INTEGER
						,Columns.TUESDAY // INTEGER
						,Columns.WEDNESDAY // INTEGER
						,Columns.THURSDAY // INTEGER
						,Columns.FRIDAY // INTEGER
						,Columns.SATURDAY // INTEGER
						,Columns.SUNDAY // INTEGER
					);
	}
	
	/**
	 * Returned empty rather than null so callers can loop over it without a check.
	 */
	public static List<String> getSQLInsertData() {
		// No default data for this table
		List<String> SQLList = new ArrayList<String>();
		return SQLList;
	}
}
