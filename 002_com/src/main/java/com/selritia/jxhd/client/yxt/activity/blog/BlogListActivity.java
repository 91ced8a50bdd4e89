/*
 * Shows blog articles in two swipeable pages: personal logs first, class logs second. Each page is
 * a ListView driven by a ListViewHelper whose Listener fetches pages from BlogService by type (1
 * for personal, 2 for class), binds rows and opens the detail screen. The personal list loads in
 * onCreate, while the class list is built only the first time page index 1 is selected. The top
 * bar's submit button opens the add screen with request code 1. A result code of 11 jumps back to
 * page 0, refreshes it and drops the class list so it rebuilds on the next visit.
 */
package com.selritia.jxhd.client.yxt.activity.blog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogArticle;
import com.selritia.jxhd.client.yxt.service.BlogService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * 显示日志
 */

public class BlogListActivity extends BaseActivity implements TopBar.SubmitListener
{

	// viewpage的适配器
	private ViewPagerAdapter		vpa;

	// viewpage自身
	private ViewPager				viewPager;

	// 放置viewpage的容器
	private ArrayList<View>			listViews	= new ArrayList<View>();

	// 用于填充布局
	private LayoutInflater			inflater;

	// 头部组件
	private TopBar						mTopBar;

	// 个人日志和班级日志的列表
	private ListViewHelper			lvhIndividualLog,lvhClassLog;

	// 日志数据加载的服务
	private BlogService	service	= new BlogService();

	// 图片缓存
	private Map<String, SoftReference<Bitmap>>	imageCache = Utils.getImageCacheInstance();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 初始化头部
		initTopView();

		// 初始化viewpager
		initViewPager();

		// 初始化个人日志的数据
		initIndividualLog();

		vpa.setFirstViewPage(true);
	}

	/**
	 * 初始化头部
	 */
	private void initTopView()
	{
		// The layout must be set before initViewPager calls findViewById for R.id.vPager, or that
		// lookup finds nothing.
		setContentView(R.layout.logs);

		mTopBar = new TopBar(this, "博客");

		mTopBar.setSubmitListener(this);

		// 初始化填充布局的对象
		inflater = LayoutInflater.from(this);

	}

	/**
	 * 初始化viewpage切换
	 */
	private void initViewPager()
	{
		// 相当于会有2页
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null));
		// Two pages are inflated from the same layout; index 0 becomes the personal list and index
		// 1 the class list, matching the get(0) and get(1) casts to ListView further down.
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null));
		viewPager = (ViewPager) findViewById(R.id.vPager);

		// 初始化viewpager的适配器
		vpa = new ViewPagerAdapter(listViews, viewPager);
		mTopBar.showRadioButton(vpa, "个人日志", "班级日志");

		// 切换事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

			/**
			 * 当页面进行切换的事件
			 */
			@Override
			public void onPageSelected(int position)
			{
				// With two pages, a position of 3 maps to index 1, so the radio buttons and the
				// lazy class-list check always see 0 or 1.
				int index = position % listViews.size();
				vpa.setCureentRadioButtontIndex(index);

				// The class list is created only when index 1 is selected and lvhClassLog is still
				// null, so it loads once unless onActivityResult clears it.
				mTopBar.setCheckRadioButton(index);

				// 当切换到第二页的时候
				if (index == 1 && lvhClassLog == null)
				{
					// 初始化班级日志
					initclassLog();
				}
			}
		});

	}

	/**
	 * 初始化个人日志
	 */
	private void initIndividualLog()
	{
		lvhIndividualLog = new ListViewHelper(this);
		// 设置列表每一项的布局
		lvhIndividualLog.setLayoutItemId(R.layout.logs_item);
		// 设置所在的listview
		lvhIndividualLog.setListView((ListView) listViews.get(0));

		// Type 1 is passed to BlogService.getList to request personal logs.
		Listener listener = new Listener(lvhIndividualLog, 1);

		// 设置监听事件
		lvhIndividualLog.setListener(listener);

		// 绑定数据
		lvhIndividualLog.bindData();
	}

	/**
	 * 初始化班级日志
	 */
	private void initclassLog()
	{
		lvhClassLog = new ListViewHelper(this);
		// 设置列表每一项的布局
		lvhClassLog.setLayoutItemId(R.layout.logs_item);
		// 设置所在的listview
		lvhClassLog.setListView((ListView) listViews.get(1));

		// Type 2 requests class logs from the same service call.
		Listener listener = new Listener(lvhClassLog, 2);

		// 设置监听事件
		lvhClassLog.setListener(listener);
		// 绑定数据
		lvhClassLog.bindData();
	}

	/**
	 * 填充数据的类
	 */
	class Listener implements ListViewListener
	{
		//类型
		int	type;
		/**
		 * Kept so row binding and click handling read the same page data this helper displays.
		 */
		ListViewHelper helper;

		public Listener(ListViewHelper helper,int type)
		{
			this.helper = helper;
			this.type = type;
		}

		// 取出数据
		@Override
		public PageData getPageData(int pageSize, int pageNum)
		{
			// The helper supplies the page size and number, and this listener adds its list type.
			return service.getList(pageSize, pageNum, type);
		}

		// 设置布局
		@Override
		public void setItemView(View view, int position)
		{
			// 获取当前布局的对象
			ViewHolder holder = (ViewHolder) view.getTag();

			// 初始化属性
			if (holder == null)
			{
				// Views are found only the first time a row view is seen; after that, the tag lets
				// recycled views skip the lookups.
				holder = new ViewHolder();
				holder.img = (android.widget.ImageView) view.findViewById(R.id.imageView_logs);
				holder.tvAdder = (TextView) view.findViewById(R.id.tv_logs_adder);
				holder.tvTitle = (TextView) view.findViewById(R.id.tv_logs_title);
				holder.tvContent = (TextView) view.findViewById(R.id.tv_logs_content);
				holder.tvTime = (TextView) view.findViewById(R.id.tv_logs_time);

				view.setTag(holder);
			}

			// 当前子项的数据源
			BlogArticle item = (BlogArticle) helper.getPageData().getList().get(position);
			//设置图片
			holder.img.setImageBitmap(Utils.loadBitmapFromImageCacheRoundCorner(item.getImageUrl(), imageCache));
			holder.tvAdder.setText(item.getAdderName());
			holder.tvTitle.setText(item.getTitle());
			holder.tvTime.setText(item.getAddTime());
			holder.tvContent.setText(item.getContent());
			
			//设置当文章被查看会改变它的颜色
			Tools.isRead(item.getArticleId(), holder.tvTitle);
		}

		/**
		 * 单击事件
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// 传送数据
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putInt("type", type);
			// The detail screen gets the tapped index, the list type and the currently loaded page
			// data, so it can show the article from that list.
			bundle.putSerializable("list", helper.getPageDataSerializable());

			// The dialog is only opened here; closing it is left to the started activity or the
			// utility.
			Utils.showProgressDialog(BlogListActivity.this, "请稍候", "数据加载中...");

			// 启动activity
			Utils.startActivity(BlogListActivity.this, BlogDetailActivity.class, bundle);

		}

		// 定义对象，优化缓存
		public final class ViewHolder
		{
			// 标题,操作人,内容和时间
			public TextView		tvTitle, tvAdder, tvContent, tvTime;
			// 图像
			public ImageView	img;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// 如果在添加日志成功后就转到个人日志显示
		if (1 == requestCode && 11 == resultCode)
		{
			// Request code 1 matches TbSubmit; the null check skips the refresh when the personal
			// list has not been built.
			if (lvhIndividualLog != null)
			{
				vpa.setViewPagesetCurrentItem(0);
				lvhIndividualLog.refreshData();
				
				// Clearing the class list makes onPageSelected call initclassLog again on the next
				// switch to page 1, so it reloads with the new article.
				lvhClassLog = null;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// The shared bitmap cache is emptied before the activity's own teardown runs.
		Utils.clearImageCache(imageCache);
		super.onDestroy();
	}

	@Override
	public void TbSubmit()
	{
		// Request code 1 is the value onActivityResult checks together with result code 11.
		Utils.startActivityForResult(this, BlogAddActivity.class, 1);
	}
}
