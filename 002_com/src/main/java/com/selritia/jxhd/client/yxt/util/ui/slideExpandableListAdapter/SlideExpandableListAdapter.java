package com.selritia.jxhd.client.yxt.util.ui.slideExpandableListAdapter;

import android.view.View;
import android.widget.ListAdapter;

import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;

/**
 * 展开按钮与展开区域按 id 在每行中查找；各行开始时收起。
 */
public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

	private final int toggleButtonId;
	private final int expandableViewId;

	public SlideExpandableListAdapter(ListAdapter wrapped, ListViewListener listener, int toggleButtonId,
			int expandableViewId, int initState) {
		super(wrapped);
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
	}

	@Override
	public View getExpandToggleButton(View parent) {
		return parent.findViewById(toggleButtonId);
	}

	@Override
	public View getExpandableView(View parent) {
		return parent.findViewById(expandableViewId);
	}
}
