/*
 * Shows the class albums as a list driven by ListViewHelper, which calls back into the inner
 * Listener to fetch data, bind rows and handle taps. Each fetch stores its result in
 * pageDataAlbum, and setItemView and onItemClick index that list by position, so rows refer to the
 * most recently fetched page. updateHandler runs on the main thread and uses AlbumConstants codes
 * as message ids. A top-bar update reloads the list through refresh.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 班级相册列表
 */


public class AlbumClassActivity extends BaseActivity implements
		TopBar.UpdateListener {
	private ListViewHelper lvh;

	private PageData pageDataAlbum = null;
	private AlbumService service = new AlbumService();
	private LinearLayout progressBar;

	protected Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AlbumConstants.ALBUM_NEW_PHOTO) {
				Utils.showToast(AlbumClassActivity.this, R.string.yxt_sucess);
				// Code 1 shows a success toast and reloads the list; code 2 only shows the failure
				// toast.
				lvh.refreshData();
			} else if (msg.what == AlbumConstants.ALBUM_RECOMMEND_PHOTO) {
				Utils.showToast(AlbumClassActivity.this, R.string.yxt_bad);
			} else if (msg.what == AlbumConstants.ALBUM_INTERESTED_PHOTO) {
				// Posted from the finally block of every fetch, so the loading bar goes away even
				// when the request throws.
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.album_class_album_list);
		progressBar = (LinearLayout) findViewById(R.id.progressbar);
	}

	private void initWidget() {
		lvh = new ListViewHelper(this);
		lvh.setLayoutItemId(R.layout.album_class_list_item);
		lvh.setListView((ListView) findViewById(R.id.listview));
		ListViewListener listener = new Listener();
		lvh.setListener(listener);
		lvh.bindData(false);
	}

	@Override
	public void onBackPressed() {
		Activity parent = getParent();
		// Inside a parent activity the back press is handed to the parent; standalone it behaves
		// as usual.
		if (parent == null) {
			super.onBackPressed();
		} else {
			parent.onBackPressed();
		}
	}

	@Override
	public void update() {
		refresh();
	}

	public void refresh() {
		// lvh is null until initWidget runs, so an update arriving before then does nothing.
		if (lvh != null) {
			lvh.refreshData(false);
		}
	}

	class Listener implements ListViewListener {

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			try {
				// The requested page size is ignored and Integer.MAX_VALUE is sent instead, so one
				// request asks for all albums; pageNum passes through unchanged.
				pageDataAlbum = service
						.getListByClassId(Integer.MAX_VALUE, pageNum);
			} catch (Exception e) {
				// On failure pageDataAlbum keeps its previous value, which is null on the first
				// load, and that value is returned.
				Log.e("PersonalActivity", e.getMessage(), e);
			} finally {
				updateHandler.sendEmptyMessage(AlbumConstants.ALBUM_INTERESTED_PHOTO);
			}
			return pageDataAlbum;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Album item = (Album) pageDataAlbum.getList().get(position);
			Bundle bundle = new Bundle();
			bundle.putLong("albumid", item.getId());
			// SEE_PHOTO_FROM_CALSS (8) marks this launch as coming from the class album list.
			bundle.putInt("type", AlbumConstants.SEE_PHOTO_FROM_CALSS);
			Utils.startActivity(AlbumClassActivity.this,
					AlbumShareActivity.class, bundle);
		}

		@Override
		public void setItemView(View view, int position) {
			final Album album = (Album) pageDataAlbum.getList().get(position);

			ViewHolder holder = (ViewHolder) view.getTag();

			// Views are recycled: the holder is built once per view and kept as its tag, so later
			// binds skip findViewById.
			if (holder == null) {
				holder = new ViewHolder();
				holder.album_album_photo = (ImageView) view
						.findViewById(R.id.album_album_photo);

				holder.album_new_name = (TextView) view
						.findViewById(R.id.album_new_name);// 相册名称
				holder.album_new_num = (TextView) view
						.findViewById(R.id.tv_album_count);// 图片数量
				holder.album_new_description = (TextView) view
						.findViewById(R.id.tv_album_description);
				holder.album_new_sharetime = (TextView) view
						.findViewById(R.id.tv_album_sharetime);// 分享时间
				holder.album_new_shareName = (TextView) view
						.findViewById(R.id.tv_album_sharename);
				view.setTag(holder);
			}

			holder.album_new_description.setText(album.getDescn());
			holder.album_new_sharetime.setText(Tools
					.formatTimeStampString(album.shareTime));
			holder.album_new_shareName.setText(album.shareName);
			holder.album_new_name.setText(album.getName());
			// The count text wraps the number in two string resources, e.g. 12 photos gives
			// album_gong + "12" + album_zhang.
			holder.album_new_num.setText(getString(R.string.album_gong)
					+ album.getPhotoCount()
					+ getString(R.string.album_zhang));
			
			final ImageView mImageView = holder.album_album_photo;
			// 加载相册封面图片
			if (album.getImageUrl() != null || mImageView != null) {

				Drawable cachedImage = AsyncImageLoader.loadDrawable(album.getImageUrl(),
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if (mImageView != null && imageDrawable != null) {
									mImageView.setImageDrawable(imageDrawable);
								}
							}
						}, 500);
				// A drawable comes back at once only when the loader already has one. Otherwise
				// the placeholder shows until the callback sets the loaded image.
				if (cachedImage == null) {
					mImageView.setImageDrawable(getResources().getDrawable(R.drawable.album_no_photo));
				} else {
					mImageView.setImageDrawable(cachedImage);
				}
			}
		}
	}

	private final class ViewHolder {
		public TextView album_new_name;
		public ImageView album_album_photo;
		public TextView album_new_num;
		public TextView album_new_description;
		public TextView album_new_sharetime;
		public TextView album_new_shareName;
	}
}
