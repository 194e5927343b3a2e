/*
 * Plain holder with no logic: each getter returns exactly what its setter stored, null included,
 * and nothing checks that id and user agree.
 */
package com.elvatix.luck.paradisegolf.model;

/**
 * 动态下方评论列表的一项。user 为评论者，toReplyUser 为被回复者；
 * id 为 "-1" 的一项是“查看全部评论”入口（没有 user）。
 */
public class CommentItem {
    /** 评论者 uid，入口项为 "-1" */
    private String id;
    /**
     * Stored as a String, unlike the int comment_id in CommentsModel.
     */
    private String comment_id;
    private String content;
    /**
     * Null on the see-all entry, so check id before dereferencing this.
     */
    private User user;
    private User toReplyUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getToReplyUser() {
        return toReplyUser;
    }

    public void setToReplyUser(User toReplyUser) {
        this.toReplyUser = toReplyUser;
    }
}
