/*
 * Opens the app's SQLite database at version 3 and links the two table classes to Android's
 * open-helper lifecycle: on first creation it builds both tables and then seeds them, and when the
 * stored version is older it runs each table's update list. Every statement runs in its own try
 * block, so a failure is only logged under the tag Error and the remaining statements still run.
 */
package com.quadanex.notification.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quadanex.notification.database.ConfigDataBase;
import com.quadanex.notification.database.NotificationDataBase;

public class HelperDataBase extends SQLiteOpenHelper {
	public Context context								;
	public static final String DB_NAME 		   = "com.quadanex.notification.database"	;
	/**
	 * Raising this number makes Android call onUpgrade for databases stored at a lower version.
	 */
	public static final int 	DB_VERSION 		   = 3					;

	public HelperDataBase(Context context) 			
	{ 
		super(context, DB_NAME, null, DB_VERSION)								; 
		this.context										= context					;
	}

	@Override
	public void onCreate(SQLiteDatabase sqlDatabase) 	
	{ 
		//Create tables
		try{ sqlDatabase.execSQL(ConfigDataBase.getSQLCreateTable())				; } catch(Exception ex){ Log.println(Log.ERROR, "Error", String.valueOf(ex.getMessage())); }
		try{ sqlDatabase.execSQL(NotificationDataBase.getSQLCreateTable())				; } catch(Exception ex){ Log.println(Log.ERROR, "Error", String.valueOf(ex.getMessage())); }

		// Init data in tables
		this.insertData(sqlDatabase)															;
	}

	/**
	 * The old and new version numbers are not read, so each upgrade runs the full lists, including
	 * the CONFIG drop and rebuild.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqlDatabase,int versionAnterior,int versionNueva) 
	{ 
		// Upgrade in tables
		for (String sql : ConfigDataBase.getSQLUpdates()) { try{ sqlDatabase.execSQL(sql); } catch(Exception ex){  Log.println(Log.ERROR, "Error", String.valueOf(ex.getMessage()));} } 
		for (String sql : NotificationDataBase.getSQLUpdates()) { try{ sqlDatabase.execSQL(sql); } catch(Exception ex){  Log.println(Log.ERROR, "Error", String.valueOf(ex.getMessage()));} } 
	}
	
	/**
	 * String.valueOf turns a null exception message into the text null before it is logged.
	 */
	public void insertData(SQLiteDatabase sqlDatabase) 
	{
		// Init data in tables
		for (String sql : ConfigDataBase.getSQLInsertData()) { try{ sqlDatabase.execSQL(sql); } catch(Exception ex){ Log.println(Log.ERROR, "Error", String.valueOf(ex.getMessage())); } } 
		for (String sql : NotificationDataBase.getSQLInsertData()) { try{ sqlDatabase.execSQL(sql); } catch(Exception ex){ Log.println(Log.ERROR, "Error", String.valueOf(ex.getMessage()));} } 
	}
}
