package com.selritia.jxhd.client.yxt.util.ui.sticky;

import android.view.View;
import android.view.ViewGroup;

import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;

/**
 * 带分组标题的列表：同一 getHeaderId 的行共用 getHeaderView 给出的标题。
 */
public interface StickyListViewListener extends ListViewListener {
	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
