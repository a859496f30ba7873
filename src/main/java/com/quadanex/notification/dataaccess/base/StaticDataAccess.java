/*
 * Lazily opens one database through HelperDataBase on the first call and returns that same
 * instance to every later caller, whatever context they pass.
 */
package com.quadanex.notification.dataaccess.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quadanex.notification.database.helper.HelperDataBase;

public class StaticDataAccess {
    private static SQLiteDatabase sqLiteDatabase = null;
    private static HelperDataBase helperDataBase = null;

    public static SQLiteDatabase getSqLiteDatabase(Context context) {
        if (sqLiteDatabase == null) {
            helperDataBase = new HelperDataBase(context);
            sqLiteDatabase = helperDataBase.getReadableDatabase();
        }
        return sqLiteDatabase;
    }
}
