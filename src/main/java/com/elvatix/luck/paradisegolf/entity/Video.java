package com.elvatix.luck.paradisegolf.entity;

import android.graphics.Bitmap;

/**
 * 发布页选中的本地视频：缩略图和文件路径（ReleaseActivity 的视频格子）。
 */
public class Video {
    /** 视频缩略图 */
    private Bitmap bitmap;
    /** 视频文件的本地路径，上传时按此路径读取文件 */
    private String videoPath;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
