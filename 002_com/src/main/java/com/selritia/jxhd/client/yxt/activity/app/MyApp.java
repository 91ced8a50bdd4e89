package com.selritia.jxhd.client.yxt.activity.app;

import android.app.Application;

import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;

public class MyApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers the application instance first. Global reads it through
		// ApplicationUtils.getAppInstance.
		ApplicationUtils.init(this);
		ThirdUtils.initJpush();
	}

}
