/*
 * Lists all menu apps through a ListViewHelper driven by MainPanelMenu. Its "默认" topbar action,
 * after confirmation, restores the default menus on a worker thread. Each menu's isAdd is copied
 * from isDesktop, the menus are saved locally, the adapter is flagged as changed and the list is
 * refreshed. When the screen is destroyed with that flag set, the main panel is asked to refresh.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.List;

/**
 * 应用系统更多
 * 
 */
public class FunctionActivity extends BaseActivity implements NLTopbar.OnSubmitListener {

	private MenuService menuService;
	/** 应用列表数据帮助类 */
	private ListViewHelper mMenuLvh;
	private MainPanelMenu mMainPanelMenu;
	protected Handler handler = new Handler();

	public FunctionActivity() {
		this.menuService = new MenuService();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initFunctionList();
	}

	private void initView() {
		this.setContentView(R.layout.function_main);
		mNLTopbar.setSubmitListener("默认", this);
	}

	/** 初始化数据列表 */
	private void initFunctionList() {
		mMainPanelMenu = new MainPanelMenu(this);
		mMenuLvh = new ListViewHelper(this, R.layout.panel_menu_list_item, (ListView) findViewById(R.id.listview), mMainPanelMenu);
		// Gives the adapter a back-reference to the helper that drives it before the first
		// bindData.
		mMainPanelMenu.lvh = mMenuLvh;
		mMenuLvh.setDivider(false);
		mMenuLvh.bindData();
	}

	@Override
	public void TbSubmit() {
		// The Runnable holds the restore work and the dialog gets a custom title afterwards;
		// nothing runs until the dialog is used.
		Dialog mDialog = Tools.getDialog(this, new Runnable() {
			@Override
			public void run() {
				Utils.showProgressDialog(FunctionActivity.this, "请稍等", "正在恢复菜单初始化设置...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							if (!menuService.resumeDefault()) {
								// If the server refuses, the early return still reaches finally,
								// which dismisses the progress dialog, but no toast is shown and
								// isChanged is left untouched.
								return;
							}
							List<Menun> menuList = menuService.getMenuList();
							for (Menun menu : menuList) {
								// Sets each menu's added state back to its default, for example a
								// menu with isDesktop true ends up with isAdd true whatever the
								// user chose before.
								menu.isAdd = menu.isDesktop;
							}
							menuService.saveMenuToLocation();
							// Marks the change so that onDestroy asks the main panel to rebuild.
							mMainPanelMenu.isChanged = true;
							if (mMenuLvh != null) {
								mMenuLvh.refreshData(false);
							}
							Utils.showSubmitSuccessToast();
						} catch (Exception e) {
							Tools.printStackTrace(FunctionActivity.this, e);
						} finally {
							Utils.dismissProgressDialog();
						}
					}
				}).start();

			}
		}, null);
		((TextView) mDialog.findViewById(R.id.tv_title)).setText("您确定恢复初始化设置?");
		mDialog.show();

	}

	@Override
	protected void onDestroy() {
		// The same panel refresh code 3 is used by the install receiver, so both paths trigger the
		// same kind of rebuild.
		if (mMainPanelMenu.isChanged) {// 菜单改变刷新
			MainPanelActivity.refreshPanel(this, 3);
		}
		super.onDestroy();
	}

}
