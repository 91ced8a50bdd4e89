/*
 * Reopens the activity whose class name arrives in the "intentActivityRefresh" extra. It passes
 * along the same extras and then closes itself.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

// 数据刷新跳转Activity
public class IntentActivityRefresh extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Intent intent = new Intent();
			intent.setClass(this, Class.forName(getIntent().getStringExtra(
					"intentActivityRefresh")));
			// If the target is already on top, it gets the intent in onNewIntent instead of a new
			// instance being started.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtras(getIntent().getExtras());
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			Log.e("IntentActivityRefresh", e.getMessage(), e);
		}
		// This runs whether or not the start succeeded.
		this.finish();
	}
}
