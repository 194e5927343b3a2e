/*
 * Reuses the parent gallery unchanged and, after the parent's setup, registers itself with
 * ApplicationManager as an image screen.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.os.Bundle;

import com.elvatix.luck.paradisegolf.application.ApplicationManager;

/**
 * 发布前预览已选的本地图片（extra "imgs" 本地路径列表，"Id" 起始位置），与查看大图相同：
 * 左右滑动、显示 "当前/总数"、点击关闭。作为图片界面登记，发布成功后一起关闭。
 */
public class PreviewActivity extends PhotoActivitySelect {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationManager.addImgActivity(this);
    }
}
