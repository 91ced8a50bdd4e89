/*
 * Pages through blog articles with a ViewPager, starting from a serializable page list passed in
 * the intent. Each page is a DetailFragment that reads its article by position from the activity's
 * mPageData, fetches the full text when needed, and fills the web view through a Handler. The
 * adapter's refreshView records the shown article's id and marks it read. The topbar "评论" button
 * opens BlogLeaveWordActivity for that id, and loadMordData fetches further pages of the same list
 * type from BlogService.
 */
package com.selritia.jxhd.client.yxt.activity.blog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.selritia.jxhd.client.yxt.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogArticle;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BlogService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLDetailFragment;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.NLWebViewDetail;
import com.selritia.jxhd.client.yxt.util.ui.ViewPageFragmentStatePageAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

public class BlogDetailActivity extends BaseFragmentActivity implements
		NLTopbar.OnSubmitListener, PageDataSerializable.LoadMordDataListener {

	PageDataSerializable mPageData;
	private ViewPager viewPager;
	private long id;
	BlogService service = new BlogService();
	private int type;

	public static class DetailFragment extends NLDetailFragment {
		NLWebViewDetail mNLWebViewDetail;
		BlogArticle item = null;
		BlogDetailActivity context;

		/**
		 * Kept for the framework's re-creation of fragments; context is then null, and initData
		 * falls back to getActivity().
		 */
		public DetailFragment() {
		}

		public DetailFragment(BlogDetailActivity context) {
			this.context = context;
		}

		@Override
		protected int getFragmentLayoutResource() {
			return R.layout.layout_nl_webview;
		}

		@Override
		protected void initView() {
			mNLWebViewDetail = (NLWebViewDetail) findViewByIdFromFragment(R.id.nl_webview_detail);
			WebView mWebView = mNLWebViewDetail.getWebView();
			ProgressBar mloadingProgress = (ProgressBar) findViewByIdFromFragment(R.id.loading_progress);
			Tools.addProgressChangedListener(mWebView, mloadingProgress);
		}

		@Override
		protected void initData() {
			if (context == null) {
				context = (BlogDetailActivity) getActivity();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						item = (BlogArticle) context.mPageData.get(getPosition());
						// Content ending in "..." is treated as a truncated preview, so the full
						// article is fetched from BlogService.
						if (item.getContent().endsWith("...")) {
							item = context.service.get(item);
						}
						// A null article becomes UnCatchException, which is caught below and
						// turned into doErrorReload.
						if (item == null) {
							throw new UnCatchException();
						}
						updateHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						doErrorReload();
						Log.e("BlogDetailActivity", e.getMessage(), e);
					}
				}
			}).start();
		}

		/**
		 * Handler() binds to the looper of the thread that creates the fragment, so the view
		 * updates run there and not on the loader thread. msg.what is not checked.
		 */
		Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (item != null) {
					mNLWebViewDetail.setTitle(item.getTitle());
					mNLWebViewDetail.setAuthor(item.getAdderName());
					mNLWebViewDetail.setTime(Tools.formatDateNotSecond(item
							.getAddTime()));
					mNLWebViewDetail.loadDataWithBaseURL(item.getContent());
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initView();
		initViewPageAdapter();
	}

	private void initView() {
		setContentView(R.layout.blog_detail);
		mNLTopbar.setSubmitListener("评论", this);
	}

	private void initViewPageAdapter() {
		final Bundle bundle = getIntent().getExtras();
		// The starting intent must carry "type" and a serializable "list". type is kept so that
		// loadMordData fetches later pages of the same list.
		type = bundle.getInt("type");
		mPageData = (PageDataSerializable) bundle.getSerializable("list");
		mPageData.setActivity(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		mViewPagerAdapter = new ViewPagerAdapter(this, viewPager, mPageData.recordCount);
	}

	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {

		public ViewPagerAdapter(BaseFragmentActivity mBaseFragmentActivity,
				ViewPager mViewPager, int mSize) {
			super(mBaseFragmentActivity, mViewPager, mPageData);
		}

		@Override
		public void refreshView() {
			// Stores the shown article's id for TbSubmit and marks that article read.
			int position = viewPager.getCurrentItem();
			BlogArticle item = (BlogArticle) mPageData.get(position);
			id = item.getArticleId();
			Tools.setRead(id);
		}

		@Override
		public Fragment getFragment() {
			return new DetailFragment(BlogDetailActivity.this);
		}

	}

	@Override
	public PageData loadMordData(int pageSize, int pageNum) {
		return service.getList(pageSize, pageNum, type);
	}

	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putLong("id", id);
		Utils.startActivity(this, BlogLeaveWordActivity.class, bundle);
	}
}
