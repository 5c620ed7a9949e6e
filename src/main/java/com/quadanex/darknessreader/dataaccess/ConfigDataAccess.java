/*
 * Maps the configuration row to and from ConfigDomain: the search engine address, the last viewed
 * address, the dark filter switch, its alpha, red, green and blue channels, a filter type and four
 * integer settings. The base class calls getColumns for every query and getWhereID to target the
 * row by its CG_ID key. It uses the two mapping methods to convert between cursor rows and insert
 * or update values. Boolean settings are kept as the integers 1 or 0.
 */
package com.quadanex.darknessreader.dataaccess;

import static com.quadanex.darknessreader.database.ConfigDataBase.TABLE;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.DARKFILTER_ACTIVED;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.DARKFILTER_ALPHA;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.DARKFILTER_BLUE;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.DARKFILTER_GREEN;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.DARKFILTER_PER_DOWN;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.DARKFILTER_PER_FINAL;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.DARKFILTER_PER_KEY;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.DARKFILTER_PER_SCROLL;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.DARKFILTER_RED;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.DARKFILTER_TYPE;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.ID_CONFIG;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.URL_ENGINE_SEARCH;
import static com.quadanex.darknessreader.database.ConfigDataBase.Columns.URL_LAST_VIEW;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadanex.darknessreader.dataaccess.base.BaseDataAccess;
import com.quadanex.darknessreader.domain.ConfigDomain;

public class ConfigDataAccess extends BaseDataAccess<ConfigDomain> {

    public ConfigDataAccess(Context context) {
        super(context, TABLE);
    }

    @Override
    protected String[] getColumns() {
        // This is the projection of every query. mapCursorToItem looks each column up by name, so
        // reordering the list does not change what is read. A column left out makes getColumnIndex
        // return -1 for it, and the read then fails inside the base class's logged catch.
        String[] result = {
                ID_CONFIG,
                URL_ENGINE_SEARCH,
                DARKFILTER_ACTIVED,
                DARKFILTER_ALPHA,
                DARKFILTER_RED,
                DARKFILTER_GREEN,
                DARKFILTER_BLUE,
                URL_LAST_VIEW,
                DARKFILTER_TYPE,
                DARKFILTER_PER_FINAL,
                DARKFILTER_PER_DOWN,
                DARKFILTER_PER_KEY,
                DARKFILTER_PER_SCROLL,
        };
        return result;
    }

    @Override
    protected String getWhereID(ConfigDomain item) {
        // Targets the row by primary key. For example, id 1 gives " (CG_ID = 1) ", which is the id
        // the default data row is created with.
        String result = " (" + ID_CONFIG + " = " + item.id.toString() + ") ";
        return result;
    }

    @Override
    protected ConfigDomain mapCursorToItem(Cursor cursor) {
        ConfigDomain result = new ConfigDomain();
        result.id = cursor.getInt(cursor.getColumnIndex(ID_CONFIG));
        result.url_engine_search = cursor.getString(cursor.getColumnIndex(URL_ENGINE_SEARCH));
        // Only a stored 1 counts as active, and 0 or any other value is read as off.
        result.darkfilter_actived = cursor.getInt(cursor.getColumnIndex(DARKFILTER_ACTIVED)) == 1;
        result.darkfilter_color_Alpha = cursor.getInt(cursor.getColumnIndex(DARKFILTER_ALPHA));
        result.darkfilter_color_Red = cursor.getInt(cursor.getColumnIndex(DARKFILTER_RED));
        result.darkfilter_color_Green = cursor.getInt(cursor.getColumnIndex(DARKFILTER_GREEN));
        result.darkfilter_color_Blue = cursor.getInt(cursor.getColumnIndex(DARKFILTER_BLUE));
        result.url_last_view = cursor.getString(cursor.getColumnIndex(URL_LAST_VIEW));
        result.darkfilter_type = cursor.getInt(cursor.getColumnIndex(DARKFILTER_TYPE));
        result.darkfilter_perform_final = cursor.getInt(cursor.getColumnIndex(DARKFILTER_PER_FINAL));
        result.darkfilter_perform_download = cursor.getInt(cursor.getColumnIndex(DARKFILTER_PER_DOWN));
        result.darkfilter_perform_keyboard = cursor.getInt(cursor.getColumnIndex(DARKFILTER_PER_KEY));
        result.darkfilter_perform_scroll = cursor.getInt(cursor.getColumnIndex(DARKFILTER_PER_SCROLL));
        return result;
    }

    @Override
    protected ContentValues mapItemToContentValues(ConfigDomain item) {
        ContentValues result = new ContentValues();
        result.clear();
        // Unlike bookmarks, the id is always written, so an insert uses the id the caller set
        // rather than letting the table pick one. With setItem(item), the key written here is the
        // same value the where clause matched.
        result.put(ID_CONFIG, item.id);
        result.put(URL_ENGINE_SEARCH, item.url_engine_search);
        result.put(DARKFILTER_ACTIVED, item.darkfilter_actived ? 1 : 0);
        result.put(DARKFILTER_ALPHA, item.darkfilter_color_Alpha);
        result.put(DARKFILTER_RED, item.darkfilter_color_Red);
        result.put(DARKFILTER_GREEN, item.darkfilter_color_Green);
        result.put(DARKFILTER_BLUE, item.darkfilter_color_Blue);
        result.put(URL_LAST_VIEW, item.url_last_view);
        result.put(DARKFILTER_TYPE, item.darkfilter_type);
        // The four integer settings are stored unchanged, in the same columns that getColumns and
        // mapCursorToItem use, so a value written here reads back as the same number.
        result.put(DARKFILTER_PER_FINAL, item.darkfilter_perform_final);
        result.put(DARKFILTER_PER_DOWN, item.darkfilter_perform_download);
        result.put(DARKFILTER_PER_KEY, item.darkfilter_perform_keyboard);
        result.put(DARKFILTER_PER_SCROLL, item.darkfilter_perform_scroll);
        return result;
    }
}
