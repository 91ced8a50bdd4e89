package com.selritia.jxhd.client.yxt.activity.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 推荐给好友的确认框：确定按钮为 share_button_yes
 */
public class ShareDialog extends Dialog {

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
	}
}
