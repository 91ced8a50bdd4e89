package com.selritia.jxhd.client.yxt.util.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.lang.reflect.Field;

import java.util.ArrayList;

/**
 * 一组视图的翻页适配器，构造时即设给 viewPager。isCycle 为真（默认）时可无限左右循环，
 * 第 position 页显示 views.get(position % size)。
 */
public class ViewPagerAdapter extends PagerAdapter {

	/** 循环时虚拟页数的一半，起始页落在其中的 size 整倍数处 */
	private static final int CYCLE_HALF = 1000;

	private final ArrayList<View> views;
	private final ViewPager viewPager;
	public boolean isCycle = true;
	/** 当前页在 views 中的下标 */
	public int cureentRadioButtontIndex = 0;
	/** 设给 viewPager 时的页数；调用方之后改 isCycle 时据此通知页数变化 */
	private int knownCount;

	public ViewPagerAdapter(ArrayList<View> views, ViewPager viewPager) {
		this.views = views;
		this.viewPager = viewPager;
		viewPager.setAdapter(this);
		knownCount = getCount();
	}

	@Override
	public void startUpdate(ViewGroup container) {
		if (knownCount != getCount()) {
			knownCount = getCount();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (views.isEmpty()) return 0;
		return cycling() ? CYCLE_HALF * 2 * views.size() : views.size();
	}

	/** 循环要三个以上的视图：当前页两侧的页各是另一个视图 */
	private boolean cycling() {
		return isCycle && views.size() > 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// 循环时同一视图可能已在相邻页重新加入，仍显示着的不移除
		int current = viewPager.getCurrentItem();
		for (int p = current - 1; p <= current + 1; p++) {
			if (p != position && p >= 0 && views.get(p % views.size()) == view) return;
		}
		container.removeView(view);
	}

	/** 设置初始页：isFirst 时为第一个视图（循环时在中间，两侧都可翻） */
	public void setFirstViewPage(boolean isFirst) {
		if (views.isEmpty()) return;
		int index = isFirst ? 0 : cureentRadioButtontIndex;
		cureentRadioButtontIndex = index;
		viewPager.setCurrentItem(cycling() ? CYCLE_HALF * views.size() + index : index, false);
	}

	/** 翻到第 index 个视图（循环时走最近的一页） */
	public void setViewPagesetCurrentItem(int index) {
		if (views.isEmpty()) return;
		int current = viewPager.getCurrentItem();
		int target = isCycle ? current - current % views.size() + index : index;
		if (isCycle && 2 * (target - current) > views.size()) target -= views.size();
		else if (isCycle && 2 * (current - target) > views.size()) target += views.size();
		cureentRadioButtontIndex = index;
		viewPager.setCurrentItem(target);
	}

	/** 点页签翻页时以固定的 400 毫秒平滑滑过（替换 ViewPager 私有的 mScroller） */
	public void setViewPagerScrollSpeed() {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, new Scroller(viewPager.getContext()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					super.startScroll(startX, startY, dx, dy, 400);
				}
			});
		} catch (Exception e) {
			Log.e("ViewPagerAdapter", "setViewPagerScrollSpeed", e);
		}
	}

	public void setCureentRadioButtontIndex(int index) {
		cureentRadioButtontIndex = index;
	}
}
