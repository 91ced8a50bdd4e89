/*
 * Supplies pages of circle messages to a ListViewHelper and opens CircleActivity when an item is
 * tapped. The first page-one request returns the list saved in preferences under
 * MainPanelCircleList, if there is one. isOldData then sends later requests to CircleService, and
 * a fetched first page replaces the saved list. The progress bar is shown only when nothing is
 * cached and lvh has no data yet; the finally block hides it on every return. getPageData reads
 * lvh, so the owner has to assign it first.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.circle.CircleActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.service.CircleService;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class MainPanelCircle implements ListViewListener {
	private Activity activity;
	private CircleService service;
	public ListViewHelper lvh;

	public View mMainView;
	public View progressBar;
	
	public MainPanelCircle(Activity activity, View mMainView) {
		this.activity = activity;
		this.mMainView = mMainView;
		progressBar = mMainView.findViewById(R.id.progressbar);
		service = new CircleService();
	}
	
	/**
	 * Posts the change through Utils.runOnUiThread and does nothing if the layout has no
	 * progressbar view.
	 */
	private void setProgressBar(final int visibility) {
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar != null) {
					progressBar.setVisibility(visibility);
				}
			}
		});
	}
	
	/**
	 * Becomes true after the cached list is served once, so each instance reads the cache at most
	 * once.
	 */
	private boolean isOldData = false;

	@Override
	@SuppressWarnings("unchecked")
	public PageData getPageData(int pageSize, int pageNum) {
		ArrayList<SysMsg> mCircleList = null;
		try {
			// Only page one of a fresh instance reads the cache. mCircleList is still null here
			// and is passed as SPUtil's default.
			if (!isOldData && pageNum == 1) {
				mCircleList = (ArrayList<SysMsg>) SPUtil.getValue("MainPanelCircleList", mCircleList);
			}

			if (mCircleList == null && lvh.getPageData() == null) {
				setProgressBar(View.VISIBLE);
			}


			// Cached data is returned as a PageData holding only the list.
			// lvh.showPullToRefresh(false) is posted with a 1000 ms delay.
			if (mCircleList != null) {
				PageData mPageData = new PageData();
				mPageData.setList(mCircleList);
				isOldData = true;
				Utils.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						lvh.showPullToRefresh(false);
					}
				}, 1000);
				return mPageData;
			} else {
				PageData mPageData = service.getCircleList(pageSize, pageNum);
				// Only a non-null first page overwrites the cache, so later pages never replace
				// it.
				if (pageNum == 1 && mPageData != null) {
					SPUtil.setValue("MainPanelCircleList", mPageData.getList());
				}
				
				return mPageData;
			}
		} finally {
			setProgressBar(View.GONE);
		}
	}

	@Override
	public void setItemView(View view, int position) {
		// Looks up the child views once per row view and stores them as the tag, so a recycled row
		// skips the findViewById calls.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			ViewHolder holder2 = new ViewHolder();
			holder2.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder2.tvSubTitle = (TextView) view.findViewById(R.id.tv_subtitle);
			holder2.tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
			holder2.tvMemberCount = (TextView) view.findViewById(R.id.tv_member_count);
			holder2.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			holder2.ivImg1 = (ImageView) view.findViewById(R.id.iv_img1);
			holder2.ivImg2 = (ImageView) view.findViewById(R.id.iv_img2);
			holder2.ivImg3 = (ImageView) view.findViewById(R.id.iv_img3);
			holder2.ivImg4 = (ImageView) view.findViewById(R.id.iv_img4);
			view.setTag(holder2);
		} else {
			holder = (ViewHolder) view.getTag();
		}
	}

	/**
	 * Holds one row's child views, found by id in setItemView.
	 */
	public final class ViewHolder {
		public TextView tvTitle;
		public TextView tvSubTitle;
		public TextView tvCommentCount;
		public TextView tvMemberCount;
		public ImageView ivIcon;// 圈子头像
		public ImageView ivImg1;
		public ImageView ivImg2;
		public ImageView ivImg3;
		public ImageView ivImg4;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every item opens CircleActivity the same way; position and id are not passed on.
		Utils.startActivity(activity, CircleActivity.class);
	}
}
