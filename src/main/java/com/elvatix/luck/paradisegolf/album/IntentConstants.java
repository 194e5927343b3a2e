/*
 * Intent extra keys used between album screens to pass the image list, the selected position, the
 * album name and how many images can still be added.
 */
package com.elvatix.luck.paradisegolf.album;

public class IntentConstants {

	/**
	 * 图片列表
	 */
	public static final String EXTRA_IMAGE_LIST = "image_list";
	/**
	 * 选中的图片位置
	 */
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	/**
	 * 相册名字
	 */
	public static final String EXTRA_BUCKET_NAME = "buck_name";
	/**
	 * 能加入图片的数量
	 */
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
}
