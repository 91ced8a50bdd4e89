/*
 * Loads pages of activity albums from AlbumService for a ListViewHelper, binds each row, and opens
 * the album theme screen when a row is tapped. The owner must set lvHelp before binding, because
 * row binding and clicks read the loaded rows through it. If loading fails, the page comes back
 * null, and the progress bar is hidden either way.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class AlbumActivityListViewListener implements ListViewListener {

	private Activity activity;

	private AlbumService service = new AlbumService();

	/**
	 * Caches row child views in the row's tag, so findViewById runs only once for each recycled
	 * row.
	 */
	private final class ViewHolder {
		public LinearLayout llPraiseComment;
		public ImageView ivImage;
		public TextView tvTitle;
		public TextView tvDescribe;
	}

	/**
	 * ListViewHelper
	 */
	public ListViewHelper lvHelp;

	/**
	 * Progressbar
	 */
	public LinearLayout progressBar;

	public AlbumActivityListViewListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 获取数据
	 */
	@Override
	public PageData getPageData(int pageSize, int currentPage) {
		// Returns null when the service throws; the error is only logged.
		PageData pd = null;
		try {
			pd = service.getActivityList(pageSize, currentPage);
		} catch (Exception e) {
			Log.e("AlbumSquareListViewListener", e.getMessage(), e);
		} finally {
			// Runs in finally, so the bar is hidden on success and on failure alike. It is posted
			// to the UI thread because the load may run elsewhere.
			hideProgressBar();
		}
		return pd;
	}

	/**
	 * Item点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position indexes the helper's loaded list, so the tapped row opens as an ACTIVITY album,
		// with the result returned as SEE_ALBUM.
		Album album = (Album) lvHelp.getPageData().getList().get(position);
		Bundle b = new Bundle();
		b.putInt("type", AlbumActivity.ACTIVITY);
		b.putSerializable("album", album);
		Utils.startActivityForResult(activity, AlbumThemeActivity.class, b,AlbumActivity.SEE_ALBUM);
	}

	/**
	 * Item View赋值
	 */
	@Override
	public void setItemView(View convertView, int position) {
		ViewHolder vh = null;

		if (convertView.getTag() == null) {
			vh = new ViewHolder();
			vh.llPraiseComment = (LinearLayout) convertView.findViewById(R.id.ll_praise_comment);
			vh.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tvDescribe = (TextView) convertView.findViewById(R.id.tv_describe);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		//隐藏点赞/评论控件
		vh.llPraiseComment.setVisibility(View.GONE);
		
		Album album = (Album) lvHelp.getPageData().getList().get(position);

		AsyncImageLoader.loadDrawableSuitableImage(vh.ivImage, album.getImageUrl());
		vh.tvTitle.setText(album.getName());
		vh.tvDescribe.setText(album.getDescn());
	}

	/**
	 * 隐藏进度条
	 */
	private void hideProgressBar() {
		Utils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The bar is optional; if the owner never sets it, nothing is hidden.
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}
}
