/*
 * Callbacks a GridViewHelper uses to fetch a page on a worker thread, fill each item view, and
 * handle item clicks.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.view.View;
import android.widget.AdapterView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;

public interface GridViewListener {
	public PageData getPageData(int pageSize,int pageNum);
	public void setItemView(View itemView,int position);	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
