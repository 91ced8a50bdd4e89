/*
 * Shows the photos of one album in a two-column grid that loads 12 photos per page. The album id
 * and a type code come from the starting intent; the type picks the top-bar title and is passed on
 * to the photo detail screen. The inner listener supplies pages, binds each cell and opens the
 * detail screen for a result. When that screen returns, the grid is either reloaded or the one
 * photo's testimonial fields are updated and the grid scrolls back to it.
 */
package com.selritia.jxhd.client.yxt.activity.album;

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
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.GridViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class AlbumShareActivity extends BaseActivity {

	private LinearLayout progressBar;
	private GridView gridView;
	private AlbumService service = new AlbumService();
	private GridViewHelper gridViewHelper;
	/**
	 * Request code for AlbumImageDetailActivity; onActivityResult handles only this code.
	 */
	private static final int REQUEST_SEE_PHOTO = 1;
	private GridViewListener gridViewListener;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initGroupAlbum();

	}

	private void initView() {
		setContentView(R.layout.album_class_share);
		type = getIntent().getIntExtra("type", 0);
		TopBar topbar = new TopBar(this);
		// Type 8 sets the class-sharing title and type 7 sets the personal-album title. Any other
		// value uses the top bar's default.
		if (type == 8) {
			topbar.bindData("班级分享");
		} else if (type == 7) {
			topbar.bindData("个人相册");
		} else {
			topbar.bindData();
		}
	}

	private void initGroupAlbum() {
		progressBar = (LinearLayout) findViewById(R.id.progressbar);
		gridView = (GridView) findViewById(R.id.album_class_gridview);
		gridView.setNumColumns(2);
		gridViewListener = new gridViewListener();
		gridViewHelper = new GridViewHelper(this);
		gridViewHelper.setPageSize(12);
		gridViewHelper.setGridView(gridView);
		gridViewHelper.setItemLayoutId(R.layout.album_group_item);
		gridViewHelper.setListener(gridViewListener);
		gridViewHelper.setShowNoData(true);
		// GridViewHelper loads pages through gridViewListener.getPageData.
		gridViewHelper.setRefreshGridView(true, true);
		gridViewHelper.bindData(false);
	}

	public void refresh() {
		if (gridViewHelper != null) {
			gridViewHelper.refresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SEE_PHOTO && resultCode == RESULT_OK) {
			// A deleted photo changes the list, so the whole grid is reloaded instead of patching
			// a single entry.
			boolean isDeleted = data.getBooleanExtra("isDeleted", false);
			if (isDeleted) {  //如果直接删除，刷新适配器
				gridViewHelper.refresh();
			} else {  //如果退出界面
				int position = data.getIntExtra("position", -1);
				boolean isBackPress = data.getBooleanExtra("isBackPress", false);
				// If the user left with back, only the scroll position is restored. Otherwise the
				// testimonial state returned by the detail screen is copied onto the photo at that
				// position in the current page data.
				if (!isBackPress) {
					boolean istestimonial = data.getBooleanExtra(
							"istestimonial", false);
					int testimonial = data.getIntExtra("testimonial", -1);
					Photo photo = (Photo) gridViewHelper.getPageData().getList().get(position);
					photo.setIstestimonial(istestimonial);
					photo.setTestimonial(testimonial);
				}
				gridView.setSelection(position);
			}
		}
	}

	@SuppressWarnings("unused")
	private static class HolderView {
		ImageView imageView;
		TextView textViewName;
		TextView textViewTime;
	}

	class gridViewListener implements GridViewListener {
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pagedata = null;
			try {
				// Loads photos for the albumid extra, which defaults to 0 when it is missing. On
				// failure the method returns null.
				pagedata = service.getClassList(pageSize, pageNum,
						getIntent().getLongExtra("albumid", 0));
			} catch (Exception e) {
				Log.e("AlbumShareActivity", e.getMessage(), e);
			} finally {
				// Sent whether or not the load threw, so the progress bar is always hidden.
				updateHandler.sendEmptyMessage(1);
			}
			return pagedata;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			// The detail screen gets the whole loaded list plus the tapped position, which lets it
			// page through photos. It sends the position back in its result.
			bundle.putSerializable("list", gridViewHelper.getPageData().getList());
			bundle.putInt("type", type);
			Utils.showProgressDialog(AlbumShareActivity.this, "请稍候", "数据加载中...");
			Utils.startActivityForResult(AlbumShareActivity.this,
					AlbumImageDetailActivity.class, bundle, REQUEST_SEE_PHOTO);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void setItemView(final View view, int position) {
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
			holderView.textViewTime.setText(Tools.formatTimeStampString(photo
					.getUploadTime()));
			// The image view is tagged with its URL. The callback looks the view up by that tag,
			// so if the cell has been reused for another photo the lookup fails and the late image
			// is not drawn.
			holderView.imageView.setTag(photo.getUrl_L());
			if (photo.getUrl_L() != null) {
				Drawable drawable = AsyncImageLoader.loadDrawable(
						photo.getUrl_L(), new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) view
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null
										&& imageDrawable != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}

							}
						}, 400);
				// When loadDrawable returns no drawable right away, the placeholder is shown until
				// the callback delivers the image.
				if (drawable == null) {
					holderView.imageView.setImageDrawable(getResources().getDrawable(R.drawable.album_no_photo));
				} else {

					holderView.imageView.setImageDrawable(drawable);
				}
			} else {
				holderView.imageView.setImageDrawable(getResources().getDrawable(R.drawable.album_no_photo));
			}

		}

	}

	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 is the only one handled; it is sent after each page load and hides the
			// progress bar.
			if (msg.what == 1) {
				progressBar.setVisibility(View.GONE);
			}
		};
	};

}
