package com.elvatix.luck.paradisegolf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens area.db, the province / city / district table that FindCityDB reads. Table city: id, name
 * and pid; provinces have pid 0, a city's pid is its province's id and a district's pid is its
 * city's id. When the file is missing it is built from the data file assets/area_data.txt.
 */
public class DBCityManager {
    public static final String DB_NAME = "area.db";
    private static final String DATA_ASSET = "area_data.txt";

    private static final String TABLE_CREATE = "CREATE TABLE city(" +
            "id INTEGER PRIMARY KEY," +
            "name TEXT," +
            "pid INTEGER);";

    private Context context;

    public DBCityManager(Context context) {
        this.context = context;
    }

    /**
     * 打开城市数据库：不存在时先从 assets 中的数据文件建好再打开
     */
    public SQLiteDatabase openDatabase() {
        File file = context.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            DBManager.build(context, file, TABLE_CREATE, "city", DATA_ASSET);
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
