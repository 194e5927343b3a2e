/*
 * Stores delivery addresses in a local SQLite database. The helper creates the single ads table on
 * first open, and saveAddress writes one row per call from an AdrsModel, filling the flag and
 * timestamp columns itself.
 */
package com.elvatix.luck.paradisegolf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvatix.luck.paradisegolf.model.AdrsModel;

public class AddressDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "address.db";
    private static final int DATABASE_VERSION = 1;
    private Context context=null;

    /**
     * Every column except _id is TEXT, so the default flag and the creation time are stored as
     * strings.
     */
    private static final String NAME_TABLE_CREATE="create table ads(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "ads_name TEXT," +
            "ads_phone TEXT," +
            "ads_address TEXT," +
            "ads_default TEXT," +
            "ads_create_tm TEXT);";

    public AddressDB(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    //存地址
    public void saveAddress(AdrsModel ads_model){
        //得到SQLiteDatabase
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("ads_name", ads_model.getName());
        values.put("ads_phone", ads_model.getPhone());
        values.put("ads_address", ads_model.getAddress());
        // Every new address starts with the default flag "0"; this method has no way to set any
        // other value.
        values.put("ads_default", "0");
        // Creation time is kept as the first ten digits of the millisecond clock, which is whole
        // seconds for a 13-digit value: 1700000000123 becomes "1700000000".
        values.put("ads_create_tm", String.valueOf(System.currentTimeMillis()).substring(0, 10));
        db.insert("ads", null, values);
        db.close();



    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(NAME_TABLE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
