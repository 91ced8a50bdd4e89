package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 表格的横向滚动区：与 setScrollView 给定的另一区同步横向滚动（表头与表体）。
 */
public class NLExcelScrollView extends HorizontalScrollView {

	private View other;

	public NLExcelScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(View other) {
		this.other = other;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (other != null && other.getScrollX() != l) {
			other.scrollTo(l, other.getScrollY());
		}
	}
}
