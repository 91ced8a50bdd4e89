/*
 * Base ActivityGroup that keeps each instance in the shared ApplicationUtils.activities collection
 * from onCreate to onDestroy and reports resume and pause to ThirdUtils. When
 * ApplicationUtils.isSDK4_0_More() is true, it records the applied theme resource so finish can
 * pass it to Tools.activityFinishAnimation.
 */
package com.selritia.jxhd.client.yxt.activity;

import android.app.ActivityGroup;
import android.content.res.Resources;
import android.os.Bundle;

import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt.util.Tools;

/**
 * <p>
 * ActivityGroup基类
 * </p>
 */
public class BaseActivityGroup extends ActivityGroup {
	/**
	 * 根据主题资源确定不同的finish动画
	 */
	private int animationResid = 0;

	protected void onCreate(Bundle savedInstanceState) {
		if (null == UserInfoService.currentUserInfo) {
			// 当内存不够时，系统会回收Activity对象，并把它销毁，如果此时返回按钮被点击，用户可以重新启动应用程序，不过要回到登录界面。
			ApplicationUtils.beKilledReturnMainPanel();
		}
		// Registered before super.onCreate, and removed again in onDestroy.
		ApplicationUtils.activities.add(this);
		super.onCreate(savedInstanceState);
	};

	@Override
	protected void onDestroy() {
		ApplicationUtils.activities.remove(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		ThirdUtils.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ThirdUtils.onPause(this);
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		if (ApplicationUtils.isSDK4_0_More()) {
			// Keeps the latest theme resid. It stays 0 if no theme is applied or the SDK check
			// fails, and finish then passes 0.
			animationResid = resid;
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (ApplicationUtils.isSDK4_0_More()) {
			// Runs after super.finish(), using the resid captured in onApplyThemeResource.
			Tools.activityFinishAnimation(this, animationResid);
		}
	}
}
