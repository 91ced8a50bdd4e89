package com.selritia.jxhd.client.yxt.util.ui.slideExpandableListAdapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.BitSet;

/**
 * 每行有一个展开按钮与一块可展开的区域：点按钮展开或收起该行的区域；autoCollapseLastOne 时
 * 同一时刻只展开一行。展开的行可随列表状态保存与恢复。
 */
public abstract class AbstractSlideExpandableListAdapter extends WrapperListAdapterImpl {

	private final BitSet openItems = new BitSet();
	private int lastOpenPosition = -1;
	private View lastOpenView;
	private boolean autoCollapseLastOne = true;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		super(wrapped);
	}

	public abstract View getExpandToggleButton(View parent);

	public abstract View getExpandableView(View parent);

	public void setAutoCollapseLastOne(boolean autoCollapseLastOne) {
		this.autoCollapseLastOne = autoCollapseLastOne;
	}

	public boolean isViewExpand(int position) {
		return openItems.get(position);
	}

	/** 收起最后展开的一行；有收起时返回 true */
	public boolean collapseLastOpen() {
		if (lastOpenPosition < 0 || !openItems.get(lastOpenPosition)) return false;
		openItems.clear(lastOpenPosition);
		if (lastOpenView != null && Integer.valueOf(lastOpenPosition).equals(lastOpenView.getTag()))
			lastOpenView.setVisibility(View.GONE);
		lastOpenPosition = -1;
		return true;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View row = wrapped.getView(position, view, parent);
		bind(row, position);
		return row;
	}

	private void bind(View row, final int position) {
		View toggle = getExpandToggleButton(row);
		final View target = getExpandableView(row);
		if (toggle == null || target == null) return;
		target.setTag(Integer.valueOf(position));
		target.setVisibility(openItems.get(position) ? View.VISIBLE : View.GONE);
		if (openItems.get(position)) {
			lastOpenView = target;
		}
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (openItems.get(position)) {
					openItems.clear(position);
					target.setVisibility(View.GONE);
					return;
				}
				if (autoCollapseLastOne) collapseLastOpen();
				openItems.set(position);
				target.setVisibility(View.VISIBLE);
				lastOpenPosition = position;
				lastOpenView = target;
			}
		});
	}

	public Parcelable onSaveInstanceState(Parcelable superState) {
		SavedState ss = new SavedState(superState);
		ss.openItems = (BitSet) openItems.clone();
		ss.lastOpenPosition = lastOpenPosition;
		return ss;
	}

	public void onRestoreInstanceState(SavedState state) {
		openItems.clear();
		if (state.openItems != null) openItems.or(state.openItems);
		lastOpenPosition = state.lastOpenPosition;
	}

	/** 列表状态中保存的展开行 */
	public static class SavedState extends View.BaseSavedState {
		BitSet openItems;
		int lastOpenPosition = -1;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			lastOpenPosition = in.readInt();
			openItems = BitSet.valueOf(in.createLongArray());
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(lastOpenPosition);
			out.writeLongArray(openItems == null ? new long[0] : openItems.toLongArray());
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
