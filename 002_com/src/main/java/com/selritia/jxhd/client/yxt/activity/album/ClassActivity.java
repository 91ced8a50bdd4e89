/*
 * Shows album photos in a two-column grid, loaded page by page (12 per page) through
 * GridViewHelper. The helper calls the inner listener, which asks AlbumService for the school list
 * or the class list depending on isSchool. Tapping a photo opens AlbumImageDetailActivity for a
 * result. That result either reloads the grid or copies testimonial state back into the cached
 * Photo. After each page request, updateHandler hides the progress bar, and refresh() lets other
 * screens force a reload.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.GridViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class ClassActivity extends BaseActivity {
	private GridView gridView;
	private GridViewHelper gridViewHelper;
	private GridViewListener gridViewListener;
	private LinearLayout progressBar;
	private AlbumService service = new AlbumService();
	private static final int REQUEST_SEE_PHOTO = 1; // 查看照片
	private Context context;
	/**
	 * Chooses the school list over the class list on every page request; it is public so it can be
	 * set from outside before pages load.
	 */
	public boolean isSchool = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.album_class);
		this.context = this;

		initGroupAlbum();
	}

	private void initGroupAlbum() {
		progressBar = (LinearLayout) this.findViewById(R.id.progressbar);
		gridView = (GridView) this.findViewById(R.id.album_class_gridview);
		gridView.setNumColumns(2);
		// An instance of the inner class below, whose name matches the interface it implements.
		gridViewListener = new gridViewListener();
		gridViewHelper = new GridViewHelper(this);
		gridViewHelper
				.setPageSize(12);
		gridViewHelper.setGridView(gridView);
		gridViewHelper.setItemLayoutId(R.layout.album_group_item);
		gridViewHelper.setListener(gridViewListener);
		gridViewHelper.setShowNoData(true);
		gridViewHelper.setRefreshGridView(true, true);
		gridViewHelper.bindData(false);
	}

	@Override
	public void onBackPressed() {
		// When this screen is hosted inside a parent activity, the back key is handed to the
		// parent.
		Activity parent = getParent();
		if (null == parent) {
			super.onBackPressed();
		} else {
			parent.onBackPressed();
		}
	}

	/**
	 * Called from CameraActivity after an upload. The null check covers calls made before
	 * initGroupAlbum has built the helper.
	 */
	public void refresh() {
		if (gridViewHelper != null)
			gridViewHelper.refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SEE_PHOTO && resultCode == RESULT_OK) {
			// A deleted photo shifts positions, so the whole grid is reloaded instead of being
			// patched.
			boolean isDeleted = data.getBooleanExtra("isDeleted", false);
			if (isDeleted) {
				gridViewHelper.refresh();
			} else {
				int position = data.getIntExtra("position", -1);
				// Unless the user only backed out, the returned testimonial values are written
				// into the cached Photo at that position, so the grid reflects them without a
				// reload.
				if (!data.getBooleanExtra("isBackPress", false)) {
					boolean istestimonial = data.getBooleanExtra(
							"istestimonial", false);
					int testimonial = data.getIntExtra("testimonial", -1);
					Photo photo = (Photo) gridViewHelper.getPageData().getList().get(position);
					photo.setIstestimonial(istestimonial);
					photo.setTestimonial(testimonial);
				}
				// Scrolls the grid back to the photo that was last viewed.
				gridView.setSelection(position);
			}
		}
	}

	private static class HolderView {
		ImageView imageView;
		TextView textViewName;
		TextView textViewTime;
	}

	class gridViewListener implements GridViewListener {

		@Override
		public PageData getPageData(int pageSize, int currentPage) {
			PageData pagedata = null;
			try {
				if (isSchool) {
					pagedata = service.getSchoolList(pageSize, currentPage, 0);
				} else {
					pagedata = service.getClassList(pageSize, currentPage, 0);
				}
				// An empty first page shows a toast. The && means a later empty page, or a null
				// result on a later page, is not dereferenced here.
				if ((currentPage == 1)
						&& (pagedata.getList().size() == 0)) {
					MyApp.toastMakeTextLong("暂时没有数据！");
				}
			} catch (Exception e) {
				// Any failure is logged and null is returned to the helper.
				Log.e(ClassActivity.class.getSimpleName(), e.getMessage(), e);

			} finally {
				// Runs after success and failure alike, so the progress bar is always hidden once
				// a request ends.
				updateHandler.sendEmptyMessage(1);
			}
			return pagedata;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			// Sends the whole loaded list with the position so the detail screen can move between
			// photos. Its result returns under REQUEST_SEE_PHOTO.
			bundle.putSerializable("list", gridViewHelper.getPageData().getList());
			bundle.putInt("type", 8);
			Utils.showProgressDialog(ClassActivity.this, "请稍候", "数据加载中...");
			Utils.startActivityForResult(ClassActivity.this,
					AlbumImageDetailActivity.class, bundle, REQUEST_SEE_PHOTO);
		}

		@Override
		public void setItemView(final View view, int position) {
			// Reused grid cells keep their HolderView in the tag, so findViewById runs only once
			// per cell.
			HolderView holderView = (HolderView) view.getTag();
			Photo photo = (Photo) gridViewHelper.getPageData().getList().get(position);
			if (holderView == null) {
				holderView = new HolderView();
				holderView.imageView = (ImageView) view
						.findViewById(R.id.album_new_group_item_image);
				holderView.textViewName = (TextView) view
						.findViewById(R.id.text_name);
				holderView.textViewTime = (TextView) view
						.findViewById(R.id.text_time);
				view.setTag(holderView);
			}
			holderView.textViewName.setText(photo.getUploadName());
			holderView.textViewTime
					.setText(Tools.formatTimeStampString(photo.getUploadTime()));
			// Tagging the ImageView with its URL lets the async callback find it by tag later. If
			// the cell has since been rebound to another photo, the lookup fails and the late
			// drawable is dropped.
			holderView.imageView.setTag(photo.getUrl_L());
			if (photo.getUrl_L() != null) {
				Drawable cacheImage = AsyncImageLoader.loadDrawable(photo
						.getUrl_L(), new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) view
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				}, 400);
				// loadDrawable returns a cached drawable at once, or null while loading; on null
				// the placeholder stays until the callback replaces it.
				if (cacheImage == null) {
					holderView.imageView.setImageDrawable(context
							.getResources().getDrawable(
									R.drawable.album_no_photo));
				} else {
					holderView.imageView.setImageDrawable(cacheImage);
				}
			} else {
				holderView.imageView.setImageDrawable(context
						.getResources().getDrawable(R.drawable.album_no_photo));
			}
		}

	}

	/**
	 * Created on the main thread with an activity field, so progress-bar changes posted from
	 * getPageData run on that thread.
	 */
	protected Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressBar.setVisibility(View.GONE);
			}
		}
	};

}
