/*
 * Shows a looping banner of advert images in a ViewPager, with one indicator dot per advert.
 * showAdvertises loads the list off the main thread, then posts to updateHandler, which builds the
 * pages and dots and starts a background thread that ticks advertiseHandler to move to the next
 * page. Touches, pause/restart and attach/detach all use the isRun flag and the pending
 * advertiseHandler messages to stop and resume rotation. A list of exactly two adverts is padded
 * with two clones, so advertiseCount (real adverts) and the page count can differ.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.datamodel.system.Advertise;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt2.activity.R;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NLAdvertiseView extends LinearLayout {
	public ViewPager mParnetViewPager;

	/** 滑动页面集合 */
	private ArrayList<View> advertiseListViews;
	private ArrayList<View> dots;// 游标图片

	/** 当前页的指示点 */
	private LinearLayout llAdvertiseDot;

	/** 广告条页面 */
	private FrameLayout flAdvertise;

	/** ViewPager适配器 */
	private ViewPagerAdapter vpa;
	private ViewPager viewPager;

	/**
	 * Number of real adverts; it drives the dot count and the modulo in onPageSelected. It stays
	 * at 2 when the two-advert list is padded to four pages.
	 */
	private int advertiseCount = 0;

	private Context activity;

	/** 标识前一个页面被选中 */
	private int oldPosition = 0;

	private LayoutInflater inflater;

	private ArrayList<Advertise> advertises;

	/**
	 * Read on the loop thread and on the main thread. Touch-down and pause() set it false, and
	 * touch-up, cancel and restart() set it true.
	 */
	private boolean isRun = true;// 控制线程是否开启

	private Thread loopThread;

	private AdverticeAdapter adapter;
	private View nextBrotherView;

	public NLAdvertiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.nl_advetise_view, this, true);
	}

	public void showAdvertises(AdverticeAdapter adapter, View nextBrotherView) {
		this.adapter = adapter;
		this.nextBrotherView = nextBrotherView;
		// getData runs on this worker thread. The results are passed to the main thread through
		// updateHandler: message 1 builds the banner and message 2 hides the whole view when the
		// list is null or empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					advertises = adapter.getData();
					if (advertises != null && advertises.size() > 0) {
						advertiseCount = advertises.size();
						// The adapter's list is changed in place: two clones are appended, so two
						// adverts become four pages (A, B, A', B') while advertiseCount stays 2.
						if (advertises.size() == 2) {
							advertises.add(advertises.get(0).clone());
							advertises.add(advertises.get(1).clone());
						}

						updateHandler.sendEmptyMessage(1);
					} else {
						updateHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					Tools.printStackTrace(activity, e);
				}
			}
		}).start();
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					initAdvertiseViewPager();
					initLoopThread();
				} catch (Exception e) {
					Tools.printStackTrace(activity, e);
				}
			} else if (msg.what == 2) {
				setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 主页广告
	 */
	private void initAdvertiseViewPager() {
		flAdvertise = (FrameLayout) findViewById(R.id.fl_advertise);
		llAdvertiseDot = (LinearLayout) findViewById(R.id.ll_advertice_dot);
		viewPager = (ViewPager) findViewById(R.id.vp_advertise);
		((NLViewPager) viewPager).mParnetViewPager = mParnetViewPager;
		viewPager.setPageTransformer(true, new AccordionTransformer());
		advertiseListViews = new ArrayList<View>();
		dots = new ArrayList<View>();
		for (int i = 0; i < advertises.size(); i++) {
			// Copied into a final local so each click listener reports the advert for its own
			// page.
			final int index = i;
			ImageView image = new ImageView(activity);
			AsyncImageLoader.loadDrawable(image, advertises.get(index).imageUrl);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adapter != null) {
						adapter.onClick(advertises.get(index));
					}
				}
			});
			advertiseListViews.add(image);// 添加图片资源
		}

		// Dots appear only for more than one advert. The first dot comes from the layout and
		// advertiseCount-1 more are inflated, so dots always has advertiseCount entries.
		if (advertiseCount > 1) {
			llAdvertiseDot.setVisibility(View.VISIBLE);

			dots = new ArrayList<View>();
			dots.add(findViewById(R.id.v_dot0));
			// 圆点
			for (int i = 0; i < advertiseCount - 1; i++) {
				View view = inflater.inflate(R.layout.panel_advertise_dot, null);
				dots.add(view);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(5),
						Tools.dip2px(5));
				layoutParams.leftMargin = Tools.dip2px(10);

				llAdvertiseDot.addView(view, layoutParams);
			}
		}

		vpa = new ViewPagerAdapter(advertiseListViews, viewPager);

		setViewPagerScrollSpeed();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {// 页面变化时的监听器

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// The page index is first reduced to the page list, then to the real
						// adverts for the dot. With two adverts padded to four pages, position 3
						// gives 3 and then 1, so the second dot is lit.
						position = position % advertiseListViews.size();
						vpa.setCureentRadioButtontIndex(position);
						position %= advertiseCount;
						dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
						dots.get(position).setBackgroundResource(R.drawable.dot_focused);
						oldPosition = position;
					}
				});
		vpa.setFirstViewPage(true);

		// The banner area is revealed through setVisibleByMove only when a following sibling was
		// supplied and the area is still hidden; otherwise it is simply made visible. The loading
		// indicator is hidden in both cases.
		if (nextBrotherView != null && flAdvertise.getVisibility() == View.GONE) {
			Tools.setVisibleByMove(flAdvertise, nextBrotherView);
		} else {
			Tools.setVisible(flAdvertise);
		}
		Tools.setGone(findViewById(R.id.ll_loading_progressbar));
	}

	/**
	 * 停止和开启轮播
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With zero or one advert there is no rotation to control, so touches pass straight
		// through.
		if (advertiseCount <= 1) {
			return super.dispatchTouchEvent(ev);
		}

		switch (ev.getAction()) {
		// 触摸停止轮播
		case MotionEvent.ACTION_DOWN:
			isRun = false;
			// Clearing queued ticks on down and up stops a tick queued just before the touch from
			// flipping the page as the finger lifts.
			advertiseHandler.removeCallbacksAndMessages(null);
			break;
		// 离开恢复轮播
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isRun = true;
			advertiseHandler.removeCallbacksAndMessages(null);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 初始化轮播线程
	 */
	private void initLoopThread() {
		// Waits 3 s, then ticks every 5 s. The loop ends when its thread is interrupted.
		if (loopThread != null) {
			// Interrupting any earlier loop first keeps only one loop thread ticking.
			loopThread.interrupt();
			loopThread = null;
		}
		if (advertiseCount < 2) {
			return;
		}
		loopThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					while (true) {
						Thread.sleep(5000);
						if (isRun) {
							advertiseHandler.sendEmptyMessage(0);
						} else {
							advertiseHandler.removeCallbacksAndMessages(null);
						}
					}
				} catch (InterruptedException e) {
					// stopped
				} catch (Exception e) {
					Log.e("PanelActivity", e.getMessage(), e);
				}
			}
		});
		loopThread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The loop restarts on re-attach only when the pager has been built (vpa set) and no loop
		// is running; onDetachedFromWindow stops the loop and clears queued ticks.
		if (vpa != null && loopThread == null) {
			initLoopThread();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (loopThread != null) {
			loopThread.interrupt();
			loopThread = null;
		}
		advertiseHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	private Handler advertiseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (isRun) {
					// Advances from the index last stored through setCureentRadioButtontIndex and
					// wraps at the page count, so with 4 pages index 3 goes to 0.
					vpa.setViewPagesetCurrentItem((vpa.cureentRadioButtontIndex + 1) % advertiseListViews.size());
				}
				break;
			}
		}
	};

	/**
	 * pause() and restart() do nothing with fewer than two adverts. restart() only sets the flag,
	 * so the next page move waits for the loop thread's next 5-second tick.
	 */
	public void pause() {
		if (advertiseCount >= 2) {
			isRun = false;
			advertiseHandler.removeCallbacksAndMessages(null);
		}
	}

	public void restart() {
		if (advertiseCount >= 2) {
			isRun = true;
		}
	}

	/**
	 * 设置ViewPager的滚动速度
	 * 
	 */
	public void setViewPagerScrollSpeed() {
		try {
			Field mField;
			// Replaces ViewPager's private mScroller through reflection so page moves use
			// FixedSpeedScroller. If the field is not found, the error is logged and the default
			// scroller stays.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext());
			mField.set(viewPager, mScroller);
		} catch (Exception e) {
			Tools.printStackTrace("NLAdvertiseView", e);
		}
	}

	/**
	 * Pages between -1 and 0 shrink horizontally toward their right edge, and pages between 0 and
	 * 1 shrink toward their left edge; at -0.25 the scaleX is 0.75. Pages further off screen are
	 * reset to full width with a centred pivot.
	 */
	private static class AccordionTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View view, float position) {
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5F);
				ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5F);
				ViewHelper.setScaleX(view, 1);
			} else if (position <= 0) { // [-1,0]
				ViewHelper.setPivotX(view, view.getMeasuredWidth());
				ViewHelper.setPivotY(view, 0);
				ViewHelper.setScaleX(view, 1 + position);
			} else if (position <= 1) { // (0,1]
				ViewHelper.setPivotX(view, 0);
				ViewHelper.setPivotY(view, 0);
				ViewHelper.setScaleX(view, 1 - position);
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5F);
				ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5F);
				ViewHelper.setScaleX(view, 1);
			}
		}
	}

	private class FixedSpeedScroller extends Scroller {
		private int mDuration = 2000;
		private int mScreenWidth = ApplicationUtils.getScreenWidth();

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Only scrolls whose dx is at least a screen width get the fixed 2000 ms. Smaller and
			// negative moves, such as backward scrolls, keep the caller's or the default duration;
			// with a 1080 px screen, dx 1080 takes 2000 ms and dx 300 does not.
			if (dx >= mScreenWidth) {
				super.startScroll(startX, startY, dx, dy, mDuration);
			} else {
				super.startScroll(startX, startY, dx, dy, duration);
			}
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			if (dx >= mScreenWidth) {
				super.startScroll(startX, startY, dx, dy, mDuration);
			} else {
				super.startScroll(startX, startY, dx, dy);
			}
		}
	}

	/**
	 * getData is called on a background thread and its list may gain two clones; onClick runs on
	 * the main thread with the tapped page's advert.
	 */
	public interface AdverticeAdapter {
		public ArrayList<Advertise> getData();

		public void onClick(Advertise advertise);
	}
}
