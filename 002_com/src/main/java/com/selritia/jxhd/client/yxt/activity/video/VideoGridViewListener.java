/*
 * Supplies data and item views for a three-column video grid driven by GridViewHelper.
 * getGridViewHelper wires the helper to this listener and starts the first load. The helper then
 * calls getPageData, which fetches and keeps the page, and setItemView, which reads rows from that
 * kept page by index. A category id of -1 selects the class video list and hides the share button.
 * Any other id lists that category and lets each video be opened for sharing.
 */
package com.selritia.jxhd.client.yxt.activity.video;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.video.Video;
import com.selritia.jxhd.client.yxt.service.VideoService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.GridViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 功能说明：视频管理GridView
 */
public class VideoGridViewListener implements GridViewListener {
	private VideoService service;
	private Activity activity;
	/**
	 * Last page fetched by getPageData; setItemView indexes into it, so it must be loaded before
	 * items are bound.
	 */
	private PageData pageData;
	private GridView gridView;
	private long categoryId;
	private long userId;

	public VideoGridViewListener(Activity activity, GridView gridView, long categoryId) {
		service = new VideoService();
		// UserInfoService.currentUserInfo must already be set when the listener is built.
		userId = UserInfoService.currentUserInfo.getUserId();
		this.activity = activity;
		this.categoryId = categoryId;
		this.gridView = gridView;
	}

	/**
	 * mFrameLayout may be null; the no-data view is then enabled without a container, and
	 * otherwise it is shown in the given layout.
	 */
	public GridViewHelper getGridViewHelper(FrameLayout mFrameLayout) {
		gridView.setNumColumns(3);

		GridViewHelper gridViewHelper = new GridViewHelper(activity);
		// 设置分页默认值
		gridViewHelper.setPageSize(Integer.MAX_VALUE);
		// 绑定gridView
		gridViewHelper.setGridView(gridView);
		// 设置GridViewItem样式布局
		gridViewHelper.setItemLayoutId(R.layout.video_gridview_item);
		// 添加Listener事件
		gridViewHelper.setListener(this);
		if (null == mFrameLayout) {
			gridViewHelper.setShowNoData(true);
		}
		else {
			gridViewHelper.setShowNoData(true, mFrameLayout);
		}
		// 绑定数据
		gridViewHelper.bindData(true);
		return gridViewHelper;
	}

	public PageData getPageData(int pageSize, int pageNo) {
		if (categoryId == -1) {// -1为班级视频
			pageData = service.getClassVideoList(pageSize, pageNo);
		}
		else {// 否则为个人视频表
			pageData = service.getList(pageSize, pageNo, categoryId);
		}
		return pageData;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	// 控制类
	public final class ViewHolder {
		public ImageView img;
		public TextView tvTitle;
		public Button share;
	}

	public void setItemView(View itemView, int index) {
		// The holder is cached on the view's tag so recycled item views skip the findViewById
		// lookups.
		ViewHolder holder = (ViewHolder) itemView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.img = (ImageView) itemView.findViewById(R.id.ItemImage);
			holder.tvTitle = (TextView) itemView.findViewById(R.id.ItemText);
			holder.share = (Button) itemView.findViewById(R.id.imageButton);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		final Video item = (Video) pageData.getList().get(index);

		holder.tvTitle.setText(item.getName());
		// Listeners are set on every bind, so a recycled view always acts on the video now at this
		// index.
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				playOnline(item.getUrl());
			}
		});
		if (categoryId != -1) {
			holder.share.setVisibility(View.VISIBLE);
			holder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle mBundle = new Bundle();
					mBundle.putLong("VideoID", item.getId());
					Utils.startActivity(activity, VideoShareActivity.class, mBundle);

				}
			});
		}
		else
			holder.share.setVisibility(View.GONE);
	}

	/**
	 * A null URL is turned into an exception so it takes the same path as any other failure: log
	 * and show the error toast instead of starting the player.
	 */
	public void playOnline(String url) {
		try {
			if (null == url)
				throw new Exception();

			Bundle bundle = new Bundle();
			bundle.putString("URL", url);
			Utils.startActivity(activity, VideoPlayerActivity.class, bundle);
		} catch (Exception ex) {
			Log.e("VideoActivity", ex.getMessage(), ex);
			Utils.showToast(activity, R.string.data_error_check_sdcard);
		}
	}

}
