/*
 * Pairs an emoji's drawable resource id with its bracketed text. The no-argument constructor
 * leaves imageUri at 0 and content null until the setters run.
 */
package com.elvatix.luck.paradisegolf.entity;

/**
 * 表情面板中的一个表情：图片资源和插入输入框的文字，如 "[微笑]"。
 * 输入框只插入 content，显示时再由 WeiBoContentTextUtil 把文字换成图片。
 */
public class Emoji {
    /** 表情图片的资源 id */
    private int imageUri;
    /** 表情对应的文字，形如 "[xx]" */
    private String content;

    public Emoji() {
    }

    public Emoji(int imageUri, String content) {
        this.imageUri = imageUri;
        this.content = content;
    }

    public int getImageUri() {
        return imageUri;
    }

    public void setImageUri(int imageUri) {
        this.imageUri = imageUri;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
