package com.elvatix.luck.paradisegolf.utils;

/**
 * 接口签名用的常量：v2 接口的 token = MD5(time + KEY)，time 为 10 位秒级时间戳。
 */
public class Constant {

    /** 与服务端约定的签名密钥 */
    public static final String KEY = "pg_v2_sign_7Qm3Xc";
}
