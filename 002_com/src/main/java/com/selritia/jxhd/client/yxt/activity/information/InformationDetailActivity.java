/*
 * Shows a swipeable pager of information articles handed over by the list screen, and lets the
 * user toggle a saved flag for the article currently on screen. The intent bundle carries the page
 * data and the type. The pager adapter builds one DetailFragment per position, and each fragment
 * loads its article on a worker thread and posts the result to a handler. refreshView keeps mInfor
 * and the topbar icon in step with the stored flag. Tapping the topbar button flips mInfor.isSaved
 * at once, plays two chained animations, then sends the new state on a worker thread and rolls the
 * flag back if the service call fails.
 */
package com.selritia.jxhd.client.yxt.activity.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selritia.jxhd.client.yxt.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.information.Infor;
import com.selritia.jxhd.client.yxt.datamodel.information.InforType;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.InformationService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLDetailFragment;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.NLWebViewDetail;
import com.selritia.jxhd.client.yxt.util.ui.ViewPageFragmentStatePageAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 资讯详情页
 * 
 */
public class InformationDetailActivity extends BaseFragmentActivity implements
		PageDataSerializable.LoadMordDataListener, NLTopbar.OnSubmitListener {

	/**
	 * Set by ViewPagerAdapter.refreshView to the item at the pager's current position; TbSubmit,
	 * the animations and submitSave all read or flip its isSaved.
	 */
	private Infor mInfor;
	private InforType mInforType;
	private ViewPager viewPager;
	/**
	 * Paged list from the "list" extra; it supplies the fragments' items and is given this
	 * activity, which implements its load-more listener (loadMordData).
	 */
	PageDataSerializable mPageData;
	/**
	 * Overlay image that plays the save or unsave animation and is hidden again when that
	 * animation ends.
	 */
	private ImageView ivSave;
	/**
	 * Topbar save button; its icon shows the saved or unsaved state of mInfor.
	 */
	private ImageView ivBtnSave;
	InformationService service = new InformationService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initViewPageAdapter looks up the pager in the layout
		// that initView sets.
		this.initView();
		this.initViewPageAdapter();
	}

	private void initView() {
		this.setContentView(R.layout.information_fragment);
		// Registers this activity as the topbar submit listener, so tapping the button calls
		// TbSubmit.
		this.mNLTopbar.setSubmitListener(R.drawable.topbar_saved_normal, this);
		this.ivSave = (ImageView) this.findViewById(R.id.iv_save);
		this.ivBtnSave = (ImageView) this.findViewById(R.id.iv_topbar_write);
		this.findViewById(R.id.iv_topbar_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBackInformationActivity();
					}
				});
	}

	private void initViewPageAdapter() {
		// Expects the extras "inforType" and "list"; a launch without extras would throw a
		// NullPointerException here.
		Bundle bundle = this.getIntent().getExtras();
		this.mInforType = (InforType) bundle.getSerializable("inforType");
		this.mPageData = (PageDataSerializable) bundle
				.getSerializable("list");
		this.mPageData.setActivity(this);
		this.viewPager = (ViewPager) this.findViewById(R.id.pager);
		mViewPagerAdapter = new ViewPagerAdapter(this, this.viewPager,
				mPageData.recordCount);
	}

	private void goBackInformationActivity() {
		// When opened from a message, relaunch the list screen with CLEAR_TOP and SINGLE_TOP so an
		// existing instance is brought forward and the activities above it are cleared; in both
		// cases this screen then finishes.
		if (this.getIntent().getBooleanExtra("isFromMessage", false)) {
			Intent intent = new Intent();
			intent.setClass(this, InformationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);// 注意，本行的FLAG设置
			this.startActivity(intent);
		}
		this.finish();
	}

	private void showSaveAnimation() {
		Animation anim;
		// TbSubmit calls this before flipping the flag, so isSaved still holds the old state here:
		// true means the user is unsaving, so the cancel animation plays.
		if (mInfor.isSaved) {
			ivSave.setImageResource(R.drawable.save_cancel_aim);
			anim = AnimationUtils.loadAnimation(this, R.anim.praise_cancel);
		} else {
			ivSave.setImageResource(R.drawable.save_aim);
			anim = AnimationUtils.loadAnimation(this, R.anim.praise_save);
		}

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// By the time this runs, TbSubmit has already flipped the flag, so submitSave
				// sends the new state before the topbar icon is animated.
				ivSave.setVisibility(View.INVISIBLE);
				submitSave();
				showRotateAnimation();
			}
		});

		ivSave.setVisibility(View.VISIBLE);
		ivSave.startAnimation(anim);
	}

	private void showRotateAnimation() {
		Animation mAnimation = AnimationUtils.loadAnimation(this,
				R.anim.topbar_number_scale_in);

		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The icon is swapped between the scale-in and scale-out animations, so the change
				// happens while the button is scaled.
				if (mInfor.isSaved) {
					ivBtnSave.setImageResource(R.drawable.topbar_saved_normal);
				} else {
					ivBtnSave.setImageResource(R.drawable.topbar_save_normal);
				}

				ivBtnSave.startAnimation(AnimationUtils.loadAnimation(
						InformationDetailActivity.this,
						R.anim.topbar_number_scale_out));
			}
		});

		ivBtnSave.startAnimation(mAnimation);
	}

	private void submitSave() {
		// Captured so that a page change that reassigns mInfor during the request does not
		// redirect the store or the rollback to another article.
		final Infor tempInfor = mInfor;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Locking on the article makes overlapping submits for the same item run one after
				// another, each storing or rolling back in turn.
				synchronized (tempInfor) {
					if (service.saveInformation(tempInfor.id, tempInfor.isSaved)) {
						// Stored locally under "Infor_<id>" so refreshView restores the state when
						// the page is shown again; RESULT_OK tells the list screen to reload.
						SPUtil.setValue("Infor_" + tempInfor.id, tempInfor.isSaved);
						InformationDetailActivity.this.setResult(RESULT_OK);
					} else {
						ApplicationUtils.toastMakeText("操作失败");
						// On failure, undo the toggle that TbSubmit made before the request was
						// sent.
						tempInfor.isSaved = !tempInfor.isSaved;// 回滚
					}
				}
			}

		}).start();
	}

	/**
	 * Page fragment for one article; when it is created through the no-argument constructor,
	 * context is filled in from getActivity in initData.
	 */
	public static class DetailFragment extends NLDetailFragment {

		InformationDetailActivity context;
		NLWebViewDetail mNLWebViewDetail;

		public DetailFragment() {
		}

		public DetailFragment(InformationDetailActivity context) {
			this.context = context;
		}

		@Override
		protected int getFragmentLayoutResource() {
			return R.layout.layout_nl_webview;
		}

		Infor item = null;

		@Override
		protected void initView() {
			mNLWebViewDetail = (NLWebViewDetail) this
					.findViewByIdFromFragment(R.id.nl_webview_detail);
			WebView mWebView = mNLWebViewDetail.getWebView();
			ProgressBar mloadingProgress = (ProgressBar) this
					.findViewByIdFromFragment(R.id.loading_progress);
			Tools.addProgressChangedListener(mWebView, mloadingProgress);
		}

		@Override
		protected void initData() {
			if (context == null) {
				context = (InformationDetailActivity) getActivity();
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Takes the list item at this page's position, marks it read, then loads
						// the full article by id on this worker thread; a null result becomes an
						// exception so it goes through the same error-reload path.
						Infor infor = (Infor) context.mPageData
								.get(getPosition());
						Tools.setRead(infor.id);
						item = context.service.get(infor.id);
						if (item == null) {
							throw new UnCatchException();
						}
						// View updates are handed to updateHandler, which runs on the thread that
						// created this fragment, instead of touching the views from the worker
						// thread.
						updateHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						doErrorReload();
						Tools.printStackTrace(context, e);
					}
				}
			}).start();
		}

		Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 1 is the only message sent, and only after item has been loaded
				// successfully.
				if (msg.what == 1 && item != null) {
					mNLWebViewDetail.setTitle(item.title);
					mNLWebViewDetail.setTime(Tools.formatDateNotSecond(item.addTime));
					mNLWebViewDetail.loadDataWithBaseURL(item.content);
				}
			}
		};
	}

	/**
	 * Feeds the pager from mPageData; refreshView resyncs the current article and the save icon.
	 */
	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {
		public ViewPagerAdapter(BaseFragmentActivity baseActivity,
				ViewPager viewPager, int size) {
			super(baseActivity, viewPager, mPageData);
		}

		@Override
		public void refreshView() {
			mInfor = (Infor) mPageData.get(viewPager.getCurrentItem());
			// A flag stored under "Infor_<id>" overrides the list's value; when nothing is stored,
			// the list's own value is kept as the default.
			mInfor.isSaved = SPUtil.getValue("Infor_" + mInfor.id,
					mInfor.isSaved);
			if (mInfor.isSaved) {
				ivBtnSave.setImageResource(R.drawable.topbar_saved_normal);
			} else {
				ivBtnSave.setImageResource(R.drawable.topbar_save_normal);
			}
		}

		@Override
		public Fragment getFragment() {
			// Each fragment gets this activity so it can reach mPageData and service.
			return new DetailFragment(InformationDetailActivity.this);
		}
	}

	@Override
	public PageData loadMordData(int pageSize, int pageNum) {
		return service.getList(pageSize, pageNum, mInforType.id);
	}

	@Override
	public void TbSubmit() {// 收藏
		// The button stays disabled for 1500 ms, so rapid taps cannot start overlapping animations
		// and submits.
		ivBtnSave.setEnabled(false);// 防止重复点击，造成的动画衔接混乱
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ivBtnSave.setEnabled(true);
			}
		}, 1500);
		// The animation reads isSaved before the flip, and the submit runs after it ends. For
		// example, with saved false the save animation plays, the flag becomes true, and the
		// worker sends true.
		this.showSaveAnimation();
		mInfor.isSaved = !mInfor.isSaved;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press navigates; the event is still passed on to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			this.goBackInformationActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
