/*
 * Opens a SQLite database shipped with the app through SQLiteAssetHelper, which copies it from the
 * app's assets on first use and applies its upgrade handling when DATABASE_VERSION rises.
 */
package com.mivorio.dev540689.app520126.Helper;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper {

    /**
     * Static and shared by every instance, so it stays an empty string until the first helper is
     * constructed; callers of getDatabasePath must create a helper first.
     */
    private static String databasePath = "";
    private final static String DATABASE_NAME = "dua.db";
    private final static int DATABASE_VERSION = 2;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setDatabasePath(context);
    }

    private void setDatabasePath(Context context) {
        // The parent of the files directory is the app's data directory, so the result ends with
        // "/databases/" under it.
        databasePath = context.getFilesDir().getParent() + "/databases/";
    }

    public static String getDatabasePath() {
        return databasePath;
    }

    public static int getDatabaseVersion() {
        return DATABASE_VERSION;
    }
}
