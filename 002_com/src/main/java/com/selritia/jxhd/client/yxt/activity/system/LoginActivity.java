/*
 * Runs a login screen that fills the account from launch extras or from the "UserInfo"
 * preferences, may submit it automatically, and performs the network login on a worker thread. The
 * worker reports back through updateHandler codes: 0 for a fetched version, 1 for success, 404 for
 * rejected credentials and 405 for an exception. Busy state and "validate code required" are not
 * fields: they are read from the visibility of the progress bar and the validate layout, so view
 * visibility is shared state that every path must keep consistent. A captcha image with a random
 * key is loaded once the platform requires it and a one-day attempt counter reaches three. Results
 * from the phone validation, platform switch and registration screens arrive in onActivityResult
 * and may retry login, and a connectivity receiver retries it when the network returns.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.AlbumAddPhotoActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.common.WebviewActivity;
import com.selritia.jxhd.client.yxt.datamodel.Splash;
import com.selritia.jxhd.client.yxt.datamodel.system.Version;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.service.system.StateService;
import com.selritia.jxhd.client.yxt.service.system.UpdateService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.aes.AES;
import com.selritia.jxhd.client.yxt.util.AnimationLogin;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.NLChoiceDialog;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.UserUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.KeyboardLayout;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.UUID;

public class LoginActivity extends BaseActivity {

	/**
	 * Time in milliseconds of the last back press; a second press within 2000 ms of it exits the
	 * application.
	 */
	private long exitTime = 0;
	/**
	 * Counts failed logins only when platform switching is allowed; checkErrorLoginTimes goes 0 to
	 * 1 to 2, and on the third failure it shows the current platform name and resets to 0.
	 */
	private int errorLoginTimes = 0;
	private UpdateService updateService;
	private LoginService loginService;
	private Bundle bundle;
	/**
	 * True when the launch extras carry returnLogin=true; this skips the version check and the
	 * stored-credential auto-login.
	 */
	private boolean isReturnLogin = false;
	/**
	 * Static, so it survives across instances of this screen; it is set when an update was found
	 * and makes a successful login stay on this screen once.
	 */
	public static boolean isHaveNewVersion = false;
	/**
	 * Cleared when the version check could not run or an update was found; the stored-credential
	 * auto-login in initData requires it to be true.
	 */
	private boolean isCheckAppStatePass = true;
	private Bitmap mBitmap;
	private BroadcastReceiver mNetworkStateReceiver;
	/**
	 * Static, so only the first connectivity broadcast in the process is ignored, typically the
	 * one delivered right after registration; later instances of this screen react to their first
	 * broadcast.
	 */
	public static boolean isFirstReceiveBroadcast = true;
	private UserInfoService userinfoService;

	private SharedPreferences sharePref;
	private CheckBox cbShowPwd;
	private EditText etUid, etPwd, etVCd;
	
	private AnimationLogin mAnimationLogin;
	private Button btnLogin;
	private ScrollView login_scoll;
	private View ll_appName, progressBar, ll_forget, ll_login;
	private View llValidate, ivValidateDiv,ll_userType;// 验证码布局
	private ImageView ivValidate; // 验证码图片
	private ImageView ivValidateRefresh;
	private View pbValidate;
	/**
	 * Holds the text typed in the code box, captured by login() and cleared by initValidate.
	 */
	private String mValidateCode;
	/**
	 * Key of the captcha image currently shown, set only after that image has loaded; null blocks
	 * login whenever the validate layout is visible.
	 */
	private String mValiateKey;
	private String mUsername;
	private String mPassword;
	private TextView tv_forget;
	private TextView tv_appName, tv_userType, tv_login;
	private NLChoiceDialog typeDialog;
	
	/**
	 * Request codes that onActivityResult matches to the phone validation, platform switch and
	 * registration screens.
	 */
	private final int REQUEST_VALIDATE_TELECOM_CARD = 100;
	private final int REQUEST_SWITCH_PLATFORM = 101;
	private final int REQUEST_LOGIN = 102;
	/**
	 * Created while the activity is constructed on the main thread, so the worker threads post UI
	 * changes here by message code instead of touching views directly.
	 */
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					// Only the first detected update in the process starts updateVersion; clearing
					// isCheckAppStatePass also stops a later stored-credential auto-login.
					if (!isHaveNewVersion && null != version && updateService.hasNewVersion(version)) {
						isHaveNewVersion = true;
						isCheckAppStatePass = false;
						updateService.updateVersion(version);
					}
				} catch (Exception e) {
					Log.e("LoginActivity", e.getMessage(), e);
				}
			} else if (msg.what == 1) { // 登录成功
				// On success, navigation happens only when no update is pending; otherwise the
				// button is restored and the flag is reset so the next attempt can proceed.
				if (!isHaveNewVersion) {
					Utils.startActivity(LoginActivity.this, MainPanelActivity.class);
					finish();
				} else {
					// The progress bar is visible at this point, so this call hides it and shows
					// the button again.
					changeLoginProgressBarStat();
					isHaveNewVersion = false;
				}
			} else if (msg.what == 404) {
				// Code 404 means loginService.login returned false.
				changeLoginProgressBarStat();
				ApplicationUtils.toastMakeTextLong(R.string.id_pwd_error);
				checkErrorLoginTimes();
			} else if (msg.what == 405) {
				// Code 405 means an exception during login or loadUserInfo; the captcha is
				// reloaded because the attempt counter has grown.
				changeLoginProgressBarStat();
				checkErrorLoginTimes();
				initValidate();
			}
		}
	};
	/**
	 * Platform version info written by the checkVersion worker and read by the handler and
	 * login(); null means the check has not run or has failed.
	 */
	private Version version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// currentUserInfo is created before super.onCreate; checkMellerexYxt may set it back to null and
		// exit the process.
		if (UserInfoService.currentUserInfo == null) {
			UserInfoService.currentUserInfo = new UserInfo();
		}
		super.onCreate(savedInstanceState);
		checkMellerexYxt();// 判断是否是天翼校园，如果是的话，返回天翼校园
		setContentView(R.layout.login);

		// The bundle and the preferences must be set before checkAppState and initData, which read
		// them.
		bundle = getIntent().getExtras();
		mAnimationLogin = new AnimationLogin(this, bundle);
		updateService = new UpdateService(this);
		loginService = new LoginService();
		isReturnLogin = bundle != null && bundle.getBoolean("returnLogin", false);
		sharePref = getSharedPreferences("UserInfo", 0);
		// This may start the version worker before the views exist; the worker touches views only
		// through updateHandler.
		checkAppState();

		// Views must be bound before the init steps below, which attach listeners and read
		// visibility.
		initWidget();

		initWidgetEvent();
		initSwitchPlatform();
		initSwitchUserType();
		initLogin();
		// initData may already call login(), which shows the progress bar.
		initData();
		// Skipped when a login started in initData, since initValidate would clear the key and
		// code that the attempt relies on.
		if (!isLogining()) {
			initValidate();
		}
		registerReceiverBroadcastReceiver();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Runs each time the window regains focus, not only on the first focus.
			mAnimationLogin.showAnimation();
		}
	}

	private void checkAppState() {
		if (isReturnLogin == false) { // 不是登录后设置中切换登录帐号进入的
			checkVersion();
		}
	}

	private void initWidget() {
		btnLogin = (Button) findViewById(R.id.btn_login_login);
		etUid = (EditText) findViewById(R.id.et_login_uid);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);
		etVCd = (EditText) findViewById(R.id.et_validate);
		cbShowPwd = (CheckBox) findViewById(R.id.cb_login_showpwd);
		login_scoll = (ScrollView) findViewById(R.id.login_scoll);
		progressBar = findViewById(R.id.ll_progressbar);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_appName = (TextView) findViewById(R.id.tv_app_name);
		tv_userType = (TextView) findViewById(R.id.tv_user_type);
		tv_login = (TextView)findViewById(R.id.tv_login);
		ivValidate = (ImageView) findViewById(R.id.iv_validate);
		ivValidateRefresh = (ImageView) findViewById(R.id.iv_validate_refresh);
		pbValidate = findViewById(R.id.pb_validate);
		llValidate = findViewById(R.id.ll_validate);
		ivValidateDiv = findViewById(R.id.iv_validate_div);
		ll_forget = findViewById(R.id.ll_bottom_forget);
		ll_appName = findViewById(R.id.ll_bottom_app_name);
		ll_userType = findViewById(R.id.ll_bottom_user_type);
		ll_login = findViewById(R.id.ll_bottom_login);

		setForgetTextView();
		setBackgroundDrawable();
		setForgetworldStat(true);
		// Alpha 200 of 255 makes the progress overlay background about 78% opaque.
		progressBar.getBackground().setAlpha(200);
	}

	private void initWidgetEvent() {
		// 显示密码
		cbShowPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					Tools.setSelection(etPwd);
				} else {
					etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					Tools.setSelection(etPwd);
				}
			}
		});
		// 登陆事件
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		// KeyboardLayout reports keyboard state changes as codes.
		KeyboardLayout layout = (KeyboardLayout) findViewById(R.id.login_keyboardLayout);
		layout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				// For state -3 the view scrolls by the screen height minus the scroll view height,
				// clamped at 0; for example, 1920 minus 1200 gives a scroll of 720.
				case -3:
					int height = ApplicationUtils.getScreenHeight();
					height = height - login_scoll.getHeight();
					if (height < 0) {
						height = 0;
					}
					setBottomBarStat(false);
					login_scoll.scrollTo(0, height);
					break;
				case -2:
					// The bottom bar stays hidden while a login is running.
					if (!isLogining()) {
						setBottomBarStat(true);
					}
					login_scoll.scrollTo(0, 0);
					break;
				}
			}

		});
		// 点击忘记密码
		tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				mBundle.putString("MODULE_NAME", Tools.getText(tv_forget));
				mBundle.putString("url", Global.WebServerPath + "GetPasswordV3.aspx");
				mBundle.putBoolean("addAndroidInterface", true);
				mBundle.putBoolean("pushUpOut", true);
				Utils.startActivity(LoginActivity.this, WebviewActivity.class, mBundle);
				overridePendingTransition(R.anim.push_up_in2, R.anim.push_up_out2);
			}
		});
		ivValidateRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh is ignored during a login, or when Tools.isFastDoubleClick(3000) reports
				// a repeat click.
				if (isLogining() || Tools.isFastDoubleClick(3000)) {
					return;
				}
				initValidate();
			}
		});
		etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The keyboard Done action goes through autoLogin's silent checks; returning
					// false leaves the event unconsumed.
					autoLogin();
				}
				return false;
			}
		});
		Tools.addClearToEditText(new Runnable() {
			@Override
			public void run() {
				// Toggling off and on runs the checkbox listener twice, ending with the
				// visible-text transformation applied again after the field is cleared.
				if (Tools.isEmpty(etPwd) && cbShowPwd.isChecked()) {
					cbShowPwd.setChecked(false);
					cbShowPwd.setChecked(true);
				}
			}
		}, etPwd);
		Tools.addClearToEditText(null, etUid);
	}

	/**
	 * Extras with both account and password start a login at once, regardless of isReturnLogin or
	 * version state; otherwise stored values are used.
	 */
	private void initData() {
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("account"))
				&& !TextUtils.isEmpty(bundle.getString("password"))) {
			etUid.setText(bundle.getString("account"));
			etPwd.setText(bundle.getString("password"));
			// Called again so the platform prompt is shown before login() checks the platform
			// selection.
			initSwitchPlatform();
			login();
		} else {
			boolean autoLogin = sharePref.getBoolean("autoLogin", false);
			String uid = sharePref.getString("Username", "");
			String pwd = AES.decrypt(sharePref.getString("Password", ""));
			// The username is always restored, but the password only when auto-login is enabled
			// and both stored values are non-empty.
			etUid.setText(uid);
			if (autoLogin && !"".equals(uid) && !"".equals(pwd)) {
				etPwd.setText(pwd);
				if (!isReturnLogin && isCheckAppStatePass && !isHaveNewVersion) {
					login();
				}
			}
		}
	}

	private void login() {
		// The guards run in this order and each one returns early: platform, empty fields,
		// captcha, network, then the Tools.isTelecomCard check on the username.
		if (Global.isNotSelected()) {
			showPromptDialog();
			return;
		}
		mUsername = Tools.getText(etUid);
		mPassword = Tools.getText(etPwd);
		mValidateCode = Tools.getText(etVCd);

		if (TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
			Utils.showToast(this, R.string.please_fill_id_pwd);
			return;
		}
		// When the validate layout is visible, both a loaded captcha key and a typed code are
		// required.
		if (isNeedValidateCode() && (TextUtils.isEmpty(mValiateKey) || TextUtils.isEmpty(mValidateCode))) {
			Utils.showToast(this, R.string.please_fill_validate_code);
			return;
		}
		// 判断网络环境
		if (!Tools.isNetworkAvailableAndshowSetNetworkDialog(this)) {
			return;
		}
		// 判断电信卡信息
		if (!Tools.isTelecomCard(this, mUsername)) {
			return;
		}
		// This retries the version fetch asynchronously, and only when the extras carry Main=true;
		// this attempt does not wait for it.
		if (null == version) { // 如果本地缓存链接服务器是否成功，则重新获取一次
			checkVersion();
		}
		final SharedPreferences.Editor editor = sharePref.edit();
		// The username is saved before the attempt, so it is kept even when the login fails.
		editor.putString("Username", mUsername).commit();
		Tools.hideSoftInput(this);
		Utils.showProgressDialog(this, "请稍候", "正在登录中...");
		// Showing the progress bar here is what makes isLogining() true until the handler or
		// onActivityResult hides it.
		changeLoginProgressBarStat();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String mValidateStr = null;
					try {
						if (isNeedValidateCode()) {
							// The server receives "key,code", for example a UUID key and the typed
							// code "ab12" give "<uuid>,ab12".
							mValidateStr = mValiateKey + "," + mValidateCode;
						}
						boolean rs = loginService.login(mUsername, mPassword, mValidateStr);
						if (rs == true) {
							// The encrypted password and the auto-login flag are stored only after
							// a successful login.
							editor.putBoolean("autoLogin", true)
								.putString("Password", AES.encrypt(mPassword)).commit();
							if(UserInfoService.isNeedValidateCode){
								// Loading of the user data continues in onActivityResult once the
								// validation screen returns.
								Utils.startActivityForResult(LoginActivity.this,ValidateTelecomCardActivity.class,REQUEST_VALIDATE_TELECOM_CARD);
							}else{
								// loadUserInfo runs on this worker thread, and any exception it
								// throws becomes message 405.
								loadUserInfo();
							}							
						} else {
							updateHandler.sendEmptyMessage(404);
						}
					} catch (Exception e) {
						updateHandler.sendEmptyMessage(405);
					}
				} finally {
					Utils.dismissProgressDialog();
					
					// 登录次数计数，一天内有效
					SPUtil.setValueValidTime("LOGIN_VALIDATE_CODE", SPUtil.getValueValidTime("LOGIN_VALIDATE_CODE", 0)+1,86400000L);
				}
			}
		}).start();
	}

	/**
	 * Silent counterpart of login(): it returns without a toast when the stored captcha key or
	 * code is missing, a field is empty, or a login is already running.
	 */
	private void autoLogin() {
		try {
			if (isNeedValidateCode() && (TextUtils.isEmpty(mValiateKey) || TextUtils.isEmpty(mValidateCode))) {
				return;
			}
			if (Tools.isEmpty(etUid) || Tools.isEmpty(etPwd) || isLogining()) {
				return;
			}
			login();
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	/**
	 * Runs on a worker thread in a fixed order: user info, menus, function limits, ThirdUtils
	 * login, user cache, persisted account, state service, then message 1; callers turn any
	 * exception into 405.
	 */
	private void loadUserInfo() throws Exception {
		
		final SharedPreferences.Editor editor = sharePref.edit();
		if(userinfoService==null){userinfoService = new UserInfoService();}
		userinfoService.init();
		// 初始化菜单
		new MenuService().getMenuList();// 加载菜单
		if (UserInfoService.isCheckFunctionCanUsed()) {
			MenuService.initFunctionLimitList();
		}
		ThirdUtils.login(this);
		
		UserInfoService.UserName=mUsername;
		UserInfoService.Password=mPassword;
		UserUtils.cacheCurrentUser();
		
		// The right* keys record the last successful account; setForgetTextView reads
		// rightUsername to choose its label.
		editor.putLong("rightUserId", UserInfoService.currentUserInfo.getUserId())
				.putString("rightUsername", mUsername)
				.putString("rightPassword", AES.encrypt(mPassword))
				.putString("stateCode", BaseService.stateCode).commit();
		StateService.start();//在线状态检测服务
		// Message 1 leaves the screen; openAlbumAddPhotoActivity then starts the album screen when
		// the launch bundle came from a shared image.
		updateHandler.sendEmptyMessage(1);
		openAlbumAddPhotoActivity();
	}

	private void checkVersion() {
		// A missing network or platform marks the check as failed, which blocks the
		// stored-credential auto-login.
		if (!Tools.isNetworkAvailableAndshowSetNetworkDialog(this) || Global.isNotSelected()) {
			isCheckAppStatePass = false; // 检查是否有更新失败
			return;
		}
		// The fetch only runs when the launch extras carry Main=true; otherwise version stays
		// null.
		if (bundle == null || !bundle.getBoolean("Main", false)) {
			return;
		}
		Utils.showProgressDialog(this, getString(R.string.connect_server), 2000L);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					version = loginService.get();
					if (version == null) {
						ApplicationUtils.toastMakeTextLong("连接平台失败,请检查网络配置.");
						Utils.dismissProgressDialog();
					} else {
						// The version comparison happens on the main thread in handler code 0.
						updateHandler.sendEmptyMessage(0);
						Tools.collectDeviceInfo();// 收集设备信息
						Utils.dismissProgressDialog();
					}
				} catch (Exception e) {
					Log.e("LoginActivity", e.getMessage(), e);
					Utils.dismissProgressDialog();
					Utils.showDialog(LoginActivity.this, R.string.login_error);
				}
			}
		}).start();
	}

	/**
	 * Toggles between busy and idle based on the current progress bar visibility, so each call
	 * that shows it must be paired with exactly one call that hides it.
	 */
	private void changeLoginProgressBarStat() {
		if (isLogining()) {
			Tools.setGone(progressBar);
			Tools.setVisible(btnLogin);
			setBottomBarStat(true);
		} else {
			Tools.setVisible(progressBar);
			Tools.setGone(btnLogin);
			setBottomBarStat(false);
		}
	}
	
	/**
	 * Each bottom item changes only when its feature flag allows it; INVISIBLE keeps its layout
	 * space, so the screen does not shift.
	 */
	private void setBottomBarStat(boolean isVisibility) {
		setForgetworldStat(isVisibility);
		if (isVisibility){
			if(Global.isCanSwitchPlatform() && ll_appName != null)
				ll_appName.setVisibility(View.VISIBLE);
			if(Global.isCanSwitchUserType() && ll_userType != null)
				ll_userType.setVisibility(View.VISIBLE);
			if(Global.isCanLogin() && ll_login != null)
				ll_login.setVisibility(View.VISIBLE);
		}else {
			if(Global.isCanSwitchPlatform() && ll_appName != null)
				ll_appName.setVisibility(View.INVISIBLE);
			if(Global.isCanSwitchUserType() && ll_userType != null)
				ll_userType.setVisibility(View.INVISIBLE);
			if(Global.isCanLogin() && ll_login != null)
				ll_login.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setForgetworldStat(boolean isVisibility) {
		// The forget link is hidden whenever asked, and always for these two server names.
		if (!isVisibility || TextUtils.equals("fjjyy", Global.getServerName())
				|| TextUtils.equals("fjmjt", Global.getServerName())) {
			ll_forget.setVisibility(View.INVISIBLE);
		} else {
			ll_forget.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置验证码相关窗口是否可见
	 *
	 * @param state
	 *            0:不可见，1：验证码加载状态，2：验证码加载完成状态
	 */
	private void setValidateStat(int state) {
		// State 1 shows a spinner in place of the image, state 2 shows the image, and any other
		// value hides the whole validate area.
		if (state == 1) {
			llValidate.setVisibility(View.VISIBLE);
			ivValidateDiv.setVisibility(View.VISIBLE);
			ivValidate.setVisibility(View.GONE);
			pbValidate.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			llValidate.setVisibility(View.VISIBLE);
			ivValidateDiv.setVisibility(View.VISIBLE);
			ivValidate.setVisibility(View.VISIBLE);
			pbValidate.setVisibility(View.GONE);
		} else {
			llValidate.setVisibility(View.GONE);
			ivValidateDiv.setVisibility(View.GONE);
		}
	}

	/**
	 * Busy state is derived from the progress bar, so this is true only between
	 * changeLoginProgressBarStat calls.
	 */
	private boolean isLogining() {
		return progressBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Validate-code need is derived from the layout that initValidate shows or hides.
	 */
	private boolean isNeedValidateCode() {
		return llValidate.getVisibility() == View.VISIBLE;
	}

	private void checkErrorLoginTimes() {
		if (Global.isCanSwitchPlatform()) {
			if (errorLoginTimes > 1) {
				Utils.showDialog(this, "您当前连接的平台是[ " + Global.appName + " ]", "提示", null);
				errorLoginTimes = 0;
			} else {
				errorLoginTimes++;
			}
		}
	}

	private void exit() {
		ApplicationUtils.exit();
	}

	private void setForgetTextView() {
		if (tv_forget == null) {
			return;
		}
		// The label depends on whether a successful login has ever been recorded.
		if ("".equals(sharePref.getString("rightUsername", ""))) {
			tv_forget.setText(Html.fromHtml("<u>获取密码</u>"));
		} else {
			tv_forget.setText(Html.fromHtml("<u>找回密码</u>"));
		}
	}

	public void setBackgroundDrawable() {
		// Applies only for this app name; a null splash or a failed decode is caught inside the
		// try and leaves the default background.
		if ("集中平台".equals(Global.appName)) {
			Splash mSplash = loginService.getSplashImage(false);
			try {
				if (mSplash.enabled) {
					mBitmap = Utils.getBitmapFromLocal(mSplash.loginBackGround, 800);
					if (mBitmap != null) {
						// The bitmap is kept in mBitmap so onDestroy can recycle it.
						findViewById(R.id.login_keyboardLayout).setBackgroundDrawable(new BitmapDrawable(mBitmap));
					}
				}
			} catch (Exception e) {

			}
		}
	}

	private void openAlbumAddPhotoActivity() {
		try {
			// A null bundle throws here, and the exception is caught and logged.
			boolean isFromReceiveShareImagebundle = bundle.getBoolean("fromReceiveShareImage", false);
			if (isFromReceiveShareImagebundle) {
				Utils.startActivity(this, AlbumAddPhotoActivity.class, bundle);
			}
		} catch (Exception ex) {
			Tools.printStackTrace(this, ex);
		}
	}

	private void initSwitchPlatform() {
		// This returns without changes when the layout lacks the link or switching is disabled.
		if (ll_appName == null || !Global.isCanSwitchPlatform()) {
			return;
		}
		ll_appName.setVisibility(View.VISIBLE);
		tv_appName.setText(Html.fromHtml("<u>" + Global.appName + "</u>"));
		tv_appName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.startActivityForResult(LoginActivity.this, SwitchPlatformActivity.class, REQUEST_SWITCH_PLATFORM);
			}
		});
		// With no platform selected, the forget link is hidden and the prompt dialog leads to the
		// switcher.
		if (Global.isNotSelected()) {
			setForgetworldStat(false);
			tv_appName.setTextColor(getResources().getColorStateList(R.drawable.login_switch_platform_onpress));
			tv_appName.setText(Html.fromHtml("<u>请选择平台</u>"));
			showPromptDialog();
		}
	}
	
	private void initLogin() {
		if (ll_login == null || !Global.isCanLogin()) {
			// When registration is not allowed, a visible link is made invisible so it cannot be
			// used.
			if(ll_login != null && ll_login.getVisibility() == View.VISIBLE)
				ll_login.setVisibility(View.INVISIBLE);
			return;
		}
		ll_login.setVisibility(View.VISIBLE);
		tv_login.setText(Html.fromHtml("<u>注册</u>"));
		tv_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("MODULE_NAME", "注册");
				bundle.putString("url", Global.WebServerPath + "view/register/mobile.html");
				bundle.putBoolean("addAndroidInterface", true);
				bundle.putBoolean("pushUpOut", true);
				// The registration page may return userName and password, which onActivityResult
				// fills in before retrying.
				Utils.startActivityForResult(LoginActivity.this, WebviewActivity.class, bundle, REQUEST_LOGIN);
				overridePendingTransition(R.anim.push_up_in2,R.anim.push_up_out2);
			}
		});
	}
	
	private void initValidate() {
		// The previous key and code are cleared on every call, so an old captcha can never be
		// submitted.
		mValiateKey = null;
		mValidateCode = null;
		// 判断是否需要验证码
		if (!Global.isLoginNeedValidateCode() || SPUtil.getValueValidTime("LOGIN_VALIDATE_CODE", 0)<3) {
			setValidateStat(0);
			return;
		}
		
		setValidateStat(1);
		// A new random key is requested with each image, and the server pairs the image with this
		// key.
		final String mKey = UUID.randomUUID().toString();
		etVCd.setText("");
		AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
		options.errorPhoto = R.drawable.login_validate_error;
		options.mOnLoadImageFinishListener = new AsyncImageLoader.OnLoadImageFinishListener() {
			@Override
			public void setImageBitmap(ImageView iv, String imageUrl, Bitmap mBitmap) {
				ivValidate.setImageBitmap(Tools.enlarge(mBitmap, Tools.dip2px(28f)));
				// The key is recorded only once its image is shown.
				mValiateKey = mKey;
				setValidateStat(2);
			}
			@Override
			public void onError() {
				// On error the area stays in state 2 with the error image, but the null key blocks
				// login until a refresh succeeds.
				mValiateKey = null;
				setValidateStat(2);
			}
		};
		AsyncImageLoader.load(ivValidate, Global.WebServerPath + "ValidateCode.aspx?isSimple=true&k=1&key=" + mKey,
				options);
	}
	
	private void showPromptDialog() {
		// Confirming the dialog clicks the platform link, which opens the switcher.
		Utils.showDialog(this, "请选择连接的平台", "提示", false, new Runnable() {
			@Override
			public void run() {
				tv_appName.performClick();
			}
		});
	}
	
	private void initSwitchUserType() {
		if (ll_userType == null || !Global.isCanSwitchUserType()) {
			return;
		}
		ll_userType.setVisibility(View.VISIBLE);
		// The label comes from the saved choice, with a default when none is stored.
		tv_userType.setText(Html.fromHtml("<u>"+ApplicationUtils.readSP.getString("fj_userTypeName", "默认")+"</u>"));
		tv_userType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSwitchUserTypeDialog();
			}
		});
	}
	
	private void showSwitchUserTypeDialog() {
		// The dialog is built once and reused; the item ids are stored as the chosen type.
		if(typeDialog == null){
			typeDialog = new NLChoiceDialog(LoginActivity.this, tv_userType, 10);
			typeDialog.addItem("默认",0)
					  .addItem("老师",40)
					  .addItem("家长",60)
					  .addItem("学生",50);
			typeDialog.setOnResultListener(new NLChoiceDialog.OnResultListener() {
				@Override
				public void doResult() {
					try{
						tv_userType.setText(Html.fromHtml("<u>"+typeDialog.getText()+"</u>"));
						// The id and name are committed separately, then autoLogin retries with
						// the new type.
						ApplicationUtils.readSP.edit().putString("fj_userType", typeDialog.getId()).commit();
						ApplicationUtils.readSP.edit().putString("fj_userTypeName", typeDialog.getText()).commit();
						autoLogin();
					}catch(Exception e){
						Tools.printStackTrace(LoginActivity.this, e);
					}
				}
			});
		}
		typeDialog.show();
	}

	private void checkMellerexYxt() {
		try {
			// Clears currentUserInfo, hands off through LoginForUniteActivity.returnLogin, waits
			// 200 ms and exits; exceptions are logged, and onCreate continues.
			if (Global.isMellerexUnite()) {
				UserInfoService.currentUserInfo = null;// 清除，为了下次本应用单独登录
				LoginForUniteActivity.returnLogin(this);
				Tools.threadSleep(200);
				exit();
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		if (requestCode == REQUEST_VALIDATE_TELECOM_CARD) {// 判断是否需要校验手机号
			// On RESULT_OK the worker loads user data; any exception becomes message 405.
			if (resultCode == Activity.RESULT_OK) {
				Utils.showProgressDialog(this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							loadUserInfo();
						} catch (Exception e) {
							updateHandler.sendEmptyMessage(405);
						} finally {
							Utils.dismissProgressDialog();
						}
					}
				}).start();
			} else {
				// On cancel the button returns directly, without going through
				// changeLoginProgressBarStat.
				progressBar.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
			}

		} else if (requestCode == REQUEST_SWITCH_PLATFORM && resultCode == Activity.RESULT_OK) {
			// After a platform switch: reset the failure count, refresh the labels and
			// registration link, reload the captcha unless busy, then retry silently.
			errorLoginTimes = 0;
			setForgetworldStat(true);
			tv_appName.setText(Html.fromHtml("<u>" + Global.appName + "</u>"));
			initLogin();
			if(!isLogining())
				initValidate();
			autoLogin();
		}else if(requestCode==REQUEST_LOGIN&&resultCode==Activity.RESULT_OK){
			if(data!=null&&data.getExtras()!=null){
				try{
					Bundle mBundle = data.getExtras();
					// A returned userName replaces the account; a missing password clears the
					// password field.
					if(mBundle.containsKey("userName")){
						etUid.setText(mBundle.getString("userName"));
						if(mBundle.containsKey("password")){
							etPwd.setText(mBundle.getString("password"));
						}else{
							etPwd.setText("");
						}
					}
					// autoLogin is tried only when a network is available.
					if (Tools.isNetworkAvailable()) {
						autoLogin();
					}
				}catch(Exception e){
					Tools.printStackTrace(this, e);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first back press, or one more than 2000 ms after the last, only shows a hint and
			// records the time.
			if (System.currentTimeMillis() - exitTime > 2000) {
				ApplicationUtils.toastMakeText("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				exit();
			}
			// Back is consumed here, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		StringBuffer content = new StringBuffer(getString(R.string.exit));
		content.append(ApplicationUtils.getServerName());
		// Item id 2 is the only one handled in onOptionsItemSelected.
		menu.add(0, 2, 0, content.toString());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			exit();
			break;
		}
		// It returns false even after handling item 2.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Services are dropped, the background bitmap is recycled and the receiver is unregistered
		// before super.onDestroy.
		updateService = null;
		loginService = null;
		userinfoService = null;
		Utils.imageRecycled(mBitmap);
		if (mNetworkStateReceiver != null) {
			unregisterReceiver(mNetworkStateReceiver);
		}
		super.onDestroy();
	}

	private void registerReceiverBroadcastReceiver() {
		// Reacts to connectivity changes by retrying autoLogin, which does nothing while a login
		// is running or the fields are empty.
		mNetworkStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if (isFirstReceiveBroadcast) {
						isFirstReceiveBroadcast = false;
						return;
					}
					// A missing EXTRA_NO_CONNECTIVITY defaults to false, so the broadcast counts
					// as "available" and is checked again with Tools.isNetworkAvailable.
					boolean isNetAvailable = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					if (isNetAvailable) {
						if (Tools.isNetworkAvailable()) {
							autoLogin();
						}
					}
				} catch (Exception e) {
					Tools.printStackTrace(LoginActivity.this, e);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkStateReceiver, filter);
	}

}
