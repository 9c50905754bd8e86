/*
 * SQLiteOpenHelper that names the database file, fixes schema version 1 and runs one creation
 * statement when the database is first created.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

public class DatabaseHelper extends SQLiteOpenHelper
{
    public static final String columnA = null;
    public static final String columnB = null;
    public static final String columnC = null;
    public static final String columnD = null;
    public static final String columnE = null;
    public static final String columnF = null;
    public static final String columnG = null;
    public static final String columnH = null;

    private static final String tableName = null;
    private static final int databaseVersion = 1;

    public DatabaseHelper(Context context)
    {
        // A null cursor factory makes Android use its default; the file is opened only when a
        // readable or writable database is first requested.
        super(context, u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 67), null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // onCreate runs once per new database file, so a change to this statement reaches only
        // fresh installs or cleared app data.
        db.execSQL(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 113));

        Log.d(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 30), u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 215));
    }

    /**
     * With onUpgrade empty, raising databaseVersion runs no migration and existing tables keep
     * their old layout.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
