/*
 * Maps rows of the CONFIG table, whose only column is CG_ID, to and from ConfigDomain objects,
 * supplying the column list, id filter and conversions that BaseDataAccess uses for every query
 * and write.
 */
package com.quadanex.notification.dataaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadanex.notification.dataaccess.base.BaseDataAccess;
import com.quadanex.notification.domain.ConfigDomain;

public class ConfigDataAccess extends BaseDataAccess<ConfigDomain> {
    public ConfigDataAccess(Context context) {
        super(context, "CONFIG");
    }

    @Override
    protected String[] getColumns() {
        return new String[]{"CG_ID"};
    }

    @Override
    protected String getWhereID(ConfigDomain Item) {
        // Builds the raw filter for the base class's id-based calls; id 5 gives " (CG_ID = 5) ".
        // The id must be non-null for toString to succeed.
        return " (CG_ID = " + Item.id.toString() + ") ";
    }

    @Override
    protected ConfigDomain mapCursorToItem(Cursor c) {
        ConfigDomain result = new ConfigDomain();

        result.id = c.getInt(c.getColumnIndex("CG_ID"));

        return result;
    }

    @Override
    protected ContentValues mapItemToContentValues(ConfigDomain Item) {
        ContentValues values = new ContentValues();
        values.clear();

        values.put("CG_ID", Item.id);
        return values;
    }


}
