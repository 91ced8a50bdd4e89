/*
 * Callbacks a list helper uses to fetch one page by size and number, fill a row view for a
 * position and handle item clicks.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.view.View;
import android.widget.AdapterView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;

/**
 * Interface listView listener
 *
 */
public abstract interface ListViewListener {
	public abstract void setItemView(View item,int position);
	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
	public abstract PageData getPageData(int pageSize, int pageNum);
}
