/*
 * When the app name contains the given literal, this screen shows a paged list of monitoring
 * devices; otherwise it hands off to an external video client. In the list path, ListViewHelper
 * fetches pages through the inner Listener, which queries VideoService, shows each device name
 * and, on tap, launches the plugin with that device's credentials. If the plugin is missing or at
 * the wrong version, UpdateService is asked to download it instead. In the other path, the first
 * device's username, password and ip are written into the client's preferences XML before its
 * login activity starts for a result, and that result ends this activity.
 */
package com.selritia.jxhd.client.yxt.activity.video;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.video.Device;
import com.selritia.jxhd.client.yxt.service.VideoService;
import com.selritia.jxhd.client.yxt.service.system.UpdateService;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class WatchActvity extends BaseActivity {
	UpdateService updateService = new UpdateService(this);
	private VideoService service = new VideoService();
	private ListViewHelper lvhEquipment;
	private final String packageName = "com.selritia.jxhd.client.yxt.activity.globaleye";
	/**
	 * The plugin is launched only when its installed versionCode equals this value exactly, so a
	 * higher or lower version also triggers the download.
	 */
	private int globalEyeVersion = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// indexOf returns -1 when the text is absent, so this branch runs only when the app name
		// contains the literal.
		if (Global.appName.indexOf("江西") != -1) {
			setContentView(R.layout.equipment_list);
			initControl();
		} else {
			// No layout is set on this path; the activity only launches the external client and
			// waits for request code 1.
			openQQy();
		}
	}

	/**
	 * 打开视频监控插件，未安装或版本不符时下载安装
	 * @param userName
	 * @param password
	 */
	private void openGlobaleye(String userName, String password) {
		try {
			// getPackageInfo throws NameNotFoundException when the plugin is not installed, so the
			// first catch leads to the same download as a version mismatch.
			PackageInfo pi=getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			if(pi.versionCode==globalEyeVersion){
				Intent intent = new Intent();
				intent.setAction("yxt.globaleye.action");
				intent.addCategory("yxt.globaleye.category");
				intent.setPackage(packageName);
				// NEW_TASK lets the plugin's activity start in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("username", userName);
				intent.putExtra("password", password);
				startActivity(intent);
			}else{
				updateService.installOtherApk("视频监控插件",
						"http://downloads.example/mobile/globaleye.apk", 110);
			}
		} catch (PackageManager.NameNotFoundException e) {
			updateService.installOtherApk("视频监控插件",
					"http://downloads.example/mobile/globaleye.apk", 110);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * 打开视频客户端
	 */
	@SuppressWarnings("unchecked")
	private void openQQy(){
		try {
			// Only the first device of the first page of up to 10 is used; with an empty list
			// nothing is written, but the client is still launched.
			PageData pageData =service.getWatchList(10, 1);
			if(pageData.getList().size()>0){
				Device device = (Device)pageData.getList().get(0);
				try {
					// Errors while writing the file are caught here so that the launch below still
					// proceeds.
					write(device.getUsername(), device.getPassword(), device.getIp());
				} catch (Exception e) {			
					e.printStackTrace();
				}
			}
				Intent intent = new Intent();
				// The component is named explicitly. If the client is absent, the launch throws
				// and the outer catch starts the client download; an exception from getWatchList
				// leads there too.
				intent.setComponent(new ComponentName("h264.com", "h264.com.LoginActivity"));
				// Request code 1 is the value onActivityResult checks before finishing.
				startActivityForResult(intent, 1);
		} catch (Exception e) {
			updateService.installOtherApk("视频监控插件",
					"http://downloads.example/mobile/qqy.apk", 110);
			e.printStackTrace();
		}
	}
	
	
	
	private void initControl() {
		new TopBar(this).bindData();
		Listener listener = new Listener();
		lvhEquipment = new ListViewHelper(this);
		lvhEquipment.setLayoutItemId(R.layout.equipment_item);
		lvhEquipment.setListView((ListView) findViewById(R.id.lv_equipment));
		lvhEquipment.setListener(listener);
		lvhEquipment.bindData();
	}

	class Listener implements ListViewListener {
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pageData =service.getWatchList(pageSize, pageNum);
			return pageData;
		}

		@Override
		public void setItemView(View view, int position) {
			// The position indexes the page data currently held by the helper, which is the same
			// data getPageData supplied.
			Device item = (Device) lvhEquipment.getPageData().getList().get(position);

			TextView equipment_name = (TextView) view.findViewById(R.id.tv_equipment_name);	
			equipment_name.setText(item.getDeviceName());
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Device item = (Device)lvhEquipment.getPageData().getList().get(position);
				openGlobaleye(item.getUsername(), item.getPassword());
		}
	}
	
	/**
	 * 创建xml文件，写入视频客户端的登录信息
	 */
	public void write(String username,String passwork,String ip) {
		// The file follows the SharedPreferences XML layout. If the process cannot write to this
		// path, the exception is only logged.
		String fileName = "/data/data/h264.com/shared_prefs/UserInfo.xml";
		String data = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\r\n<map>\r\n";
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		try {
			// false truncates, so each call fully replaces the previous login values.
			fOut = new FileOutputStream(fileName,false);
			osw = new OutputStreamWriter(fOut);
			osw.write(data);
			data = "<boolean name=\"cbrp\" value=\"true\" />\r\n";
			osw.write(data);
			// Values are escaped so that characters such as < and & keep the XML well formed; a
			// null value is concatenated as the text null.
			data = "<string name=\"username\">"+escapeXml(username)+"</string>\r\n";
			osw.write(data);
			data = "<string name=\"password\">"+escapeXml(passwork)+"</string>\r\n";
			osw.write(data);
			data = "<string name=\"ip\">"+escapeXml(ip)+"</string>\r\n";
			osw.write(data);
			data = "</map>\r\n";
			osw.write(data);
			osw.flush();
		} catch (Exception e) {
			Log.e("WatchActvity", e.getMessage(), e);
		} finally {
			try {			
				// Closing the writer also closes the underlying stream, so the second close covers
				// the case where the writer was never created.
				if (osw != null)
					osw.close();
				if (fOut != null)
					fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 转义XML特殊字符，null保持原样
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	// 当返回时关闭
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the external client's result (request code 1) closes this screen; other request
		// codes are ignored.
		if (1 == requestCode) {
			finish();
		}
	}
}
