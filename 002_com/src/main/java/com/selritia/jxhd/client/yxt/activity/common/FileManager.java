package com.selritia.jxhd.client.yxt.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * 选择文件：逐级浏览存储卡的目录，Filter 为 video 时只列视频；所选路径以 file 返回
 */
public class FileManager extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String[] VIDEO = { ".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".flv" };
	private File root = Environment.getExternalStorageDirectory();
	private File current;
	private ArrayList<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private boolean onlyVideo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_manager);
		onlyVideo = "video".equals(getIntent().getStringExtra("Filter"));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		open(root);
	}

	private void open(File dir) {
		current = dir;
		mNLTopbar.setTitle(dir.getName());
		files.clear();
		adapter.clear();
		File[] list = dir.listFiles();
		if (list != null) {
			Arrays.sort(list);
			for (File f : list) {
				if (!f.isHidden() && (f.isDirectory() || !onlyVideo || isVideo(f))) {
					files.add(f);
					adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private static boolean isVideo(File f) {
		String name = f.getName().toLowerCase(Locale.ROOT);
		for (String ext : VIDEO) {
			if (name.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = files.get(position);
		if (f.isDirectory()) {
			open(f);
		} else {
			Intent data = new Intent();
			data.putExtra("file", f.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回上一级目录
		if (keyCode == KeyEvent.KEYCODE_BACK && !current.equals(root) && current.getParentFile() != null) {
			open(current.getParentFile());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
