/*
 * Shared album constants: the image limit, an app name and the preference key for temporary
 * images.
 */
package com.elvatix.luck.paradisegolf.album;

public class CustomConstants {

    /**
     * 图片最大个数
     */
    public final static int MAX_IMAGE_SIZE = 9;
    /**
     * 应用程序名字
     */
    public final static String APPLICATION_NAME = "myApp";
    /**
     * 临时图片的存储键
     */
    public final static String PREF_TEMP_IMAGES = "pref_temp_images";
}
