package com.elvatix.luck.paradisegolf.utils;

/**
 * 接口返回的公共键与取值：{"status": ..., "msg": ..., "data": ...}。
 */
public class HttpUtil {

    /** 状态键 */
    public static final String STATUS = "status";
    /** 提示信息键 */
    public static final String MSG = "msg";
    /** 数据键 */
    public static final String DATA = "data";
    /** 成功时 status 的值 */
    public static final String SUCCEED = "1";

    /** 用户资料中的运动水平（JSON 字符串：运动 id -> 名称数组） */
    public static final String LEVEL = "level";
    /** 用户资料中的运动特点（JSON 字符串：运动 id -> 名称数组） */
    public static final String TRAIT = "trait";
}
