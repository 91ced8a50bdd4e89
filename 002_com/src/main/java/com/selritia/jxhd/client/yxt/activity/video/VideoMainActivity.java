/*
 * Main video screen with two swipeable pages: a grid of class videos and a list of personal video
 * categories. onCreate must call initView, initViewPager and initClassVideo in that order. The
 * pager needs the inflater and top bar, and the class grid needs the page views the pager step
 * inflates. The category list is built lazily on the first switch to the second page, and tapping
 * a category opens VideoActivity. The top-bar button opens VideoCategoryAddActivity, whose success
 * result brings the user to the refreshed category list.
 */
package com.selritia.jxhd.client.yxt.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.video.VideoCategory;
import com.selritia.jxhd.client.yxt.service.VideoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLGrid;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 功能说明：视频模块主Activity
 */
public class VideoMainActivity extends BaseActivity implements TopBar.SubmitListener {
	private GridViewHelper gridViewHelper;
	private LayoutInflater inflater;
	private VideoService service = new VideoService();
	private TopBar mTopBar;
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPagerAdapter vpa;
	private ViewPager viewPager;
	/**
	 * Null until the personal page is first shown; both onPageSelected and onActivityResult test
	 * it so the list is built only once.
	 */
	private ListViewHelper personalVideoHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initViewPager();
		initClassVideo();
		// Runs after initViewPager has created vpa; calling it earlier would hit a null adapter.
		vpa.setFirstViewPage(true);
	}

	private void initView() {
		setContentView(R.layout.video_main);
		inflater = LayoutInflater.from(this);
		// 实例化TopBar
		mTopBar = new TopBar(this, "视频分享");
		mTopBar.setSubmitListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from TbSubmit and 11 from a successful category add.
		// Switching to the personal tab the first time builds its list (onPageSelected), so the
		// list is refreshed only when it stood before; two loads at once would race for pageNum.
		if (requestCode == 1 && resultCode == 11) {
			if (personalVideoHelper != null) {
				personalVideoHelper.refreshData();
			}
			vpa.setViewPagesetCurrentItem(1);
			if (personalVideoHelper == null) {
				initPersonalVideo();
			}
		}
	}

	private void initClassVideo() {
		// Page 0 is the grid layout added first in initViewPager.
		GridView gridView = (NLGrid) listViews.get(0).findViewById(R.id.video_gridview);
		FrameLayout mFrameLayout = (FrameLayout) listViews.get(0).findViewById(R.id.fl_main);
		// -1为班级视频
		VideoGridViewListener videoGridViewListener = new VideoGridViewListener(this, gridView, -1);
		gridViewHelper = videoGridViewListener.getGridViewHelper(mFrameLayout);
	}

	private void initPersonalVideo() {
		CategoryListener listener = new CategoryListener();
		// Page 1 is the inflated list layout, whose root is used directly as the ListView.
		personalVideoHelper = new ListViewHelper( this, R.layout.listview_item, (ListView) listViews.get(1),listener);

		personalVideoHelper.bindData();
	}

	private void initViewPager() {
		viewPager = (ViewPager) this.findViewById(R.id.vPager);

		// The order of these adds fixes the page indexes, 0 for class videos and 1 for personal
		// categories, matching the radio button labels.
		listViews.add(inflater.inflate(R.layout.layout_nlgridview, null));
		listViews.add(inflater.inflate(R.layout.layout_listview, null));

		vpa = new ViewPagerAdapter(listViews, viewPager);
		mTopBar.showRadioButton(vpa, "班级视频", "个人视频");
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The modulo maps any position onto the pages; with two views, position 3 gives
				// index 1.
				int index = position % listViews.size();
				vpa.setCureentRadioButtontIndex(index);
				mTopBar.setCheckRadioButton(index);
				// Building the list here instead of in onCreate defers the category fetch until
				// the personal page is opened.
				if (index == 1 && null == personalVideoHelper ) {
					initPersonalVideo();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (gridViewHelper != null) {
			gridViewHelper = null;
		}
		super.onDestroy();
	}

	public void TbSubmit() {
		Utils.startActivityForResult(this, VideoCategoryAddActivity.class, 1);
	}

	class CategoryListener implements ListViewListener {

		@Override
		public PageData getPageData(int pageSize, int pageNo) {
			// Unlike VideoGridViewListener, this call takes no category id, since the rows are the
			// categories themselves.
			return service.getList(pageSize, pageNo);
		}

		@Override
		public void setItemView(View itemView, int index) {
			ViewHolder holder = (ViewHolder) itemView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.tv_title = (TextView) itemView.findViewById(R.id.ItemText);
				holder.iv_image = (ImageView) itemView.findViewById(R.id.ItemImage);
				itemView.setTag(holder);
			}
			else {
				holder = (ViewHolder) itemView.getTag();
			}

			// Rows are read from the helper's current page, so the index must fall inside the page
			// the helper last loaded.
			VideoCategory item = (VideoCategory) personalVideoHelper.getPageData().getList().get(index);
			
			// The title shows the video count in parentheses, so a category named Trips with 4
			// videos reads "Trips(4)".
			holder.tv_title.setText(item.getName() + "(" + item.getVideoCount() + ")");
			holder.iv_image.setImageResource(R.drawable.video_1);
			itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_lv_item_bg));
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			VideoCategory item = (VideoCategory) personalVideoHelper.getPageData().getList().get(position);
			Bundle bundle = new Bundle();
			// The key "Id" must match what VideoActivity.initWidget reads.
			bundle.putLong("Id", item.getId());
			bundle.putString("CategoryName", item.getName());
			Utils.startActivity(VideoMainActivity.this, VideoActivity.class, bundle);
		}

		public final class ViewHolder {
			public TextView tv_title;
			public ImageView iv_image;
		}
	}
}
