package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 报告软键盘弹出（-3）与收起（-2）的布局：键盘弹出时布局高度变小。
 */
public class KeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;
	private int maxHeight;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		maxHeight = Math.max(maxHeight, h);
		if (listener == null || oldh == 0) return;
		// 高度少了四分之一以上算作键盘弹出
		if (h < maxHeight * 3 / 4) listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		else if (h > oldh) listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
	}
}
