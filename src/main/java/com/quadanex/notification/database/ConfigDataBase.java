/*
 * Builds the SQL text for the one-column CONFIG table: dropping it, creating it with an integer
 * key, and resetting its contents to a single row whose key is 1.
 */
package com.quadanex.notification.database;

import java.util.ArrayList;
import java.util.List;

public class ConfigDataBase {
	public final static String TABLE = "CONFIG";

	public class Columns 
	{
		public final static String ID_CONFIG = "CG_ID";
	}

	/**
	 * Drop comes before create and seeding, so an upgrade rebuilds the table and ends with only
	 * row 1, whatever it held before.
	 */
	public static List<String> getSQLUpdates() {
		List<String> SQLList = new ArrayList<String>();
		SQLList.add(getSQLDropTable());
		SQLList.add(getSQLCreateTable());
		for (String sql : getSQLInsertData()){
			SQLList.add(sql);
		}
		return SQLList;
	}
	
	public static String getSQLDropTable() {
		return "DROP TABLE IF EXISTS "+TABLE;
	}
	
	public static String getSQLCreateTable() {		
		return String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY )"
						,TABLE
						,Columns.ID_CONFIG 	// INTEGER
					);
	}
	
	public static List<String> getSQLInsertData() {
		List<String> SQLList = new ArrayList<String>();
		
		//delete default data:
		String sql = " DELETE FROM "+TABLE;
		SQLList.add(sql);

		//Add new data:
		sql = 	String.format("INSERT INTO %s (%s) VALUES (%s)"
						,TABLE
						,	Columns.ID_CONFIG 
						,1
		);
		SQLList.add(sql);

		return SQLList;
	}
}
