/*
 * Plain holder for a user shown in a comment list: an id, a display name and an avatar address.
 * All three are set through the constructor and can be changed later through setters.
 */
package com.elvatix.luck.paradisegolf.model;

/**
 * 评论列表中显示的用户：评论者或被回复者。
 */
public class User {
    /** 用户 uid */
    private String id;
    /** 显示的名字 */
    private String name;
    /** 头像地址 */
    private String headUrl;

    /**
     * Takes all three values at once and checks none of them, so any may be null.
     */
    public User(String id, String name, String headUrl) {
        this.id = id;
        this.name = name;
        this.headUrl = headUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
