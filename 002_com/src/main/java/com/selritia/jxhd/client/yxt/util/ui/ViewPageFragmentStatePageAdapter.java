/*
 * A pager adapter that makes one fragment per page from getFragment, passing the page index in its
 * arguments, and keeps the top-bar page counter in step with the selected page. The constructor
 * attaches the adapter to the ViewPager and jumps to the "position" intent extra. refreshView is
 * called whenever a page is selected. A small ring of recently created fragments lets callers
 * reach the current one. An optional PageDataSerializable backs the delete and wait checks.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public abstract class ViewPageFragmentStatePageAdapter extends FragmentStatePagerAdapter
{

	public static final String IMAGE_DATA_EXTRA = "data";
	private final int mSize;
	/**
	 * Three slots indexed by position modulo 3, so any three adjacent pages, such as 3, 4 and 5,
	 * land in slots 0, 1 and 2 without clashing.
	 */
	private Fragment[] mFragments = new Fragment[3];
	/**
	 * Stays -1 until a page is known; set from the intent extra and on every page selection.
	 */
	private int currentposition = -1;
	private ViewPager mViewPager = null;
	private BaseFragmentActivity mBaseFragmentActivity;
	private PageDataSerializable mPageDataSerializable;

	public ViewPageFragmentStatePageAdapter(BaseFragmentActivity activity, ViewPager pageView, int length)
	{
		super(activity.getSupportFragmentManager());
		mSize = length;
		pageView.setAdapter(this);
		pageView.setPageMargin(20);
		pageView.setOnPageChangeListener(pageChangeListener);
		mBaseFragmentActivity = activity;
		Utils.dismissProgressDialog();
		int position = activity.getIntent().getIntExtra("position", -1);
		if (position != -1)
		{
			pageView.setCurrentItem(position);
			currentposition = position;
		}
		// Page 0 is already current, so no selection event arrives for it; the counter and
		// refreshView are handled here instead.
		if (position == 0)
		{
			((TextView) activity.findViewById(R.id.topbar_num)).setText("1");
			refreshView();
		}
		// The counter and guide dialog appear only when there is more than one page, for example
		// "/5" for five pages.
		if (length > 1)
		{
			activity.findViewById(R.id.topbar_index).setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.topbar_count)).setText("/" + length);
			showGuideDialog();
		}
	}

	public ViewPageFragmentStatePageAdapter(BaseFragmentActivity activity, ViewPager pageView,
			PageDataSerializable pageDataSerializable)
	{
		// The page count is the record count at construction time; mSize never changes afterwards.
		this(activity, pageView, pageDataSerializable.recordCount);
		this.mPageDataSerializable = pageDataSerializable;
		this.mViewPager = pageView;
	}

	public abstract Fragment getFragment();

	/** 当前页加载失败或内容已删除 */
	public boolean isCurrentFragmentError()
	{
		Fragment fragment = getCurrentFragment();
		return fragment instanceof NLDetailFragment && ((NLDetailFragment) fragment).isErrorStatus();
	}

	/**
	 * 从数据中去掉当前页，返回之后应显示的位置；没有剩余时为 -1
	 */
	public int getPositionForDelete()
	{
		// Removes the current row if it is loaded and lowers the record count. With 5 records and
		// page 4 current, the count becomes 4 and 3 is returned. With page 2 current, 2 is
		// returned, which now holds the next item.
		if (mPageDataSerializable == null || mViewPager == null)
		{
			return -1;
		}
		int position = mViewPager.getCurrentItem();
		if (position < mPageDataSerializable.list.size())
		{
			mPageDataSerializable.list.remove(position);
		}
		mPageDataSerializable.recordCount--;
		if (mPageDataSerializable.recordCount <= 0)
		{
			return -1;
		}
		return Math.min(position, mPageDataSerializable.recordCount - 1);
	}

	@Override
	public int getCount()
	{
		return mSize;
	}

	@Override
	public Fragment getItem(int position)
	{
		// If getFragment or setting the arguments fails, the error is logged and null is returned.
		Fragment fragment = null;
		try
		{
			fragment = getFragment();
			Bundle args = new Bundle();
			args.putInt(IMAGE_DATA_EXTRA, position);
			fragment.setArguments(args);
			mFragments[position % mFragments.length] = fragment;
		}
		catch (Exception e)
		{
			Log.e("ViewPageFragmentStatePageAdapter", e.getMessage(), e);
			fragment = null;
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		super.destroyItem(container, position, object);
	}

	public boolean isNeedWait()
	{
		if (mPageDataSerializable != null && mViewPager != null)
		{
			// Asks the data whether the current page index must wait.
			return mPageDataSerializable.isNeedWait(mViewPager.getCurrentItem());
		}
		return false;
	}

	public abstract void refreshView();

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			((TextView) mBaseFragmentActivity.findViewById(R.id.topbar_num)).setText((position + 1) + "");
			currentposition = position;
			refreshView();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			
		}
	};

	private void showGuideDialog()
	{
		Tools.showGuideDialog(mBaseFragmentActivity, R.layout.viewpage_fragment_guide_dialog, 1);
	}

	public Fragment getCurrentFragment()
	{
		// Without a "position" extra the pager shows page 0.
		return mFragments[Math.max(currentposition, 0) % mFragments.length];
	}

}
