package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selritia.jxhd.client.yxt.datamodel.sqlite.CacheUser;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 切换帐号：列出本机登录过的帐号，选一个即以它登录；最后一项只注销当前帐号（结果为 null）。
 */
public class NLSwitchAccountDialog {

	public interface OnResultListener {
		void doResult(CacheUser mCacheUser);
	}

	private final Activity activity;
	private final OnResultListener listener;

	public NLSwitchAccountDialog(Activity activity, OnResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void show() {
		final ArrayList<CacheUser> users = UserUtils.getUserList();
		final int count = users == null ? 0 : users.size();
		String[] items = new String[count + 1];
		for (int i = 0; i < count; i++) {
			CacheUser u = users.get(i);
			items[i] = u.getUserName() + "（" + u.getAccount() + "）  " + u.getAppName();
		}
		items[count] = "注销当前帐号";
		new AlertDialog.Builder(activity).setTitle("切换帐号")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.doResult(which < count ? users.get(which) : null);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
