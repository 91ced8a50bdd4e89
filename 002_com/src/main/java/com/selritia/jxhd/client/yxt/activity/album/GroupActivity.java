/*
 * Shows the photos of one group album chosen from a dropdown of the user's groups. The screen
 * starts with only the selector button; tapping it lazily builds a PopupWindow whose list Listener
 * fills from AlbumService.getGroupList(). Each group name routes its click back to onClick, which
 * stores the group id and builds the grid, whose gridViewListener loads that group's photos.
 * Opening a photo starts AlbumImageDetailActivity, and its result either reloads the grid or
 * patches the testimonial fields of the shown photo in place.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Group;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.GridViewListener;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

//我的-群组相册主页
public class GroupActivity extends BaseActivity implements View.OnClickListener {
	private GridView gridView;
	private GridViewHelper gridViewHelper;
	private GridViewListener gridViewListener;
	/**
	 * Photos of the current group as last loaded by gridViewListener; item views and clicks index
	 * into this list.
	 */
	private PageData pagedata = null;
	/**
	 * Group list from the last dropdown fetch; null before the first fetch or after a failure.
	 */
	private PageData pageDataAlbum = null;
	private ListViewHelper firef_balloon;
	private PopupWindow pwGroup;//PopupWindow，显示群相册列表
	/**
	 * Id of the group whose photos are shown; onClick compares against it to skip reloading the
	 * same group.
	 */
	private long groupid = 0;
	private Button btn;//群相册切换按钮
	private ImageView album_arrows;//小箭头
	// 服务类
	private AlbumService service = new AlbumService();
	private static final int REQUEST_SEE_PHOTO = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_group);
		btn = (Button) findViewById(R.id.btSelectGroup);
		album_arrows = (ImageView) findViewById(R.id.album_arrows);
		btn.setOnClickListener(this);
	}
	
	//初始化群相册
	private void initGroupAlbum() {
		// A new GridViewHelper and listener are created on every group switch, so bindData loads
		// photos for the new groupid.
		gridView = (GridView) findViewById(R.id.album_square_gridview);
		gridViewListener = new gridViewListener();
		gridViewHelper = new GridViewHelper(this);
		gridViewHelper.setGridView(gridView);
		gridViewHelper.setItemLayoutId(R.layout.album_group_item);
		gridViewHelper.setListener(gridViewListener);
		gridViewHelper.setShowNoData(true);
		gridViewHelper.bindData(true);
	}
	
	//显示群相册选择的下拉框
	private void showPopupWindow(View v) {
		//第一次加载的时侯  初始化PopupWindow，并展示群相册列表
		if (pwGroup == null) {
			View contentView = getLayoutInflater().inflate(R.layout.album_group_dialog_item, null);
			// Width is half the screen: for a 1080-pixel screen that is 540, and showAsDropDown
			// below shifts it 270 to the right of the button.
			pwGroup = new PopupWindow(contentView, MyApp.getInstance().getScreenWidth() >> 1, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pwGroup.setBackgroundDrawable(new BitmapDrawable());
			pwGroup.setFocusable(true);
			pwGroup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					//当PopupWindow消失时  把小箭头改为向下的箭头
					album_arrows.setBackgroundResource(R.drawable.weibo_filter_arrow_down);
				}
			});
			pwGroup.setOutsideTouchable(true);
			firef_balloon = new ListViewHelper(this);
			firef_balloon.setLayoutItemId(R.layout.album_group_tag_item);
			ListView listview = (ListView) contentView.findViewById(R.id.group_listview_item);
			firef_balloon.setListView(listview);
			listview.setItemsCanFocus(true);

			Listener listener = new Listener(firef_balloon);
			firef_balloon.setListener(listener);
			firef_balloon.isShowNoData = false;
			// Binding here runs Listener.getPageData once; the popup keeps this list until onPause
			// drops the window.
			firef_balloon.bindData();
		}
		if (pwGroup.isShowing()) {
			pwGroup.dismiss();
		} else {
			//如果查询结果为空，则直接提示“暂时没有群组”
			if (pageDataAlbum != null && pageDataAlbum.getList().size() == 0) {
				MyApp.toastMakeTextLong("暂时没有群组！");
			} else {
				//查询结果不为空，显示群列表框，并把小箭头改为向上的箭头
				pwGroup.showAsDropDown(v, pwGroup.getWidth() / 2, 0);
				album_arrows.setBackgroundResource(R.drawable.weibo_filter_arrow_up);
			}
		}
	}

	class Listener implements ListViewListener {
		private Group item;

		public Listener(ListViewHelper helper) {
		}

		// 添加群组列表的数据源
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			try {
				//获取群相册
				pageDataAlbum = service.getGroupList();
				Utils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//如果异步查询失败，则直接显示查询失败
						if (pageDataAlbum == null) {
							MyApp.toastMakeTextLong("获取群组数据失败！");
							pwGroup.dismiss();
						} else {
							//如果异步查询成功，但结果为空，则自动提示：暂时没有群组，并且大的页面上有相应提示
							if (pageDataAlbum.getList().size() == 0) {
								MyApp.toastMakeTextLong("暂时没有群组！");
								pwGroup.dismiss();
								// The placeholder views belong to the activity layout and are
								// toggled only when ll_nodata exists in it.
								if (findViewById(R.id.ll_nodata) != null) {
									findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
									findViewById(R.id.ll_msg).setVisibility(View.GONE);
								}
							}
						}
					}
				});
			} catch (Exception e) {
				Log.e("GroupActivity", e.getMessage(), e);
				pageDataAlbum = null;
				Utils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyApp.toastMakeTextLong("获取群组数据失败！");
						// pwGroup can be null here if onPause ran while the fetch was still in
						// progress.
						if (pwGroup != null) {
							pwGroup.dismiss();
						}
					}
				});
			}
			return pageDataAlbum;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

		@Override
		public void setItemView(View item, int index) {
			TextView text = (TextView) item.findViewById(R.id.album_group_name);
			this.item = (Group) pageDataAlbum.getList().get(index);
			text.setText(this.item.getGroupname());
			// The group id is stored as a Long tag, and onClick reads it back with a Long cast, so
			// the tag type must stay Long.
			text.setTag(Long.valueOf(this.item.getGroupid()));
			text.setOnClickListener(GroupActivity.this);
		}
	}

	// 群组gridview的数据源
	class gridViewListener implements GridViewListener {

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			try {
				//获取群相册列表, 每次最多读取15条
				pagedata = service.getGroupList(15, 1, groupid);
			} catch (Exception e) {
				Log.e("GroupActivity", e.getMessage(), e);
				pagedata = null;
			}
			return pagedata;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Bundle bundle = new Bundle();
			bundle.putInt("position", arg2);
			// The whole loaded list and the tapped position go to the detail screen, which reports
			// back in onActivityResult under REQUEST_SEE_PHOTO.
			bundle.putSerializable("list", pagedata.getList());
			bundle.putInt("type", 9);
			Utils.showProgressDialog(GroupActivity.this, "请稍候", "数据加载中...");
			Utils.startActivityForResult(GroupActivity.this, AlbumImageDetailActivity.class, bundle, REQUEST_SEE_PHOTO);
		}

		@Override
		public void setItemView(final View item, int index) {
			try {
				ImageView imageview = (ImageView)item.findViewById(R.id.album_new_group_item_image);
				ProgressBar pgbar = (ProgressBar)item.findViewById(R.id.album_new_group_item_pbar);
				Photo photo = (Photo) pagedata.getList().get(index);
				TextView textname = (TextView)item.findViewById(R.id.text_name);
				textname.setText(photo.getUploadName());
				TextView texttime = (TextView)item.findViewById(R.id.text_time);
				texttime.setText(Tools.formatTimeStampString(photo.getUploadTime()));
				// Tagging the image with its URL lets the callback find this view with
				// findViewWithTag. If the view was re-tagged for another photo before loading
				// finished, the lookup returns null and the late image is dropped.
				imageview.setTag(photo.getUrl_O());
				if (photo.getUrl_O() != null) {
					Drawable cachedImage = AsyncImageLoader.loadDrawable(photo.getUrl_O(), new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageViewByTag = (ImageView) item.findViewWithTag(imageUrl);
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					}, 400);
					// A null return shows the placeholder, which the callback above may replace
					// later.
					if (cachedImage == null) {
						imageview.setImageDrawable(getResources().getDrawable(R.drawable.album_no_photo));
					} else {
						imageview.setImageDrawable(cachedImage);
					}
					// The progress bar is hidden only for photos that have a URL; without one it
					// stays visible.
					pgbar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.e("GroupActivity", e.getMessage(), e);
			}
		}
	}

	//Activity 重新显示时 
	public void refresh() {
		// gridViewHelper exists only after a group has been chosen, so calls before that do
		// nothing.
		if (gridViewHelper != null) {
			gridViewHelper.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_group_name: // 群组相册切换
			TextView tvBalloon = (TextView) findViewById(R.id.album_balloon);
			tvBalloon.setText(((TextView) v).getText());
			//显示群 相册主页面
			findViewById(R.id.ll_msg).setVisibility(View.GONE);
			// 只有切换到另一个群组时才重新加载
			if (groupid != (Long) v.getTag()) {
				groupid = (Long) v.getTag();
				initGroupAlbum();
			}
			pwGroup.dismiss();
			break;
		case R.id.btSelectGroup: //下拉菜单
			showPopupWindow(v);
			break;
		case R.id.ll_msg://重新加载群相册数据
			// Tapping the message area reopens the group dropdown as if the selector button were
			// pressed.
			btn.performClick();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		album_arrows.setBackgroundResource(R.drawable.weibo_filter_arrow_down);
		if (pwGroup != null) {
			pwGroup.dismiss();
			// Dropping the window makes the next showPopupWindow rebuild it and fetch the group
			// list again.
			pwGroup = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SEE_PHOTO && resultCode == RESULT_OK) {
			// A deletion reloads the whole grid; otherwise the returned position is used to update
			// the photo and scroll to it.
			if (data.getBooleanExtra("isDeleted", false)) {
				gridViewHelper.refresh();
			} else {
				int position = data.getIntExtra("position", -1);
				// Testimonial extras are skipped when the detail screen was left with back;
				// otherwise the photo in the helper's data is patched in place, not fetched again.
				if (!data.getBooleanExtra("isBackPress", false)) {
					boolean istestimonial = data.getBooleanExtra("istestimonial", false);
					int testimonial = data.getIntExtra("testimonial", -1);
					Photo photo = (Photo) gridViewHelper.getPageData().getList().get(position);
					photo.setIstestimonial(istestimonial);
					photo.setTestimonial(testimonial);
				}
				gridView.setSelection(position);
			}
		}
	};
	
	@Override
    public void onBackPressed() {
		// When hosted inside a parent activity, back handling is passed to that parent.
		Activity parent = getParent();
		if (parent == null) {
			super.onBackPressed();
		} else {
			parent.onBackPressed();
		}

    }
}
