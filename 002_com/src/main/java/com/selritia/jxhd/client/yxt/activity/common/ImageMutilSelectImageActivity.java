/*
 * Lets the user pick up to selectedMax images (9 by default) from the device's albums and returns
 * them to the caller as an ArrayList of ImageItem. The grid helper's first getPageData call runs
 * initData, which builds the album list, restores earlier selections and picks the first album.
 * The spinner popup switches albums by replacing the shared album field and refreshing the grid.
 * imageSelectedMap holds the selection; it drives the grid checkmarks, the thumbnail strip and the
 * result. Thumbnails load only for visible cells, either from the shared bitmap cache or through
 * background tasks kept in taskCollection so they can be cancelled when scrolling resumes.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.system.ImageAlbum;
import com.selritia.jxhd.client.yxt.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.GridViewListener;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 多选图片活动
 * 
 */
public class ImageMutilSelectImageActivity extends BaseActivity implements
		AbsListView.OnScrollListener, NLTopbar.OnSubmitListener, BaseActivity.SaveInstance {
	/**
	 * The layout id doubles as the request code constant, and initView also passes it to
	 * setContentView.
	 */
	public final static int IMAGE_REQUEST = R.layout.image_mutil_image;
	/**
	 * Extra key for the ArrayList of selected ImageItem objects; it is read from the incoming
	 * extras or saved state and written into both the result and the saved state.
	 */
	public final static String IMAGE_SELECTED = "IMAGE_SELECTED";
	/**
	 * Extra key for the selection cap; onCreate falls back to 9 when it is absent.
	 */
	public final static String IMAGE_MAX = "IMAGE_MAX";
	private GridViewHelper gridViewHelper;
	private GridView gridView;
	private ImageAlbum album;
	private HorizontalScrollView scrollview;
	private LinearLayout selectedImageLayout;
	private AsyncImageLoader.BitmapCache bitmapCache = AsyncImageLoader.getBitmapCache();
	/**
	 * Maps each selected item to the view inflated for it in selectedImageLayout. Its key set is
	 * the selection and its size is compared with selectedMax; as a HashMap it matches keys
	 * through ImageItem's equals and hashCode.
	 */
	private HashMap<ImageItem, View> imageSelectedMap = new HashMap<ImageItem, View>();
	/**
	 * Holds background thumbnail tasks; each one removes itself in onPostExecute.
	 */
	private ArrayList<BitmapLoadTask> taskCollection = new ArrayList<ImageMutilSelectImageActivity.BitmapLoadTask>();
	/**
	 * Every cache get and put uses this same width and height pair, so lookups made here find the
	 * entries stored by the tasks.
	 */
	private final int imageWidth = AsyncImageLoader.screenWidth / 3;
	private final int imageHeight = Tools.dip2px(80);
	/**
	 * Stays true until the first onScroll with visible items starts the initial load. While it is
	 * true, optImageItem does not update the top bar count.
	 */
	private boolean isFirstEnter = true;
	private int selectedMax;
	private LayoutInflater inflater;
	private Bundle mBundle;
	/**
	 * Last position reported by onScroll, used when scrolling goes idle.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	// 时刻记住一个可见项的最大数量
	private int mMaxVisibleItemCount;
	private PageData mAlbumPageData;
	private PopupWindow popWindow;
	private ListViewHelper mSpinnerListViewHelper;
    private TextView tv_pathName;
    private RelativeLayout rl_spinner;
	/**
	 * Created in initData; getPageData resets it to null on failure so that the next call runs
	 * initData again.
	 */
	private ImageMultiHelper mImageMultiHelper;
	private TextView tv_spinner;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this);
		// Saved state takes precedence over the intent extras, so selections survive recreation.
		// mBundle must be non-null by the getInt below, so a fresh launch needs extras.
		if (savedInstanceState != null) {
			mBundle = savedInstanceState;
		}
		if (mBundle == null) {
			mBundle = getIntent().getExtras();
		}
		selectedMax = mBundle.getInt(IMAGE_MAX, 9);

		// selectedMax is read first because initView hides the strip when it is 1. initView must
		// also run before initGridView, since the gridview lives in the layout set there.
		initView();
		initGridView();
	}

	private void initView() {
		setContentView(IMAGE_REQUEST);
		mNLTopbar.setSubmitListener("完成", this);
		inflater = getLayoutInflater();
		scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);
		selectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		// With single selection the strip is hidden, and onItemClick submits on the first tap.
		if (selectedMax == 1)
			findViewById(R.id.selected_image_main).setVisibility(View.GONE);
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnScrollListener(this);
		GridViewListener gridViewListener = new Listener();
		gridViewHelper = new GridViewHelper(this,
				R.layout.image_mutil_image_item, gridView, gridViewListener);
		gridViewHelper.setShowNoData(true);
		// A page size of MAX_VALUE loads the whole album as a single page.
		gridViewHelper.setPageSize(Integer.MAX_VALUE);
		// bindData leads to Listener.getPageData, which is where initData first runs.
		gridViewHelper.bindData();
	}
	
	private void initData(){
		mImageMultiHelper = new ImageMultiHelper();
		ArrayList<ImageAlbum> list = mImageMultiHelper.getImageAlbumList();
		mAlbumPageData = new PageData();
		mAlbumPageData.setList(list);
		// With no albums, album stays null and the spinner is never set up.
		if (list != null && list.size() > 0) {
			// 恢复选中的图片
		    initSelectedImage(list);
			// 默认选中第一个相册
			album = list.get(0);
			// Spinner views are touched only inside this posted runnable.
			Utils.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					initSpinnerPageData();
				}
			});
		} 
	}

	/**
	 * 初始化Spinner布局
	 */
	private void initSpinnerPageData() {
		tv_pathName = (TextView) findViewById(R.id.tv_pathName);
	    rl_spinner = (RelativeLayout) findViewById(R.id.rl_spinner);
	    tv_spinner = (TextView) findViewById(R.id.tv_spinner);
		
		tv_pathName.setText(album.name);
		tv_spinner.setText(album.name);
		try {
			// With more than one album, the clickable spinner replaces the plain name label.
			if(mAlbumPageData.getList().size()>1){
				tv_pathName.setVisibility(View.GONE);
				rl_spinner.setVisibility(View.VISIBLE);
				//给Spinner设置事件监听
				rl_spinner.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							showPopupWindow(v);
						}catch(Exception e){
							Tools.printStackTrace(ImageMutilSelectImageActivity.this, e);
							ApplicationUtils.toastMakeTextLong("暂时没有相册！");
						}
					}
				});
			}else{
				tv_pathName.setVisibility(View.VISIBLE);
				rl_spinner.setVisibility(View.GONE);
				rl_spinner.setFocusable(true);
				rl_spinner.setClickable(true);
			}
		} catch (Exception e) {
			// On any failure the spinner is hidden and the label is left as it was.
			Tools.printStackTrace(this, e);
			rl_spinner.setVisibility(View.GONE);
			rl_spinner.setFocusable(true);
			rl_spinner.setClickable(true);
		}
	}
	
	/**
	 * 显示弹出窗口
	 * 
	 * @param view
	 */
	@SuppressWarnings({ "deprecation" })
	private void showPopupWindow(View view) {
		// The popup and its list helper are built on the first click and reused afterwards; later
		// calls only toggle the popup.
		if (popWindow == null) {
			View v = getLayoutInflater().inflate(
					R.layout.panel_pop_select_userinfo, null);
			popWindow = new PopupWindow(v,
					ApplicationUtils.getScreenWidth() * 2 / 3,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popWindow.setAnimationStyle(R.style.PopupAnimation2);
			// A non-null background together with outside touch lets a tap outside the popup
			// dismiss it.
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			// 允许获得焦点
			popWindow.setFocusable(true);
			// 外部区域可以点击到
			popWindow.setOutsideTouchable(true);
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the 0.6 dimming applied just before the popup is shown.
					Tools.setWindowAlphaBackground(ImageMutilSelectImageActivity.this, 1.0f);
				}
			});
			ListViewListener listener = new SpinnerListViewListener();
			mSpinnerListViewHelper = new ListViewHelper(this,
					R.layout.album_gridview_popwindow_item,
					(ListView) v.findViewById(R.id.listview), listener);
			((SpinnerListViewListener)listener).lvHelp = mSpinnerListViewHelper;
			mSpinnerListViewHelper.isShowNoData = false;
			mSpinnerListViewHelper.bindData(false);
		} 
		if (popWindow.isShowing()) {
			popWindow.dismiss();
		} else {
			Tools.setWindowAlphaBackground(this, 0.6f);
			if(mAlbumPageData!=null&&mAlbumPageData.getList().size()==0){
				ApplicationUtils.toastMakeTextLong("暂时没有相册！");
			}else{
				// Centres the popup under tv_spinner. For example, a 720-wide popup and a 200-wide
				// text give xPos = -360 + 100 = -260.
				int xPos = -popWindow.getWidth()/2 + tv_spinner.getWidth()/2; 
				popWindow.showAsDropDown(view,xPos,0); 
			}
		}
	}
	
	/**
	 * 恢复选中的图片
	 * @param list
	 */
	private void initSelectedImage(ArrayList<ImageAlbum> list) {
	    ArrayList<ImageItem> tempImageItemList = null;
	    if (mBundle != null) {
			tempImageItemList = (ArrayList<ImageItem>) mBundle.getSerializable(IMAGE_SELECTED);
		}

		// Items with imageId "-1" are re-added as given. The others are matched by id, so the
		// album's own ImageItem instances become the map keys that the grid's containsKey checks
		// find.
		if (tempImageItemList != null) {
			final HashSet<String> mImageSelecteds = new HashSet<String>();
			for (final ImageItem item : tempImageItemList) {
				if (item.imageId.equals("-1")) {
					Utils.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							optImageItem(item);
						}
					});
					continue;
				}
				mImageSelecteds.add(item.imageId);
			}
			for (final ImageAlbum alubm : list) {
				for (final ImageItem image : alubm.imageList) {
					if (mImageSelecteds.contains(image.imageId)) {
						Utils.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								optImageItem(image);
							}
						});
					}
				}
			}
			// Posted after the additions, so it runs after them. It is needed because optImageItem
			// skips the count while isFirstEnter is true.
			Utils.runOnUiThread(new Runnable(){

				@Override
				public void run() {
				    if(imageSelectedMap.size() > 0){
				        mNLTopbar.showSelectedNumber(imageSelectedMap.size());
				    }
					
				}});
			mImageSelecteds.clear();
		}
	}

	/**
	 * 修改ImageItem
	 * 
	 * @param key
	 */
	private void optImageItem(final ImageItem key) {
		// Toggles key: an existing entry loses its strip view, otherwise a strip thumbnail is
		// inflated and registered. No cap check is made here; onItemClick does that.
		if (imageSelectedMap.containsKey(key)) {// 删除
			View view = imageSelectedMap.get(key);
			Tools.setGone(view);
			selectedImageLayout.removeView(view);
			imageSelectedMap.remove(key);
		} else {// 添加
			LinearLayout l = (LinearLayout) inflater.inflate(
					R.layout.image_mutil_selected_imageview,
					selectedImageLayout, false);
			ImageView imageView = (ImageView) l.getChildAt(0);
			selectedImageLayout.addView(l);
			imageSelectedMap.put(key, l);
			AsyncImageLoader.load(imageView, key.getImagePath(), imageWidth,
					imageHeight, false);
			// Tapping a strip thumbnail deselects it and redraws the grid so its checkmark clears.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					optImageItem(key);
					GridViewHelper.GridViewAdapter adapter = (GridViewHelper.GridViewAdapter) gridView
							.getAdapter();
					adapter.notifyDataSetChanged();
				}
			});
			// Delayed 100 ms so the new child has been measured. If the strip is wider than the
			// viewport it scrolls to the end; for example, a 900-wide strip in a 600-wide view
			// scrolls to 300.
			Utils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int off = selectedImageLayout.getMeasuredWidth()
							- scrollview.getWidth();
					if (off > 0)
						scrollview.smoothScrollTo(off, 0);
				}
			}, 100);
		}
		// The count is shown only for multi-select, and only after the initial load.
		if (!isFirstEnter && selectedMax > 1) {
			mNLTopbar.showSelectedNumber(imageSelectedMap.size());
		}
	}

	/**
	 * 加载Bitmap对象。
	 * 
	 * @param firstVisibleItem
	 *            第一个可见的ImageView的下标
	 * @param visibleItemCount
	 *            屏幕中总共可见的元素数
	 */ 
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		Bitmap bitmap = null;
		// Covers indices first up to first+count-1. A bad index throws inside the try, so only
		// that item is skipped and the rest still load.
		int len = firstVisibleItem + visibleItemCount;
		for (int i = firstVisibleItem; i < len; i++) {
			bitmap = null;
			try {
				String imageUrl = album.imageList.get(i).getImagePath();
				bitmap = bitmapCache.get(imageUrl, imageWidth, imageHeight);
				if (bitmap != null && !bitmap.isRecycled()) {
					// setItemView tags each cell's ImageView with its path, so a recycled cell now
					// showing another image is not found.
					ImageView imageView = (ImageView) gridView.findViewWithTag(imageUrl);
					if (imageView != null && bitmap != null && !bitmap.isRecycled()) 
						imageView.setImageBitmap(bitmap);
				} else {
					// On a cache miss, one task is started per image.
					BitmapLoadTask task = new BitmapLoadTask();
					taskCollection.add(task);
					task.execute(imageUrl);
				}
			} catch (Exception e) {
				Tools.printStackTrace(this, e);
				Utils.imageRecycled(bitmap);
			}
		}
	}

	/**
	 * 取消所有正在下载或等待下载的任务。
	 */
	private void cancelAllTasks() {
		if (taskCollection != null) {
			for (BitmapLoadTask task : taskCollection) {
				// cancel(false) does not interrupt a decode already running. Because AsyncTask
				// calls onCancelled instead of onPostExecute, cancelled tasks are not removed
				// here; onDestroy clears the list.
				task.cancel(false);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading only when idle keeps a fling from starting decodes, and any movement cancels
		// pending ones.
		if (scrollState == SCROLL_STATE_IDLE) {
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
		} else {
			cancelAllTasks();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 获取最大的可见项目的个数
		mMaxVisibleItemCount = Math.max(mVisibleItemCount, mMaxVisibleItemCount);
		// 下载的任务应该由onScrollStateChanged里调用，
		// 但首次进入程序时onScrollStateChanged并不会调用，
		// 因此在这里为首次进入程序开启下载任务。
		if (isFirstEnter && visibleItemCount > 0) {
			loadBitmaps(firstVisibleItem, visibleItemCount);
			isFirstEnter = false;
		}
	}

	/**
	 * Decodes one local thumbnail off the UI thread and caches it at the shared size. It keeps the
	 * url so onPostExecute can find the cell that is still tagged with it.
	 */
	class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
		private String imageUrl;

		@Override
		protected Bitmap doInBackground(String... params) {
			imageUrl = params[0];
			Bitmap bitmap = Utils.getThumbnailBitmapFromLocal(imageUrl,
					imageWidth, imageHeight);
			// Only bitmaps that are non-null and not recycled are cached.
			if (bitmap != null && !bitmap.isRecycled())
				bitmapCache.put(imageUrl, imageWidth, imageHeight, bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			ImageView imageView = (ImageView) gridView
					.findViewWithTag(imageUrl);
			if (imageView != null && bitmap != null && !bitmap.isRecycled())
				imageView.setImageBitmap(bitmap);
			taskCollection.remove(this);
		}
	}

	class Listener implements GridViewListener {
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pagedata = null;
			try {
				// The first call builds the albums. If an exception occurs, the helper is reset so
				// the next call retries, and null is returned.
				if(mImageMultiHelper==null)initData();
				pagedata = new PageData();
				pagedata.setList(album.imageList);
			} catch (Exception e) {
				Tools.printStackTrace(ImageMutilSelectImageActivity.this, e);
				mImageMultiHelper = null;
			}
			return pagedata;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos,
				long id) {
			final ImageItem item = album.imageList.get(pos);
			// A full selection blocks only new items. For example, with max 9 and 9 selected, a
			// tenth image shows the toast, but tapping a selected one still removes it.
			if (imageSelectedMap.size() >= selectedMax
					&& !imageSelectedMap.containsKey(item)) {
				ApplicationUtils.toastMakeTextLong("最多选择" + selectedMax + "张图片");
			} else {
				optImageItem(item);
				// Single-select returns the choice immediately.
				if (selectedMax == 1) {
					TbSubmit();
				} else {
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					// Updates only the tapped cell instead of redrawing the whole grid.
					setViewHolder(viewHolder, item);
				}
			}
		}

		@Override
		public void setItemView(View view, int pos) {
			ViewHolder viewHolder = null;
			// The ViewHolder is kept in the view tag so recycled cells skip findViewById.
			if (view.getTag() == null) {
				viewHolder = new ViewHolder();
				viewHolder.ivImage = (ImageView) view
						.findViewById(R.id.iv_image);
				viewHolder.ivSelected = (ImageView) view
						.findViewById(R.id.iv_selected);
				viewHolder.selectedBg = view.findViewById(R.id.selected_bg);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			try {
				ImageItem item = album.imageList.get(pos);
				// The tag is set before any load, because loadBitmaps and BitmapLoadTask look up
				// the ImageView by this path. The placeholder shows until the load finishes.
				viewHolder.ivImage.setTag(item.getImagePath());
				Bitmap bitmap = bitmapCache.get(item.getImagePath(),
						imageWidth, imageHeight);
				if (bitmap != null && !bitmap.isRecycled()) {
					viewHolder.ivImage.setImageBitmap(bitmap);
				} else {
					viewHolder.ivImage
							.setImageResource(R.drawable.album_default_photo);
				}

				setViewHolder(viewHolder, item);

			} catch (Exception e) {
				Tools.printStackTrace(ImageMutilSelectImageActivity.this, e);
			}
		}

		/**
		 * The checkmark and the overlay both follow membership in imageSelectedMap.
		 */
		private void setViewHolder(ViewHolder viewHolder, ImageItem item) {
			if (imageSelectedMap.containsKey(item)) {
				viewHolder.ivSelected.setVisibility(View.VISIBLE);
				viewHolder.selectedBg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivSelected.setVisibility(View.GONE);
				viewHolder.selectedBg.setVisibility(View.GONE);
			}
		}

		public final class ViewHolder {
			private ImageView ivImage;
			private ImageView ivSelected;
			private View selectedBg;
		}
	}

	/**
	 * Renders one row per album, ticks the current one, and switches album on tap.
	 */
	class SpinnerListViewListener implements ListViewListener{
		public ListViewHelper lvHelp;
		@Override
		public void setItemView(View view, int pos) {
			ViewHolder viewHolder = null;
			if (view.getTag() == null) {
				viewHolder = new ViewHolder();
				viewHolder.tvAlbumName = (TextView) view
						.findViewById(R.id.tv_albumName);
				viewHolder.tvSchoolName = (TextView) view
						.findViewById(R.id.tv_photoCount);
				viewHolder.ivDiv = (ImageView) view.findViewById(R.id.iv_tick);
				view.setBackgroundResource(R.drawable.listview_bg);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			ImageAlbum item = (ImageAlbum) mAlbumPageData.getList().get(pos);
			// Identity comparison, so only the current album instance is ticked.
			if(album == item){
				viewHolder.ivDiv.setVisibility(View.VISIBLE);
			}else{
			    viewHolder.ivDiv.setVisibility(View.INVISIBLE);
			}
			
			viewHolder.tvAlbumName.setText(item.name);
			viewHolder.tvSchoolName.setText(" 共 " + item.size() + " 张");
		}

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			return mAlbumPageData;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int pos, long id) {
			ImageAlbum item = (ImageAlbum) mAlbumPageData.getList().get(pos);//相册集合
			// Choosing the current album again only closes the popup.
			if(album != item){
			    try{
	                album = item;
	                tv_spinner.setText(album.name);
	                
	                // The grid is refreshed first so its cells are retagged. Then tasks for the
	                // old album are cancelled, and the first cells are loaded directly rather than
	                // waiting for a scroll event. For example, 4 images with 12 max visible loads
	                // 4.
	                gridViewHelper.refresh(false);
	                lvHelp.refreshData(false);
	                cancelAllTasks();
	                loadBitmaps(0, Math.min(album.size(), mMaxVisibleItemCount));
			    }catch(Exception e){
                    ApplicationUtils.toastMakeTextLong("相册切换失败！");
                    Utils.dismissProgressDialog();
                    Tools.printStackTrace(ImageMutilSelectImageActivity.this, e);
			    }
			}
			// The popup is dismissed on every path, including failure.
			popWindow.dismiss();
		}

		public final class ViewHolder {
			public TextView tvAlbumName;
			public TextView tvSchoolName;
			public ImageView ivDiv;
		}
	}
	
	@Override
	public void TbSubmit() {
		Intent mIntent = new Intent();
		// The key set is copied into an ArrayList for the Serializable extra; its order follows
		// HashMap iteration, not tap order.
		mIntent.putExtra(IMAGE_SELECTED, new ArrayList<ImageItem>(imageSelectedMap.keySet()));
		setResult(RESULT_OK, mIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending decodes before the shared lists are cleared.
		cancelAllTasks();
		imageSelectedMap.clear();
		taskCollection.clear();
		// 没有相册时album为空
		if (album != null) album.imageList.clear();
		if(mImageMultiHelper!=null)mImageMultiHelper.clear();
	}
	
	@Override
	public void saveInstanceState(Bundle savedInstanceState) {
		try {
			// Uses the same keys as the intent extras, so onCreate reads either source the same
			// way.
			savedInstanceState.putInt(IMAGE_MAX, selectedMax);
			savedInstanceState.putSerializable(IMAGE_SELECTED, new ArrayList<ImageItem>(imageSelectedMap.keySet()));
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	/**
	 * Left empty because onCreate reads the saved bundle directly.
	 */
	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
	}
}
