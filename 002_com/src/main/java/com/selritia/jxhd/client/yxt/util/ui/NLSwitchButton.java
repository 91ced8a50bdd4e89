package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮
 */
public class NLSwitchButton extends Switch {

	public NLSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
