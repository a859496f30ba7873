/*
 * Generic table access over one shared SQLiteDatabase: subclasses supply the table name, column
 * list, id filter and the two row mappings, and every public read and write is built from them.
 * Filters are raw SQL strings passed with no bind arguments. Reads map cursor rows through
 * mapCursorToItem and close the cursor in a finally block; writes convert items through
 * mapItemToContentValues. Exceptions raised inside the try blocks are logged and turned into null,
 * an empty list or 0 instead of being thrown.
 */
package com.quadanex.notification.dataaccess.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public abstract class BaseDataAccess<T> {

    protected SQLiteDatabase sqLiteDatabase;
    protected String _table;

    protected BaseDataAccess(Context context, String table) {
        try {
            // Every subclass instance gets the connection held by StaticDataAccess, which is
            // opened once and then reused.
            this.sqLiteDatabase = StaticDataAccess.getSqLiteDatabase(context);
            this._table = table;
        } catch (Exception e) {
        }
    }

    protected abstract String getWhereID(T item);

    protected abstract String[] getColumns();

    protected abstract T mapCursorToItem(Cursor c);

    protected abstract ContentValues mapItemToContentValues(T item);

    public T getItem(T Item) {
        return getItem(getWhereID(Item));
    }

    /**
     * Returns an item only when the filter matches exactly one row; zero or several matches give
     * null, so existItem treats a filter matching two rows as absent.
     */
    public T getItem(String strWhere) {
        T result = null;
        // The query runs before the try, so an error it raises reaches the caller instead of being
        // logged.
        Cursor c = sqLiteDatabase.query(_table, getColumns(), strWhere, null, null, null, null);
        try {
            if (c.getCount() == 1) {
                c.moveToFirst();
                result = mapCursorToItem(c);
            }
            return result;
        } catch (Exception e) {
            Log.d("BaseDataAccess", e.getMessage());
            return null;
        } finally {
            c.close();
        }
    }

    public ArrayList<T> getListItems(String strWhere, String orderBy) {
        Cursor c = sqLiteDatabase.query(_table, getColumns(), strWhere, null, null, null, orderBy);
        try {
            ArrayList<T> result = new ArrayList<>();
            // Walks the cursor from the first row to past the last, mapping each row; an exception
            // midway discards the partial list and returns an empty one.
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    result.add(mapCursorToItem(c));
                    c.moveToNext();
                }
            }
            return result;
        } catch (Exception e) {
            Log.d("BaseDataAccess", e.getMessage());
            return new ArrayList<>();
        } finally {
            c.close();
        }
    }

    public ArrayList<T> getListItems(String orderBy) {
        return getListItems("", orderBy);
    }

    public Boolean existItem(T Item) {
        return existItem(getWhereID(Item));
    }

    public Boolean existItem(String strWhere) {
        T item = getItem(strWhere);
        return item != null;
    }

    public Integer insertItem(T Item) {
        try {
            // A row that conflicts with a constraint is skipped instead of raising; the long row
            // id is narrowed to int, and a caught exception yields 0.
            return (int) sqLiteDatabase.insertWithOnConflict(_table, null, mapItemToContentValues(Item), SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            Log.d("BaseDataAccess", e.getMessage());
            return 0;
        }
    }

    public Integer updateItem(T Item) {
        return updateItem(Item, getWhereID(Item));
    }

    public Integer updateItem(T Item, String strWhere) {
        try {
            // Returns the number of rows changed, or 0 after a caught exception; conflicting
            // updates are ignored instead of raised.
            return sqLiteDatabase.updateWithOnConflict(_table, mapItemToContentValues(Item), strWhere, null, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            Log.d("BaseDataAccess", e.getMessage());
            return 0;
        }
    }

    public Integer deleteItem(T Item) {
        return deleteItem(getWhereID(Item));
    }

    public Integer deleteItem(String strWhere) {
        try {
            // Every row matching the filter is deleted, and the count of deleted rows is returned.
            return sqLiteDatabase.delete(_table, strWhere, null);
        } catch (Exception e) {
            Log.d("BaseDataAccess", e.getMessage());
            return 0;
        }
    }

    public Integer setItem(T Item) {
        return setItem(Item, getWhereID(Item));
    }

    /**
     * Updates when the filter matches exactly one row and inserts otherwise, so two matching rows
     * lead to another insert. The result is a changed-row count after an update but a row id after
     * an insert.
     */
    public Integer setItem(T Item, String strWhere) {
        try {
            if (existItem(strWhere))
                return updateItem(Item, strWhere);
            else
                return insertItem(Item);
        } catch (Exception e) {
            Log.d("BaseDataAccess", e.getMessage());
            return 0;
        }
    }

}
