/*
 * Provides a SQLiteOpenHelper for the file search.db. It creates one table, hrc, with an
 * autoincrement _id and two text columns for a name and a creation time, the first time the
 * database is opened.
 */
package com.elvatix.luck.paradisegolf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDB extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, whose body is empty, so the hrc table
     * would keep its current schema.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "search.db";//表示数据库名
    private static final String NAME_TABLE_CREATE = "create table hrc(_id INTEGER PRIMARY KEY AUTOINCREMENT,hrc_name TEXT,hrc_createTm TEXT);";

    private Context context;

    public SearchDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Create your tables here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NAME_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
