/*
 * ListView whose rows can slide open an expandable area, driven by SlideExpandableListAdapter.
 * setSlideExpandableListAdapter wraps the caller's adapter twice. The first wrapper wires per-row
 * action buttons to OnActionClickListener, and the slide adapter around it handles the toggle and
 * expandable views. collapse, isViewExpand and state save and restore all go through that adapter,
 * and they fall back to plain ListView behavior until it exists.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.util.ui.slideExpandableListAdapter.AbstractSlideExpandableListAdapter;
import com.selritia.jxhd.client.yxt.util.ui.slideExpandableListAdapter.SlideExpandableListAdapter;
import com.selritia.jxhd.client.yxt.util.ui.slideExpandableListAdapter.WrapperListAdapterImpl;

/**
 * 
 *         <p/>
 *         项目名称：jxhd<p/>
 *         类描述：继承ListView,使用本类变为可收缩的ListView<br/>
 *			+setItemActionListener：对某些按钮设置点击事件<br/>
 *			+setSlideExpandableListAdapter：使用本方法，即可变成可收缩的ListView
 *  
 */
public class NLSlideExpandableListView extends ListView {

	private AbstractSlideExpandableListAdapter adapter;
	/**
	 * Kept here so that the setting also reaches an adapter created later by
	 * setSlideExpandableListAdapter.
	 */
	private boolean autoCollapseLastOne = true;

	public int toggleViewId;
	public int expandableViewId;

	public NLSlideExpandableListView(Context context) {
		super(context);
	}

	public NLSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NLSlideExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 判断是否以及实现SlideExpandableListView功能
	 * @return
	 */
	public boolean isSlideExpandableList() {
		// True only after setSlideExpandableListAdapter has created the adapter. Save and
		// restore of expanded state depend on this.
		return adapter != null;
	}

	public boolean collapse() {
		return adapter != null ? adapter.collapseLastOpen() : false;
	}

	public boolean isViewExpand(int position) {
		return adapter != null && adapter.isViewExpand(position);
	}

	/**
	 * 设置展开开关和展开体，使列表变为可收缩的ListView
	 * @param adapter
	 * @param toggleViewId
	 * @param expandableViewId
	 */
	public void setSlideExpandableListAdapter(final ListAdapter adapter,
			int toggleViewId, int expandableViewId) {
		// Delegates with no ListViewListener and an initState of 0.
		setSlideExpandableListAdapter(adapter, null, toggleViewId,
				expandableViewId, 0);
	}
	
	public void setSlideExpandableListAdapter(ListAdapter mAdapter,
			int toggleViewId, int expandableViewId, int initState) {
		setSlideExpandableListAdapter(mAdapter, null, toggleViewId,
				expandableViewId, initState);
	}

	public void setSlideExpandableListAdapter(final ListAdapter mAdapter,
			ListViewListener mListViewListener, int toggleViewId,
			int expandableViewId, int initState) {

		// listener and buttonIds are read each time a row is bound, so setItemActionListener may
		// be called before or after this method and applies to rows bound from then on.
		ListAdapter wrapperAdapter = new WrapperListAdapterImpl(mAdapter) {
			@Override
			public View getView(final int position, View view,
					ViewGroup viewGroup) {
				final View listView = wrapped.getView(position, view,
						viewGroup);
				// Rows are returned untouched when no button ids are registered.
				if (buttonIds == null || listView == null) {
					return listView;
				}
				for (int id : buttonIds) {
					View v = listView.findViewById(id);
					if (v != null) {
						// Each button found gets a new listener capturing this row view and
						// position, which replaces the listener from the row's previous binding
						// when the row is recycled.
						v.findViewById(id).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View view) {
										if (listener != null) {
											listener.onActionClick(listView,
													view, position);
										}
									}
								});
					}
				}
				return listView;
			}
		};
		// The slide adapter wraps the button wrapper, so both the expand handling and the action
		// buttons apply to every row.
		this.adapter = new SlideExpandableListAdapter(wrapperAdapter,
				mListViewListener, toggleViewId, expandableViewId, initState);
		// Applies the stored flag to the new adapter.
		setAutoCollapseLastOne(autoCollapseLastOne);
		setAdapter(this.adapter);
	}

	public void enableExpandOnItemClick() {
		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// Requires setSlideExpandableListAdapter to have been called, since getAdapter is
				// cast to SlideExpandableListAdapter. Tapping a row then acts like tapping its
				// toggle view.
				SlideExpandableListAdapter expandableListAdapter = (SlideExpandableListAdapter) getAdapter();
				View expandToggleButtonParent = expandableListAdapter
						.getExpandToggleButton(view);
				View expandToggleButton = expandToggleButtonParent;
				expandToggleButton.performClick();
			}
		});

	}

	@Override
	public Parcelable onSaveInstanceState() {
		if (!isSlideExpandableList()) {
			return super.onSaveInstanceState();
		}

		// The adapter wraps the ListView state together with its own expanded state.
		return adapter.onSaveInstanceState(super.onSaveInstanceState());
	}

	private OnActionClickListener listener;
	/**
	 * Filled by setItemActionListener; while null, rows get no action-button listeners.
	 */
	public int[] buttonIds = null;

	public void setItemActionListener(OnActionClickListener listener,
			int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds;
	}

	public interface OnActionClickListener {
		void onActionClick(View listView, View buttonview, int position);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Only a SavedState produced by the adapter is unpacked; any other state is restored as a
		// plain ListView state.
		if (!isSlideExpandableList()
				|| !(state instanceof AbstractSlideExpandableListAdapter.SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		AbstractSlideExpandableListAdapter.SavedState ss = (AbstractSlideExpandableListAdapter.SavedState) state;
		// The inner ListView state is restored first, then the adapter's expanded state.
		super.onRestoreInstanceState(ss.getSuperState());

		adapter.onRestoreInstanceState(ss);
	}

	public void setAutoCollapseLastOne(boolean autoCollapseLastOne) {
		this.autoCollapseLastOne = autoCollapseLastOne;
		if (adapter != null) {
			adapter.setAutoCollapseLastOne(autoCollapseLastOne);
		}
	}
}
