/*
 * Maps rows of the bookmarks table to and from BookmarkDomain objects. It supplies the column
 * list, the id filter and the two conversions that the generic base class needs for its queries,
 * inserts, updates and deletes. Ids are matched on the primary key column, and the favorite flag
 * is stored as the integer 1 or 0.
 */
package com.quadanex.darknessreader.dataaccess;

import static com.quadanex.darknessreader.database.BookmarkDataBase.TABLE;
import static com.quadanex.darknessreader.database.BookmarkDataBase.Columns.FAVORITE;
import static com.quadanex.darknessreader.database.BookmarkDataBase.Columns.ID_URL;
import static com.quadanex.darknessreader.database.BookmarkDataBase.Columns.TITLE;
import static com.quadanex.darknessreader.database.BookmarkDataBase.Columns.URL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadanex.darknessreader.dataaccess.base.BaseDataAccess;
import com.quadanex.darknessreader.domain.BookmarkDomain;

public class BookmarkDataAccess extends BaseDataAccess<BookmarkDomain> {

    public BookmarkDataAccess(Context context) {
        super(context, TABLE);
    }

    @Override
    protected String[] getColumns() {
        String[] result = {
                ID_URL,
                TITLE,
                URL,
                FAVORITE,
        };
        return result;
    }

    @Override
    protected String getWhereID(BookmarkDomain item) {
        // Builds a filter such as " (BM_ID = 7) " from the item's id, which the base class passes
        // as the where clause of query, update and delete.
        String result = " (" + ID_URL + " = " + item.id.toString() + ") ";
        return result;
    }

    @Override
    protected BookmarkDomain mapCursorToItem(Cursor cursor) {
        BookmarkDomain result = new BookmarkDomain();
        result.id = cursor.getInt(cursor.getColumnIndex(ID_URL));
        result.title = cursor.getString(cursor.getColumnIndex(TITLE));
        result.url = cursor.getString(cursor.getColumnIndex(URL));
        // Any stored value other than 1 reads back as false.
        result.favorite = cursor.getInt(cursor.getColumnIndex(FAVORITE)) == 1;
        return result;
    }

    @Override
    protected ContentValues mapItemToContentValues(BookmarkDomain item) {
        ContentValues result = new ContentValues();
        result.clear();
        // The id is left out when it is zero or negative, so the AUTOINCREMENT key assigns one.
        // For example, id 0 inserts as a new row and insertItem returns the assigned id.
        if (item.id > 0) {
            result.put(ID_URL, item.id);
        }
        result.put(TITLE, item.title);
        result.put(URL, item.url);
        result.put(FAVORITE, item.favorite ? 1 : 0);
        return result;
    }
}
