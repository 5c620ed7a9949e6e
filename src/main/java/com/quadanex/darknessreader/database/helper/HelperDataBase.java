/*
 * Creates and upgrades the app's SQLite database through SQLiteOpenHelper, which calls onCreate
 * when no database exists yet and onUpgrade when the stored version is below DB_VERSION. The SQL
 * text comes from ConfigDataBase and BookmarkDataBase. Each statement runs in its own try block,
 * so a failing one is logged and the rest still run.
 */
package com.quadanex.darknessreader.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quadanex.darknessreader.database.BookmarkDataBase;
import com.quadanex.darknessreader.database.ConfigDataBase;

import java.util.ArrayList;

public class HelperDataBase extends SQLiteOpenHelper {

    //Versión de la base de datos
    public static final int DB_VERSION = 15;
    //Nombre de la base de datos
    public static final String DB_NAME = "com.quadanex.darknessreader.database";
    public Context context;

    public HelperDataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * The tables are created before insertData runs, so the seed rows have tables to go into.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(ConfigDataBase.getSQLCreateTable());
        } catch (Exception ex) {
            Log.println(Log.ERROR, "Error", ex.getMessage());
        }

        try {
            db.execSQL(BookmarkDataBase.getSQLCreateTable());
        } catch (Exception ex) {
            Log.println(Log.ERROR, "Error", ex.getMessage());
        }

        insertData(db);
    }

    /**
     * Runs every statement from both update lists, in the same order, whatever oldVersion and
     * newVersion are, so each statement has to be harmless on a database of any earlier version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String sql : ConfigDataBase.getSQLUpdates()) {
            try {
                db.execSQL(sql);
            } catch (Exception ex) {
                Log.println(Log.ERROR, "Error", ex.getMessage());
            }
        }

        for (String sql : BookmarkDataBase.getSQLUpdates()) {
            try {
                db.execSQL(sql);
            } catch (Exception ex) {
                Log.println(Log.ERROR, "Error", ex.getMessage());
            }
        }
    }

    /**
     * Configuration rows are only inserted. BOOKMARKS is dropped and rebuilt, so calling this on a
     * database in use replaces all stored bookmarks with the defaults below.
     */
    public void insertData(SQLiteDatabase db) {
        for (String sql : ConfigDataBase.getSQLInsertData()) {
            try {
                db.execSQL(sql);
            } catch (Exception ex) {
                Log.println(Log.ERROR, "Error", ex.getMessage());
            }
        }

        ArrayList<String> sqls = new ArrayList<String>();
        // Dropping first lets the rebuild succeed even though onCreate has already created
        // BOOKMARKS.
        sqls.add(" DROP TABLE IF EXISTS BOOKMARKS");
        sqls.add(BookmarkDataBase.getSQLCreateTable());
        sqls.add(String.format("INSERT INTO BOOKMARKS (BM_TITLE, BM_URL, BM_FAVORITE )  VALUES ('%s','%s', %s)", "Google", "https://www.google.com", 1));
        sqls.add(String.format("INSERT INTO BOOKMARKS (BM_TITLE, BM_URL, BM_FAVORITE )  VALUES ('%s','%s', %s)", "Example Co. - Apps for to enjoy! -", "https://apps.example", 1));
        sqls.add(String.format("INSERT INTO BOOKMARKS (BM_TITLE, BM_URL, BM_FAVORITE )  VALUES ('%s','%s', %s)", "Microsiervos: ciencia, tecnología, internet y mucho más", "https://www.microsiervos.com", 0));
        sqls.add(String.format("INSERT INTO BOOKMARKS (BM_TITLE, BM_URL, BM_FAVORITE )  VALUES ('%s','%s', %s)", "Oink! - Navegando por ti desde principios de siglo", "https://oink.elrellano.com", 0));
        sqls.add(String.format("INSERT INTO BOOKMARKS (BM_TITLE, BM_URL, BM_FAVORITE )  VALUES ('%s','%s', %s)", "Boing Boing - A Directory of Mostly Wonderful Things", "https://boingboing.net", 0));
        sqls.add(String.format("INSERT INTO BOOKMARKS (BM_TITLE, BM_URL, BM_FAVORITE )  VALUES ('%s','%s', %s)", "Gizmodo", "https://www.gizmodo.com/", 0));
        sqls.add(String.format("INSERT INTO BOOKMARKS (BM_TITLE, BM_URL, BM_FAVORITE )  VALUES ('%s','%s', %s)", "Lifehacker | Life hacks, tips and tricks", "https://www.lifehacker.com", 0));

        for (String sql : sqls) {
            try {
                db.execSQL(sql);
            } catch (Exception ex) {
                Log.println(Log.ERROR, "Error", ex.getMessage());
            }
        }
    }

}
