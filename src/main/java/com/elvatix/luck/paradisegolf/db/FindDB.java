/*
 * Reads and updates selection state in a prebuilt SQLite table named data, which holds three kinds
 * of sport entries. Top-level projects have pro_id 1, levels link to a project through project_id,
 * and techniques link through project_ted. The get methods turn rows into Pro, ProLevel or ProTed
 * objects and map the text flag project_iscb to a boolean; the update methods write those objects
 * back. Each method opens the shared static connection through DBManager when it is absent or
 * closed. Each update closes it afterwards, so the next call reopens it.
 */
package com.elvatix.luck.paradisegolf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvatix.luck.paradisegolf.entity.Pro;
import com.elvatix.luck.paradisegolf.entity.ProLevel;
import com.elvatix.luck.paradisegolf.entity.ProTed;

import java.util.ArrayList;
import java.util.List;

public class FindDB {
    /**
     * Shared by all instances, so a close from any update method or from closeDataBase affects
     * every FindDB until the next lazy open.
     */
    private static SQLiteDatabase database;
    private DBManager dBManager;

    public FindDB(Context context) {
        dBManager = new DBManager(context);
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
    public void closeDataBase() {
        if (database != null) {
            database.close();
        }
    }
    /**
     * 查询所有可选的运动项目
     * @return
     */
    public List<Pro> getProvinces() {
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        List<Pro> list = null;
        // pro_id=1 selects the top-level projects; updateLevelChecked and updateTedChecked write
        // pro_id as "", which keeps their rows out of this list.
        Cursor cursor = database.rawQuery("SELECT * from data where pro_id=1", null);
        if (cursor!=null) {
            try {
                int count = cursor.getCount();
                list = new ArrayList<>(count);
                if (cursor.moveToFirst()) {
                    do{
                        String key = cursor.getString(cursor.getColumnIndex("project_name"));
                        String id1 = cursor.getString(cursor.getColumnIndex("project_id"));
                        String iscb = cursor.getString(cursor.getColumnIndex("project_iscb"));
                        Pro fin_proj = new Pro();
                        fin_proj.setProject_id(id1);
                        fin_proj.setPro_name(key);
                        // Only the exact text "0" means unchecked, and any other value, such as
                        // "1", means checked. A null flag throws here, and the catch then turns
                        // the whole result into null.
                        if(iscb.equals("0")) {
                            fin_proj.setPro_iscb(false);
                        }else {
                            fin_proj.setPro_iscb(true);
                        }
                        list.add(fin_proj);
                    }while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Callers get null on any read error but an empty list when no row matches.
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
     * 对项目进行选中
     * @param pro
     */
    public void updateProChecked(Pro pro){
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        // The whole row is rewritten, not just the flag. project_ted is reset to "" and pro_id is
        // forced to "1", so applying this to a level or technique row would make getProvinces
        // return it.
        ContentValues values = new ContentValues();
        values.put("project_name",pro.getPro_name());
        values.put("project_id",pro.getProject_id());
        if(pro.isPro_iscb()) {
            values.put("project_iscb","1");
        }else {
            values.put("project_iscb","0");
        }
        values.put("project_ted","");
        values.put("pro_id","1");
        // Matches on the name alone, so every row with that project_name receives these values.
        database.update("data",values,"project_name = ?", new String[]{pro.getPro_name()});
        // Closes the shared connection; later calls reopen it through the isOpen check.
        database.close();
    }
    /**
     * 对大项目进行选中
     * @param pro
     */
    public void updateChecked(Pro pro){
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        ContentValues values = new ContentValues();
        values.put("project_name",pro.getPro_name());
        values.put("project_id",pro.getProject_id());
        if(pro.isPro_iscb()) {
            values.put("project_iscb","1");
        }else {
            values.put("project_iscb","0");
        }
        values.put("project_ted","");
        values.put("pro_id","1");
        // Performs the same rewrite as updateProChecked and also writes the is_checked column as
        // "1" or "0" from isChecked.
        if(pro.isChecked()) {
            values.put("is_checked","1");
        }else {
            values.put("is_checked","0");
        }
        database.update("data",values,"project_name = ?", new String[]{pro.getPro_name()});
        database.close();
    }

    /**
     * 对运动级别进行选中
     * @param pro
     */
    public void updateLevelChecked(ProLevel pro){
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        ContentValues values = new ContentValues();
        values.put("project_name",pro.getPro_name());
        values.put("project_id",pro.getPro_id());
        if(pro.isPro_iscb()) {
            values.put("project_iscb","1");
        }else {
            values.put("project_iscb","0");
        }
        values.put("project_ted","");
        // Levels are written with an empty pro_id, which keeps them out of getProvinces.
        values.put("pro_id","");
        // The name and project_id together select the row, so a level with the same name under
        // another project stays unchanged.
        database.update("data",values,"project_name = ? and project_id = ?", new String[]{pro.getPro_name(),pro.getPro_id()});
        database.close();
    }

    /**
     * 对运动技巧进行选中
     * @param pro
     */
    public void updateTedChecked(ProTed pro){
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        ContentValues values = new ContentValues();
        values.put("project_name",pro.getPro_name());
        // Techniques are stored with project_id "0" and keep their link in project_ted, which
        // holds the ProTed id.
        values.put("project_id","0");
        if(pro.isPro_iscb()) {
            values.put("project_iscb","1");
        }else {
            values.put("project_iscb","0");
        }
        values.put("project_ted",pro.getPro_id());
        values.put("pro_id","");
        // The name plus project_ted select the row, which matches how getProTed looks up
        // techniques.
        database.update("data",values,"project_name = ? and project_ted = ?", new String[]{pro.getPro_name(),pro.getPro_id()});
        database.close();
    }

    /**
     * 根据项目id查询运动
     * @param sortId
     * @return
     */
    public List<ProLevel> getCitys(String sortId) {
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        List<ProLevel> list = null;
        // Returns every row whose project_id equals sortId, before the name filter below is
        // applied.
        Cursor cursor = database.rawQuery("SELECT * from data where project_id = ?", new String[]{String.valueOf(sortId)});
        if (cursor!=null) {
            try {
                int count = cursor.getCount();
                list = new ArrayList<>(count);
                if (cursor.moveToFirst()) {
                    do{
                        String key = cursor.getString(cursor.getColumnIndex("project_name"));
                        String id1 = cursor.getString(cursor.getColumnIndex("project_id"));
                        String iscb = cursor.getString(cursor.getColumnIndex("project_iscb"));
                        // Rows with any of the eight listed names are skipped, so they never
                        // appear as levels even when their project_id matches sortId.
                        if(!key.equals("足球")&&!key.equals("篮球")&&!key.equals("网球")&&!key.equals("乒乓球")&&!key.equals("羽毛球")&&
                                !key.equals("高尔夫")&&!key.equals("斯诺克")&&!key.equals("美式台球")){
                            ProLevel fin_proj = new ProLevel();
                            fin_proj.setPro_id(id1);
                            fin_proj.setPro_name(key);

                            if(iscb.equals("0")) {
                                fin_proj.setPro_iscb(false);
                            }else {
                                fin_proj.setPro_iscb(true);
                            }
                            list.add(fin_proj);
                        }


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
     * 根据运动的id查询运动技巧
     * @param sortId
     * @return
     */
    public List<ProTed> getProTed(String sortId) {
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        List<ProTed> list = null;
        // Techniques are found through project_ted, not project_id.
        Cursor cursor = database.rawQuery("SELECT * from data where project_ted = ?", new String[]{String.valueOf(sortId)});
        if (cursor!=null) {
            try {
                int count = cursor.getCount();
                list = new ArrayList<>(count);
                if (cursor.moveToFirst()) {
                    do{


                        String key = cursor.getString(cursor.getColumnIndex("project_name"));
                        // The ProTed id comes from project_ted, the same value updateTedChecked
                        // later matches on.
                        String id1 = cursor.getString(cursor.getColumnIndex("project_ted"));
                        String iscb = cursor.getString(cursor.getColumnIndex("project_iscb"));
                        ProTed fin_proj = new ProTed();
                        fin_proj.setPro_id(id1);
                        fin_proj.setPro_name(key);

                        if(iscb.equals("0")) {
                            fin_proj.setPro_iscb(false);
                        }else {
                            fin_proj.setPro_iscb(true);
                        }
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
        // Removes the database file named "pro.db" from the app's database directory and leaves
        // the static connection field as it is.
        context.deleteDatabase("pro.db");
    }

}
