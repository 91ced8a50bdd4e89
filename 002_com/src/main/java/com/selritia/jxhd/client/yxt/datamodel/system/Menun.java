package com.selritia.jxhd.client.yxt.datamodel.system;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One function of the menu (MenuService.getList, CMD 10401): an own screen named by compPkg
 * (appType 0), a partner app (appType 1) or an H5 page (appType 2).
 */
public class Menun implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String appId;
	public String appName;
	public String appIcon;
	public String compPkg;
	public String compCLS;
	public String downloadUrl;
	public String remark;
	public String description;
	/** 分类, from OtherParams "category=…" */
	public String category;
	/** The other OtherParams pairs, handed to the app started. */
	public HashMap<String, String> params;
	public int sourcePlatform;
	public int appType;
	/** 默认放到桌面 */
	public boolean isDesktop;
	/** 已加入"我的功能" */
	public boolean isAdd;
	public boolean enabled;
	/** 所在屏: 1 the time line's popup, 2 学习, 3 安全, others 其它 */
	public int screenIndex;
	/** -1 free, 0 not paid yet, 1 paid */
	public int payState = -1;
	public String payPage;
	public String noPayPageIcon;
	public int version;
	/** First item of its screen in the function list (MainPanelMenu). */
	public boolean isFirst;

	public boolean isNeedToPay() {
		return payState == 0;
	}

	// Names of the older panels (PanelActivity, the SchoolActivity screens, DropGridViewActivity).
	public String getName() {
		return appName;
	}

	public void setName(String name) {
		appName = name;
	}

	/** A drawable name or an image URL. */
	public String getIcon() {
		return appIcon;
	}

	public void setIcon(String icon) {
		appIcon = icon;
	}

	/** The own screen, relative to the activity package (appType 0). */
	public String getActivity() {
		return compPkg;
	}

	public void setActivity(String activity) {
		compPkg = activity;
	}

	public String getPackageName() {
		return compPkg;
	}

	public void setPackageName(String packageName) {
		compPkg = packageName;
	}

	/** The panel page the function is on ("1", "2", "3"). */
	public String getActivityType() {
		return String.valueOf(screenIndex);
	}
}
