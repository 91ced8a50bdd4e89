package com.selritia.jxhd.client.yxt.util.ui.floatingGroupExpandable;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

/**
 * 把一个 ExpandableListAdapter 交给 FloatingGroupExpandableListView：所有调用转给被包装者。
 */
public class WrapperExpandableListAdapter extends BaseExpandableListAdapter {

	private final ExpandableListAdapter wrapped;

	public WrapperExpandableListAdapter(ExpandableListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	public ExpandableListAdapter getWrappedList() { return wrapped; }
	@Override public void registerDataSetObserver(DataSetObserver o) { wrapped.registerDataSetObserver(o); }
	@Override public void unregisterDataSetObserver(DataSetObserver o) { wrapped.unregisterDataSetObserver(o); }
	public int getGroupCount() { return wrapped.getGroupCount(); }
	public int getChildrenCount(int g) { return wrapped.getChildrenCount(g); }
	public Object getGroup(int g) { return wrapped.getGroup(g); }
	public Object getChild(int g, int c) { return wrapped.getChild(g, c); }
	public long getGroupId(int g) { return wrapped.getGroupId(g); }
	public long getChildId(int g, int c) { return wrapped.getChildId(g, c); }
	public boolean hasStableIds() { return wrapped.hasStableIds(); }
	public boolean isChildSelectable(int g, int c) { return wrapped.isChildSelectable(g, c); }
	public View getGroupView(int g, boolean expanded, View v, ViewGroup parent) { return wrapped.getGroupView(g, expanded, v, parent); }
	public View getChildView(int g, int c, boolean last, View v, ViewGroup parent) { return wrapped.getChildView(g, c, last, v, parent); }
	@Override public void onGroupExpanded(int g) { wrapped.onGroupExpanded(g); }
	@Override public void onGroupCollapsed(int g) { wrapped.onGroupCollapsed(g); }
}
