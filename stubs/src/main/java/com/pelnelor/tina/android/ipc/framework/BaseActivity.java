/* Stand-in for the tina IPC framework (no served package): an Activity with its own task service. */
package com.pelnelor.tina.android.ipc.framework;

import android.app.Activity;
import android.os.Bundle;

import base.tina.core.task.TaskService;

public abstract class BaseActivity extends Activity {
	public TaskService mAService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAService = new TaskService();
	}

	@Override
	protected void onDestroy() {
		mAService.stopService();
		super.onDestroy();
	}
}
