/*
 * Lists the available platforms in a grid, lets the user filter them by name or initials, and
 * switches the app to the tapped platform. GridViewHelper fetches pages through the inner
 * Listener. Its getPageData reads Global.getPlatformListServer and, on the UI thread, builds the
 * search widget from the same list. The search view returns filtered lists through
 * publishResultsAndRefresh, which replaces the helper's page data. Tapping a platform other than
 * the current one saves its key, reinitialises Global from it, and finishes with RESULT_OK after a
 * short delay.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.system.Platform;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.GridViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLSearchView;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class SwitchPlatformActivity extends Activity implements
		NLSearchView.OnPublishResultsListener, NLSearchView.OtherFilterListener,
		NLTopbar.OnReloadListener {

	private NLSearchView mNLSearchView;
	private GridView gridview;
	private GridViewHelper mGridViewHelper;
	private ArrayList<String> nameList;
	/**
	 * Guangdong city names and their pinyin initials, listed in the same order, are read only by
	 * otherFilter.
	 */
	private final String GuanɡDonɡShiQu = "广州,韶关,汕头,佛山,茂名,湛江,肇庆,惠州,梅州,汕尾,河源,阳江,清远,东莞,中山,潮州,揭阳,云浮";
	private final String GuanɡDonɡShiQuLetter = "gz,sg,st,fs,mm,zj,zq,hz,mz,sw,hy,yj,qy,dg,zs,cz,jy,yf";
	private NLTopbar mNLTopbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initGridview();
	}

	private void initView() {
		setContentView(R.layout.switch_platform_main);
		mNLSearchView = (NLSearchView) findViewById(R.id.search);
		gridview = (GridView) findViewById(R.id.gridview);
		mNLTopbar = (NLTopbar) findViewById(R.id.topbar);
		// The title shows the current app name only after a platform has been selected.
		if (!Global.isNotSelected()) {
			mNLTopbar.setTitle(Global.appName);
		}
	}

	private void initGridview() {
		Listener listener = new Listener();
		mGridViewHelper = new GridViewHelper(this,
				R.layout.switch_platform_gridview_item, gridview, listener);
		mGridViewHelper.setRefreshGridView(true, false);
		mGridViewHelper.bindData();
	}

	public void initSearchView(ArrayList<Platform> platformList) {
		// Skips rebuilding when the list is empty or has the same size as the names already
		// indexed; for example, a reload of 12 platforms after an earlier 12 keeps the existing
		// search widget.
		if (platformList.size() == 0
				|| (nameList != null && nameList.size() == platformList.size())) {
			return;
		}
		nameList = new ArrayList<String>();
		for (Object item : platformList) {
			nameList.add(((Platform) item).name);
		}
		mNLSearchView.initSearchWidget(this, nameList, platformList);
		mNLSearchView.setOtherFilterListener(this);
		mNLSearchView.setHintText("输入平台名称(或拼音首字母)");
	}

	@Override
	public void publishResultsAndRefresh(ArrayList<?> resultList) {
		mGridViewHelper.getPageData().setList(resultList);
		mGridViewHelper.refreshGrid();
	}

	@Override
	public boolean otherFilter(CharSequence mCharSequence, String data) {
		try {
			// Adds a match for entries containing 广东 when the query is shorter than three
			// characters and appears in either city string, so gz or 广州 keeps the Guangdong
			// platform listed; any exception counts as no match.
			if (mCharSequence.length() < 3 && data.contains("广东")) {
				if (GuanɡDonɡShiQu.contains(mCharSequence.toString())
						|| GuanɡDonɡShiQuLetter.contains(mCharSequence)) {
					return true;
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public void errorReload() {
		// This is the topbar's reload callback; it asks the grid helper to load the data again.
		mGridViewHelper.refresh();
	}

	@Override
	protected void onDestroy() {
		// The search view is cleared before the base class tears down the activity.
		mNLSearchView.clear();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// The push-up transition is applied after super.finish, and only when isSDK4_0_More holds.
		if (ApplicationUtils.isSDK4_0_More()) {
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}

	protected class Listener implements GridViewListener {

		@Override
		public PageData getPageData(int pageSize, int pageNum) {

			PageData mPagedata = null;

			final ArrayList<Platform> platformList = Global
					.getPlatformListServer();

			// A null platform list leaves mPagedata null, so the helper gets no page, and the
			// topbar is switched into its error-reload state.
			if (platformList == null) {
				mNLTopbar.doErrorReload();
			} else {

				mPagedata = new PageData();
				mPagedata.getList().addAll(platformList);
				
				// Posted to the UI thread because initSearchView touches views; the list passed
				// here is the same list added to the page data.
				Utils.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						initSearchView(platformList);					
					}
				});
				
			}

			return mPagedata;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

		@Override
		public void setItemView(View view, int position) {
			ViewHolder holder = null;
			if (view.getTag() == null) {
				holder = new ViewHolder();
				holder.item = view.findViewById(R.id.ll_content);
				holder.image = (ImageView) view.findViewById(R.id.iv_image);
				holder.tvName = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final Platform mPlatform = (Platform) mGridViewHelper.getPageData()
					.getList().get(position);
			holder.tvName.setText(mPlatform.name);

			// Names longer than 8 as measured by Tools.calculateLength drop to 14sp, and all other
			// names use 16sp.
			if (Tools.calculateLength(mPlatform.name) > 8) {
				holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			} else {
				holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}

			// The current platform is found by comparing its name with Global.appName; it gets the
			// check image and selected background, and its click listener is cleared because cells
			// are reused through the ViewHolder.
			if (Global.appName.equals(mPlatform.name)) {
				holder.image.setVisibility(View.VISIBLE);
				holder.item
						.setBackgroundResource(R.drawable.gridview_item_selected);
				holder.item.setOnClickListener(null);
			} else {
				holder.image.setVisibility(View.GONE);
				holder.item.setBackgroundResource(R.drawable.switch_platform_item_selector);
				holder.item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 切换数据库,服务器设置数据
						Global.saveServerNameMetaData(mPlatform.key);
						// Global is updated before refreshGrid runs, so the redraw compares names
						// against the new Global state.
						Global.initGlobalValues(mPlatform);

						mGridViewHelper.refreshGrid();
						Tools.hideSoftInput(SwitchPlatformActivity.this);
						// setResult and finish run 500 ms later on the UI thread, after the
						// keyboard is hidden.
						Utils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setResult(Activity.RESULT_OK);
								finish();
							}
						}, 500);
					}
				});
			}

		}

		/**
		 * Cached in the cell's tag so that each reused view is looked up with findViewById only
		 * once.
		 */
		public final class ViewHolder {
			public View item;
			public TextView tvName;
			public ImageView image;
		}
	}

}
