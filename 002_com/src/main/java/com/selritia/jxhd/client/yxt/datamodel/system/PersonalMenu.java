/*
 * A public-field model for one app-centre entry, holding its id, name, icon, component package and
 * class, download URL, and an in-memory Bitmap. Defaults put the entry on the desktop, with
 * appType and sourcePlatform both set to 1.
 */
package com.selritia.jxhd.client.yxt.datamodel.system;

import android.graphics.Bitmap;

/**
 * 应用中心Model对象
 */
public class PersonalMenu {

	/** 分类 **/
	public String category;
	public String appId;
	public String appName;
	public String appIcon;
	// 是否放到桌面
	public Boolean isDesktop = true;
	// 应用类型
	public int appType = 1;
	public String compCLS;
	public String compPkg;
	public String downloadUrl;
	public Bitmap image;
	public int sourcePlatform = 1;// 来源平台
}
