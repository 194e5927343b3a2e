/*
 * One message record shared by the sync reply and the local message table, so its field names
 * serve as both JSON keys and the table mapping. Every field is a String except is_read. is_read
 * stays 0, meaning unread, on any parsed reply, because the reply does not carry it.
 */
package com.elvatix.luck.paradisegolf.entity;

/**
 * 一条消息：既是 /mobile/member/syncMessage 返回的 data 数组中的一项（Gson 按字段名解析），
 * 也是 MessageDB 中 message 表的一行。buid 和 is_read 只在本地表中存在。
 */
public class Message {
    /** 消息 id */
    private String mid;
    private String title;
    /** 发送者 uid、昵称、头像 */
    private String uid;
    private String uname;
    private String uavatar;
    private String link_url;
    /** 消息大类："1" 系统 "2" 球队 "3" 个人 "4" 活动 "5" 约战 */
    private String type;
    /**
     * data_type, data_id and data are opaque strings here, and this class never parses data.
     */
    private String data_type;
    private String data_id;
    private String data;
    private String content;
    /**
     * Timestamps are kept as the received text; nothing here parses or orders them.
     */
    private String created_at;
    private String updated_at;
    /**
     * message_id is stored beside mid, and this class does not relate the two.
     */
    private String message_id;
    /** 本地保存时所属的登录用户 uid */
    private String buid;
    /** 0 未读，1 已读 */
    private int is_read;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUavatar() {
        return uavatar;
    }

    public void setUavatar(String uavatar) {
        this.uavatar = uavatar;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getBuid() {
        return buid;
    }

    public void setBuid(String buid) {
        this.buid = buid;
    }

    public int getIs_read() {
        return is_read;
    }

    /**
     * Any int is accepted here, but only 0 and 1 carry meaning for the read flag.
     */
    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
