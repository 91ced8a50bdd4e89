package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在另一个 ViewPager 中的 ViewPager：手指在它上面时，外层的 mParnetViewPager 不截走滑动。
 */
public class NLViewPager extends ViewPager {

	public ViewPager mParnetViewPager;

	public NLViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mParnetViewPager != null) {
			int action = ev.getAction();
			mParnetViewPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
