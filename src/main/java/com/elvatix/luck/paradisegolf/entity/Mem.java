/*
 * Holds one member row that pairs a username with a uid, both strings set without validation.
 */
package com.elvatix.luck.paradisegolf.entity;

/**
 * MemberUserDB 中 member 表的一行：用户名与 uid 的对应。
 */
public class Mem {
    private String username;
    private String uid;

    public Mem() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
