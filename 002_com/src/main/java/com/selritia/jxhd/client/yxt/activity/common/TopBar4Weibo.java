/*
 * A TopBar whose overrides only call the parent. It declares its own UpdateListener, a type
 * separate from TopBar.UpdateListener.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.app.Activity;

public class TopBar4Weibo extends TopBar {

	public TopBar4Weibo(Activity activity) {
		super(activity);
	}

	@Override
	public void bindData() {
		super.bindData();
	}

	@Override
	public void bindData(String pathName) {
		super.bindData(pathName);
	}

	public interface UpdateListener {
		public void update();
	}
}
