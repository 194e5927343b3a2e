/*
 * Keeps a local SQLite table that maps usernames to uids. saveMember inserts a row only when
 * hasMember finds no row with that username, and selectMember reads a user back as a Mem, or null.
 */
package com.elvatix.luck.paradisegolf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvatix.luck.paradisegolf.entity.Mem;

/**
 * 记录user
 */
public class MemberUserDB extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "mm.db";
    private static final int DATABASE_VERSION = 1;
    private Context context=null;

    /**
     * There is no unique constraint on username; uniqueness rests only on the check in saveMember.
     */
    private static final String NAME_TABLE_CREATE="create table member(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "username TEXT," +
            "uid TEXT);";

    public MemberUserDB(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * 查询
     * @return
     */
    public Mem selectMember(String username) {
        Mem mem=null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * from member" + " where username = ?", new String[]{String.valueOf(username)});
        if(cursor!=null){
            try{
                // The loop replaces mem for each matching row, so with duplicate usernames the
                // last row read wins. With no match, mem stays null.
                if (cursor.moveToFirst()) {
                    do {
                        String username1 = cursor.getString(cursor
                                .getColumnIndex("username"));
                        String uid = cursor.getString(cursor
                                .getColumnIndex("uid"));

                        mem = new Mem();
                        mem.setUsername(username1);
                        mem.setUid(uid);
                    } while (cursor.moveToNext());
                }
            }catch (Exception e){
                e.printStackTrace();
                // An exception while reading also yields null, which callers cannot tell apart
                // from no match.
                return null;
            }finally {
                // Closes the connection on both paths, including the early return from the catch.
                db.close();
                cursor.close();
            }
        }else {
            db.close();
            cursor.close();
        }
        return mem;
    }

    /**
     * 存入
     * @param mem
     */
    public void saveMember(Mem mem) {
        //得到SQLiteDatabase
        SQLiteDatabase db = this.getReadableDatabase();

        // hasMember takes its handle from the same helper and closes only its cursor, so db is
        // still usable for the insert below. The connection is closed only when a row is inserted.
        if(!hasMember(mem.getUsername())) {
            ContentValues values = new ContentValues();
            values.put("username",mem.getUsername());
            values.put("uid",mem.getUid());
            db.insert("member",null, values);
            db.close();
        }
    }

    /**
     * 查询是否已经存在
     * @param mem
     * @return
     */
    public boolean hasMember(String mem) {

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * from member where username = ?", new String[]{String.valueOf(mem)});
        if(cursor!=null){
            try{
                // moveToFirst is true exactly when at least one row matches, so the row count is
                // never read.
                return cursor.moveToFirst();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                cursor.close();
            }
        }else {
            cursor.close();
        }
        // Reached only when the read throws, so an error counts as the user not being present.
        return false;

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(NAME_TABLE_CREATE);

    }

    /**
     * The body is empty: with DATABASE_VERSION at 1 nothing runs, and raising the version would
     * leave the existing member table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
