/*
 * Loads paged data through a ListViewListener and shows it in a ListView. Fetches run on
 * background threads: initBaseData loads the first or a fresh page, and loadMoreData appends the
 * next one. Results go to updateHandler as message codes, and the handler runs on the thread that
 * built the helper. It creates or rebinds ListViewAdapter, swaps between a "loading more" footer
 * and a "no data" footer, and ends pull-to-refresh. pageData, pageNum, isPullToRefresh and the
 * footer flags are shared across these paths. A list view must be set, through the constructor or
 * setListView, before bindData or refreshData is called.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.transport.TransportHttp;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * Acts as the list's item-click and scroll listener itself, so item clicks and scrolling to the
 * end both pass through this class first.
 */
public class ListViewHelper implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{

	protected ListView listView;
	protected ProgressBar progressBar;
	protected Activity activity;
	protected ListViewAdapter adapter;
	/**
	 * When false, the loading footer is never added and reaching the end of the list never starts
	 * a load.
	 */
	private boolean isloadmore = true;
	protected PageData pageData;
	private int actionToggleId, actionExpandableId;
	/**
	 * The starting value of 12 is raised to 24 by getPageSize on devices where Utils.isPhone() is
	 * false.
	 */
	protected int pageSize = 12;
	/**
	 * Number of the next page to request. It is reset to 1 by refreshData, raised after a
	 * non-empty first load and raised again after each successful load-more.
	 */
	protected int pageNum = 1;
	protected int layoutItemId;
	/**
	 * Adjusted index of the last visible row, kept by onScroll and compared with the loaded item
	 * count in onScrollStateChanged.
	 */
	protected int lastItem = 0;
    protected static final int INITORREFRESH = 0;  // 初始化数据或者刷新
    protected static final int LOADMORE = 1;       // 加载更多
	protected ListViewListener listener;
	protected boolean divider = true;
    protected LinearLayout loadingLayout;
    protected View viewPageBar;
    public boolean isShowNoData = true;
    public boolean isShowNoDataBackgroup = false;
    public boolean isBasedOnChildren = false;
    /**
     * Tracks whether loadingLayout is currently attached, so addFooterView and removeFooterView
     * never add or remove it twice.
     */
    protected boolean isShowLoadingMoreData = false;
    protected boolean isLoadMoreDataException = false;
    /**
     * Written by the loader thread and the UI thread, so it is volatile. It keeps a second
     * load-more from starting while one is running.
     */
    private volatile boolean isLoadingMoreData = false;
    /**
     * True while a pull-to-refresh load runs. The handler then reports the result on the pull
     * header and clears the flag.
     */
    protected boolean isPullToRefresh = false;
    protected LinearLayout noDataLayout;
    protected ImageView noDataRefresh;
    
    /**
     * 是否滚动到底部
     */
    public boolean goBottom = false;

    /**
     * 下拉刷新成功后是否提示“已经是最新数据”
     */
    public boolean isShowPullToRefreshAppMsg = true;

    /**
     * 每次数据绑定到列表后回调
     */
    public interface OnBindDataFinishedListener
    {
        void onBindDataFinished();
    }

    protected OnBindDataFinishedListener onBindDataFinishedListener;

    protected AbsListView.OnScrollListener onScrollListener;

    /**
     * 列表滚动时另外通知 listener（加载更多仍由本类处理）
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        this.onScrollListener = listener;
        // The helper stays registered as the scroll listener and forwards events, so load-more
        // keeps working alongside the extra listener.
        listView.setOnScrollListener(this);
    }

    public void setOnBindDataFinishedListener(OnBindDataFinishedListener listener)
    {
        this.onBindDataFinishedListener = listener;
    }

    /**
     * 从第一页重新读取且不用缓存；下拉列表同时显示下拉头的刷新状态
     */
    public void showPullToRefresh(boolean showProgressDialog)
    {
        // The refreshing header is shown only for a PullToRefreshListView. Jumping to position 0
        // first makes that header visible.
        if (isPullToRefreshListView())
        {
            listView.setSelection(0);
            ((PullToRefreshListView) listView).setRefreshing();
        }
        pullToRefreshData(showProgressDialog);
    }

    /**
     * 从第一页重新读取且不用缓存
     */
    public void pullToRefreshData(boolean showProgressDialog)
    {
        // On a pull-to-refresh list, the loader thread calls both setPullToRefresh methods itself.
        // On any other list, only TransportHttp's call is made here, before reloading.
        isPullToRefresh = isPullToRefreshListView();
        if (!isPullToRefresh)
        {
            TransportHttp.setPullToRefresh();
        }
        refreshData(showProgressDialog);
    }

    public boolean isPullingToRefresh()
    {
        return isPullToRefresh;
    }

    public void showProgressDialog()
    {
        Utils.showProgressDialog(activity, activity.getString(R.string.please_wait),
                activity.getString(R.string.loading_data));
    }

    public Object getPageDataItem(int position)
    {
        // Returns null instead of throwing when no page is loaded or the index is out of range.
        if (pageData == null || position < 0 || position >= pageData.getList().size())
        {
            return null;
        }
        return pageData.getList().get(position);
    }

    public void removePageDataItem(Object item)
    {
        // The record count drops only if the item was actually in the list, so removing an absent
        // item changes nothing.
        if (pageData != null && pageData.getList().remove(item))
        {
            pageData.decreaseRecordCount();
            refreshList();
        }
    }

    /**
     * 列表位置（含表头）对应的数据下标
     */
    public int getItemLocation(int position)
    {
        // For example, list position 3 with one header row maps to data index 2.
        return position - listView.getHeaderViewsCount();
    }

    public void setListViewOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
    {
        listView.setOnItemLongClickListener(listener);
    }

    public void addListViewHeader(View header)
    {
        listView.addHeaderView(header);
    }
    
    /**
     * 构造函数
     * @param activity
     */
    public ListViewHelper(Activity activity) 
    {
    	this.activity = activity;
    }
    
    /**
     * ListViewHelper构造函数
     * @param activity 
     * @param layoutItemId 布局列表的item的id
     * @param listView
     * @param listener ListViewListener实例
     */
    public ListViewHelper(Activity activity, int layoutItemId, ListView listView, ListViewListener listener) 
    {
    	this.activity = activity;
    	this.layoutItemId = layoutItemId;
    	this.listener = listener; 
        setListView(listView);
    }

    /**
     * 是否加载更多
     * @return
     */
	public boolean isIsloadmore() {
		return isloadmore;
	}

	/**
	 * 设置是否加载更多
	 * @param isloadmore
	 */
	public void setIsloadmore(boolean isloadmore) {
		this.isloadmore = isloadmore;
	}

	public boolean isDivider() {
		return divider;
	}

	/**
	 * 设置是否显示分割线
	 * @param divider
	 */
	public void setDivider(boolean divider) {
		this.divider = divider;
	}
	
	/**
	 * 刷新列表
	 */
	public void refreshList()
	{
		refreshList(goBottom);
	}
	
	/**
	 * 列表项点 toggleId 时展开或收起 expandableId（listView 须为 NLSlideExpandableListView）；
	 * stateIconId 为项中的状态图标，由列表项自己显示
	 */
	public void addOnActionClickListener(int toggleId, int expandableId, int stateIconId)
	{
		// The ids are read only when a ListViewAdapter is constructed, so this must be called
		// before the first data arrives to have any effect.
		actionToggleId = toggleId;
		actionExpandableId = expandableId;
	}

	/**
	 * 以给定的列表（如搜索结果）替换显示的数据并刷新
	 */
	@SuppressWarnings("unchecked")
	public void refreshList(ArrayList<?> list)
	{
		if (pageData != null)
		{
			// The list is replaced in place in the current PageData, so the adapter, which holds
			// the same PageData, shows the new items after the refresh below.
			pageData.getList().clear();
			pageData.getList().addAll((ArrayList) list);
		}
		refreshList();
	}

	/**
	 * 刷新列表
	 * @param goBottom 刷新完，是否滚动到底部
	 */
	public void refreshList(boolean goBottom)
	{
    	if (adapter != null)
    	{
    		adapter.notifyDataSetChanged();
    	}

    	if (goBottom && listView != null)
    	{
    		listView.setSelection(listView.getBottom());
    	}

        // 如果原来是无数据背景则移除掉无数据背景
        if (isShowNoDataBackgroup && listView != null && pageData != null && pageData.getList().size() > 0)
        {
        	// Both footer helpers may leave the flag unchanged when the adapter is not
        	// header-wrapped, so it is cleared explicitly here as well.
        	removeFooterView(noDataLayout);
            isShowNoDataBackgroup = false;
        }
	}
	
	/**
	 * 设置listView
	 * @param listView
	 */
	public void setListView(ListView listView)
	{
    	this.listView = listView;
    	// Only a PullToRefreshListView gets a refresh callback. Pulling marks the load as a
    	// pull-to-refresh and reloads from the current pageNum without a dialog.
    	if (isPullToRefreshListView())
    	{
    		((PullToRefreshListView)this.listView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
    		{
            	public void onRefresh()
            	{
            		isPullToRefresh = true;
            		refreshData(false);
                }
            });
    	}
	}
	
	/**
	 * 获取listView
	 * @return
	 */
	public ListView getListView()
	{
		return listView;
	}
	
	/**
	 * 设置布局列表的item的id
	 * @param layoutItemId
	 */
	public void setLayoutItemId(int layoutItemId)
	{
		this.layoutItemId = layoutItemId;
	}

	/**
	 *获取当前页数据
	 * @return
	 */
	public PageData getPageData()
	{
		return pageData;
	}
	
	/**
	 * 设置ListViewListener监听器
	 * @param listener ListViewListener实例
	 */
	public void setListener(ListViewListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 获取ListViewListener监听器
	 * @return ListViewListener实例
	 */
	public ListViewListener getListener()
	{
		return listener;
	}
	
    protected void loadMoreData()
    {    	
        // Returns at once if a load-more is already running.
        if (isLoadingMoreData)
        {
            return;
        }
        isLoadingMoreData = true;
        // The fetch runs off the UI thread. Every change to the displayed list is then posted back
        // to the UI thread.
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
            	isLoadMoreDataException = false;
            	if (listener != null)
            	{
            		// The helper's own pageData field is shadowed here. This is only the newly
            		// fetched page.
            		final PageData pageData = listener.getPageData(getPageSize(), pageNum);
            		
            		if (pageData != null)
            		{               		
            			// The append is posted with runOnUiThread and the INITORREFRESH message is
            			// sent after it. When both land on the same UI queue, the new rows are in
            			// place before the adapter is rebound.
            			activity.runOnUiThread(new Runnable()
            			{
            				public void run()
            				{
            					// Requires a first page to have been loaded, since the items are
            					// appended into the existing PageData.
            					ListViewHelper.this.pageData.getList().addAll(pageData.getList());
            					ListViewHelper.this.pageData.setRecordCount(pageData.getRecordCount());
            					pageNum++;
            					isLoadingMoreData = false;
            				}
            			});
            		}
            		else
            		{
            			// On failure nothing is sent to the handler. The flag makes the next click
            			// on the loading footer retry the load.
            			isLoadMoreDataException = true;
            			isLoadingMoreData = false;
            			Utils.dismissProgressDialog();
            			return;
            		}
            	}
            	else
            	{
            		isLoadingMoreData = false;
            	}
            	
            	// A null listener also ends up here, so the list is rebound even though nothing
            	// was fetched.
            	updateHandler.sendEmptyMessage(INITORREFRESH);
        		Utils.dismissProgressDialog();
            }
        });
        thread.start();
    }

    /**
     * 初始化加载更多控件
     */
    public void initSearchControl()
    {
    	// The two footers exclude each other: the no-data one is dropped before the loading one is
    	// shown.
    	removeFooterView(noDataLayout);
        if (loadingLayout != null)
        {
        	addFooterView(loadingLayout);
        }
        else
        {
        	// 加载更多失败后，点击时重新加载
        	View.OnClickListener mOnClickListener = new View.OnClickListener()
    		{
            	public void onClick(View v)
            	{
            		// Clicks do nothing while a load is running or after a successful one. They
            		// retry only after loadMoreData recorded a failure.
            		if (isLoadMoreDataException)
            		{
            			isLoadMoreDataException = false;
            			loadMoreData();
            		}
            	}
            };
            
            // 加载更多时显示的界面
            LinearLayout searchLayout = new LinearLayout(activity);
            // The footer is built once, then reused through the loadingLayout branch above. The
            // listener is attached to each child so a tap anywhere on it retries.
            searchLayout.setMinimumHeight(80);
            searchLayout.setOrientation(LinearLayout.HORIZONTAL);

            // 等待条
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
            progressBar.setIndeterminateDrawable(MyApp.getInstance().getResources().getDrawable(R.drawable.pb_loading));
            progressBar.setPadding(0, 0, 0, 0);
            searchLayout.addView(progressBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            // 加载提示语
            TextView textView = new TextView(activity);
            textView.setText(R.string.loading_data);
            textView.setTextColor(MyApp.getInstance().getResources().getColorStateList(R.color.load_more_data));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            searchLayout.addView(textView,
            		new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            searchLayout.setGravity(Gravity.CENTER);
            
            loadingLayout = new LinearLayout(activity);
            loadingLayout.addView(searchLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadingLayout.setGravity(Gravity.CENTER);
            
            searchLayout.setOnClickListener(mOnClickListener);
            progressBar.setOnClickListener(mOnClickListener);
            loadingLayout.setOnClickListener(mOnClickListener);
            textView.setOnClickListener(mOnClickListener);
            
            // This registers the helper as scroll listener too, which load-more needs even if
            // setOnScrollListener was never called.
            this.addFooterView(loadingLayout);
            listView.setOnScrollListener(this);
        }
    }
    
    /**
     * 初始化无数据背景
     */
    public void initNodataBackground()
    {
    	// As in initSearchControl, the other footer is removed first and the view is built only
    	// once.
    	removeFooterView(loadingLayout);
        if (noDataLayout != null)
        {
        	addFooterView(noDataLayout);
        }
        else
        {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);

            // 刷新图标
            noDataRefresh = new ImageView(activity);
            linearLayout.addView(noDataRefresh, new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            
            noDataLayout = new LinearLayout(activity);
            // The inner layout takes the list's current height, so the placeholder fills the
            // visible list. It is 0 if the list has not been laid out yet.
            noDataLayout.addView(linearLayout, new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.WRAP_CONTENT, listView.getHeight()));
            noDataLayout.setGravity(Gravity.CENTER);
            
            this.addFooterView(noDataLayout);
            listView.setOnScrollListener(this);
        }
    }
    
    // 添加点击事件
    private void addClickListener(boolean isRefresh)
    {
    	removeFooterView(loadingLayout);

    	// The retry variant reloads with a dialog on tap, and pull-to-refresh is turned off while
    	// it shows. removeFooterView turns it back on when the no-data footer goes away.
    	if (isRefresh)
        {
        	noDataRefresh.setImageResource(R.drawable.backgroud_nodata_click);
        	noDataLayout.setOnClickListener(new View.OnClickListener() 
            {
                public void onClick(View v) 
                {
                	initBaseData(true);
                }
            });
        	
        	noDataRefresh.setOnClickListener(new View.OnClickListener() 
            {
                public void onClick(View v) 
                {
                	initBaseData(true);
                }
            });
        	
        	// Pull-to-refresh stays disabled until removeFooterView detaches the no-data footer.
        	if (isPullToRefreshListView())
        	{
        		((PullToRefreshListView)listView).setRefreshable(false);
        	}
        }
        else
        {
            noDataRefresh.setImageResource(R.drawable.backgroud_nodata);
            noDataLayout.setOnClickListener(null);
            noDataRefresh.setOnClickListener(null);
        }
    }
    
    private void setHeaderViewListAdapter()
    {
    	ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null && listAdapter instanceof HeaderViewListAdapter)
        {
        	;
        }
        else
        {
        	listView.setAdapter(listAdapter);
        }
    }
    
    public void bindData()
    {
    	bindData(true);
    }
    
    public void bindData(boolean showProgressDialog)
    {
    	// The divider choice is applied each time data is bound, so setDivider must be called
    	// before bindData.
    	if (divider)
    	{
    		// 替换分割线
    		listView.setDivider(activity.getResources().getDrawable(R.drawable.bg_fenge));
    		listView.setDividerHeight(1);
    	}
    	else
    	{
    		listView.setDivider(null);
    	}
    	
        initBaseData(showProgressDialog);
    }

    public void refreshData()
    {
    	refreshData(true);
    }
            
    public boolean isPullToRefreshListView()
    {
    	return listView != null && listView instanceof PullToRefreshListView;
    }
            
    public void refreshData(boolean showProgressDialog)
    {
        // Starting again from page 1 and dropping both footers lets the handler rebuild the list
        // from the first page.
        pageNum = 1;
        removeFooterView(loadingLayout);
        removeFooterView(noDataLayout);
        initBaseData(showProgressDialog);
    }
    
    protected void initBaseData(boolean showProgressDialog)
    {
    	if (showProgressDialog)
		{
            Utils.showProgressDialog(activity,
                    activity.getString(R.string.please_wait),
                    activity.getString(R.string.loading_data));
		}
    	
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
            	if (listener != null)
            	{
            		// The refresh flags on Transport and TransportHttp are set on this thread,
            		// just before the request they apply to.
            		if (isPullToRefresh)
            		{
            			Transport.setPullToRefresh();
            			TransportHttp.setPullToRefresh();
            		}
            		
            		try
					{
						// Can block, since it runs on the loader thread. Exceptions from it are
						// caught below.
						PageData data = listener.getPageData(getPageSize(), pageNum);
            		
						// First-page checks: an empty first page sends 100 to show the plain
						// no-data footer, while a non-empty one sends 101 to drop a no-data footer
						// left from earlier.
						if (pageNum == 1 && data != null)
						{
							if (data.getList().size() == 0)
							{
								// With isShowNoData set, MyApp.showDataForSearch() is called as
								// well. The INITORREFRESH sent below still runs after 100 and
								// binds a fresh, empty adapter.
								updateHandler.sendEmptyMessage(100);
								if (isShowNoData)
								{
									MyApp.showDataForSearch();
								}
							}
							else if (isShowNoDataBackgroup)
							{
								updateHandler.sendEmptyMessage(101);
							}
						}
            		
	            		if (data != null)
	            		{               		
	            			// The fetched page replaces the current one, because this path always
	            			// starts from pageNum as reset by refreshData.
	            			pageData = data;
	            			
	            			if (data.getList().size() > 0)
	            			{
	            				// An empty page does not advance pageNum, so the next load asks
	            				// for the same page again.
	            				pageNum++;
	            			}
	            			updateHandler.sendEmptyMessage(INITORREFRESH);
	            		}
	            		else
	            		{
	            			// A null result means failure. 103 ends a pull-to-refresh with a
	            			// toast, and 102 shows the clickable retry footer.
	            			if (isPullToRefresh)
	                		{
	                			updateHandler.sendEmptyMessage(103); // 刷新数据失败
	                		}
	                		else
	                		{
	                			updateHandler.sendEmptyMessage(102);
	                		}
	            			
	            			if (showProgressDialog)
	        				{
	                    		Utils.dismissProgressDialog();
	        				}
	            			
	            			return;
	            		}
					}
					catch (Exception e)
					{
						// An exception from the listener is logged and reported as a failed load;
						// the dialog is still dismissed below.
						Log.e("ListViewHelper", "showNotData", e);
						// After a logged exception, control falls through to the dialog dismissal
						// below.
						updateHandler.sendEmptyMessage(isPullToRefresh ? 103 : 102);
					}
            	}
            	
            	if (showProgressDialog)
				{
            		Utils.dismissProgressDialog();
				}
            }
        });
        thread.start();
    }
    
    protected Handler errorHandler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
        	Utils.error(activity);
        }
    }; 
    
    /**
     * Created with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that builds the helper. All view changes happen in this handler.
     */
    protected Handler updateHandler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
        	// Message codes: 100 for an empty first page, 101 for a non-empty first page, 102 for
        	// a failed load, 103 for a failed pull-to-refresh, and INITORREFRESH (0) to bind data.
        	if (msg.what == 100) // 首页无数据
        	{
        		if (!isShowNoDataBackgroup)
            	{
        			initNodataBackground();
        			isShowNoDataBackgroup = true;
            	}
        		
        		addClickListener(false);
        		// Clearing the adapter makes the INITORREFRESH that follows build a new one for
        		// the empty page.
        		adapter = null;
        	}
        	else if (msg.what == 101)
        	{
        		if (isShowNoDataBackgroup)
            	{
        			removeFooterView(noDataLayout);
        			isShowNoDataBackgroup = false;
            	}
        	}
        	
            // The footer turns clickable for a retry. An adapter is made if none exists, which
            // also attaches the item-click listener.
            if (msg.what == 102) // 加载失败，显示可点击刷新的无数据背景
            {
                if (!isShowNoDataBackgroup)
                {
                	initNodataBackground();
                    isShowNoDataBackgroup = true;
                }
                
                addClickListener(true);
                // After a failed first load, pageData may still be null here, so the adapter then
                // reports a count of 0.
                if (adapter == null)
                {
                	adapter = new ListViewAdapter(pageData); 
                }
            }
            else if (msg.what == INITORREFRESH)
            {
            	if (pageData != null)
            	{        
            		// Only a PullToRefreshListView can set isPullToRefresh true, through
            		// pullToRefreshData or the onRefresh callback, so the cast below holds.
            		if (isPullToRefresh)
            		{
            			if (pageData.getList().size() > 0 && isShowPullToRefreshAppMsg)
    					{
            				MyApp.toastMakeTextLong("已经是最新数据！");
    					}
            			
            			isPullToRefresh = false;
            			((PullToRefreshListView)listView).onRefreshComplete(Tools.getLocalDateTime());
            		}
            		
            		// The first bind builds the adapter, which attaches itself to the list. Later
            		// binds point it at the new PageData and notify.
            		if (adapter == null)
                	{
	                	adapter = new ListViewAdapter(pageData);
                	}
                	else
                	{
                		adapter.bindData(pageData);
                		adapter.notifyDataSetChanged();
                	}
                                    
	                if (goBottom && listView != null)
	                {
	                	listView.setSelection(listView.getBottom());
	                }
                
	                // The loading footer stays while fewer rows are shown than the server's record
	                // count. For example, 12 of 30 keeps it, and 30 of 30 removes it.
	                if (isloadmore && adapter.getCount() < pageData.getRecordCount())
	                {	                    
	                	initSearchControl();
	                }
	                else
	                {
	                	removeFooterView(loadingLayout);
	                }
	                if (onBindDataFinishedListener != null)
	                {
	                	onBindDataFinishedListener.onBindDataFinished();
	                }
            	}
            }
            else if (msg.what == 103) // 刷新数据失败
            {
            	// Only a pull-to-refresh failure sends 103, so the list here is a
            	// PullToRefreshListView.
            	MyApp.toastMakeTextLong("网络异常，刷新数据失败！");
    			
    			isPullToRefresh = false;
    			((PullToRefreshListView)listView).onRefreshComplete("");
            }
        }
    }; 
    
    private void addFooterView(View view)
    {
    	if (view != null)
    	{
	    	// Each footer is added only if its flag says it is not attached, which keeps repeated
	    	// calls from stacking copies.
	    	if (view == loadingLayout && !isShowLoadingMoreData) 
	    	{   	        
	    	    listView.addFooterView(view);
	    	    isShowLoadingMoreData = true;
	    	}
	    	else if (view == noDataLayout && !isShowNoDataBackgroup)
	    	{
	    		listView.addFooterView(view);
	    		isShowNoDataBackgroup = true;
	    	}
	    	
	    	// ListView wraps its adapter for headers and footers when setAdapter is called.
	    	// Setting an unwrapped adapter again makes the new footer appear.
	    	ListAdapter listAdapter = listView.getAdapter();
	        if (listAdapter != null && !(listAdapter instanceof HeaderViewListAdapter))
	        {
	        	listView.setAdapter(listAdapter);
	        }
    	}
    }
    
    private void removeFooterView(View view)
    {
    	// Nothing is removed, and no flag changes, unless the adapter is already header-wrapped.
    	if (view != null && listView.getAdapter() != null && listView.getAdapter() instanceof HeaderViewListAdapter)
    	{
    		if (view == loadingLayout && isShowLoadingMoreData)
        	{
    			listView.removeFooterView(view);
    			isShowLoadingMoreData = false;
        	}
    		else if (view == noDataLayout && isShowNoDataBackgroup)
        	{
    			listView.removeFooterView(view);
    			isShowNoDataBackgroup = false;
    			
    			// This undoes the setRefreshable(false) from addClickListener(true).
    			if (isPullToRefreshListView())
            	{
            		((PullToRefreshListView)listView).setRefreshable(true);
            	}
        	}
    	}
    }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
	{
		// The header rows (pull-to-refresh's and any a screen adds) shift every row down, and the
		// size check ignores clicks on the footer rows.
		position -= listView.getHeaderViewsCount();
		
		// Footer rows fall past the data size and are ignored. For example, with 12 items and no
		// headers, position 12 is the loading footer.
		if (listener != null && position < pageData.getList().size())
		{
			listener.onItemClick(adapterView, view, position, id);
		}
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		if (onScrollListener != null)
		{
			onScrollListener.onScroll(v, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// lastItem reaches the loaded item count once the row after the last data row is visible.
		// For example, first=5 and visible=8 give 12 on a plain list; a PullToRefreshListView
		// subtracts one more.
		if (isPullToRefreshListView())
		{
			lastItem = firstVisibleItem + visibleItemCount - 2;
		}
		else
		{
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) 
	{
		if (onScrollListener != null)
		{
			onScrollListener.onScrollStateChanged(v, state);
		}
		// Load-more starts only when that footer row is reached, more records remain, scrolling
		// has stopped and load-more is enabled.
		if (pageData != null && lastItem == pageData.getList().size())
        {
            // 已全部加载,就返回
			if (pageData.getList().size() >= pageData.getRecordCount())
            {
                return;
            }
            // 滚动停止时加载更多
            if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isloadmore) 
            {
                loadMoreData();
            }
        }
	}
	
	/**
	 * Reads straight from the PageData it was given. bindData swaps that PageData, and it is
	 * refreshed by notifyDataSetChanged.
	 */
	public class ListViewAdapter extends BaseAdapter 
    {
        PageData pageData;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        
        public ListViewAdapter(PageData pageData) 
        {
            this.pageData = pageData;
            // Building the adapter also installs the click listener and attaches the adapter, so
            // the handler never calls setAdapter itself.
            listView.setOnItemClickListener(ListViewHelper.this);
            // The expandable path is taken only when addOnActionClickListener set a non-zero
            // toggle id and the list is an NLSlideExpandableListView.
            if (actionToggleId != 0 && listView instanceof NLSlideExpandableListView)
            {
            	((NLSlideExpandableListView) listView).setSlideExpandableListAdapter(this, actionToggleId, actionExpandableId);
            }
            else
            {
            	listView.setAdapter(this);
            }
            if (isBasedOnChildren)
            {
	            // 根据子项计算listView高度
	        	setListViewHeightBasedOnChildren();
            }
        }
        
        public void bindData(PageData pageData) 
        {
            this.pageData = pageData;
        }

        public int getCount() 
        {
            // An adapter built around a null PageData shows no rows instead of failing.
            return pageData == null ? 0 : pageData.getList().size();
        }

        public Object getItem(int position) 
        {
            return pageData.getList().get(position);
        }

        public long getItemId(int position) 
        {
            return position;
        }
        
        private View makeItemView(int position) 
        {	        
            View itemView = inflater.inflate(layoutItemId, null);
            if (listener !=null)
            {
            	try
            	{
            	listener.setItemView(itemView, position);           	
            	}
            	catch (Exception e)
            	{
            		Log.e("ListViewHelper", "setItemView", e);
            	}
            }
            return itemView;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {  
        	try
			{
	            // New rows are inflated from layoutItemId. Recycled rows are refilled by the
	            // listener for their new position.
	            if (convertView == null) 
	            {
	            	convertView = makeItemView(position);
	            } 
	            else 
	            {
	                if (listener !=null)
	                {
	                	listener.setItemView(convertView, position);           	
	                }
	            }
			}
			catch (Exception e)
			{
				Log.e("ListViewHelper", "刷新head生成后，切换班级列表为空时报错，不必处理。", e);
			}

            return convertView;
        }
        
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) 
        {
            // Null observers are ignored and not passed to BaseAdapter.
            if (observer != null) 
            {
                super.unregisterDataSetObserver(observer);
            }
        }
    }
	
	public int getPageSize()
	{
		// Doubles the default only while the size is still 12, so an explicit setPageSize(12) is
		// also changed on such devices.
		if (!Utils.isPhone() && pageSize == 12)
		{
			pageSize = 24;
		}
		
		return pageSize;
	}
	
	public void setPageSize(int pageSize) 
	{
		this.pageSize = pageSize;
	}
	
	public PageDataSerializable getPageDataSerializable()
	{
		PageDataSerializable mPageDataSerializable = new PageDataSerializable();
    	// Requires a loaded page. The snapshot stores pageNum, which is already the next page to
    	// request.
    	mPageDataSerializable.list = pageData.getList();
    	mPageDataSerializable.pageNum = pageNum;
    	mPageDataSerializable.recordCount = pageData.getRecordCount();
    	mPageDataSerializable.pageSize = getPageSize();
    	
    	return mPageDataSerializable;
	}
	
	public void setListViewHeightBasedOnChildren() 
	{          
	       // 获取listview的adapter    
	       ListAdapter listAdapter = listView.getAdapter();    
	       if (listAdapter == null)
	       {    
	           return ;    
	       }    
	       int totalHeight = 0;    
	       // Each row is built fresh and measured with a zero MeasureSpec, which is unspecified
	       // mode, so it reports its natural height.
	       for (int i = 0, len = listAdapter.getCount(); i < len; i++)
	       {    
	           // listAdapter.getCount()返回数据项的数目    
	           View listItem = listAdapter.getView(i, null, listView);    
	           // 计算子项View 的宽高    
	           listItem.measure(0, 0);     
	           // 统计所有子项的总高度    
	           totalHeight += listItem.getMeasuredHeight();      
	       }   
	       ViewGroup.LayoutParams params = listView.getLayoutParams();    
	       // Adds one divider between each pair of rows, plus 12. For example, 3 rows of 100 px
	       // with 1 px dividers give 300 + 2 + 12 = 314.
	       params.height = totalHeight    
	               + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+12;    
	       //listView.getDividerHeight()获取子项间分隔符占用的高度    
	       // params.height最后得到整个ListView完整显示需要的高度    
	       listView.setLayoutParams(params);    
	   }  
}
