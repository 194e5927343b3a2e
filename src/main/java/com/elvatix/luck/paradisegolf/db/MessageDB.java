/*
 * Reads and writes rows of a SQLite table named message through a connection that DBMessageManager
 * opens. Every query, update and delete is scoped to the current user's id: the value under "uid"
 * in the "userInfo" preferences, default "0", is matched on the buid column. Each method opens the
 * shared connection if it is null or closed. Most methods close it again when done, so the next
 * call reopens it. hasMessage and the count methods leave it open, and saveMessage relies on that
 * when it checks for a duplicate mid and then inserts. Saving a list also sends one broadcast
 * after the inserts.
 */
package com.elvatix.luck.paradisegolf.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvatix.luck.paradisegolf.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDB {
    /**
     * Static, so every MessageDB instance shares one connection. A close from any method or
     * instance closes it for all of them, which is why each method checks isOpen before using it.
     */
    private static SQLiteDatabase database;
    private DBMessageManager dBManager;
    private SharedPreferences sp;
    private Context context;

    public MessageDB(Context context) {
        dBManager = new DBMessageManager(context);
        // Only the "uid" key is read, and each method reads it afresh, so a change of user takes
        // effect on the next call without creating a new MessageDB.
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * 打开数据库
     */

    protected void openDataBase() {
        // Overwrites the shared field with whatever DBMessageManager returns; the callers shown
        // only call this when the field is null or already closed.
        database = dBManager.openDatabase();
    }

    /**
     * 关闭数据库
     */

    protected void closeDataBase() {
        // The null check lets this run before anything has been opened.
        if (database != null)
            database.close();
    }

    /**
     * 获取消息
     */

    public List<Message> getMessages(String type_id) {
        String my_Uid = sp.getString("uid", "0");
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        // Returns only rows of this type for the current user, newest first by created_at.
        String sql = "SELECT * from message where type=? and buid=? order by created_at desc";
        Cursor cur = database.rawQuery(sql, new String[]{String.valueOf(type_id), my_Uid});
        if (cur != null) {
            try {
                // Sizing the list to the row count up front avoids regrowing it while rows are
                // copied.
                int num = cur.getCount();
                List<Message> list = new ArrayList<>(num);
                if (cur.moveToFirst()) {
                    do {
                        // getColumnIndex returns -1 for a missing column and the read then throws;
                        // the catch below turns that into a null result rather than a partial
                        // list.
                        int mid = cur.getInt(cur.getColumnIndex("mid"));
                        String title = cur.getString(cur.getColumnIndex("title"));

                        int uid = cur.getInt(cur.getColumnIndex("uid"));
                        int is_read = cur.getInt(cur.getColumnIndex("is_read"));

                        String uname = cur.getString(cur.getColumnIndex("uname"));
                        String uavatar = cur.getString(cur.getColumnIndex("uavatar"));
                        String link_url = cur.getString(cur.getColumnIndex("link_url"));
                        int type = cur.getInt(cur.getColumnIndex("type"));
                        int data_type = cur.getInt(cur.getColumnIndex("data_type"));
                        int data_id = cur.getInt(cur.getColumnIndex("data_id"));
                        String data = cur.getString(cur.getColumnIndex("data"));
                        String content = cur.getString(cur.getColumnIndex("content"));
                        int created_at = cur.getInt(cur.getColumnIndex("created_at"));
                        int updated_at = cur.getInt(cur.getColumnIndex("updated_at"));
                        int message_id = cur.getInt(cur.getColumnIndex("message_id"));
                        int buid = cur.getInt(cur.getColumnIndex("buid"));
                        // Numeric columns are turned back into strings because Message keeps ids
                        // and timestamps as strings, e.g. a created_at of 1500000000 becomes
                        // "1500000000".
                        Message message = new Message();
                        message.setMid(String.valueOf(mid));
                        message.setTitle(title);
                        message.setUid(String.valueOf(uid));
                        message.setUname(uname);
                        message.setLink_url(link_url);
                        message.setBuid(String.valueOf(buid));
                        message.setUavatar(uavatar);
                        message.setType(String.valueOf(type));
                        message.setData_type(String.valueOf(data_type));
                        message.setData_id(String.valueOf(data_id));
                        message.setData(data);
                        message.setContent(content);
                        message.setCreated_at(String.valueOf(created_at));
                        message.setUpdated_at(String.valueOf(updated_at));

                        message.setMessage_id(String.valueOf(message_id));
                        message.setIs_read(is_read);
                        list.add(message);
                    } while (cur.moveToNext());
                }
                // No matching rows still gives an empty list; null comes only from the exception
                // path.
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the connection here means the next call on any instance must reopen it.
                database.close();
                cur.close();
            }
        } else {
            database.close();
            cur.close();
        }
        return null;
    }

    /**
     * 获取所有消息
     */

    public String getMessages() {
        String my_Uid = sp.getString("uid", "0");
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        String sql = "SELECT * from message where buid=? order by created_at desc";
        Cursor cur = database.rawQuery(sql, new String[]{my_Uid});
        if (cur != null) {
            try {
                // Builds a comma-terminated list of mids, newest first: mids 7 then 3 give "7,3,",
                // and no rows give an empty string.
                StringBuffer buffer = new StringBuffer();
                if (cur.moveToFirst()) {
                    do {
                        int mid = cur.getInt(cur.getColumnIndex("mid"));
                        buffer.append(mid).append(",");
                    } while (cur.moveToNext());
                }
                return buffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.close();
                cur.close();
            }
        } else {
            database.close();
            cur.close();
        }
        return null;
    }

    /**
     * 获取消息是否存在
     */

    public boolean hasMessage(String mid) {
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        String my_Uid = sp.getString("uid", "0");
        // Only whether a first row exists matters, so the ORDER BY does not change the answer.
        String sql = "SELECT * from message where mid=? and buid=? order by created_at desc";
        Cursor cur = database.rawQuery(sql, new String[]{String.valueOf(mid), my_Uid});
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only the cursor is closed; the connection stays open so saveMessage can insert
                // on it right after this check.
                cur.close();
            }
        } else {
            cur.close();
        }
        // Reached after an exception, so a failed lookup reads as "not present".
        return false;
    }

    /**
     * 获取消息类型
     */

    public List<Message> getMessagesDataType(String data_type) {
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        // Same row mapping as getMessages(type_id) but filtered on data_type, and buid is not
        // copied into the returned messages.
        String sql = "SELECT * from message where data_type=? and buid=? order by created_at desc";
        Cursor cur = database.rawQuery(sql, new String[]{String.valueOf(data_type), sp.getString("uid", "0")});
        if (cur != null) {
            try {
                int num = cur.getCount();
                List<Message> list = new ArrayList<>(num);
                if (cur.moveToFirst()) {
                    do {
                        int mid = cur.getInt(cur.getColumnIndex("mid"));
                        String title = cur.getString(cur.getColumnIndex("title"));

                        int uid = cur.getInt(cur.getColumnIndex("uid"));
                        int is_read = cur.getInt(cur.getColumnIndex("is_read"));

                        String uname = cur.getString(cur.getColumnIndex("uname"));
                        String uavatar = cur.getString(cur.getColumnIndex("uavatar"));
                        int type = cur.getInt(cur.getColumnIndex("type"));
                        int dataType = cur.getInt(cur.getColumnIndex("data_type"));
                        int data_id = cur.getInt(cur.getColumnIndex("data_id"));
                        String data = cur.getString(cur.getColumnIndex("data"));
                        String content = cur.getString(cur.getColumnIndex("content"));
                        int created_at = cur.getInt(cur.getColumnIndex("created_at"));
                        int updated_at = cur.getInt(cur.getColumnIndex("updated_at"));
                        int message_id = cur.getInt(cur.getColumnIndex("message_id"));
                        String link_url = cur.getString(cur.getColumnIndex("link_url"));
                        Message message = new Message();
                        message.setMid(String.valueOf(mid));
                        message.setTitle(title);
                        message.setUid(String.valueOf(uid));
                        message.setUname(uname);
                        message.setUavatar(uavatar);
                        message.setType(String.valueOf(type));
                        message.setData_type(String.valueOf(dataType));
                        message.setData_id(String.valueOf(data_id));
                        message.setData(data);
                        message.setLink_url(link_url);
                        message.setContent(content);
                        message.setCreated_at(String.valueOf(created_at));
                        message.setUpdated_at(String.valueOf(updated_at));
                        message.setMessage_id(String.valueOf(message_id));
                        message.setIs_read(is_read);
                        list.add(message);
                    } while (cur.moveToNext());
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.close();
                cur.close();
            }
        } else {
            database.close();
            cur.close();
        }
        return null;
    }

    /**
     * 获取消息回复
     */

    public List<Message> getMessagesReplyData(String data_type) {
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        // data_type is a comma-separated list for the IN clause
        String sql = "SELECT * from message where data_type in(" + data_type + ") and buid=? order by created_at desc";
        // Only the user id is bound. The data_type text is already part of the SQL, so it must be
        // a valid value list such as "3,4,5", which yields data_type in(3,4,5).
        Cursor cur = database.rawQuery(sql, new String[]{sp.getString("uid", "0")});

        if (cur != null) {
            try {
                int num = cur.getCount();
                List<Message> list = new ArrayList<>(num);
                if (cur.moveToFirst()) {
                    do {
                        int mid = cur.getInt(cur.getColumnIndex("mid"));
                        String title = cur.getString(cur.getColumnIndex("title"));

                        int uid = cur.getInt(cur.getColumnIndex("uid"));
                        int is_read = cur.getInt(cur.getColumnIndex("is_read"));

                        String uname = cur.getString(cur.getColumnIndex("uname"));
                        String avatar = cur.getString(cur.getColumnIndex("uavatar"));
                        int type = cur.getInt(cur.getColumnIndex("type"));
                        int dataType = cur.getInt(cur.getColumnIndex("data_type"));
                        int data_id = cur.getInt(cur.getColumnIndex("data_id"));
                        String data = cur.getString(cur.getColumnIndex("data"));
                        String content = cur.getString(cur.getColumnIndex("content"));
                        int created_at = cur.getInt(cur.getColumnIndex("created_at"));
                        int updated_at = cur.getInt(cur.getColumnIndex("updated_at"));
                        int message_id = cur.getInt(cur.getColumnIndex("message_id"));
                        String link_url = cur.getString(cur.getColumnIndex("link_url"));
                        Message message = new Message();
                        message.setMid(String.valueOf(mid));
                        message.setTitle(title);
                        message.setUid(String.valueOf(uid));
                        message.setUname(uname);
                        message.setUavatar(avatar);
                        message.setType(String.valueOf(type));
                        message.setData_type(String.valueOf(dataType));
                        message.setData_id(String.valueOf(data_id));
                        message.setData(data);
                        message.setLink_url(link_url);
                        message.setContent(content);
                        message.setCreated_at(String.valueOf(created_at));
                        message.setUpdated_at(String.valueOf(updated_at));
                        message.setMessage_id(String.valueOf(message_id));
                        message.setIs_read(is_read);
                        list.add(message);
                    } while (cur.moveToNext());
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.close();
                cur.close();
            }
        } else {
            database.close();
            cur.close();
        }
        return null;
    }

    /**
     * 获取消息未读数量
     */
    public int getMessagesCount(String type_id) {

        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        // Selecting whole rows and taking getCount gives the number of unread (is_read = 0)
        // messages of this type for the current user.
        String sql = "SELECT * from message where is_read = 0 and type=? and buid=?";
        Cursor cur = database.rawQuery(sql, new String[]{String.valueOf(type_id), sp.getString("uid", "0")});
        // The connection stays open here; only the cursor is closed.
        int count = cur.getCount();
        cur.close();
        return count;
    }

    public int getMessagesCountType(String data_type) {

        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        String sql = "SELECT * from message where is_read = 0 and data_type=? and buid=?";
        Cursor cur = database.rawQuery(sql, new String[]{String.valueOf(data_type), sp.getString("uid", "0")});
        int count = cur.getCount();
        cur.close();
        return count;
    }

    public int getMessagesRelyCount(String data_type) {

        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        // As in getMessagesReplyData, the list is spliced into the SQL text, so "1,2" counts
        // unread rows whose data_type is 1 or 2.
        String sql = "SELECT * from message where is_read = 0 and data_type in(" + data_type + ") and buid=?";
        Cursor cur = database.rawQuery(sql, new String[]{sp.getString("uid", "0")});
        int count = cur.getCount();
        cur.close();
        return count;
    }

    public int getMessagesCount() {

        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        // Counts unread messages of every type for the current user.
        String sql = "SELECT * from message where is_read = 0 and buid=?";
        Cursor cur = database.rawQuery(sql, new String[]{sp.getString("uid", "0")});
        int count = cur.getCount();
        cur.close();
        return count;
    }

    /**
     * 更新消息
     */

    public boolean updateMessageRead(String type_id) {
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        ContentValues values = new ContentValues();
        // Marks every matching row read; rows already read are rewritten with the same value.
        values.put("is_read", "1");

        database.update("message", values, "type=? and buid=?",
                new String[]{type_id, sp.getString("uid", "0")});
        database.close();
        // Returns true whether or not any row matched.
        return true;
    }

    /**
     * Same as updateMessageRead, but rows are matched on data_type instead of type.
     */
    public boolean updateMessageTypeRead(String data_type) {
        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        ContentValues values = new ContentValues();
        values.put("is_read", "1");

        database.update("message", values, "data_type=? and buid=?",
                new String[]{data_type, sp.getString("uid", "0")});
        database.close();
        return true;
    }

    public boolean saveMessage(Message message) {

        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        // A mid already stored for this user is skipped, so saving the same message twice leaves
        // one row.
        if (!hasMessage(message.getMid())) {
            ContentValues values = new ContentValues();
            // buid comes from preferences, not from the Message, so the row belongs to whoever is
            // logged in when it is saved.
            values.put("buid", sp.getString("uid", "0"));
            values.put("mid", message.getMid());
            values.put("link_url", message.getLink_url());
            values.put("title", message.getTitle());
            values.put("uid", message.getUid());
            values.put("uname", message.getUname());
            values.put("uavatar", message.getUavatar());
            values.put("type", message.getType());
            values.put("data_type", message.getData_type());
            values.put("data_id", message.getData_id());
            values.put("data", message.getData());
            values.put("content", message.getContent());
            values.put("created_at", message.getCreated_at());
            // This path stores updated_at as an empty string, while the list version keeps the
            // message's own value; is_read always starts at 0.
            values.put("updated_at", "");
            values.put("is_read", "0");
            database.insert("message", null, values);
        }

        database.close();
        // Returns true even when the insert was skipped as a duplicate.
        return true;
    }

    public boolean saveMessage(List<Message> messages) {

        if (database == null || !database.isOpen()) {
            openDataBase();
        }

        for (Message message : messages) {
            // Each insert lands before the next hasMessage call, so a mid repeated inside the list
            // is also stored only once.
            if (!hasMessage(message.getMid())) {
                ContentValues values = new ContentValues();
                values.put("buid", sp.getString("uid", "0"));
                values.put("mid", message.getMid());
                values.put("title", message.getTitle());
                values.put("link_url", message.getLink_url());
                values.put("uid", message.getUid());
                values.put("uname", message.getUname());
                values.put("uavatar", message.getUavatar());
                values.put("type", message.getType());
                values.put("data_type", message.getData_type());
                values.put("data_id", message.getData_id());
                values.put("data", message.getData());
                values.put("content", message.getContent());
                values.put("created_at", message.getCreated_at());
                values.put("updated_at", message.getUpdated_at());
                values.put("is_read", "0");

                database.insert("message", null, values);
            }
        }
        // Sent once after the loop, even when the list was empty or every message was a duplicate.
        Intent intent1 = new Intent("com.elvatix.luck.paradisegolf");
        context.sendBroadcast(intent1);
        database.close();
        return true;
    }

    public boolean deleteMessage(String mid) {

        if (database == null || !database.isOpen()) {
            openDataBase();
        }
        // Deletes the row with this mid only for the current user; a row with the same mid under
        // another buid is left alone.
        database.delete("message", "mid = ? and buid=?",
                new String[]{mid, sp.getString("uid", "0")});
        database.close();
        return true;
    }

    /**
     * 删除所有数据
     */
    public void deleteDataBase(Context context) {
        // Context.deleteDatabase removes the "area.db" file and its journal files; its boolean
        // result is not returned, and it uses the context passed here, not the one stored by the
        // constructor.
        context.deleteDatabase("area.db");
    }
}
