package com.elvatix.luck.paradisegolf.utils;

/**
 * 视频录制参数（发布晒事时拍小视频）。
 */
public class Contant {

    /** 视频码率（bit/s） */
    public static final int DEFAULT_BITRATE = 800 * 1000;
    /** 最短录制时长（秒） */
    public static final int DEFAULT_DURATION_LIMIT_MIN = 2;
    /** 最长录制时长（秒） */
    public static final int DEFAULT_DURATION_MAX_LIMIT = 8;
    /** 水印图片（assets 中） */
    public static final String WATER_MARK_PATH = "assets://watermark/logo.png";
}
