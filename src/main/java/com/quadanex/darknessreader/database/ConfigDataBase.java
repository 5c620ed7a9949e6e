/*
 * Defines the configuration table's name, its column names and the SQL that builds it and fills it
 * with a single default row. Its upgrade list drops the table, recreates it and reinserts the
 * defaults, so any saved configuration is replaced by the default row when those statements run.
 * The column order in the create and insert statements matches the order that ConfigDataAccess
 * uses.
 */
package com.quadanex.darknessreader.database;

import java.util.ArrayList;
import java.util.List;

public class ConfigDataBase {

    public static final String TABLE = "CONFIG";

    public class Columns {
        public static final String ID_CONFIG = "CG_ID";
        public static final String URL_ENGINE_SEARCH = "CG_URL_ENGINE_SEARCH";
        public static final String DARKFILTER_ACTIVED = "CG_DARKFILTER_ACTIVED";
        public static final String DARKFILTER_ALPHA = "CG_DARKFILTER_ALPHA";
        public static final String DARKFILTER_RED = "CG_DARKFILTER_RED";
        public static final String DARKFILTER_GREEN = "CG_DARKFILTER_GREEN";
        public static final String DARKFILTER_BLUE = "CG_DARKFILTER_BLUE";
        public static final String URL_LAST_VIEW = "CG_URL_LAST_VIEW";
        public static final String DARKFILTER_TYPE = "CG_DARKFILTER_TYPE";
        public static final String DARKFILTER_PER_FINAL = "CG_DARKFILTER_PER_FINAL";
        public static final String DARKFILTER_PER_DOWN = "CG_DARKFILTER_PER_DOWN";
        public static final String DARKFILTER_PER_KEY = "CG_DARKFILTER_PER_KEY";
        public static final String DARKFILTER_PER_SCROLL = "CG_DARKFILTER_PER_SCROLL";
    }

    public static String getSQLCreateTable() {
        // CG_ID is a plain INTEGER PRIMARY KEY without AUTOINCREMENT. The two URL columns are
        // declared STRING, and the rest are INTEGER.
        return String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s STRING,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s STRING,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER)",
                TABLE,
                Columns.ID_CONFIG,
                Columns.URL_ENGINE_SEARCH,
                Columns.DARKFILTER_ACTIVED,
                Columns.DARKFILTER_ALPHA,
                Columns.DARKFILTER_RED,
                Columns.DARKFILTER_GREEN,
                Columns.DARKFILTER_BLUE,
                Columns.URL_LAST_VIEW,
                Columns.DARKFILTER_TYPE,
                Columns.DARKFILTER_PER_FINAL,
                Columns.DARKFILTER_PER_DOWN,
                Columns.DARKFILTER_PER_KEY,
                Columns.DARKFILTER_PER_SCROLL
        );
    }

    public static String getSQLDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE;
    }

    public static List<String> getSQLUpdates() {
        List<String> Updates = new ArrayList<>();

        Updates.add(getSQLDropTable());

        Updates.add(getSQLCreateTable());

        // The delete and insert statements follow creation, so the freshly built table ends up
        // holding exactly the default row.
        for (String sql : getSQLInsertData())
            Updates.add(sql);

        return Updates;
    }

    public static List<String> getSQLInsertData() {
        List<String> datos = new ArrayList<>();

        // Clearing first means that running this list on its own also leaves exactly one row,
        // instead of colliding with an existing row of id 1.
        datos.add(" DELETE FROM " + TABLE);

        // The values line up position by position with the column list: id 1, the search engine
        // address, filter off (0), alpha 255, red 255, green 0, blue 0, an empty last viewed
        // address, type 1, then 2, 4, 3 and 6 for the four remaining settings. The format string
        // wraps the text values in single quotes.
        datos.add(
                String.format("INSERT INTO %s (%s,  %s,  %s, %s, %s, %s, %s,  %s,  %s, %s, %s, %s, %s) VALUES (%s, '%s', %s, %s, %s, %s, %s, '%s', %s, %s, %s, %s, %s)",
                        TABLE,
                        Columns.ID_CONFIG,
                        Columns.URL_ENGINE_SEARCH,
                        Columns.DARKFILTER_ACTIVED,
                        Columns.DARKFILTER_ALPHA,
                        Columns.DARKFILTER_RED,
                        Columns.DARKFILTER_GREEN,
                        Columns.DARKFILTER_BLUE,
                        Columns.URL_LAST_VIEW,
                        Columns.DARKFILTER_TYPE,
                        Columns.DARKFILTER_PER_FINAL,
                        Columns.DARKFILTER_PER_DOWN,
                        Columns.DARKFILTER_PER_KEY,
                        Columns.DARKFILTER_PER_SCROLL,
                        1,
                        "https://www.google.com",
                        0,
                        255,
                        255,
                        0,
                        0,
                        "",
                        1,
                        2,
                        4,
                        3,
                        6
                )
        );

        return datos;
    }

}
