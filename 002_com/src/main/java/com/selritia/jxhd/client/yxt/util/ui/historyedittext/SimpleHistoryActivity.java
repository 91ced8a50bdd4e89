/*
 * Demo screen that inflates the het_demo layout and looks up its two NLHistoryEditText views, but
 * does nothing further with them.
 */
package com.selritia.jxhd.client.yxt.util.ui.historyedittext;

import android.app.Activity;
import android.os.Bundle;

import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 基本记录文本框演示
 * 
 */
public class SimpleHistoryActivity extends Activity {
	private NLHistoryEditText mHistoryEditText;
	private NLHistoryEditText mHistoryEditText2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.het_demo);

		// These casts throw at runtime if the layout ids are not NLHistoryEditText views.
		mHistoryEditText = (NLHistoryEditText) findViewById(R.id.historyEditText);
		mHistoryEditText2 = (NLHistoryEditText) findViewById(R.id.historyEditText2);

	}
}
