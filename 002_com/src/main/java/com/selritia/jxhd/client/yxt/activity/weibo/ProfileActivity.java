/*
 * Shows a weibo user profile in one of two modes: another user's profile, with follow, group and
 * @-mention actions, or the logged-in user's own profile, with nickname editing and favorites.
 * onCreate reads the userId extra, initViews binds the views and initData picks the mode, then
 * starts DataThread to fetch the member info. Worker threads report back through message codes to
 * DataHandler, which updates the views on the handler's thread. The shared state is item, userId
 * and checkOtherInfo. DataHandler re-enables btEditOrFollow and dismisses the progress dialog
 * after every message.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.activity.weibo.topic.TopicListActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.GroupTag;
import com.selritia.jxhd.client.yxt.datamodel.weibo.WeiboMemberInfo;
import com.selritia.jxhd.client.yxt.service.weibo.RelationshipService;
import com.selritia.jxhd.client.yxt.service.weibo.UpdateInfoService;
import com.selritia.jxhd.client.yxt.service.weibo.WeiboService1_8;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.SingleExecutor;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 个人资料
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener{

	private MyApp app = MyApp.getInstance();
	private BaseActivity activity = this;

	private RelationshipService relationshipService = new RelationshipService(activity);
	private WeiboService1_8 weiboService = new WeiboService1_8(this);
	/**
	 * Created lazily, both by updateUserInfo and by the group-tag item click, so one instance
	 * serves both uses.
	 */
	private UpdateInfoService updateInfoService;

	/**
	 * Set by initData. It decides whether ivBack, ivHome and btEditOrFollow act for the other-user
	 * mode or the own-profile mode.
	 */
	private boolean checkOtherInfo = false;
	/**
	 * In own-profile mode initData replaces this with the logged-in id, so every later request and
	 * launched screen uses that id.
	 */
	private long userId; // 传进来的参数userId

	/**
	 * Created with the activity, so handleMessage runs on the thread that built it and may touch
	 * views, while the worker threads only post codes.
	 */
	private Handler handler = new DataHandler();

	private TextView tvTitle;
	private ImageView ivBack;
	private ImageView ivHome;
	private LinearLayout layoutTweetBottomBar;

	private ImageView ivUserPortrait;// 用户头像
	private ImageView ivUserGender; // 用户性别
	private TextView tvNickName; // 昵称
	private EditText etNickName;// 编辑昵称
	private Button btEditOrFollow; // 编辑/关注
	private Button btSectionalize; // 分组
	private TextView tvUserSchool; // 用户学校
	private TextView tvUserType; // 用户地位
	private TextView tvFollowCount; // 关注数
	private TextView tvWeiboCount; // 微博数
	private TextView tvFansCount; // 用户粉丝数
	private TextView tvTopicCount; // topic数
	private TextView tvFavoritedWeibo;

	/**
	 * Null until the first successful load. Click handlers check it before use, and AttendThread
	 * changes its relationship from a worker thread.
	 */
	private WeiboMemberInfo item;

	/**
	 * These three popup fields are built lazily by showPopupWindow and GroupTagListener. pwGroup
	 * stays null until a load returns at least one group.
	 */
	private View rootOfGroupTag;
	private PopupWindow pwGroup;
	private ListViewHelper4Weibo lvhGroupTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_user_profile);

		// 查看这个人的基本信息
		userId = getIntent().getExtras().getLong("userId", 0);
		// The header bar only appears when viewing someone else.
		if (!isCheckingOtherInfo(userId)) {
			findViewById(R.id.zl_headerBar).setVisibility(View.GONE);
		} else {
			TopBar4Weibo topBar = new TopBar4Weibo(activity);
			topBar.bindData();
		}

		initViews();
		initData();
	}

	public void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvMiddle);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		ivHome = (ImageView) findViewById(R.id.ivHome);
		ivHome.setOnClickListener(this);

		ivUserPortrait = (ImageView) findViewById(R.id.ivUserPortrait);
		ivUserGender = (ImageView) findViewById(R.id.ivUserGender);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		etNickName = (EditText) findViewById(R.id.etNickName);

		// Disabled until DataHandler handles its first message, so it cannot act before item is
		// loaded or the load has failed.
		btEditOrFollow = (Button) findViewById(R.id.btEditOrFollow);
		btEditOrFollow.setOnClickListener(this);
		btEditOrFollow.setClickable(false);
		btEditOrFollow.setEnabled(false);
		tvUserSchool = (TextView) findViewById(R.id.tvUserSchool);
		tvUserType = (TextView) findViewById(R.id.tvUserType);
		tvFollowCount = (TextView) findViewById(R.id.tvFollowNum);
		tvWeiboCount = (TextView) findViewById(R.id.tvWeiboNum);
		tvFansCount = (TextView) findViewById(R.id.tvFansNum);
		tvTopicCount = (TextView) findViewById(R.id.tvTopicNum);
		tvFavoritedWeibo = (TextView) findViewById(R.id.tvFavoritedWeiboNum);

		findViewById(R.id.llFollow).setOnClickListener(this);
		findViewById(R.id.llWeibo).setOnClickListener(this);
		findViewById(R.id.llFans).setOnClickListener(this);
		findViewById(R.id.llTopic).setOnClickListener(this);
		findViewById(R.id.rlFavoritedList).setOnClickListener(this);

		layoutTweetBottomBar = (LinearLayout) findViewById(R.id.layoutTweetBottomBar);
		findViewById(R.id.btReload).setOnClickListener(this);
		findViewById(R.id.btAtOther).setOnClickListener(this);
		btSectionalize = (Button) findViewById(R.id.btSectionalize);
		btSectionalize.setOnClickListener(this);
	}

	public void initData() {
		if (isCheckingOtherInfo(userId)) {
			tvTitle.setText(R.string.weibo_profile);
			findViewById(R.id.rlFavoritedList).setVisibility(View.GONE);
			checkOtherInfo = true;
		} else {
			// For example, an extra of 0 or -1 (or the user's own id) lands here, and the profile
			// is loaded for WeiboMainActivity.loginUserId.
			userId = WeiboMainActivity.loginUserId;
			tvTitle.setText(R.string.weibo_my_profile);
			ivBack.setImageResource(R.drawable.weibo_write);
			ivHome.setImageResource(R.drawable.weibo_refresh);
			layoutTweetBottomBar.setVisibility(View.GONE);
			findViewById(R.id.ivDivider).setVisibility(View.GONE);
			findViewById(R.id.btSectionalize).setVisibility(View.GONE);
			checkOtherInfo = false;
		}

		// Dismissed at the end of DataHandler.handleMessage, whether the load succeeds or fails.
		Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);
		new DataThread().start();
	}

	public void setViewData() {
		// 头像
		String url = item.getPortraitUrl();
		// With a blank or null URL the portrait is left as the layout provides it.
		if (url != null && url.trim().length() > 0) {
			// If loadBitmap returns a bitmap it is shown at once; otherwise the default avatar is
			// shown and the callback replaces it when the image arrives.
			Bitmap bm = AsyncImageLoader.getInstance().loadBitmap(url, 114, 114,
					true, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap bm, String imageUrl) {
							if (bm == null || bm == null) {
								return;
							}
							ivUserPortrait.setImageBitmap(bm);
						}
					});
			ivUserPortrait.setImageBitmap(bm != null ? bm : WeiboMainActivity.defaultUserAvatar);
		}
		// 昵称
		tvNickName.setText(item.getName());

		// 性别
		int resId = 0;
		// Gender code 1 is female and 2 is male. Any other value shows the unknown marker, and
		// INVISIBLE keeps the icon's space in the layout.
		switch (item.getGender()) {
		case 1:
			resId = R.drawable.weibo_gender_female;
			break;
		case 2:
			resId = R.drawable.weibo_gender_male;
			break;
		}
		if (resId != 0) {
			ivUserGender.setImageResource(resId);
		} else {
			findViewById(R.id.weibo_gender_unknow).setVisibility(View.VISIBLE);
			ivUserGender.setVisibility(View.INVISIBLE);
		}

		if (checkOtherInfo) {// 查看别人
			// Codes 1 and 3 mean not followed and offer follow; 2 and 4 mean followed and offer
			// unfollow plus grouping. AttendThread flips 1↔2 and 3↔4. Any other code leaves the
			// button text as the layout has it.
			if (item.getRelationship() == 1 || item.getRelationship() == 3) {
				btEditOrFollow.setText(R.string.follow);
			} else if (item.getRelationship() == 2 || item.getRelationship() == 4) {
				btEditOrFollow.setText(R.string.cancle_follow);
				btSectionalize.setVisibility(View.VISIBLE);
			}
		}

		// 学校name
		tvUserSchool.setText(item.getSchoolName());
		// 地位
		int id;
		// Maps the user type code to a role label, and any code not listed shows the unknown
		// label.
		switch (item.getUserType()) {
		case 10:
			id = R.string.super_manager;
			break;
		case 20:
			id = R.string.city_manager;
			break;
		case 22:
			id = R.string.country_manager;
			break;
		case 30:
			id = R.string.school;
			break;
		case 40:
			id = R.string.teacher;
			break;
		case 50:
			id = R.string.student;
			break;
		case 60:
			id = R.string.patriarch;
			break;
		case 70:
			id = R.string.public_security;
			break;
		case 99:
			id = R.string.public_personnel;
			break;
		default:
			id = R.string.unkown;
			break;
		}

		tvUserType.setText(id);
		// 关注数
		tvFollowCount.setText(Integer.toString(item.getAttendtionCount()));
		// 粉丝数
		tvFansCount.setText(Integer.toString(item.getFansCount()));
		// 微博数
		tvWeiboCount.setText(Integer.toString(item.getWeiboCount()));
		// 话题数
		tvTopicCount.setText(Integer.toString(item.getTopicCount()));
		// 收藏的微薄数
		tvFavoritedWeibo.setText(Integer.toString(item.getFavoritedWeiboCount()));
	}

	/**
	 * @ta 对用户进行操作
	 */
	private void atOther(long userId, String name) {

		// For id 42 and name "Li", the pre-filled text is "<a><atme42>@Li</atme42> </a>", passed
		// to the compose screen with group class 0.
		StringBuilder startTagAt = new StringBuilder("<atme").append(userId).append('>');
		StringBuilder endTagAt = new StringBuilder("</atme").append(userId).append('>');

		StringBuilder text = new StringBuilder();
		text.append("<a>").append(startTagAt).append("@").append(name).append(endTagAt).append(" ").append("</a>");

		Bundle bundle = new Bundle();
		bundle.putLong("weiGroupClassId", 0L);
		bundle.putString("text", text.toString());
		Utils.startActivity(activity, UpdateWeiboActivity.class, bundle);
	}

	/**
	 * These codes start at 100 so they never clash with the raw -1, 0 and 1 results of
	 * updateUserInfo, which DataHandler checks after its switch.
	 */
	private static final int ERROR = 100;
	private static final int LOAD_USER_INFO_SUCCESS = 101;
	private static final int FOLLOW_SUCCESS = 102;
	private static final int FOLLOW_FAILE = 103;
	private static final int UNFOLLOW_SUCCESS = 104;
	private static final int UNFOLLOW_FAILE = 105;
	private static final int CANCLE_UPDATE_USER_INFO = 106;
	private static final int SECTIONALIZE_SUCCESS = 110;
    private static final int SECTIONALIZE_FAILE = 111;
	
	/*
	 * @编辑用户信息
	 */
	private void updateUserInfo() {
		// An empty nickname skips the service. The cancel message restores the label and
		// re-enables the button.
		if (etNickName.getText().length() <= 0){
			handler.sendEmptyMessage(CANCLE_UPDATE_USER_INFO);
			return;
		}
		updateInfoService = updateInfoService == null ? new UpdateInfoService(activity) : updateInfoService;
		SingleExecutor.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				// The service result (-1, 0 or 1, as DataHandler reads it) is posted unchanged as
				// the message code.
				int result = updateInfoService.updateUserInfo(etNickName.getText().toString());
				handler.sendEmptyMessage(result);
			}
		});
	}
	
	/**
	 * 加载用户信息
	 */
	class DataThread extends Thread {

		@Override
		public void run() {
			// A null result from getUserInfo is reported as ERROR, and item keeps its previous
			// value.
			Message msg = Message.obtain();
			msg.obj = relationshipService.getUserInfo(userId);
			if (msg.obj != null) {
				msg.what = LOAD_USER_INFO_SUCCESS;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(ERROR);
			}
		}
	}

	class DataHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Named codes are handled here. The nickname-update results fall through to the checks
			// below.
			switch (msg.what) {
			case ERROR:
				Utils.showToast(activity, R.string.load_user_profile_fail);
				break;
			case LOAD_USER_INFO_SUCCESS:
				item = (WeiboMemberInfo) msg.obj;
				setViewData();
				break;
			case FOLLOW_SUCCESS:
				Utils.showToast(activity, R.string.focus_success);
				btEditOrFollow.setText(R.string.cancle_follow);
				btSectionalize.setVisibility(View.VISIBLE);
				break;
			case FOLLOW_FAILE:
				Utils.showToast(activity, R.string.focus_fail_please_try_again);
				break;
			case UNFOLLOW_SUCCESS:
				Utils.showToast(activity, R.string.unfocus_success);
				btEditOrFollow.setText(R.string.follow);
				btSectionalize.setVisibility(View.GONE);
				break;
			case UNFOLLOW_FAILE:
				Utils.showToast(activity, R.string.unfocus_fail_please_try_again);
				break;
			case CANCLE_UPDATE_USER_INFO:
				etNickName.setVisibility(View.INVISIBLE);
				tvNickName.setVisibility(View.VISIBLE);
				btEditOrFollow.setText(R.string.edit);
				break;
			case SECTIONALIZE_SUCCESS:
				Utils.showToast(activity, R.string.sectionalize_success);
				break;
			case SECTIONALIZE_FAILE:
				Utils.showToast(activity, R.string.sectionalize_faile);
				break;
			}
			// On -1 the edit field stays visible and the button still reads submit, so the user
			// can change the name and submit again once it is re-enabled.
			if (msg.what == -1) {
				Utils.showToast(activity, R.string.duplicate_name);
			} else if (msg.what == 0) {
				Utils.showToast(activity, R.string.update_user_info_faile);
				etNickName.setVisibility(View.INVISIBLE);
				tvNickName.setVisibility(View.VISIBLE);
				btEditOrFollow.setText(R.string.edit);
			} else if (msg.what == 1) {
				Utils.showToast(activity, R.string.update_user_info_success);
				etNickName.setVisibility(View.INVISIBLE);
				tvNickName.setVisibility(View.VISIBLE);
				tvNickName.setText(etNickName.getText().toString());
				btEditOrFollow.setText(R.string.edit);
			}
			
			// Runs for every message, including the first load, which is what first enables the
			// button disabled in initViews.
			btEditOrFollow.setClickable(true);
			btEditOrFollow.setEnabled(true);
			
			Utils.dismissProgressDialog();
		}
	}

	/**
	 * Toggles following of one user. curRelationship is the value read at click time: 2 or 4
	 * unfollows, anything else follows. On success, item's code is updated so the next click takes
	 * the other branch.
	 */
	class AttendThread extends Thread {
		private long id;
		private int curRelationship;

		public AttendThread(long id, int curRelationship) {
			this.id = id;
			this.curRelationship = curRelationship;
		}

		@Override
		public void run() {
			if (curRelationship == 2 || curRelationship == 4) {// 取消关注
				if (relationshipService.cancelFollow(id)) {
					if (item.getRelationship() == 2) {
						item.setRelationship(1);
					} else if (item.getRelationship() == 4) {
						item.setRelationship(3);
					}
					handler.sendEmptyMessage(UNFOLLOW_SUCCESS);
				} else {
					handler.sendEmptyMessage(UNFOLLOW_FAILE);
				}
			} else { // 关注
				if (relationshipService.setFollow(id)) {
					if (item.getRelationship() == 1) {
						item.setRelationship(2);
					} else if (item.getRelationship() == 3) {
						item.setRelationship(4);
					}
					handler.sendEmptyMessage(FOLLOW_SUCCESS);
				} else {
					handler.sendEmptyMessage(FOLLOW_FAILE);
				}
			}
		}
	}

	/**
	 * Feeds the popup list with pages of the logged-in user's group tags, shows their names, and
	 * on click assigns this profile's user to the chosen group.
	 */
	class GroupTagListener extends ListViewHelper4Weibo.LVListener4Weibo {
		private int xPos = 0;
		private ListViewHelper4Weibo helper;
		private long userId;

		public GroupTagListener(ListViewHelper4Weibo helper, long userId) {
			this.helper = helper;
			this.userId = userId;
		}

		public int getXPos() {
			return xPos;
		}

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			// Always lists the logged-in user's groups, whichever profile is shown.
			return weiboService.getGroupTags(pageSize, pageNum, WeiboMainActivity.loginUserId);
		}

		@Override
		public void setItemView(View view, int position) {
			// The holder is stored in the row's tag, so each recycled row looks up its TextView
			// only once.
			GroupTagViewHolder holder = (GroupTagViewHolder) view.getTag();
			if (holder == null) {
				holder = new GroupTagViewHolder();

				holder.tvName = (TextView) view.findViewById(android.R.id.text1);

				view.setTag(holder);
			}
			GroupTag tag = (GroupTag) helper.getPageData().getList().get(position);
			holder.tvName.setText(tag.getName());
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// position indexes into the helper's currently loaded page list.
			GroupTag tag = (GroupTag) helper.getPageData().getList().get(position);
			final long groupId = tag.getId();
            
			updateInfoService = updateInfoService == null ? new UpdateInfoService(activity) : updateInfoService;
			SingleExecutor.getInstance().submit(new Runnable() {

				@Override
				public void run() {
					if (updateInfoService.sectinalizeUser(userId, groupId)) {
						handler.sendEmptyMessage(SECTIONALIZE_SUCCESS);
					} else {
						handler.sendEmptyMessage(SECTIONALIZE_FAILE);
					}
				}
			});
			
			// The popup closes immediately, and the outcome arrives later as a toast through the
			// handler.
			pwGroup.dismiss();
		}

		@Override
		public void customUpdateActivity(android.os.Message msg) {
			switch (msg.what) {
			// When the helper posts message 3, the popup is created only if the loaded list has
			// entries; otherwise a "no group" toast is shown and pwGroup stays null.
			case 3:
				if (helper.getPageData().getList().size() > 0) {
					// Half the screen in each direction (for example 720×1280 gives 360×640). The
					// background drawable is set so outside touches can dismiss it.
					pwGroup = new PopupWindow(rootOfGroupTag, app.getScreenWidth() >> 1, app.getScreenHeight() >> 1,
							true);
					pwGroup.setFocusable(true);
					pwGroup.setOutsideTouchable(true);
					pwGroup.setBackgroundDrawable(new BitmapDrawable());

					// pwGroup is now non-null, so this call takes the showing branch.
					showPopupWindow(activity.findViewById(R.id.weibo_user_profile_root));
				} else {

					Utils.showToast(activity, R.string.not_have_group);
				}
				break;
			}
		}
	}

	private class GroupTagViewHolder {
		private TextView tvName;
	}

	/**
	 * The first call only inflates the list and starts loading; GroupTagListener creates pwGroup
	 * and calls back here to show it. Later calls re-show the same popup without reloading. After
	 * an empty load, the next call rebuilds and reloads.
	 */
	private void showPopupWindow(View parent) {
		if (pwGroup == null) {
			rootOfGroupTag = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.weibo_home_popup, null);
			rootOfGroupTag.findViewById(R.id.tracks).setBackgroundResource(R.drawable.weibo_home_popup_bg);

			lvhGroupTag = new ListViewHelper4Weibo(activity);
			lvhGroupTag.setListView((ListView) rootOfGroupTag.findViewById(R.id.lvGroup));
			lvhGroupTag.setLayoutItemId(R.layout.weibo_home_group_tag_item);

			lvhGroupTag.setListener(new GroupTagListener(lvhGroupTag, userId));
			lvhGroupTag.refreshData();
		} else {
			pwGroup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In own-profile mode this icon was swapped to a write icon, so it opens the compose
		// screen instead of going back.
		case R.id.ivBack: {
			if (checkOtherInfo) {
				finish();
			} else {
				Bundle bundle = new Bundle();
				bundle.putLong("weiGroupClassId", 0L);
				Utils.startActivity(activity, UpdateWeiboActivity.class, bundle);
			}
		}
			break;
		case R.id.ivHome: {
			if (checkOtherInfo) {
				// Result 1100 asks the caller to return to the home screen, the same code
				// onActivityResult passes upward.
				setResult(1100);// 返回首页
				finish();
			} else {
				// In own-profile mode this icon is a refresh, which reloads the profile.
				initData();
			}
		}
			break;
		case R.id.btEditOrFollow: {
			if (checkOtherInfo) {
				// The disabled state blocks repeat taps until DataHandler re-enables the button,
				// so only one AttendThread runs per click.
				if (item != null && btEditOrFollow.isClickable() && btEditOrFollow.isEnabled()) {
					btEditOrFollow.setClickable(false);
					btEditOrFollow.setEnabled(false);
					new AttendThread(userId, item.getRelationship()).start();
				}
			} else {
				if (btEditOrFollow.isClickable()&&btEditOrFollow.isEnabled()){
					// Own-profile editing is a two-step toggle keyed on the button text: "edit"
					// opens the field, and "submit" disables the button and sends the name.
					if (btEditOrFollow.getText().equals(getString(R.string.edit))) {
						btEditOrFollow.setText(R.string.submit);
						etNickName.setVisibility(View.VISIBLE);
						tvNickName.setVisibility(View.INVISIBLE);
					}else if (btEditOrFollow.getText().equals(getString(R.string.submit))){
						btEditOrFollow.setClickable(false);
						btEditOrFollow.setEnabled(false);
						
						updateUserInfo();
					}
				}
			}
		}
			break;
		case R.id.btReload: {
			initData();
		}
			break;
		case R.id.btSectionalize: {
			showPopupWindow(findViewById(R.id.weibo_user_profile_root));
		}
			break;
		case R.id.btAtOther: {
			// ta
			if (item != null) {
				atOther(item.getId(), item.getName());
			}
		}
			break;
		// All list screens use request code 1000, so a 1100 result from them is caught in
		// onActivityResult. searchType 1 lists followed users and 2 lists fans.
		case R.id.llFollow: {
			// 关注
			if (item != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("action", 1);
				bundle.putLong("userId", userId);
				bundle.putString("userName", item.getName());
				bundle.putInt("searchType", 1);
				Utils.startActivityForResult(activity, RelationshipListActivity.class, bundle,
						1000);
			}
		}
			break;
		case R.id.llWeibo: {
			// 微博
			if (item != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("action", 1);
				bundle.putLong("userId", userId);
				bundle.putString("userName", item.getName());
				Utils.startActivityForResult(activity, WeiboListActivity.class, bundle,
						1000);
			}
		}
			break;
		case R.id.llFans: {
			// 粉丝
			if (item != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("action", 1);
				bundle.putLong("userId", userId);
				bundle.putString("userName", item.getName());
				bundle.putInt("searchType", 2);
				Utils.startActivityForResult(activity, RelationshipListActivity.class, bundle,
						1000);
			}
		}
			break;
		case R.id.llTopic: {
			// topic
			if (item != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("action", 1);
				bundle.putLong("userId", userId);
				bundle.putString("userName", item.getName());
				Utils.startActivityForResult(activity, TopicListActivity.class, bundle,
						1000);
			}
		}
			break;
		// No item check is needed, since this row only takes the user id and is hidden when
		// viewing others.
		case R.id.rlFavoritedList: {
			Bundle bundle = new Bundle();
			bundle.putLong("userId", userId);
			Utils.startActivityForResult(activity, FavoriteWeiboListActivity.class, bundle,
					1000);
		}
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When this screen is hosted inside WeiboMainActivity, the parent is told through message
		// 1. When it is not, 1100 is passed to this screen's own caller and the screen finishes.
		if (requestCode == 1000 && resultCode == 1100) {
			WeiboMainActivity parentActivity = (WeiboMainActivity) getParent();
			if (parentActivity == null) {
				setResult(1100);
				finish();
			} else {
				parentActivity.handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 0, -1 and the logged-in id all count as the user's own profile. For example, 0 returns false
	 * and 57 returns true unless 57 is the login id.
	 */
	private boolean isCheckingOtherInfo(long userId) {
		return userId != 0 && userId != -1 && userId != WeiboMainActivity.loginUserId;
	}
}
