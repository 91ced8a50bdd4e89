/*
 * Binds a paged list from a GridViewListener to a GridView, which may sit inside a
 * PulltoRefreshGridView for pull-down refresh and footer load-more. initData and loadMoreData
 * fetch a page on a new thread through listener.getPageData and report the outcome to
 * updateHandler by message code. The handler then changes the views on the thread that built the
 * helper. pageData and pageNum are shared between those threads: a first-page load replaces
 * pageData, while load-more pages are appended only in the handler. Call setGridView before
 * setRefreshGridView, and setShowNoData before bindData for the inline progress and no-data views
 * to be used.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * GridView帮助类
 */
public class GridViewHelper implements AdapterView.OnItemClickListener {
	protected GridView gridview;
	protected GridViewAdapter adapter;
	protected GridViewListener listener;
	protected Activity activity;
	protected int itemLayoutId;
	protected int pageSize = 30;// 默认为30
	/**
	 * After each successful load this holds the next page to request.
	 */
	protected int pageNum = 1;// 起始为第一页
	protected PageData pageData;
	private LinearLayout progressBar;
	private LinearLayout nodataBackgroud;
	private boolean isShowNoData = false;
	protected PulltoRefreshGridView refreshGridView;// 下拉刷新控件
	private boolean isPullToRefresh = false;
	protected int gridViewId;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Both handlers use the no-argument constructor, so they run on the looper of the thread that
	 * constructs the helper; construct it on the UI thread.
	 */
	protected Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			Utils.error(activity);
		}
	};

	/**
	 * Message codes: 0 is a first page loaded, 1 a load-more result, 2 a load-more failure, 3 an
	 * empty result, 4 a first-load failure and 5 a pull-to-refresh failure.
	 */
	protected Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				refreshGridView.onFooterRefreshComplete();
				PageData result = (PageData) msg.obj;
				// The page is appended here on the UI thread, and only if it is still the next page.
				if (null != result && null != pageData && msg.arg1 == pageNum) {
					pageData.getList().addAll(result.getList());
					pageData.setRecordCount(result.getRecordCount());
					// For example, a load-more asks for page 3, then a refresh resets pageNum to 1
					// and its load leaves it at 2; the late page-3 result has arg1 3, not 2, and
					// is dropped.
					pageNum++;
				}
				adapter.notifyDataSetChanged();
				// Footer loading stops once every record is held. With recordCount 45 and pageSize
				// 30, page 1 leaves 30 items and loading continues; page 2 brings 45 and turns it
				// off.
				if (null != refreshGridView && null != pageData && pageData.getList().size() >= pageData.getRecordCount()) {
					refreshGridView.setIsLoadMore(false);
				}
			} else if (msg.what == 0) {
				if (null != pageData) {
					if (progressBar != null)
						progressBar.setVisibility(View.GONE);
					if (null != nodataBackgroud) {
						nodataBackgroud.setVisibility(View.GONE);
					}
					// A new adapter over the freshly fetched pageData replaces whatever the grid
					// showed before.
					adapter = new GridViewAdapter(pageData);
					gridview.setAdapter(adapter);
					if (null != listener) {
						gridview.setOnItemClickListener(GridViewHelper.this);
					}
					// The header is reset only for loads started by a pull-down, which set
					// isPullToRefresh.
					if (isPullToRefresh) {
						if (pageData.getList().size() > 0) {
							MyApp.toastMakeTextLong("已经是最新数据！");
						}
						isPullToRefresh = false;
						refreshGridView.onHeaderRefreshComplete(Tools.getLocalDateTime());
					}
					if (null != refreshGridView && pageData.getList().size() >= pageData.getRecordCount()) {
						refreshGridView.setIsLoadMore(false);
					}
				}
			} else if (msg.what == 2) {
				MyApp.toastMakeTextLong("网络异常，加载更多失败！");
				refreshGridView.onFooterRefreshComplete();
			} else if (msg.what == 3) {
				MyApp.showDataForSearch();
				// An existing adapter is replaced so items shown before the empty result are
				// cleared; on a first load there is none to replace.
				if (adapter != null) {
					adapter = new GridViewAdapter(pageData);
					gridview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				if (nodataBackgroud != null) {
					nodataBackgroud.setVisibility(View.VISIBLE);
				}
				if (isPullToRefresh) {
					isPullToRefresh = false;
					refreshGridView.onHeaderRefreshComplete(Tools.getLocalDateTime());
				}
			} else if (msg.what == 4) {
				MyApp.toastMakeTextLong("网络异常，数据加载失败！");
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (nodataBackgroud != null) {
					// setErrorData turns the no-data view into a tap-to-retry button.
					setErrorData();
				}
			} else if (msg.what == 5) {
				MyApp.toastMakeTextLong("网络异常，刷新数据失败！");
				// The adapter keeps its own reference to the previous data, so the grid keeps
				// showing the old items even though pageData is now null.
				isPullToRefresh = false;
				refreshGridView.onHeaderRefreshComplete("");
			}
		}
	};

	public GridViewHelper(Activity activity) {
		this.activity = activity;
	}

	public GridViewHelper(Activity activity, int layoutItemId, GridView gridView, GridViewListener listener) {
		this.activity = activity;
		this.itemLayoutId = layoutItemId;
		this.listener = listener;
		setGridView(gridView);
	}

	public PageData getPageData() {
		return pageData;
	}

	public void setGridView(GridView gridview) {
		this.gridview = gridview;
		// A transparent cache colour hint lets the grid's background show through while scrolling.
		this.gridview.setCacheColorHint(0x00000000);
	}

	/**
	 * @param isShowNoData
	 *            是否显示无数据显示背景
	 */
	public void setShowNoData(boolean isShowNoData) {
		if (isShowNoData) {
			try {
				// The flag is set only if both lookups cast without throwing; if findViewById
				// returns null, initData falls back to the progress dialog.
				progressBar = (LinearLayout) activity.findViewById(R.id.progressbar);
				nodataBackgroud = (LinearLayout) activity.findViewById(R.id.ll_nodata);
				this.isShowNoData = isShowNoData;
			} catch (Exception e) {
				Log.e("GridViewHelper", e.getMessage(), e);
			}
		} else {
			this.isShowNoData = false;
		}
	}

	/**
	 * @param isShowNoData
	 *            是否显示无网络时候的属性
	 * @param mFrameLayout
	 *            包含GridView和Progress无网络的FrameLayout
	 */
	public void setShowNoData(boolean isShowNoData, FrameLayout mFrameLayout) {
		if (isShowNoData && null != mFrameLayout) {
			try {
				progressBar = (LinearLayout) mFrameLayout.findViewById(R.id.progressbar);
				nodataBackgroud = (LinearLayout) mFrameLayout.findViewById(R.id.ll_nodata);
				this.isShowNoData = isShowNoData;
			} catch (Exception e) {
				Log.e("GridViewHelper", e.getMessage(), e);
			}
		} else {
			this.isShowNoData = false;
		}
	}

	public void setErrorData() {
		nodataBackgroud.setVisibility(View.VISIBLE);
		// The retry is wired only when the no-data layout's first child is an ImageView.
		if (nodataBackgroud.getChildAt(0) instanceof ImageView) {
			final ImageView iv = (ImageView) nodataBackgroud.getChildAt(0);
			iv.setImageResource(R.drawable.backgroud_nodata_click);
			nodataBackgroud.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener removes itself first, so one tap starts exactly one reload.
					nodataBackgroud.setOnClickListener(null);
					nodataBackgroud.setVisibility(View.GONE);
					iv.setImageResource(R.drawable.backgroud_nodata);
					initData(true);
				}
			});
		}
	}

	public void setItemLayoutId(int itemLayoutId) {
		this.itemLayoutId = itemLayoutId;
	}

	public void setListener(GridViewListener listener) {
		this.listener = listener;
	}

	public void bindData() {
		initData(true);
	}

	public void bindData(boolean showProgressDialog) {
		initData(showProgressDialog);
	}

	public void refresh() {
		refresh(true);
	}

	public void refresh(boolean showProgressDialog) {
		if (null != refreshGridView) {
			refreshGridView.setIsLoadMore(true);
		}
		// Paging restarts from page 1, and the footer is re-enabled above because an earlier full
		// load may have disabled it.
		pageNum = 1;
		initData(showProgressDialog);
	}

	/**
	 * 设置为下拉刷新控件
	 */
	public void setRefreshGridView(boolean isRefreshHead, boolean isLoadMore) {
		// Pull-to-refresh works only when the grid's direct parent is a PulltoRefreshGridView;
		// otherwise refreshGridView stays null.
		if (gridview.getParent() instanceof PulltoRefreshGridView) {
			refreshGridView = (PulltoRefreshGridView) gridview.getParent();
			if (isRefreshHead) {
				refreshGridView.setOnHeaderRefreshListener(new PulltoRefreshGridView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PulltoRefreshGridView view) {
						isPullToRefresh = true;
						refresh();
					}
				});
			}
			if (isLoadMore) {
				refreshGridView.setOnFooterRefreshListener(new PulltoRefreshGridView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PulltoRefreshGridView view) {
						loadMoreData();
					}
				});
			}
		}
	}

	private void initData(final boolean showProgressDialog) {
		// The inline progress bar takes precedence; the dialog is shown only when no inline bar is
		// set up.
		if (isShowNoData && progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		} else if (showProgressDialog) {
			Utils.showProgressDialog(activity);
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (null != listener) {
					// The result is written straight into the shared pageData from this worker
					// thread, replacing any earlier list.
					pageData = listener.getPageData(pageSize, pageNum);
					if (showProgressDialog) {
						Utils.dismissProgressDialog();
					}
					// A failed pull-to-refresh is checked first, so it reports code 5 even when
					// the no-data views are enabled.
					if (isPullToRefresh && null == pageData) {
						updateHandler.sendEmptyMessage(5);
						return;
					} else if (isShowNoData && null == pageData) {
						updateHandler.sendEmptyMessage(4);
						return;
					} else if (isShowNoData && null != pageData.getList() && pageData.getList().size() == 0) {
						updateHandler.sendEmptyMessage(3);
						return;
					}
					// pageNum advances only on a non-empty success, so after page 1 the next
					// load-more asks for page 2. With no listener, code 0 is sent without
					// advancing.
					pageNum++;
				}
				updateHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	public void loadMoreData() {
		// The page is captured before the thread starts so the handler can tell whether the result
		// is still the next page.
		final int requestedPage = pageNum;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (null != listener) {
					PageData result = listener.getPageData(pageSize, requestedPage);
					// A load-more needs a current list to append to, so a missing first page also
					// counts as a failure.
					if (result == null || pageData == null) {
						Utils.dismissProgressDialog();
						updateHandler.sendEmptyMessage(2);
						return;
					}
					// The page is appended to the current pageData on the UI thread by updateHandler.
					updateHandler.obtainMessage(1, requestedPage, 0, result).sendToTarget();
					return;
				}
				// Reached only with no listener: message 1 then carries no result, so the handler
				// only stops the footer and redraws.
				updateHandler.sendEmptyMessage(1);
			}
		});
		thread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Registered on the grid only when a listener exists, so listener is non-null here.
		listener.onItemClick(parent, view, position, id);
	}

	public class GridViewAdapter extends BaseAdapter {
		/**
		 * The adapter holds its own reference, separate from the helper's field, which a new
		 * first-page load may replace.
		 */
		PageData pageData;

		public GridViewAdapter(PageData pageData) {
			this.pageData = pageData;
		}

		public void bindData(PageData pageData) {
			this.pageData = pageData;
		}

		@Override
		public int getCount() {
			return null == pageData ? 0 : pageData.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return pageData.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private View makeItemView(int position) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the grid as parent with attachToRoot false gives the item its layout
			// parameters without adding it.
			View itemView = inflater.inflate(itemLayoutId, gridview, false);
			if (null != listener) {
				listener.setItemView(itemView, position);
			}
			return itemView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = makeItemView(position);
			} else {
				if (null != listener) {
					// Recycled views are rebound for the new position, so setItemView must reset
					// every part of an item it changes.
					listener.setItemView(convertView, position);
				}
			}
			return convertView;
		}
	}

	/**
	 * 获取PageData对象，并转换为PageDataSerializable对象
	 */
	public PageDataSerializable getPageDataSerializable() {
		PageDataSerializable mPageDataSerializable = new PageDataSerializable();
		// The list is shared by reference, not copied, and pageNum is the next page to request;
		// pageData must be non-null.
		mPageDataSerializable.list = pageData.getList();
		mPageDataSerializable.pageNum = pageNum;
		mPageDataSerializable.recordCount = pageData.getRecordCount();
		mPageDataSerializable.pageSize = getPageSize();
		return mPageDataSerializable;
	}

	/** 数据已在原处改动，重画网格 */
	public void refreshGrid() {
		// Use this when items in the current list were changed in place, without a reload.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setSelection(int position) {
		try {
			// Any exception from the grid is caught and passed to Tools.printStackTrace.
			gridview.setSelection(position);
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}
}
