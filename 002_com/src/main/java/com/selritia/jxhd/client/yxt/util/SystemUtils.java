/*
 * Collects UI helpers for one Activity: a bottom panel menu (version info, update check, account
 * switch, exit), the logout and exit flows, the class or child selector in the top bar, a popup
 * grid of menu entries, cache cleaning, and two choice dialogs. Dialogs and popups are built on
 * first use and kept in fields, so later calls only show them again; clear() and the reset after
 * cache cleaning force a rebuild. Network and cleanup work runs on background threads, and
 * updateHandler carries version results back to the thread that built this object. Switching class
 * or child stores the new id, and refreshPanel restarts the activity when the current id changed.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.lesson.LessonRecordAddActivity;
import com.selritia.jxhd.client.yxt.activity.message.SmsSendActivity;
import com.selritia.jxhd.client.yxt.activity.system.IntentActivityRefresh;
import com.selritia.jxhd.client.yxt.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.datamodel.sqlite.CacheUser;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.datamodel.system.Version;
import com.selritia.jxhd.client.yxt.datamodel.user.Children;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.service.system.StateService;
import com.selritia.jxhd.client.yxt.service.system.UpdateService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ui.NLGrid;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemUtils {
	/**
	 * Host for every dialog, popup and view lookup; the ids used below must exist in its layout.
	 */
	private Activity activity;
	/**
	 * Class or child dropdown, built once on the first click; its objectList is fixed from then
	 * on.
	 */
	private PopupWindow popupWindow;
	/**
	 * Popup for the menu grid, built once on the first call to choiceType.
	 */
	private PopupWindow mPopupWindowType;
	private LayoutInflater inflater;
	private List objectList;
	private UserInfo userInfo;
	/**
	 * Zero means not loaded yet; choiceClass_Children reads it from userInfo on first use.
	 */
	private int userType = 0;
	/**
	 * Set back to true after each selection so the next opening rebuilds the list adapter with the
	 * new tick mark.
	 */
	private boolean reloadPopupWindowListView = true;
	/**
	 * Set to false after the grid adapter is attached, and nothing in this class sets it back to
	 * true, so the grid is filled once.
	 */
	private boolean isReloadPopupWindowType = true;
	private List<MenuInfo> menulists;
	private Dialog panelMenu;
	private GridView menuGridView;
	private ItemClickListener mItemClickListener;
	/**
	 * Cache sizes by key: key 1 feeds the network cache label, key 2 the file cache label, and key
	 * 3 equal to "0" means there is no cache.
	 */
	private HashMap<Integer, String> cacehMap;
	private NLChoiceDialog mNLChoiceDialog;
	private NLSwitchAccountDialog mNLSwitchAccountDialog;
	private Dialog mSendMsgDialog;
	private Dialog mAddLessonDialog;

	/**
	 * Stores only the activity; dialogs, popups and the inflater are created later, when first
	 * needed.
	 */
	public SystemUtils(Activity activity) {
		this.activity = activity;
	}

	/** 各种菜单 **/
	public static final int FEEDBACK = 1;
	public static final int HELP = 2;
	public static final int VERSION = 3;
	public static final int UPDATE = 4;
	public static final int CLEAR = 5;
	public static final int SKIN = 6;
	public static final int ACCOUNT = 7;
	public static final int EXIT = 8;
	/**
	 * 加载通用的操作，比如版本，帮助等
	 */
	public void initPopuWindows() {
		if (panelMenu == null) {
			panelMenu = new Dialog(activity, R.style.panelMenuDialog);
			panelMenu.setContentView(R.layout.panel_menu_gridview);
			panelMenu.setCanceledOnTouchOutside(true);
			panelMenu.getWindow().setGravity(Gravity.BOTTOM);
			panelMenu.getWindow().setWindowAnimations(
					R.style.panelMenuDialogAnimation);

			menuGridView = (GridView) panelMenu.findViewById(R.id.panel_menu);
			menuGridView.setLayoutParams(new LinearLayout.LayoutParams(
					ApplicationUtils.getScreenWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			menuGridView.setFocusableInTouchMode(true);
			menuGridView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// The event is consumed only when the panel was open, so a menu key press
					// while the panel is hidden passes on to other handlers.
					boolean consumed = false;
					if (keyCode == KeyEvent.KEYCODE_MENU
							&& panelMenu.isShowing()) {
						panelMenu.dismiss();
						consumed = true;
					}
					return consumed;
				}
			});

			menuGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position maps straight into menulists because the adapter was
							// built from that same list.
							MenuInfo mInfo = menulists.get(position);
							panelMenu.dismiss();
							switch (mInfo.menuId) {
							case HELP:
								Tools.showGuideDialog(activity,
										R.layout.panel_help_guide_dialog,
										Integer.MAX_VALUE);
								break;
							case VERSION:
								versionInfo();
								break;
							case UPDATE:
								checkVersion(true);
								break;
							case CLEAR:
								cleanCache(0);
								break;
							case ACCOUNT:
								logoutDialog();// 注销帐号
								break;
							case EXIT:
								exitDialog();// 退出
								break;
							}
						}
					});
			// The list must exist before the adapter is created, and both the tap handler and the
			// adapter read it.
			getMenuList();
			menuGridView.setAdapter(new MenuAdapter(activity, menulists));
		}
		panelMenu.show();
	}

	/**
	 * Replaces menulists with four entries in a fixed order; MenuAdapter hides the arrow at
	 * position 1, which is the update entry here.
	 */
	private void getMenuList() {
		menulists = new ArrayList<MenuInfo>();
		menulists.add(new MenuInfo(VERSION, "版本信息", R.drawable.panel_version));
		menulists.add(new MenuInfo(UPDATE, "检查更新", R.drawable.panel_update));
		menulists.add(new MenuInfo(ACCOUNT, "帐号切换", R.drawable.panel_account));
		menulists.add(new MenuInfo(EXIT, "退出关闭", R.drawable.panel_exit));
	}

	/**
	 * 注销帐号
	 */
	public void logoutDialog() {
		if (UserUtils.isCanSwitchUser()) {
			if (mNLSwitchAccountDialog == null) {
				mNLSwitchAccountDialog = new NLSwitchAccountDialog(activity,
						new NLSwitchAccountDialog.OnResultListener() {

							@Override
							public void doResult(CacheUser mCacheUser) {
								// A null result means no saved account was picked, so the user is
								// simply logged out. A picked account has its server name saved
								// and Global reinitialised before logout, and its credentials are
								// passed on to the login screen.
								if (mCacheUser == null) {
									logoutAccount(null);
								} else {
									Bundle mBundle = new Bundle();
									mBundle.putString("account",
											mCacheUser.getAccount());
									mBundle.putString("password",
											mCacheUser.getDecryptPassword());
									Global.saveServerNameMetaData(mCacheUser
											.getServerName());
									Global.initGlobal();
									logoutAccount(mBundle);
								}
							}
						});
			}
			mNLSwitchAccountDialog.show();
		} else {
			logout();
		}
	}

	/**
	 * Asks for confirmation with a yes/no dialog built from the title, content and button labels
	 * in the map; only the yes button logs out.
	 */
	public void logout() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "切换帐号提示");
		map.put("content", "确定要切换帐号吗?");
		map.put("btn_yes", "切换");
		map.put("btn_no", "取消");

		Tools.confiremDialog(activity, new Runnable() {
			@Override
			public void run() {
				logoutAccount(null);
			}
		}, null, map);
	}

	/**
	 * Shows a progress dialog and calls ApplicationUtils.returnLogin with the delay and optional
	 * credentials bundle. Local session state is then cleared on a new thread.
	 */
	private void logoutAccount(final Bundle mBundle) {
		Utils.showProgressDialog(activity, "请稍候", "正在注销帐号…");
		ApplicationUtils.returnLogin(2000L, mBundle);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// All cleanup steps share one try block, so the first one that throws skips the
				// rest; the exception is only logged.
				try {
					SharedPreferences sharePref = activity
							.getSharedPreferences("UserInfo",
									Context.MODE_PRIVATE);
					// Turning off autoLogin comes first, so the next login screen does not sign
					// the old user back in.
					sharePref.edit().putBoolean("autoLogin", false).commit();
					MenuService.clear();// 清理菜单
					UserInfo.removeUserInfo();// 清理用户信息存储
					UserInfoService.currentUserInfo = null;// 清理用户信息
					StateService.stop();// 停止轮询服务
					SPUtil.logoutSP();
					ThirdUtils.clearAliasAndTags();
					NotificationManagerUtils
							.cancelAllNotification(SystemUtils.this.activity);
				} catch (Exception e) {
					Log.e("SystemUtils", e.getMessage(), e);
				}
			}
		}).start();
	}

	/**
	 * 退出程序
	 */
	public void exitDialog() {
		// The content text warns about running downloads when DownLoadService still has tasks;
		// both texts lead to the same exit().
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "退出提示");
		map.put("btn_yes", "退出");
		map.put("btn_no", "取消");
		if (!DownLoadService.isEmpty()) {
			map.put("content", "您还有下载任务，确定要退出吗?");
		} else {
			map.put("content", "确定要退出吗?");
		}
		Tools.confiremDialog(activity, new Runnable() {
			@Override
			public void run() {
				exit();
			}
		}, null, map);
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		// Download notices are cleared before finishing; if that call throws, finish() and
		// ApplicationUtils.exit() are skipped and the exception is only logged.
		try {
			DownLoadService.clearDownLoadNotice();
			activity.finish();
			ApplicationUtils.exit();
		} catch (Exception e) {
			Log.e("SystemUtils", e.getMessage(), e);
		}
	}

	/**
	 * 版本检查
	 * 
	 * @param isShowProgressDialog
	 *            true:表示要弹出进度条
	 */
	public void checkVersion(final boolean isShowProgressDialog) {
		// 检查版本信息
		if (!Global.isAlpha() || isShowProgressDialog) {
			if (isShowProgressDialog) {
				Utils.showProgressDialog(activity, "请稍候", "正在检查版本信息…");
			}
			final long beginTime = System.currentTimeMillis();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Version version = new LoginService().get();
						// A null version is turned into an exception so it takes the same path as
						// a network error: hide the progress dialog and show a toast.
						if (version == null) {
							throw new UnCatchException();
						}
						// Message code 4 is the one updateHandler treats as a version result, and
						// the Version travels in msg.obj.
						Message msg = updateHandler.obtainMessage(4, version);
						// 保证用户看到正在检查的效果
						long time = 2000 - (System.currentTimeMillis() - beginTime);
						// arg1 = 4 marks a check the user started, which lets the handler report
						// "already latest" only in that case.
						if (isShowProgressDialog) {
							msg.arg1 = 4;
						}
						// Delays delivery so the result lands about 2000 ms after the start. If
						// the request took 500 ms, the delay is 1500; if it took 3000 ms, the
						// delay is -1000, which Handler treats as zero.
						updateHandler.sendMessageDelayed(msg, time);
					} catch (Exception e) {
						Log.e("PanelActivity", "getInlinegetPersonalMenu", e);
						if (isShowProgressDialog) {
							// 隐藏进度条
							Utils.dismissProgressDialog();
						}
						ApplicationUtils
								.toastMakeTextLong("检查版本信息失败,请检查网络配置.");
					}
				}
			}).start();
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that creates this SystemUtils; that thread must have one, as the main thread does. Code 1
	 * restarts the current activity through IntentActivityRefresh, and code 4 handles a version
	 * result.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Utils.showProgressDialog(activity, "请稍候", "正在换肤中…");
				Bundle mBundle = new Bundle();
				mBundle.putString("intentActivityRefresh", activity.getClass().getName());
				Utils.startActivity(activity, IntentActivityRefresh.class, mBundle);
				Utils.dismissProgressDialog();
				activity.finish();
			} else if (msg.what == 4) {
				Utils.dismissProgressDialog();

				Version version = (Version) msg.obj;
				UpdateService updateService = new UpdateService(activity);

				// 内测
				if (version != null && Global.isAlpha()) {
					// Alpha builds only report the server's version code and never go through the
					// update flow.
					Utils.error(activity, "【" + Global.appName + "】最新版本："
							+ version.getVersionCode());
				}
				// 发现新版本
				else if (version != null && updateService.hasNewVersion(version)) {
					
					updateService.updateVersion(version);

					// 判断是否是在面板,如果在面板就显示消息提醒
					if (activity instanceof MainPanelActivity) {
						// The new-version badge is only shown when the host is the main panel,
						// because only that layout has this view.
						Tools.setVisible(activity
								.findViewById(R.id.tv_panel_new_version));
					}
				}
				// 用户点击的检查更新
				else if (msg.arg1 == 4) {
					// Reached when no new version is found or the version is null, and shown only
					// for checks the user started.
					Utils.error(activity, "当前已经是最新版本");
				}
			}
		}
	};

	/**
	 * 版本信息
	 */
	public void versionInfo() {
		View layout = activity.getLayoutInflater().inflate(
				R.layout.version_information, null);
		AlertDialog myDialog = new AlertDialog.Builder(activity).create();
		// The dialog is shown before its window content is replaced, because AlertDialog sets up
		// its own content when first shown, which would replace this layout.
		myDialog.show();
		myDialog.getWindow().setContentView(layout);
		PackageManager pm;
		PackageInfo pi;
		try {
			pm = ApplicationUtils.getAppInstance().getPackageManager();
			pi = pm.getPackageInfo(activity.getPackageName(), 1);
			// If the package lookup fails, the exception is logged and the dialog stays open
			// without the text being filled in.
			if (pi != null) {
				// 应用名称
				((TextView) myDialog.findViewById(R.id.version_bb_id))
						.setText(ApplicationUtils.getAppName());
				if (Global.isAlpha()) {
					TextView tvAlphaVersion = (TextView) myDialog
							.findViewById(R.id.tv_alpha_version);
					tvAlphaVersion.setVisibility(View.VISIBLE);
					tvAlphaVersion.setText(pi.versionName);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Tools.printStackTrace(activity, e);
		}
	}

	/**
	 * 显示客户端下载二维码
	 */
	public void showQRCodeDownload() {
		try {
			Dialog mDialog = new Dialog(activity, R.style.pop_dialog_choose);
			mDialog.setContentView(R.layout.more_qrcode_download);
			mDialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams mLayoutParams = mDialog.getWindow().getAttributes();
			mLayoutParams.width = ApplicationUtils.getScreenWidth()
					- Tools.dip2px(40);
			mDialog.getWindow().setAttributes(mLayoutParams);
			ImageView mQRCodeImage = (ImageView) mDialog
					.findViewById(R.id.iv_qrcode);
			// The image is 60dp narrower than the screen, 20dp less than the dialog, which leaves
			// room for the dialog's padding.
			Bitmap mBitmap = Tools.encode2BitmapWidthAppLogo(
					UpdateService.getApkDownloadUrl(), AsyncImageLoader.screenWidth
							- Tools.dip2px(60));
			// The dialog is only shown when encoding produced a bitmap; otherwise the user gets a
			// toast instead.
			if (mBitmap != null) {
				mQRCodeImage.setImageBitmap(mBitmap);
				mDialog.show();
			} else {
				ApplicationUtils.toastMakeTextLong("生成二维码失败");
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	/**
	 * 清理 面板里面图标
	 */
	public void clear() {
		// Nulling panelMenu makes the next initPopuWindows call rebuild the dialog and reload
		// menulists.
		if (menulists != null)
			menulists.clear();
		panelMenu = null;
	}

	/**
	 * 选择儿子或者班级(家长多儿子,老师有多个班级的情况下)
	 */
	public void choiceClass_Children() {
		if (userInfo == null) {
			userInfo = UserInfoService.currentUserInfo;
		}
		// The type is cached after the first call; the dropdown and its adapter take their branch
		// from it.
		if (userType == 0) {
			userType = userInfo.getUserType();
		}

		final TextView className = (TextView) findViewById(R.id.tv_className);
		final View mPopView = (View) findViewById(R.id.pop_bg);
		// 根据选中的班级获取
		if (UserInfoService.isTeacher()) {
			className.setText(UserInfoService.CurrentClass.getDepartmentName());
		} else {
			if (UserInfoService.CurrentChildren != null) {
				// A full-width space separates the class name from the child's name.
				className.setText(UserInfoService.CurrentClass
						.getDepartmentName() + "　" +
						UserInfoService.CurrentChildren.getName());
			} else {
				className.setText("");
			}
		}

		// Type 50 and temporary users keep a plain label with no dropdown.
		if (userType != 50 && !UserInfoService.isTemporaryUser()) {
			// Users of type 60 with fewer than two children, or type 40 with fewer than two
			// classes, have nothing to switch to, so the label gets no dropdown background or
			// click handler.
			if (userType == 60 && userInfo.getChildrenCount() < 2) {
				return;
			}
			if (userType == 40 && userInfo.getClassCount() < 2) {
				return;
			}

			className.setBackgroundResource(R.drawable.topbar_spinner_bg);
			className.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The outer inflater must be set before RepeatAdapter renders rows, because
					// getView uses this field.
					if (inflater == null) {
						inflater = LayoutInflater.from(activity);
					}
					// 当userType为40时 表示班级选择框，为60时表示学生选择框
					if (popupWindow == null) {
						if (userType == 40)
							objectList = userInfo.getClassList();
						else if (userType == 60) {
							objectList = userInfo.getChildrenList();
						}
						View view = inflater.inflate(
								R.layout.panel_pop_select_userinfo, null);
						// The popup is two thirds of the screen width and is focusable, so an
						// outside touch or the back key dismisses it and the dismiss listener
						// hides the background.
						popupWindow = new PopupWindow(view, ApplicationUtils
								.getScreenWidth() * 2 / 3,
								ViewGroup.LayoutParams.WRAP_CONTENT, true);
						popupWindow.setAnimationStyle(R.style.PopupAnimation2);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setFocusable(true);
						popupWindow.setOutsideTouchable(true);
						popupWindow
								.setOnDismissListener(new PopupWindow.OnDismissListener() {

									@Override
									public void onDismiss() {
										if (mPopView != null) {
											mPopView.setVisibility(View.GONE);
										}
									}
								});
					}
					// Clicking the label again while the popup is open closes it.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						if (mPopView != null) {
							mPopView.setVisibility(View.VISIBLE);
						}
						// The adapter is rebuilt only after a selection, so the tick follows the
						// current class or child.
						if (reloadPopupWindowListView) {
							reloadPopupWindowListView = false;
							ListView repeatListView = (ListView) popupWindow
									.getContentView().findViewById(
											R.id.listview);
							RepeatAdapter adapter = new RepeatAdapter();
							repeatListView.setAdapter(adapter);
							repeatListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// 当userType为40时 表示班级选择框，为60时表示学生选择框
											if (userType == 40) {
												Department item = (Department) objectList
														.get(position);
												// Picking the entry that is already current only
												// closes the popup; it is compared by object
												// identity.
												if (item == UserInfoService.CurrentClass) {
													popupWindow.dismiss();
													return;
												}
												// The new id is stored before refreshPanel runs, and
												// the old CurrentClassId is passed as an argument,
												// so it is read before the refresh.
												SPUtil.setValue(
														"currentClassId",
														item.getDepartmentId());
												refreshPanel(
														UserInfoService.CurrentClassId,
														"成功切换为：[" + item.getSchoolName() + "] " + item.getDepartmentName());
												className.setText(item
														.getDepartmentName());
											} else if (userType == 60) {
												Children item = (Children) objectList
														.get(position);
												if (item == UserInfoService.CurrentChildren) {
													popupWindow.dismiss();
													return;
												}
												SPUtil.setValue(
														"currentChildId",
														item.getUserId());
												refreshPanel(
														UserInfoService.CurrentChildrenId,
														"成功切换为：" + item.getName());
												className.setText(item
														.getClassName() + "　" + item.getName());
											}
											popupWindow.dismiss();
											// This runs after refreshPanel, which may already have
											// finished the activity; the flag makes the next
											// opening rebuild the list.
											reloadPopupWindowListView = true;
										}
									});
						}
						// Centres the popup under the label. With a 1080px screen the popup is 720
						// wide; with a 300px label, xPos = -360 + 150 = -210.
						int xPos = -popupWindow.getWidth() / 2 + className.getWidth() / 2;
						popupWindow.showAsDropDown(v, xPos, 0);
					}
				}
			});
		}
	}
	
	/**
	 * Opens a popup grid of the menu entries that have screenIndex 1 and isAdd set, anchored under
	 * v; clicking v again while it is open closes it. Taps run through ItemClickListener.
	 */
	public void choiceType(View v) {
		if (inflater == null) {
			inflater = LayoutInflater.from(activity);
		}
		if (mItemClickListener == null) {
			mItemClickListener = new ItemClickListener(activity, null);
		}
		ArrayList<Menun> menuList = new ArrayList<Menun>();
		final View mPopView = (View) activity.findViewById(R.id.pop_bg);
		if (mPopupWindowType == null) {
			// The menu is read and filtered only while the popup is first built; on later calls
			// menuList stays empty, but by then the adapter is already attached.
			ArrayList<Menun> list = (ArrayList<Menun>) new MenuService().getMenuList();
			for (Menun item : list) {
				if (item.screenIndex == 1) { 
					if (item.isAdd) {
						menuList.add(item);
					}
				}
			}
			View view = inflater.inflate(
					R.layout.panel_pop_select_type, null);
			mPopupWindowType = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindowType.setAnimationStyle(R.style.PopupAnimation2);
			mPopupWindowType.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindowType.setFocusable(true);
			mPopupWindowType.setOutsideTouchable(true);
			mPopupWindowType
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							if (mPopView != null) {
								mPopView.setVisibility(View.GONE);
							}
						}
					});
		}
		if (mPopupWindowType != null && mPopupWindowType.isShowing()) {
			mPopupWindowType.dismiss();
		} else {
			if (mPopView != null) {
				mPopView.setVisibility(View.VISIBLE);
			}
			if (isReloadPopupWindowType) {
				isReloadPopupWindowType = false;
				NLGrid gridview = (NLGrid) mPopupWindowType
						.getContentView().findViewById(R.id.gridview);
				gridview.setAdapter(new MenuGridAdapter(
						activity, menuList));
			}
			// Tries to centre the popup on the anchor, using the same formula as the class
			// dropdown.
			int xPos = -mPopupWindowType.getWidth() / 2 + v.getWidth() / 2;
			mPopupWindowType.showAsDropDown(v, xPos, 0);
		}
	}

	/**
	 * Row views for RepeatAdapter, kept in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public final class ViewHolder {
		public TextView tvSequence;
		public RelativeLayout rl_teacher;
		public TextView tvClassName;
		public TextView tvSchoolName;
		public TextView tvTeacher;
		public ImageView ivDiv;
		public ImageView ivHeadImage;
	}

	/**
	 * 切换菜单时，或者是切换班级或者儿子刷新页面
	 */
	private void refreshPanel(long id, String appMsg) {
		try {
			new UserInfoService().setClass_Children();
			int userType = UserInfoService.currentUserInfo.getUserType();
			if (userType == 40
					&& id != UserInfoService.CurrentClassId
					|| (userType == 60 && id != UserInfoService.CurrentChildrenId)) {
				Bundle mBundle = new Bundle();
				mBundle.putString("intentActivityRefresh", activity.getClass().getName());
				mBundle.putString("appMsg", appMsg);
				Utils.startActivity(activity, IntentActivityRefresh.class, mBundle);
				activity.finish();
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	/**
	 * Always reloads cacehMap, even when tvId is 0, which is how cleanCache refreshes the sizes.
	 * Only a positive tvId updates a label: it shows the key 3 size, or blank when that is "0".
	 */
	public void showCacheSize(int tvId) {
		cacehMap = CacheCleanUtils.getCacheSizeMap();
		if (tvId > 0) {
			String str = cacehMap.get(3);
			if (!"0".equals(str)) {
				((TextView) findViewById(tvId)).setText(str);
			} else {
				((TextView) findViewById(tvId)).setText("");
			}
		}
	}

	/**
	 * 弹出清理缓存对话框
	 */
	public void cleanCache(final int tvId) {
		if (cacehMap == null) {
			cacehMap = CacheCleanUtils.getCacheSizeMap();
		}
		// 没有缓存且不能切换帐号时只做提示
		if ("0".equals(cacehMap.get(3))
				&& !UserUtils.isCanSwitchUser()) {
			ApplicationUtils.toastMakeTextLong("没有缓存数据！");
		} else {
			if (mNLChoiceDialog == null) {
				// The items are added only when the dialog is built, so the size labels come from
				// cacehMap as it was at that time.
				mNLChoiceDialog = new NLChoiceDialog(activity, null, 10, false);
				mNLChoiceDialog
						.addItem(
								parseCacheText("清理网络缓存",
										" ("
												+ cacehMap
														.get(1)
												+ ")"), "1");
				mNLChoiceDialog
						.addItem(
								parseCacheText("清理文件缓存",
										" ("
												+ cacehMap
														.get(2)
												+ ")"), "2");
				if (UserUtils.isCanSwitchUser()) {
					mNLChoiceDialog.addItem("清理其它登录帐号", "3");
				}
				mNLChoiceDialog
						.setOnResultListener(new NLChoiceDialog.OnResultListener() {

							@Override
							public void doResult() {
								try {
									String value = mNLChoiceDialog.getId();
									if (!TextUtils.isEmpty(value)) {
										HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
										// Each key is cleaned when the chosen id string contains
										// its digit; a value containing 1 and 3 cleans the network
										// cache and other accounts but leaves the file cache.
										map.put(1,
												value.contains("1"));
										map.put(2,
												value.contains("2"));
										CacheCleanUtils.cleanCache(activity,
												map);
										// Refreshing cacehMap here means the next rebuilt dialog
										// shows the new sizes.
										showCacheSize(tvId);
										if (value.contains("3")) {
											UserUtils.cleanCacheUser();
										}
										// 再次必须将对话框变成null 不然会重复
										mNLChoiceDialog = null;
									}
								} catch (Exception e) {
									Tools.printStackTrace("cleanCache", e);
								}
							}
						});
			} else {
				// A reused dialog only has its previous selection cleared, so its size labels keep
				// their old text.
				mNLChoiceDialog.clearValue();
			}
			// Network cache is preselected every time the dialog opens.
			mNLChoiceDialog.setInitId("1");
			mNLChoiceDialog.show();
		}
	}

	/** 清理缓存项 */
	private SpannableString parseCacheText(String name, String subName) {
		int start = name.length();
		int end = start + subName.length();
		SpannableString sp = new SpannableString(name + subName);
		sp.setSpan(new ForegroundColorSpan(Color.GRAY), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(Tools.sp2px(10)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	/**
	 * Returns null when there is no activity; callers here cast and use the result without
	 * checking.
	 */
	public View findViewById(int id) {
		return activity == null ? null : activity.findViewById(id);
	}

	/**
	 * Renders panel menu entries as an icon and a title; the update entry also shows a new-version
	 * badge.
	 */
	private class MenuAdapter extends BaseAdapter {
		private final List<MenuInfo> list;
		private final LayoutInflater inflater;

		public MenuAdapter(Context context, List<MenuInfo> list) {
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null)
				view = inflater.inflate(R.layout.panel_menu_item, null);

			MenuInfo mInfo = list.get(position);
			ImageView iView = (ImageView) view.findViewById(R.id.item_image);
			TextView tView = (TextView) view.findViewById(R.id.item_text);

			iView.setImageResource(mInfo.imgsrc);
			tView.setText(mInfo.title);

			// 隐藏第二项的右箭头
			if (position == 1)
				view.findViewById(R.id.right).setVisibility(View.INVISIBLE);
			
			// The update entry is recognised by its icon resource rather than its menuId, and its
			// badge follows UpdateService.hasNewVersion each time the row is drawn.
			if (R.drawable.panel_update == mInfo.imgsrc) {
				TextView tvNewVersion = (TextView) view.findViewById(R.id.item_new);
				if (UpdateService.hasNewVersion) {
					tvNewVersion.setVisibility(View.VISIBLE);
				} else {
					tvNewVersion.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}

	/**
	 * One panel entry: menuId drives the tap switch, title is the label, and imgsrc is the
	 * drawable shown and also used to spot the update entry.
	 */
	private class MenuInfo {

		public MenuInfo(int menuId, String title, int imgsrc) {
			this.menuId = menuId;
			this.title = title;
			this.imgsrc = imgsrc;
		}

		public int menuId;
		public String title;
		public int imgsrc;
	}

	/**
	 * Lists the entries of objectList for the dropdown. For type 40 it shows the class, school and
	 * role, and for type 60 the child, class and avatar; the current entry gets the tick.
	 */
	private class RepeatAdapter extends BaseAdapter {
		/**
		 * Read when the adapter is created, which happens after currentUserInfo has been loaded.
		 */
		int userType = UserInfoService.currentUserInfo.getUserType();

		public RepeatAdapter() {
		}

		@Override
		public int getCount() {
			return objectList == null ? 0 : objectList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflates with the outer SystemUtils inflater, which the label's click handler
				// sets before this adapter is created.
				convertView = inflater.inflate(
						R.layout.panel_userinfo_choice_item, null);
				holder = new ViewHolder();
				holder.rl_teacher = (RelativeLayout) convertView
						.findViewById(R.id.rl_teacher);
				holder.tvClassName = (TextView) convertView
						.findViewById(R.id.tv_className);
				holder.tvSchoolName = (TextView) convertView
						.findViewById(R.id.tv_schoolName);
				holder.tvTeacher = (TextView) convertView
						.findViewById(R.id.tv_teacher);
				holder.ivHeadImage = (ImageView) convertView
						.findViewById(R.id.iv_headIamge);
				holder.ivDiv = (ImageView) convertView
						.findViewById(R.id.iv_tick);
				convertView.setBackgroundResource(R.drawable.listview_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (userType == 40) {
				Department item = (Department) objectList.get(position);
				// Classes are matched by id here, whereas the click handler compares objects by
				// identity.
				if (item.getDepartmentId() == UserInfoService.CurrentClassId) {
					holder.ivDiv.setVisibility(View.VISIBLE);
				} else {
					holder.ivDiv.setVisibility(View.INVISIBLE);
				}
				holder.tvClassName.setText(item.getDepartmentName());
				holder.tvSchoolName.setText(item.getSchoolName());
				if (item.isClassMaster()) {
					holder.tvTeacher.setText("班主任");
				} else {
					holder.tvTeacher.setText("教师");
				}
			} else if (userType == 60) {
				Children item = (Children) objectList.get(position);
				if (item.getUserId() == UserInfoService.CurrentChildrenId) {
					holder.ivDiv.setVisibility(View.VISIBLE);
				} else {
					holder.ivDiv.setVisibility(View.INVISIBLE);
				}
				holder.tvClassName.setText(item.getName());
				holder.tvSchoolName.setText(item.getClassName());

				AsyncImageLoader.loadDrawableSuitableImage(holder.ivHeadImage,
						item.getImageUrl());
				holder.ivHeadImage.setVisibility(View.VISIBLE);
				// Child rows hide the role block and show the avatar instead.
				holder.rl_teacher.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Fills the grid from Menun entries. An icon that is an http URL is loaded asynchronously; any
	 * other icon is the name of a field in R.drawable, found by reflection.
	 */
	private class MenuGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Lets an icon name from menu data be turned into a drawable id at runtime.
		 */
		private final Class draw = R.drawable.class;
		private final AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
		List<Menun> menus;

		public MenuGridAdapter(Context context, List<Menun> menus) {
			this.inflater = LayoutInflater.from(context);
			this.menus = menus;
			options.defaultPhoto = R.drawable.btn_defualt;
			options.errorPhoto = R.drawable.btn_defualt;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			if (convertView == null) {
				holder = new GridViewHolder();
				convertView = inflater.inflate(
						R.layout.panel_pop_choice_type_item, null);
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.ivIconBg = (ImageView) convertView.findViewById(R.id.iv_icon_bg);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			try {
				final Menun menu = menus.get(position);
				holder.tvTitle.setText(menu.appName);
				String icon = menu.appIcon;
				if (Tools.isHttpUrl(icon)) {
					AsyncImageLoader.load(holder.ivIcon, icon, options);
				} else {
					try {
						// getInt ignores its argument because the drawable ids are static fields.
						// An unknown name throws, is logged, and the image view keeps whatever it
						// showed before.
						holder.ivIcon.setImageResource(draw.getDeclaredField(icon)
								.getInt(icon));
					} catch (Exception e) {
						Tools.printStackTrace(activity, e);
					}
				}
				// Tap handling is on the icon background, not on the grid item. It runs the menu
				// action first, then dismisses the popup through Utils.runOnUiThread with 1000L.
				holder.ivIconBg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mItemClickListener.performClick(menu);
						Utils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mPopupWindowType.dismiss();
							}
						}, 1000L);
					}
				});
			} catch (Exception e) {
				Tools.printStackTrace(activity, e);
			}
			return convertView;
		}

		private class GridViewHolder {
			ImageView ivIcon;
			ImageView ivIconBg;
			TextView tvTitle;
		}
	}
	
	/**
	 * 发送短信选择框
	 */
	public void showSendMsgDialog() {
		if (mSendMsgDialog == null) {
			mSendMsgDialog = Tools.getChooseDialog(activity,
					R.layout.pop_send_message_choice,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle mBundle = new Bundle();
							mBundle.putInt("messageType", 0);
							Utils.startActivity(activity,
									SmsSendActivity.class, mBundle);
						}
					});
		}
		mSendMsgDialog.show();
	}

	/**
	 * 添加考勤或者成绩 点击弹出框提示是考勤还是成绩
	 */
	public void showAddLessonDialog() {
		if (mAddLessonDialog == null) {
			mAddLessonDialog = Tools.getChooseDialog(activity,
					R.layout.pop_add_lesson_choice,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								Bundle mBundle = new Bundle();
								if (v.getId() == R.id.ll_attendance) {
									mBundle.putInt("type", 101);
									Utils.startActivity(activity,
											LessonRecordAddActivity.class,
											mBundle);
								} else if (v.getId() == R.id.ll_performance) {
									mBundle.putInt("type", 102);
									Utils.startActivity(activity,
											LessonRecordAddActivity.class,
											mBundle);
								}
							} catch (Exception e) {
								Tools.printStackTrace(activity, e);
							}
						}
					});
		}
		mAddLessonDialog.show();
	}

}
