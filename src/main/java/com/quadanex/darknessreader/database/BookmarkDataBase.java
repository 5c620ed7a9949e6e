/*
 * Holds the bookmarks table and column names plus the SQL text used to create and upgrade that
 * table. The creation statement gives BM_ID an auto-incrementing integer key, which fills in the
 * id that BookmarkDataAccess omits for new rows.
 */
package com.quadanex.darknessreader.database;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDataBase {

    public static final String TABLE = "BOOKMARKS";

    public class Columns {
        public static final String ID_URL = "BM_ID";
        public static final String TITLE = "BM_TITLE";
        public static final String URL = "BM_URL";
        public static final String FAVORITE = "BM_FAVORITE";
    }

    public static String getSQLCreateTable() {
        return String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s STRING,%s STRING,%s INTEGER)",
                TABLE,
                Columns.ID_URL,
                Columns.TITLE,
                Columns.URL,
                Columns.FAVORITE
        );
    }

    public static String getSQLDropTable() {
        return "";
    }

    public static List<String> getSQLUpdates() {
        List<String> Updates = new ArrayList<>();

        // The statements are returned in order: the full creation statement first, then the
        // statement that adds the favorite column.
        Updates.add(getSQLCreateTable());

        Updates.add(
                String.format("ALTER TABLE %s ADD COLUMN %s INTEGER",
                        TABLE,
                        Columns.FAVORITE
                )
        );

        return Updates;
    }

    public static List<String> getSQLInsertData() {
        List<String> datos = new ArrayList<>();
        return datos;
    }

}
