/*
 * Shows a user's classes or groups and lets them search by name. It uses two ListViewHelper4Weibo
 * lists, each driven by its own GroupClassListener, and only one list is visible at a time. The
 * "action" extra selects class mode (3) or group mode (2), which sets the title, the service query
 * and the default avatars. Tapping a row opens WeiboMainActivity with request 1000. A 1100 result
 * is passed to this activity's caller, or in class mode is sent as message 1 to the parent's
 * handler. Back while searching returns to the base list instead of leaving.
 */
package com.selritia.jxhd.client.yxt.activity.weibo.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.activity.weibo.WeiboMainActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.GroupItem;
import com.selritia.jxhd.client.yxt.service.weibo.GroupClassService;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt2.activity.R;

public class WeiGroupSearchActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key: when true, initData loads the user's own list on open; when absent or
	 * false, only the empty search list is shown.
	 */
	public static final String LOAD_LIST = "loadList";

	private WeiGroupSearchActivity activity = this;
	/**
	 * Field initializers run in declaration order, so activity already holds this when the service
	 * is built.
	 */
	private GroupClassService service = new GroupClassService(activity);
	private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
	private EditText etSearchContent;
	/**
	 * Only 3 and 2 are handled anywhere below; any other value leaves the title unchanged and
	 * makes the base list's getPageData return null.
	 */
	private int action_;
	private long userId;
	private ListViewHelper4Weibo lvhGroupClassList;
	private ListViewHelper4Weibo lvhSearch;
	/**
	 * True from the first search until back is pressed, so onKeyUp knows to swap lists rather than
	 * close the activity.
	 */
	private boolean searchState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_find_group);

		// getExtras() returns null when the intent carries no extras, so every caller must supply
		// a bundle.
		action_ = getIntent().getExtras().getInt("action", 3);// 3 班级 2 群组
		userId = getIntent().getExtras().getLong("userId", 0);

		TopBar4Weibo topbar = new TopBar4Weibo(activity);
		topbar.bindData();
		// When this activity is embedded in a parent activity, its own header bar is hidden.
		if (this.getParent() != null) {
			this.findViewById(R.id.zl_headerBar).setVisibility(View.GONE);
		}
		initViews();
		initData();
	}

	private void initViews() {

		if (action_ == 3) {
			((TextView) findViewById(R.id.tvMiddle))
					.setText(R.string.my_wei_class);
			findViewById(R.id.linearLayout0).setVisibility(View.GONE);
		} else if (action_ == 2) {
			((TextView) findViewById(R.id.tvMiddle))
					.setText(R.string.my_wei_group);
		}

		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivHome).setOnClickListener(this);

		etSearchContent = (EditText) findViewById(R.id.etSearchContent);
		((Button) findViewById(R.id.btSearch))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String grouName = etSearchContent.getText().toString()
								.trim();
						// Blank or whitespace-only input starts no search, and the visible list
						// stays as it is.
						if (grouName.length() > 0) {
							searchGroup(grouName);
						}
					}
				});

		lvhGroupClassList = new ListViewHelper4Weibo(activity);
		lvhGroupClassList.setLayoutItemId(R.layout.weibo_find_group_item);
		lvhGroupClassList.setListView((ListView) findViewById(R.id.lvGroupClassList));
		// The false flag makes this listener query the user's own classes or groups instead of
		// search results.
		lvhGroupClassList.setListener(new GroupClassListener(lvhGroupClassList,
				userId, false));

		lvhSearch = new ListViewHelper4Weibo(activity);
		lvhSearch.setLayoutItemId(R.layout.weibo_find_group_item);
		lvhSearch.setListView((ListView) findViewById(R.id.lvSearchGroupClass));
		lvhSearch.setListener(new GroupClassListener(lvhSearch, userId, true));
	}

	/**
	 * loadList 为 false 时不刷新，只显示搜索列表
	 * */
	private void initData() {

		// With loadList false the base list is never fetched, so returning to it from a search
		// shows it empty.
		if (getIntent().getExtras().getBoolean(LOAD_LIST, false)) {
			Utils.showProgressDialog(activity, R.string.please_wait,
					R.string.loading_data);

			lvhGroupClassList.getListView().setVisibility(View.VISIBLE);
			lvhSearch.getListView().setVisibility(View.GONE);

			lvhGroupClassList.refreshData();
		} else {
			lvhSearch.getListView().setVisibility(View.VISIBLE);
			lvhGroupClassList.getListView().setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the base list and stores the search text on the listener before refreshData, so
	 * getPageData pages through the new term.
	 */
	private void searchGroup(String args) {
		Utils.showProgressDialog(activity, R.string.please_wait,
				R.string.loading_data);
		searchState = true;

		lvhGroupClassList.getListView().setVisibility(View.GONE);
		lvhSearch.getListView().setVisibility(View.VISIBLE);

		((GroupClassListener) lvhSearch.getListener()).setSearchText(args);
		lvhSearch.refreshData();
	}

	/**
	 * Supplies pages, row views and clicks for one helper, and receives asynchronously loaded
	 * avatars for that helper's list.
	 */
	private class GroupClassListener extends ListViewHelper4Weibo.LVListener4Weibo implements
			AsyncImageLoader.ImageCallback {
		private ListViewHelper4Weibo helper;
		private long userId;
		private boolean search;
		private String text;

		public GroupClassListener(ListViewHelper4Weibo helper, long userId,
				boolean search) {
			this.helper = helper;
			this.userId = userId;
			this.search = search;
		}

		private void setSearchText(String text) {
			this.text = text;
		}

		@Override
		public PageData getPageData(int pageSize, int pageNumber) {
			PageData pd = null;
			if (search) {
				pd = service.getSearchGroupClassList(pageSize, pageNumber,
						userId, text);
			} else {
				if (action_ == 3) // 加入班级
				{
					pd = service.getGroupCLassListOfUser(pageSize, pageNumber,
							userId, true);
				}
				if (action_ == 2) // 加入群组
				{
					pd = service.getGroupCLassListOfUser(pageSize, pageNumber,
							userId, false);
				}
			}

			return pd;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the helper's current page list, which is the list the adapter
			// displays.
			GroupItem item = (GroupItem) helper.getPageData().getList()
					.get(position);
			// The new bundle starts from a copy of the incoming extras, so WeiboMainActivity also
			// receives action, userId and loadList.
			Bundle bundle = new Bundle(activity.getIntent().getExtras());
			bundle.putLong("weiGroupClassId", item.getId());
			bundle.putString("weiGroupClassName", item.getName());
			bundle.putBoolean("joined", item.isJoined());

			// Request code 1000 is the one onActivityResult checks for the 1100 result.
			Utils.startActivityForResult(activity, WeiboMainActivity.class,
					bundle, 1000);
		}

		private class ViewHolder {
			public ImageView avatar;
			public TextView name;
			public TextView memberCount;
			public TextView introduction;
		}

		@Override
		public void setItemView(View view, int position) {
			// The ViewHolder is cached in the row's tag, so recycled rows skip the findViewById
			// lookups.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.avatar = (ImageView) view
						.findViewById(R.id.ivGroupPortrait);
				holder.name = (TextView) view.findViewById(R.id.tvGroupName);
				holder.memberCount = (TextView) view
						.findViewById(R.id.tvMemberCount);
				holder.introduction = (TextView) view
						.findViewById(R.id.tvGroupIntro);
				view.setTag(holder);
			}

			GroupItem item = (GroupItem) helper.getPageData().getList()
					.get(position);

			String imgUrl = item.getPortraitUrl();
			// Tagging the avatar with its URL lets imageLoaded find the row still showing that
			// URL. A recycled row gets the new URL as its tag, so a late image for the old URL
			// does not land on it.
			holder.avatar.setTag(imgUrl);

			if (null != imgUrl && imgUrl.trim().length() > 0) {
				// A null result shows the mode's default avatar; this listener is passed as the
				// callback that later sets the loaded bitmap.
				Bitmap bm = asyncImageLoader.loadBitmap(imgUrl,
						WeiboMainActivity.avatarWidth,
						WeiboMainActivity.avatarHeight, true, this);
				if (action_ == 3) {
					holder.avatar
							.setImageBitmap(bm == null ? WeiboMainActivity.defaultClassAvatar
									: bm);
				} else if (action_ == 2) {
					holder.avatar
							.setImageBitmap(bm == null ? WeiboMainActivity.defaultGroupAvatar
									: bm);
				}
			} else {
				// A missing or blank URL uses the default avatar: class for mode 3, group for
				// every other mode.
				holder.avatar
						.setImageBitmap(action_ == 3 ? WeiboMainActivity.defaultClassAvatar
								: WeiboMainActivity.defaultGroupAvatar);
			}

			holder.memberCount
					.setText(Integer.toString(item.getMemberCount()));
			holder.name.setText(item.getName());

			// A null or empty introduction shows the placeholder string instead.
			if (item.getIntroduction() != null
					&& item.getIntroduction().length() > 0) {
				holder.introduction.setText(item.getIntroduction());
			} else {
				holder.introduction
						.setText(WeiGroupSearchActivity.this.getString(R.string.brief_introduction_none));
			}
		}

		@Override
		public void imageLoaded(Bitmap bm, String imageUrl) {
			// Returns null if no visible row still carries this URL as its tag, in which case the
			// bitmap is dropped.
			ImageView imgView = (ImageView) helper.getListView().findViewWithTag(
					imageUrl);
			if (imgView != null && bm != null)
				imgView.setImageBitmap(bm);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back during a search restores the base list and consumes the key. The search results
		// stay loaded for the next search.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchState) {
			searchState = false;

			lvhGroupClassList.getListView().setVisibility(View.VISIBLE);
			lvhSearch.getListView().setVisibility(View.GONE);

			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1100 result from WeiboMainActivity ends this screen with 1100 outside class mode. In
		// class mode it posts message 1 to the parent, and the cast assumes that parent is a
		// WeiboMainActivity.
		if (requestCode == 1000 && resultCode == 1100) {
			if (action_ != 3) {
				setResult(1100);
				finish();
			} else {
				WeiboMainActivity parent = (WeiboMainActivity) getParent();
				if (parent != null) {
					parent.handler.sendEmptyMessage(1);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ivBack:
			finish();
			break;

		case R.id.ivHome:
			// The home button uses the same propagation as a 1100 result from a child.
			if (action_ != 3) {
				this.setResult(1100);
				finish();
			} else {
				WeiboMainActivity parent = (WeiboMainActivity) getParent();
				if (parent != null) {
					parent.handler.sendEmptyMessage(1);
				}
			}

			break;
		}
	}
}
