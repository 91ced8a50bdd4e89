package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 下拉刷新的列表：在顶部下拉超过一定距离后松开即刷新，刷新完成后显示最近刷新时间。
 * 第 0 行是下拉头（列表项位置因此后移一位）。
 */
public class PullToRefreshListView extends NLSlideExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_TO_REFRESH = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, DONE = 3;
	/** 手指移动距离与下拉头露出高度之比 */
	private static final int RATIO = 2;

	private final LinearLayout header;
	private final View placeHolder;
	private final TextView tvState;
	private final TextView tvTime;
	private final int headerHeight;
	private OnRefreshListener listener;
	private boolean refreshable = true;
	private int state = DONE;
	private float startY = -1;
	private String lastRefreshTime = "";

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER_HORIZONTAL);
		placeHolder = new View(context);
		header.addView(placeHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		tvState = new TextView(context);
		tvState.setTextColor(getResources().getColor(R.color.load_more_data));
		header.addView(tvState);
		tvTime = new TextView(context);
		tvTime.setTextColor(getResources().getColor(R.color.read));
		header.addView(tvTime);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		setHeaderPadding(-headerHeight);
		addHeaderView(header, null, false);
	}

	private void setHeaderPadding(int top) {
		header.setPadding(0, top, 0, 0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void setLastRefreshTime(String time) {
		lastRefreshTime = time == null ? "" : time;
		tvTime.setText(TextUtils.isEmpty(lastRefreshTime) ? "" : "最近更新：" + lastRefreshTime);
	}

	public String getLastRefreshTime() {
		return lastRefreshTime;
	}

	/** 顶部留出 height 的空白（给浮在列表上的标题） */
	public void setPaddingTopForPlaceHolder(int height) {
		placeHolder.getLayoutParams().height = height;
		placeHolder.requestLayout();
	}

	/** 显示为正在刷新（由代码发起的刷新） */
	public void setRefreshing() {
		state = REFRESHING;
		updateHeader();
	}

	public void onRefreshComplete() {
		state = DONE;
		updateHeader();
	}

	public void onRefreshComplete(String time) {
		if (!TextUtils.isEmpty(time)) setLastRefreshTime(time);
		onRefreshComplete();
	}

	private void updateHeader() {
		switch (state) {
		case PULL_TO_REFRESH:
			tvState.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			tvState.setText("松开刷新");
			break;
		case REFRESHING:
			tvState.setText(R.string.loading_data);
			setHeaderPadding(0);
			break;
		default:
			tvState.setText("下拉刷新");
			setHeaderPadding(-headerHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshable && listener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) startY = ev.getY();
				if (startY >= 0) {
					int pulled = (int) ((ev.getY() - startY) / RATIO);
					if (pulled > 0) {
						state = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						tvState.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
						setHeaderPadding(pulled - headerHeight);
						setSelection(0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					updateHeader();
					listener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					state = DONE;
					updateHeader();
				}
				startY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

}
