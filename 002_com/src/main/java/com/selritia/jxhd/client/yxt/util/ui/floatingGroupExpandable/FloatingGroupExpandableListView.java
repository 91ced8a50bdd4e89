package com.selritia.jxhd.client.yxt.util.ui.floatingGroupExpandable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组列表：当前最上方一组的组标题浮在列表顶部，点它即收起或展开该组。
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

	private ExpandableListAdapter adapter;
	private View floatingView;
	private int floatingGroup = -1;

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WrapperExpandableListAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		floatingGroup = -1;
		if (adapter == null || getChildCount() == 0) return;
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		if (group < 0 || group >= adapter.getGroupCount()
				|| (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= 0)) return;
		floatingView = adapter.getGroupView(group, isGroupExpanded(group), floatingView, this);
		int width = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		floatingView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		floatingView.layout(0, 0, floatingView.getMeasuredWidth(), floatingView.getMeasuredHeight());
		floatingGroup = group;
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		floatingView.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isOnFloating(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isOnFloating(ev)) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				int group = floatingGroup;
				if (isGroupExpanded(group)) collapseGroup(group);
				else expandGroup(group);
				setSelectedGroup(group);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOnFloating(MotionEvent ev) {
		return floatingGroup >= 0 && floatingView != null && ev.getY() < floatingView.getHeight() + getPaddingTop();
	}
}
