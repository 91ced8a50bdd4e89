package com.selritia.jxhd.client.yxt.util.ui.quickreturn.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.selritia.jxhd.client.yxt.util.ui.quickreturn.enums.QuickReturnType;

/**
 * 浮在列表上的头部（及/或底部）随列表上滑而移出、下滑而移回，移动范围到 min*Translation 为止。
 */
public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

	private final QuickReturnType type;
	private final View header, footer;
	private final int minHeaderTranslation, minFooterTranslation;
	private int prevFirst = -1, prevTop;
	private float headerTranslation, footerTranslation;

	public QuickReturnListViewOnScrollListener(QuickReturnType type, View header, int minHeaderTranslation,
			View footer, int minFooterTranslation) {
		this.type = type;
		this.header = header;
		this.minHeaderTranslation = minHeaderTranslation;
		this.footer = footer;
		this.minFooterTranslation = minFooterTranslation;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
		if (view.getChildCount() == 0) return;
		View top = view.getChildAt(0);
		int dy = 0;
		if (first == prevFirst) {
			dy = top.getTop() - prevTop;
		} else if (prevFirst >= 0) {
			// 换行时按行高估算，上滑为负
			dy = (prevFirst - first) * top.getHeight();
		}
		prevFirst = first;
		prevTop = top.getTop();
		if (header != null && type != QuickReturnType.FOOTER) {
			headerTranslation = Math.max(minHeaderTranslation, Math.min(0, headerTranslation + dy));
			header.setTranslationY(headerTranslation);
		}
		if (footer != null && type != QuickReturnType.HEADER) {
			footerTranslation = Math.min(minFooterTranslation, Math.max(0, footerTranslation - dy));
			footer.setTranslationY(footerTranslation);
		}
	}
}
