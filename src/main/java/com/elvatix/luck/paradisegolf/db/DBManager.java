package com.elvatix.luck.paradisegolf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Opens pro.db, the local store of sports (项目), their levels (水平) and traits (特点) that FindDB
 * reads and updates. The file does not ship in binary form: when it is missing (first start, or
 * after FindDB.deleteDataBase at login) it is built from the data file assets/pro_data.txt.
 * <p>
 * Table data: one row per sport (pro_id "1", project_id = sport id), per level (project_id =
 * sport id, pro_id ""), and per trait (project_id "0", project_ted = sport id, pro_id "").
 * project_iscb / is_checked hold "0" or "1".
 */
public class DBManager {
    private static final String TAG = "DBManager";
    public static final String DB_NAME = "pro.db";
    /** Data file in assets: a header line with the column names, then one row per line. */
    private static final String DATA_ASSET = "pro_data.txt";

    private static final String TABLE_CREATE = "CREATE TABLE data(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "project_name TEXT," +
            "project_id TEXT," +
            "project_iscb TEXT," +
            "project_ted TEXT," +
            "pro_id TEXT," +
            "is_checked TEXT);";

    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * 打开数据库：不存在时先从 assets 中的数据文件建好再打开
     */
    public SQLiteDatabase openDatabase() {
        File file = context.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            build(context, file, TABLE_CREATE, "data", DATA_ASSET);
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Creates the database file at target with one table, filled from a data file in assets. The
     * file is written under a temporary name and renamed when complete, so an interrupted build
     * never leaves a half-filled database behind.
     */
    static void build(Context context, File target, String createSql, String table, String asset) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File tmp = new File(target.getPath() + ".tmp");
        if (tmp.exists()) {
            tmp.delete();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
        try {
            db.beginTransaction();
            try {
                db.execSQL(createSql);
                loadRows(context, db, table, asset);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
        }
        new File(tmp.getPath() + "-journal").delete();
        if (!tmp.renameTo(target)) {
            Log.e(TAG, "cannot rename " + tmp + " to " + target);
        }
    }

    /**
     * Reads the asset line by line: the first line names the columns, each further line is a row.
     * Fields are separated by "|"; empty lines and lines starting with "#" are skipped. Each row
     * is inserted with bound values (ContentValues).
     */
    private static void loadRows(Context context, SQLiteDatabase db, String table, String asset) {
        InputStream in = null;
        try {
            in = context.getAssets().open(asset);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String[] columns = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\|", -1);
                if (columns == null) {
                    columns = fields;
                    continue;
                }
                ContentValues values = new ContentValues();
                for (int i = 0; i < columns.length && i < fields.length; i++) {
                    values.put(columns[i].trim(), fields[i].trim());
                }
                db.insert(table, null, values);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read asset " + asset, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
