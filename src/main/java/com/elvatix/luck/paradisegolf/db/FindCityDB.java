/*
 * Reads a three-level place hierarchy from a prebuilt SQLite table named city, where each row's
 * pid points to its parent's id. Provinces are the rows with pid 0. getCitys and getDistrict fetch
 * the children of a given id and turn each row's name and id into a Model or District, as
 * getProvinces does with Sort. Each query first opens the connection through DBCityManager if it
 * is missing or closed. The connection field is static, so all instances share it.
 */
package com.elvatix.luck.paradisegolf.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvatix.luck.paradisegolf.entity.District;
import com.elvatix.luck.paradisegolf.entity.Model;
import com.elvatix.luck.paradisegolf.entity.Sort;

import java.util.ArrayList;
import java.util.List;

public class FindCityDB {
    /**
     * Static, so closing it through one instance closes it for every other instance; each query
     * checks isOpen again before use.
     */
    private static SQLiteDatabase database;
    private DBCityManager dBManager;

    public FindCityDB(Context context) {
        dBManager = new DBCityManager(context);
    }

    /**
     * 打开数据库
     */
    protected void openDataBase() {
        database = dBManager.openDatabase();
    }

    /**
     * 关闭数据库
     */
    protected void closeDataBase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * 查询全国所有省份
     * @return
     */
    public List<Sort> getProvinces() {
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        List<Sort> list = null;
        // Rows with pid 0 have no parent and are treated as provinces.
        Cursor cursor = database.rawQuery("SELECT * from city" + " where pid=0", null);
        if (cursor!=null) {
            try {
                int count = cursor.getCount();
                // Sized to the row count. If no row matches, the method returns this empty list,
                // but any exception while reading returns null instead, so callers must handle
                // both.
                list = new ArrayList<>(count);
                if (cursor.moveToFirst()) {
                    do{
                        String key = cursor.getString(cursor.getColumnIndex("name"));
                        String id1 = cursor.getString(cursor.getColumnIndex("id"));
                        Sort fin_proj = new Sort();
                        fin_proj.setId(id1);
                        fin_proj.setSortName(key);
                        list.add(fin_proj);
                    }while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }finally {
                // The finally block closes the cursor on the normal path and also on the early
                // null return.
                cursor.close();
            }
        }else {
            cursor.close();
        }
        return list;
    }

    /**
     * 查询某省对应的市
     * @param sortId
     * @return
     */
    public List<Model> getCitys(String sortId) {
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        List<Model> list = null;
        // Any id can be passed here: a province id returns the rows whose pid equals that id.
        Cursor cursor = database.rawQuery("SELECT * from city where pid = ?", new String[]{String.valueOf(sortId)});
        if (cursor!=null) {
            try {
                int count = cursor.getCount();
                list = new ArrayList<>(count);
                if (cursor.moveToFirst()) {
                    do{
                        String key = cursor.getString(cursor.getColumnIndex("name"));
                        String id1 = cursor.getString(cursor.getColumnIndex("id"));
                        Model fin_proj = new Model();
                        fin_proj.setId(id1);
                        fin_proj.setModelName(key);
                        list.add(fin_proj);
                    }while (cursor.moveToNext());
                }
            } catch (Exception e) {
                return  null;
            }finally {
                cursor.close();
            }
        }else {
            cursor.close();
        }
        return list;
    }

    /**
     * 查询某市对应的区
     * @param sortId
     * @return
     */
    public List<District> getDistrict(String sortId) {
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        List<District> list = null;
        // Uses the same query as getCitys and differs only in the entity type, so passing a city
        // id yields its districts.
        Cursor cursor = database.rawQuery("SELECT * from city where pid = ?", new String[]{String.valueOf(sortId)});
        if (cursor!=null) {
            try {
                int count = cursor.getCount();
                list = new ArrayList<>(count);
                if (cursor.moveToFirst()) {
                    do{
                        String key = cursor.getString(cursor.getColumnIndex("name"));
                        String id1 = cursor.getString(cursor.getColumnIndex("id"));
                        District fin_proj = new District();
                        fin_proj.setId(id1);
                        fin_proj.setDistrictName(key);
                        list.add(fin_proj);
                    }while (cursor.moveToNext());
                }
            } catch (Exception e) {
                return null;
            }finally {
                cursor.close();
            }
        }else {
            cursor.close();
        }
        return list;
    }
    /**
     * 删除数据库
     *
     * @param context
     */
    public void deleteDataBase(Context context) {
        // Removes the database file named "area.db" from the app's database directory and leaves
        // the static connection field as it is.
        context.deleteDatabase("area.db");
    }

}
