package com.selritia.jxhd.client.yxt.util.ui.autofitTextView;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字：放不下时缩小字号（最小 8sp）以放进控件宽度。
 */
public class AutofitTextView extends TextView {

	private static final float MIN_TEXT_SP = 8;
	private float maxTextSize;

	public AutofitTextView(Context context) {
		super(context);
		setSingleLine(true);
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		maxTextSize = getTextSize();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) return;
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SP, getResources().getDisplayMetrics());
		paint.setTextSize(size);
		while (size > min && paint.measureText(getText().toString()) > width) {
			size -= 1;
			paint.setTextSize(size);
		}
		if (size != getTextSize()) super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
