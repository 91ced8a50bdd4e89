package com.selritia.jxhd.client.yxt.activity.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a web page's input in sight while the soft keyboard is shown (WebViewUtils
 * .addOnShowSoftInputListener, asked for by the page): the content view is shortened to the part
 * of the window the keyboard leaves visible, and given back its height when the keyboard hides.
 */
public class OnShowSoftInputListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final View mContent;
	private final ViewGroup.LayoutParams mParams;
	private int mLastVisibleHeight;

	private OnShowSoftInputListener(Activity activity) {
		FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
		mContent = frame.getChildAt(0);
		mParams = mContent.getLayoutParams();
	}

	public static void addListener(Activity activity) {
		OnShowSoftInputListener listener = new OnShowSoftInputListener(activity);
		listener.mContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		mContent.getWindowVisibleDisplayFrame(visible);
		int visibleHeight = visible.bottom - visible.top;
		if (visibleHeight == mLastVisibleHeight) {
			return;
		}
		mLastVisibleHeight = visibleHeight;
		int fullHeight = mContent.getRootView().getHeight();
		// A keyboard takes more than a quarter of the screen; less is a bar or nothing.
		if (fullHeight - visibleHeight > fullHeight / 4) {
			mParams.height = visibleHeight;
		} else {
			mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		mContent.requestLayout();
	}
}
