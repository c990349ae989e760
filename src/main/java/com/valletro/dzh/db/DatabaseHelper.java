package com.valletro.dzh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Reads the settings of the former storage, database "dzh.db", table settings(name, value), into
 * the static fields. Without that database the defaults stay and nothing is created.
 */
public final class DatabaseHelper {

    // The former language; -1 when none was kept
    public static int savedLanguage = -1;

    // The former latest-search symbols
    public static String[] latestSearchIds = new String[0];

    // The former portfolio symbols
    public static String[] portfolioIds = new String[0];

    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        File file = context.getDatabasePath("dzh.db");
        if (!file.exists()) {
            return;
        }
        try {
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            String[] language = read("language");
            if (language.length > 0) {
                savedLanguage = Integer.parseInt(language[0]);
            }
            latestSearchIds = read("latest_search");
            portfolioIds = read("my_portfolio");
        }
        catch (RuntimeException e) {
            // an unreadable database keeps the defaults
        }
    }

    private String[] read(String name) {
        Cursor cursor = database.rawQuery("select value from settings where name = ? order by rowid", new String[] { name });
        String[] values = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            values[i] = cursor.getString(0);
        }
        cursor.close();
        return values;
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
