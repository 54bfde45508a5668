/*
 * Each call returns a new SQLiteOpenHelper on the same database file. The table is created when a
 * helper first opens a database that does not exist yet.
 */
package com.velviria.name.core.repository.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of collected names: table collect(datetime, userid, content), content being the serialized UserInfo.
 */
public class CollectDatabaseHelperFactory {
    private static final String DATABASE_NAME = "name_collect.db";
    private static final int DATABASE_VERSION = 1;
    public static SQLiteOpenHelper getHelper(Context context) {
        // Using the application context keeps the helper from holding on to an Activity.
        return new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE collect (_id INTEGER PRIMARY KEY AUTOINCREMENT, datetime INTEGER, userid TEXT, content TEXT)");
            }

            // Empty, so raising DATABASE_VERSION runs this method and leaves the schema unchanged.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
