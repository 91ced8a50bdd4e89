/*
 * Keeps a static reference to a photo list shared between screens, so a detail screen can patch
 * one entry in place and mark its result OK. setPhotoList must run before refreshPhoto for the
 * patch to apply; otherwise refreshPhoto only sets the result. setRefreshIntent instead sets the
 * "refreshGridView" extra so the caller can reload.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.content.Intent;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;

import java.util.ArrayList;

/**
 * 描述：处理相片刷新的工具类 ClassName：AlbumPhotoRefreshUtils
 */
public class AlbumPhotoRefreshUtils {
	/**
	 * Holds the list passed to setPhotoList, so edits made here change the caller's own entries.
	 */
	private static ArrayList<Photo> photoList;

	/**
	 * 描述：刷新具体的相片
	 * 
	 * @param activity
	 *            Activity
	 * @param index
	 *            下标
	 * @param newPhoto
	 *            待更新的相片
	 */
	public static void refreshPhoto(final Activity activity, final int index,
			final Photo newPhoto) {
		// With a null list, a null photo or an index at or past the end, only the result is set; a
		// negative index throws and is printed.
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					activity.setResult(Activity.RESULT_OK);
					if (photoList != null && index < photoList.size()
							&& newPhoto != null) {
						Photo photo = photoList.get(index);
						photo.setReplyCount(newPhoto.getReplyCount());
						photo.setTestimonial(newPhoto.getTestimonial());
						photo.setIstestimonial(newPhoto.isIstestimonial());
						photo.setPermission(newPhoto.getPermission());
						photo.setPhotoName(newPhoto.getPhotoName());
						photo.setDescribe(newPhoto.getDescribe());
					}
				} catch (Exception e) {
					Tools.printStackTrace("AlbumPhotoRefreshUtils", e);
				}
			}
		});
	}

	/**
	 * 描述：设置刷新相册列表
	 * 
	 * @param activity
	 *            Activity
	 */
	public static void setRefreshIntent(Activity activity) {
		try {
			Intent mIntent = new Intent();
			mIntent.putExtra("refreshGridView", true);
			activity.setResult(Activity.RESULT_OK, mIntent);
		} catch (Exception e) {
			Tools.printStackTrace("AlbumPhotoRefreshUtils", e);
		}
	}

	/**
	 * 描述：设置相片列表
	 */
	public static void setPhotoList(ArrayList<Photo> list) {
		try {
			clear();
			photoList = list;
		} catch (Exception e) {
			Tools.printStackTrace("AlbumPhotoRefreshUtils", e);
		}
	}

	/**
	 * 描述：设置相片列表
	 */
	public static void setPhotoList(PageData mPageData) {
		// A null PageData leaves the previously set list in place.
		if (mPageData != null) {
			setPhotoList(mPageData.getList());
		}
	}

	public static void clear() {
		photoList = null;
	}
}
