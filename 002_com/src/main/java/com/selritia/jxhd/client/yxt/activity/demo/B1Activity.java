package com.selritia.jxhd.client.yxt.activity.demo;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Sample tab screen of the demo panels (MainActivityGroup2's tab B).
 */
public class B1Activity extends AbsSubActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView mTextView = new TextView(this);
		mTextView.setText(getClass().getSimpleName());
		setContentView(mTextView);
	}
}
