/*
 * Keeps one SQLite database handle for the whole process, opened through HelperDataBase on the
 * first call. Later calls return that handle and ignore the context they pass.
 */
package com.quadanex.darknessreader.dataaccess.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quadanex.darknessreader.database.helper.HelperDataBase;

public class StaticDataAccess {

    private static SQLiteDatabase sqLiteDatabase;
    private static HelperDataBase helperDataBase;

    public static SQLiteDatabase getSqLiteDatabase(Context context) {

        if (sqLiteDatabase == null) {
            helperDataBase = new HelperDataBase(context);
            sqLiteDatabase = helperDataBase.getReadableDatabase();
        }

        return sqLiteDatabase;
    }
}
