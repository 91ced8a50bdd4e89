package com.selritia.jxhd.client.yxt.util.ui.slideExpandableListAdapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 包装另一个 ListAdapter，所有调用转给它；子类改写需要的部分。
 */
public class WrapperListAdapterImpl implements WrapperListAdapter {

	protected ListAdapter wrapped;

	public WrapperListAdapterImpl(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	public ListAdapter getWrappedAdapter() { return wrapped; }
	public boolean areAllItemsEnabled() { return wrapped.areAllItemsEnabled(); }
	public boolean isEnabled(int position) { return wrapped.isEnabled(position); }
	public void registerDataSetObserver(DataSetObserver observer) { wrapped.registerDataSetObserver(observer); }
	public void unregisterDataSetObserver(DataSetObserver observer) { wrapped.unregisterDataSetObserver(observer); }
	public int getCount() { return wrapped.getCount(); }
	public Object getItem(int position) { return wrapped.getItem(position); }
	public long getItemId(int position) { return wrapped.getItemId(position); }
	public boolean hasStableIds() { return wrapped.hasStableIds(); }
	public View getView(int position, View view, ViewGroup parent) { return wrapped.getView(position, view, parent); }
	public int getItemViewType(int position) { return wrapped.getItemViewType(position); }
	public int getViewTypeCount() { return wrapped.getViewTypeCount(); }
	public boolean isEmpty() { return wrapped.isEmpty(); }
}
