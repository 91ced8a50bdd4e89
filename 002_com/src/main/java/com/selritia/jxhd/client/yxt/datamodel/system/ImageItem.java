/*
 * One selectable image, selected by default, with an id, a full path and an optional thumbnail
 * path.
 */
package com.selritia.jxhd.client.yxt.datamodel.system;

import android.text.TextUtils;

import com.selritia.jxhd.client.yxt.util.Utils;

import java.io.Serializable;

public class ImageItem implements Serializable {

	public boolean isSelected = true;

	public String imageId;

	public String imagePath;

	public String thumbnailPath;
	
	/**
	 * Returns the thumbnail only when it is set and Utils.isFileLocalExist finds it locally;
	 * otherwise returns the full image path.
	 */
	public String getImagePath() {
        if (!TextUtils.isEmpty(thumbnailPath) && Utils.isFileLocalExist(thumbnailPath)) {
            return thumbnailPath;
        }
        return imagePath;
    }
}
