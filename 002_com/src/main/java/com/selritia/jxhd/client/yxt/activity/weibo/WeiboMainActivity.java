/*
 * Hosts the microblog screen as a tab container whose tabs and bottom radio buttons depend on the
 * "action" extra: personal microblog, group, or class. onCreate reads that extra, builds the tabs,
 * and then binds the radio buttons; checking a button switches the tab by tag and, outside skin 2,
 * highlights the separators beside it. In personal mode it also decodes shared static placeholder
 * bitmaps, which other screens can read, and onDestroy recycles them. The public handler lets
 * other code send CHANGE_TAG to return the personal view to its home tab.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.selritia.jxhd.client.yxt.activity.BaseTabActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.activity.weibo.group.WeiGroupClassDetailActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.group.WeiGroupSearchActivity;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 微博主页面activity
 * 
 */
public class WeiboMainActivity extends BaseTabActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * 进入微博
	 */
	public static final int PERSONAL = 1;

	/**
	 * 进入微博班级组
	 */
	public static final int WEIBO_GROUP = 2;

	/**
	 * 进入微班级
	 */
	public static final int WEIBO_CLASS = 3;

	/**
	 * 首页选项卡标识
	 */
	public static final String HOME_TAG = "home";

	public static final String MSG_TAG = "message";

	public static final String SQUARE_TAG = "square";

	public static final String PROFILE_TAG = "profile";

	public static final String WEI_CLASS = "weiclass";

	/**
	 * The group and class home and message tags hold the same strings as HOME_TAG and MSG_TAG, so
	 * onCheckedChanged can switch to them with HOME_TAG and MSG_TAG in every mode.
	 */
	public static final String GROUP_CLASS_HOME_TAG = "home";

	public static final String GROUP_CLASS_MSG_TAG = "message";

	public static final String GROUP_CLASS_FIND_TAG = "find";

	public static final String GROUP_CLASS_MEMBER_TAG = "member";

	public static final String GROUP_CLASS_INFO_TAG = "info";

	/**
	 * 切换回首页选项卡的消息
	 */
	public static final int CHANGE_TAG = 1;

	public static final int WAIT_QUIT = 1000;

	public static final int KEEP_QUIT = 1100;

	/**
	 * 登录用户的id
	 */
	public static long loginUserId;

	/**
	 * 头像的默认图片
	 */
	public static Bitmap defaultUserAvatar;

	/**
	 * 头像的默认图片,宽
	 */
	public static int avatarWidth = 45;

	/**
	 * 头像的默认图片大小（dp）
	 */
	private static final int AVATAR_SIZE_DP = 45;

	/**
	 * 图片的默认图片大小（dp）
	 */
	private static final int DEFAULT_PIC_SIZE_DP = 85;

	/**
	 * 头像的默认图片,高
	 */
	public static int avatarHeight = 45;

	/**
	 * 群组的默认图片
	 */
	public static Bitmap defaultGroupAvatar;

	/**
	 * 班级的默认图片
	 */
	public static Bitmap defaultClassAvatar;

	/**
	 * 图片的默认图片
	 */
	public static Bitmap defaultPic;

	/**
	 * 图片的默认图片,宽
	 */
	public static int defaultPicWidth = 85;

	/**
	 * 图片的默认图片,高
	 */
	public static int defaultPicHeight = 85;

	/**
	 * Kept as a field so the anonymous Handler and the helper calls can reach the activity without
	 * qualifying this.
	 */
	private WeiboMainActivity activity = this;

	private TabHost tabHost;

	// 底部单选按钮组
	private RadioGroup rgMain;

	/**
	 * Stays 0 until onCreate reads the extra; 0 or any value other than 1 to 3 matches no case, so
	 * no tabs are added and no radio buttons are bound.
	 */
	private int action_ = 0;

	/**
	 * The launching intent's extras, copied into every tab's intent, so each tab activity receives
	 * the same keys, including "action".
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout chosen next must contain the TabHost, the radio group and radioButton0 to
		// radioButton4, because every later step looks them up by id.
		super.onCreate(savedInstanceState);
		// 根据皮肤选择布局
		if (MyApp.getInstance().getSkinId() == 2) {
			setContentView(R.layout.weibo_main_skin3);
		} else {
			setContentView(R.layout.weibo_main);
		}
		// 绑定TopBar
		TopBar4Weibo topbar = new TopBar4Weibo(activity);
		topbar.bindData();

		// 获取附加数据
		bundle = this.getIntent().getExtras();
		// The launching intent must carry extras with an "action" int; an absent key reads as 0,
		// which leaves the screen with no tabs.
		action_ = bundle.getInt("action");

		if (action_ == PERSONAL) {
			// Only personal mode overwrites the static loginUserId; group and class screens keep
			// whatever value an earlier personal screen stored.
			loginUserId = MyApp.getInstance().getInfo().getUserId();
		}

		// 初始化页面控件
		this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		this.rgMain = (RadioGroup) findViewById(R.id.main_radio_group);

		// 填充选项卡
		this.setupTab();

		// 为单选按钮绑定事件
		this.initRadios();

		if (action_ == PERSONAL) {
			// Placeholder bitmaps are decoded only in personal mode; group and class screens rely
			// on the ones a personal screen already loaded.
			this.loadDefaultPic();
		}
	}

	/**
	 * 添加选项卡
	 */
	private void setupTab() {
		// 根据不同action添加选项卡
		switch (action_) {
		case PERSONAL:
			this.setupPersonTab();
			break;
		case WEIBO_GROUP:
			this.setupGroupTab();
			break;
		case WEIBO_CLASS:
			this.setupClassTab();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加选项卡:个人微博
	 */
	private void setupPersonTab() {
		// 微博首页
		Bundle bundlePerson = new Bundle();
		// A fresh Bundle holding a copy of the launch extras, so later edits for the fifth tab do
		// not touch the shared bundle field.
		bundlePerson.putAll(bundle);

		Intent homeIntent = new Intent(this, HomeActivity.class);
		homeIntent.putExtras(bundlePerson);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, HOME_TAG,
				R.string.weibo_home, homeIntent));

		// 消息
		Intent msgIntent = new Intent(this, MsgActivity.class);
		msgIntent.putExtras(bundlePerson);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, MSG_TAG,
				R.string.weibo_msg, msgIntent));

		// 广场
		Intent squareIntent = new Intent(this, SquareActivity.class);
		squareIntent.putExtras(bundlePerson);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, SQUARE_TAG,
				R.string.weibo_square, squareIntent));

		// 资料
		Intent profileIntent = new Intent(this, ProfileActivity.class);
		profileIntent.putExtras(bundlePerson);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, PROFILE_TAG,
				R.string.weibo_profile, profileIntent));

		// 微班级
		Intent searchIntent = new Intent(this, WeiGroupSearchActivity.class);
		// The fifth tab gets its own copy with action set to 3, the WEIBO_CLASS value, and
		// loadList true, so the search screen opens in class mode and loads its list while the
		// other four tabs keep the original action.
		Bundle tempBundle = new Bundle(bundlePerson);
		tempBundle.putInt("action", 3);
		tempBundle.putBoolean("loadList", true);
		searchIntent.putExtras(tempBundle);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, WEI_CLASS,
				R.string.weibo_collect, searchIntent));
	}

	/**
	 * 添加选项卡：群组
	 */
	private void setupGroupTab() {
		Bundle bundleGroup = new Bundle();
		bundleGroup.putAll(bundle);
		// Set before any intent takes the extras, so all five group tabs receive loadList false.
		bundleGroup.putBoolean("loadList", false);

		// 首页
		Intent homeIntent = new Intent(this, HomeActivity.class);
		homeIntent.putExtras(bundleGroup);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, GROUP_CLASS_HOME_TAG,
				R.string.wei_group_home, homeIntent));

		// 消息
		Intent msgIntent = new Intent(this, MsgActivity.class);
		msgIntent.putExtras(bundleGroup);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, GROUP_CLASS_MSG_TAG,
				R.string.wei_group_msg, msgIntent));

		// 发现
		Intent searchIntent = new Intent(this, WeiGroupSearchActivity.class);
		searchIntent.putExtras(bundleGroup);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, GROUP_CLASS_FIND_TAG,
				R.string.wei_group_find, searchIntent));

		// 群组成员
		Intent memberIntent = new Intent(this, RelationshipListActivity.class);
		memberIntent.putExtras(bundleGroup);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost,
				GROUP_CLASS_MEMBER_TAG, R.string.wei_group_member,
				memberIntent));

		// 群组简介
		Intent infoIntent = new Intent(this, WeiGroupClassDetailActivity.class);
		infoIntent.putExtras(bundleGroup);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, GROUP_CLASS_INFO_TAG,
				R.string.wei_group_info, infoIntent));
	}

	/**
	 * 添加选项卡:班级
	 */
	private void setupClassTab() {
		// Class mode adds four tabs and no find tab; the matching radioButton2 is hidden in
		// initGroupClassRadios.
		Bundle bundleClass = new Bundle();
		bundleClass.putAll(bundle);

		// 首页
		Intent homeIntent = new Intent(this, HomeActivity.class);
		homeIntent.putExtras(bundleClass);
		bundleClass.putBoolean("loadList", false);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, GROUP_CLASS_HOME_TAG,
				R.string.wei_class_home, homeIntent));

		// 消息
		Intent msgIntent = new Intent(this, MsgActivity.class);
		msgIntent.putExtras(bundleClass);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, GROUP_CLASS_MSG_TAG,
				R.string.wei_class_msg, msgIntent));

		// 班级成员
		Intent memberIntent = new Intent(this, RelationshipListActivity.class);
		memberIntent.putExtras(bundleClass);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost,
				GROUP_CLASS_MEMBER_TAG, R.string.wei_class_member, memberIntent));

		// 班级简介
		Intent infoIntent = new Intent(this, WeiGroupClassDetailActivity.class);
		infoIntent.putExtras(bundleClass);
		tabHost.addTab(Utils.buildTabSpec(this, tabHost, GROUP_CLASS_INFO_TAG,
				R.string.wei_class_info, infoIntent));
	}

	/**
	 * 为radio类型按钮绑定
	 */
	private void initRadios() {
		switch (action_) {
		case PERSONAL:
			this.initPersonRadios();
			break;
		case WEIBO_GROUP:
		case WEIBO_CLASS:
			this.initGroupClassRadios();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化个人微博底部RadioButton
	 */
	private void initPersonRadios() {
		RadioButton rb0Person = (RadioButton) findViewById(R.id.radioButton0);
		// The listener is registered before any button is checked, so the setChecked call below
		// goes through onCheckedChanged and opens the home tab.
		rb0Person.setOnCheckedChangeListener(this);

		RadioButton rb1Person = (RadioButton) findViewById(R.id.radioButton1);
		rb1Person.setOnCheckedChangeListener(this);

		RadioButton rb2Person = (RadioButton) findViewById(R.id.radioButton2);
		rb2Person.setOnCheckedChangeListener(this);

		RadioButton rb3Person = (RadioButton) findViewById(R.id.radioButton3);
		rb3Person.setOnCheckedChangeListener(this);

		RadioButton rb4Person = (RadioButton) findViewById(R.id.radioButton4);
		rb4Person.setOnCheckedChangeListener(this);

		// Checking the first button selects HOME_TAG and, outside skin 2, highlights separator
		// child 1.
		rb0Person.setChecked(true);
	}

	/**
	 * 初始化群组，班级中底部RadioButton
	 */
	private void initGroupClassRadios() {
		RadioButton rbTemp0 = (RadioButton) findViewById(R.id.radioButton0);
		rbTemp0.setOnCheckedChangeListener(this);

		RadioButton rbTemp1 = (RadioButton) findViewById(R.id.radioButton1);
		rbTemp1.setOnCheckedChangeListener(this);

		RadioButton rbTemp2 = (RadioButton) findViewById(R.id.radioButton2);
		rbTemp2.setOnCheckedChangeListener(this);

		RadioButton rbTemp3 = (RadioButton) findViewById(R.id.radioButton3);
		rbTemp3.setOnCheckedChangeListener(this);

		RadioButton rbTemp4 = (RadioButton) findViewById(R.id.radioButton4);
		rbTemp4.setOnCheckedChangeListener(this);
		// The fifth button swaps its top drawable for the group info icon, since here it opens the
		// info tab rather than the personal fifth tab.
		rbTemp4.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.weibo_group_info_icon, 0, 0);
		// Fires onCheckedChanged once, with the listeners already in place, to open the shared
		// "home" tag; the button labels are set afterwards.
		rbTemp0.setChecked(true);

		// 根据不同action初始化底部按钮
		switch (action_) {
		case WEIBO_GROUP:
			rbTemp0.setText(R.string.wei_group_home);
			rbTemp1.setText(R.string.wei_group_msg);
			rbTemp2.setText(R.string.wei_group_find);
			rbTemp3.setText(R.string.wei_group_member);
			rbTemp4.setText(R.string.wei_group_info);
			break;
		case WEIBO_CLASS:
			rbTemp0.setText(R.string.wei_class_home);
			rbTemp1.setText(R.string.wei_class_msg);
			rbTemp2.setText(R.string.wei_class_find);
			rbTemp3.setText(R.string.wei_class_member);
			rbTemp4.setText(R.string.wei_class_info);
			// Class mode has no find tab, so its button is hidden. Outside skin 2, radio group
			// child 5, a separator, is also hidden, leaving separators 1, 3 and 7 between the four
			// visible buttons.
			rbTemp2.setVisibility(View.GONE);
			if (MyApp.getInstance().getSkinId() != 2) {
				rgMain.getChildAt(5).setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 响应按钮事件
	 * 
	 * @param buttonView
	 * @param isChecked
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 如果已选中
		if (isChecked) {
			// Unchecked events from the button losing its selection are ignored. Outside skin 2,
			// every separator is reset to the normal drawable first, then only those next to the
			// checked button get the highlight drawable.
			if (MyApp.getInstance().getSkinId() != 2) {
				this.setSeparatorBackground();

				switch (buttonView.getId()) {
				case R.id.radioButton0:
					// Example: checking radioButton0 selects "home" and highlights only child 1,
					// the separator to its right; radioButton1 highlights children 1 and 3 on both
					// sides.
					tabHost.setCurrentTabByTag(HOME_TAG);
					rgMain.getChildAt(1).setBackgroundResource(
							R.drawable.weibo_bottom_bar_sep_h);
					break;
				case R.id.radioButton1:
					tabHost.setCurrentTabByTag(MSG_TAG);
					rgMain.getChildAt(1).setBackgroundResource(
							R.drawable.weibo_bottom_bar_sep_h);
					rgMain.getChildAt(3).setBackgroundResource(
							R.drawable.weibo_bottom_bar_sep_h);
					break;
				case R.id.radioButton2:
					// No case for class mode, because its radioButton2 is hidden and has no
					// matching tab.
					switch (action_) {
					case PERSONAL:
						tabHost.setCurrentTabByTag(SQUARE_TAG);
						break;
					case WEIBO_GROUP:
						tabHost.setCurrentTabByTag(GROUP_CLASS_FIND_TAG);
						break;
					}
					rgMain.getChildAt(3).setBackgroundResource(
							R.drawable.weibo_bottom_bar_sep_h);
					rgMain.getChildAt(5).setBackgroundResource(
							R.drawable.weibo_bottom_bar_sep_h);
					break;
				case R.id.radioButton3:
					switch (action_) {
					case PERSONAL:
						tabHost.setCurrentTabByTag(PROFILE_TAG);
						rgMain.getChildAt(5).setBackgroundResource(
								R.drawable.weibo_bottom_bar_sep_h);
						rgMain.getChildAt(7).setBackgroundResource(
								R.drawable.weibo_bottom_bar_sep_h);
						break;
					case WEIBO_GROUP:
						tabHost.setCurrentTabByTag(GROUP_CLASS_MEMBER_TAG);
						rgMain.getChildAt(5).setBackgroundResource(
								R.drawable.weibo_bottom_bar_sep_h);
						rgMain.getChildAt(7).setBackgroundResource(
								R.drawable.weibo_bottom_bar_sep_h);
						break;
					case WEIBO_CLASS:
						tabHost.setCurrentTabByTag(GROUP_CLASS_MEMBER_TAG);
						// In class mode button 2 and separator 5 are hidden, so the separators
						// visible on either side of button 3 are children 3 and 7 rather than 5
						// and 7.
						rgMain.getChildAt(3).setBackgroundResource(
								R.drawable.weibo_bottom_bar_sep_h);
						rgMain.getChildAt(7).setBackgroundResource(
								R.drawable.weibo_bottom_bar_sep_h);
						break;
					}
					break;
				case R.id.radioButton4:
					switch (action_) {
					case PERSONAL:
						tabHost.setCurrentTabByTag(WEI_CLASS);
						break;
					case WEIBO_GROUP:
					case WEIBO_CLASS:
						tabHost.setCurrentTabByTag(GROUP_CLASS_INFO_TAG);
						break;
					}
					// Child 7 is the only separator beside the last button in every mode.
					rgMain.getChildAt(7).setBackgroundResource(
							R.drawable.weibo_bottom_bar_sep_h);
					break;
				default:
					break;
				}
			} else {
				// The skin 2 layout has no separator handling here; a checked button only switches
				// the tab.
				switch (buttonView.getId()) {
				case R.id.radioButton0:
					tabHost.setCurrentTabByTag(HOME_TAG);
					break;
				case R.id.radioButton1:
					tabHost.setCurrentTabByTag(MSG_TAG);
					break;
				case R.id.radioButton2:
					switch (action_) {
					case PERSONAL:
						tabHost.setCurrentTabByTag(SQUARE_TAG);
						break;
					case WEIBO_GROUP:
						tabHost.setCurrentTabByTag(GROUP_CLASS_FIND_TAG);
						break;
					}
					break;
				case R.id.radioButton3:
					switch (action_) {
					case PERSONAL:
						tabHost.setCurrentTabByTag(PROFILE_TAG);
						break;
					case WEIBO_GROUP:
					case WEIBO_CLASS:
						tabHost.setCurrentTabByTag(GROUP_CLASS_MEMBER_TAG);
						break;
					}
					break;
				case R.id.radioButton4:
					switch (action_) {
					case PERSONAL:
						tabHost.setCurrentTabByTag(WEI_CLASS);
						break;
					case WEIBO_GROUP:
					case WEIBO_CLASS:
						tabHost.setCurrentTabByTag(GROUP_CLASS_INFO_TAG);
						break;
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 修改分割线背景
	 */
	private void setSeparatorBackground() {
		// The separators sit at the odd child indices 1, 3, 5 and 7 of the radio group, between
		// the buttons.
		rgMain.getChildAt(1).setBackgroundResource(
				R.drawable.weibo_bottom_bar_sep_n);
		rgMain.getChildAt(3).setBackgroundResource(
				R.drawable.weibo_bottom_bar_sep_n);
		rgMain.getChildAt(5).setBackgroundResource(
				R.drawable.weibo_bottom_bar_sep_n);
		rgMain.getChildAt(7).setBackgroundResource(
				R.drawable.weibo_bottom_bar_sep_n);
	}

	/**
	 * 加载默认头像和默认图片
	 */
	private void loadDefaultPic() {
		// 头像的默认图片的大小（dp）转换为(px)
		avatarWidth = Utils.dp2Px(activity, AVATAR_SIZE_DP);
		avatarHeight = Utils.dp2Px(activity, AVATAR_SIZE_DP);

		// 图片的默认图片的大小（dp）转换为(px)
		defaultPicWidth = Utils.dp2Px(activity, DEFAULT_PIC_SIZE_DP);
		defaultPicHeight = Utils.dp2Px(activity, DEFAULT_PIC_SIZE_DP);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// image size can be compared with the target first.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(),
				R.drawable.portrait, opts);
		// If the target box holds the whole image, it is decoded at full size. Otherwise it is
		// subsampled: if dp2Px yields 90 px and the image is 180 by 180, the second branch runs
		// with a minimum side of 90 and a pixel budget of 90 times 90, 8100.
		if (avatarWidth >= opts.outWidth && avatarHeight >= opts.outHeight) {
			defaultUserAvatar = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.portrait);
		} else {
			int minSideLength = Math.min(avatarWidth, avatarHeight);
			opts.inSampleSize = Utils.computeSampleSize(opts, minSideLength,
					avatarWidth * avatarHeight);
			// The bounds flag must be cleared, or the sampled decode would again return no bitmap.
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			// These flags let the platform release and later re-decode the pixel memory of this
			// bitmap.
			opts.inPurgeable = true;
			defaultUserAvatar = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.portrait, opts);
		}

		// A new Options object for each image, so sample size and flags from the previous decode
		// do not carry over.
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(),
				R.drawable.weibo_group_avatar, opts);
		// Group and class placeholders use the same avatar pixel box as the user placeholder.
		if (avatarWidth >= opts.outWidth && avatarHeight >= opts.outHeight) {
			defaultGroupAvatar = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.weibo_group_avatar);
		} else {
			int minSideLength = Math.min(avatarWidth, avatarHeight);
			opts.inSampleSize = Utils.computeSampleSize(opts, minSideLength,
					avatarWidth * avatarHeight);
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
			defaultGroupAvatar = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.weibo_group_avatar, opts);
		}

		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(),
				R.drawable.weibo_class_avatar, opts);
		if (avatarWidth >= opts.outWidth && avatarHeight >= opts.outHeight) {
			defaultClassAvatar = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.weibo_class_avatar);
		} else {
			int minSideLength = Math.min(avatarWidth, avatarHeight);
			opts.inSampleSize = Utils.computeSampleSize(opts, minSideLength,
					avatarWidth * avatarHeight);
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
			defaultClassAvatar = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.weibo_class_avatar, opts);
		}

		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(),
				R.drawable.weibo_pic_bg, opts);
		// The picture placeholder uses its own box from DEFAULT_PIC_SIZE_DP instead of the avatar
		// box.
		if (defaultPicWidth >= opts.outWidth
				&& defaultPicHeight >= opts.outHeight) {
			defaultPic = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.weibo_pic_bg);
		} else {
			int minSideLength = Math.min(defaultPicWidth, defaultPicHeight);
			opts.inSampleSize = Utils.computeSampleSize(opts, minSideLength,
					defaultPicWidth * defaultPicHeight);
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
			defaultPic = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.weibo_pic_bg, opts);
		}
	}

	/**
	 * 微博主界面的类型
	 */
	public int getAction() {
		return this.action_;
	}

	/**
	 * 个人微博中收到CHANGE_TAG时切换回首页选项卡
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_TAG:
				// Group and class screens ignore CHANGE_TAG.
				if (action_ == WeiboMainActivity.PERSONAL) {
					((RadioButton) activity.findViewById(R.id.radioButton0))
							.setChecked(true);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Only personal mode releases the image cache and placeholder bitmaps, matching the only
		// mode that loads them in onCreate.
		if(getAction() == PERSONAL){
			Log.d("jxhd_client","WeiboMainActivity.onDestroy()");
			AsyncImageLoader.clear();
			recycleBitmap(defaultUserAvatar);
			// Fields are set to null after recycling, so later readers find null instead of a
			// recycled bitmap.
			defaultUserAvatar = null;
			recycleBitmap(defaultGroupAvatar);
			defaultGroupAvatar = null;
			recycleBitmap(defaultClassAvatar);
			defaultClassAvatar = null;
			recycleBitmap(defaultPic);
			defaultPic = null;
		}
		super.onDestroy();
	}
	
	private void recycleBitmap(Bitmap bm){
		// A null bitmap, or one already recycled, is skipped, so each placeholder is released at
		// most once even if it was never loaded.
		if(bm != null && !bm.isRecycled()){
			bm.recycle();
		}
	}
	
}
