package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 从启动页进入登录页（参数 showAnimition 为真）时，登录界面自下而上淡入一次。
 */
public class AnimationLogin {

	private final Activity activity;
	private boolean pending;

	public AnimationLogin(Activity activity, Bundle bundle) {
		this.activity = activity;
		this.pending = bundle != null && bundle.getBoolean("showAnimition", false);
	}

	public void showAnimation() {
		if (!pending) return;
		pending = false;
		View content = activity.findViewById(android.R.id.content);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.addAnimation(new TranslateAnimation(0, 0, content.getHeight() / 4f, 0));
		set.setDuration(600);
		content.startAnimation(set);
	}
}
