/*
 * Builds the main console screen, where grids list school, class and personal menu entries, and
 * routes each tap to an in-app activity, an installed package or a token-carrying web page. When
 * the current skin name is empty, the layout's own grids are used; otherwise a three-tab TabHost
 * is kept in step with a three-page ViewPager. onCreate posts message 2, and its handler runs
 * reloadUserInfo, initYouerView, initViewData, initPersonalImgaeEvent, reloadActivity and
 * showUserInfo in that order. That order matters because reloadUserInfo sets reloadDelayedTime and
 * isReloadActivity, which the later steps read. Token requests run on worker threads, which hand
 * their results back through updateHandler as message 3 (an Intent to start) or message 5 (a
 * personal-grid adapter).
 */
package com.selritia.jxhd.client.yxt.activity.system;

import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.datamodel.system.PersonalMenu;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.service.system.StateService;
import com.selritia.jxhd.client.yxt.service.system.UpdateService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.SystemUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLGrid;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PanelActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Self reference used inside the anonymous listeners and runnables, where a bare this would
	 * name the inner object.
	 */
	private PanelActivity activity = this;
	private ViewPager pager = null;
	private ArrayList<View> list = null;
	private ViewPagerAdapter vpa;
	/**
	 * True only while onPageSelected moves the tab, so the tab listener does not move the pager
	 * back in response.
	 */
	private boolean noChangeTab = false;
	private NLGrid gridview;
	private NLGrid gridview_class;
	private NLGrid gridview_personal;
	private ImageView person_image;
	/**
	 * 记录被系统回收时是否需要返回Panel页
	 */
	private boolean beKilledReturn = false;
	/**
	 * 从控制台跳转到其它Activity时，是否需要重新加载
	 */
	private boolean isReloadActivity = false;
	/** 当需要从应用返回时，需要延迟一组时间才加载  */
	private int reloadDelayedTime = 10;

	/**
	 * Each entry map uses the keys "ItemImage" (icon), "ItemText" (label) and "menu" (the Menun
	 * that ItemClickListener dispatches on).
	 */
	private ArrayList<HashMap<String, Object>> menuSchool;
	private ArrayList<HashMap<String, Object>> menuClass;
	private ArrayList<HashMap<String, Object>> menuPersonal;
	/**
	 * Holds only the locally configured type-3 entries, so putPersonalMenus can rebuild
	 * menuPersonal from it plus the server entries.
	 */
	private ArrayList<HashMap<String, Object>> menuPersonal_bak;
	/**
	 * Incremented on each install request, so successive downloads get ids 200, 201, 202 and so
	 * on.
	 */
	private int serviceId = 200;
	private SystemUtils systemUtils = new SystemUtils(this);

	/**
	 * A saved state with a null static user means the process was recreated. A blank UserInfo is
	 * set before super.onCreate runs, and beKilledReturn makes reloadUserInfo take the recovery
	 * path.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 如果被系统回收时，需要重新初始化
		if (savedInstanceState != null && UserInfoService.currentUserInfo == null) {
			UserInfoService.currentUserInfo = new UserInfo();
			beKilledReturn = true;
		}
		super.onCreate(savedInstanceState);
		initView();
		// This runs before message 2 is handled, because that message is queued until onCreate
		// returns; reloadUserInfo may still raise the delay to 500.
		reloadDelayedTime = 10;
	}

	private void initView() {
		MyApp.getInstance().setSkin();
		setContentView(R.layout.panel);
		// An empty skin name (isAssort) skips building the tabs and pager, and initGridView then
		// looks up the grids directly in the layout.
		if(!isAssort()){
			initViewForskin3();
		}
		// Sent as a message rather than called directly, so all data loading starts on the main
		// looper after onCreate has finished.
		updateHandler.sendEmptyMessage(2);// 用户信息并启动各种服务
	}

	// 初始个人用户头像及注销
	private void initPersonalImgaeEvent() {
		// Opens PersonImageActivity with request code 2; onActivityResult redraws the user info
		// when that screen returns result 12.
		person_image = (ImageView) findViewById(R.id.login_person_image_id);
		person_image.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				Utils.startActivityForResult(activity, PersonImageActivity.class, 2);
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
		findViewById(R.id.login_back_id).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				systemUtils.initPopuWindows();
			}
		});
		systemUtils.choiceClass_Children();
	}

	/**
	 * Page order is school, class, personal, and tabs tab1 to tab3 map to pages 0, 1 and
	 * list.size()-1, which is 2. Each tab's content is the placeholder view black, because the
	 * visible content lives in the pager.
	 */
	public void initViewForskin3() {
		final TabHost tab = (TabHost) findViewById(R.id.tabhost_main);
		tab.setup();
		final LayoutInflater inflater = LayoutInflater.from(this);
		pager = (ViewPager) findViewById(R.id.nl_pager);
		list = new ArrayList<View>();
		list.add(inflater.inflate(R.layout.schoole_app, null));
		list.add(inflater.inflate(R.layout.class_app, null));
		list.add(inflater.inflate(R.layout.personal_app, null));
		vpa = new ViewPagerAdapter(list, pager);
		View schoolTabView = inflater.inflate(R.layout.tab_item_school, null);
		tab.addTab(tab.newTabSpec("tab1").setIndicator(schoolTabView)
				.setContent(R.id.black));
		tab.addTab(tab.newTabSpec("tab2")
				.setIndicator(inflater.inflate(R.layout.tab_item_class, null))
				.setContent(R.id.black));
		tab.addTab(tab
				.newTabSpec("tab3")
				.setIndicator(inflater.inflate(R.layout.tab_item_personal, null))
				.setContent(R.id.black));
		// 当发布tab的选择项时，光标也跟随移动
		tab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				if (!noChangeTab) {
					if ("tab1".equals(tabId)) {
						vpa.setViewPagesetCurrentItem(0);
					} else if ("tab2".equals(tabId)) {
						vpa.setViewPagesetCurrentItem(1);
					} else if ("tab3".equals(tabId)) {
						vpa.setViewPagesetCurrentItem(list.size() - 1);
					}
				}
			}
		});

		// 当滑动或拖动ViewPage时，tab项也跟随改变
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				noChangeTab = true;
				// Folds the position into 0..2 for three pages; for example, position 4 becomes
				// tab 1.
				position = position % list.size();
				vpa.setCureentRadioButtontIndex(position);
				tab.setCurrentTab(position);
				noChangeTab = false;
			}

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

		});
		vpa.setFirstViewPage(true);
		// A positive "currentPageIndex" extra opens that page directly (2 shows the personal
		// page); 0 or a missing extra keeps the first page.
		int turntoPage = getIntent().getIntExtra("currentPageIndex", 0) ;
		if(turntoPage > 0){
			vpa.setViewPagesetCurrentItem(turntoPage);
		}
	}

	/**
	 * 加载控制台界面
	 */
	private void initViewData() {
		// Menus are built on the calling thread, and binding waits reloadDelayedTime ms (10
		// normally, 500 after recovery). In the single-layout skin, class entries are appended to
		// the school list and share one grid, so gridview_class gets no adapter.
		initGridView();
		initMenuMap();
		Utils.runOnUiThread(new Runnable() {
			public void run() {
				MyApp.getInstance().setSkin();
				if(isAssort()){
					menuSchool.addAll(menuClass);
				}else{
					SimpleAdapter saImageItems = new SimpleAdapter(PanelActivity.this, menuClass, R.layout.panel_item,
							new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText });
					gridview_class.setAdapter(saImageItems);
					gridview_class.setOnItemClickListener(new ItemClickListener(menuClass));
				}
				
				SimpleAdapter saImageItems = new SimpleAdapter(PanelActivity.this, menuSchool, R.layout.panel_item,
						new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText });
				gridview.setAdapter(saImageItems);
				gridview.setOnItemClickListener(new ItemClickListener(menuSchool));
				Tools.doAnimationFade(gridview);
				// The personal adapter is built here but attached later through message 5, once
				// getInlinegetPersonalMenu has filled menuPersonal.
				SimpleAdapter saImageItems1 = new SimpleAdapter(PanelActivity.this, menuPersonal,
						R.layout.panel_personal_item, new String[] { "ItemImage", "ItemText" }, new int[] {
								R.id.ItemImage, R.id.ItemText });
				getInlinegetPersonalMenu(saImageItems1);
			}
		}, reloadDelayedTime);
	}

	private void initYouerView() {
		try {
			// Only for this user kind; the skin name "gn" changes two backgrounds, "wd" changes a
			// tab label, and any other skin is left alone.
			if (UserInfoService.isYouer()) {
				
				String skinName = MyApp.skinName.get(MyApp.getInstance().getSkinId());
				if ("gn".equals(skinName)) {
					getWindow().getDecorView().findViewById(R.id.ll_school).setBackgroundResource(R.drawable.school_tabhost_select_yr);
					list.get(0).findViewById(R.id.school_app_iv).setBackgroundResource(R.drawable.school_app_title_yr);
				} else if ("wd".equals(skinName)){
					((TextView)getWindow().getDecorView().findViewById(R.id.textView1)).setText(R.string.panel_tab_school_yr);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a view missing from the current layout, is logged and the
			// screen continues.
			Tools.printStackTrace(this, e);
		}
	}

	private void initGridView() {
		if(isAssort()){
			gridview = (NLGrid) findViewById(R.id.gridview);
			gridview_class = (NLGrid) findViewById(R.id.gridview_class);
			gridview_personal = (NLGrid) findViewById(R.id.gridview1);
		}else{
			// The pager layout finds each grid inside its own page view, in the order pages were
			// added.
			gridview = (NLGrid) list.get(0).findViewById(R.id.gridview);
			gridview_class = (NLGrid) list.get(1).findViewById(R.id.gridview_class);
			gridview_personal = (NLGrid) list.get(2).findViewById(R.id.gridview1);
		}
	}

	/**
	 * Keeps the list reference, not a copy, so in-place refills by putPersonalMenus are seen on
	 * later clicks.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		private ArrayList<HashMap<String, Object>> menuls = null;

		public ItemClickListener(ArrayList<HashMap<String, Object>> menulList) {
			this.menuls = menulList;
		}

		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				HashMap<String, Object> item = menuls.get(position);
				Menun menun = (Menun) item.get("menu");
				// Entries with a null or empty activity name do nothing.
				if (menun.getActivity() == null || "".equals(menun.getActivity())) {
					return;
				} else if (menun.appType == 1) { // 安装包应用
					startPersonalActivity(menun);
				} else if (menun.appType == 2) { // 移动应用
					startPhonegap(menun.appId, menun.compCLS);
				}else {
					// Names containing AppStoreActivity choose one of two fixed web entries; any
					// other such name does nothing.
					if (menun.getActivity().indexOf("AppStoreActivity") != -1) {
						// 启动二通用phonegap应用
						if (menun.getActivity().equals("AppStoreActivity1")) {
							startPhonegap("00111", "http://203.0.113.1/jxpt2app_td/login.aspx?platformType=android");
						} else if(menun.getActivity().equals("AppStoreActivity2")){
							startPhonegap("huizt", "http://203.0.113.2:8001/service/Login?loginType=phone");
						}
					} else {
						// The name is relative to the activity package. It is saved as
						// "lastActivity" before launching, so reloadActivity can reopen it after
						// recovery; an unknown class throws and is logged.
						String className = "com.selritia.jxhd.client.yxt.activity." + menun.getActivity();
						SPUtil.setValue("lastActivity", className);
						Class<?> cls = Class.forName(className);
						Utils.startActivity(activity, cls);
					}
				}
			} catch (Exception e) {
				Log.e("PanelActivity", e.getMessage(), e);
			}
		}
	}

	/**
	 * 加载各种菜单
	 */
	private void initMenuMap() {
		MenuService service = new MenuService(this);
		Class<R.drawable> draw = R.drawable.class;
		List<Menun> menuList = service.getMenuList();
		menuSchool = new ArrayList<HashMap<String, Object>>();
		menuClass = new ArrayList<HashMap<String, Object>>();
		menuPersonal = new ArrayList<HashMap<String, Object>>();
		menuPersonal_bak = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuList.size(); i++) {
			try {
				Menun menun = (Menun) menuList.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The icon string names a static field of R.drawable, and that field's int value
				// is the resource id. The argument to getInt is ignored for static fields. A
				// missing field throws, which skips only that entry.
				map.put("ItemImage", draw.getDeclaredField(menun.getIcon()).getInt(menun.getIcon()));
				map.put("ItemText", menun.getName());
				map.put("menu", menun);
				// Type "1" goes to school, "2" to class, and "3" to both personal lists; other
				// values are dropped, and a null type throws and skips the entry.
				if (menun.getActivityType().equals("1")) { // 学校应用
					menuSchool.add(map);
				} else if (menun.getActivityType().equals("2")) {
					menuClass.add(map);
				} else if (menun.getActivityType().equals("3")) { // 我的应用
					menuPersonal.add(map);
					menuPersonal_bak.add(map);
				}
			} catch (Exception e) {
				Tools.printStackTrace(this, e);
			}
		}
		return;
	}

	/**
	 * 显示用户信息及加载头像
	 */
	private void showUserInfo() {
		UserInfo userinfo = ((MyApp) activity.getApplication()).getInfo();
		TextView personName = (TextView) activity.findViewById(R.id.login_person_name_id);
		// User type 40 gets a suffix after the name; all others show the bare name.
		if (userinfo.getUserType() == 40) {
			personName.setText(userinfo.getUsername() + "老师");
		} else {
			personName.setText(userinfo.getUsername());
		}
		personName.getPaint().setFakeBoldText(true);
		try {
			person_image.setImageDrawable(userinfo.getPhoto());
		} catch (Exception e) {
			// If the photo cannot be set, the avatar is hidden rather than left broken.
			Log.e("PanelActivity", e.getMessage(), e);
			person_image.setVisibility(View.GONE);
		}
	}

	/**
	 * 被回收或需返回控制台时，重新读取用户信息并启动服务
	 */
	private void reloadUserInfo() {
		Bundle b = getIntent().getExtras();
		// Runs after a process recreation or when the intent carries returnPanel=true. The longer
		// delay gives the restarted services time before the menus bind and the last activity
		// reopens.
		if (beKilledReturn || (b != null && b.getBoolean("returnPanel", false))) {
			reloadDelayedTime = 500;
			try {
				if (beKilledReturn) {
					MyApp.toastMakeTextLong("帐号在别处登录或会话已超时.");
				} else {
					MyApp.toastMakeTextLong("很抱歉,网络出现异常,请重新操作.");
				}
				UserInfo userInfo = UserInfo.readUserInfo();
				// Missing stored user info is treated as failure, so the catch ends the process
				// instead of running without a user.
				if (userInfo == null)
					throw new Exception();
				StateService.start();
				isReloadActivity = true;
			} catch (Exception e) {
				Log.e("PanelActivity", e.getMessage(), e);
				android.os.Process.killProcess(android.os.Process.myPid());// 干掉当前应用
			} finally {
				// Both triggers are cleared whatever the outcome, so the same intent cannot start
				// recovery again.
				beKilledReturn = false;
				getIntent().removeExtra("returnPanel");
			}
		}
	}

	/**
	 * 处理从控制台跳转到其它Activity时，是否需要重新加载操作
	 */
	private void reloadActivity() {
		// A per-class counter stops repeated reopening. At 0 it becomes 1 and the activity
		// reopens; at 1 it is reset to 0 and nothing opens. So three recoveries with the same
		// class saved give open, skip, open.
		if (isReloadActivity) {
			try {
				Bundle bundle = new Bundle();
				// 获取上次从控制台跳转的Activity类名
				final String className = SPUtil.getValue("lastActivity", "");
				if (!"".equals(className)) {
					// Only this activity receives extra startup values built from the current
					// user.
					if ("com.selritia.jxhd.client.yxt.activity.weibo.WeiboMainActivity".equals(className)) {
						bundle.putInt("action", 1);
						bundle.putLong("userId", UserInfoService.currentUserInfo.getUserId());
						bundle.putString("userName", UserInfoService.currentUserInfo.getUsername());
					}
					// 上次启动的Activity启动次数
					int appActivityTime = SPUtil.getValue(className, 0);
					if (appActivityTime > 0) {
						// 启动次超过一次，则不再自动跳转
						SPUtil.setValue(className, 0);
					} else {
						// 上次启动的Activity启动次数加一
						SPUtil.setValue(className, appActivityTime + 1);

						final Bundle bImpact = bundle;
						Utils.runOnUiThread(new Runnable() {
							public void run() {
								MyApp.getInstance().setSkin();
								try {
									Utils.startActivity(activity, Class.forName(className), bImpact);
								} catch (ClassNotFoundException e) {
									Log.e("PanelActivity", e.getMessage(), e);
								}
							}
						}, reloadDelayedTime);

						// Cleared at once, before the delayed runnable fires; the runnable holds
						// its own final copy of className, so it is unaffected.
						SPUtil.setValue("lastActivity", "");// 清空上次启动的Activity类名
					}
				}
			} catch (Exception e) {
				Log.e("PanelActivity", e.getMessage(), e);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called, so Back never finishes the activity here; the exit dialog handles
		// leaving. Returning false leaves every key unhandled by this method.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			systemUtils.exitDialog();
		}
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.panel_person_password:
			Utils.startActivity(PanelActivity.this, ModifyPassWord.class); // 修改密码
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Shows the app's popup instead of the options menu, and returning false stops the system
		// menu from showing.
		systemUtils.initPopuWindows();
		return false;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Adds an item so the menu has something to open, which in turn triggers onMenuOpened.
		menu.add("menu");
		return super.onPrepareOptionsMenu(menu);
	}

	private void startPersonalActivity(Menun menun) {
		String packageName = menun.getPackageName();
		PackageManager pm = getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);

		// Only when there is no launch intent and no package info is the package downloaded and
		// installed through UpdateService.
		if (intent == null && !isHavePackageInfo(packageName)) {
			UpdateService updateService = new UpdateService(MyApp.getCurrentActivity());
			updateService.installOtherApk(menun.getName(), menun.downloadUrl, serviceId++);
		} else {
			// Three fixed package names get dedicated starters. Other packages launch by
			// sourcePlatform: 1 uses the inline token, 2 uses a request token, and other values do
			// nothing.
			if ("com.dmx.lbs".equals(packageName)) {
				startAppLBS(menun);
			} else if ("cn.mellerex.weibo".equals(packageName)) {// 微博
				if (menun.getName().equals("名师大讲堂")) {
					startMellerexWeibo("active_list");
				} else {
					startMellerexWeibo(null);
				}
			} else if ("air.com.selritia.ydt".equals(packageName)) { // 翼点通
				startSynchronousClass(menun);
			} else if (menun.sourcePlatform == 1) { // 源自内网
				startAppInline(intent);
			} else if (menun.sourcePlatform == 2) {// 源自外网
				startAppByToken(intent, menun);
			}
		}
	}

	// 判断APP是否已安装
	private boolean isHavePackageInfo(String packageName) {
		try {
			PackageManager pm = getPackageManager();
			// getPackageInfo throws for a package that is not installed; the catch turns that into
			// false.
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
			if (packageInfo != null) {
				return true;
			}
		} catch (Exception e) {
			Log.e("PanelActivity", e.getMessage(), e);
		}
		return false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == 12) {
			/* 显示用户信息 */
			showUserInfo();
		}
	}

	/**
	 * 界面消息处理
	 */

	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Codes: 2 runs the full load sequence, 3 starts the Intent in obj, and 5 attaches the
			// SimpleAdapter in obj to the personal grid. The handler belongs to the main thread,
			// so worker threads touch the UI only through it.
			if (msg.what == 2) {
				// 加载用户信息
				reloadUserInfo();
				// 加载优儿界面
				initYouerView();
				// 加载菜单
				initViewData();
				// 初始头像及注销事件
				initPersonalImgaeEvent();
				// 加载activity
				reloadActivity();
				// 显示用户信息
				showUserInfo();
			} else if (msg.what == 3) {
				try {
					Intent intent = (Intent) msg.obj;
					startActivity(intent);
				} catch (Exception e) {
					Log.e("PanelActivity", e.getMessage(), e);
				}
			} else if (msg.what == 5) {
				try {
					SimpleAdapter saImageItems = (SimpleAdapter) msg.obj;
					gridview_personal.setAdapter(saImageItems);
					gridview_personal.setOnItemClickListener(new ItemClickListener(menuPersonal));
				} catch (Exception e) {
					Log.e("PanelActivity", e.getMessage(), e);
				}
			}
		}
	};

	private boolean isAssort() {
		// The skin id maps to a name; an empty name selects the single-layout skin.
		return MyApp.skinName.get(MyApp.getInstance().getSkinId()).equals("");
	}

	private void getInlinegetPersonalMenu(final SimpleAdapter saImageItems) {
		// Binds Bitmap values (server icons) to ImageViews. For anything else it returns false, so
		// SimpleAdapter's default binding handles resource ids and text.
		saImageItems.setViewBinder(new SimpleAdapter.ViewBinder() {

			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean result = false;
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView imageView = (ImageView) view;
					Bitmap bmp = (Bitmap) data;
					imageView.setImageBitmap(bmp);
					result = true;
				}
				return result;
			}
		});
		try {
			// Shows the cached "personalMenus" JSON first, then the worker thread below fetches a
			// fresh list, so the grid may be filled twice; a parse failure is only logged.
			JSONTokener jt = new JSONTokener(ApplicationUtils.readSP.getString("personalMenus", ""));
			JSONObject jo = (JSONObject) jt.nextValue();
			// 解析JSON数据
			putPersonalMenus(new UserInfoService().getPersonalMenu(jo));

			Message msg = updateHandler.obtainMessage(5, saImageItems);
			updateHandler.sendMessage(msg);
		} catch (JSONException e1) {
			Log.e("UserInfoService", e1.getMessage(), e1);
		}

		new Thread(new Runnable() {
			public void run() {
				try {
					// 解析JSON数据
					final ArrayList<PersonalMenu> pms = new UserInfoService().getPersonalMenus();
					// The refill is posted to the main thread because it changes menuPersonal,
					// which the attached adapter reads.
					updateHandler.post(new Runnable() {
						public void run() {
							try {
								putPersonalMenus(pms);

								Message msg = updateHandler.obtainMessage(5, saImageItems);
								updateHandler.sendMessage(msg);
							} catch (Exception e) {
								Log.e("PanelActivity", e.getMessage(), e);
							}
						}
					});
				} catch (Exception e) {
					Log.e("PanelActivity", e.getMessage(), e);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	private void putPersonalMenus(ArrayList<PersonalMenu> pms) {
		// Rebuilds from the backup each time, so repeated calls do not pile up. For example, 2
		// local and 3 server entries give 5, and a second call gives 5 again, not 8.
		menuPersonal.clear();
		menuPersonal.addAll(menuPersonal_bak);
		for (PersonalMenu pm : pms) {
			Menun menun = new Menun();
			menun.setName(pm.appName);
			menun.setPackageName(pm.compPkg);
			menun.downloadUrl = pm.downloadUrl;
			menun.sourcePlatform = pm.sourcePlatform;
			menun.compCLS = pm.compCLS;
			menun.appType = pm.appType;
			menun.appId = pm.appId;
			HashMap<String, Object> map = new HashMap<String, Object>();
			// ItemImage can hold a server image here, which the ViewBinder draws when it is a
			// Bitmap.
			map.put("ItemImage", pm.image);
			map.put("ItemText", pm.appName);
			map.put("menu", menun);
			menuPersonal.add(map);
		}
	}

	// 获取requestToken
	private void startAppByToken(final Intent intent, final Menun menun) {
		Utils.showProgressDialog(this, "请稍候", "正在获取身份验证码……");
		new Thread(new Runnable() {
			public void run() {
				try {
					Intent mIntent = intent;
					String Token = new UserInfoService().getRequestToken(menun.appId);
					// An empty token shows a toast and ends the thread; the finally block still
					// dismisses the progress dialog on every path.
					if (Token == null || "".equals(Token)) {
						MyApp.toastMakeTextLong("获取不到requestToken，应用启动失败！");
						return;
					}
                    // A non-empty compCLS replaces the package's launch intent with an explicit
                    // component in that package.
                    if(!TextUtils.isEmpty(menun.compCLS)){
                        mIntent =  new Intent();
                        mIntent.setComponent(new ComponentName(menun.getPackageName(), menun.compCLS));
                    }
					mIntent.putExtra("requestToken", Token);
					mIntent.putExtra("platformKey", BaseCommand.platformKey);

					// Sent as message 3 so startActivity runs on the main thread.
					Message msg = updateHandler.obtainMessage(3, mIntent);
					updateHandler.sendMessage(msg);
				} catch (Exception e) {
					Log.e("PanelActivity", e.getMessage(), e);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	// 获取requestToken并启动指定组件
	private void startAppLBS(final Menun menun) {
		Utils.showProgressDialog(this, "请稍候", "正在获取身份验证码……");
		new Thread(new Runnable() {
			public void run() {
				try {
					String requestToken = new UserInfoService().getRequestToken(menun.appId);

					if (requestToken == null || "".equals(requestToken)) {
						MyApp.toastMakeTextLong("获取不到requestToken，应用启动失败！");
						return;
					}
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.putExtra("requestToken", requestToken);
					intent.putExtra("platformKey", BaseCommand.platformKey);
					intent.setComponent(new ComponentName(menun.getPackageName(), menun.compCLS));
					// Replaces the MAIN action set in the constructor; the launcher category
					// stays.
					intent.setAction(Intent.ACTION_VIEW);

					Message msg = updateHandler.obtainMessage(3, intent);
					updateHandler.sendMessage(msg);
				} catch (Exception e) {
					Log.e("PanelActivity", e.getMessage(), e);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	// 微博
	private void startMellerexWeibo(final String category) {
		Utils.showProgressDialog(this, "请稍候", "正在获取身份验证码……");
		new Thread(new Runnable() {
			public void run() {
				try {
					String Token = new UserInfoService().getInlineToken();
					if (Token == null || "".equals(Token)) {
						MyApp.toastMakeTextLong("对不起，您所在的学校尚未开通该功能，请联系客服人员。");
						return;
					}
					Intent intent = new Intent();
					intent.setComponent(new ComponentName("cn.mellerex.weibo", "cn.mellerex.LoginActivity"));
					intent.putExtra("token", Token);
					// The menu entry matched by name passes "active_list"; all others pass null
					// and add no category.
					if (category != null)
						intent.addCategory(category);
					Log.i("cn.mellerex.weibo","category="+category);
					Message msg = updateHandler.obtainMessage(3, intent);
					updateHandler.sendMessage(msg);
				} catch (Exception e) {
					Log.e("PanelActivity", e.getMessage(), e);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	// 获取动态token（直接集成）
	private void startAppInline(final Intent intent) {
		Utils.showProgressDialog(this, "请稍候", "正在获取身份验证码……");
		new Thread(new Runnable() {
			public void run() {
				try {
					String Token = new UserInfoService().getInlineToken();
					if (Token == null || "".equals(Token)) {
						MyApp.toastMakeTextLong("获取不到requestToken，应用启动失败！");
						return;
					}
					// Reuses the package manager's launch intent, adding only the inline token.
					intent.putExtra("token", Token);
					Message msg = updateHandler.obtainMessage(3, intent);
					updateHandler.sendMessage(msg);
				} catch (Exception e) {
					Log.e("PanelActivity", e.getMessage(), e);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	// 启动Phonegap应用
	private void startPhonegap(final String appKey, final String url) {
		// Devices below API level 9 get a toast and no request is made.
		if (Build.VERSION.SDK_INT < 9) {
			Utils.showToast("此设备不支持该功能，请升级设备系统。");
		} else {
			Utils.showProgressDialog(this, "请稍候", "正在获取身份验证码……");
			new Thread(new Runnable() {
				public void run() {
					try {
						String requestToken = new UserInfoService().getRequestToken(appKey);
						if (requestToken == null || "".equals(requestToken)) {
							MyApp.toastMakeTextLong("获取不到requestToken，启动失败！");
							return;
						}
						Intent intent = new Intent();

						intent.setClass(activity, Class.forName("com.selritia.jxhd.client.yxt.activity.common.AppStoreActivity"));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						String diviStr = "?";
						// Picks the query separator. For example, "x?a=1" becomes
						// "x?a=1&requestToken=T&platformKey=K", while "x" becomes
						// "x?requestToken=T&platformKey=K".
						if(url.indexOf("?") != -1){
							diviStr = "&";
						}
						intent.putExtra("url", url+diviStr+"requestToken="+requestToken+"&platformKey="+BaseCommand.platformKey);
						Message msg = updateHandler.obtainMessage(3, intent);
						updateHandler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("PanelActivity", e.getMessage(), e);
					} finally {
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	// 启动翼点通
	private void startSynchronousClass(final Menun menun) {

		Utils.showProgressDialog(this, "请稍候", "正在获取身份验证码……");
		new Thread(new Runnable() {
			public void run() {
				try {
					String Token = new UserInfoService().getRequestToken(menun.appId);
					if (Token == null || "".equals(Token)) {
						MyApp.toastMakeTextLong("对不起，您所在的学校尚未开通《翼点通》，请联系客服人员。");
						return;
					}
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(menun.getPackageName(), menun.compCLS));
					intent.putExtra("requestToken", Token);
					intent.putExtra("platformKey", BaseCommand.platformKey);
					// The same token and key are also packed into the data Uri as comma-separated
					// pairs, alongside the extras.
					intent.setData(Uri.parse("requestToken=" + Token + ",platformKey=" + BaseCommand.platformKey));
					Message msg = updateHandler.obtainMessage(3, intent);
					updateHandler.sendMessage(msg);
				} catch (Exception e) {
					Log.e("PanelActivity", e.getMessage(), e);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// menuPersonal and menuPersonal_bak share map objects, so clearing the maps through one
		// list also empties them in the other; both lists are cleared regardless.
		clearArrayListMenu(menuSchool);
		clearArrayListMenu(menuClass);
		clearArrayListMenu(menuPersonal);
		clearArrayListMenu(menuPersonal_bak);
		if(list!= null){
			list.clear();
		}
		if(systemUtils != null){
			systemUtils.clear();
		}
		gridview = null;
		gridview_class = null;
		gridview_personal = null;
		super.onDestroy();
	}
	
	private void clearArrayListMenu(final ArrayList<HashMap<String, Object>> menu){
		// Null lists are skipped, because onDestroy can run before initMenuMap has created them.
		if(menu !=null){
			for (final HashMap<String, Object> temp : menu) {
				temp.clear();
			}
			menu.clear();
		}
	}
}
