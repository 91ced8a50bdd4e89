package com.selritia.jxhd.client.yxt.activity.demo;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;

/**
 * Base of the screens the demo panels (MainActivityGroup, MainActivityGroup2) embed in their tabs.
 * A screen the group opened for a result keeps the screen that asked for it.
 */
public abstract class AbsSubActivity extends BaseActivity {

	private AbsSubActivity requestSubActivity;

	public void setRequestSubActivity(AbsSubActivity requestSubActivity) {
		this.requestSubActivity = requestSubActivity;
	}
}
