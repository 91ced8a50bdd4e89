/*
 * Shows the app's recorded requests from RequestLogUtils as a searchable list. Each row shows the
 * highlighted request text, a short command name and the time, plus an icon for failed requests.
 * ListViewHelper pulls rows through Listener.getPageData, which also rebuilds the search index via
 * initSearchView, and filtered results return through publishResultsAndRefresh. Tapping a row
 * opens RequestLogDetailActivity with that RequestLog. The top bar button clears the log and
 * reloads, and onDestroy clears RequestLogUtils and the search view.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.sqlite.RequestLog;
import com.selritia.jxhd.client.yxt.transport.RequestLogUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLSearchView;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class RequestLogActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener, NLSearchView.OnPublishResultsListener {

	private ListViewHelper mLvh;
	private NLSearchView mNLSearchView;
	private ArrayList<String> nameList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initList();
	}

	private void initView() {
		setContentView(R.layout.request_log);
		mNLTopbar.setSubmitListener("清空", this);
		mNLSearchView = (NLSearchView) findViewById(R.id.search);
		mNLSearchView.setHintText("10001");
		mNLSearchView.isLetterParserFilter = false;
	}

	private void initList() {
		ListView mListView = (ListView) findViewById(R.id.listview);
		Listener mListener = new Listener(this);
		mLvh = new ListViewHelper(this, R.layout.request_log_list_item,
				mListView, mListener);
		mLvh.isShowNoData = false;
		mLvh.bindData();
	}

	class Listener implements ListViewListener {
		private Activity activity;

		public Listener(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Ignores pageSize and pageNum and returns the whole log as a single page, resetting each
		 * entry's state before it is shown.
		 */
		public PageData getPageData(int pageSize, int pageNum) {
			ArrayList<RequestLog> list = (ArrayList<RequestLog>) RequestLogUtils.getList();
			
			if(list!=null){
				for (RequestLog item : list) {
					item.resetState();
				}
			}

			PageData mPageData = new PageData();
			mPageData.setList(list);
			
			// The search index is refreshed on every load, so searches cover the newest entries.
			initSearchView(list);
			return mPageData;
		}

		public final class ViewHolder {
			public TextView tvTitle;
			public TextView tvSubTitle;
			public TextView tvTime;
			public ImageView ivIcon;
		}

		public void setItemView(View view, int position) {
			// The holder is cached in the recycled view's tag, so the view lookups run only once
			// per view.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
				holder.tvSubTitle = (TextView) view
						.findViewById(R.id.tv_subtitle);
				holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
				holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The position indexes the helper's current list, which is also where search results
			// are placed.
			RequestLog log = (RequestLog) mLvh.getPageData().getList()
					.get(position);
			holder.tvTitle.setText(Html.fromHtml(formString(log.getRequest())));
			holder.tvSubTitle
					.setText(RequestLogUtils.getSimpleCMDName(log.getCmd()));
			holder.tvTime.setText(Tools.formatSmsDateTime(Tools.yyyyMMddHHmmss
					.format(log.getAddTime()), true));

			// The icon shows only for failed requests; INVISIBLE keeps its space so rows stay
			// aligned.
			if (log.isSuccessful()) {
				holder.ivIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.ivIcon.setVisibility(View.VISIBLE);
			}

		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle budle = new Bundle();
			budle.putSerializable("data",
					(RequestLog) mLvh.getPageData().getList().get(position));
			Utils.startActivity(activity, RequestLogDetailActivity.class,
					budle);
		}

		private String formString(String str) {
			try {
				str = Tools.ToDBC(str);

				// 过滤禁用字符
				str = Tools.StringFilter(str);

				// Wraps each quoted JSON key and its colon in a colored font tag and drops the
				// quotes: "cmd": 5 becomes <font color="#00bbaa">cmd: </font>5.
				str = str
						.replaceAll("\"(\\w+)\"(\\s*:\\s*)",
								"<font color=\"#00bbaa\">$1$2</font>");
			} catch (Exception e) {
				// On failure the string is returned as processed so far.
				Tools.printStackTrace(RequestLogActivity.this, e);
			}
			return str;
		}

	}

	/**
	 * 搜索Widget
	 */
	public void initSearchView(ArrayList<RequestLog> sourceList) {
		// A null list is treated as empty.
		if (sourceList == null) {
			sourceList = new ArrayList<RequestLog>();
		}
		// Rebuilt only when the entry count changes, so a reload with the same number of entries
		// keeps the existing index.
		if (nameList == null || nameList.size() != sourceList.size()) {
			nameList = new ArrayList<String>();
			for (RequestLog item : sourceList) {
				// The search text joins the command, its short name and the request, so any of the
				// three can be matched.
				nameList.add(item.getCmd() + RequestLogUtils.getSimpleCMDName(item.getCmd())
						+ item.getRequest());
			}
			mNLSearchView.initSearchWidget(this, nameList, sourceList);
		}
	}

	/**
	 * 搜索--实现接口方法
	 */
	@SuppressWarnings("unchecked")
	public void publishResultsAndRefresh(ArrayList<?> resultList) {
		mLvh.refreshList(((ArrayList<RequestLog>) resultList));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && mLvh != null) {
			mLvh.showPullToRefresh(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestLogUtils.clear();
		
		if (mNLSearchView != null) {
			mNLSearchView.clear();
		}
	}

	@Override
	public void TbSubmit() {
		// Clears the stored log, then reloads the list so it shows the emptied log.
		RequestLogUtils.clearLog(this);
		mLvh.refreshData(false);
	}

}
