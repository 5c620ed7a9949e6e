/*
 * Provides generic create, read, update and delete access to one SQLite table, with subclasses
 * supplying the projection, a where clause that identifies an item, and the conversions between
 * cursor rows, items and insert values. Each item overload turns the item into a where clause
 * through getWhereID and hands it to the matching string overload. setItem chains existItem, which
 * runs getItem, into either updateItem or insertItem. All instances share the one database opened
 * by StaticDataAccess. Most failures are logged and turned into a 0, null or empty result rather
 * than thrown.
 */
package com.quadanex.darknessreader.dataaccess.base;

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
            // Every subclass reuses the same cached database handle, so creating several data
            // access objects opens the database only once.
            this.sqLiteDatabase = StaticDataAccess.getSqLiteDatabase(context);
            this._table = table;
        } catch (Exception ex) {
        }
    }

    public T getItem(T itemWhere) {
        return getItem(getWhereID(itemWhere));
    }

    public T getItem(String where) {
        T result = null;

        Cursor cursor = sqLiteDatabase.query(_table, getColumns(), where, null, null, null, null);
        try {
            // Returns null unless exactly one row matches, so a filter that hits two rows behaves
            // like no match; existItem and setItem inherit this rule.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                result = mapCursorToItem(cursor);
            }
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
        } finally {
            cursor.close();
        }

        return result;
    }

    public ArrayList<T> getListItems(String where, String orderBy) {
        ArrayList<T> result = null;

        Cursor cursor = sqLiteDatabase.query(_table, getColumns(), where, null, null, null, orderBy);
        try {
            result = new ArrayList<T>();

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Walks the rows from first to last in the order given by orderBy, mapping each
                // one. An exception partway through discards the partial list and returns an empty
                // one.
                while (!cursor.isAfterLast()) {
                    result.add(mapCursorToItem(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            result = new ArrayList<T>();
        } finally {
            cursor.close();
        }

        return result;
    }

    public ArrayList<T> getListItems(String orderBy) {
        return getListItems("", orderBy);
    }

    public Boolean existItem(T itemWhere) {
        return existItem(getWhereID(itemWhere));
    }

    public Boolean existItem(String where) {
        return getItem(where) != null;
    }

    public Integer insertItem(T item) {
        Integer result = 0;
        try {
            long id = sqLiteDatabase.insertWithOnConflict(
                    this._table,
                    null,
                    mapItemToContentValues(item),
                    SQLiteDatabase.CONFLICT_IGNORE
            );
            // With CONFLICT_IGNORE, insertWithOnConflict returns -1 when the row is not inserted,
            // so callers see -1 in that case and 0 only when an exception was logged.
            result = (int) id;
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
        }
        return result;
    }

    public Integer updateItem(T itemWhere) {
        return updateItem(itemWhere, getWhereID(itemWhere));
    }

    public Integer updateItem(T item, String where) {
        Integer result = 0;
        try {
            result = sqLiteDatabase.updateWithOnConflict(
                    this._table,
                    mapItemToContentValues(item),
                    where,
                    null,
                    SQLiteDatabase.CONFLICT_IGNORE
            );
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
        }
        return result;
    }

    public Integer deleteItem(T itemWhere) {
        return deleteItem(getWhereID(itemWhere));
    }

    public Integer deleteItem(String where) {
        Integer result = 0;
        try {
            result = sqLiteDatabase.delete(this._table, where, null);
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
        }
        return result;
    }

    public Integer setItem(T itemWhere) {
        return setItem(itemWhere, getWhereID(itemWhere));
    }

    public Integer setItem(T item, String where) {
        Integer result = 0;
        try {
            // A single existing match is overwritten with the item's values; otherwise the item is
            // inserted, whatever the where text was.
            if (existItem(where))
                result = updateItem(item, where);
            else
                result = insertItem(item);
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
        }
        return result;
    }

    protected abstract String[] getColumns();

    protected abstract String getWhereID(T item);

    protected abstract T mapCursorToItem(Cursor cursor);

    protected abstract ContentValues mapItemToContentValues(T item);
}
