/*
 * Keeps the user's function menu as one shared list, backed by a serialized per-user file in the
 * app cache directory and refreshed from the server. getMenuList returns the in-memory list, else
 * the cached file, else a blocking server fetch. When the list comes from the cache, a background
 * fetch replaces it and repaints the main panel only if the server reply differs from the last one
 * stored in preferences. readMenunRecordFromJson builds each Menun from a server record, and
 * optMenu and payMenu change a menu locally and save it. A static map of function limits, filled
 * by initFunctionLimitList, lets checkFunctionLimit put a prompt dialog in front of an item.
 */
package com.selritia.jxhd.client.yxt.service.system;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.datamodel.system.FunctionLimit;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuService extends BaseService {
	/**
	 * Shared by every instance and by the static helpers; null means not loaded yet.
	 */
	private static List<Menun> menuList;
	/**
	 * Appended to the user id to name the cache file, so each user gets a separate serialized
	 * menu.
	 */
	private final String versionMenu = "MenuList4.0";
	public static boolean isMenuLoadFromServer = false; // 菜单是否从服务读取
	/**
	 * Keyed by app id or by category; while it is null, checkFunctionLimit always returns false.
	 */
	private static HashMap<String, FunctionLimit> functionLimitMap;

	public static void clear() {
		if (menuList != null)
			menuList.clear();
		// Setting the field to null, not just emptying it, makes the next getMenuList read the
		// cache or the server again.
		menuList = null;
	}

	public MenuService() {
	}

	public MenuService(Activity activity) {
		super.activity = activity;
	}

	/**
	 * 得到本机的菜单集合
	 * 
	 * @return 菜单集合
	 */
	public List<Menun> getMenuList() {

		// 如果menuList非空，直接返回
		if (menuList != null)
			return menuList;

		// 如果menuList为空，从本地读取数据
		menuList = loadMenuFromLocation();

		// 如果menuList依然为空，则通过访问服务器来获取菜单数据.
		if (menuList == null) {
			// Dropping the stored last reply forces getList to parse the answer; otherwise an
			// identical reply would return null and leave the menu empty.
			SPUtil.remove("lastMenuList4.0");
			// Network call on the caller's thread; passing true sends failures to handleException.
			menuList = getList(true);
			saveMenuToLocation();
			isMenuLoadFromServer = true;

		} else {
			// 延迟1秒后在后台线程中从服务器更新菜单
			Utils.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					new Thread(new Runnable() {

						@Override
						public void run() {
							// getList(false) returns null when the reply text equals the stored
							// one, so an unchanged menu keeps the cached list and causes no
							// repaint.
							List<Menun> temp = getList(false);
							if (temp != null && temp.size() > 0) {
								saveMenuToLocation(temp);
								// Only the shared reference is replaced, after saving; callers
								// already holding the old list keep it.
								menuList = temp;
								MainPanelActivity.refreshPanel(activity, 3);
							}
						}
					}).start();
				}
			}, 1000);

		}

		// Covers a failed first fetch so callers never get null, though the list may be empty; an
		// empty list is not saved.
		if (menuList == null) {
			menuList = new ArrayList<Menun>();
		}

		return menuList;
	}

	/**
	 * 在本机中加载已经存在的菜单
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public synchronized List<Menun> loadMenuFromLocation() {
		// Stays null when the file is absent or cannot be opened, read or cast, which makes
		// getMenuList fall back to the server.
		List<Menun> rv = null;
		try {
			File cacheDir = ApplicationUtils.getAppInstance().getCacheDir();
			File file = new File(cacheDir, UserInfoService.currentUserInfo
					.getUserId() + versionMenu);
			if (file.isFile() && file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					rv = (List<Menun>) ois.readObject();
				} finally {
					// The stream is closed in finally, so it is released even when readObject
					// throws.
					fis.close();
				}
			}
		} catch (Exception e) {
			Log.e("MenuService", e.getMessage(), e);
		}
		return rv;
	}

	/**
	 * 本机菜单存储
	 * 
	 * @param menuList
	 */
	public synchronized void saveMenuToLocation(List<Menun> menuList) {
		try {
			// An empty or null list is never written, so a failed fetch cannot overwrite a good
			// cache file.
			if (menuList == null || menuList.size() == 0)
				return;
			File cacheDir = ApplicationUtils.getAppInstance().getCacheDir();
			File file = new File(cacheDir, UserInfoService.currentUserInfo
					.getUserId() + versionMenu);
			if (file.exists()) {
				file.delete();
			}
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(file));
			oos.writeObject(menuList);
			oos.flush();
			oos.close();
		} catch (Exception e) {
			Log.e("MenuService", e.getMessage(), e);
		}
	}

	/**
	 * 本机菜单存储
	 */
	public synchronized void saveMenuToLocation() {
		saveMenuToLocation(menuList);
	}

	/**
	 * 删除本地缓存
	 */
	public synchronized void removeMenuFromLocation() {

		try {
			File cacheDir = ApplicationUtils.getAppInstance().getCacheDir();
			File file = new File(cacheDir, UserInfoService.currentUserInfo
					.getUserId() + versionMenu);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			Log.e("MenuService", e.getMessage(), e);
		}
	}

	/**
	 * 设定当前操作的状态
	 * 
	 * @param menu
	 *            Menun的对象，这里的状态会变为和当前状态相反
	 */
	public void optMenu(Menun menu) {
		// The flag is flipped and saved before the server is told; the server call runs on its own
		// thread and its result is not checked.
		menu.isAdd = !menu.isAdd;
		saveMenuToLocation();
		changeMenuState(menu);
	}

	/**
	 * 当收费应用缴费成功后，解除限制
	 * 
	 * @param menu
	 */
	public void payMenu(Menun menu) {
		try {
			List<Menun> mMenus = getMenuList();
			for (Menun mMenun : mMenus) {
				// All three of id, appId and appName must match; the first match is marked paid,
				// saved, the panel redrawn, and the loop ends.
				if (menu.id == mMenun.id && menu.appId.equals(mMenun.appId)
						&& menu.appName.equals(mMenun.appName)) {
					mMenun.payState = 1;
					saveMenuToLocation();
					MainPanelActivity.refreshPanel(activity, 3);
					return;
				}
			}
		} catch (Exception e) {
			Log.e("MenuService", e.getMessage(), e);
		}

	}

	/**
	 * 从服务器上下载列表
	 * 
	 * @return List集合
	 */
	public ArrayList<Menun> getList(boolean ishandleException) {
		// Not a refresh, so an unchanged server reply gives null.
		return getList(false, ishandleException);
	}

	public ArrayList<Menun> getList(boolean isRefresh, boolean ishandleException) {
		try {
			HashMap<String, Object> map = getBlankHashMap();
			map.put("CMD", 10401);
			if (Global.isNeimenggu()) {
				map.put("VersionName", "yxt_4.0_nmg");
			} else {
				map.put("VersionName", "4.0");
			}

			String responseString = Transport.doPost(map);
			JSONObject jo = (JSONObject) checkValid(responseString);
			ArrayList<Menun> pms = new ArrayList<Menun>();
			JSONArray list = jo.getJSONArray("List");

			// The raw reply is compared with the text stored under lastMenuList4.0; e.g. two
			// fetches with identical text make the second return null without parsing, unless
			// isRefresh is true.
			if (isRefresh
					|| !responseString.equals(SPUtil.getValue("lastMenuList4.0", ""))) {
				int len = list.length();
				for (int i = 0; i < len; i++) {
					pms.add(readMenunRecordFromJson(list.getJSONObject(i)));
				}
				// Stored only after every record parsed; a JSONException part way through leaves
				// the old text and returns null.
				SPUtil.setValue("lastMenuList4.0", responseString);
			} else {
				return null;
			}

			return pms;
		} catch (Exception e) {
			Log.e("MenuService", e.getMessage(), e);
			if (ishandleException)
				handleException(e);
		}
		return null;
	}

	/**
	 * 从JSONObject中读出菜单信息
	 * 
	 * @param json
	 * @return 菜单对象
	 * @throws org.json.JSONException
	 */
	public static Menun readMenunRecordFromJson(JSONObject json)
			throws JSONException {
		// Fields read with get* throw JSONException when missing, which fails the whole list in
		// getList; opt* fields fall back to defaults such as payState -1.
		Menun menu = new Menun();
		menu.appId = json.getString("AppId").trim();
		menu.appName = json.getString("AppName").trim();
		menu.appIcon = json.getString("AppIcon").trim();
		menu.compPkg = json.getString("CompPKG").trim();
		menu.compCLS = json.getString("CompCLS").trim();
		menu.downloadUrl = json.getString("DownloadUrl").trim();
		menu.remark = json.getString("Remark").trim();
		menu.sourcePlatform = json.getInt("SourcePlatform");
		menu.appType = json.getInt("AppType");
		menu.isDesktop = json.getBoolean("IsDesktop");
		menu.isAdd = true;// 默认已经选中
		menu.enabled = json.getBoolean("Enabled");
		menu.screenIndex = json.getInt("ScreenIndex");
		menu.payState = json.optInt("PayState", -1);
		menu.payPage = json.optString("PayPage", "");
		menu.noPayPageIcon = json.optString("ExtraIcon", "");
		menu.description = json.optString("Description", "");
		menu.version = json.optInt("Version", 0);
		if ("cn.mellerex.weibo".equals(menu.compPkg)) {
			SPUtil.setValue("MELLEREX_DOWNLOAD_URL", menu.downloadUrl);
		}

		try {
			// A missing OtherParams field is only logged; the menu is still returned without
			// params or category set here.
			String otherParams = json.getString("OtherParams").trim();
			if (!TextUtils.isEmpty(otherParams)) {
				// Query-style pairs: e.g. category=news&x=1 sets category to news and params to
				// {x=1}; a pair without a value is dropped, and for a=b=c only b is kept.
				String[] params = otherParams.split("&");
				int length = params.length;
				menu.params = new HashMap<String, String>();
				for (int i = 0; i < length; i++) {
					try {
						String str = params[i];
						str = str.trim();
						String[] param = str.split("=");
						if (param != null && param.length > 1) {
							if ("category".equals(param[0])) {
								menu.category = param[1];
							} else {
								menu.params.put(param[0], param[1]);
							}
						}
					} catch (Exception e) {
						Log.e("MenuService", e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			Log.e("MenuService", e.getMessage(), e);
		}

		return menu;
	}

	/**
	 * 设定当前功能点启动或者停止
	 */
	private void changeMenuState(final Menun menu) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HashMap<String, Object> map = getBlankHashMap();
					map.put("CMD", "10402");
					map.put("AppIds", menu.appId);
					// Sends 1 when the menu is now added and 0 when removed; the reply is ignored
					// and errors are only logged.
					map.put("Status", menu.isAdd ? 1 : 0);
					Transport.doPost(map);
				} catch (Exception e) {
					Log.e("MenuService", e.getMessage(), e);
				}
			}
		}).start();
	}

	/**
	 * 重置成默认的核心功能点
	 */
	public Boolean resumeDefault() {
		Boolean b = false;
		try {
			HashMap<String, Object> map = getBlankHashMap();
			map.put("CMD", "10403");
			map.put("AppIds", -1);

			String responseString = Transport.doPost(map);
			JSONObject jo = (JSONObject) checkValid(responseString);
			// Returns the success flag from isAddSuccess, or false on any error, which is also
			// passed to handleException; the local list and cache file are not changed here.
			b = isAddSuccess(jo);
		} catch (Exception e) {
			Log.e("MenuService", e.getMessage(), e);
			handleException(e);
		}
		return b;
	}

	private HashMap<String, Object> getBlankHashMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Each request built in this class starts from this map, so each carries OsType 1.
		map.put("OsType", 1);
		return map;
	}

	/**
	 * 进行功能权限检测
	 */
	public static boolean checkFunctionLimit(final Context context,
			final Menun menu, final View view,
			final ItemClickListener mItemClickListener) {
		boolean result = false;
		try {
			// Returns true when a limit entry exists, so the caller should not open the item
			// itself; the dialog's runnable opens it only when isLimit is false. An appId match
			// wins over a category match.
			if (UserInfoService.isCheckFunctionCanUsed()
					&& functionLimitMap != null) {
				// 状态：查找功能点是否有权限限制
				if (functionLimitMap.containsKey(menu.appId)
						|| functionLimitMap.containsKey(menu.category)) {
					result = true;// 存在权限控制
					final FunctionLimit mFunctionLimit = functionLimitMap
							.containsKey(menu.appId) ? functionLimitMap
							.get(menu.appId) : functionLimitMap
							.get(menu.category);
					Utils.showDialog(context, mFunctionLimit.msg, context
							.getString(R.string.prompt),
							new Runnable() {
								@Override
								public void run() {
									// 执行内容
									if (!mFunctionLimit.isLimit) {
										mItemClickListener.doEvent(view, menu);
									}
								}
							});
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace("MenuService", e);
		}
		return result;
	}

	/**
	 * 初始化获取所有功能权限
	 * 
	 */
	public static void initFunctionLimitList() {
		functionLimitMap = new UserInfoService().getFunctionLimit();
	}

	/**
	 * 判断是否初始化过权限
	 */
	public static void initFunctionLimitListIfNull() {
		// Only the first call fetches; later calls reuse the map until initFunctionLimitList is
		// called again.
		if (functionLimitMap == null) {
			initFunctionLimitList();
		}
	}

	/**
	 * 通过key值获取菜单
	 * 
	 * @param key
	 * @return
	 */
	public static Menun getMenuByKey(final String key) {
		try {
			if (menuList == null) {
				// Loads through a fresh instance, which may block on a network fetch when no cache
				// file exists.
				new MenuService().getMenuList();
			}
			for (final Menun menu : menuList) {
				// The keys classAttendance and classPerformance both resolve to the classManage
				// menu; otherwise appId must equal key exactly.
				if (menu.appId.equals(key)
						|| (("classManage".equals(menu.appId)) && (("classAttendance")
								.equals(key) || ("classPerformance")
								.equals(key)))) {
					return menu;
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace("MenuService", e);
		}
		return null;
	}

	/**
	 * 获取菜单Id字符串，appId中间用,分割
	 * 
	 * @return
	 */
	public static String getMenuKeys() {
		try {
			StringBuffer str = new StringBuffer();
			if (menuList == null) {
				new MenuService().getMenuList();
			}
			if (menuList == null) {
				throw new UnCatchException();
			}
			// The result ends with a comma, e.g. menus a and b give "a,b,"; on failure an empty
			// string is returned.
			for (final Menun menu : menuList) {
				if (!TextUtils.isEmpty(menu.appId)) // 避免出现空指针
					str.append(menu.appId).append(",");
			}
			return str.toString();
		} catch (Exception e) {
			Tools.printStackTrace("MenuService", e);
		}
		return "";
	}

	/**
	 * 判断app是否在菜单中
	 * 
	 * @param mPackageName
	 * @return
	 */
	public static boolean isAppInMenus(String mPackageName) {
		try {
			if (menuList != null && !TextUtils.isEmpty(mPackageName)) {
				for (final Menun menu : menuList) {
					// Only menus with appType 1 count; this never loads the list, so it returns
					// false before the menu is first loaded.
					if (menu.appType == 1
							&& TextUtils.equals(menu.compPkg, mPackageName))
						return true;
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace("AppInstallReceiver", e);
		}
		return false;
	}

}
