/*
 * Drives a paged ListView: pages are fetched off the UI through the listener on SingleExecutor
 * tasks, and each result comes back as a message code to a Handler. The handler builds or rebinds
 * the adapter, adds or removes a loading footer and clears the load-more flag. Callers set the
 * list, item layout and listener, then call refreshData or pullToRefreshData to load the first
 * page. Scrolling to the footer calls loadMoreData for later pages. pageNum holds the next page to
 * request, and pageData holds every row loaded so far, which the adapter reads directly.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.util.SingleExecutor;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 列表类视图的辅助类
 * 
 */
public class ListViewHelper4Weibo implements OnItemClickListener, OnScrollListener
{
	protected ListViewAdapter adapter;
	protected ProgressBar progressBar;
	protected View viewPageBar;
	protected PageData pageData;
	protected ListView listView;
	protected int itemViewId;
	/**
	 * Rows requested per page; passed together with pageNum to the listener's getPageData.
	 */
	protected int pageSize = 18;
	/**
	 * Next page to request; starts at 1 and advances after each successful fetch, so the first
	 * load fetches page 1 and leaves 2, and the next load-more fetches 2 and leaves 3.
	 */
	protected int pageNum = 1;
	protected LVListener4Weibo listener;
	protected BaseActivity activity;
	/**
	 * Footer with a spinner and loading text, built lazily by initSearchControl and attached only
	 * while fewer rows are loaded than the record count.
	 */
	protected LinearLayout loadingLayout;

	/**
	 * Message codes for handler; REFRESH and PULL_TO_REFRESH also serve as the action passed to
	 * initBaseData.
	 */
	public static final int ERROR = 0;
	public static final int ERROR_WITH_PULL_TO_REFRESH = 1;
	public static final int REFRESH = 3;
	public static final int PULL_TO_REFRESH = 4;
	public static final int LOADMORE = 5;
	public static final int NO_NOMORE = 100;

	public ListViewHelper4Weibo(BaseActivity activity) {
		this.activity = activity;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		// Color 0 makes the cache hint transparent, so scrolling does not paint a solid background
		// behind the rows.
		this.listView.setCacheColorHint(0);
	}

	public ListView getListView() {
		return listView;
	}

	public void setLayoutItemId(int id) {
		this.itemViewId = id;
	}

	public PageData getPageData() {
		return pageData;
	}

	/**
	 * Listener base that stores refresh time strings; the last refresh time is what the
	 * pull-to-refresh list shows when a refresh completes.
	 */
	public static abstract class LVListener4Weibo implements ListViewListener {
		protected String lastRefreshTime;
		protected String curRefreshTime;

		public void setLastRefreshTime(String time) {
			lastRefreshTime = time;
		}

		public String getLastRefreshTime() {
			return lastRefreshTime;
		}

		public String getCurRefreshTime() {
			return curRefreshTime;
		}

		public void setCurRefreshTime(String time) {
			curRefreshTime = time;
		}

		/**
		 * Called after every handled message with that same message, so a subclass can update its
		 * activity; does nothing by default.
		 */
		public void customUpdateActivity(Message msg) {

		}
	}

	public void setListener(LVListener4Weibo listener) {
		this.listener = listener;
	}

	public LVListener4Weibo getListener() {
		return listener;
	}

	/**
	 * Runs on the thread whose looper was current when the helper was created, so all adapter and
	 * view changes happen there.
	 */
	protected Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// There is no break here, so after ending the pull animation it falls through to
			// ERROR, which shows the toast and clears the load-more flag.
			case ERROR_WITH_PULL_TO_REFRESH:
				((PullToRefreshListView) listView)
						.onRefreshComplete(getListener().getLastRefreshTime());
						
			case ERROR:
				Utils.showToast(activity, R.string.STATE_UNKNOW);
				isLoadingMore = false;
				break;
			case REFRESH:
			case PULL_TO_REFRESH:
			
				// Ends the pull animation for either refresh kind, but only when the list supports
				// pulling.
				if (listView instanceof PullToRefreshListView) {
					((PullToRefreshListView) listView)
							.onRefreshComplete(getListener()
									.getLastRefreshTime());
				}
				if (pageData != null) {
					// First load: the footer and scroll listener are attached only when more
					// records exist than were returned. addFooterView runs before setAdapter,
					// which older ListView versions require.
					if (adapter == null) {
						adapter = new ListViewAdapter(pageData);
						listView.setOnItemClickListener(ListViewHelper4Weibo.this);
						if (adapter.getCount() < pageData.getRecordCount()) {
							initSearchControl();
							listView.addFooterView(loadingLayout);
							activity.registerForContextMenu(listView);
							listView.setOnScrollListener(ListViewHelper4Weibo.this);
						}
						listView.setAdapter(adapter);
					} else {
						adapter.bindData(pageData);

						// Later refresh: if more pages remain and no footer is attached, the
						// footer is added back, and the footer and scroll listener are created on
						// first need. When every record is already loaded, the footer is removed.
						// The list then returns to the top.
						if (adapter.getCount() < pageData.getRecordCount()) {
							if (listView.getFooterViewsCount() <= 0) {
								if (loadingLayout == null) {
									initSearchControl();
									listView.setOnScrollListener(ListViewHelper4Weibo.this);
								}
								listView.addFooterView(loadingLayout);
							}
						} else {
							listView.removeFooterView(loadingLayout);
						}

						adapter.notifyDataSetChanged();
						listView.setSelection(0);
					}
				}
				break;
			case LOADMORE:

				// The fetched page is appended into the same pageData, so rebinding only
				// refreshes the count.
				if (msg.obj != null) {
					Object[] result = (Object[]) msg.obj;
					// A reply for a list that a refresh has since replaced is dropped, which
					// leaves the new data untouched.
					if (result[0] == pageData) {
						PageData more = (PageData) result[1];
						pageData.getList().addAll(more.getList());
						// The total is taken from the newest page, so the footer check below uses
						// the latest reported count.
						pageData.setRecordCount(more.getRecordCount());
					}
				}
				adapter.bindData(pageData);

				// Once every record is loaded, for example 36 rows of 36, the footer is removed
				// and scrolling no longer triggers loads.
				if (adapter.getCount() >= pageData.getRecordCount()) {
					listView.removeFooterView(loadingLayout);
				}

				adapter.notifyDataSetChanged();

				isLoadingMore = false;
				break;
			case NO_NOMORE:
				Utils.showToast(activity, R.string.STATE_NOMORE);
				listView.removeFooterView(loadingLayout);
				adapter.notifyDataSetChanged();

				isLoadingMore = false;
				break;
			default:

				listView.removeFooterView(loadingLayout);
				adapter.notifyDataSetChanged();

				isLoadingMore = false;
				break;
			}

			// Runs for every code, so any progress dialog closes whatever the outcome.
			Utils.dismissProgressDialog();
			getListener().customUpdateActivity(msg);
		};
	};

	/**
	 * Blocks overlapping load-more requests; set in loadMoreData and cleared by the handler on
	 * ERROR, LOADMORE, NO_NOMORE and the default case.
	 */
	private boolean isLoadingMore = false;

	/**
	 * 加载数据
	 */
	protected void loadMoreData() {
		if(!isLoadingMore){
			isLoadingMore =true;
			// Captures the list this load belongs to, so the handler can tell whether it is still
			// current.
			final PageData target = pageData;
			SingleExecutor executor = SingleExecutor.getInstance();
			executor.submit(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						PageData data = listener.getPageData(pageSize, pageNum);
						if (data == null) {
							// 如果获取数据失败，
							// 发送消息表示出现错误信息
							handler.sendEmptyMessage(ERROR);
							return;
						}
						// The page is appended on the handler thread, and only if a refresh has
						// not replaced pageData meanwhile.
						// pageNum advances only on success, so a failed page is requested again
						// next time.
						pageNum++;
						handler.obtainMessage(LOADMORE, new Object[] { target, data })
								.sendToTarget();
						return;
					}
					// With no listener, LOADMORE is sent without a payload, so the handler only
					// rebinds and clears the flag.
					handler.sendEmptyMessage(LOADMORE);
				}
			});
		}
		
	}

	private class ListViewAdapter extends BaseAdapter {

		/**
		 * Shares the helper's PageData object, so rows appended to its list appear after
		 * notifyDataSetChanged without copying.
		 */
		PageData pageData;

		public ListViewAdapter(PageData data) {
			pageData = data;
		}

		public void bindData(PageData data) {
			pageData = data;
		}

		public int getCount() {
			// Counts only loaded rows, not the record total; the footer is not part of this count.
			return pageData == null ? 0 : pageData.getList().size();
		}

		public Object getItem(int position) {
			return pageData.getList().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private View makeItemView(int position) {
			LayoutInflater mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated without a parent, so the layout params on the row layout's root
			// are not applied.
			View convertView = mInflater.inflate(itemViewId, null);
			if (listener != null)
				listener.setItemView(convertView, position);
			return convertView;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; either way the listener fills it for this
			// position.
			if (convertView == null) {
				convertView = makeItemView(position);
			} else {
				if (listener != null)
					listener.setItemView(convertView, position);
			}
			return convertView;
		}

	}

	/**
	 * Builds the footer: a horizontal row holding a spinner, padded 15px on its right, and the
	 * loading text, centered inside an outer layout.
	 */
	public void initSearchControl() {
		LinearLayout linearlayout = new LinearLayout(activity);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(activity);

		progressBar.setPadding(0, 0, 15, 0);

		linearlayout.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView textview = new TextView(activity);
		textview.setText(R.string.loading_data);

		textview.setGravity(Gravity.CENTER_VERTICAL);

		linearlayout.addView(textview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		linearlayout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(activity);
		loadingLayout.addView(linearlayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);
	}


	/**
	 * The pageNum reset is submitted before the fetch task, so if the executor runs tasks in
	 * submission order, the refresh fetches page 1.
	 */
	public void refreshData() {
		SingleExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				pageNum = 1;
			}
		});
		initBaseData(REFRESH);
	}

	public void pullToRefreshData() {
		SingleExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				pageNum = 1;
			}
		});
		initBaseData(PULL_TO_REFRESH);
	}

	/**
	 * On failure, a plain refresh gets ERROR and a pull refresh gets ERROR_WITH_PULL_TO_REFRESH,
	 * so the pull header is also reset. On success, pageData is replaced whole and the action code
	 * is sent back.
	 */
	protected void initBaseData(final int action) {
		SingleExecutor executor = SingleExecutor.getInstance();
		executor.submit(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					//获取数据
					PageData data = listener.getPageData(pageSize, pageNum);
					if (data == null) {
						// 如果获取数据失败，
						// 发送消息表示出现错误信息
						Log.d("jxhd_client", "The data is null in initBaseData.");
						if(REFRESH == action){
							handler.sendEmptyMessage(ERROR);
						}else{
							handler.sendEmptyMessage(ERROR_WITH_PULL_TO_REFRESH);
						}
						return;
					}

					pageData = data;
					pageNum++;
				}
				handler.sendEmptyMessage(action);
			}
		});

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listView instanceof PullToRefreshListView) {
			// The pull-to-refresh list has a header at position 0, so the index is shifted down by
			// one to match the data. Clicks on the footer then fall outside the list size and are
			// ignored.
			position--;
		}
		if (listener != null && position < pageData.getList().size()) {
			listener.onItemClick(parent, view, position, id);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Loads more only when scrolling stops, records are still missing and the footer is the last
	 * visible row. With 18 rows loaded, the footer is at position 18 in a plain list and at 19
	 * when a header comes before the rows.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int count = pageData.getList().size();
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& count < pageData.getRecordCount()) {
			if (listView instanceof PullToRefreshListView) {
				if (view.getLastVisiblePosition() == count + 1) {
					loadMoreData();
				}
			} else {
				if (view.getLastVisiblePosition() == count) {
					loadMoreData();
				}
			}
		}
	}

}
