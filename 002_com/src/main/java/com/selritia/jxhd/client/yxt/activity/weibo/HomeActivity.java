/*
 * Shows a paged weibo list in one of three modes chosen by the "action" extra. Mode 1 is the
 * user's home feed, which can be filtered by a group tag picked from a popup. Modes 2 and 3 show
 * the feed of one group or class id. onCreate reads the extras, initViews ties the pull-to-refresh
 * list to a ListViewHelper4Weibo driven by a WeiboListener, and initData seeds the last-refresh
 * time and posts FIRST_LOAD_WEIBO_DATA to the handler. The listeners' getPageData and setItemView
 * overrides supply each page and fill each row, and page 1 stores a fresh timestamp that later
 * pages reuse. In mode 1 that timestamp is kept in shared preferences and written back in
 * onDestroy.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.GroupTag;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.service.weibo.WeiboService1_8;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.EmotionUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt.util.ui.PullToRefreshListView;
import com.selritia.jxhd.client.yxt2.activity.R;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	public static final int ERROR = 0;

	/**
	 * Message codes for the handler below; the two tag codes refresh the popup's tag list rather
	 * than the weibo list.
	 */
	public static final int FIRST_LOAD_WEIBO_DATA = 1;

	public static final int REFRESH_WEIBO_DATA = 2;

	public static final int LOAD_USER_GORUP_TAGS = 3;

	public static final int LOAD_JOINED_GROUP_CLASS_LIST = 4;

	/**
	 * Static, so it is shared by every instance; set from the extras only in mode 2 and read in
	 * onResume to show or hide the write button.
	 */
	public static boolean joined;

	/**
	 * Preferences file name and key under which mode 1 keeps its last refresh time between
	 * launches.
	 */
	private final String spTag = "Weibo";

	private final String lastRefreshHomeTimeTag = "LastRefreshTimeOfHomeActivity";

	private SharedPreferences sharedPreferences;

	private BaseActivity activity = this;

	private MyApp app = MyApp.getInstance();

	private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();

	/**
	 * Built only after the first tag load, in GroupTagListener.customUpdateActivity;
	 * showPopupWindow uses its null state to tell whether to build the tag list or to show the
	 * popup.
	 */
	private PopupWindow pwGroup;
	private View rootOfGroupTag;
	private ListViewHelper4Weibo lvhWeibo = null;
	private ListViewHelper4Weibo lvhGroupTag = null;
	private WeiboService1_8 weiboService = new WeiboService1_8(activity);
	private TextView tvTag;
	private ImageView ivTag;
	private LinearLayout llShowGroupTag;
	PageData pageData = null;
	/**
	 * 1 is the home feed with tag filter; 2 and 3 are group or class feeds keyed by
	 * weiGroupClassId.
	 */
	private int action_ = 1;// 访问此Activity的方式
	private long userId = 0;
	private long weiGroupClassId = 0;
	private long exitTime = 0;

	private Handler handler = new Handler() {

		// The progress dialog is raised before every switch branch, so each refresh request shows
		// it.
		public void handleMessage(Message msg) {
			Utils.showProgressDialog(activity, R.string.please_wait,
					R.string.loading_data);
			switch (msg.what) {
			case FIRST_LOAD_WEIBO_DATA:
				lvhWeibo.refreshData();

				break;
			case REFRESH_WEIBO_DATA:
				lvhWeibo.refreshData();
				break;
			case LOAD_USER_GORUP_TAGS:
				lvhGroupTag.refreshData();
				break;
			// Both tag codes refresh lvhGroupTag, which exists only after showPopupWindow has
			// built it.
			case LOAD_JOINED_GROUP_CLASS_LIST:
				lvhGroupTag.refreshData();
				break;

			}
		}
	};

	/**
	 * Feeds pages of group tags to the popup list, applies a picked tag to the weibo list, and
	 * creates the popup once the first tag page has loaded.
	 */
	class GroupTagListener extends ListViewHelper4Weibo.LVListener4Weibo {

		private ListViewHelper4Weibo helper;
		/**
		 * Horizontal offset that centres the popup under llShowGroupTag; stays 0 until the popup
		 * is created.
		 */
		private int xPos = 0;
		private long userId;

		public GroupTagListener(ListViewHelper4Weibo helper, long userId) {
			super();
			this.helper = helper;
			this.userId = userId;
		}

		public int getXPos() {
			return xPos;
		}

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pd = null;
			// Only mode 1 fetches tags; any other mode returns a null page.
			switch (action_) {
			case 1:
				pd = weiboService.getGroupTags(pageSize, pageNum, userId);
				break;
			}
			return pd;
		}

		@Override
		public void setItemView(View view, int position) {
			// The holder is cached in the view's tag, so the lookup by id runs once per recycled
			// row.
			GroupTagViewHolder holder = (GroupTagViewHolder) view.getTag();
			if (holder == null) {
				holder = new GroupTagViewHolder();
				holder.tvName = (TextView) view
						.findViewById(android.R.id.text1);
				view.setTag(holder);
			}
			GroupTag tag = (GroupTag) helper.getPageData().getList()
					.get(position);
			holder.tvName.setText(tag.getName());

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GroupTag tag = (GroupTag) helper.getPageData().getList()
					.get(position);
			tvTag.setText(tag.getName());
			// Sets the tag filter on the weibo listener and asks for a refresh, which reloads the
			// list with that tag.
			if (action_ == 1) {
				((WeiboListener) lvhWeibo.getListener())
						.setUserGroupTagId(tag.getId());
				handler.sendEmptyMessage(REFRESH_WEIBO_DATA);
			}
			// Dismissing fires the OnDismissListener set in customUpdateActivity, which turns the
			// arrow back down.
			pwGroup.dismiss();
		}

		@Override
		public void customUpdateActivity(Message msg) {

			switch (msg.what) {
			case LOAD_USER_GORUP_TAGS:
				// Half the screen in each direction by a right shift, e.g. a 1080 by 1920 screen
				// gives a 540 by 960 popup.
				pwGroup = new PopupWindow(rootOfGroupTag, app.getScreenWidth() >> 1,
						app.getScreenHeight() >> 1, true);
				pwGroup.setFocusable(true);
				pwGroup.setOutsideTouchable(true);
				// PopupWindow needs a background drawable for outside touches and the back key to
				// dismiss it; an empty BitmapDrawable meets that.
				pwGroup.setBackgroundDrawable(new BitmapDrawable());
				pwGroup.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						ivTag.setImageResource(R.drawable.weibo_filter_arrow_down);
					}
				});
				// Example: a 700-pixel-wide selector and a 540-pixel popup give (700 - 540) / 2 =
				// 80; a popup wider than the selector gives a negative offset.
				xPos = (llShowGroupTag.getWidth() - pwGroup.getWidth()) / 2;
				// pwGroup is no longer null here, so this call takes the show branch of
				// showPopupWindow.
				showPopupWindow(llShowGroupTag);
				break;
			}
		}
	}

	private class GroupTagViewHolder {
		private TextView tvName;
	}

	/*
	 * 微博的适配器
	 */
	private class WeiboListener extends ListViewHelper4Weibo.LVListener4Weibo implements
			AsyncImageLoader.ImageCallback {

		private int action;
		private ListViewHelper4Weibo helper;
		/**
		 * Copied in from the activity's field through the constructor; used by modes 2 and 3 and
		 * passed on to the details screen.
		 */
		private long weiGroupClassId = 0;
		/**
		 * A negative value means no tag filter; the "select all" click sets it back to -1.
		 */
		private long userGroupTagId = -1;

		public WeiboListener(ListViewHelper4Weibo helper, int action,
				long weiGroupClassId) {
			super();
			this.helper = helper;
			this.action = action;
			this.weiGroupClassId = weiGroupClassId;
		}

		private int getAction() {
			return action;
		}

		private long getUserGroupTagId() {
			return userGroupTagId;
		}

		public void setUserGroupTagId(long userGroupTagId) {
			this.userGroupTagId = userGroupTagId;
		}

		private long getWeiGroupClassId() {
			return weiGroupClassId;
		}

		/**
		 * Page 1 takes the current local time as the list's anchor and stores it only when the
		 * fetch returns a page. Later pages send the stored anchor, so the pages stay consistent
		 * with that snapshot. Example: a refresh at time T loads page 1 with T and saves T, and
		 * scrolling to page 2 sends T again. When page 1 returns null, the previous anchor is
		 * kept.
		 */
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pd = null;
			String time = null;
			switch (getAction()) {
			case 1:// 根据当前动态类型获取对应的微博列表
				// A tag id below zero takes the unfiltered home feed; otherwise the same paging
				// runs through the tag query.
				if (userGroupTagId < 0) {
					if (pageNum == 1) {
						time = Utils.getCurrentLocalTime();
						pd = weiboService.getHomeWeiboList(pageSize, pageNum, time);
						if (pd != null)
							setLastRefreshTime(time);
					} else
						pd = weiboService.getHomeWeiboList(pageSize, pageNum, getLastRefreshTime());
				} else {
					if (pageNum == 1) {
						time = Utils.getCurrentLocalTime();
						pd = weiboService.getHomeWeiboListByTag(getUserGroupTagId(), pageSize, pageNum, time);
						if (pd != null)
							setLastRefreshTime(time);
					} else
						pd = weiboService.getHomeWeiboListByTag(getUserGroupTagId(), pageSize, pageNum, getLastRefreshTime());
				}
				break;
			// Modes 2 and 3 share one query; only the group or class id differs, and no tag filter
			// applies.
			case 2:
			case 3:
				if (pageNum == 1) {
					time = Utils.getCurrentLocalTime();
					pd = weiboService.getHomeWeiboListOfGroupOrClass(getWeiGroupClassId(), pageSize, pageNum, time);
					if (pd != null)
						setLastRefreshTime(time);
				} else {
					pd = weiboService.getHomeWeiboListOfGroupOrClass(getWeiGroupClassId(), pageSize, pageNum, getLastRefreshTime());
				}
				break;
			}
			return pd;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			Weibo weibo = (Weibo)(helper.getPageData().getList().get(position));
			bundle.putLong("userId", userId);
			bundle.putLong("weiboId", weibo.getId());
			bundle.putLong("weiGroupClassId", getWeiGroupClassId());
			bundle.putInt("action", action_);
			Utils.startActivityForResult(activity, WeiboDetailsActivity.class, bundle, 1000);
		}

		@Override
		public void setItemView(View view, int position) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.userPortrait = (ImageView) view.findViewById(R.id.ivItemPortrait);
				holder.adderName = (TextView) view.findViewById(R.id.tvItemName);
				holder.addTime = (TextView) view.findViewById(R.id.tvSendDate);
				holder.haveImageIcon = (ImageView) view.findViewById(R.id.haveImageIcon);
				holder.content = (TextView) view.findViewById(R.id.tvItemContent);
				holder.weiboImage = (ImageView) view.findViewById(R.id.contentPic);
				holder.quoteWeiboLayout = (LinearLayout) view.findViewById(R.id.subLayout);
				holder.quoteWeiboContent = (TextView) view.findViewById(R.id.tvItemSubContent);
				holder.quoteWeiboImage = (ImageView) view.findViewById(R.id.subContentPic);
				holder.forwardCount = (TextView) view	.findViewById(R.id.tvWeiboForwardCount);
				holder.commentCount = (TextView) view	.findViewById(R.id.tvWeiboCommentCount);
				holder.source = (TextView) view.findViewById(R.id.tvSource);
				view.setTag(holder);
			}
			// Rows are recycled, so every optional part is hidden first and each branch below
			// shows only what the current item has.
			holder.reset();
			String imgUrl = null;
			Weibo item = (Weibo) helper.getPageData().getList().get(position);

			imgUrl = item.getAdderAvatarUrl();
			// Tagging the ImageView with its URL lets imageLoaded find the row that currently
			// shows that URL.
			holder.userPortrait.setTag(imgUrl);
			if (imgUrl != null && imgUrl.trim().length() > 0) {
				// When this returns null the default avatar is shown, and imageLoaded may replace
				// it once the bitmap arrives.
				Bitmap bm = asyncImageLoader.loadBitmap(imgUrl,
						WeiboMainActivity.avatarWidth,
						WeiboMainActivity.avatarHeight, true, this);
				holder.userPortrait
						.setImageBitmap(bm == null ? WeiboMainActivity.defaultUserAvatar
								: bm);
			} else {
				holder.userPortrait.setImageBitmap(WeiboMainActivity.defaultUserAvatar);
			}
			// A noted name is appended in parentheses, e.g. "Name(Note)"; an empty or null note
			// leaves just the name.
			StringBuilder name = new StringBuilder(item.getAdderName());
			if (item.getAdderNotedName() != null
					&& item.getAdderNotedName().length() > 0)
				name.append("(").append(item.getAdderNotedName()).append(")");
			holder.adderName.setText(name.toString());
			holder.addTime.setText(Utils.bjTime(app, getLastRefreshTime(),
					item.getAddTime()));

			// The converted text is cached on the item, so the emotion conversion runs once per
			// item rather than on every bind.
			if (item.getWeiboSpannableText() == null) {
				StringBuilder strTmp = new StringBuilder("<a>");
				strTmp.append(item.getContent()).append("</a>");
				item.setWeiboSpannableText(EmotionUtils
						.convertWeiboStringToSpanned(activity,
								strTmp.toString()));
			}
			holder.content.setText(item.getWeiboSpannableText());

			imgUrl = item.getImageUrl();
			holder.weiboImage.setTag(imgUrl);
			if (imgUrl != null && imgUrl.trim().length() > 0) {
				Bitmap bm = asyncImageLoader.loadBitmap(imgUrl,
						WeiboMainActivity.defaultPicWidth,
						WeiboMainActivity.defaultPicHeight, false, this);
				holder.weiboImage
						.setImageBitmap(bm == null ? WeiboMainActivity.defaultPic
								: bm);
				holder.weiboImage.setVisibility(View.VISIBLE);
				holder.haveImageIcon.setVisibility(View.VISIBLE);
			}
			// Type 0 keeps the quote block hidden and type 1 shows it; any other type leaves it
			// hidden by reset.
			if (item.getWeiboType() == 0) {
				holder.quoteWeiboLayout.setVisibility(View.GONE);
			} else if (item.getWeiboType() == 1) {
				holder.quoteWeiboLayout.setVisibility(View.VISIBLE);
				// A quote id of 0 shows the deleted-weibo text instead of quoted content.
				if (item.getQuoteWeiboId() == 0)
					holder.quoteWeiboContent
							.setText(R.string.the_weibo_is_deleted);
				else {
					if (item.getQuoteWeiboSpannableText() == null) {
						// Builds e.g. "<a><atme42>@Name</atme42>: text</a>" for quote adder id 42
						// before conversion, and caches the result on the item.
						StringBuilder startTagAt = new StringBuilder("<atme").append(item.getQuoteAdderId()).append('>');
						StringBuilder endTagAt = new StringBuilder("</atme").append(item.getQuoteAdderId()).append('>');
						StringBuilder strTmp = null;
						strTmp = new StringBuilder("<a>").append(startTagAt).append('@').append(item.getQuoteAdderName()).append(endTagAt)
									.append(": ").append(item.getQuoteWeiboContent()).append("</a>");
						item.setQuoteWeiboSpannableText(EmotionUtils.convertWeiboStringToSpanned(activity,strTmp.toString()));
					}
					holder.quoteWeiboContent.setText(item
							.getQuoteWeiboSpannableText());

					imgUrl = item.getQuoteImageUrl();
					holder.quoteWeiboImage.setTag(imgUrl);
					if (imgUrl != null && imgUrl.trim().length() > 0) {
						Bitmap bm = asyncImageLoader.loadBitmap(
								item.getQuoteImageUrl(),
								WeiboMainActivity.defaultPicWidth,
								WeiboMainActivity.defaultPicHeight, false, this);
						holder.quoteWeiboImage
								.setImageBitmap(bm == null ? WeiboMainActivity.defaultPic
										: bm);
						holder.quoteWeiboImage.setVisibility(View.VISIBLE);
						// The image icon is shown when either the weibo itself or its quote has a
						// picture.
						holder.haveImageIcon.setVisibility(View.VISIBLE);
					}
				}
			}
			holder.forwardCount.setText(Integer.toString(item.getRepostCount()));
			holder.commentCount
					.setText(Integer.toString(item.getCommentCount()));
			holder.source.setText(Utils
					.getWeiboSrouce(app, item.getSource()));

		}

		@Override
		public void imageLoaded(Bitmap bm, String imageUrl) {
			ImageView imgView = (ImageView) helper.getListView().findViewWithTag(imageUrl);
			if (imgView != null && bm != null) 
				imgView.setImageBitmap(bm);
		}

		private final class ViewHolder {
			public ImageView userPortrait;
			public TextView adderName;
			public TextView addTime;
			public ImageView haveImageIcon;
			public TextView content;
			public ImageView weiboImage;
			public LinearLayout quoteWeiboLayout;
			public TextView quoteWeiboContent;
			public ImageView quoteWeiboImage;
			public TextView forwardCount;
			public TextView commentCount;
			public TextView source;

			/**
			 * Hides every optional view so that a recycled row carries nothing over from the item
			 * it showed before.
			 */
			public void reset() {
				haveImageIcon.setVisibility(View.GONE);
				weiboImage.setVisibility(View.GONE);
				quoteWeiboLayout.setVisibility(View.GONE);
				quoteWeiboImage.setVisibility(View.GONE);

				content.clearFocus();
				quoteWeiboContent.clearFocus();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the mode and ids from the extras; userId and weiGroupClassId default to 0, and
		// joined is read only in mode 2.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_home);
		Bundle bundle = getIntent().getExtras();
		action_ = bundle.getInt("action");
		userId = bundle.getLong("userId", 0);
		weiGroupClassId = bundle.getLong("weiGroupClassId", 0);
		if (action_ == 2)
			joined = bundle.getBoolean("joined");
		
		// initViews runs first because initData uses tvTag and lvhWeibo.
		initViews();
		initData();
	}

	/**
	 * The tag selector views are looked up only in mode 1, so ivTag and llShowGroupTag stay null
	 * in the other modes.
	 */
	private void initViews() {
		findViewById(R.id.ivRefreshWeibo).setOnClickListener(this);
		findViewById(R.id.ivWriteWeibo).setOnClickListener(this);
		tvTag = (TextView) findViewById(R.id.tvTag);
		if(action_ == 1){
			ivTag = (ImageView)findViewById(R.id.ivTag);
			ivTag.setVisibility(View.VISIBLE);
			llShowGroupTag = (LinearLayout) findViewById(R.id.btSelectGroup);
			llShowGroupTag.setOnClickListener(this);
		}

		lvhWeibo = new ListViewHelper4Weibo(activity);
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.lv_weibo_home);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull gesture goes through the helper's own pull refresh rather than through
				// the handler.
				lvhWeibo.pullToRefreshData();
			}
		});
		lvhWeibo.setListView(listView);
		lvhWeibo.setLayoutItemId(R.layout.weibo_item_view);
		lvhWeibo.setListener(new WeiboListener(lvhWeibo, action_,weiGroupClassId));
	}

	/**
	 * Mode 1 restores the stored refresh time, or stores the current time when none is saved;
	 * modes 2 and 3 always start from the current time. The time is set on the list before the
	 * first load is posted.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		String lastRefreshTime = null;
		switch(action_){
			case 1:
				tvTag.setText(bundle.getString("userName"));
				sharedPreferences = getSharedPreferences(spTag, Activity.MODE_PRIVATE);
				lastRefreshTime = sharedPreferences.getString(lastRefreshHomeTimeTag, "");
				if(lastRefreshTime == null || lastRefreshTime.trim().length() <= 0){
					lastRefreshTime = Utils.getCurrentLocalTime();
					sharedPreferences.edit().putString(lastRefreshHomeTimeTag,lastRefreshTime).commit();
				}
				break;
			case 2:
			case 3:
				tvTag.setText(bundle.getString("weiGroupClassName"));
				lastRefreshTime = Utils.getCurrentLocalTime();
				break;
		}
		((PullToRefreshListView) lvhWeibo.getListView()).setLastRefreshTime(lastRefreshTime);
		
		Message msg = Message.obtain();
		msg.obj = lastRefreshTime;
		msg.what = FIRST_LOAD_WEIBO_DATA;
		handler.sendMessage(msg);
		
	}

	/**
	 * The first call builds the tag list and, in mode 1, requests the tags; the popup itself is
	 * created when they arrive and is shown through a second call from customUpdateActivity. Any
	 * later call just shows the existing popup.
	 */
	private void showPopupWindow(View parent) {
			if (pwGroup == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rootOfGroupTag = inflater.inflate(R.layout.weibo_home_popup,null);
				rootOfGroupTag.findViewById(R.id.tvSelectAll).setOnClickListener(this);
				lvhGroupTag = new ListViewHelper4Weibo(activity);
				lvhGroupTag.setListView((ListView) rootOfGroupTag.findViewById(R.id.lvGroup));
				lvhGroupTag.setLayoutItemId(R.layout.weibo_home_group_tag_item);
				lvhGroupTag.setListener(new GroupTagListener(lvhGroupTag, userId));
				
				if(action_ == 1)
					handler.sendEmptyMessage(LOAD_USER_GORUP_TAGS);
			} else {
				pwGroup.showAsDropDown(parent, ((GroupTagListener) lvhGroupTag.getListener()).getXPos(), 0);
				// The arrow points up while the popup is open; the dismiss listener turns it back
				// down.
				ivTag.setImageResource(R.drawable.weibo_filter_arrow_up);
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSelectGroup:
			showPopupWindow(v);
			break;
		case R.id.ivWriteWeibo:
			// Mode 1 sends group or class id 0; modes 2 and 3 send their own id.
			Bundle bundle = new Bundle();
			switch(action_){
			case 1:
				bundle.putLong("weiGroupClassId", 0l);
				break;
			case 2:
				bundle.putInt("action", 2);
				bundle.putLong("weiGroupClassId", weiGroupClassId);
				break;
			case 3:
				bundle.putInt("action", 3);
				bundle.putLong("weiGroupClassId", weiGroupClassId);
				break;
			}
			// Overwrites any action put above, so the composer always receives the current mode,
			// including mode 1.
			bundle.putInt("action", action_);
			Utils.startActivity(activity, UpdateWeiboActivity.class, bundle);
			break;
		case R.id.ivRefreshWeibo:
			handler.sendEmptyMessage(REFRESH_WEIBO_DATA);
			break;
		// Clears the tag filter with -1 and reloads the unfiltered home feed.
		case R.id.tvSelectAll:
			pwGroup.dismiss();
			ivTag.setImageResource(R.drawable.weibo_filter_arrow_down);
			tvTag.setText(R.string.all);
			((WeiboListener)lvhWeibo.getListener()).setUserGroupTagId(-1);
			handler.sendEmptyMessage(REFRESH_WEIBO_DATA);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1100 result from the details screen closes this screen in modes 2 and 3 and passes
		// 1100 up to the parent activity when there is one, or sets it on this activity otherwise;
		// mode 1 stays open.
		if(requestCode == 1000){
			if(resultCode == 1100){
				if(action_ != 1){
					if(getParent() == null)	
						setResult(1100);
					else getParent().setResult(1100);
					finish();
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Checked again on every resume, so a change to joined made while this screen was paused
		// takes effect on return.
		if(action_ == 2){
			if(joined == true) 
				findViewById(R.id.ivWriteWeibo).setVisibility(View.VISIBLE);
			else findViewById(R.id.ivWriteWeibo).setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Only mode 1 opened the preferences, so only mode 1 saves the listener's current anchor
		// time, which initData reads on the next launch.
		if (action_ == 1) {
			Log.d("jxhd_client", "HomeActivity.onDestroy()");
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(lastRefreshHomeTimeTag, lvhWeibo.getListener()
					.getLastRefreshTime());
			editor.commit();
		}
		asyncImageLoader = null;
		lvhGroupTag = null;
		lvhWeibo = null;
		weiboService = null;
		super.onDestroy();
	}
}
