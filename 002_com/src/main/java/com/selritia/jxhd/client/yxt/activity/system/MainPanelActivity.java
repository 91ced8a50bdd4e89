/*
 * Runs the main tabbed panel: five page views in a ViewPager, each tied to a radio button at the
 * same index, and the pager opens on the timeline page. onCreate checks the current user, builds
 * the views, binds the timeline list, picks the class or child, may relaunch a remembered screen,
 * and may show a one-per-day tip. Other code calls refreshPanel to send a broadcast to the inner
 * receiver, which is registered when the window first gains focus. That receiver refreshes the
 * timeline, the "my" panel or the menu, and posts to updateHandler to redraw badge counts. Any
 * setup failure swaps in an error layout with a reload button, and the back key then needs a
 * double press to exit.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.common.WebviewActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.LessonTimeListActivity;
import com.selritia.jxhd.client.yxt.activity.member.MemberActivity;
import com.selritia.jxhd.client.yxt.activity.message.SmsSendActivity;
import com.selritia.jxhd.client.yxt.activity.news.NoticeAddActivity;
import com.selritia.jxhd.client.yxt.activity.work.HomeworkPublishActivity;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.SystemBarTintManager;
import com.selritia.jxhd.client.yxt.util.SystemUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLGrid;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MainPanelActivity extends BaseActivity implements OnClickListener {

	/**
	 * Page indices. They must match the order pages are added in initViewPager and buttons in
	 * initRadioButton, because onPageSelected uses the same position for both lists.
	 */
	private final static int MEMBER = 0; // 成员
	private final static int MENU = 1; // 菜单
	private final static int TIME_LINE = 2; // 讯息流时间轴列表
	private final static int TOPIC = 3; // 家校监督
	private final static int MY = 4; // 我的

	private LayoutInflater inflater;

	private ViewPagerAdapter tabHostVpa;

	private ArrayList<View> listViews = new ArrayList<View>();
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	/**
	 * Set when there is no current user and a saved state exists. reloadUserInfo reads it and
	 * clears it in its finally block.
	 */
	private boolean beKilledReturn = false; // 被系統kill -9 後返回 -- 用於再次啟動程序
	/**
	 * Set by reloadUserInfo once user info is read back. It lets reloadActivity relaunch the
	 * remembered screen and suppresses the login tip.
	 */
	private boolean isReloadActivity = false;// true：刷新activity 動作

	/**
	 * Lets the broadcast receiver be registered only once, on the first focus gain.
	 */
	private boolean isFirstWindowFocusChanged = true;

	/**
	 * Taken from the "fromJPush" extra. It skips the relaunch and the network toast.
	 */
	private boolean isFromJPush = false;
	private boolean isMellerexUniteActivity = false;
	/** 通讯录搜索框有焦点或已打开指游华应用时为真 */
	public static boolean isMellerex = false;

	/**
	 * Set when the intent carried "appMsg", and then the login tip is not shown.
	 */
	private boolean isSwitchClassChildren = false; // 当前是否切换了班级

	private ViewPager mViewPager;

	private PanelBroadcastReceiver mPanelBroadcastReceiver;// 面板刷新接收对象

	private ListViewHelper mMessageTimeLineLvh; // 時間軸

	private MainPanelMember mMainPanelMember;// 主面板之成員
	private MainPanelMenu mMainPanelMenu;
	private MainPanelMy mMainPanelMy;// 主面板之我的
	private ListViewHelper mMenuLvh; // 主页菜单
	private MessageTimeLineListListener listener;

	private PanelService panelService = new PanelService();

	/** 最新消息 记录 key 是 功能的key value 新消息的条数 */
	private HashMap<String, Integer> functionNewMsgMap;

	private View llPathName ;
	
	private SystemUtils systemUtils = new SystemUtils(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A null user with a non-null saved state means the activity is being restored after its
		// process was killed. An empty UserInfo is placed before super.onCreate runs.
		if (UserInfoService.currentUserInfo == null) {
			UserInfoService.currentUserInfo = new UserInfo();
			if (savedInstanceState != null) {
				beKilledReturn = true;
			} else {
				// 指游华教育版没登录，返回登录
				if (Global.isMellerexUnite()) {
					isMellerexUniteActivity = true;
				}
			}
		}

		super.onCreate(savedInstanceState);

		// The unite build goes back to its login screen. currentUserInfo is reset to null so the next
		// launch runs the check again. It returns before any view is set up.
		if (isMellerexUniteActivity) {
			LoginForUniteActivity.returnLogin(this);

			UserInfoService.currentUserInfo = null;
			isMellerexUniteActivity = false;
			finish();
			return;
		}

		// Order matters. The final setCurrentItem fires onPageSelected, which reads radioButtons
		// and the page views, so both lists must be filled first. Any exception here shows the
		// general error layout.
		try {
			reloadUserInfo();
			initView();
			initViewPager();
			initRadioButton();
			initTimeLineMsg();
			showTimeLineHeader();
			// A failure choosing the class or child is shown as incomplete personal data, with the
			// service phone button. onCreate still goes on afterwards.
			try {
				systemUtils.choiceClass_Children();
			} catch (Exception ex) {
				Tools.printStackTrace(this, ex);
				doErrorReload(true);
			}
			reloadActivity();
			autoLoginCheckVersion();
			showTemporaryUserLoginMsg(); // 显示温馨提示的信息

			// Opening on TIME_LINE fires onPageSelected, which checks its radio button and sets
			// the top bar for that page.
			tabHostVpa.isCycle = false;
			mViewPager.setCurrentItem(TIME_LINE);
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
			doErrorReload(false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// A focus loss before the first gain leaves the flag set, so registration waits for real
		// focus.
		if (isFirstWindowFocusChanged) {
			if (hasFocus) {
				isFirstWindowFocusChanged = false;
				registerReceiverBroadcastReceiver();
			}
		}
	}

	private void initView() { 
		setContentView(R.layout.panel4_teacher);
		initStatusBarbackground();
		inflater = LayoutInflater.from(this);
		// Kept so setTopbarState can toggle it on every page change.
		llPathName = findViewById(R.id.ll_spinner);

	}
	
	public void initStatusBarbackground(){
		try {
			// On KITKAT and later the status bar is made translucent and tinted with bar_bg. The
			// root gets extra top padding from Tools.getInternalDimensionSize() so content starts
			// below the bar. Errors are only logged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				View mMainView = (View)findViewById(R.id.viewRoot);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				SystemBarTintManager tintManager = new SystemBarTintManager(
						this);
				tintManager.setStatusBarTintEnabled(true); // 激活状态栏设置
				tintManager.setStatusBarTintResource(R.color.bar_bg); // 通知栏所需颜色

				mMainView.setPadding(mMainView.getPaddingLeft(),
						Tools.getInternalDimensionSize(),
						mMainView.getPaddingRight(),
						mMainView.getPaddingBottom());
			}

		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}
	

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vp_panel);

		// Add order must follow the index constants. The MENU page view is itself cast to a
		// ListView later in initMenuList.
		listViews.add(inflater.inflate(R.layout.panel_main_member, null));
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null));
		listViews.add(inflater.inflate(R.layout.panel_main_message_center, null));
		listViews.add(inflater.inflate(R.layout.panel_main_family_school, null));
		listViews.add(inflater.inflate(R.layout.panel_my, null));

		tabHostVpa = new ViewPagerAdapter(listViews, mViewPager);
		tabHostVpa.setViewPagerScrollSpeed();
		// A limit equal to the page count keeps all five views attached, so the views held in
		// listViews stay alive.
		mViewPager.setOffscreenPageLimit(listViews.size());
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the radio buttons and top bar in step with the pager. Member and My panels
				// are created on the first visit only, and the menu list is built on the first
				// visit. The topic page just opens a web view and then jumps back.
				tabHostVpa.setCureentRadioButtontIndex(arg0);
				RadioButton radioButton = radioButtons.get(arg0);
				radioButton.setChecked(true);
				setTopbarState(arg0);

				if (arg0 == MEMBER) {
					if (mMainPanelMember == null) {
						mMainPanelMember = new MainPanelMember(MainPanelActivity.this, listViews
								.get(MEMBER));
					}
				} else if (arg0 == MENU) {
					initMenuList(false);
				} else if (arg0 == MY) {
					if (mMainPanelMy == null) {
						mMainPanelMy = new MainPanelMy(MainPanelActivity.this, listViews.get(MY));
					}
				} else if (arg0 == TOPIC) {
					openCircle();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initRadioButton() {
		radioButtons.add((RadioButton) findViewById(R.id.radioButton0));
		radioButtons.add((RadioButton) findViewById(R.id.radioButton1));
		radioButtons.add((RadioButton) findViewById(R.id.radioButton2));
		radioButtons.add((RadioButton) findViewById(R.id.radioButton3));
		radioButtons.add((RadioButton) findViewById(R.id.radioButton4));

		// All five buttons go to onClick, which looks up the button's index in radioButtons.
		for (RadioButton radioButton : radioButtons) {
			radioButton.setOnClickListener(this);
		}
	}

	/**
	 * 自动登录更新新版本提示
	 */
	private void autoLoginCheckVersion() {
		Bundle mBundle = getIntent().getExtras();
		// The check runs only when the launch intent carries "autoLoginFromMainActivity" set to
		// true.
		if (mBundle != null && mBundle.getBoolean("autoLoginFromMainActivity", false)) {
			mBundle.remove("autoLoginFromMainActivity");
			new SystemUtils(this).checkVersion(false);
		}
	}

	private void initTimeLineMsg() {
		View mView = listViews.get(TIME_LINE);
		// Listener and helper refer to each other: the helper is built with the listener, then the
		// listener gets the helper and the progress bar. Pages hold 24 items.
		listener = new MessageTimeLineListListener(this, mView);
		mMessageTimeLineLvh = new ListViewHelper(this, R.layout.panel_time_line_list_item,
				(ListView) mView.findViewById(R.id.listview), listener);
		listener.lvHelp = mMessageTimeLineLvh;
		listener.progressBar = mView.findViewById(R.id.progressbar);
		mMessageTimeLineLvh.setPageSize(24);
		mMessageTimeLineLvh.isShowPullToRefreshAppMsg = false;
		mMessageTimeLineLvh.setOnScrollListener(listener);
		mMessageTimeLineLvh.setDivider(false);
		mMessageTimeLineLvh.bindData(false);
	}

	/**
	 * 顯示時間軸列表頂部內容
	 */
	private void showTimeLineHeader() {
		try {
			ListView mListView = (ListView) listViews.get(TIME_LINE).findViewById(R.id.listview);
			// The header is added only when its root id is absent, so repeated calls do not stack
			// headers. Teachers get four shortcut buttons handled in onClick; for everyone else
			// the button row is hidden.
			if (mListView.findViewById(R.id.ll_time_line_header) == null) {
				View mListviewHeader = inflater.inflate(
						R.layout.layout_panel_time_line_listview_header, null);
				mListView.addHeaderView(mListviewHeader);
				final View mFlAd = (View) mListviewHeader.findViewById(R.id.fl_ad);
				mListviewHeader.findViewById(R.id.iv_close).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Hides only the ad frame; the rest of the header stays.
								mFlAd.setVisibility(View.GONE);
							}
						});
				if (UserInfoService.isTeacher()) { // 老師加入快捷操作顯示
					mListviewHeader.findViewById(R.id.iv_add_work).setOnClickListener(this);
					mListviewHeader.findViewById(R.id.iv_add_sms).setOnClickListener(this);
					mListviewHeader.findViewById(R.id.iv_add_lesson).setOnClickListener(this);
					mListviewHeader.findViewById(R.id.iv_add_notice).setOnClickListener(this);
				} else {
					mListviewHeader.findViewById(R.id.ll_add_btns).setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	public void removeFunctionNewMsgMap(String key) {
		try {
			// Clearing a key makes the next badge redraw hide that function's count.
			if (functionNewMsgMap != null && functionNewMsgMap.containsKey(key)) {
				functionNewMsgMap.remove(key);
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	/**
	 * The first call builds the menu helper and binds it. Later calls reload only when refresh is
	 * true, which REFRESH_FUNCTION broadcasts pass, so revisiting the page does not reload it.
	 */
	private void initMenuList(boolean refresh) {
		if (mMainPanelMenu == null) {
			mMainPanelMenu = new MainPanelMenu(this);
			mMenuLvh = new ListViewHelper(this, R.layout.panel_menu_list_item, (ListView) listViews
					.get(MENU), mMainPanelMenu);
			mMainPanelMenu.lvh = mMenuLvh;
			mMenuLvh.setDivider(false);
			mMenuLvh.bindData();

		} else {
			if (refresh && mMenuLvh != null) {
				mMenuLvh.refreshData(false);
			}
		}

	}

	private void showTemporaryUserLoginMsg() {
		// The tip is skipped after a restore, a reload or a class switch, or when today's date key
		// is already true. The dialog callback stores true under that key, so the tip shows at
		// most once per day.
		if (beKilledReturn || isReloadActivity || isSwitchClassChildren
				|| SPUtil.getValue(Tools.getLocalDate(), false)) {
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs off the UI thread. An http URL opens in WebviewActivity;
				// other non-empty text goes to a dialog posted to the UI thread.
				final String msg = panelService.getTemporaryUserLoginMsg();
				if (Tools.isHttpUrl(msg)) {
					Bundle mBundle = new Bundle();
					mBundle.putString("MODULE_NAME", getString(R.string.app_main));
					mBundle.putString("url", msg);
					mBundle.putBoolean("saveOpenLog", true);
					Utils.startActivity(MainPanelActivity.this, WebviewActivity.class, mBundle);
				} else if (!TextUtils.isEmpty(msg)) {
					Utils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utils.showDialog(MainPanelActivity.this, msg, "提示", false,
									new Runnable() {
										@Override
										public void run() {
											SPUtil.setValue(Tools.getLocalDate(), true);
										}
									});
						}
					});

				}
			}
		}).start();
	}

	private void reloadActivity() {
		// The relaunch runs only on a reload that did not come from a push. Otherwise
		// "lastActivity" is cleared so a stale name is never used later.
		if (!isReloadActivity || isFromJPush) {
			SPUtil.setValue("lastActivity", "");
			return;
		}
		try {
			Bundle bundle = new Bundle();
			String className = SPUtil.getValue("lastActivity", "");
			if ("".equals(className)) {
				return;
			}
			// A per-class counter stops relaunch loops. With a count of 0 it is set to 1 and the
			// class is launched. If the next reload finds 1, it resets to 0 and launches nothing.
			int appActivityTime = SPUtil.getValue(className, 0);
			if (appActivityTime > 0) {
				SPUtil.setValue(className, 0);
				return;
			}
			SPUtil.setValue(className, appActivityTime + 1);
			try {
				Utils.startActivity(MainPanelActivity.this, Class.forName(className), bundle);
			} catch (ClassNotFoundException e) {
				Tools.printStackTrace(this, e);
			}
			SPUtil.setValue("lastActivity", "");
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	private void reloadUserInfo() {
		// "appMsg" is shown once and marks a class switch. "fromJPush" marks a push launch.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("appMsg")) {
				Utils.showAppMsg(this, b.getString("appMsg"));
				b.remove("appMsg");
				isSwitchClassChildren = true;
			}

			if (b.getBoolean("fromJPush", false)) {
				isFromJPush = true;
			}
		}
		// The rest runs only after a process restore, or when the caller set "returnPanel" to
		// true.
		if (!beKilledReturn) {
			if (b == null || !b.getBoolean("returnPanel", false))
				return;
		}

		try {
			if (!isFromJPush && !beKilledReturn)
				ApplicationUtils.toastMakeTextLong("很抱歉,网络出现异常,请重新操作.");
			// Missing stored user info is turned into an exception so the catch block kills the
			// process instead of running with no user.
			if (UserInfo.readUserInfo() == null)
				throw new Exception();
			isReloadActivity = true;
		} catch (Exception e) {
			Tools.printStackTrace(MainPanelActivity.this, e);
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		} finally {
			// Cleared in every path so a later onCreate on the same intent does not repeat the
			// reload.
			beKilledReturn = false;
			getIntent().removeExtra("returnPanel");
		}
	}

	public void doErrorReload(final boolean isPersonalDataError) {
		// Posted to the UI thread because callers may be on a background thread. It hides the tab
		// bar and top buttons and shows the error layout.
		Utils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Utils.dismissProgressDialog();
				findViewById(R.id.ll_error_reload).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_spinner).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_radiogroup).setVisibility(View.GONE);
				findViewById(R.id.iv_setting).setVisibility(View.GONE);
				findViewById(R.id.iv_write).setVisibility(View.GONE);
				findViewById(R.id.iv_more).setVisibility(View.GONE);
				// The personal-data variant changes the message and logo and shows a button that
				// opens a call dialog for the server_phone number.
				if (isPersonalDataError) {
					final View btnServerPhone = findViewById(R.id.btn_server_phone);
					findViewById(R.id.tv_error_msg1).setVisibility(View.VISIBLE);
					findViewById(R.id.tv_error_msg2).setVisibility(View.GONE);
					((TextView) findViewById(R.id.tv_reload_msg)).setText("哎呀,你的信息不完整!");
					((ImageView) findViewById(R.id.iv_reload_logo))
							.setImageResource(R.drawable.error_personal_data);
					btnServerPhone.setVisibility(View.VISIBLE);
					btnServerPhone.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Tools.CallPhoneDialog(MainPanelActivity.this, ApplicationUtils
									.getAppInstance().getResources().getString(R.string.server_phone), "客服热线",null);

						}
					});
				}

				TextView className = (TextView) findViewById(R.id.tv_className);
				className.setText("出错啦！");
				className.setBackgroundDrawable(null);
				className.setClickable(false);
				findViewById(R.id.btn_reload_button).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Tools.debugLog("MainPanelActivity doErrorReload 单击。");
						// Both branches clear "lastActivity" and restart this class through
						// IntentActivityRefresh, passing its class name in the bundle.
						SPUtil.setValue("lastActivity", "");
						if (isPersonalDataError) {
							Utils.showProgressDialog(MainPanelActivity.this);
							// UserInfoService.init runs on a background thread. On failure a
							// network error toast shows and the activity stays on the error
							// screen.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										new UserInfoService().init();
										Bundle mBundle = getIntent().getExtras();
										if (mBundle == null) {
											mBundle = new Bundle();
										}
										mBundle.putString("intentActivityRefresh",
												MainPanelActivity.this.getClass().getName());
										Utils.startActivity(MainPanelActivity.this,
												IntentActivityRefresh.class, mBundle);
										Utils.dismissProgressDialog();
										finish();
									} catch (Exception e) {
										Tools.printStackTrace(MainPanelActivity.this, e);
										ApplicationUtils.toastMakeTextLong(R.string.NET_ERR);
									} finally {
										Utils.dismissProgressDialog();
									}
								}
							}).start();
						} else {
							Bundle mBundle = getIntent().getExtras();
							if (mBundle == null) {
								mBundle = new Bundle();
							}
							mBundle.putString("intentActivityRefresh",
									MainPanelActivity.this.getClass().getName());
							Utils.startActivity(MainPanelActivity.this,
									IntentActivityRefresh.class, mBundle);
							finish();
						}
					}
				});

				ApplicationUtils.vibrate();
			}
		});
	}

	/**
	 * Used by the back key to tell the error screen apart. A failed lookup counts as no error.
	 */
	public boolean isError() {
		boolean isErrorShown = false;
		try {
			isErrorShown = findViewById(R.id.ll_error_reload).getVisibility() == View.VISIBLE;
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
		return isErrorShown;
	}

	/** 推送到达时刷新消息页签的新消息数 */
	public void refreshMessageTabHost(String count) {
		refreshMsgNumber();
	}

	public void refreshMsgNumber() {
		try {
			// Both the push and broadcast paths end here and re-run the timeline pull-to-refresh
			// without the app message.
			mMessageTimeLineLvh.showPullToRefresh(false);
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	public void setTopbarState(int index) {
		// MEMBER shows the radio group in place of the path bar. "More" shows only on the
		// timeline, "write" only on the timeline for non-teachers, and "setting" only on the menu
		// page.
		if (index == MEMBER) {
			findViewById(R.id.ll_radiogroup).setVisibility(View.VISIBLE);
			llPathName.setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_radiogroup).setVisibility(View.GONE);
			llPathName.setVisibility(View.VISIBLE);
		}

		if (index == TIME_LINE) {
			findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv_more).setVisibility(View.GONE);
		}

		// 家长 和 老师 (右边按钮状态不同 )
		if (index == TIME_LINE && !UserInfoService.isTeacher()) {
			findViewById(R.id.iv_write).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv_write).setVisibility(View.GONE);
		}

		if (index == MENU) {
			findViewById(R.id.iv_setting).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv_setting).setVisibility(View.GONE);
		}
	}

	private void openCircle() {
		try {
			Bundle mBundle = new Bundle();
			// The topic page is never left on screen. A web view opens with SSO, an Android
			// interface and a hidden top bar, then after 500 ms the pager returns to the timeline,
			// so going back from the web view lands there.
			mBundle.putString("MODULE_NAME", "圈子");
			mBundle.putString("appKey", "circle");
			mBundle.putString("url",
					"http://frontend.portal.example/mobile/v2/index-circle.html?appkey=circle");
			mBundle.putBoolean("addAndroidInterface", true);// 向webview添加Android接口
			mBundle.putBoolean("isSSORequest", true);
			mBundle.putBoolean("isHideTopbar", true);
			Utils.startActivity(MainPanelActivity.this, WebviewActivity.class, mBundle);

			Utils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mViewPager.setCurrentItem(TIME_LINE);
				}
			}, 500L);

		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	@Override
	public void onClick(View v) {
		int mViewId = v.getId();
		if (mViewId == R.id.iv_more) { // 选中时间轴头部升级菜单
			systemUtils.choiceType(v);
		} else if (mViewId == R.id.iv_write) {// 选择班级/成员
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("isOnlyTeacher", true);
			Utils.startActivity(MainPanelActivity.this, MemberActivity.class, mBundle);
		} else if (mViewId == R.id.iv_setting) {// 功能设置
			Utils.startActivity(MainPanelActivity.this, FunctionActivity.class);
		} else if (mViewId == R.id.radioButton0 || mViewId == R.id.radioButton1
				|| mViewId == R.id.radioButton2 || mViewId == R.id.radioButton3
				|| mViewId == R.id.radioButton4) {
			// indexOf works because radioButtons holds the buttons in page order.
			mViewPager.setCurrentItem(radioButtons.indexOf(v));
		} else if (mViewId == R.id.iv_add_work) { // 作业
			Utils.startActivity(MainPanelActivity.this, HomeworkPublishActivity.class);
		} else if (mViewId == R.id.iv_add_sms) {// 短信
			Bundle mBundle = new Bundle();
			mBundle.putInt("messageType", 0);
			Utils.startActivity(MainPanelActivity.this, SmsSendActivity.class, mBundle);
		} else if (mViewId == R.id.iv_add_lesson) { // 约课
			Utils.startActivity(MainPanelActivity.this, LessonTimeListActivity.class);
		} else if (mViewId == R.id.iv_add_notice) { // 通知
			Bundle mBundle = new Bundle();
			mBundle.putInt("type", 1);
			Utils.startActivity(MainPanelActivity.this, NoticeAddActivity.class, mBundle);
		}
	}

	/**
	 * Time of the last back press on the error screen, in milliseconds.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the error screen, two presses within 2000 ms exit. For example, a press at 0 ms shows
		// a toast and a press at 1500 ms exits, while a press at 2500 ms only shows the toast
		// again. Otherwise back closes an open image viewer, or else sends a home intent so this
		// activity is not finished. The event is consumed in all these cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isError()) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					ApplicationUtils.toastMakeText("再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					systemUtils.exit();
				}
			} else {
				if (listener != null && listener.isNLImageViewViewerVisible()) {
					listener.closeNLImageViewViewerZoomAnim();
				} else {
					Intent mIntent = new Intent(Intent.ACTION_MAIN);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.addCategory(Intent.CATEGORY_HOME);
					startActivity(mIntent);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The receiver exists only if the window ever gained focus, so the null check avoids
		// unregistering one that was never registered.
		if (mPanelBroadcastReceiver != null)
			unregisterReceiver(mPanelBroadcastReceiver);
		super.onDestroy();

		if (listener != null)
			listener.stopPlayer();
	}

	/*
	 * 刷新面板
	 */
	public static void refreshPanel(Context context, int type, String key) {
		// Any context can trigger a refresh. An empty or null key is left out, and the receiver
		// then reads null for INTENT_ARG.
		try {
			Intent mIntent = new Intent(PanelBroadcastReceiver.INTENT_FILTER);
			mIntent.putExtra(PanelBroadcastReceiver.ACTION_TYPE, type);
			if (!TextUtils.isEmpty(key)) {
				mIntent.putExtra(PanelBroadcastReceiver.INTENT_ARG, key);
			}
			context.sendBroadcast(mIntent);
		} catch (Exception e) {
			Tools.printStackTrace(context, e);
		}

	}

	public static void refreshPanel(Context context, int type) {
		refreshPanel(context, type, "");
	}

	/**
	 * 注冊 自定義廣播
	 */
	private void registerReceiverBroadcastReceiver() {
		if (mPanelBroadcastReceiver == null) {
			mPanelBroadcastReceiver = new PanelBroadcastReceiver();
		}
		registerReceiver(mPanelBroadcastReceiver, new IntentFilter(
				PanelBroadcastReceiver.INTENT_FILTER));
	}

	/*
	 * 服务通知面板进行刷新操作
	 */
	public class PanelBroadcastReceiver extends BroadcastReceiver {

		/**
		 * The extra keys are built from the action string. An action extra that is missing reads
		 * as 0 and is ignored, like any other unknown code.
		 */
		public final static String INTENT_FILTER = "com.selritia.PanelBroadcastReceiver";
		public final static String ACTION_TYPE = INTENT_FILTER + "_action";
		public final static String INTENT_ARG = INTENT_FILTER + "AGR";

		public final static int REFRESH_MSG = 1;
		public final static int REFRESH_USERINFO = 2;
		public final static int REFRESH_FUNCTION = 3; // 刷新功能：顯示、隱藏、統計新消息數量
		public final static int REFRESH_NEW_MSG = 4; // 刷新功能新消息數量

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int action = intent.getIntExtra(ACTION_TYPE, 0);
				if (action == REFRESH_MSG) {
					Tools.debugLog("PanelBroadcastReceiver  REFRESH");
					refreshMsgNumber();
				} else if (action == REFRESH_USERINFO) {
					if (mMainPanelMy != null)
						mMainPanelMy.initView();
				} else if (action == REFRESH_FUNCTION) {
					initMenuList(true);
					// Message 5 asks updateHandler to redraw the new-message badges.
					updateHandler.sendEmptyMessage(5);
				} else if (action == REFRESH_NEW_MSG) {
					String key = intent.getStringExtra(INTENT_ARG);
					removeFunctionNewMsgMap(key);
					updateHandler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				Tools.printStackTrace("PanelBroadcastReceiver", e);
			}

		}
	}

	/**
	 * Created as an activity field, so it binds to the thread that builds the activity. On message
	 * 5, each page with a gridview has its tag read as a menu list that runs parallel to the
	 * grid's children.
	 */
	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 5) {
				if (functionNewMsgMap == null) {
					return;
				}
				for (View view : listViews) {
					NLGrid gridview = (NLGrid) view.findViewById(R.id.gridview);
					if (gridview != null) {
						ArrayList<HashMap<String, Object>> menuList = (ArrayList<HashMap<String, Object>>) gridview
								.getTag();
						try {
							int len = gridview.getChildCount();
							for (int i = 0; i < len; i++) {
								try {
									View itemView = gridview.getChildAt(i);
									TextView tv = (TextView) itemView.findViewById(R.id.tv_new_msg);
									// Child i's badge uses the count stored under menuList[i]'s
									// "msgKey". For example, 7 shows "7", 150 shows "99+", and 0
									// or no entry hides the badge. Per-item exceptions are logged
									// so one bad item does not stop the rest.
									Integer num = functionNewMsgMap.get(menuList.get(i).get(
											"msgKey"));
									if (num != null && num > 0) {
										Tools.setVisible(tv);
										if (num > 99) {
											tv.setText("99+");
										} else {
											tv.setText(num.toString());
										}
									} else {
										tv.setVisibility(View.GONE);
									}
								} catch (Exception e) {
									Tools.printStackTrace(MainPanelActivity.this, e);
								}
							}
						} catch (Exception e) {
							Tools.printStackTrace(MainPanelActivity.this, e);
						}
					}
				}

			}
		}
	};
}
