/*
 * Shows a full-screen, non-cycling pager of four guide images, one inflated page per drawable.
 * Only the last page shows an enter button that starts MainActivity and closes the guide. Reaching
 * the last page stores a flag in shared preferences, and isShowGuideBefore reads that flag so
 * callers can tell whether the guide was already seen.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 程序启动引导界面
 * 
 */
public class GuideActivity extends Activity {
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private ArrayList<View> listViews;
	/**
	 * Flags saved under any other key string are not read, so changing this string makes the guide
	 * count as not seen.
	 */
	private static String IS_SHOW_GUIDE = "IS_SHOW_GUIDE_4.5";
	private final int[] guides = new int[] { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };
	private ViewPagerAdapter vpa;

	{
		// Filled by an instance initializer, so the list exists before onCreate adds pages.
		listViews = new ArrayList<View>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initViewPager();
		viewPager.setCurrentItem(0);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setContentView(R.layout.main_guid);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		inflater = LayoutInflater.from(this);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		int len = guides.length;
		// showImage appends in order, so list index equals page index and drawable index.
		for (int i = 0; i < len; i++) {
			showImage(i);
		}
		vpa = new ViewPagerAdapter(listViews, viewPager);
		vpa.isCycle = false;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				vpa.setCureentRadioButtontIndex(position);
				// The seen flag is set as soon as the last page is selected, not when the enter
				// button is pressed; with four guides that is position 3.
				if (position == listViews.size() - 1) {
					ApplicationUtils.readSP.edit().putBoolean(IS_SHOW_GUIDE, true).commit();
				}
			}
		});
	}

	private void showImage(int index) {
		View view = inflater.inflate(R.layout.guide_item, null);
		listViews.add(view);
		ImageView image = (ImageView) view.findViewById(R.id.iv_image);
		image.setBackgroundResource(guides[index]);
		// True only for the last drawable; for example, with four guides only index 3 matches
		// because 3 + 1 equals the length 4.
		if (guides.length == index + 1) {
			View btn = view.findViewById(R.id.iv_goin);
			btn.setVisibility(View.VISIBLE);
			// View.findViewById also matches the view itself, so this returns btn and the listener
			// is set on the enter button.
			btn.findViewById(R.id.iv_goin).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.startActivity(GuideActivity.this, MainActivity.class);
					finish();
				}
			});
		}
	}

	public static boolean isShowGuideBefore() {
		// Defaults to false when the flag was never saved.
		return ApplicationUtils.readSP.getBoolean(IS_SHOW_GUIDE, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the page views once the activity is gone.
		listViews.clear();
	}
}
