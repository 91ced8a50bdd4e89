package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下的状态栏底色：在窗口顶部放一条状态栏高的色条。
 */
public class SystemBarTintManager {

	private final View statusBarView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		statusBarView = new View(activity);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				Tools.getInternalDimensionSize());
		lp.gravity = Gravity.TOP;
		statusBarView.setVisibility(View.GONE);
		decor.addView(statusBarView, lp);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int resId) {
		statusBarView.setBackgroundResource(resId);
	}
}
