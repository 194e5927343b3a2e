package com.elvatix.luck.paradisegolf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens message.db, the local copy of the messages synced from the server (MessageDB). The table
 * starts empty: it is created on open when it does not exist yet. buid is the signed-in user the
 * row was saved for; is_read is 0 (unread) or 1. The numeric columns have INTEGER affinity, so a
 * bound "5" compares equal to a stored 5.
 */
public class DBMessageManager {
    public static final String DB_NAME = "message.db";

    private static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS message(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "buid TEXT," +
            "mid INTEGER," +
            "title TEXT," +
            "link_url TEXT," +
            "uid INTEGER," +
            "uname TEXT," +
            "uavatar TEXT," +
            "type INTEGER," +
            "data_type INTEGER," +
            "data_id INTEGER," +
            "data TEXT," +
            "content TEXT," +
            "created_at INTEGER," +
            "updated_at INTEGER," +
            "message_id INTEGER," +
            "is_read INTEGER DEFAULT 0);";

    private Context context;

    public DBMessageManager(Context context) {
        this.context = context;
    }

    /**
     * 打开消息数据库，没有消息表时先建表
     */
    public SQLiteDatabase openDatabase() {
        File file = context.getDatabasePath(DB_NAME);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL(TABLE_CREATE);
        return db;
    }
}
