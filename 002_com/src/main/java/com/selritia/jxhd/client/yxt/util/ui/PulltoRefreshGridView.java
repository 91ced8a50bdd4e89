package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 包住一个 GridView 的容器：网格在顶部时下拉刷新，在底部时上拉加载更多（setIsLoadMore 为真时）。
 */
public class PulltoRefreshGridView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PulltoRefreshGridView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PulltoRefreshGridView view);
	}

	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean isLoadMore = true;
	private boolean refreshing;
	private float downY;
	private int pull; // >0 下拉，<0 上拉

	public PulltoRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (50 * getResources().getDisplayMetrics().density);
		header = makeLabel(context);
		footer = makeLabel(context);
	}

	private TextView makeLabel(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.load_more_data));
		tv.setVisibility(View.GONE);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
	}

	private AdapterView<?> grid() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) return (AdapterView<?>) getChildAt(i);
		}
		return null;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		footerListener = l;
	}

	public void setIsLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	public void onHeaderRefreshComplete(String time) {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footer.setVisibility(View.GONE);
	}

	private boolean atTop(AdapterView<?> g) {
		return g.getFirstVisiblePosition() == 0 && (g.getChildCount() == 0 || g.getChildAt(0).getTop() >= 0);
	}

	private boolean atBottom(AdapterView<?> g) {
		int count = g.getAdapter() == null ? 0 : g.getAdapter().getCount();
		return g.getLastVisiblePosition() == count - 1
				&& (g.getChildCount() == 0 || g.getChildAt(g.getChildCount() - 1).getBottom() <= g.getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		AdapterView<?> g = grid();
		if (refreshing || g == null) return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			if (dy > 10 && headerListener != null && atTop(g)) return true;
			if (dy < -10 && isLoadMore && footerListener != null && atBottom(g)) return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			pull = (int) ((ev.getY() - downY) / 2);
			TextView label = pull > 0 ? header : footer;
			label.setVisibility(View.VISIBLE);
			boolean enough = Math.abs(pull) >= threshold;
			label.setText(pull > 0 ? (enough ? "松开刷新" : "下拉刷新") : (enough ? "松开加载更多" : "上拉加载更多"));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pull >= threshold && headerListener != null) {
				refreshing = true;
				header.setText(R.string.loading_data);
				headerListener.onHeaderRefresh(this);
			} else if (-pull >= threshold && !refreshing && isLoadMore && footerListener != null) {
				refreshing = true;
				footer.setText(R.string.loading_data);
				footerListener.onFooterRefresh(this);
			} else {
				header.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
			}
			pull = 0;
			return true;
		}
		return true;
	}
}
