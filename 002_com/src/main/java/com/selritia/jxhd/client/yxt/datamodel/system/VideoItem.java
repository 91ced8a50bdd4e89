/*
 * One selectable video, selected by default, with its path, thumbnail data and size.
 */
package com.selritia.jxhd.client.yxt.datamodel.system;

import java.io.Serializable;

public class VideoItem implements Serializable {

	public boolean isSelected = true;

	public String id;

	public String path;

	public String thumbnailPath;

	public String thumbnailSize;

	public long size;
}
