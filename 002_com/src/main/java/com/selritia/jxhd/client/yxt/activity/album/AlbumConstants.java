/*
 * Shared int codes for the album screens: handler message ids, image source choices, viewing
 * contexts and launch types. Values overlap across groups, e.g. ALBUM_INTERESTED_PHOTO and
 * IMAGE_FROM_ALBUM are both 3, and ALBUM_NEW_PHOTO and TYPE_CLASS_ALBUM are both 1. A value is
 * only meaningful within its own group.
 */
package com.selritia.jxhd.client.yxt.activity.album;

public class AlbumConstants {
	
	//最新照片
	public static final int ALBUM_NEW_PHOTO = 1;
	//好友推荐
	public static final int ALBUM_RECOMMEND_PHOTO = 2;
	//感兴趣的照片
	public static final int ALBUM_INTERESTED_PHOTO = 3;
	//从相册重新选择照片
	public static final int IMAGE_FROM_ALBUM = 3;
	//从相机重新选择照片
	public static final int IMAGE_FROM_CAMERA = 4;
	//从班级相册查看
	public static final int TYPE_CLASS_ALBUM = 1;
	//从群相册查看
	public static final int TYPE_GROUP_ALBUM = 2;
	//班级详细信息查看照片
	public static final int TYPE_CLASS = 5;
	//个人空间查看照片
	public static final int TYPE_PERSONAL = 6;
	//从个人中心 --> 相册里查看照片
	public static final int SEE_PHOTO_FROM_PERSONAL = 7;
	//从班级相册列表里查看照片
	public static final int SEE_PHOTO_FROM_CALSS = 8;
	//从群组查看照片
	public static final int SEE_PHOTO_FROM_GROUP = 9;
	//从广场查看照片
	public static final int SEE_PHOTO_FROM_SQUARE = 10;
}
